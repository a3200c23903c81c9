/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * with toggleable captions, sharing and a set-as-wallpaper action. Photo paths, titles and
 * captions come from parallel string-array resources. The pager adapter builds pages from those
 * arrays and keeps weak references to the pages it has instantiated, so caption visibility can be
 * pushed to live pages. Sharing hands the asset to other apps through a content URI. Wallpaper
 * first passes a write-storage permission check, then copies the asset into the public pictures
 * folder, resolves a media-store URI and offers an attach-data chooser, with direct
 * WallpaperManager writes as fallbacks.
 */
package com.mivorio.dev703272.app752110;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev703272.app752110.ads.AdPosition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity hosting the photo pager; it is also the pager's page-change listener, so captions on
 * pages that come into view follow captionState.
 */
public class Gallery130725_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener {

  /**
   * Fetched in onCreate and handed to each page fragment from getItem, so all pages share the
   * instance ImageCache.getInstance returns.
   */
  private ImageCache              imageCache = null;
  /**
   * Caption visibility for a fresh launch; when false, the captions toggle is also removed from
   * the options menu.
   */
  private boolean                 captionsDefault = true;
  /**
   * Caption visibility applied to every page; flipped by the captions menu item and kept across
   * recreation under KEY_CAPTION_STATE.
   */
  private boolean                 captionState = captionsDefault;
  private boolean                 shareEnabled = true;
  /**
   * Fixed when the activity is constructed; when false, the wallpaper menu and context entries are
   * left out and applyWallpaper returns at once.
   */
  private boolean                 wallpaperEnabled = !WallpaperSupport.isDisabled();
  /**
   * Set just before a direct WallpaperManager write and cleared on failure or when the receiver
   * sees the change, so the success toast follows only a write made here.
   */
  private boolean                 wallpaperPending = false;
  /**
   * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of the
   * activity.
   */
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
  PhotoPagerAdapter        pagerAdapter;
  PhotoViewPager           pager;
  /**
   * Static, so every instance of this activity shares it; isParentReachable asks it about the
   * "material" feature.
   */
  private static MivorioActivity.FeatureChecker themeHelper = new MivorioActivity.FeatureChecker();
    
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery130725_activity_title);
      
    int position;
    
    // apply state from onSaveInstanceState()
    if (savedInstanceState != null) {
      // A missing key falls back to captions visible.
      captionState = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
    } else {
      captionState = captionsDefault;
    }

    imageCache = ImageCache.getInstance(this);

    // register for wallpaper change notifications
    final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy; the receiver only reacts while wallpaperPending
    // is set.
    registerReceiver(wallpaperReceiver, filter);
    
    // setup pager
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

    pager = (PhotoViewPager) findViewById(R.id.pager);
    // Converts 16 dp to pixels for the screen density, e.g. 32 px at density 2.0, used as the gap
    // between pages.
    pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    pager.setAdapter(pagerAdapter);
    // This activity receives the callbacks; onPageScrolled and onPageSelected keep page captions
    // in step with captionState.
    pager.setOnPageChangeListener(this);

    if (useIntentIndex) {
      final Intent startIntent = getIntent();
      Bundle extras = startIntent.getExtras();
      // -1 means no start index; with no extras or no key the pager stays on its first page.
      position = -1;
      if (extras != null) {
        position = extras.getInt(EXTRA_POSITION_INDEX, -1);
      }

      if (position != -1) {
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(position, false);
      }

    }

    // onDelayedAdLoad repeats this same call into the same layout.
    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPosition.CONTENT);

  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPosition.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // Entries are added only for enabled features; onContextItemSelected tells them apart by group
    // id, since every item id is 0.
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      menu.add(CONTEXT_MENU_GROUP_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(CONTEXT_MENU_GROUP_SHARE, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    final int position = pager.getCurrentItem();
    // Without a current page there is no photo to act on, so the superclass handles the item.
    if (position == -1) {
      return super.onContextItemSelected(item);
    }
    
    switch (item.getGroupId()) {
      case CONTEXT_MENU_GROUP_WALLPAPER: {
        if (wallpaperEnabled) {
          // Goes through the permission check; applyWallpaper runs now if already granted, or
          // later from onRequestPermissionsResult.
          ensureStoragePermission();
        }
        break;
      }
      case CONTEXT_MENU_GROUP_SAVE: {
        break;
      }
      case CONTEXT_MENU_GROUP_SHARE: {
        if (shareEnabled) {
          // createShareIntent returns null when the page has no asset path, so nothing is started
          // then.
          final Intent shareIntent = createShareIntent(position);
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
        }
        break;
      }
      default: {
        return super.onContextItemSelected(item);
      }
    }
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // The captions item comes from the menu resource and is dropped when captions start hidden.
      if (!captionsDefault) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    
    if (shareEnabled) {
      // The share item is added in code rather than from the menu resource and shown as a toolbar
      // action with its icon.
      final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (shareItem != null) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int itemId = item.getItemId();
    final int position = pager.getCurrentItem();
    switch (itemId) {
      case R.id.share: {
        final Intent shareIntent = createShareIntent(position);
        startActivity(shareIntent);
        return true;
      }
      case R.id.set_as_wallpaper: {
        // Same permission path as the context-menu wallpaper entry.
        ensureStoragePermission();
        return true;
      }
      // Flips the shared caption state, animating only the page being viewed.
      case R.id.captions: {
        // invert caption state for current page
        captionState = !captionState;
        int pos = pager.getCurrentItem();
        setFragmentCaptionState(pos, captionState, true);

        // set all other item caption state according to current state
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          // Other pages change without animation; a page with no live reference returns null and
          // is skipped, and picks up captionState when getItem creates it.
          PhotoViewerFragment pfv = (PhotoViewerFragment) pagerAdapter.getFragment(i);
          if (i != pos && pfv != null) {
            pfv.setCaptionVisible(captionState, false);
          }
        }

        return true;
      }
    }
    
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // apply state from onSaveInstanceState()
    if (savedInstanceState != null) {
      // Reads the same key as onCreate, with the same default of visible.
      captionState = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    
    // save caption state
    if (outState != null) {
      // Read back in onCreate and onRestoreInstanceState after recreation.
      outState.putBoolean(KEY_CAPTION_STATE, captionState);
    }
    
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the registerReceiver call in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  protected void setContentView() {
      setContentView(R.layout.photo_main);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery130725_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  // /////////////////////////////////////////////////////////////////////////
  // ViewPager Methods
  // /////////////////////////////////////////////////////////////////////////

  @Override
  public final void onPageScrollStateChanged(int position) {
  }
  
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // While dragging, the page at position and the one to its right are both partly visible, so
    // both get the current state; past the last page the range check in setFragmentCaptionState
    // ignores position + 1.
    setFragmentCaptionState(position, captionState, false);
    setFragmentCaptionState(position + 1, captionState, false);
  }

  @Override
  public final void onPageSelected(int position) {
    // Clears PhotoViewPager's currentView field on each page change before the new page's caption
    // is set.
    pager.currentView = null;
    setFragmentCaptionState(position, captionState, false);
  }

  // /////////////////////////////////////////////////////////////////////////
  // Private Methods
  // /////////////////////////////////////////////////////////////////////////

  private void setFragmentCaptionState(int position, boolean state, boolean animate) {
    // Out-of-range positions are ignored, e.g. with 5 photos, position 5 from onPageScrolled on
    // the last page does nothing.
    if (position >= 0 && position < pagerAdapter.getCount()) {
      // instantiateItem returns the fragment the adapter already holds for this position or
      // creates one through getItem, and records a weak reference to it.
      PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
      if (f != null) {
        f.setCaptionVisible(state, animate);
      }
    }
  }
  
  private String getPhotoPath(int index) {
    // Read from resources on each call; the array order is the page order.
    String[] photoAssetPaths = getResources().getStringArray(R.array.Gallery130725_photo_files);
    // Negative, too-large or blank entries all give "", which callers treat as no photo.
    if (index >= 0 && index < photoAssetPaths.length && !photoAssetPaths[index].equals("")) {
      // Asset-relative path under the gallery's asset folder, the same prefix getItem uses.
      return "Gallery130725/gallery_752110_703272_130725/" + photoAssetPaths[index];
    }
    return "";
  }
  
  private Intent createShareIntent(int index) {
    Intent shareIntent = null;
    if (shareEnabled) {
      shareIntent = new Intent(Intent.ACTION_SEND);
      // The stream is offered as JPEG whatever the asset's extension.
      shareIntent.setType("image/jpeg");

      String filePath = getPhotoPath(index);
      if (filePath != "") {
        // The URI authority names FileAssetProvider and the path is the asset-relative path, so
        // the receiving app reads the asset through that provider.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + "com.mivorio.dev703272.app752110.provider.FileAssetProvider" + '/' + filePath));
      } else {
        shareIntent = null;
      }
    }
    if (shareIntent != null) {
      // Wrapped in a chooser titled with share_using, so the user picks the target app.
      shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
    }
    return shareIntent;
  }
  
  private void applyWallpaper(int index) {
    if (!wallpaperEnabled) {
      return;
    }
    // Holds on Gingerbread and later, so the else branch below handles only older releases where
    // the helper gives no chooser.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
        if (!wallpaperEnabled) {
            return;
        }
        String filePath = getPhotoPath(index);
        if (filePath != "") {
            // Copies the asset into the public pictures folder; because wallpaperEnabled is true
            // here, the copy is named like wallpaper.jpg or wallpaper1.jpg.
            Uri uri = savePhotoToPictures(index, wallpaperEnabled);
            File photo = new File(uri.getPath());
            String photoFilePath = photo.getAbsolutePath();
            // Looks up the copy in the media store by its absolute file path.
            Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[]{Media._ID}, Media.DATA + "=? ", new String[]{photoFilePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int imageId = cursor.getInt(cursor.getColumnIndex(Media._ID));
                // An existing row gives a content URI from its id, e.g. id 42 becomes
                // EXTERNAL_CONTENT_URI followed by /42.
                uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            } else if (photo.exists()) {
                // No row yet but the file exists: insert one with just its path and use the
                // returned URI.
                ContentValues values = new ContentValues();
                values.put(Media.DATA, photoFilePath);
                uri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri = null;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (uri != null) {
                // ATTACH_DATA with an image MIME type lets installed apps offer to use the image,
                // such as wallpaper setters; the grant flags let the chosen app open the media
                // URI.
                Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                setWallpaperIntent.setDataAndType(uri, "image/*");
                setWallpaperIntent.putExtra("mimeType", "image/*");
                setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                setWallpaperIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
                setWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                getActivityTitleForAnalytics();

                try {
                    // If no app can handle the chooser intent, ActivityNotFoundException leads to
                    // the fallbacks below.
                    startActivity(setWallpaperIntent);
                } catch (ActivityNotFoundException ex) {
                    // try the built-in wallpaper setter
                    if (WallpaperHelper.hasFallback()) {
                        // The helper's own fallback is tried before writing the wallpaper
                        // directly.
                        WallpaperHelper.runFallback(this);
                    } else {
                        // fall back to setting wallpaper directly - no ability to crop now
                        try {
                            if (filePath != "") {
                                InputStream bitmapStream = null;
                                try {
                                    // Set before setStream so the wallpaper-changed broadcast that
                                    // follows shows the success toast.
                                    wallpaperPending = true;
                                    bitmapStream = getResources().getAssets().open(filePath);
                                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                                    // Writes the asset's raw bytes as the wallpaper, with no
                                    // cropping step.
                                    wpm.setStream(bitmapStream);
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } finally {
                                    // Closes the asset stream whether or not the write succeeded.
                                    WallpaperHelper.closeQuietly(bitmapStream);
                                }
                            }
                        } catch (NullPointerException ex2) {
                            // ignore this one
                        }
                    }
                }
            }
        }
    }
    else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) { // older devices without chooser support set the wallpaper directly

      // Older releases skip the copy and media-store steps and write the asset straight to
      // WallpaperManager.
      String filePath = getPhotoPath(index);
      if (filePath != "") {
        InputStream bitmapStream = null;
        try {
          // Same pending flag handling as the fallback path, so the receiver reports success.
          wallpaperPending = true;
          bitmapStream = getResources().getAssets().open(filePath);
          WallpaperManager wpm = WallpaperManager.getInstance(this);
          wpm.setStream(bitmapStream);
          getActivityTitleForAnalytics();
        } catch (IOException e) {
          wallpaperPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        } finally {
          WallpaperHelper.closeQuietly(bitmapStream);
        }
      }
    }
  }

  private Uri savePhotoToPictures(int index, boolean isWallpaper) {
    String filePath = getPhotoPath(index);
    File targetFile = null;
    // Stays null when the index has no asset path, and null is returned.
    Uri uri = null;
    
    if (filePath != "") {
      uri = Uri.parse(filePath);
      if (uri != null) {
        // The asset file name, e.g. "photo.png"; the extension is taken from its last dot, giving
        // ".png".
        String title = uri.getLastPathSegment();
        String extension = title.substring(title.lastIndexOf("."));

        if (isWallpaper) {
          if (title != null && !"".equals(title)) {
            extension = title.substring(title.lastIndexOf("."));
            // Wallpaper copies keep the asset's extension but take the fixed base name, e.g.
            // "wallpaper.png".
            title = "wallpaper";
          } else {
            title = "wallpaper";
            extension = ".jpg";
          }
        } else if (title == null || "".equals(title)) {
          // Only for a blank name when saving as a plain image; an image name then becomes
          // "image.jpg".
          title = "image";
          extension = ".jpg";
        }
        File outputDirectory = null;
        String fileUri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          // A fixed subfolder of the public Pictures directory on API 8 and later.
          outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kichen Lighting Ideas");
        } else {
          // Before API 8 the same Pictures subfolder is built from the external storage root.
          outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kichen Lighting Ideas");
        }
        if (!outputDirectory.exists()) {
          // Creates the folder along with any missing parent folders.
          outputDirectory.mkdirs();
        }

        fileUri = outputDirectory.getAbsolutePath();
        if (fileUri != null) {
          fileUri = uniqueFileUri(fileUri, title, extension);
        }

        if (fileUri != null) {
          uri = Uri.parse(fileUri);
        } else {
          uri = null;
        }
            
        if (uri != null) {
          targetFile = new File(uri.getPath());
        }
        
        if (targetFile != null) {
          try {
            AssetFileDescriptor in = getResources().getAssets().openFd(filePath);
            copyAssetToFile(in, targetFile);
            // now send a broadcast so the file shows up in the media library
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
          } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the caller finds no file to offer.
            targetFile.delete();
            // The same failure toast as wallpaper setting is shown, since this copy currently
            // serves the wallpaper path.
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }

    return uri;    
  }

  private static void copyAssetToFile(AssetFileDescriptor in, File out) throws IOException {
    // Copies through buffered streams in 8 KB chunks until read returns -1 at end of asset.
    InputStream is = null;
    OutputStream os = null;
    try {
      is = new BufferedInputStream(in.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(out));
      byte[] buf = new byte[8192];
      int len;
      while ((len = is.read(buf)) != -1) {
        os.write(buf, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Rethrown so savePhotoToPictures can delete the partial file and show the failure toast.
      throw e;
    } finally {
      try {
          // Both streams are closed in finally; closing the output flushes its buffer, and a close
          // failure is also rethrown.
          if (is != null) {
              is.close();
          }
          if (os != null) {
              os.close();
          }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Adds an increasing number before the extension until the name is free, e.g. with wallpaper.jpg
   * taken it tries wallpaper1.jpg, then wallpaper2.jpg.
   */
  private static String uniqueFileUri(String path, String title, String extension) {
    int repeats = 0;
    String targetPath = title + extension;
    File outFile = new File(path, targetPath);
    while (outFile.exists()) {
      targetPath = title + (++repeats) + extension;
      outFile = new File(path, targetPath);
    }
    return "file://" + path + File.separator + targetPath;
  }

  /**
   * Inner class so it can read and clear the activity's wallpaperPending flag; any wallpaper
   * change while the flag is set counts as success.
   */
  private final class WallpaperChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Intent extra holding the page to open at, read in onCreate.
     */
    private static final String EXTRA_POSITION_INDEX = "index_position";
    private static final String KEY_CAPTION_STATE    = "CaptionState";
    /**
     * Context-menu group ids; the group, not the item id, selects the action.
     */
    private static final int    CONTEXT_MENU_GROUP_WALLPAPER = 1;
    private static final int    CONTEXT_MENU_GROUP_SAVE      = 2;
    private static final int    CONTEXT_MENU_GROUP_SHARE     = 3;
    /**
     * Used both as the permission request code and to recognise the answer in
     * onRequestPermissionsResult.
     */
    private static final int    STORAGE_PERMISSION_REQUEST_CODE = 2;
    private        boolean      useIntentIndex   = true;
    int startPosition = -1;

  /**
   * Copied from STORAGE_PERMISSION_REQUEST_CODE so the rationale dialog's listener requests with
   * the same code.
   */
  private int storagePermissionRequestCode;
  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected int getDetailOverridesResId() {
    int id = super.getDetailOverridesResId();
    // Unpinned detail styles are swapped for their pinned counterparts; any other style id is
    // returned unchanged.
    if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    }
    if (id == R.style.DetailOverrides_UnpinnedNoImage) {
      return R.style.DetailOverrides_PinnedNoImage;
    }
    return id;
  }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of parent activities come from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent navigation depends on the shared FeatureChecker reporting "material" as enabled.
        return themeHelper.isEnabled(this, "material");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST_CODE: { // If request is cancelled, the result arrays are empty.
                // Only a grant of the first requested permission proceeds; a denial or a cancelled
                // request does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission was granted
                    // Uses the page current when the answer arrives, which may differ from the
                    // page where the request began.
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Leads to one of three outcomes: a rationale dialog, a direct permission request, or an
     * immediate applyWallpaper when already granted.
     */
    private void ensureStoragePermission() {
        storagePermissionRequestCode = STORAGE_PERMISSION_REQUEST_CODE ;
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // explain why the permission is needed before asking for it
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Shown when the system says a rationale is due, typically after an earlier
                // denial.
                String request = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog,  int whichButton) {
                        // The same listener serves both buttons; only OK goes on to request the
                        // permission.
                        if (whichButton != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }
                        // request the permission once the user has agreed
                        ActivityCompat.requestPermissions(Gallery130725_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                    }
                };
                // The dialog has OK and Cancel buttons, both wired to the listener above.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(request).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // request the permission
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
            }
        }
        else { // permission already granted
            // Already granted, so the current page is applied straight away.
            applyWallpaper(pager.getCurrentItem());
        }
    }

  /**
   * Builds pages on demand from the photo arrays and tracks which fragment was last instantiated
   * at each position.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps each position to a weak reference to its fragment, so the map does not keep destroyed
     * pages in memory.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs;

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
      fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
    }

    @Override
    public int getCount() {
        Resources r = getResources();
      // Page count is the length of the files array; getItem indexes the titles and captions
      // arrays at the same positions, so they must be at least as long.
      return r.getStringArray(R.array.Gallery130725_photo_files).length;
    }

    @Override
    public Fragment getItem(int position) {
        Resources r = getResources();
      if (r != null) {
        String photoAssetPaths[] = r.getStringArray(R.array.Gallery130725_photo_files);
        String photoTitles[] = r.getStringArray(R.array.Gallery130725_photo_titles);
        String photoCaptions[] = r.getStringArray(R.array.Gallery130725_photo_captions);
        if (photoAssetPaths != null && photoTitles != null && photoCaptions != null) {
          // New pages are created with the current captionState, so they match pages that were
          // already live.
          return PhotoViewerFragment.newInstance("Gallery130725/gallery_752110_703272_130725/" + photoAssetPaths[position], photoTitles[position], photoCaptions[position], captionState, imageCache);
        }
      }
      return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object o = super.instantiateItem(container, position);      
      if (o != null) {
        PhotoViewerFragment f = (PhotoViewerFragment) o;
        // Any older reference for this position is cleared before the new fragment replaces it.
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) {
          ref.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(f));
      }
      return o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // The entry stays in the map but is cleared, so getFragment returns null for a destroyed
      // page.
      WeakReference<Fragment> ref = fragmentRefs.get(position);
      if (ref != null) {
        ref.clear();
      }        
    }

    /**
     * Returns null for positions never instantiated, destroyed ones, or fragments already
     * collected.
     */
    public Fragment getFragment(int position) {
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }
  }

}
