/*
 * Shows a swipeable pager of this gallery's asset photos. Each photo gets a caption toggle, a
 * share action and a set-as-wallpaper action. The pager adapter makes one PhotoViewerFragment per
 * entry of the gallery's parallel photo, title and caption arrays, and keeps weak references so
 * the caption toggle can reach every live page. Sharing serves the asset through a content
 * provider. For the wallpaper, the storage permission is checked first, then the photo is copied
 * to Pictures and registered in MediaStore, and a "set as" chooser is offered, with fallbacks. A
 * broadcast receiver shows a success toast only after a wallpaper set here.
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
import android.support.v7.app.AlertDialog;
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
 * Photo viewer of gallery 130732: swipes through the photos, with captions, share and
 * set-as-wallpaper, like the viewers of the other galleries.
 */
public class Gallery130732_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static and shared by every instance. isParentReachable reads the "material" flag through it.
	 */
	private static MivorioActivity.FeatureChecker materialHelper=new MivorioActivity.FeatureChecker();
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Always 2 when a request is made. It must match the case in onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	private boolean useIntentIndex=true;
	/**
	 * Read once, when the activity is created. When false, the menu item and the context entry are
	 * left out, and setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled=!WallpaperSupport.isDisabled();
	private boolean shareEnabled=true;
	/**
	 * Also decides whether the captions menu item exists at all, and is the starting state when
	 * nothing was saved.
	 */
	private boolean captionsDefault=true;
	private boolean captionsVisible=captionsDefault;
	/**
	 * Set by setWallpaperFromAsset and cleared by the receiver, or by that method when it fails.
	 */
	private boolean wallpaperPending=false;
	private final BroadcastReceiver wallpaperReceiver=new WallpaperReceiver();
	/**
	 * Set in onCreate before the adapter exists, so every fragment made by getItem receives the
	 * shared cache.
	 */
	private ImageCache imageCache=null;

	/**
	 * Keeps a weak reference per position, so the captions toggle reaches the live pages without
	 * keeping destroyed ones alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position. Destroyed pages keep their entry with a cleared reference, so
		 * readers must allow for ref.get() returning null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs=new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			// The array is read again on every call, and refreshFragment and the captions loop use
			// this as their bound.
			return getResources().getStringArray(R.array.Gallery130732_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res=getResources();
			String[] photoFiles=res.getStringArray(R.array.Gallery130732_photo_files);
			String[] titles=res.getStringArray(R.array.Gallery130732_photo_titles);
			String[] captions=res.getStringArray(R.array.Gallery130732_photo_captions);
			// The three arrays are read as parallel arrays at the same index. captionsVisible is
			// captured when the page is created, so a page rebuilt later picks up the current
			// toggle state.
			return PhotoViewerFragment.newInstance("Gallery130732/gallery_752110_703272_130732/"+photoFiles[position], titles[position], captions[position], captionsVisible, imageCache);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already held for this position, or builds one
			// through getItem.
			Object fragment=super.instantiateItem(container, position);
			WeakReference<Fragment> ref=fragmentRefs.get(position);
			if(ref!=null){
				// Clearing the old reference before replacing it keeps at most one live reference
				// per position.
				ref.clear();
			}
			fragmentRefs.put(position, new WeakReference<Fragment>((Fragment)fragment));
			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// Only the reference is cleared. The map entry stays, so its size grows to the highest
			// position visited.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref=fragmentRefs.get(position);
			if(ref!=null){
				ref.clear();
			}
		}
	}

	private final class WallpaperReceiver extends BroadcastReceiver{
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only a wallpaper set from this screen shows the toast, and only once.
			if(wallpaperPending){
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending=false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery130732_activity_title);
		// A saved state without the key counts as captions shown.
		captionsVisible=savedInstanceState!=null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
		imageCache=ImageCache.getInstance(this);
		// Unregistered in onDestroy.
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
		pagerAdapter=new PhotoPagerAdapter(getSupportFragmentManager());
		pager=(PhotoViewPager)findViewById(R.id.pager);
		// 16dp is converted to pixels for the current screen; at a density of 2.0 it gives a
		// margin of 32 px.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if(useIntentIndex){
			Bundle extras=getIntent().getExtras();
			// Missing extras and a missing key both give -1.
			int index=extras!=null ? extras.getInt("index_position", -1) : -1;
			// -1 leaves the pager on its first page.
			if(index!=-1){
				pager.setCurrentItem(index, false);
			}
		}
		// Passes the content ad slot to AdLoader.
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPosition.CONTENT);
	}

	@Override
	public void onDelayedAdLoad(){
		super.onDelayedAdLoad();
		// Runs from the runnable posted by MivorioActivity.onCreate, so the content ad slot is
		// requested once more after onCreate has returned.
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPosition.CONTENT);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("CaptionState", captionsVisible);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The caption state is read before the superclass restores the rest of the state.
		captionsVisible=savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Both pages that can be on screen follow the caption state.
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position+1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting a page clears the pager's currentView field.
		pager.currentView=null;
		refreshFragment(position, captionsVisible, false);
	}

	/**
	 * Positions outside the pages are skipped, so position + 1 may be passed on the last page.
	 */
	private void refreshFragment(int position, boolean visible, boolean animate){
		if(position>=0 && position<pagerAdapter.getCount()){
			((PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position)).setCaptionVisible(visible, animate);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		// Removing the item here means onOptionsItemSelected never receives R.id.captions when
		// captions are off by default.
		if(!captionsDefault){
			menu.removeItem(R.id.captions);
		}
		if(!wallpaperEnabled){
			menu.removeItem(R.id.set_as_wallpaper);
		}
		if(shareEnabled){
			// Share is added in code, not from the menu resource, and always shows as an action
			// button with its icon.
			MenuItem shareItem=menu.add(0, R.id.share, 0, R.string.options_menu_share);
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.captions:
				// The current page fades, the other live pages change at once.
				captionsVisible=!captionsVisible;
				int current=pager.getCurrentItem();
				refreshFragment(current, captionsVisible, true);
				// Pages that were destroyed are skipped through their null reference. They get the
				// new state from captionsVisible in getItem when they are made again.
				for(int i=0; i<pagerAdapter.getCount(); i++){
					WeakReference<Fragment> ref=pagerAdapter.fragmentRefs.get(i);
					PhotoViewerFragment fragment=ref!=null ? (PhotoViewerFragment)ref.get() : null;
					if(i!=current && fragment!=null){
						fragment.setCaptionVisible(captionsVisible, false);
					}
				}
				return true;
			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
			case R.id.set_as_wallpaper:
				checkPermissionAndSetWallpaper();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Group 1 is wallpaper and group 3 is share, as onContextItemSelected reads them.
		if(wallpaperEnabled){
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if(shareEnabled){
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The context menu always acts on the page showing now, not on the view that was
		// long-pressed.
		int position=pager.getCurrentItem();
		switch (item.getGroupId()) {
			case 1:
				if(wallpaperEnabled){
					checkPermissionAndSetWallpaper();
				}
				return true;
			// onCreateContextMenu never adds an item in group 2; such an item is consumed with no
			// action.
			case 2:
				return true;
			case 3:
				if(shareEnabled){
					Intent shareIntent=createShareIntent(position);
					// The intent is null when sharing is off or the page has no photo path.
					if(shareIntent!=null){
						startActivity(shareIntent);
					}
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	private void checkPermissionAndSetWallpaper(){
		// Must match case 2 in onRequestPermissionsResult.
		permissionRequestCode=2;
		// With the permission already granted the wallpaper is set at once. Otherwise the method
		// only asks for it, and the result continues in onRequestPermissionsResult.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// Cancel also reaches this listener and does nothing, so the wallpaper is
						// not set.
						if(which==DialogInterface.BUTTON_POSITIVE){
							ActivityCompat.requestPermissions(Gallery130732_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				};
				new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
			}else{
				// Without a rationale to show, the system permission dialog is opened directly.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			}
			return;
		}
		setAsWallpaper(pager.getCurrentItem());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// An empty result array, as when the request is cancelled, counts as a denial. The
				// photo used is the one showing when the result arrives.
				if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The asset path of a page, or "" for a position outside photo_files.
	 */
	private String getPhotoPath(int position){
		String[] photoFiles=getResources().getStringArray(R.array.Gallery130732_photo_files);
		// An empty entry in photo_files is treated like a position outside the array.
		if(position>=0 && position<photoFiles.length && !photoFiles[position].equals("")){
			return "Gallery130732/gallery_752110_703272_130732/"+photoFiles[position];
		}
		return "";
	}

	private Intent createShareIntent(int position){
		String photoPath=getPhotoPath(position);
		// getPhotoPath returns its literal "" for a missing photo, which is what this comparison
		// detects.
		if(!shareEnabled || photoPath==""){
			return null;
		}
		// The provider serves the asset itself, so nothing is copied for sharing.
		Intent shareIntent=new Intent(Intent.ACTION_SEND);
		// The MIME type is fixed to JPEG whatever the file's extension.
		shareIntent.setType("image/jpeg");
		// The URI is the provider authority followed by the full asset path. For example, an entry
		// "a.jpg" becomes the authority plus "/Gallery130732/gallery_752110_703272_130732/a.jpg".
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev703272.app752110.provider.FileAssetProvider/"+photoPath));
		return Intent.createChooser(shareIntent, getString(R.string.share_using));
	}

	/**
	 * Copies the photo to Pictures as wallpaper.jpg (numbered when taken) and offers its MediaStore
	 * row to a "set as" chooser. With no app for that: the system picker, else the asset goes
	 * straight to WallpaperManager.
	 */
	private void setAsWallpaper(int position){
		String photoPath=getPhotoPath(position);
		if(!wallpaperEnabled || photoPath==""){
			return;
		}
		// Below Gingerbread, and when WallpaperHelper wants no chooser, the asset is streamed to
		// WallpaperManager with no copy.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()){
			setWallpaperFromAsset(photoPath);
			return;
		}
		// The export always returns a URI, even when the copy failed and was deleted, so
		// copy.exists() below tells success apart.
		File copy=new File(exportPhotoToPictures(position).getPath());
		String filePath=copy.getAbsolutePath();
		Uri uri=null;
		// Looks up an existing MediaStore row by file path before inserting, so exporting the same
		// file again reuses its row.
		Cursor cursor=getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA+"=? ", new String[]{filePath}, null);
		if(cursor!=null && cursor.moveToFirst()){
			// The row's _ID is appended to the images URI. An id of 42 gives the external images
			// URI followed by "/42".
			uri=Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
		}else if(copy.exists()){
			ContentValues values=new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			uri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if(cursor!=null){
			cursor.close();
		}
		if(uri==null){
			return;
		}
		Intent intent=new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("mimeType", "image/*");
		// Both read and write grants go to the app that is picked, so it can open the MediaStore
		// row.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Intent chooser=Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivityTitleForAnalytics();
		try {
			startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			if(WallpaperHelper.hasFallback()){
				WallpaperHelper.runFallback(this);
			}else{
				setWallpaperFromAsset(photoPath);
			}
		}
	}

	/**
	 * The success toast is not shown here; it comes from the WALLPAPER_CHANGED broadcast.
	 */
	private void setWallpaperFromAsset(String photoPath){
		InputStream inputStream=null;
		try {
			// Raised before setStream so the WALLPAPER_CHANGED broadcast shows the success toast.
			wallpaperPending=true;
			inputStream=getResources().getAssets().open(photoPath);
			WallpaperManager.getInstance(this).setStream(inputStream);
			getActivityTitleForAnalytics();
		} catch (IOException e) {
			wallpaperPending=false;
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		} finally {
			WallpaperHelper.closeQuietly(inputStream);
		}
	}

	private Uri exportPhotoToPictures(int position){
		String photoPath=getPhotoPath(position);
		// The file name is the last segment of the asset path, and ext keeps its dot; "a.jpg"
		// gives ".jpg".
		String filename=Uri.parse(photoPath).getLastPathSegment();
		String ext=filename.substring(filename.lastIndexOf("."));
		// A fixed subfolder of the public Pictures directory. mkdirs creates any missing parent
		// folders.
		File dir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Kichen Lighting Ideas");
		if(!dir.exists()){
			dir.mkdirs();
		}
		String name="wallpaper"+ext;
		// Finds the first free name. If wallpaper.jpg exists it tries wallpaper1.jpg, then
		// wallpaper2.jpg, and so on, so earlier exports are never overwritten.
		for(int counter=1; new File(dir, name).exists(); counter++){
			name="wallpaper"+counter+ext;
		}
		Uri uri=Uri.parse("file://"+dir.getAbsolutePath()+File.separator+name);
		try {
			copyAssetToFile(getResources().getAssets().openFd(photoPath), new File(uri.getPath()));
			// The scan broadcast lets the media scanner index the new file, so it appears in
			// gallery apps.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (IOException e) {
			e.printStackTrace();
			// A partial copy is removed, so the caller finds no file to offer.
			new File(uri.getPath()).delete();
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
		return uri;
	}

	private static void copyAssetToFile(AssetFileDescriptor assetFd, File outputFile) throws IOException{
		InputStream inputStream=new BufferedInputStream(assetFd.createInputStream());
		try {
			OutputStream outputStream=new BufferedOutputStream(new FileOutputStream(outputFile));
			try {
				// Copies in 8 KB chunks until read returns -1 at the end of the asset.
				byte[] buffer=new byte[8192];
				for(int readCount; (readCount=inputStream.read(buffer))!=-1;){
					outputStream.write(buffer, 0, readCount);
				}
			} finally {
				// The nested finally blocks close the output before the input, and each is closed
				// even when the copy or the other close throws.
				outputStream.close();
			}
		} finally {
			inputStream.close();
		}
	}

	@Override
	protected String getActivityTitleForAnalytics(){
		return getString(R.string.Gallery130732_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Unpinned detail styles become their pinned counterparts.
		int id=super.getDetailOverridesResId();
		// Only the two unpinned styles are mapped. Any other style from the superclass is returned
		// unchanged.
		if(id==R.style.DetailOverrides_UnpinnedWithBackgroundImage){
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		if(id==R.style.DetailOverrides_UnpinnedNoImage){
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
		// Gives the root dashboard's class list as this screen's parents.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable(){
		// The Up arrow is shown only when a "material" bool resource exists and is true.
		return materialHelper.isEnabled(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled(){
		return true;
	}

	@Override
	protected void setContentView(){
		// Called by MivorioActivity.onCreate before the app bar is inserted, so photo_main's root
		// must be able to take it as its first child.
		setContentView(R.layout.photo_main);
	}
}
