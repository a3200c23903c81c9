/*
 * Shows a swipeable pager of photos stored as app assets, one fragment per entry in a resource
 * string array, each with a title and a caption. A shared captionsVisible flag is read when pages
 * are built and pushed to live pages on scroll, on selection and on a menu toggle. The flag is
 * kept across recreation through the saved-instance bundle. The options and context menus can
 * share the current photo through a content URI, or set it as wallpaper once storage write
 * permission is granted. Wallpaper is set either by streaming the asset straight to
 * WallpaperManager, or by copying it into public Pictures storage and offering it to other apps
 * through a chooser.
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
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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

public class Gallery130726_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoViewPager pager;
	PhotoPagerAdapter adapter;
	int currentIndex = -1;

	private static FeatureChecker navigationHelper = new FeatureChecker();
		
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}	
	
	protected boolean isDetailActivity()
	{
		return true;
	}
	
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	/**
	 * Asks the shared static FeatureChecker whether the "material" feature is on for this
	 * activity; that answer decides whether parent navigation is offered.
	 */
	protected boolean isParentReachable()
	{
		return navigationHelper.isEnabled(this, "material");
	}
	
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * Shows the success toast only while wallpaperPending is set, and only the direct
	 * WallpaperManager paths set it. Wallpaper changes from the chooser path or from other apps
	 * pass silently. Clearing the flag limits each request to one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra instead of the
	 * first page.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Evaluated once, when the activity instance is constructed; it gates the wallpaper menu item,
	 * the context item and setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	private boolean shareEnabled = true;
	/**
	 * Starting caption state when there is no saved state; when false, the captions menu item is
	 * also removed.
	 */
	private boolean captionsDefault = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on IOException or by
	 * WallpaperReceiver.
	 */
	private boolean wallpaperPending = false;
	private boolean captionsVisible = captionsDefault;

	/**
	 * Obtained in onCreate and handed to every PhotoViewerFragment that getItem builds.
	 */
	private ImageCache imageCache = null;

	/**
	 * Maps the two unpinned detail styles to their pinned counterparts and passes any other style
	 * through unchanged; for example, UnpinnedNoImage from super becomes PinnedNoImage.
	 */
	protected int getDetailOverridesResId()
	{
		int detailStyle = super.getDetailOverridesResId();
		if (detailStyle ==  R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		if (detailStyle ==  R.style.DetailOverrides_UnpinnedNoImage)
			return R.style.DetailOverrides_PinnedNoImage;
		return detailStyle;
	}
	
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery130726_activity_title);
	}

	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery130726_activity_title);
		
		// A saved bundle without the key gives true, not captionsDefault; onRestoreInstanceState
		// reads the same key again later.
		captionsVisible = (savedInstanceState != null) ? 
				savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
		imageCache = ImageCache.getInstance(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with unregisterReceiver in onDestroy, or the receiver outlives the
		// activity.
		registerReceiver(wallpaperReceiver, filter);
		
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; at a density of 2.0 that is 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, getResources().getDisplayMetrics()));
		pager.setAdapter(adapter);
		// The listener is attached before the jump below, so page events from that jump reach this
		// activity.
		pager.setOnPageChangeListener(this);

		int indexPosition = -1;
		if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			if (extras != null)
				indexPosition = extras.getInt("index_position", -1);

			// -1 means there were no extras or the extra was absent, and the pager then stays on
			// its first page.
			if (indexPosition != -1)
				pager.setCurrentItem(indexPosition, false);
		}
		
		// onDelayedAdLoad calls this again, reloading the banner into the same layout.
		loadAdBanner();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Ignores positions outside the adapter, so with 10 photos a request for position 10 does
	 * nothing. instantiateItem returns the page's fragment, and the adapter override also records
	 * it in fragmentRefs.
	 */
	private void refreshFragment(int position, boolean showCaptions, boolean animate) {
		if (position < 0 || position >= adapter.getCount())
			return;
		PhotoViewerFragment f = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
		if (f != null)
			f.setCaptionVisible(showCaptions, animate);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Keeps both the outgoing page and the incoming page in step with the current caption state
	 * while a swipe is in progress.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refreshes position and the page after it. A position + 1 past the end is dropped by
		// refreshFragment.
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position)
	{
		// Clears the pager's cached current view before the newly selected page is brought in line
		// with captionsVisible.
		pager.currentView = null;
		refreshFragment(position, captionsVisible, false);
	}
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Position-to-fragment references that the captions toggle uses to reach pages already
		 * built. They are weak, so the map never keeps a destroyed fragment alive.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs;
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			
			fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		/**
		 * The files, titles and captions arrays are indexed in parallel, so they must share length
		 * and order; getCount uses only the files array. Returns null if resources are
		 * unavailable.
		 */
		@Override
		public Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] photoArray = res.getStringArray(R.array.Gallery130726_photo_files);
				String[] titleArray = res.getStringArray(R.array.Gallery130726_photo_titles);
				String[] captionArray = res.getStringArray(R.array.Gallery130726_photo_captions);
				
				if (photoArray != null && titleArray != null && captionArray != null) {
					return PhotoViewerFragment.newInstance("Gallery130726/gallery_752110_703272_130726/" + photoArray[position],
							titleArray[position], captionArray[position], captionsVisible, imageCache);
				}
			}
			
			return null;
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.Gallery130726_photo_files).length;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Only the reference is cleared and the map entry is left in place, so the captions
			// loop sees get() return null and skips that page.
			WeakReference<Fragment> fref = fragmentRefs.get(position);
			if (fref != null) fref.clear();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns the existing fragment for the position or creates one through getItem;
			// any older reference for the position is cleared before the new one is stored.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment f = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> fref = fragmentRefs.get(position);
				if (fref != null) fref.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(f));
			}
			return fragment;
		}
	}
	
	/**
	 * The share item is added in code with R.id.share, so onOptionsItemSelected routes it just
	 * like the inflated items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsDefault)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		
		if (shareEnabled) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Setting the wallpaper goes through the permission check first, because the export
			// path writes to external storage.
			case R.id.set_as_wallpaper:
				checkStoragePermission();
				return true;
			case R.id.captions:
				// The current page animates the change and other cached pages switch at once. Pages
				// not yet created read captionsVisible in getItem.
				captionsVisible = !captionsVisible;
				int idx = pager.getCurrentItem();
				refreshFragment(idx, captionsVisible, true);
				for (int i = 0; i < adapter.getCount(); i++) {
					Fragment cached = null;
					WeakReference<Fragment> fref = adapter.fragmentRefs.get(i);
					if (fref != null)
						cached = fref.get();
					PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
					if (i != idx && fragment != null)
						fragment.setCaptionVisible(captionsVisible, false);
				}
				return true;
			case R.id.share:
				// Builds a share chooser for the page now on screen.
				Intent intent = createShareIntent(pager.getCurrentItem());
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);		
		}
	}
	
	/**
	 * The context items are told apart by group id (1 for wallpaper, 3 for share) while every item
	 * id is 0, so onContextItemSelected switches on the group.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}
	
	private int permissionRequestCode;

	private void checkStoragePermission()
	{
		// Request code 2 is the value onRequestPermissionsResult matches to resume the wallpaper
		// flow.
		permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// When a rationale is due, the explanation is shown first; only the positive button
			// issues the request, and cancel leaves the wallpaper unchanged.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener mClick = 
						new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery130726_Content.this,
										new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, mClick)
				.setNegativeButton(android.R.string.cancel, mClick)
				.create().show();
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			// Permission is already held, so the current page is applied right away.
			setAsWallpaper(pager.getCurrentItem());
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode) {
			case 2:
				// An empty grantResults (an interrupted request) is treated as a denial, and
				// nothing happens.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			default:
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	
	/**
	 * Returns "" for an out-of-range index or an empty array entry, which callers treat as no
	 * photo; otherwise returns the asset folder prefix plus the entry.
	 */
	private String getPhotoPath(int index)
	{
		String[] photoArray = getResources().getStringArray(R.array.Gallery130726_photo_files);

		if (index < 0 || index >= photoArray.length || photoArray[index].equals(""))
			return "";
		else
			return "Gallery130726/gallery_752110_703272_130726/" + photoArray[index];
	}
	
	/**
	 * Copies the asset for index into a folder under the public Pictures directory and has the
	 * media scanner index the copy. Returns null when the index has no photo. If the copy throws
	 * IOException, the partial copy is removed and the failure shown; the destination URI is still
	 * returned, but names no file.
	 */
	private Uri exportPhoto(int index, boolean asWallpaper)
	{
		String photoPath = getPhotoPath(index);
		
		if (photoPath == "")
			return null;

		Uri originalPhotoUri = Uri.parse(photoPath);
		if (originalPhotoUri == null)
			return null;
		
		String fileName = originalPhotoUri.getLastPathSegment();
		String ext = fileName.substring(fileName.lastIndexOf("."));
		String baseName;

		// A wallpaper copy is named "wallpaper" plus the original extension, so "beach.png" is
		// exported as "wallpaper.png".
		if (asWallpaper) {
			if (fileName != null && !"".equals(fileName)) {
				ext = fileName.substring(fileName.lastIndexOf("."));
				baseName = "wallpaper";
			} else {
				ext = ".jpg";
				baseName = "wallpaper";
			}
		} else {
			if (fileName == null || "".equals(fileName)) { 
				ext = ".jpg";
				baseName = "image";
			} else {
				baseName = fileName;
			}
		}
		
		// Get album storage directory
		File targetDir;
		
		// API 8 and above use the public Pictures directory; older devices build the same Pictures
		// path under the external storage root by hand.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			targetDir = new File (
					Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES) +
							java.io.File.separator +
							"Kichen Lighting Ideas");
		} else {
			targetDir = new File (Environment.getExternalStorageDirectory() +
					java.io.File.separator + "Pictures" + java.io.File.separator + "Kichen Lighting Ideas");
		}
		
		// If the folder cannot be made, opening the output in copyStream throws, and the catch
		// below removes the file and reports the failure.
		if (!targetDir.exists())
			targetDir.mkdirs();
		
		String uniqueFileName = targetDir.getAbsolutePath();
		if (uniqueFileName != null)
			uniqueFileName = uniqueFileUri(
					uniqueFileName, baseName, ext);
		
		Uri destUri = (uniqueFileName != null) ?
				Uri.parse(uniqueFileName) : null;
		File destFile = (destUri != null) ?
				new File(destUri.getPath()) : null;
		
		if (destFile != null) {
			try {
				// AssetManager.openFd works only for assets stored uncompressed; any other asset
				// throws an IOException that is handled below.
				copyStream(getResources().getAssets().openFd(photoPath), destFile);
				
				// The scan makes the copy visible to galleries and gives it the MediaStore row
				// that setAsWallpaper looks up by path.
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scanIntent.setData(destUri);
				sendBroadcast(scanIntent);
			} catch (IOException ex) {
				ex.printStackTrace();
				destFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}

		return destUri;
	}
	
	private static String uniqueFileUri(String dirName, String baseName, String ext) {
		String fileName = baseName + ext;
		File thisFile = new File(dirName, fileName);
		
		long i = 0;
		while (thisFile.exists()) {
			++i;
			fileName = baseName + Long.toString(i) + ext;
			thisFile = new File(dirName, fileName);
		}
		
		return "file://" + dirName + File.separator + fileName;
	}
	
	/**
	 * Copies the asset into dest through buffered streams, closing both in finally; any
	 * IOException is printed and rethrown so exportPhoto can delete the partial file.
	 */
	private static void copyStream(AssetFileDescriptor source, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			
			byte[] buffer = new byte[8192];
			// read returns -1 at end of stream, and each pass writes only the len bytes just read,
			// so a short final chunk is copied exactly.
			for (int len; (len = in.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	/**
	 * Below API 9, without the chooser, the asset is streamed straight into WallpaperManager and
	 * the receiver toasts on success. Otherwise the photo is exported, resolved to a MediaStore
	 * content URI and offered through an ACTION_ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(int index)
	{
		if (wallpaperEnabled) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
				String photoPath = getPhotoPath(index);
				
				if (photoPath != "") {
					InputStream photoStream = null;
					try {
						wallpaperPending = true;
						photoStream = getResources().getAssets().open(photoPath);
						
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(photoStream);

						getActivityTitleForAnalytics();
					} catch (IOException ex) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					} finally {
						WallpaperHelper.closeQuietly(photoStream);
					}
				}
			} else if (wallpaperEnabled) {
				String originalPhotoPath = getPhotoPath(index);
				if (originalPhotoPath == "")
					return;
				Uri photoUri = exportPhoto(index, wallpaperEnabled);
				File photoFile = new File(photoUri.getPath());
				String photoPath = photoFile.getAbsolutePath();

				// Looks up the exported file's MediaStore row by its path; if found, the id is
				// appended, so id 42 gives EXTERNAL_CONTENT_URI/42.
				Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
						new String[] { Media._ID },
						Media.DATA + "=? ",
						new String[] { photoPath }, null);
			
				if (cursor != null && cursor.moveToFirst()) {
					int photoId = cursor.getInt(cursor.getColumnIndex(Media._ID));
					photoUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, "" + photoId);
				}

				else if (photoFile.exists()) {
					// The scan may not have created a row yet, so one is inserted for the existing
					// file and the returned URI is used.
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, photoPath);
					photoUri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
				}

				else {
					// Neither a row nor a file exists, so nothing is offered.
					photoUri = null;
				}
				if (cursor != null) {
					cursor.close();
				}
				
				if (photoUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(photoUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the app picked in the chooser open the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// No app can handle the chooser, so the helper's fallback runs if it has
						// one; otherwise the asset is streamed into WallpaperManager as on the
						// older-device path.
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.runFallback(this);
						} else {
							try {
								if (originalPhotoPath != "") {
									InputStream photoStream = null;
									try {
										wallpaperPending = true;
										photoStream = getResources().getAssets().open(originalPhotoPath);

										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										wallpaperManager.setStream(photoStream);

										getActivityTitleForAnalytics();
									} catch (IOException ex) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} finally {
										WallpaperHelper.closeQuietly(photoStream);
									}
								}
							} catch (NullPointerException ex) {

							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when sharing is off or the index has no photo. Otherwise the asset path is
	 * appended to the app's file provider authority, so the receiving app reads the photo through
	 * that provider, and the intent is wrapped in a chooser.
	 */
	private Intent createShareIntent(int index)
	{
		if (!shareEnabled)
			return null;

		Intent intent = null;

		if (shareEnabled) {
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/jpeg");

			String photoPath = getPhotoPath(index);
			if (photoPath != "") {
				Uri photoUri = Uri.parse("content://com.mivorio.dev703272.app752110.provider.FileAssetProvider/" + photoPath);
				intent.putExtra(Intent.EXTRA_STREAM, photoUri);
			} else {
				intent = null;
			}
		}

		if (intent != null)
			return Intent.createChooser(intent, getString(R.string.share_using));

		return null;
	}

	public boolean onContextItemSelected(MenuItem item)
	{
		// Every action here works on the page shown now rather than on the view that opened the
		// menu.
		int index = pager.getCurrentItem();
		if (index != -1) {
			Intent intent;
			
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled)
						checkStoragePermission();
					return true;
				// Group 2 is consumed without any action.
				case 2:
					return true;
				case 3:
					if (shareEnabled) {
						intent = createShareIntent(pager.getCurrentItem());
						if (intent != null)
							startActivity(intent);
					}
					return true;
			}
		}
		
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Stores the caption state under "CaptionState", the key onCreate and onRestoreInstanceState
	 * read back.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Repeats the onCreate restore; a bundle without the key turns captions on.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onStart()
	{
		super.onStart();
	}

	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Reloads the content banner once the base class signals that its delayed ad load is due.
	 */
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		loadAdBanner();
	}

	private void loadAdBanner() {
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), 
				AdPosition.CONTENT);
	}
}
