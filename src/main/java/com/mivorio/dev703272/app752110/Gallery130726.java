/*
 * Shows the gallery's bundled asset photos as a grid of square thumbnails. Tapping a cell opens a
 * detail screen, and a long press offers a context menu to set the photo as wallpaper or to share
 * it. The wallpaper action first checks the storage write permission, keeping the chosen position
 * in pendingItemId while the request is answered. It then copies the asset into the public
 * Pictures folder, gets a MediaStore content URI for it and offers a set-as chooser, or sets the
 * wallpaper directly through WallpaperManager. The settingWallpaper flag links a direct set to the
 * wallpaper-changed receiver, which shows the success toast.
 */
package com.mivorio.dev703272.app752110;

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

public class Gallery130726 extends MivorioActivity implements ItemClickListener
{
	/**
	 * Static, so PhotoViewHolder can read it when deciding whether the context menu gets a share
	 * entry.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Worked out once, when the class loads; it gates the wallpaper menu entry and every wallpaper
	 * code path.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	/**
	 * Set to 2 before asking for permission; the rationale dialog sends it as the request code,
	 * and onRequestPermissionsResult acts only on code 2.
	 */
	int pendingRequestCode;
	/**
	 * Adapter position of the photo whose wallpaper action is waiting on the permission answer.
	 */
	private int pendingItemId;

	/**
	 * The value -1 means the theme has not been resolved yet.
	 */
	int themeId = -1;

	private static MivorioActivity.FeatureChecker featureChecker = new MivorioActivity.FeatureChecker();

	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;

	private int lastSelectedPosition = -1;
	/**
	 * True only between a direct WallpaperManager.setStream call and either its IOException or the
	 * next wallpaper-changed broadcast.
	 */
	private boolean settingWallpaper = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only lives as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Cell edge in pixels; onCreate works it out from the display size and hands it to the
	 * adapter.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Layout mode 1 gives a grid with columnCount columns and item spacing; any other value gives
	 * a plain vertical list.
	 */
	private int layoutMode = 1;

