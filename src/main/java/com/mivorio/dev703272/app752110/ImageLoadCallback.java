/*
 * Receives a decoded image from ImageCache and puts it into an ImageView. The caller sets the
 * view's tag to the asset path before loading and the match is checked here, so a recycled view
 * never shows an image meant for another position.
 */
package com.mivorio.dev703272.app752110;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Fills the view with a loaded image only while the view's tag still names that asset, so a
 * recycled view never shows an image meant for another position.
 */
public class ImageLoadCallback
{
  private final ImageView imageView;
  private final String assetPath;
  
  public ImageLoadCallback(ImageView imageView, String assetPath)
  {
    this.imageView = imageView;
    this.assetPath = assetPath;
  }
  
  public void onImageLoaded(BitmapDrawable drawable)
  {
    // equals is called on the stored path, so a view whose tag is null or was changed is left
    // alone.
    if (this.assetPath.equals(this.imageView.getTag()))
    {
      this.imageView.setImageDrawable(drawable);
      // Clearing the tag makes any later callback for the same path skip this view.
      this.imageView.setTag(null);
    }
  }
}
