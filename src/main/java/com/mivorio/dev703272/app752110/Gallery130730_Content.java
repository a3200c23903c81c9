package com.mivorio.dev703272.app752110;

import android.Manifest;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

public class Gallery130730_Content extends MivorioActivity
    implements ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastPosition = -1;
    private int permissionRequestCode;

    private boolean useIndexExtra = true;
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    private boolean wallpaperSetPending = false;

    private boolean captionsVisible = captionsEnabled;
    private ImageCache imageCache = null;

    /**
     * Saves a copy of the image to the device's picture directory
     * 
     * @return the URI of the copy if a path could be generated and null otherwise
     */
    private Uri saveImageFile(int index, boolean isWallpaper) {
      Uri image = null;
      File imageFile = null;
      String imagePath = getPhotoPath(index);
      
      if (imagePath != "") {
        Uri imageUri = Uri.parse(imagePath);

        String filename = "";
        String ext = "";

        if (imageUri != null) {
          // Get the filename and extension from the uri
          filename = imageUri.getLastPathSegment();
          // The extension keeps its dot: "photo.jpg" gives ".jpg".
          ext = filename.substring(filename.lastIndexOf("."));
          
          if (isWallpaper) {
            // Just use a generic name but keep the extension
            if (filename != null && !"".equals(filename)) {
              ext = filename.substring(filename.lastIndexOf("."));
            }
            else {
              ext = ".jpg";
            }
            // Every wallpaper copy gets the base name "wallpaper", so repeated sets produce
            // wallpaper.jpg, wallpaper1.jpg and so on next to each other.
            filename = "wallpaper";
          }
          else {
            // Use a generic name when the uri has none
            if (filename == null || "".equals(filename)) {
              ext = ".jpg";
              filename = "image";
            }
          }
          
          // Use the device's picture directory
          File location = null;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File pictureDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
            location=new File(pictureDir,
                File.separator + "Kichen Lighting Ideas");
          }
          else {
            // The URI used to get the external storage directory is deprecated 
            // but Android devices pre v2.2 don't support the call above
            location=new File(Environment.getExternalStorageDirectory() 
                + File.separator + "Pictures" + File.separator + "Kichen Lighting Ideas");
          }
          // Creates the folder and any missing parents, so the output stream in copyAsset can be
          // opened inside it.
          if (!location.exists()) location.mkdirs();
          String dirPath = location.getAbsolutePath();
      
          if (dirPath != null) {
            // Generate a unique filename
            String newFile = uniqueFileUrl(dirPath, filename, ext);
            if (newFile != null) {
              image = (Uri.parse(newFile));
              if (image != null) {
                imageFile = new File(image.getPath());
              }
            }
          }
          
          // imageFile is only set when a valid path was generated
          // If so create a local copy of the photo in the device's picture
          // directory
          if (imageFile != null) {
              try {
                // Get the asset file descriptor
                Resources res = getResources();
                AssetManager am = res.getAssets();
                // imagePath is relative to the assets root. openFd throws an IOException for
                // assets stored compressed, and that lands in the catch below.
                AssetFileDescriptor afd = am.openFd(imagePath);
                
                // Copy to the local folder
                copyAsset(afd, imageFile);
                
                //Broadcast the creation of the new media file so that the picture
                //appears in the folder view
                final Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanMediaIntent.setData(image);
                sendBroadcast(scanMediaIntent);
              } catch (IOException e) {
                  e.printStackTrace();
                  // A partial copy is removed, so the caller finds no file to offer.
                  imageFile.delete();
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              }
          }
        }
      }
      // The generated URI is returned even when the copy failed, but then names no file. It stays
      // null only when no path could be built.
      return image;
    }
    
    /**
     * Generate unique file names when saving files to location
     * @return a file URL in the directory that does not exist yet
     */
    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String fullName = baseName + extension;
        File newFile = new File(directory, fullName);
        int count = 0;
        // Each clash adds a counter straight onto the base name, before the extension: with
        // wallpaper.jpg and wallpaper1.jpg present, the result ends in wallpaper2.jpg.
        while (newFile.exists()) {
            count++;
            fullName = baseName + count + extension;
            newFile = new File(directory, fullName);
        }
        return "file://" + directory + File.separator + fullName;
    }
    
    /**
     * Check whether we need file write permissions if they are not already granted.  If the permissions are
     * granted, then set the wallpaper.
     */
    private void checkPermissionAndSetWallpaper() {
        // This value must match case 2 in onRequestPermissionsResult, which resumes setting the
        // wallpaper once the permission is granted.
        permissionRequestCode = 2;
        
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial without "don't ask again". The explanation is shown
            // first, and the request is only made from its positive button.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Explain why the permission is needed before asking for it
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button makes the request. Any other button leaves the
                        // wallpaper unset.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                        Gallery130730_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode
                                );
                                break;
    
                        }
                    }
                };
    
                AlertDialog dialog =
                        new AlertDialog.Builder(Gallery130730_Content.this)
                                .setMessage(getString(R.string.file_save_permission_request))
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create()
                ;
                dialog.show();
            } else {
                // We don't have permission, need to ask
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode
                );
            }
        } else {
            // No permission needed
            int currentIndex = this.pager.getCurrentItem();
            // The permission is already granted, so the page currently shown is used straight
            // away.
            setAsWallpaper(currentIndex);
        }
    }
    
    /**
     * Positions outside 0..count-1 are ignored, so callers may pass position + 1 on the last page.
     * instantiateItem returns the adapter's existing fragment for the position when there is one.
     */
    private void refreshFragment(int item, boolean showCaption, boolean animate) {
        // Safety check on view data
        if (item >= 0 && item < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment =
                (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, item);
            if (fragment != null) fragment.setCaptionVisible(showCaption, animate);
        }
    }

    /**
     * Copies the given asset file to the given location.
     * 
     * @param afd input file
     * @param location should be in the picture download directory on the devices
     * @throws IOException 
     */
    private static void copyAsset(AssetFileDescriptor afd, File location) throws IOException {
      // Copies the whole asset in 8 KB chunks. read returns -1 at the end of the stream. Both
      // streams are closed in the finally block.
      OutputStream out = null;
      InputStream in = null;

      try {
          byte[] buffer = new byte[8192];

          // Open a stream from the URI
          in = new BufferedInputStream(afd.createInputStream());
          // Open output stream
          out = new BufferedOutputStream(new FileOutputStream(location));
  
          int read;
  
          while ((read = in.read(buffer)) != -1) {
              out.write(buffer, 0, read);
          }
      } catch (IOException e) {
        e.printStackTrace();
        // Rethrown after logging so that saveImageFile's catch sees the failure.
        throw e;
      } finally {
        try {
          if (in != null) in.close();
          if (out != null) out.close();
        }
        catch (IOException e) {
          e.printStackTrace();
          throw e;
        }
      }
    }

    private Intent createShareIntent(int index) {
      Intent shareIntent = null;
      
      if (shareEnabled) {
        if (shareEnabled) {
          shareIntent = new Intent(android.content.Intent.ACTION_SEND);
          shareIntent.setType("image/jpeg");
  
          // Embed the image
          String imagePath = getPhotoPath(index);
          if (imagePath != "") {
            // The asset path is appended to this app's provider authority, so the share target
            // reads the image through that provider instead of a file.
            Uri imageAsset = Uri.parse("content://com.mivorio.dev703272.app752110.provider.FileAssetProvider/"+imagePath);
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageAsset);
          }
          else {
            shareIntent = null;
          }
        }

        if (shareIntent != null) {
          return (Intent.createChooser(shareIntent, getString(R.string.share_using)));
        }
      }
      
      // Null when sharing is off or the index has no photo path.
      return null;
    }

    @Override
    protected boolean isDetailActivity() {
      return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
      return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
      return "Photo";
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery130730_activity_title);
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private String getPhotoPath(int index) {
      // Get the photo file paths from the Gallery130730  module
      String imagePath = "";
      Resources res = getResources();
      String[] array = res.getStringArray(R.array.Gallery130730_photo_files);

      // An index out of range or an empty entry yields "", which callers treat as "no photo".
      if (index >= 0 && index < array.length && !array[index].equals("")) {
        // The entry "a.jpg" becomes "Gallery130730/gallery_752110_703272_130730/a.jpg", the asset
        // path used by openFd, open and the share URI.
        imagePath = "Gallery130730/gallery_752110_703272_130730/" + array[index];
      }
      return imagePath;
    }

    private void setAsWallpaper(int index) {
      if (wallpaperEnabled) {
          // Use the old wallpaper setter on api < 9 unless an app takes
          // the "set as" chooser
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
              && !WallpaperHelper.useChooser()) {
              setAsWallpaperLegacy(index);
              return;
          }
        if (wallpaperEnabled) {
          String imagePath = getPhotoPath(index);
          if (imagePath != "") {
            // Make a copy of the wallpaper to download
            Uri fileUri = saveImageFile(index, wallpaperEnabled);
            File wallpaperFile = new File(fileUri.getPath());
            String filePath = wallpaperFile.getAbsolutePath();
            ContentValues values = null;

            // Look up the file in the media store
            Uri wallpaperUri = null;
            // Reuses an existing media store row for the copied file when the scan has already
            // indexed it.
            Cursor cursor = this.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath }, null);
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor
                  .getColumnIndex(MediaStore.MediaColumns._ID));

              wallpaperUri = Uri.withAppendedPath(
                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  String.valueOf(id));

            } else if (wallpaperFile.exists()) {
              values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, filePath);
              wallpaperUri = this.getContentResolver().insert(
                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
              cursor.close();
            }

            if (wallpaperUri != null) {
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

              intent.setDataAndType(wallpaperUri, "image/*");

              intent.putExtra("mimeType", "image/*");
              // Lets whichever app is picked from the chooser read the media store URI.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

              // Show an app chooser
              Intent wallpaperIntentChooser = Intent
                  .createChooser(
                      intent,
                      getString(R.string.set_as_chooser_title));
              // The chooser is started in a new task.
              wallpaperIntentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              getActivityTitleForAnalytics();

              // Start the appropriate action
              try {
                this.startActivity(wallpaperIntentChooser);
                return;
              } catch (ActivityNotFoundException e) {
                // The default wallpaper set activity could not be found
                if (WallpaperHelper.hasFallback()) {
                  WallpaperHelper.runFallback(this);
                  return;
                }
                try {
                  // Try the legacy wallpaper setup
                  setAsWallpaperLegacy(index);
                  return;
                } catch (NullPointerException e2) {
                  // Nothing more to try
                }
              }
            }            
          }
        }
      }
    }

    private void setAsWallpaperLegacy(int index) {
      String imagePath = getPhotoPath(index);

      if (imagePath != "") {
        InputStream stream = null;
        try {
          // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast it causes shows
          // the success toast. Wallpapers set through the chooser never set this flag, so they
          // show no toast here.
          wallpaperSetPending  = true;
          stream = getResources().getAssets().open(imagePath);
          WallpaperManager.getInstance(this).setStream(stream);
          getActivityTitleForAnalytics();
        } catch (IOException e) {
          // Cleared on failure so that a later wallpaper change made elsewhere does not report
          // success.
          wallpaperSetPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        } finally {
          WallpaperHelper.closeQuietly(stream);
        }
      }
    }

    /**
     * Receives the wallpaper change broadcast and confirms a wallpaper set
     * through the legacy code.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only reacts to a set started by setAsWallpaperLegacy. The flag is cleared after the
            // first broadcast, so the toast appears once.
            if (wallpaperSetPending) {
                // Wallpaper has been set
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
      /**
       * Positions mapped to weak references, so onOptionsItemSelected can reach live fragments
       * without keeping destroyed pages in memory.
       */
      Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

      public PhotoPagerAdapter(FragmentManager fm) {
        super(fm);
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Remove the reference to the fragment
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) {
          ref.clear();
        }
      }


      @Override
      public Fragment getItem(int position) {
        Fragment fragment = null;
        Resources res = Gallery130730_Content.this.getResources();

        if (res != null) {
          String[] array = res.getStringArray(R.array.Gallery130730_photo_files);
          String[] titles = res.getStringArray(R.array.Gallery130730_photo_titles);
          String[] captions = res.getStringArray(R.array.Gallery130730_photo_captions);

          if (array != null && titles != null && captions != null) {
            // Titles and captions are indexed with the same position, so both arrays need at least
            // as many entries as the photo files array. The fragment takes the current
            // captionsVisible and imageCache.
            fragment = PhotoViewerFragment.newInstance(
                "Gallery130730/gallery_752110_703272_130730/" + array[position],
                titles[position], captions[position],
                Gallery130730_Content.this.captionsVisible,
                Gallery130730_Content.this.imageCache);
          }
        }

        return fragment;
      }

      @Override
      public int getCount() {
        // The page count comes from the photo files array alone.
        return Gallery130730_Content.this.getResources().getStringArray(
            R.array.Gallery130730_photo_files).length;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
          Object o = super.instantiateItem(container, position);
          if (o != null) {
              PhotoViewerFragment fragment = (PhotoViewerFragment) o;
              // Keep a weak reference so we can update the caption visibility
              WeakReference<Fragment> ref = fragmentRefs.get(position);
              // Drops the previous reference before the new fragment replaces it for this
              // position.
              if (ref != null) {
                  ref.clear();
              }
              fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
          }
          return o;
      }
    }

    // //////////////////////////////////////////////////////////
    // Activity methods
    // //////////////////////////////////////////////////////////
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
      if (savedInstanceState != null) {
        // The key and default must match onSaveInstanceState and onCreate.
        captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      }
      super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setToolbarTitle(R.string.Gallery130730_activity_title);
      
      // onRestoreInstanceState only runs after onStart, so the saved state is also read here,
      // before the adapter can build fragments from captionsVisible.
      captionsVisible = savedInstanceState != null 
            ? savedInstanceState.getBoolean("CaptionState", true)
            : captionsEnabled
        ;
      
      // Must be set before setAdapter, because getItem passes it to each new fragment.
      imageCache = ImageCache.getInstance(this);

      IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      // Registered for the activity's whole lifetime. It is unregistered in onDestroy.
      registerReceiver(wallpaperReceiver, intentFilter);
      // This adapter returns a PhotoViewerFragment for each photo
      pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
      pager = (PhotoViewPager) findViewById(R.id.pager);
      // 16 dp converted to pixels, e.g. 32 px at a display density of 2.0.
      int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
          getResources().getDisplayMetrics());
      pager.setPageMargin(marginPixels);
      pager.setAdapter(pagerAdapter);
      pager.setOnPageChangeListener(this);
      if (useIndexExtra) {
          int itemIndex=-1;
          Bundle extras=getIntent().getExtras();
          if (extras!=null) {
              // A missing extra gives -1, which leaves the pager on its first page.
              itemIndex=extras.getInt("index_position", -1);
          }
          if (itemIndex!=-1) {
              pager.setCurrentItem(itemIndex, false);
          }
      }

      // Save a ref to the ad layout so we can add ads when we need to
      LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
      // Request an ad for the layout
      AdLoader.loadAd(this, adLayout, AdPosition.CONTENT);
    }    

    @Override
    public void onBackPressed() {
      super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getDetailOverridesResId() {
        int id;
        // The unpinned styles map to their pinned counterparts. Any other style is returned
        // unchanged.
        if ((id = super.getDetailOverridesResId())
            == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            id=R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (id==R.style.DetailOverrides_UnpinnedNoImage) {
            id=R.style.DetailOverrides_PinnedNoImage;
        }
        return id;
    }

    // //////////////////////////////////////////////////////////
    // ViewPager events
    // //////////////////////////////////////////////////////////
    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageSelected(int position) {
      pager.currentView = null;
      refreshFragment(position, captionsVisible, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Refresh the current page and the next one while scrolling
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();

      if (itemId == R.id.captions) {
        // Toggle the visibility state and update the enabled fragments
        captionsVisible = !captionsVisible;
        int currentItem = pager.getCurrentItem();
        // The current page animates the change. The others are updated without animation, and
        // destroyed ones pick up the state when rebuilt.
        refreshFragment(currentItem, captionsVisible, true);
        for (int i = 0; i < Gallery130730_Content.this.pagerAdapter.getCount(); i++) {
          Fragment refFragment = null;
          WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
          if (ref != null) {
            refFragment = ref.get();
          }
          PhotoViewerFragment fragment = (PhotoViewerFragment) refFragment;
              // Destroyed pages have no live fragment and are skipped. When rebuilt, getItem gives
              // them the new captionsVisible.
              if (i != currentItem && fragment != null) {
            fragment.setCaptionVisible(captionsVisible, false);
          }
        }

        return true;
      }
      else if (itemId == R.id.share) {
          startActivity(createShareIntent(pager.getCurrentItem()));
        return true;
      }
      else if (itemId == R.id.set_as_wallpaper) {
          checkPermissionAndSetWallpaper();
          return true;
      }

      return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        
        if (shareEnabled) {
          // Add a share action to the menu
          MenuItem miShare = menu.add(0, R.id.share, 0, R.string.options_menu_share);
          if (miShare != null) {
            miShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (miShare != null) {
              miShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
              miShare.setIcon(R.drawable.ic_share_black_24dp);
            }
          }
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isParentReachable() {
        return featureChecker.isEnabled(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    private static MivorioActivity.FeatureChecker featureChecker=new MivorioActivity.FeatureChecker();

    @Override
    protected void onStart() {
      super.onStart();
    }

    @Override
    protected void onResume() {
      super.onResume();
    }
    
    @Override
    protected void onPause() {
      super.onPause();
    }

    @Override
    protected void onStop() {
      super.onStop();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        if (wallpaperEnabled) {
            // The group ids 1 and 3 are what onContextItemSelected switches on, and the item ids
            // are all 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index=pager.getCurrentItem();
        if (index==-1) return super.onContextItemSelected(item);
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    checkPermissionAndSetWallpaper();
                }
                return true;
            case 3:
                if (shareEnabled) {
                    Intent intent=createShareIntent(index);
                    if (intent!=null) this.startActivity(intent);
                }
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Check if the permission was granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int currentIndex = this.pager.getCurrentItem();
                    setAsWallpaper(currentIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Save a ref to the ad layout so we can add ads when we need to
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Request an ad for the layout
        AdLoader.loadAd(this, adLayout, AdPosition.CONTENT);

    }
}
