/*
 * Shows a swipeable pager of photos built from three parallel string arrays (asset file names,
 * titles and captions), and lets the user toggle captions, share the current photo, or set it as
 * wallpaper. PhotoPagerAdapter creates one PhotoViewerFragment per file entry, prefixing each name
 * with a fixed asset folder, and keeps weak references so a caption toggle can reach fragments
 * that are still alive. Setting a wallpaper first checks the storage permission, then copies the
 * asset into the public Pictures directory, registers it with MediaStore and offers an
 * ACTION_ATTACH_DATA chooser, with direct WallpaperManager fallbacks. A receiver registered in
 * onCreate and removed in onDestroy shows a toast only while wallpaperPending is set, and caption
 * visibility survives recreation under the "CaptionState" key.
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

public class Gallery130432_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared by all instances and read only by isParentReachable, which asks it whether the
     * "material" feature is enabled for this activity.
     */
    private static final MivorioActivity.FeatureChecker themeChecker;
    /**
     * Caption state used when no saved state exists; when false, onCreateOptionsMenu also removes
     * the captions toggle item.
     */
    private boolean captionsDefault;
    /**
     * Current caption state; every fragment built or refreshed receives it, and it is saved and
     * restored under "CaptionState".
     */
    private boolean captionsVisible;
    int currentIndex;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * When true, onCreate jumps the pager to the "index_position" intent extra.
     */
    private boolean restorePosition;
    /**
     * Gates the share entries in both the options menu and the context menu, and createShareIntent
     * returns null when it is false.
     */
    private boolean shareEnabled;
    /**
     * Set to 2 just before permission is requested; onRequestPermissionsResult recognises the
     * wallpaper request by the literal 2, so both must stay equal.
     */
    private int storagePermissionRequestCode;
    /**
     * Keep track of whether or not the wallpaper set operation is supported and enabled
     */
    private boolean wallpaperEnabled;
    /**
     * Allows us to get a callback to the user upon successfully setting the wallpaper
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set to true just before a direct WallpaperManager.setStream and cleared on failure or by the
     * receiver after its toast, so only wallpaper changes started here produce the success
     * message.
     */
    private boolean wallpaperPending;
    /**
     * Null until onCreate fetches the shared instance; getItem passes it to every fragment, so no
     * page may be built before onCreate assigns it.
     */
    private ImageCache imageCache;

    static {
        themeChecker = new MivorioActivity.FeatureChecker();
    }

    /**
     * Handles pager events, allowing us to then call back to the fragments to update/refresh data
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a page position to the fragment last instantiated there; entries are cleared but
         * never removed, so a lookup can yield no reference, or a reference whose get() returns
         * null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            WeakReference<Fragment> ref;
            super.destroyItem(container, position, object);
            ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count comes from the file array alone, so the titles and captions arrays
            // must be at least as long; getItem indexes all three with the same position.
            return Gallery130432_Content.this.getResources().getStringArray(R.array.Gallery130432_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources;
            String[] photoPaths, photoTitles, photoCaptions;

            resources = Gallery130432_Content.this.getResources();

            if (resources != null) {
                photoPaths = resources.getStringArray(R.array.Gallery130432_photo_files);
                photoTitles = resources.getStringArray(R.array.Gallery130432_photo_titles);
                photoCaptions = resources.getStringArray(R.array.Gallery130432_photo_captions);

                if (photoPaths != null && photoTitles != null && photoCaptions != null) {
                    return PhotoViewerFragment.newInstance("Gallery130432/gallery_752110_703272_130432/" + photoPaths[position],
                            photoTitles[position], photoCaptions[position], Gallery130432_Content.this.captionsVisible, Gallery130432_Content.this.imageCache);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment fragment;
            WeakReference<Fragment> ref;
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                fragment = (PhotoViewerFragment) item;
                ref = this.fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    /**
     * For detecting when the wallpaper is set and show a 'wallpaper set' Toast if needed
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery130432_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery130432_Content.this.wallpaperPending = false;
            }
        }
    }

    public Gallery130432_Content() {
        super();
        this.currentIndex = -1;
        this.restorePosition = true;
        // Wallpaper support is fixed at construction from WallpaperSupport, and the menus and
        // context handlers read this flag afterwards.
        this.wallpaperEnabled = !WallpaperSupport.isDisabled();
        this.shareEnabled = true;
        this.captionsDefault = true;
        this.wallpaperReceiver = new WallpaperSetReceiver();
        this.wallpaperPending = false;
        this.captionsVisible = this.captionsDefault;
        this.imageCache = null;
    }

    /**
     * Copies the asset in 8192-byte chunks until read returns -1, then closes both streams. On an
     * error, both streams are closed and the first exception is rethrown; if closing fails on that
     * path, the close error is thrown instead.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            try {
                byte[] buffer = new byte[8192];
                in = new BufferedInputStream(fd.createInputStream());
                out = new BufferedOutputStream(new FileOutputStream(destFile));
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } catch (Throwable th) {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
            throw th;
        }
        try {
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Copies an asset to the device's common pictures dir
     */
    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        String asset = getPhotoPath(position);
        if ("".equals(asset)) {
            return null;
        }
        Uri assetUri = Uri.parse(asset);
        if (assetUri == null) {
            return null;
        }
        String filename = assetUri.getLastPathSegment();
        String extension = filename.substring(filename.lastIndexOf("."));
        if (isWallpaper) {
            if (filename != null && !"".equals(filename)) {
                extension = filename.substring(filename.lastIndexOf("."));
                filename = "wallpaper";
            } else {
                filename = "wallpaper";
                extension = ".jpg";
            }
        } else if (filename == null || "".equals(filename)) {
            filename = "image";
            extension = ".jpg";
        }
        File saveDir;
        // getExternalStoragePublicDirectory exists only from API 8, so older releases build the
        // Pictures path by hand. Both branches end in the same named subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kichen Lighting Ideas");
        } else {
            saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kichen Lighting Ideas");
        }
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        String saveDirPath = saveDir.getAbsolutePath();
        if (saveDirPath != null) {
            saveDirPath = uniqueFileUri(saveDirPath, filename, extension);
        }
        Uri result = null;
        File saveFile = null;
        if (saveDirPath != null) {
            result = Uri.parse(saveDirPath);
            if (result != null) {
                saveFile = new File(result.getPath());
            }
        }
        if (saveFile != null) {
            try {
                AssetFileDescriptor fd = getResources().getAssets().openFd(asset);
                copyAssetToFile(fd, saveFile);
                // Asks the media scanner to index the new file so it appears in galleries;
                // setAsWallpaper then looks it up in MediaStore by path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed, so the caller finds no file to offer.
                saveFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }

    /**
     * Provides a unique file URI given a directory, filename, and extension
     */
    private static String uniqueFileUri(String dir, String filename, String extension) {
        int counter = 0;
        String newName = filename + extension;
        File newFile = new File(dir, newName);
        while (newFile.exists()) {
            counter++;
            newName = filename + counter + extension;
            newFile = new File(dir, newName);
        }
        return "file://" + dir + File.separator + newName;
    }

    /**
     * Requests the storage permission if needed, then sets the current photo as wallpaper.
     */
    private void checkPermissionAndSetWallpaper() {
        storagePermissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button requests the permission; any other
                            // button just closes the dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery130432_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        Gallery130432_Content.this.storagePermissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setAsWallpaper(this.pager.getCurrentItem());
    }

    /**
     * Uses the adapter's instantiateItem as a lookup: it returns the live fragment for the
     * position or builds one through getItem. Positions outside 0..count-1 are ignored, which
     * covers position+1 while the last page is scrolled.
     */
    private void updateFragmentAt(int position, boolean withTitle, boolean withAnimation) {
        PhotoViewerFragment fragment;

        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);

            if (fragment != null) {
                fragment.setCaptionVisible(withTitle, withAnimation);
            }
        }
    }

    /**
     * Builds an image/jpeg ACTION_SEND whose stream is a content URI made of the app's
     * FileAssetProvider authority and the asset path, then wraps it in a chooser. Returns null
     * when sharing is off or the position has no photo.
     */
    private Intent createShareIntent(int position) {
        if (this.shareEnabled) {
            Intent shareIntent = null;
            if (this.shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(position);
                // getPhotoPath returns the same interned "" literal for a missing photo, so this
                // identity test matches that case.
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev703272.app752110.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns the asset-relative path for the position, or "" when the position is out of range or
     * its array entry is empty.
     */
    private String getPhotoPath(int position) {
        String[] photoPaths;

        photoPaths = this.getResources().getStringArray(R.array.Gallery130432_photo_files);

        if (position >= 0 && position < photoPaths.length) {
            if (!photoPaths[position].equals("")) {
                return "Gallery130432/gallery_752110_703272_130432/" + photoPaths[position];
            }
        }

        return "";
    }

    /**
     * Takes one of three routes. Before Gingerbread without a chooser, it streams the asset
     * straight into WallpaperManager. Otherwise it copies the asset to Pictures, finds or creates
     * its MediaStore row, and launches a "set as" chooser. If no activity can handle that chooser,
     * it runs the WallpaperHelper fallback or streams the asset directly.
     */
    private void setAsWallpaper(int position) {
        Uri wallpaperFileUri;
        Uri wallpaperContentUri;
        File tempFile;
        Cursor cursor;
        String filePath;
        String photoPath;
        InputStream assetStream = null;

        if (!this.wallpaperEnabled) {
            return;
        }
        /* Set the wallpaper directly from the asset when the chooser can't be used */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
            photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // Set before setStream, so the broadcast that setStream triggers finds the
                    // flag raised and shows the success toast.
                    this.wallpaperPending = true;
                    assetStream = this.getResources().getAssets().open(photoPath);
                    WallpaperManager.getInstance(this).setStream(assetStream);
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } finally {
                    WallpaperHelper.closeQuietly(assetStream);
                }
            }
            return;
        }
        photoPath = getPhotoPath(position);
        if (photoPath != "") {
            // wallpaperEnabled is always true here because of the early return above, so the copy
            // is named "wallpaper" plus the asset's extension.
            wallpaperFileUri = this.copyAssetToPictures(position, this.wallpaperEnabled);
            tempFile = new File(wallpaperFileUri.getPath());
            filePath = tempFile.getAbsolutePath();
            // Looks up an existing MediaStore row whose _data column equals the copied file's
            // absolute path; a copy that was already scanned is reused this way instead of being
            // inserted a second time.
            cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{filePath}, null);
            wallpaperContentUri = null;
            if (cursor != null && cursor.moveToFirst()) {
                // The row's _ID is appended to EXTERNAL_CONTENT_URI to form the content URI passed
                // to the chooser.
                wallpaperContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
            } else if (tempFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                wallpaperContentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            // With no content URI there is nothing to hand to the chooser, so the request ends
            // without a message.
            if (wallpaperContentUri == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(wallpaperContentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Read and write grants let whichever app the user picks open the MediaStore image.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();

            try {
                this.startActivity(chooserIntent);
                return;
            } catch (ActivityNotFoundException e) {
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.runFallback(this);
                } else {
                    try {
                        if (photoPath != "") {
                            // Raised for the same reason as in the pre-Gingerbread branch, so the
                            // receiver reports a successful setStream.
                            this.wallpaperPending = true;
                            assetStream = this.getResources().getAssets().open(photoPath);
                            WallpaperManager.getInstance(this).setStream(assetStream);
                            getActivityTitleForAnalytics();
                        }
                    } catch (IOException ioe2) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } catch (NullPointerException npe) {
                        // ignored
                    } finally {
                        WallpaperHelper.closeQuietly(assetStream);
                    }
                }
                return;
            }
        }
    }


    @Override
    public final void onPageScrollStateChanged(int position) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, both the page being left and the page coming in are visible, so both get
        // the current caption state, without animation.
        updateFragmentAt(position, this.captionsVisible, false);
        updateFragmentAt(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's currentView reference before refreshing the newly selected page.
        this.pager.currentView = null;
        updateFragmentAt(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery130432_activity_title);
    }


    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();

        switch (resId) {
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
                break;
            case R.style.DetailOverrides_UnpinnedNoImage:
                resId = R.style.DetailOverrides_PinnedNoImage;
                break;
        }

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names are read from a resource array rather than hard-coded.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return themeChecker.isEnabled(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent i;

        final int position = this.pager.getCurrentItem();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (this.wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    return true;
                }

                case 2: {
                    return true;
                }

                case 3: {
                    if (this.shareEnabled) {
                        i = createShareIntent(position);
                        if (i != null) {
                            this.startActivity(i);
                        }
                    }
                    return true;
                }

                default: {
                    return super.onContextItemSelected(item);
                }
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter filter;
        Bundle extras;
        int index;

        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery130432_activity_title);

        /* Get the caption state or set to the default if not found */
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }

        // Must be assigned before setAdapter, since the first pages are built from getItem, which
        // passes this cache.
        this.imageCache = ImageCache.getInstance(this);

        /* Register for wallpaper changes so that we can show 'set wallpaper' message */
        filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering here keeps the receiver active
        // for the activity's whole life.
        this.registerReceiver(this.wallpaperReceiver, filter);

        /* Set up the ViewPager with the slide adapter */
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // The 16 dp gap between pages is converted to pixels for the current screen; at density
        // 2.0 this gives 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f,
                this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);

        /* Start at the position passed in the intent extras */
        if (this.restorePosition) {
            extras = this.getIntent().getExtras();
            index = -1;
            if (extras != null) {
                // -1 means no starting page was supplied, and the pager then stays on page 0.
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPosition.TOP);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem shareMenuItem;

        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPosition.TOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;

        switch (item.getItemId()) {
            case R.id.captions: {
                this.captionsVisible = !this.captionsVisible;

                final int position = this.pager.getCurrentItem();
                updateFragmentAt(position, this.captionsVisible, true);

                /* Update all the other fragments without animation */
                for (int j = 0; j < this.pagerAdapter.getCount(); j++) {
                    Fragment cached = null;
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(j);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (j != position && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }

                return true;
            }

            case R.id.share: {
                this.startActivity(createShareIntent(this.pager.getCurrentItem()));
                return true;
            }

            case R.id.set_as_wallpaper: {
                this.checkPermissionAndSetWallpaper();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", this.captionsVisible);
        }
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
        setContentView(R.layout.photo_main);
    }
}
