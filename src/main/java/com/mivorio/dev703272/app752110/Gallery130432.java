/*
 * Shows a grid of photos bundled as app assets and lets the user open one, set it as wallpaper, or
 * share it from a long-press menu. PhotoGridAdapter reads thumbnail names from a string array
 * resource and loads them through ImageCache. Each PhotoViewHolder forwards taps to
 * openPhotoDetail and builds a context menu whose item id is the adapter position.
 * onContextItemSelected routes menu items by group id. The wallpaper route stores the position in
 * pendingPosition, asks for storage write permission if needed, and resumes from
 * onRequestPermissionsResult under request code 2. WallpaperReceiver is registered in onCreate and
 * unregistered in onDestroy, and shows a toast after a direct WallpaperManager set.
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
import android.content.res.AssetManager;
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

/**
 * Implements ItemClickListener so the adapter's view holders can call openPhotoDetail on this
 * activity without holding a reference to the activity type.
 */
public class Gallery130432 extends MivorioActivity implements ItemClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read it; with wallpaperEnabled it decides
     * whether a long-press menu is attached and which entries it shows.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class is loaded, so later changes in WallpaperSupport are not seen
     * by this activity.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    /**
     * Shared by all instances; isParentReachable asks it about the "material" feature.
     */
    private static FeatureChecker reachabilityChecker = new FeatureChecker();
    /**
     * -1 marks "not resolved yet"; onCreate fills it only while it still holds this value.
     */
    int themeId = -1;
    PhotoGridAdapter adapter;
    /**
     * Set to 2 just before a wallpaper permission request; the rationale dialog's callback reads
     * it later, and onRequestPermissionsResult handles that code.
     */
    int permissionRequestCode;
    /**
     * Extends the raw RecyclerView.Adapter, so onBindViewHolder casts each holder to
     * PhotoViewHolder itself.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private ItemClickListener clickListener;
        /**
         * Names of the grid images; its length sets the item count. A position here is also used
         * to index the array read by getPhotoPath, so the two arrays must keep the same order.
         */
        int photoArrayRes = R.array.Gallery130432_photo_index_files;
        Resources resources;

        String[] photoFiles;
        /**
         * Side length in pixels of each square thumbnail, worked out in onCreate from the display
         * size.
         */
        private int thumbSize;

        /**
         * The name array is read once here, so the grid shows the resource contents as they were
         * when the adapter was built.
         */
        public PhotoGridAdapter(Context context, int thumbSize, ItemClickListener listener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayRes);
            this.thumbSize = thumbSize;
            this.clickListener = listener;
         }

        @Override
        public int getItemCount() {
            // One grid cell per entry in the thumbnail name array, including empty entries.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A holder of any other type would throw ClassCastException here; onCreateViewHolder
            // only makes PhotoViewHolder.
            PhotoViewHolder holderImpl = (PhotoViewHolder)holder;
            // A layout without an R.id.thumbnail view leaves thumbnail null, and the cell is then
            // left blank.
            if (holderImpl != null && holderImpl.thumbnail != null)
            {
                // Builds a path relative to the assets folder, for example "p1.jpg" becomes
                // "Gallery130432/gallery_752110_703272_130432/p1.jpg".
                String imgRes = "Gallery130432/gallery_752110_703272_130432/" + photoFiles[position];
                ImageView imageView = holderImpl.thumbnail;
                ImageLoadCallback callback = new ImageLoadCallback(imageView, imgRes);
                // The tag records which asset this view is waiting for, because a recycled view
                // may be rebound to another position before a load finishes.
                imageView.setTag(imgRes);
                BitmapDrawable drawable = imageLoader.loadDrawable(imgRes, callback);
                // When the cache returns a drawable at once, the view is filled now and the tag
                // cleared. A null return leaves the tag and the callback in place for a later
                // result.
                if(drawable != null){
                    imageView.setImageDrawable(drawable);
                    imageView.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so layout params come from the RecyclerView, and attachToRoot
            // is false because RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(itemView, thumbSize, clickListener);
        }

        /**
         * Turns a tap into openPhotoDetail and a long press into a context menu. Its position
         * comes from getAdapterPosition at event time, not at bind time.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View view, int thumbSize, ItemClickListener itemListener) {
                super(view);
                this.listener = itemListener;

                view.setOnClickListener(this);
                // No context menu listener is set when both actions are off, so a long press does
                // not open an empty menu.
                if (wallpaperEnabled || shareEnabled)
                {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout.LayoutParams assumes the thumbnail sits inside a LinearLayout
                    // in index_grid_entry; the view is forced to a square of thumbSize by
                    // thumbSize.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                    // being removed or a layout is pending, and the value is passed on unchanged.
                    int photoIndex = getAdapterPosition();
                    listener.openPhotoDetail(photoIndex);
                }
            }
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected uses as the
                // photo index; -1 there means no item.
                int photoIndex = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 marks the wallpaper action and group 3 marks sharing;
                    // onContextItemSelected switches on these group ids.
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }


        }

    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private int selectedIndex = -1;
    
    /**
     * True only between starting a direct WallpaperManager set and the next wallpaper-changed
     * broadcast, so the toast appears only for changes made here.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Final, so the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Keeps the chosen photo position across the asynchronous permission request, which may end in
     * a later callback.
     */
    private int pendingPosition;

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made by other apps also arrive here; the flag keeps them from
            // showing a toast.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * columnCount and itemSize stay 0 until onCreate works them out from the display.
     */
    private int columnCount = 0;
    private int itemSize = 0;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value gives a single-column list.
     */
    private int layoutType = 1;

    /**
     * Reads a second array, of full-size image names. An empty entry gives "", which callers treat
     * as "no image". An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int photoIndex) {

        Resources resources = getResources();
        String[] photoPaths = resources.getStringArray(R.array.Gallery130432_photo_files);
        if (!photoPaths[photoIndex].equals("")) {
            return "Gallery130432/gallery_752110_703272_130432/" + photoPaths[photoIndex];
        }
        return "";
    }

    /**
     * On Gingerbread and later, or when WallpaperHelper asks for a chooser, the image is copied to
     * shared storage and offered to other apps through a "Set as" chooser. Otherwise the asset is
     * written straight to WallpaperManager.
     */
    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            String setAsChooserTitle = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (!wallpaperEnabled) {
                    return;
                }
                String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    // The asset is copied to a real file first, because MediaStore rows and other
                    // apps need a file path rather than a path inside the package assets.
                    Uri imageUri = copyToPictures(photoIndex, wallpaperEnabled);
                    File file = new File(imageUri.getPath());
                    String imageFilePath = file.getAbsolutePath();
                    Uri mediaContentUri = null;

                    // Find the image's content URI in MediaStore.
                    // If there's no content URI then the image doesn't exist in MediaStore yet, so create it in MediaStore.
                    ContentResolver cr = getContentResolver();
                    // Looks up the MediaStore row whose DATA column equals the absolute path of
                    // the copy, asking only for its _ID.
                    String[] fields = new String[] {MediaStore.Images.Media._ID};
                    String where = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = new String[] {imageFilePath};

                    Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fields, where, selectionArgs, null);
                    // An existing row gives a content URI built from its id; for example, id 42
                    // becomes EXTERNAL_CONTENT_URI with "/42" appended.
                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        // Item already exists in database
                        int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // A row is inserted only if the copy exists. A failed copy is deleted in
                        // copyToPictures, so this check skips it.
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, imageFilePath);
                            mediaContentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed in both branches once its id has been read.
                    if (imageCursor != null) {
                        imageCursor.close();
                    }
                    // When neither lookup nor insert gives a URI, nothing is shown and the method
                    // returns quietly.
                    if (mediaContentUri != null) {
                        // ACTION_ATTACH_DATA with an image type is the standard "Set as" action,
                        // which wallpaper and contact apps respond to.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaContentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grant read and write access to the receiving activity.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        setAsChooserTitle = getString(R.string.set_as_chooser_title);
                        Intent chooserIntent = Intent.createChooser(intent, setAsChooserTitle);
                        // NEW_TASK lets the chosen app start in its own task rather than on top of
                        // this activity's stack.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // No activity handles the chooser; use the custom handler or set the wallpaper directly
                            if (WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.runFallback(this);
                            }
                            else {
                                try {
                                    WallpaperManager wm = null;
                                    InputStream in = null;
                                    if (photoPath != "") {
                                        try {
                                            // The flag is raised before setStream, because setting
                                            // the wallpaper causes the broadcast that
                                            // WallpaperReceiver checks it against.
                                            wallpaperSetPending = true;
                                            AssetManager assetManager = getResources().getAssets();
                                            in = assetManager.open(photoPath);
                                            wm = WallpaperManager.getInstance(this);
                                            wm.setStream(in);
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            // On a read or set failure the flag is cleared so a
                                            // later, unrelated wallpaper change shows no success
                                            // toast.
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        } finally {
                                            // The stream is closed whether or not setStream
                                            // succeeded.
                                            WallpaperHelper.closeQuietly(in);
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                }
                            }
                        }
                    }
                }
            } else {
                // On older platforms, with no chooser requested, the wallpaper is set directly
                // from the asset, with no copy and no MediaStore entry.
                String photoPath;
                InputStream in = null;
                WallpaperManager wm;
                if (wallpaperEnabled) {
                    photoPath = getPhotoPath(photoIndex);
                    if (photoPath != "") {
                        try {
                            wallpaperSetPending = true;
                            AssetManager assetManager = getResources().getAssets();
                            in = assetManager.open(photoPath);
                            wm = WallpaperManager.getInstance(this);
                            wm.setStream(in);
                            getActivityTitleForAnalytics();
                        } catch (IOException e2) {
                            wallpaperSetPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } finally {
                            WallpaperHelper.closeQuietly(in);
                        }
                    }
                }
            }
        }
    }

    private Uri copyToPictures(int photoIndex, boolean isWallpaper) {
        String wallpaperSourcePath = getPhotoPath(photoIndex);
        Uri imageUri = null;
        File imageFile = null;
        if (wallpaperSourcePath != "") {
            imageUri = Uri.parse(wallpaperSourcePath);

            if (imageUri != null) {
                String sourceFileName = imageUri.getLastPathSegment();
                // Every asset name must contain a dot; the extension runs from the last one, so
                // "p1.jpg" gives ".jpg".
                String sourceFileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                String imageName;
                if (isWallpaper) {
                    if (sourceFileName == null || "".equals(sourceFileName)) {
                        imageName = "wallpaper";
                        sourceFileExt = ".jpg";
                    } else {
                        imageName = "wallpaper";
                        sourceFileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                    }
                } else {
                    if (sourceFileName == null || "".equals(sourceFileName)) {
                        imageName = "image";
                        sourceFileExt = ".jpg";
                    } else {
                        imageName = sourceFileName;
                    }
                }

                File imageDir = null;
                // From Froyo the platform reports the public Pictures directory; earlier builds
                // form the same location from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Kichen Lighting Ideas");
                } else {
                    imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Kichen Lighting Ideas");
                }

                // The folder is created on first use, including any missing parent directories.
                if (!imageDir.exists()) {
                    imageDir.mkdirs();
                }
                String imagePath = imageDir.getAbsolutePath();
                if (imagePath != null) {
                    // For example, when "wallpaper.jpg" already exists the new copy becomes
                    // "wallpaper1.jpg", so earlier copies are never overwritten.
                    String outputFile = uniqueFileUrl(imagePath, imageName, sourceFileExt);
                    imageUri = Uri.parse(outputFile);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }

                if (imageFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package; a
                        // compressed asset throws IOException and ends in the catch below.
                        AssetFileDescriptor src = getResources().getAssets().openFd(wallpaperSourcePath);
                        copyStream(src, imageFile);
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file to offer.
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return imageUri;
    }

    private static String uniqueFileUrl(String dirPath, String fileName, String fileExt) {
        String file = fileName + fileExt;
        String fileUrl;
        int counter;

        for (counter = 0, fileUrl = file; (new File(dirPath, fileUrl)).exists(); fileUrl = fileName + counter + fileExt) {
            ++counter;
        }

        return "file://" + dirPath + File.separator + fileUrl;
    }

    /**
     * Copies the asset in 8 KB chunks, then closes both streams. Closing the output flushes its
     * buffer, so the file is complete only after the finally block.
     */
    private static void copyStream(AssetFileDescriptor src, File dstFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            int numRead;
            // read returns -1 at the end of the asset and may return fewer bytes than the buffer
            // size, so only numRead bytes are written.
            while ((numRead = in.read(buf)) != -1) {
                out.write(buf, 0, numRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // The exception is rethrown after logging so copyToPictures can delete the partial
            // file and show its toast.
            throw ex;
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
     * The item id carries the photo position set in onCreateContextMenu, and the group id carries
     * the action. Handled items return true; other cases go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // -1 comes from RecyclerView.NO_POSITION when the menu was built while the item had no
        // adapter position.
        if (id != -1)
        {
            switch(item.getGroupId())
            {
                case 1:
                    if (wallpaperEnabled)
                    {
                        // The code and position are stored before any request, because the dialog
                        // callback and onRequestPermissionsResult both run later and read them
                        // back.
                        permissionRequestCode = 2;
                        pendingPosition = id;
                        // WRITE_EXTERNAL_STORAGE is needed because setAsWallpaper copies the image
                        // into the public Pictures folder.
                        if (ContextCompat.checkSelfPermission(this,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user; the permission is requested
                                // again once the user confirms.
                                String message = getString(R.string.file_save_permission_request);
                                // OK requests the permission with the stored code; Cancel
                                // dismisses the dialog and the wallpaper is not set.
                                DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Show the request permissions dialog
                                                // prompt.
                                                ActivityCompat.requestPermissions(
                                                        Gallery130432.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode
                                                );
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // No button clicked
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogOnClickListener)
                                        .setNegativeButton(android.R.string.cancel, dialogOnClickListener).create().show();

                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);

                            }
                        }

                        else
                        {
                            // Permission is already held, so the wallpaper flow runs at once.
                            setAsWallpaper(pendingPosition);
                        }

                    }
                    else
                    {
                        return true;
                    }
                    break;
                // Group 3 shares the full-size image named by getPhotoPath for the same position.
                case 3:
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;
                        if (shareEnabled)
                        {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String imagePath =  getPhotoPath(id);
                            if (imagePath != "") {
                                // Builds a content URI under the app's own asset provider
                                // authority with the asset path appended, so nothing is copied to
                                // storage as in the wallpaper flow.
                                Uri imageUri = Uri.parse("content://com.mivorio.dev703272.app752110.provider.FileAssetProvider/" + imagePath);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                String shareVia = getString(R.string.share_using);
                                // A chooser always asks which app to share with, even when the
                                // user has a default.
                                shareIntent = Intent.createChooser(shareIntent, shareVia);
                            }
                            else
                            {
                                // An empty image name leaves no intent, so the menu item does
                                // nothing.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                        break;
                    }
                    else
                    {
                        return true;
                    }
                // Group 2 is never added by onCreateContextMenu; it is consumed with no action.
                case 2:
                    return true;

                default:
                    return super.onContextItemSelected(item);

            }
            return true;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for wallpaper-changed broadcasts so the success toast can be shown after a
        // direct set.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, filter);
        // themeId is resolved only once; a value set before onCreate is kept.
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.getThemeId(this);

        }
        setToolbarTitle(R.string.Gallery130432_activity_title);

        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);

        if (recyclerView != null)
        {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Cells aim for a third of the shorter side. For a 1080x1920 display, min(360, 640) is
            // 360, giving 3 columns of 360 pixels. For 1920x1080, 1920/360 is 5.33, rounded up to
            // 6 columns of 320 pixels.
            itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount  = (int)((display.getWidth() / (double)itemSize));
            if (columnCount < (display.getWidth() / (double)itemSize))
            {
                columnCount = columnCount + 1;
            }
            // Dividing the width by the rounded-up column count shrinks cells so the columns fill
            // the width exactly, apart from integer truncation.
            itemSize = display.getWidth() / columnCount;


            // Cell sizes do not change with content, so RecyclerView can skip measuring itself
            // again when items change.
            recyclerView.setHasFixedSize(true);
            switch (this.layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The same itemSize used to pick the column count sets each square thumbnail, so the
            // cells fill one row.
            this.adapter = new PhotoGridAdapter(this, itemSize, this);
            if (this.layoutType == 1 )
            {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(this.adapter);
        }
        LinearLayout containerLayout =
                (LinearLayout) this.findViewById(R.id.contentAdLayout);
        // The ad container is looked up by id and passed to AdLoader, which fills it.
        AdLoader.loadAd(this, containerLayout);
    }

    @Override
    public void onDelayedAdLoad()
    {
        // Loads an ad into the same container again when a delayed load is signalled.
        super.onDelayedAdLoad();
        LinearLayout containerLayout =
                (LinearLayout) this.findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, containerLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The detail activity is found by class name at run time; if the class is not present, the tap
     * is ignored.
     */
    @Override
    public void openPhotoDetail(int position)
    {
        try
        {
            Class gallery = Class.forName("com.mivorio.dev703272.app752110.Gallery130432_Content");
            Intent intent = new Intent(this, gallery);
            // CLEAR_TOP reuses an existing detail activity in the task instead of stacking
            // another, and index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityNavigator.start(this, intent);
        }
        catch (ClassNotFoundException e) {}

    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the toolbar's up navigation is offered depends on the shared checker's answer
        // for the "material" feature.
        return reachabilityChecker.isEnabled(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected void onStart() {

        // The activity is about to become visible.
        super.onStart();
    }

    @Override
    protected void onResume() {

        // The activity has become visible (it is now "resumed").
        super.onResume();
    }

    @Override
    protected void setContentView() {

        // Called by the base activity to set the grid layout that onCreate later searches for
        // R.id.recycler.
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onPause() {

        // Another activity is taking focus (this activity is about to be "paused").
        super.onPause();
    }

    @Override
    protected void onStop() {

        // The activity is no longer visible (it is now "stopped")
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {

        // The activity is about to be destroyed.
        super.onDestroy();
        // Matches the registration in onCreate; a receiver left registered past onDestroy leaks
        // the activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names of the parent activities, taken from a string array resource and used by the base
        // class.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery130432_activity_title);

    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper write permission, is handled here; other codes go to the
        // superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // The position saved before the request still applies, because the menu
                    // handler stored it and nothing else changes it.
                    setAsWallpaper(pendingPosition);

                }

                break;
            }

            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
