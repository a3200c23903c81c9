/*
 * Builds one photo page from its arguments: the asset path, title, caption and caption state. The
 * photo comes from ImageCache, either synchronously or later through ImageLoadCallback, and the
 * view's tag guards against showing a late result in the wrong view. setCaptionVisible writes the
 * state to the arguments before touching any view, so calls before onCreateView, or after
 * onDestroyView, still take effect when the view is built.
 */
package com.mivorio.dev703272.app752110;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, with its title and caption over it. A long press on the
 * photo opens the activity's context menu.
 */
public class PhotoViewerFragment
  extends Fragment
{
  private static final String ASSET_PATH = "asset_path";
  private static final String TITLE = "title";
  private static final String CAPTION = "caption";
  private static final String CAPTION_VISIBLE = "caption_visible";
  private ImageCache imageCache;
  private View captionPanel;
  
  public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageCache imageCache)
  {
    Bundle args = new Bundle();
    args.putString(ASSET_PATH, assetPath);
    args.putString(TITLE, title);
    args.putString(CAPTION, caption);
    args.putBoolean(CAPTION_VISIBLE, captionVisible);
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    fragment.setArguments(args);
    // The cache is held in a field, not in the arguments, so it is lost when the fragment is
    // recreated; onCreateView then fetches it again.
    fragment.imageCache = imageCache;
    return fragment;
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.photo_viewer, container, false);
    // A page restored by the pager after recreation was not made by newInstance.
    if (this.imageCache == null) {
      this.imageCache = ImageCache.getInstance(getActivity());
    }
    String assetPath = args.getString(ASSET_PATH);
    ImageView photo = (ImageView)view.findViewById(R.id.photo);
    // The tag is set before loading, so the callback can check that the view still expects this
    // asset.
    photo.setTag(assetPath);
    BitmapDrawable drawable = this.imageCache.loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
    if (drawable != null)
    {
      photo.setImageDrawable(drawable);
      // On a cache hit the tag is cleared at once, so a pending callback for the same path leaves
      // the view alone.
      photo.setTag(null);
    }
    // A long press goes through the activity's onCreateContextMenu and onContextItemSelected.
    registerForContextMenu(photo);
    ((TextView)view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
    ((TextView)view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
    this.captionPanel = view.findViewById(R.id.caption_panel);
    // Applies the stored state without animation, the same path later toggles take.
    setCaptionVisible(args.getBoolean(CAPTION_VISIBLE), false);
    return view;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // With the panel null, setCaptionVisible only updates the arguments until the view is built
    // again.
    this.captionPanel = null;
  }
  
  /**
   * Shows or hides the title and caption, fading them when animate is set. The state is kept in
   * the arguments, so a page whose view is not made yet, or is made again, shows it too.
   */
  public void setCaptionVisible(boolean visible, boolean animate)
  {
    // getArguments is non-null here because newInstance always sets the arguments, and the
    // framework keeps them when it restores a fragment.
    getArguments().putBoolean(CAPTION_VISIBLE, visible);
    if (this.captionPanel == null) {
      return;
    }
    if (animate) {
      this.captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
    }
    this.captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
