/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open, share or set
 * each one as wallpaper. onCreate sizes the grid cells from the display and hands that size to
 * PhotoAdapter. Its view holders report taps to openPhotoDetail and build a long-press menu whose
 * item id is the adapter position. onContextItemSelected sends menu group 1 through a storage
 * permission check to setAsWallpaper, and group 3 to a share chooser. setAsWallpaper copies the
 * asset into the public Pictures folder, registers it with MediaStore and offers it to a set-as
 * chooser, writing through WallpaperManager when no chooser can start; the wallpaperPending flag
 * ties that direct write to the WallpaperReceiver toast.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

/**
 * Acts as its own ItemClickListener, so thumbnail taps from the adapter's holders come back to
 * openPhotoDetail here.
 */
public class Gallery130730 extends MivorioActivity implements ItemClickListener {

    /**
     * Static so the static nested view holder can read it; it starts true and no code in this
     * class assigns it.
     */
    private static boolean shareEnabled = true;

    /**
     * Evaluated once when the class loads, not per activity instance; false hides the wallpaper
     * menu item and makes setAsWallpaper return at once.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();

    /**
     * Shared by all instances; only isParentReachable consults it.
     */
    private static FeatureChecker appChecker = new FeatureChecker();

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Holds the request code for requestPermissions, including the call from the rationale
     * dialog's button listener, which runs later and reads this field rather than a local.
     */
    int permissionRequestCode;

    /**
     * Photo position remembered across the asynchronous permission request, so
     * onRequestPermissionsResult sets the same photo as wallpaper.
     */
    private int selectedIndex = 0;

    /**
     * Binds one thumbnail per entry of the index file array; being static, it reaches the activity
     * only through the context and listener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageLoader = null;

        /**
         * Thumbnails come from this array, while getPhotoPath reads the photo_files array at the
         * same position, so photo_files needs an entry for every thumbnail position.
         */
        int photoArrayId = R.array.Gallery130730_photo_index_files;

        String[] photoFiles;

        private final LayoutInflater inflater;

        Resources resources;

        /**
         * Side length in pixels of each square thumbnail, taken from the cell width computed in
         * onCreate.
         */
        private int thumbnailSize;

        private ItemClickListener listener;

