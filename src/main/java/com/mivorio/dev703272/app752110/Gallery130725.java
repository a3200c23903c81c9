/*
 * Shows bundled photo assets as a grid of square thumbnails and lets the user open, share or set
 * one as wallpaper. The adapter lists thumbnails from one string array, and each grid position
 * also indexes the full-photo array read by getPhotoPath. A tap opens a detail screen with the
 * index. A long press builds a context menu whose item id is the position. The wallpaper action
 * first secures storage permission, keeping the position in selectedPosition across the request.
 * It then copies the asset to the public pictures folder and offers it through a "set as" chooser,
 * or writes it straight to WallpaperManager. The wallpaperPending flag links that direct write to
 * the change receiver, which shows the success toast.
 */
package com.mivorio.dev703272.app752110;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery130725 extends MivorioActivity implements ItemClickListener {
  /**
   * Static so the static nested holder can read them when building its context menu;
   * canSetWallpaper is computed once when the class loads.
   */
  private static boolean canShare = true;
  private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();

  /**
   * Shared by all instances; isParentReachable asks it whether the "material" feature is enabled.
   */
  private static MivorioActivity.FeatureChecker parentChecker = new MivorioActivity.FeatureChecker();

  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * -1 means the theme has not been resolved yet; onCreate fills it from ThemeResolver.
   */
  int themeId = -1;

  /**
   * Set to 2 before the rationale dialog, which passes it to requestPermissions;
   * onRequestPermissionsResult acts on code 2.
   */
  int permissionRequestCode;
  private int selectedIndex = -1;
  /**
   * Keeps the photo chosen for wallpaper while the asynchronous permission request is open.
   */
  private int selectedPosition;

  /**
   * True between a direct setStream call and the following WALLPAPER_CHANGED broadcast, so the
   * receiver toasts only for changes started here.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

  private int itemSize = 0;
  private int spanCount = 0;
  /**
   * 1 selects a grid with spanCount columns and item spacing; 0 or any other value selects a
   * vertical list.
   */
  private int layoutType = 1;

  // Copies the photo asset into the public pictures folder and returns its file URI.
  private Uri copyAssetToGallery(int index, boolean wallpaper) {
    // Empty when the array entry is empty, in which case null is returned at the end.
    String fileName = getPhotoPath(index);
    if (fileName != "") {
      Uri uri = Uri.parse(fileName);
      if (uri != null) {
        String file = uri.getLastPathSegment();
        // The extension keeps its dot, e.g. segment "photo.jpg" gives ext ".jpg".
        String ext = file.substring(file.lastIndexOf("."));

        // Wallpaper copies always get the base name "wallpaper" with the source extension, so
        // repeats become wallpaper.jpg, wallpaper1.jpg and so on; other copies keep their original
        // name.
        if (wallpaper) {
          if (file == null || "".equals(file)) {
            file = "wallpaper";
            ext = ".jpg";
          } else {
            ext = file.substring(file.lastIndexOf("."));
            file = "wallpaper";
          }
        } else {
          if (file == null || "".equals(file)) {
            file = "image";
            ext = ".jpg";
          }
        }

        File photoDirectory;
        // getExternalStoragePublicDirectory exists only from API 8, so older devices build the
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          photoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kichen Lighting Ideas");
        } else {
          photoDirectory = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+ "Kichen Lighting Ideas");
        }
        // Creates the folder and any missing parents on first use.
        if (!photoDirectory.exists()) {
          photoDirectory.mkdirs();
        }
        String directory = photoDirectory.getAbsolutePath();
        String filePath = null;
        if (directory != null) {
          filePath = uniqueFilePath(directory, file, ext);
        }
        File copiedFile = null;
        Uri copiedUri = null;
        if (filePath != null) {
          copiedUri = Uri.parse(filePath);
          if (copiedUri != null) {
            copiedFile = new File(copiedUri.getPath());
          }
        }
        if (copiedFile != null) {
          try {
            copyAssetToFile(getResources().getAssets().openFd(fileName), copiedFile);

            // Asks the media scanner to index the new file so gallery apps and MediaStore can see
            // it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedUri));
          } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the caller finds no file to offer.
            copiedFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }

        // Returned whether or not the copy succeeded; null only when the photo entry is empty.
        return copiedUri;
      }
    }
    return null;
  }

  // Appends a counter to the file name until no file with that name exists.
  private static String uniqueFilePath(String path, String fileName, String ext) {
    String filePath = fileName + ext;
    File file = new File(path, filePath);
    // The counter goes before the extension: if photo.jpg and photo1.jpg exist, c stops at 2 and
    // the name is photo2.jpg.
    int c = 0;
    while (file.exists()) {
      c++;
      filePath = fileName + c + ext;
      file = new File(path, filePath);
    }
    return "file://" + path + File.separator + filePath;
  }

  /**
   * Streams the asset into the file in 8 KB chunks and closes both streams in finally; copy and
   * close failures are logged and rethrown to the caller.
   */
  private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      byte[] buf = new byte[8192];
      in = new BufferedInputStream(asset.createInputStream());

      out = new BufferedOutputStream(new FileOutputStream(file));
      int read;
      // read returns -1 at end of stream, and only the count actually read is written, because the
      // last chunk is usually partial.
      while ((read = in.read(buf)) != -1) {
        out.write(buf, 0, read);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Maps a grid position to a path inside the assets folder, or "" for an empty entry; a position
   * outside the array throws ArrayIndexOutOfBoundsException.
   */
  private String getPhotoPath(int index) {
    String[] photos = getResources().getStringArray(R.array.Gallery130725_photo_files);
    String photo = photos[index];
    return !photo.equals("") ? "Gallery130725/gallery_752110_703272_130725/"+photo : "";
  }

  /**
   * On Gingerbread and later, or when WallpaperHelper asks for a chooser, the asset is copied out,
   * given a MediaStore content URI and handed to a "set as" chooser. Otherwise the asset stream
   * goes straight to WallpaperManager.
   */
  private void applyWallpaper(int position) {
    if (canSetWallpaper) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
        if (canSetWallpaper) {
          String fileName = getPhotoPath(position);
          if (fileName != "") {
            Uri copiedUri = copyAssetToGallery(position, canSetWallpaper);
            File copiedFile = new File(copiedUri.getPath());

            Uri uri = null;

            String path = copiedFile.getAbsolutePath();
            ContentResolver cr = getContentResolver();

            // Looks for an existing MediaStore row whose DATA column equals the copy's absolute
            // path; if found, its _ID is appended to the images URI.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{path}, null);

            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor
                      .getColumnIndex(MediaStore.MediaColumns._ID));
              Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
              uri = Uri.withAppendedPath(contentUri, String.valueOf(id));
            } else {
              // The scan request is asynchronous, so the row may not exist yet; a row holding only
              // the path is inserted to get a content URI.
              if (copiedFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
              }
            }
            if (cursor != null) {
              cursor.close();
            }

            if (uri != null) {
              final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(uri, "image/*");
              intent.putExtra("mimeType", "image/*");
              // Lets the app picked in the chooser open the content URI without holding storage
              // permission itself.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

              Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              getActivityTitleForAnalytics();
              try {
                startActivity(chooser);
              } catch (ActivityNotFoundException e) {
                // When WallpaperHelper supplies a fallback it takes over, and the direct
                // WallpaperManager write below is skipped.
                if (WallpaperHelper.hasFallback()) {
                  WallpaperHelper.runFallback(this);
                  return;
                }
                // No app handles "set as", so set the wallpaper directly.
                try {
                  String photoPath = getPhotoPath(position);
                  if (photoPath != "") {
                    InputStream in = null;
                    try {
                      // Set before setStream so the WALLPAPER_CHANGED broadcast that follows finds
                      // it true; the catch clears it again on failure.
                      wallpaperPending = true;

                      in = getResources().getAssets().open(photoPath);
                      WallpaperManager manager = WallpaperManager.getInstance(this);
                      manager.setStream(in);
                      getActivityTitleForAnalytics();
                    } catch (java.io.IOException ie) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } finally {
                      // Closes the asset stream whether or not setStream succeeded.
                      WallpaperHelper.closeQuietly(in);
                    }
                  }

                } catch (NullPointerException ne) {
                  return;
                }
              }
            }
          }
        }
      } else {
        // Older platforms without a chooser write the asset straight to WallpaperManager and
        // report success through the change receiver.
        String fileName = getPhotoPath(position);
        if (fileName != "") {
          InputStream in = null;
          try {
            wallpaperPending = true;

            in = getResources().getAssets().open(fileName);
            WallpaperManager manager = WallpaperManager.getInstance(this);
            manager.setStream(in);
            getActivityTitleForAnalytics();
          } catch (java.io.IOException ie) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          } finally {
            WallpaperHelper.closeQuietly(in);
          }
        }
      }
    }
  }

  /**
   * Loads the detail activity class by name and starts it with the grid position as
   * "index_position"; CLEAR_TOP reuses an instance already on the back stack. If the class cannot
   * be found, the tap does nothing.
   */
  @Override
  public final void openPhotoDetail(int index) {
    Intent detailIntent = null;
    try {

      Class detailActivity = Class.forName("com.mivorio.dev703272.app752110.Gallery130725_Content");
      detailIntent = new Intent(this, detailActivity);
      detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      detailIntent.putExtra("index_position", index);


      ActivityNavigator.start(this, detailIntent);
    } catch (ClassNotFoundException ne) {
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
      return getString(R.string.Gallery130725_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
      return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
      return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
      return false;
  }

  /**
   * The Up button is offered only when the checker reports the "material" feature enabled.
   */
  @Override
  protected boolean isParentReachable() {
      return parentChecker.isEnabled(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
      return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * The item id carries the adapter position and the group id picks the action: 1 sets the
   * wallpaper, 2 does nothing, 3 shares; ThumbnailHolder.onCreateContextMenu builds these items.
   */
  @Override
  public boolean onContextItemSelected(MenuItem menuItem) {
    int id = menuItem.getItemId();
    // getAdapterPosition gives -1 for an unbound holder, and such items fall through to the
    // superclass.
    if (id != -1) {
      switch (menuItem.getGroupId()) {
        case 1:
          if (canSetWallpaper) {
            permissionRequestCode = 2;
            selectedPosition = id;
            // Copying to the public pictures folder needs WRITE_EXTERNAL_STORAGE, so it is checked
            // before any wallpaper work.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
              // The dialog requests the permission only on the positive button; cancel leaves the
              // wallpaper unset.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
              {
                final String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                  public final void onClick(DialogInterface dialog, int which)
                  {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                      return;
                    }
                    ActivityCompat.requestPermissions(Gallery130725.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                  }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return true;
              }
              // The result arrives in onRequestPermissionsResult, which applies selectedPosition
              // once the permission is granted.
              ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
              return true;
            }
            // Permission already held, so the wallpaper is applied immediately.
            applyWallpaper(selectedPosition);
          }
          return true;
        case 2:
          return true;
        case 3:
          if (canShare) {
            Intent chooser = null;
            if (canShare) {
              Intent intent = new Intent(Intent.ACTION_SEND);
              intent.setType("image/jpeg");

              String path = getPhotoPath(id);
              if (path != "") {

                // Shares through the app's asset content provider by appending the asset path, so
                // nothing is copied and no storage permission is needed.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev703272.app752110.provider.FileAssetProvider/" + path));
                chooser = Intent.createChooser(intent, getString(R.string.share_using));
              }
            }
            if (chooser != null) {
              startActivity(chooser);
            }
          }
          return true;
        default:
          return super.onContextItemSelected(menuItem);
      }
    }
    return super.onContextItemSelected(menuItem);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
    // activity.
    registerReceiver(wallpaperChangeReceiver, wallpaperFilter);

    if (themeId == -1) {
      themeId = ThemeResolver.getThemeId(this);
    }

    setToolbarTitle(R.string.Gallery130725_activity_title);

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      int screenWidth = display.getWidth();
      int screenHeight = display.getHeight();

      // Fit at least three thumbnails across the shorter side, rounding the column count up.
      int size = Math.min(screenWidth / 3, screenHeight / 3);
      // Example: at 1080x1920, size is min(360, 640) = 360, giving 3 columns of 360. At 1920x1080,
      // size is 360 and 1920/360 = 5.33, so spanCount rounds up to 6 and itemSize becomes 320.
      spanCount = screenWidth / size;
      if (spanCount < (double) screenWidth / size) {
        spanCount++;
      }
      itemSize = screenWidth / spanCount;

      // The item count comes from a fixed resource array, so the list size never changes after
      // creation.
      recyclerView.setHasFixedSize(true);

      switch (layoutType) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }

      recyclerView.setLayoutManager(layoutManager);
      // The adapter gets the computed square size for every thumbnail and this activity as the
      // click listener.
      adapter = new PhotoAdapter(this, itemSize, this);

      if (layoutType == 1) {
        // Adds 4.0 spacing between cells, only for the grid layout.
        recyclerView.addItemDecoration(new SpacingItemDecoration(Gallery130725.this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }

    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    // onDelayedAdLoad repeats this load into the same layout.
    AdLoader.loadAd(this, contentAdLayout);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();

    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, contentAdLayout);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    unregisterReceiver(wallpaperChangeReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Only code 2, the wallpaper storage request, is handled here; other codes go to the
    // superclass.
    switch (requestCode)
    {
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        return;
      case 2:
        // grantResults is empty when the request is cancelled.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          applyWallpaper(selectedPosition);
        }
        break;
    }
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

  @Override
  protected void setContentView() {
    // onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout; a missing recycler
    // just leaves the grid unbuilt.
    setContentView(R.layout.photo_index_main);
  }


  /**
   * Binds thumbnails from the index array through the shared ImageCache, one square cell per
   * entry.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    Resources resources;
    /**
     * A thumbnail list separate from the full-photo array that getPhotoPath reads, but both are
     * read with the same position.
     */
    int photoFilesResId = R.array.Gallery130725_photo_index_files;
    String[] photoFiles;
    private ImageCache imageCache = null;

    private int thumbnailSize;

    private final LayoutInflater inflater;

    private ItemClickListener listener;

    public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesResId);

      this.thumbnailSize = thumbnailSize;
      this.listener = listener;
    }

    @Override
    public int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
      if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
        final String photoFileName = "Gallery130725/gallery_752110_703272_130725/" + photoFiles[position];

        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, photoFileName);
        // The tag holds the requested path while a load is pending; if the cache returns a
        // drawable at once, it is shown and the tag cleared.
        thumbnailHolder.thumbnail.setTag(photoFileName);
        BitmapDrawable bitmap = imageCache.loadDrawable(photoFileName, imageLoadCallback);

        if (bitmap != null) {
          thumbnailHolder.thumbnail.setImageDrawable(bitmap);
          thumbnailHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(view, thumbnailSize, listener);
    }

    /**
     * Sizes its thumbnail to a fixed square, forwards taps as openPhotoDetail, and registers a
     * context menu only when sharing or wallpaper is enabled.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private ItemClickListener clickListener;

      public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
        super(itemView);

        clickListener = listener;

        itemView.setOnClickListener(this);

        if (canSetWallpaper || canShare)
        {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public void onClick(View view) {
        if (clickListener != null) {
          int adapterPosition = getAdapterPosition();
          clickListener.openPhotoDetail(adapterPosition);
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
      {
        // The adapter position becomes the menu item id, which onContextItemSelected reads back as
        // the photo index; groups 1 and 3 select wallpaper and share.
        int adapterPosition = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery130725.canSetWallpaper) {
          menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
        }
        if (Gallery130725.canShare) {
          menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  /**
   * Reacts to every wallpaper change but toasts only when wallpaperPending is set, then clears it
   * so the toast appears once per direct write.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
   @Override
    public void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
