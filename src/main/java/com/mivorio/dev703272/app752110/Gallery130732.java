/*
 * Shows a grid of photo thumbnails loaded from app assets and lets the user open a photo, set one
 * as wallpaper, or share it. Thumbnails come from one string array through PhotoAdapter, while
 * wallpaper and share actions resolve asset paths from a second array by the same adapter
 * position. A long-press context menu carries the position as its item id and the action as its
 * group id. The wallpaper action first obtains write-storage permission, remembering the position
 * in pendingPosition for onRequestPermissionsResult. It then copies the asset into the public
 * Pictures folder and hands a MediaStore URI to a set-as chooser, or falls back to
 * WallpaperManager directly. The wallpaperPending flag is shared with a broadcast receiver that
 * shows a success toast when the system reports a wallpaper change.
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

public class Gallery130732 extends MivorioActivity implements ItemClickListener {
	/**
	 * Static flags are read by the view holders, so they decide for every instance whether the
	 * context menu and each of its entries exist.
	 */
	private static boolean shareEnabled=true;
	/**
	 * Evaluated once when the class is loaded, not per activity instance.
	 */
	private static boolean wallpaperEnabled=!WallpaperSupport.isDisabled();
	private static MivorioActivity.FeatureChecker materialHelper=new MivorioActivity.FeatureChecker();
	/**
	 * Keeps the chosen position alive while the permission request or rationale dialog is pending,
	 * so the result callback can resume the wallpaper action.
	 */
	private int pendingPosition;
	private int selectedIndex=-1;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure; the receiver only
	 * toasts while it is true, so unrelated wallpaper changes stay silent.
	 */
	private boolean wallpaperPending=false;
	private final BroadcastReceiver wallpaperReceiver=new WallpaperReceiver();
	int themeId=-1;
	int permissionRequestCode;
	/**
	 * Pixel width of one square thumbnail and the grid column count, both computed from the
	 * display in onCreate.
	 */
	private int itemSize=0;
	private int columnCount=0;
	
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column list.
	 */
	private int layoutType=1;
	
	/**
	 * Supplies the photo thumbnails listed in the gallery's index files.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		String[] photoFiles;
		/**
		 * Thumbnail file names; getPhotoAssetPath reads a different array, so both arrays are
		 * indexed by the same position.
		 */
		int photoArrayId=R.array.Gallery130732_photo_index_files;
		private final LayoutInflater inflater;

		private ImageCache imageCache=null;
		Resources resources;
		private int thumbnailSize;
		private ItemClickListener clickListener;

		public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			imageCache=ImageCache.getInstance(context);
			resources=context.getResources();
			photoFiles=resources.getStringArray(photoArrayId);
			this.thumbnailSize=thumbSize;
			this.clickListener=listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, thumbnailSize, clickListener);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder viewHolder=(PhotoViewHolder)holder;
			if(viewHolder!=null) {
				if(viewHolder.thumbnail!=null) {
					// Same asset folder prefix that getPhotoAssetPath prepends, so thumbnails and
					// full photos live side by side in assets.
					String path="Gallery130732/gallery_752110_703272_130732/"+photoFiles[position];
					ImageLoadCallback callback=new ImageLoadCallback(viewHolder.thumbnail, path);
					// The view is tagged with the path of its latest request before the cache
					// lookup, so a recycled view carries the path it currently expects.
					viewHolder.thumbnail.setTag(path);
					BitmapDrawable dr = imageCache.loadDrawable(path, callback);
					if (null != dr) {
						// Cached image: show it now, no pending load for this view
						viewHolder.thumbnail.setImageDrawable(dr);
						viewHolder.thumbnail.setTag(null);
					}
				}
			}
		}



		/**
		 * Holds a thumbnail view and forwards clicks and context menu requests.
		 */
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener clickListener;


			public PhotoViewHolder(View v, int thumbSize, ItemClickListener listener){
				super(v);
				clickListener=listener;
				v.setOnClickListener(this);
				// With both features off no context menu listener is attached, so a long press
				// produces no menu.
				if(wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
				if(thumbnail!=null){
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}

			}


			@Override
			public final void onClick(View v) {
				if(clickListener!=null){
					// The live adapter position is read at click time rather than captured at bind
					// time, so it stays correct after the view is recycled.
					int position=getAdapterPosition();
					clickListener.openPhotoDetail(position);
				}

			}
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position=getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(wallpaperEnabled) {
					// Group id selects the action in onContextItemSelected and the item id carries
					// the adapter position; group 2 is never added here.
					menu.add(1, position, 0,  R.string.photo_context_menu_wallpaper);
				}
				if(shareEnabled) {
					menu.add(3, position, 0,  R.string.photo_context_menu_share);
				}
			}
		}

	}


	/**
	 * Copies the photo asset at the position into a subfolder of the public Pictures directory and
	 * returns the copy's file URI, or null when the asset path is empty.
	 */
	private Uri exportPhotoToPictures(int position, boolean isWallpaper){
		String photoPath=getPhotoAssetPath(position);
		Uri uri=null;
		if(!photoPath.equals("")){
			uri=Uri.parse(photoPath);
			if(uri != null){
				String filename=uri.getLastPathSegment();
				String ext=filename.substring(filename.lastIndexOf("."));
				// For wallpaper the copy is named "wallpaper" plus the asset's extension, e.g.
				// "x.png" becomes "wallpaper.png"; otherwise the asset's own file name is kept.
				if(isWallpaper){
					if(filename==null || "".equals(filename)){
						filename="wallpaper";
						ext=".jpg";
					}else{
						ext=filename.substring(filename.lastIndexOf("."));
						filename="wallpaper";
					}
				}else if(filename==null || "".equals(filename)){
					filename="image";
					ext=".jpg";
				}
				File dir;
				// Froyo and later use the platform's public Pictures directory; older releases
				// build the same layout under external storage by hand.
				if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO) {
					dir=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Kichen Lighting Ideas");
				}else{
					dir=new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kichen Lighting Ideas");
				}
				if(!dir.exists()){
					dir.mkdirs();
				}
				String outputPath=dir.getAbsolutePath();
				if(outputPath!=null){
					outputPath=uniqueFilePath(outputPath, filename, ext);
				}
				uri=null;
				File outputFile=null;
				if(outputPath!=null){
					uri=Uri.parse(outputPath);
					if(uri!=null){
						outputFile=new File(uri.getPath());
					}
				}
				if(outputFile != null){
					try {
						AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(assetFd, outputFile);
						// Asks the media scanner to index the new file so setAsWallpaper can find
						// its MediaStore row.
						Intent scanIntent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A partial copy is removed, so the caller finds no file to offer.
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

			}
		}
		return uri;
	}

	private static String uniqueFilePath(String rootPath, String fileBase, String fileExt){
		String fileName=fileBase+fileExt;
		File f=new File(rootPath, fileName);
		int counter=0;
		while(f.exists()){
			counter++;
			fileName=fileBase+counter+fileExt;
			f=new File(rootPath, fileName);
		}
		return "file://"+rootPath+File.separator+fileName;
	}
	/**
	 * Streams the asset into the file through an 8 KB buffer; on any failure it closes whatever
	 * streams were opened and rethrows the original error.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File outputFile) throws IOException{
		InputStream inputStream=null;
		OutputStream outputStream=null;
		byte[] buffer=new byte[8192];
		try {
			try {
				inputStream = new BufferedInputStream(assetFd.createInputStream());
				outputStream=new BufferedOutputStream(new FileOutputStream(outputFile));
				while (true) {
					// read returns -1 at end of stream; any other count, including a short read,
					// is written out exactly.
					int readCount=inputStream.read(buffer);
					if(readCount==-1){
						break;
					}
					outputStream.write(buffer, 0, readCount);
				}
			}catch(IOException e){
				e.printStackTrace();
				throw e;
			}
		}catch(Throwable t){
			// Release whatever was opened before the failure
			try {
				if(inputStream!=null){
					inputStream.close();
				}
				if(outputStream!=null){
					outputStream.close();
				}
			}catch (IOException e){
				e.printStackTrace();
				throw e;
			}
			// The original failure is rethrown unchanged after cleanup, so the caller's
			// IOException handler still sees it.
			throw t;
		}
		// Reached only after a full copy, when both streams are known to be open.
		try {
			inputStream.close();
			outputStream.close();
		}catch (IOException e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns the asset path of the full photo at the position, or the empty string when that
	 * array entry is empty, which callers treat as nothing to act on.
	 */
	private String getPhotoAssetPath(int position){
		String[] photoFiles=getResources().getStringArray(R.array.Gallery130732_photo_files);
		String photoPath = photoFiles[position];

		if(!photoPath.equals("")){
			photoPath="Gallery130732/gallery_752110_703272_130732/"+photoFiles[position];
		}

		return photoPath;
	}
	
	
	/**
	 * Three routes: Gingerbread or later, or when the helper asks for a chooser, export and offer
	 * a set-as chooser; older devices write the asset straight to WallpaperManager; when wallpaper
	 * is disabled nothing happens.
	 */
	private void setAsWallpaper(int position){
		if(wallpaperEnabled==false){
			//Do nothing
		}else if((android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.useChooser()){
			if(wallpaperEnabled) {
				String photoPath = getPhotoAssetPath(position);

				if (!photoPath.equals("")) {
					// Export a copy and let the user pick the app that sets it
					Uri outputUri = exportPhotoToPictures(position, wallpaperEnabled);
					Intent wallpaperChooserIntent = null;
					File toSet = new File(outputUri.getPath());
					String filePath = toSet.getAbsolutePath();
					// Looks up the exported file's MediaStore row by its absolute path, since the
					// chooser needs a content URI rather than a file path.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{filePath}, null);
					Uri uri = null;

					// An existing row is reused by its _ID; otherwise, if the copy exists, a new
					// row is inserted for it.
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (toSet.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}

					// When no content URI could be obtained, no chooser is shown and the method
					// ends silently.
					if (uri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
								.FLAG_GRANT_WRITE_URI_PERMISSION);


						// Always show the chooser (if there are multiple options available)
						wallpaperChooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						wallpaperChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(wallpaperChooserIntent);
						} catch (ActivityNotFoundException e) {
							// With no app to handle the chooser, a helper fallback runs if one
							// exists, else the asset is written to WallpaperManager directly.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.runFallback(this);
							} else {
								try {
									if (!photoPath.equals("")) {
										InputStream inputStream = null;
										try {
											// Set before setStream so the WALLPAPER_CHANGED
											// broadcast that follows is reported to the user.
											wallpaperPending = true;
											inputStream = getResources().getAssets().open(photoPath);
											WallpaperManager.getInstance(this).setStream(inputStream);
											getActivityTitleForAnalytics();

										} catch (IOException e2) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										} finally {
											WallpaperHelper.closeQuietly(inputStream);
										}
									}
								} catch (NullPointerException e3) {
								}
							}
						}
					}
				}

			}
		}else if(wallpaperEnabled){
			// Older devices: set the wallpaper directly from the asset
			String photoPath=getPhotoAssetPath(position);
			if(!photoPath.equals("")){

				InputStream inputStream=null;
				try {
					// The flag is raised before the write and reset on failure, so only a
					// successful write leaves it set for the receiver.
					wallpaperPending=true;
					inputStream=getResources().getAssets().open(photoPath);
					WallpaperManager.getInstance(this).setStream(inputStream);
				} catch (IOException e1) {
					wallpaperPending=false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				} finally {
					WallpaperHelper.closeQuietly(inputStream);
				}
				getActivityTitleForAnalytics();

			}
		}
	}
	
	/**
	 * The adapter used by the RecyclerView.
	 */
	
	PhotoAdapter adapter;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		IntentFilter intentFilter=new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED); 
		this.registerReceiver(wallpaperReceiver, intentFilter);
		// A theme id already set on this instance is kept; only the -1 default triggers
		// resolution.
		if(themeId==-1){
			themeId= ThemeResolver.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery130732_activity_title);
		recyclerView =(RecyclerView)findViewById(R.id.recycler);
		if(recyclerView!=null){
			Display display=((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Thumbnails are about a third of the shorter screen side, stretched to fill the row
			itemSize=Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Width 1000, height 1800: itemSize = min(333, 600) = 333, columns = 1000/333 = 3, and
			// since 3 < 3.003 the count rounds up to 4.
			columnCount=display.getWidth()/itemSize;
			if(columnCount<((double)display.getWidth()/(double)itemSize)){
				columnCount+=1;
			}
			// Continuing the example, itemSize becomes 1000/4 = 250, so thumbnails shrink until
			// whole columns exactly span the width.
			itemSize=display.getWidth()/columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 1:
					layoutManager =new GridLayoutManager(this,columnCount);

					break;
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				default:
					layoutManager=new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter=new PhotoAdapter(this, itemSize, this);
			if(layoutType==1) {
				// Spacing is added only to the grid layout.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);

		}

		LinearLayout contentAdLayout;
		contentAdLayout=(LinearLayout)findViewById(R.id.contentAdLayout);
		// The ad container is filled here and again in onDelayedAdLoad.
		AdLoader.loadAd(this, contentAdLayout);
	}
	
	
	/**
	 * Inner class so it can read and clear the activity's wallpaperPending flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver{
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Shows the toast once per direct write, then clears the flag so later broadcasts stay
			// quiet.
			if(wallpaperPending){
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending=false;
			}
			
		}
		
	}
	@Override protected String getActivityTitleForAnalytics(){
		return getString(R.string.Gallery130732_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}



	@Override
	public void onDestroy(){
		
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	

	
	@Override
	protected void onResume(){
		super.onResume();
	}



	@Override
	protected void onStart(){
		super.onStart();
	}



	@Override
	protected void onStop(){
		super.onStop();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu.
	    int position = item.getItemId();
	    if (position != -1) {
	        switch (item.getGroupId()) {
	            case 1:
	                if(wallpaperEnabled){
	                    // Request code 2 is matched in onRequestPermissionsResult to resume the
	                    // wallpaper action.
	                    permissionRequestCode=2;
	                    pendingPosition = position;
	                    // Without permission the request is issued (after a rationale dialog if
	                    // the system asks for one) and the action stops; the result callback calls
	                    // setAsWallpaper later.
	                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
	                        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
	                            String msg=getString(R.string.file_save_permission_request);
	                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
	                                @Override
	                                public final void onClick(DialogInterface dialog, int which) {
	                                    if(which==DialogInterface.BUTTON_POSITIVE){
	                                        ActivityCompat.requestPermissions(Gallery130732.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	                                    }

	                                }
	                            };

	                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

	                        }else {
	                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	                        }
	                        break;
	                    }
	                    // Permission already granted, so the wallpaper flow runs at once.
	                    setAsWallpaper(pendingPosition);
	                }


	                break;
	            // No menu entry uses this group; it is consumed and returns true.
	            case 2:

	                break;
	            case 3:
	            	if(shareEnabled){
	            		Intent shareIntent=null;
	            		if(shareEnabled){
		            		shareIntent=new Intent(android.content.Intent.ACTION_SEND);
		            		shareIntent.setType("image/jpeg");
		            		String photoPath=getPhotoAssetPath(position);
		            		if(!photoPath.equals("")){
	
								// The asset is exposed through the app's content provider
								// authority with the asset path appended, so the receiving app can
								// read it without a file copy.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev703272.app752110.provider.FileAssetProvider/"+photoPath));
		            			shareIntent=Intent.createChooser(shareIntent, getString(R.string.share_using));
		            		}else{
		            			shareIntent=null;
		            		}
	            		}
	            		if(shareIntent!=null){
			                startActivity(shareIntent);
	            		}
	            	}
	                break;
	            default:
					return super.onContextItemSelected(item);
	        }
	        return true;
	    }else{
	        return super.onContextItemSelected(item);
	    }
	}


	@Override
	public String [] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled(){
		return true;
	}

	@Override
	protected boolean isParentReachable(){
		return materialHelper.isEnabled(this, "material");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void setContentView(){
	setContentView(R.layout.photo_index_main);
}

	@Override
	public void onDelayedAdLoad(){
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout;
		contentAdLayout=(LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout);
	}

	@Override
	public void openPhotoDetail(int index) {
		Intent intent;
		Class<?> startActivityClass;
		try {
			// The detail activity class is resolved by name at run time; if it cannot be found,
			// nothing is started.
			startActivityClass=Class.forName("com.mivorio.dev703272.app752110.Gallery130732_Content");
            intent=new Intent(this, startActivityClass);
			
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the adapter position under the "index_position" key.
			intent.putExtra("index_position", index);
			
	    	ActivityNavigator.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}




	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Runs only when the first permission was granted; a denial or a cancelled
					// request, which gives an empty result array, does nothing.
					setAsWallpaper(pendingPosition);
				}

				break;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

}