        public static final class PhotoViewHolder extends
                RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {


            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            /**
             * The context menu listener is attached only when at least one menu action is enabled,
             * so with both off a long press opens no menu.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize,
                                   ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // A layout without a thumbnail view still builds a holder; onBindViewHolder then
                // skips binding it.
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Replaces the layout's own size with a square box, e.g. 320 by 320 pixels on
                    // a display 1920 pixels wide.
                    thumbnail
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Adapter position at tap time, which openPhotoDetail sends to the detail
                    // screen as index_position.
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // Each item's id is the adapter position and its group id picks the action: 1 for
                // wallpaper, 3 for share, matching the cases in onContextItemSelected.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize,
                            ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();

            // Read once here, so getItemCount stays fixed for the adapter's lifetime.
            photoFiles = resources.getStringArray(photoArrayId);

            this.thumbnailSize = thumbnailSize;

            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                     final int position) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;

            if (photoHolder != null && photoHolder.thumbnail != null) {

                // Asset path of the thumbnail: the gallery folder prefix plus the array entry,
                // e.g. an entry a.jpg gives Gallery130730/gallery_752110_703272_130730/a.jpg.
                final String imageFile = "Gallery130730/gallery_752110_703272_130730/" + photoFiles[position];

                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail,
                        imageFile);

                // The view is tagged with the requested file before loadDrawable is called, tying
                // any later callback to this file; a recycled holder gets a new tag on its next
                // bind.
                photoHolder.thumbnail.setTag(imageFile);

                BitmapDrawable bmp = imageLoader.loadDrawable(imageFile, callback);
                // A non-null result means the cache had the image at once, so it is shown directly
                // and the pending tag is cleared.
                if (bmp != null) {
                    photoHolder.thumbnail.setImageDrawable(bmp);

                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                          int viewType) {

            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(view, thumbnailSize, listener);
        }
    }

    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver once.
     */
    int themeId = -1;

    private int lastPosition = -1;

    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the change
     * broadcast arrives, so the success toast appears only for wallpapers written from this
     * screen, not for the chooser route.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; as an inner class it reads and clears
     * wallpaperPending on this activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private Uri copyAssetToGallery(int index, boolean isWallpaper) {
        String path = getPhotoPath(index);
        Uri imageUri = null;
        File file = null;

        if (path != "") {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null) {
                // The extension runs from the last dot, e.g. photo.png gives .png.
                String filename = assetUri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                // A wallpaper copy is named wallpaper plus the source extension, e.g. photo.png
                // becomes wallpaper.png before uniqueFileUri makes it distinct; other copies keep
                // their own name.
                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File dirFile;
                // getExternalStoragePublicDirectory arrived in API 8; older versions build the
                // same Pictures path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dirFile = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Kichen Lighting Ideas");
                } else {
                    dirFile = new File(
                            Environment.getExternalStorageDirectory() + File.separator
                                    + "Pictures" + File.separator + "Kichen Lighting Ideas");
                }

                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                String fileUri = dirFile.getAbsolutePath();
                if (fileUri != null) {
                    fileUri = uniqueFileUri(fileUri, filename, extension);
                }

                if (fileUri != null) {
                    imageUri = Uri.parse(fileUri);

                    if (imageUri != null) {
                        file = new File(imageUri.getPath());
                    }
                }

                if (file != null) {

                    try {
                        AssetManager assets = getResources().getAssets();

                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise it throws, nothing is written, and the failure is shown. The
                        // Uri is still returned, but the caller finds no file there.
                        AssetFileDescriptor afd = assets.openFd(path);

                        // Writes the whole asset into the new file; a read or write failure is
                        // rethrown to the catch below.
                        copyStream(afd, file);

                        // Asks the media scanner to index the new file so media apps see it;
                        // setAsWallpaper does not wait for this and inserts a MediaStore row
                        // itself when it finds none.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file to offer.
                        file.delete();
                        // The wallpaper failure text is shown whatever isWallpaper is.
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return imageUri;
    }

    /*
     * Get a unique file name (append extra digits if we have to)
     */
    private static String uniqueFileUri(String directory, String filename,
                                        String extension) {
        // Tries the plain name first, then appends 1, 2, 3 and so on until no file exists, e.g.
        // wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg.
        String name = filename + extension;
        File file = new File(directory, name);

        int counter = 0;
        while (file.exists()) {
            counter++;
            name = filename + counter + extension;
            file = new File(directory, name);
        }

        return "file://" + directory + File.separator + name;
    }

    /**
     * Copy a resource stream into a real file.
     */
    private static void copyStream(AssetFileDescriptor afd, File destFile)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            // 8 KB buffer; read returns -1 only at end of stream, and each pass writes just the
            // bytes actually read.
            byte[] temp = new byte[8192];

            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));

            int bytesRead = 0;
            while ((bytesRead = is.read(temp)) != -1) {
                os.write(temp, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its last bytes to the file; a failure while
            // closing is rethrown like a copy failure.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Returns the asset path for index from the photo_files array, or an empty string when that
     * entry is empty, which callers check before acting; an index outside the array throws.
     */
    private String getPhotoPath(int index) {
        String path;
        Resources r = getResources();
        String[] photoFiles = r
                .getStringArray(R.array.Gallery130730_photo_files);

        if (!photoFiles[index].equals("")) {
            path = "Gallery130730/gallery_752110_703272_130730/" + photoFiles[index];
        } else {
            path = "";
        }

        return path;
    }

    /**
     * Storage permission is checked by onContextItemSelected before this is called, since the
     * chooser route writes a copy to shared storage.
     */
    private void setAsWallpaper(int index) {

        if (!wallpaperEnabled) {
            return;
        }

        // API 9 and later, or whenever WallpaperHelper asks for it, take the chooser route;
        // otherwise the else branch writes the asset directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
            // Offer the image to a "set as" chooser
            if (wallpaperEnabled) {
                String path = getPhotoPath(index);
                if (path != "") {
                    Uri imageUri = copyAssetToGallery(index, true);
                    String targetPath = imageUri.getPath();
                    File file = new File(targetPath);
                    String imagePath = file.getAbsolutePath();

                    // Looks for a MediaStore row whose DATA column holds this file's absolute
                    // path, so the chooser gets a content Uri rather than a file path.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {
                                BaseColumns._ID
                            },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] {
                                imagePath
                            }, null);
                    Uri picUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // If we have the file, create a Uri to access it
                        int idx = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                        picUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(idx));

                    } else {
                        // No row yet, for instance when the scanner has not run: one is inserted
                        // pointing at the file, but only if the copy really exists.
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);

                            picUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (picUri != null) {
                        // ACTION_ATTACH_DATA with an image type lists apps that can use the
                        // picture, such as to set it as wallpaper; the grant flags let the chosen
                        // app open the content Uri.
                        Intent intent = new Intent(
                                Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(picUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent selectAttachment = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in a task of its own.
                        selectAttachment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(selectAttachment);
                        } catch (ActivityNotFoundException e) {
                            // No activity can show the chooser: WallpaperHelper's fallback runs if
                            // it has one, otherwise the asset is written straight to the wallpaper
                            // as in the pre-API-9 branch.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                try {
                                    if (path != "") {
                                        WallpaperManager wallpaperManager;
                                        InputStream is = null;
                                        try {
                                            // Set before setStream so the ACTION_WALLPAPER_CHANGED
                                            // broadcast it triggers shows the success toast.
                                            wallpaperPending = true;

                                            AssetManager assets = getResources()
                                                    .getAssets();
                                            is = assets.open(path);
                                            wallpaperManager = WallpaperManager
                                                    .getInstance(this);
                                            wallpaperManager.setStream(is);

                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(
                                                    this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        } finally {
                                            // Closes the asset stream on success and failure
                                            // alike.
                                            WallpaperHelper.closeQuietly(is);
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Direct route: streams the asset to WallpaperManager without copying it to storage or
            // asking the user.
            String path = getPhotoPath(index);
            if (path != "") {
                WallpaperManager wallpaperManager;
                InputStream is = null;
                try {
                    wallpaperPending = true;

                    AssetManager assets = getResources().getAssets();
                    is = assets.open(path);
                    wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(is);

                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                } finally {
                    WallpaperHelper.closeQuietly(is);
                }
            }
        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to changes this screen started; a wallpaper set elsewhere while the
            // activity lives leaves the flag false and shows nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @SuppressWarnings({
            "WeakerAccess", "unused"
    })
    protected boolean isDetailActivity() {
        return false;
    }

    @SuppressWarnings({
            "WeakerAccess", "unused"
    })
    protected boolean isParentReachable() {
        return appChecker.isEnabled(this, 
                "material");
    }

    @SuppressWarnings({
            "WeakerAccess", "unused"
    })
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @SuppressWarnings({
            "WeakerAccess", "unused"
    })
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery130730_activity_title);
    }

    @SuppressWarnings({
            "WeakerAccess", "unused"
    })
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @SuppressWarnings({
            "WeakerAccess", "unused"
    })
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @SuppressWarnings({
            "WeakerAccess", "unused"
    })
    protected boolean isToolbarEnabled() {
        return true;
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {

        super.onResume();

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        // Loads an ad into contentAdLayout after the superclass's delayed-load step; onCreate also
        // loads one into the same layout.
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper can be set from this screen so the success broadcast is
        // not missed; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery130730_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            int cellWidth = 0;

            // Start from a third of the shorter screen side
            cellWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Round the column count up
            int columns = display.getWidth() / cellWidth;
            // E.g. on 1920 by 1080 the cell starts at 360; 1920/360 truncates to 5 but the true
            // ratio is 5.33, so 6 columns, and the width becomes 1920/6 = 320. On 1080 by 1920 the
            // cell is 360 and 3 columns divide exactly.
            if (columns < ((double) display.getWidth() / cellWidth)) {
                columns += 1;
            }

            // Recalculate the cell width so the columns fill the row
            cellWidth = display.getWidth() / columns;

            // itemWidth becomes the thumbnail side given to PhotoAdapter and spanCount the grid's
            // column count; both are set before the layout manager and adapter are built below.
            itemWidth = cellWidth;

            spanCount = columns;

            recyclerView.setHasFixedSize(true);

            // layoutMode is grid in all the shown code, so the linear cases apply only if that
            // field is changed.
            switch (layoutMode) {

                case LAYOUT_MODE_LINEAR:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_MODE_GRID:
                    layoutManager = new GridLayoutManager(this,
                            spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // Passing this as the listener routes thumbnail taps to openPhotoDetail.
            adapter = new PhotoAdapter(Gallery130730.this, itemWidth, this);

            if (layoutMode == LAYOUT_MODE_GRID) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));
            }

            recyclerView.setAdapter(adapter);

        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
 
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; leaving the receiver registered would leak the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("ConstantConditions")
    public boolean onContextItemSelected(MenuItem item) {

        // The item id is the adapter position set in onCreateContextMenu, and the group id picks
        // the action.
        final int index = item.getItemId();

        // -1 is RecyclerView's no-position value, carried by items built while the holder had no
        // position; those go to the superclass.
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The request code and index go into fields because the answer arrives
                        // later in onRequestPermissionsResult, and the dialog listener reads the
                        // code from the field too.
                        permissionRequestCode = PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER;
                        selectedIndex = index;

                        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                            // When the user declined before, a dialog explains first and its OK
                            // button makes the same request; Cancel does nothing and no wallpaper
                            // is set.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                    String title = getString(R.string.file_save_permission_request);
                                    DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery130730.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    };
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                    builder.setMessage(title).setPositiveButton(android.R.string.ok, onClick).setNegativeButton(android.R.string.cancel, onClick).create().show();

                            } else {

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);

                            }
                            // Leaves the switch without setting the wallpaper;
                            // onRequestPermissionsResult sets it if access is granted. The method
                            // still returns true.
                            break;
                        } else {
                            // Permission already granted, so the wallpaper is set now.
                            setAsWallpaper(selectedIndex);
                        }
                    }

