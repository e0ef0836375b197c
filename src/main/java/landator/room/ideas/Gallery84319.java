package landator.room.ideas;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

/**
 * Shows the photo assets as a grid of thumbnails; a long press offers setting a photo as wallpaper
 * or sharing it, tapping opens the detail screen.
 */
public class Gallery84319
	extends AndromoActivity {

	/** Connected theme index */
	int themeIndex = -1;

	private static AndromoActivity.ActivityChecker helper = new AndromoActivity.ActivityChecker();
	private int unusedIndex = -1;
	/** Indicates whether the wallpaper functionality is available */
	private boolean wallpaperAllowed = !Capabilities.isWallpaperRestricted();
	/** Indicates whether the share functionality is available */
	private boolean shareAllowed = true;
	/** Indicates whether the application is waiting for a wallpaper to be set */
	private boolean wallpaperPending = false;
	/** Defines wallpaper change intent handler */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/** Defines the thumbnail dimension */
	private int thumbnailSize = 0;
	/** Defines the number of columns in the layout */
	private int columnCount = 0;
	/** Defines the type of layout being used */
	private int layoutType = 1;
	/** Item waiting for the storage permission */
	private int pendingItemId;
	/** Request code used when asking for the storage permission */
	int permissionRequestCode;
	/** Recycler view instance to display the thumbnails */
	protected RecyclerView recyclerView;
	/** Layout manager for the recycler view */
	protected RecyclerView.LayoutManager layoutManager;
	/** Adapter class for the recycler view */
	PhotoAdapter adapter;

	/**
	 * Adapter class for the recycler view
	 */
	public final class PhotoAdapter
		extends RecyclerView.Adapter {

		private ThumbnailCache thumbnailCache = null;
		/**
		 * Thumbnails come from this index array, but wallpaper and share use
		 * Gallery84319_photo_files at the same adapter position, so both arrays must list photos
		 * in the same order.
		 */
		int photoArrayId = R.array.Gallery84319_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(photoArrayId);
		private Context context;
		private final LayoutInflater inflater;

		/**
		 * Constructor
		 *
		 * @param context the context used to load the thumbnails
		 */
		public PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			thumbnailCache = ThumbnailCache.getInstance(context);
		}

		/**
		 * View holder class for the thumbnails
		 */
		public final class ThumbnailHolder
			extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnailView = null;

			public ThumbnailHolder(View v) {
				super(v);
				v.setOnClickListener(this);
				// The context menu is only attached when at least one of its entries can appear.
				if(wallpaperAllowed || shareAllowed) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnailView = (ImageView) v.findViewById(R.id.thumbnail);
				if(thumbnailView != null) {
					// Square cells sized in onCreate; the adapter is created after that
					// calculation, so holders never see the initial zero.
					thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View v) {
				// This position is passed on unchanged as "index_position".
				final int index = getAdapterPosition();
				try {
					// Loaded by name; if the class is absent the tap does nothing.
					Class<?> cls = Class.forName("landator.room.ideas.Gallery84319_Content");
					Intent i = new Intent(Gallery84319.this, cls);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("index_position", index);
					Navigator.start(Gallery84319.this, i);
				} catch(ClassNotFoundException e) {}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				final int index = getAdapterPosition();
				// Group ids 1 and 3 must match the cases in onContextItemSelected, and the item id
				// carries the adapter position.
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(wallpaperAllowed) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if(shareAllowed) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

			if(thumbnailHolder != null && thumbnailHolder.thumbnailView != null) {
				String fileName = "Gallery84319/gallery_581531_182190_84319/" + photoFiles[position];

				ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnailView, fileName);
				// The tag is cleared once a cached drawable is shown directly, so a non-null tag
				// marks a view still waiting for its thumbnail.
				thumbnailHolder.thumbnailView.setTag(fileName);

				//Obtain the drawable resource.
				BitmapDrawable drawable = thumbnailCache.getThumbnail(fileName, task);

				//If the thumbnail is already available, show it now.
				if(drawable != null) {
					thumbnailHolder.thumbnailView.setImageDrawable(drawable);
					thumbnailHolder.thumbnailView.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(v);
		}
	}

	/**
	 * Broadcast receiver for wallpaper change intents
	 */
	private final class WallpaperChangeReceiver
		extends BroadcastReceiver {

		/**
		 * Only changes this activity started produce the toast; other wallpaper changes are
		 * ignored.
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			//If a wallpaper is being set
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				//Reset the state
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Export a specified photo file to the public photo gallery
	 *
	 * @param position The zero-based index of the photo file in the array
	 * @param wallpaper boolean indicating wallpaper mode
	 * @return Uri of the exported file, or null if it could not be exported
	 */
	private Uri exportPhotoFile(int position, boolean wallpaper) {

		File resultDir;
		File exportFile = null;

		// Asset path relative to the assets root, taken from the full-size photo array rather than
		// the thumbnail array.
		final String path = getPhotoAssetPath(position);
		if(path != "") {
			Uri photo = Uri.parse(path);
			if(photo != null) {
				final String photoFile = photo.getLastPathSegment();
				// The extension keeps its dot, e.g. "room.png" gives ".png"; a name without a dot has none.
				String extension = photoFile.contains(".") ? photoFile.substring(photoFile.lastIndexOf(".")) : "";
				String filename = photoFile;
				if(wallpaper) {
					if(photoFile != null && !"".equals(photoFile)) {
						// In wallpaper mode every export is named "wallpaper", so repeats become
						// wallpaper1, wallpaper2 and so on.
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						extension = ".jpg";
					}
				}
				else {
					if(photoFile == null || "".equals(photoFile)) {
						filename = "image";
						extension = ".jpg";
					}
				}

				// Public Pictures folder where the API exists; older releases build the same
				// location by hand.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					resultDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Room Ideas");
				} else {
					resultDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Room Ideas");
				}

				if(!resultDir.exists()) {
					resultDir.mkdirs();
				}

				//Get the absolute path to check for duplication
				String fileUrl = resultDir.getAbsolutePath();
				//Now append the file name and extension
				if(fileUrl != null) {
					fileUrl = buildUniqueFileUrl(fileUrl, filename, extension);
				}
				//Turn the URL into the destination file
				Uri result;
				if(fileUrl != null) {
					result = Uri.parse(fileUrl);
					if(result != null) {
						exportFile = new File(result.getPath());
					}
				} else {
					result = null;
				}

				if(exportFile != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(path);
						copyAsset(afd, exportFile);

						// Lets the media scanner index the new file so gallery apps can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));

						return (result);

					} catch(IOException e) {
						e.printStackTrace();
						result = null;
					}
				}

				// Null when no target could be built or the copy failed.
				return (result);
			}
		}
		return (null);
	}

	/**
	 * Get the asset path of one of the photos
	 *
	 * @param i Index of the photo
	 * @return String containing the path to this photo's image file
	 */
	private String getPhotoAssetPath(int i) {

		final Resources res = getResources();

		int photoArrayId = R.array.Gallery84319_photo_files;

		final String[] photoFiles = res.getStringArray(photoArrayId);
		return (!"".equals(photoFiles[i]) ? "Gallery84319/" + "gallery_581531_182190_84319/" + photoFiles[i] : "");
	}

	/**
	 * Copy an exported asset file to destination
	 *
	 * @param afd the asset to copy from
	 * @param destination the file to copy to
	 */
	private static void copyAsset(AssetFileDescriptor afd, File destination)
		throws IOException {

		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		// Copies in 8 KB chunks.
		final byte[] buffer = new byte[8192];
		int count;

		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));

			while((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch(IOException e) {
			e.printStackTrace();
			// Logged and rethrown so the caller's catch still runs.
			throw e;
		} finally {
			try {
				if(in != null) {
					in.close();
				}
				if(out != null) {
					out.close();
				}
			} catch(IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Find out if a proposed file is unique by checking the file system
	 *
	 * @param path The public directory to save the photo in
	 * @param filename The full filename of the photo
	 * @param extension The file extension of the photo
	 * @return a string containing the unique file Url
	 */
	private static String buildUniqueFileUrl(String path, String filename, String extension) {

		//Initialise some variables
		final StringBuilder result = new StringBuilder();

		File file = null;
		/* Build the full filename and check if the file exists (unique), if not return the filename or append a counter */
		int counter = 0;

		result.append(filename).append(extension);
		file = new File(path, result.toString());

		while(file.exists()) {
			counter++;
			result.setLength(0);
			result.append(filename).append(String.valueOf(counter)).append(extension);

			file = new File(path, result.toString());
		}

		final String uniqueName = result.toString();

		//Now concatenate the protocol with the path and filename
		result.setLength(0);
		result.append("file://").append(path).append(File.separator).append(uniqueName);

		return result.toString();
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Array containing menu classes
	 *
	 * @return the parent class names
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return (false);
	}

	@Override
	protected boolean isParentReachable() {

		return helper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return (true);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The item id is the adapter position set in onCreateContextMenu.
		int index = item.getItemId();
		boolean result = true;

		if(index != -1) {
			switch(item.getGroupId()) {
			case 1:
				// A wallpaper has been selected
				if(wallpaperAllowed) {
					// Stored so the rationale dialog requests with the same code that
					// onRequestPermissionsResult handles.
					permissionRequestCode = 2;
					// Remembered across the asynchronous permission flow and used once permission
					// is granted.
					pendingItemId = index;
					if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							final PermissionRationaleListener listener = new PermissionRationaleListener(this);
							android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);

							// The same listener is given to both buttons; it only requests the
							// permission on the positive one.
							alertDialog.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
						}

					} else {
						setAsWallpaper(pendingItemId);
					}

				}
				break;

			case 2:
				break;

			case 3:
				// A share has been selected
				if(shareAllowed) {
					Intent shareIntent = shareAllowed ? new Intent(Intent.ACTION_SEND) : null;
					if(shareIntent != null) {
						shareIntent.setType("image/jpeg");
						String path = getPhotoAssetPath(index);

						if(path != "") {
							// Sharing streams the asset through this content URI instead of
							// exporting a file; the MIME type is always image/jpeg, whatever the
							// extension.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.room.ideas.provider.FileAssetProvider/" + path));

							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}
					if(shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;

			default:
				// Unknown groups go to the superclass.
				result = super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(wallpaperReceiver, filter);

		// Firstly detect the theme to apply
		if(themeIndex == -1) {
			// -1 means no theme has been chosen yet.
			themeIndex = LayoutPrefs.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery84319_activity_title);

		//Get a reference to the recycler view
		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if(recyclerView != null) {

			// Get the display size from the Android framework
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			//We will display 3 cells in the screen width.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			//How many items fit in the screen width?
			columnCount = display.getWidth() / thumbnailSize;

			//If some width remains, add one more column
			if(columnCount < (double) display.getWidth() / thumbnailSize) {
				// Rounds the column count up so no strip of width is left over.
				columnCount++;
			}

			//We recalculate the thumbnail for a more accurate measurement
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// Specify the layout manager
			switch(layoutType) {

			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;

			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;

			default:
				layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);

			// Specify adapter
			adapter = new PhotoAdapter(this);

			if(layoutType == 1) {
				// Spacing only applies to the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

			recyclerView.setAdapter(adapter);
		}

		LinearLayout adView = (LinearLayout) findViewById(R.id.contentAdLayout);
		// Runs even when the recycler view is absent.
		AdLoader.loadAd(this, adView);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return (super.onOptionsItemSelected(item));
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, String permissions[], final int[] grantResults) {
		switch(requestCode) {
		case 2:
			// An empty result means the request was interrupted; on denial nothing happens and the
			// pending item is dropped.
			if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setAsWallpaper(pendingItemId);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

	/**
	 * Set the ContentView for this activity
	 */
	@Override
	protected void setContentView() {
		// Set the content
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Set a specified photo as the device wallpaper
	 *
	 * @param position The zero-based index of the wallpaper file in the array
	 */
	private void setAsWallpaper(int position) {

		Uri imageUri = null;

		if(wallpaperAllowed) {

			// Before Gingerbread, unless the helper prefers the chooser, the asset is streamed
			// straight to WallpaperManager with no export.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {

				final String path = getPhotoAssetPath(position);

				if(path != "") {
					try {
						// Set before the call so the wallpaper-changed broadcast produces the
						// success toast.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);

						try {
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
					}

					catch(IOException e) {
						// Cleared on failure so a later unrelated change shows no toast.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				return;
			} else {
				if(wallpaperAllowed) {

					final String path = getPhotoAssetPath(position);
					if(path != "") {

						// The chooser path needs a real file registered in MediaStore, so the
						// asset is copied to public storage first.
						Uri photo = exportPhotoFile(position, wallpaperAllowed);
						if(photo == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}

						File photoFile = new File(photo.getPath());
						final String absoluteFilename = photoFile.getAbsolutePath();

						//Query the content provider for a file with the same name
						final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[] { absoluteFilename }, null);

						if(cursor != null && cursor.moveToFirst()) {
							//Reuse the existing record
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if(photoFile.exists()) {
							//Insert a record for the file
							ContentValues values = new ContentValues();
							// Only the file path is inserted; other columns are left to
							// MediaStore.
							values.put(MediaStore.Images.ImageColumns.DATA, absoluteFilename);

							imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if(cursor != null) {
							cursor.close();
						}

						if(imageUri != null) {
							//create the crop image intent
							Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setWallpaperIntent.setDataAndType(imageUri, "image/*");
							setWallpaperIntent.putExtra("mimeType", "image/*");

							final Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_as_chooser_title));
							// NEW_TASK starts the chooser in its own task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try {
								// The chooser itself always resolves, so check that some app takes "Set as".
								if(setWallpaperIntent.resolveActivity(getPackageManager()) == null) {
									throw new ActivityNotFoundException();
								}
								startActivity(chooserIntent);
							}

							catch(ActivityNotFoundException e) {
								// When no app handles the intent, the helper's fallback runs if it
								// has one; otherwise the asset is streamed straight to
								// WallpaperManager.
								if(WallpaperHelper.hasFallback()) {
									WallpaperHelper.runFallback(this);
								} else {
									try {
										if(path != "") {
											try {
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(path);

												try {
													WallpaperManager.getInstance(this).setStream(is);
												} finally {
													is.close();
												}
											}

											catch(IOException e1) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch(NullPointerException ex) {

									}
								}
							}
						}

					}
				}
			}
		}
	}
}