	private Uri exportPhotoToGallery(final int which, boolean forWallpaper)
	{
		String assetFile = getPhotoAssetPath(which);
		Uri targetUri = null;
		if (assetFile != "")
		{
			Uri assetUri = Uri.parse(assetFile);
			if (assetUri != null)
			{
				String lastPathSegment = assetUri.getLastPathSegment();
				String imageNameBase;
				// The extension keeps the dot, so "room.jpg" gives ".jpg".
				String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
				if (forWallpaper)
				{
					if (lastPathSegment != null && !"".equals(lastPathSegment))
					{
						extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
						imageNameBase = "wallpaper";
					}
					else
					{
						imageNameBase = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					if (lastPathSegment == null || "".equals(lastPathSegment))
					{
						imageNameBase = "image";
						extension = ".jpg";
					}
					else
					{
						imageNameBase = lastPathSegment;
					}
				}
				// From here on, lastPathSegment holds the chosen base name rather than the asset's
				// own name.
				lastPathSegment = imageNameBase;

				File imageFolder;
				// From FROYO on, the public Pictures directory comes from the platform API; older
				// builds put the same path together by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					imageFolder = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
							File.separator + "Kichen Lighting Ideas");
				}
				else
				{
					imageFolder = new File(
							Environment.getExternalStorageDirectory() + File.separator
									+ "Pictures" + File.separator
									+ "Kichen Lighting Ideas");
				}

				// Creates the folder and any missing parent folders the first time a photo is
				// exported.
				if (!imageFolder.exists())
				{
					imageFolder.mkdirs();
				}
				String newImageLocation =
						imageFolder.getAbsolutePath();

				if (newImageLocation != null)
				{
					newImageLocation = buildUniqueFileUri(newImageLocation,
							lastPathSegment, extension);
				}
				// Create the file
				File newImageFile = null;
				if (newImageLocation != null)
				{
					targetUri = Uri.parse(newImageLocation);
					if (targetUri != null)
					{
						newImageFile = new File(targetUri.getPath());
					}
				}
				if (newImageFile != null)
				{
					// Copy file
					try
					{
						// On IOException the scan broadcast is skipped and a partial copy is
						// removed. The URI is still returned, but the caller finds no file there.
						copyAssetToFile(getResources().getAssets().openFd(assetFile), newImageFile);
						// Make the file visible to the media scanner
						sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										targetUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						newImageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return targetUri;
	}

	private static String buildUniqueFileUri(String directory, String baseName,
	                                         String extension)
	{
		int fileNumber = 0;

		String fileName;

		fileName = baseName + extension;
		File file = new File(directory, fileName);

		while (file.exists())
		{
			fileName = baseName + ++fileNumber + extension;
			file = new File(directory, fileName);
		}

		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Streams the asset into dest in 8 KB chunks. Any IOException is logged and rethrown so the
	 * caller can delete the partial file. Input and output are both closed in finally, and closing
	 * the buffered output flushes its last chunk to disk.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File dest)
			throws IOException
	{
		InputStream input = null;
		OutputStream output = null;
		try
		{
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(source.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(dest));
			int bytesRead;

			// read returns -1 at end of stream, and only the bytes actually read are written, so
			// the final short chunk is not padded.
			while ((bytesRead = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					output.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to "Gallery130726/gallery_752110_703272_130726/<name>" using the photo_files
	 * array, or to "" when that entry is blank; callers skip their action on "". An index past the
	 * array's end throws.
	 */
	private String getPhotoAssetPath(int which)
	{
		String[] photoFiles =
				getResources().getStringArray(R.array.Gallery130726_photo_files);
		if (!photoFiles[which].equals(""))
		{
			return "Gallery130726/gallery_752110_703272_130726" +
					"/" +
					photoFiles[which];
		}
		return "";
	}

	/**
	 * From GINGERBREAD on, or when WallpaperHelper asks for the chooser, it exports the photo,
	 * gets a content URI and lets the user pick an app. Otherwise it streams the asset straight
	 * into WallpaperManager.
	 */
	private void setAsWallpaper(int pendingItemId)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser())
			{
				if (wallpaperEnabled)
				{
					String assetPath = getPhotoAssetPath(pendingItemId);
					if (assetPath != "")
					{
						// Export the image from the assets to an external file
						final Uri targetUri = exportPhotoToGallery(pendingItemId, wallpaperEnabled);
						// Look for the file in the Android Media Store
						File imageFile = new File(targetUri.getPath());

						// The absolute path is the key used to find the exported file's row in
						// MediaStore.
						String imageLocation = imageFile.getAbsolutePath();

						// Looks for the MediaStore row whose DATA column equals the file path; the
						// first match's _ID is appended to EXTERNAL_CONTENT_URI, giving for
						// example .../images/media/42.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.ImageColumns._ID},
								MediaStore.Images.ImageColumns.DATA +
										"=? ",
								new String[]{imageLocation},
								null);
						Uri uri = null;
						if (cursor != null)
						{
							if (cursor.moveToFirst())
							{
								int idIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
								int id = cursor.getInt(idIdx);
								uri =
										Uri.withAppendedPath(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												String.valueOf(id));
							}
							cursor.close();
						}
						// If the scanner has not indexed the new file yet, a row holding only its
						// path is inserted so there is still a content URI to hand out.
						if (uri == null)
						{
							if (imageFile.exists())
							{
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, imageLocation);
								ContentResolver contentResolver =
										getContentResolver();
								uri = contentResolver.insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
							}
						}

						if (uri != null)
						{
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							intent.addFlags(
									Intent.FLAG_GRANT_READ_URI_PERMISSION |
											Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							final Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chosen app run in its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try
							{
								startActivity(chooser);
							}
							catch (ActivityNotFoundException e)
							{
								// When no activity can take the chooser, WallpaperHelper's
								// fallback is tried first, and failing that the asset is set
								// directly.
								if (WallpaperHelper.hasFallback())
								{
									WallpaperHelper.runFallback(this);
								}
								else
								{
									try
									{
										if (assetPath != "")
										{
											InputStream stream = null;
											try
											{
												// Raised before setStream so that the
												// wallpaper-changed broadcast this causes shows the
												// success toast.
												settingWallpaper = true;
												stream = getResources().getAssets().open(assetPath);
												WallpaperManager wallpaperManager =
														WallpaperManager.getInstance(this);
												wallpaperManager.setStream(stream);
												getActivityTitleForAnalytics();
											}
											catch (IOException e2)
											{
												// Lowered on failure so a later wallpaper change
												// made elsewhere does not show a success toast.
												settingWallpaper = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
											finally
											{
												WallpaperHelper.closeQuietly(stream);
											}
										}
									}
									catch (NullPointerException e3)
									{
										//no wallpaper
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// Older platforms without the chooser path set the wallpaper straight from the
				// asset stream.
				String assetPath = getPhotoAssetPath(pendingItemId);

				if (assetPath != "")
				{
					InputStream stream = null;
					try
					{
						settingWallpaper = true;
						stream = getResources().getAssets().open(assetPath);
						WallpaperManager wallpaperManager =
								WallpaperManager.getInstance(this);
						wallpaperManager.setStream(stream);
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						settingWallpaper = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
					finally
					{
						WallpaperHelper.closeQuietly(stream);
					}
				}
			}
		}
	}

	/**
	 * Starts the detail activity, looked up by class name, with the tapped position under
	 * "index_position". CLEAR_TOP reuses an existing instance further down the back stack. If the
	 * class is not found, the tap does nothing.
	 */
	@Override
	public final void openPhotoDetail(int index)
	{
		try
		{
			Class<?> nextActivity = Class.forName(
					"com.mivorio.dev703272.app752110.Gallery130726_Content");
			Intent detailIntent = new Intent(this, nextActivity);
			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailIntent.putExtra("index_position", index);
			ActivityNavigator.start(this, detailIntent);
		}
		catch (ClassNotFoundException ignore)
		{
		}
	}

	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery130726_activity_title);
	}

	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity()
	{
		return false;
	}

	/**
	 * Up navigation to the parent is offered only while the "material" feature is on.
	 */
	protected boolean isParentReachable()
	{
		return featureChecker.isEnabled(this, "material");
	}

	protected boolean isToolbarEnabled()
	{
		return true;
	}

	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * The menu item's id carries the adapter position set in onCreateContextMenu, and its group
	 * picks the action: 1 wallpaper, 3 share, 2 nothing. Those three groups return true, and
	 * anything else goes to super.
	 */
	public boolean onContextItemSelected(final MenuItem item)
	{
		final int id = item.getItemId();
		if (id != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled)
					{

						this.pendingRequestCode = 2;
						pendingItemId = id;
						// With permission already held, the wallpaper is set at once. Otherwise
						// the request's answer arrives later in onRequestPermissionsResult, which
						// reads pendingItemId.
						if (ContextCompat.checkSelfPermission(this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED)
						{
							// When the platform says a rationale should be shown, the request
							// waits until the user presses OK in the dialog; Cancel drops the
							// action.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								DialogInterface.OnClickListener listener =
										new DialogInterface
												.OnClickListener()
										{
											public void onClick
													(
															DialogInterface dialog,
															int which)
											{
												switch (which)
												{
													case DialogInterface.BUTTON_POSITIVE:
														ActivityCompat.requestPermissions(
																Gallery130726.this,
																new String[]{
																		android.Manifest.permission.WRITE_EXTERNAL_STORAGE
																},
																pendingRequestCode);
														break;
													case DialogInterface.BUTTON_NEGATIVE:
														break;
												}
											}
										};
								android.support.v7.app.AlertDialog.Builder builder =
										new
												android.support.v7.app.AlertDialog.Builder(
												this);
								String message = getString(
										R.string.file_save_permission_request);
								builder.setMessage(message).setPositiveButton(android.R.string.ok, listener)
										.setNegativeButton(android.R.string.cancel, listener).create().show();
							}
							else
							{
								ActivityCompat.requestPermissions(this,
										new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						}
						else
						{
							setAsWallpaper(pendingItemId);
						}
					}
					break;
				case 2:
					break;
				case 3:
					if (shareEnabled)
					{
						Intent intent = null;
						if (shareEnabled)
						{
							// The share payload is a content URI under the app's asset provider
							// authority with the asset path appended, for example
							// .../provider.FileAssetProvider/Gallery130726/.../<name>; the type is
							// always image/jpeg.
							intent = new Intent(android.content.Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							String assetPath = getPhotoAssetPath(id);

							if (assetPath != "")
							{
								Uri uriToImage = Uri.parse(
										"content://com.mivorio.dev703272.app752110.provider.FileAssetProvider/"
												+ assetPath);
								intent.putExtra(
										Intent.EXTRA_STREAM, uriToImage);
								intent = Intent.createChooser(intent,
										getString(R.string.share_using));
							}
							else
							{
								// A blank entry leaves no intent, so nothing starts but the item
								// still counts as handled.
								intent = null;
							}
						}

						if (intent != null)
						{
							startActivity(intent);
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
	 * Registers the wallpaper receiver, resolves the theme, sizes the thumbnails from the display,
	 * sets up the RecyclerView and loads the ad.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, filter);
		// -1 marks the theme as not resolved yet.
		if (themeId == -1)
		{
			themeId = ThemeResolver.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery130726_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Largest thumbnail size and the number of columns it allows
			thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
			// Thumbnails start at a third of the shorter side. On 1080x1920 that gives 360, and
			// 1080/360 = 3 columns exactly, so the cells stay 360. On 1000x1920 it gives 333, and
			// 1000/333 = 3 but 3 < 3.003, so there are 4 columns of 250.
			columnCount = defaultDisplay.getWidth() / thumbnailSize;
			// if after the max size thumbnails there's space left for one more, add an intermediate column
			if (columnCount < ((double) defaultDisplay.getWidth()) / thumbnailSize)
			{
				columnCount++;
			}
			// Calculate the final thumbnail size
			thumbnailSize = defaultDisplay.getWidth()/columnCount;

			// Call before assigning layout manager and adapter:
			// content size isn't affected by subviews
			recyclerView.setHasFixedSize(true);

			switch (layoutMode)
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
			// The adapter gets the final cell size, so each cell is exactly one column wide.
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutMode == 1)
			{
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		// The same ad layout is filled again in onDelayedAdLoad.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	public boolean onCreateOptionsMenu(Menu m)
	{
		return super.onCreateOptionsMenu(m);
	}

	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

	public void onDestroy()
	{
		super.onDestroy();
		// Balances the registration in onCreate.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		return super.onOptionsItemSelected(menuItem);
	}

	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Only request code 2 is handled here; a grant sets the wallpaper for pendingItemId. A denial,
	 * or an empty result when the request is interrupted, does nothing.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					//User granted Permission.
					setAsWallpaper(pendingItemId);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected void onResume()
	{
		super.onResume();
	}

	protected void onStart()
	{
		super.onStart();
	}

	protected void onStop()
	{
		super.onStop();
	}

	protected void setContentView()
	{
		// Inflates the layout that holds the recycler view and the ad container that onCreate
		// looks up.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Makes one cell per entry of the photo_index_files array; the context menu uses the same
	 * position to index photo_files when it exports or shares.
	 */
	public static final class PhotoAdapter
			extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		int photoFilesArrayId = R.array.Gallery130726_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private int thumbnailSize;
		private ItemClickListener clickListener;

		public PhotoAdapter(final Context context, int size,
		                    ItemClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbnailSize = size;
			this.clickListener = clickListener;
		}

		public final int getItemCount()
		{
			return photoFiles.length;
		}

		/**
		 * The path is stored as the view's tag while a load is pending, and the callback gets the
		 * view and the path. If the cache returns a drawable at once, it is shown and the tag is
		 * cleared.
		 */
		public final void onBindViewHolder(RecyclerView.ViewHolder holder,
		                                   int position)
		{
			PhotoViewHolder pvh = (PhotoViewHolder) holder;

			if (pvh != null)
			{
				if (pvh.thumbnail != null)
				{
					final String path =
							"Gallery130726/gallery_752110_703272_130726" +
									'/' +
									photoFiles[position];
					ImageLoadCallback callback =
							new ImageLoadCallback(pvh
									.thumbnail, path);

					pvh.thumbnail.setTag(path);
					BitmapDrawable drawable = imageCache.loadDrawable(path, callback);
					if (drawable != null)
					{
						pvh.thumbnail.setImageDrawable(drawable);
						pvh.thumbnail.setTag(null);
					}
				}
			}
		}

		/**
		 * Each cell is inflated from index_grid_entry, and the holder forces its image to a square
		 * of thumbnailSize.
		 */
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, this.clickListener);
		}

		public static final class PhotoViewHolder
				extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			private ItemClickListener clickListener;
			ImageView thumbnail = null;
			public PhotoViewHolder(View itemView, int cellSize, ItemClickListener clicker)
			{
				super(itemView);
				clickListener = clicker;
				itemView.setOnClickListener(this);

				// Long presses get a context menu only when at least one of its actions is
				// enabled.
				if (Gallery130726.wallpaperEnabled ||
						Gallery130726.shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(cellSize, cellSize));
				}
			}

			@Override
			public final void onClick(View v)
			{
				if (clickListener != null)
				{
					// The position is read at click time, so it reflects where the holder sits in
					// the adapter now.
					int position = getAdapterPosition();
					clickListener.openPhotoDetail(position);
				}
			}

			public final void onCreateContextMenu(final ContextMenu menu,
												  final View v,
												  final ContextMenu.ContextMenuInfo menuInfo)
			{
				// The position goes in as the item id, and the group numbers 1 and 3 are the ones
				// onContextItemSelected switches on.
				final int position =
						getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (Gallery130726.wallpaperEnabled)
				{
					menu.add(1, position, 0, R.string
							.photo_context_menu_wallpaper);
				}

				if (Gallery130726.shareEnabled)
				{
					menu.add(3, position, 0, R.string
							.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * An inner class, so it reads and clears the activity's settingWallpaper flag. Any wallpaper
	 * change reaches it, but it shows the success toast only after a direct set made by this
	 * activity.
	 */
	private final class WallpaperChangeReceiver
			extends BroadcastReceiver
	{
		private WallpaperChangeReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (settingWallpaper)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				settingWallpaper = false;
			}
		}
	}
}