                    break;
                // Group 2 items are consumed without any action.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent sharePhotoIntent = null;
                        if (shareEnabled) {
                            // Shares through a content Uri whose path after the provider authority
                            // is the asset path, so nothing is copied to storage.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            String photoPath = getPhotoPath(index);
                            if (photoPath != "") {
                                intent.putExtra(
                                        Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev703272.app752110.provider.FileAssetProvider/"
                                                + photoPath));

                                sharePhotoIntent = Intent.createChooser(intent,
                                        getString(R.string.share_using));
                            }
                        }
                        // With an empty photo path no chooser is built, and the item is still
                        // reported handled by the return after the switch.
                        if (sharePhotoIntent != null) {
                            startActivity(sharePhotoIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Supplies the layout that holds the recycler and the contentAdLayout container which onCreate
     * and onDelayedAdLoad look up.
     */
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void openPhotoDetail(int position) {

        try {
            // The detail activity is found by name at run time and gets the tapped position as
            // index_position; CLEAR_TOP closes activities above an existing instance of it rather
            // than stacking another.
            String subActivityClassName = "com.mivorio.dev703272.app752110.Gallery130730"
                    + "_Content";

            Class subActivityClass;
            subActivityClass = Class.forName(subActivityClassName);
            Intent intent = new Intent(this, subActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityNavigator.start(this, intent);

        } catch (ClassNotFoundException e) {
            // The detail activity is not available; ignore the click
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to resume the wallpaper action.
     */
    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER = 2;

    private int itemWidth = 0;
    private int spanCount = 0;

    private static final int LAYOUT_MODE_LINEAR = 0;
    private static final int LAYOUT_MODE_GRID = 1;
    /**
     * Grid in all the shown code; LAYOUT_MODE_LINEAR would give a one-column list instead.
     */
    private int layoutMode = LAYOUT_MODE_GRID;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER:
                // An empty results array means the request was interrupted, so nothing happens; on
                // a grant the remembered selectedIndex is set as wallpaper.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

}
