/*
 * Shows photos bundled as app assets in a grid of thumbnails and lets the user open, share or set
 * each one as wallpaper. onCreate sizes the thumbnails from the display, picks the layout manager
 * and attaches GalleryAdapter, whose holders open the content screen on tap and build a context
 * menu whose group id picks the action and whose item id carries the position. Setting a wallpaper
 * runs in order: a storage permission check, with pendingItemId kept for
 * onRequestPermissionsResult, then exportPhotoUri to copy the asset to public storage, then a
 * MediaStore lookup or insert, then a Set as chooser, and if no app takes it, a write straight to
 * WallpaperManager. wallpaperPending is shared with WallpaperReceiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package landator.room.ideas;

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
import android.support.v7.app.AlertDialog;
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

@SuppressWarnings("unused")
public class Gallery84318 extends AndromoActivity {
	
	protected RecyclerView recyclerView;
	GalleryAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * The sentinel -1 means no theme is chosen yet; onCreate fills it from LayoutPrefs only while
	 * it still holds -1.
	 */
	int themeId = -1;
	
	/**
	 * Used by the rationale dialog's listener when it requests the permission;
	 * onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;
	
	private int placeholderIndex = -1;
	/**
	 * Set once per instance from Capabilities; when false, no wallpaper menu entry is added and
	 * setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !Capabilities.isWallpaperRestricted();
	private boolean shareEnabled = true;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or by
	 * WallpaperReceiver, so only wallpaper changes started here bring the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	
	/**
	 * One checker is shared by every instance of this screen; isParentReachable asks it with the
	 * key material.
	 */
	private static ActivityChecker activityChecker = new ActivityChecker();
	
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
	
	@Override
	protected boolean isParentReachable() {
		return activityChecker.isParentReachable(this, "material");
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
		int itemId = item.getItemId();
		// Context menu items carry the adapter position as their id; -1, which getAdapterPosition
		// gives when the holder has no position, is passed to the superclass.
		if (itemId != -1) {
			String sharedAssetAuthority = null;
			
			Intent shareIntent = null;
			Intent chooserIntent = null;
			
			// The group ids match those added in ThumbnailHolder.onCreateContextMenu: 3 shares the
			// photo and 1 sets it as wallpaper; unknown groups go to the superclass.
			switch (item.getGroupId()) {
				// Photo share
				case 3: {
					if (shareEnabled) {
						// Check if we have share capability and proceed
						if (shareEnabled) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							
							String imageFilePath = getPhotoAssetPath(itemId);
							
							if (imageFilePath != "") {
								sharedAssetAuthority = "landator.room.ideas.provider.FileAssetProvider";
								
								// The asset path becomes the URI path under the provider
								// authority, so the same relative asset path is what the provider
								// receives.
								Uri imageFileUri = Uri.parse("content://" + sharedAssetAuthority + "/" + imageFilePath);
								shareIntent.putExtra(Intent.EXTRA_STREAM, imageFileUri);
								chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
						}
					}
					break;
				}
				// Set as wallpaper
				case 1: {
					// Check if we have set as wallpaper capability and proceed
					if (wallpaperEnabled) {
						// Before exporting the file, check for permissions
						permissionRequestCode = 2;
						// Kept in a field because the grant arrives later in
						// onRequestPermissionsResult, which needs the position to export the
						// photo.
						pendingItemId = itemId;
						if (ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							// When the system advises explaining the request, a dialog does so
							// first, and only OK requests the permission; Cancel does nothing
							// further.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								
								DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
									                    int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(
														Gallery84318.this,
														new String[]{
																Manifest.permission.WRITE_EXTERNAL_STORAGE
														},
														permissionRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								
								AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
								dialogBuilder.setMessage(message);
								dialogBuilder.setPositiveButton(android.R.string.ok, onClickListener);
								dialogBuilder.setNegativeButton(android.R.string.cancel, onClickListener);
								
								dialogBuilder.create().show();
							} else {
								ActivityCompat.requestPermissions(this,
										new String[]{
												Manifest.permission.WRITE_EXTERNAL_STORAGE
										},
										2);
							}
						} else {
							// The permission is already held, so the export runs at once with no
							// dialog.
							setAsWallpaper(pendingItemId);
						}
					}
					break;
				}
				case 2: {
					break;
				}
				default: {
					return super.onContextItemSelected(item);
				}
			}

			// Only the share case builds a chooser, and only when an asset path was found; the
			// wallpaper case launches its own activities, so chooserIntent stays null for it.
			if (chooserIntent != null) {
				startActivity(chooserIntent);
			}
			
			return true;
		}

		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Paired with unregisterReceiver in onDestroy; the receiver only shows a toast when
		// wallpaperPending is set, so changes made by other apps bring no message.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		if(themeId == -1)
			themeId = LayoutPrefs.getThemeId(this);
		
		setToolbarTitle(R.string.Gallery84318_activity_title);
		
		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			
			// The target is a third of the shorter side, then the column count is rounded up so
			// cells fill the width exactly: on 1000x1920, min(333,640)=333, 1000/333=3, 3 < 3.003
			// gives 4 columns and thumbnailSize 1000/4=250; on 1080x1920 it stays 3 columns of
			// 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / thumbnailSize)
				columnCount++;
			thumbnailSize = display.getWidth() / columnCount;
			
			// layoutType 1 gives a grid of columnCount columns; 0 and any other value give a
			// single-column list.
			switch (layoutType) {
				case 0:
					recyclerView.setHasFixedSize(true);
					layoutManager = new LinearLayoutManager(this);
					recyclerView.setLayoutManager(layoutManager);
					
					break;
				case 1:
					recyclerView.setHasFixedSize(true);
					layoutManager = new GridLayoutManager(this, columnCount);
					recyclerView.setLayoutManager(layoutManager);
					
					break;
				default:
					recyclerView.setHasFixedSize(true);
					layoutManager = new LinearLayoutManager(this);
					recyclerView.setLayoutManager(layoutManager);
			}
			
			// Created after thumbnailSize is computed, because each ThumbnailHolder sizes its
			// image from that field.
			adapter = new GalleryAdapter(this);
			
			if (layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			
			recyclerView.setAdapter(adapter);
		}
		
		//Initilize ad
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// The ad is loaded into contentAdLayout whether or not the recycler view was found.
		AdLoader.loadAd(this, contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The receiver is a final field, so the same object registered in onCreate is removed
		// here.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty result array, such as from an interrupted request, or a denial leaves
				// the wallpaper unset with no message; a grant resumes with the position saved
				// before the request.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				break;
			}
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
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	/**
	 * Binds one thumbnail per entry of the index photo array. Its positions also serve as context
	 * menu item ids and as the index_position extra, and getPhotoAssetPath reads a separate array
	 * at the same position, so that array must hold an entry for every position here.
	 */
	public final class GalleryAdapter extends RecyclerView.Adapter {

		private Context context;
		private final LayoutInflater inflater;
		private ThumbnailCache imageCache = null;

		int photoFilesResId = R.array.Gallery84318_photo_index_files;
		Resources resources = getResources();
		/**
		 * Loaded when the adapter is built from the outer activity's resources; getItemCount
		 * returns this length, so an empty array shows an empty grid.
		 */
		String[] photoFiles = resources.getStringArray(photoFilesResId);

		public GalleryAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			
			this.imageCache = ThumbnailCache.getInstance(context);
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
			if (holder != null && holder.thumbnail != null) {
				// Thumbnails resolve under the same asset folder as getPhotoAssetPath, but come
				// from the index array.
				String assetFilePath = "Gallery84318/gallery_581531_182190_84318/" + photoFiles[position];

				ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetFilePath);
				// The view is tagged with its path before the cache is asked; the tag is cleared
				// when a drawable comes back at once, so a tag remains only when no cached image
				// was returned.
				holder.thumbnail.setTag(assetFilePath);
				BitmapDrawable cachedImage = imageCache.getThumbnail(assetFilePath, task);
				if (cachedImage != null) {
					holder.thumbnail.setImageDrawable(cachedImage);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(view);
		}
		
		/**
		 * Each holder sizes its image to the square computed in onCreate, takes taps, and takes
		 * long presses for a context menu only when sharing or wallpaper is enabled.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public ThumbnailHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Square of thumbnailSize per side, for example 250 by 250 in the four-column
					// case traced in onCreate.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(View view) {
				int position = getAdapterPosition();
				// Dynamically link to the content activity
				@SuppressWarnings("rawtypes")
				Class contentActivityClass = null;
				// The content screen is looked up by name at runtime; if the class cannot be found
				// the tap is ignored with no message.
				try {
					contentActivityClass = Class.forName("landator.room.ideas.Gallery84318_Content");
				} catch(ClassNotFoundException e) {
					return;
				}
				
				Intent contentIntent = new Intent(Gallery84318.this, contentActivityClass);
				// If that screen is already in the task, the activities above it are closed
				// instead of another copy stacking on top.
				contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				contentIntent.putExtra("index_position", position);

				Navigator.start(Gallery84318.this, contentIntent);
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// Group 1 or 3, with the position as item id, is what onContextItemSelected
					// switches on.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Starts at 0 and is set in onCreate before any holder reads it.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	private int pendingItemId;

	/**
	 * As set here, 1 selects the grid layout together with GridSpacingDecoration.
	 */
	private int layoutType = 1;

	/**
	 * Copies the full-size asset at position into a subfolder of public Pictures under an unused
	 * name and returns its file URI, or null when the asset path is empty or the copy throws.
	 */
	private Uri exportPhotoUri(int position, boolean asWallpaperImage) {
		Uri content = null;
		String assetFilePath = getPhotoAssetPath(position);

		if (assetFilePath != "") {
			Uri assetFileUri = Uri.parse(assetFilePath);
			if (assetFileUri != null) {
				String originalBaseName = assetFileUri.getLastPathSegment();
				// The dot is kept, so a.jpg gives .jpg, and a name without a dot gets no
				// extension.
				String originalFileExtension = originalBaseName.contains(".") ? originalBaseName.substring(originalBaseName.lastIndexOf(".")) : "";
				// Wallpaper exports take the name wallpaper plus the asset's extension, so a.jpg
				// is written as wallpaper.jpg, or wallpaper1.jpg if that exists.
				if (asWallpaperImage) {
					if (originalBaseName != null && !"".equals(originalBaseName)) {
						originalFileExtension = originalBaseName.contains(".") ? originalBaseName.substring(originalBaseName.lastIndexOf(".")) : "";
						originalBaseName = "wallpaper";
					} else {
						originalBaseName = "wallpaper";
						originalFileExtension = ".jpg";
					}
				} else {
					if (originalBaseName == null || "".equals(originalBaseName)) {
						originalBaseName = "image";
						originalFileExtension = ".jpg";
					}
				}

				// Get the output directory
				File outDirectory = null;
				// API 8 and above use the public Pictures directory; older releases build the same
				// path from the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outDirectory = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Room Ideas");
				} else {
					outDirectory = new File(
							Environment.getExternalStorageDirectory() +
									File.separator + "Pictures" +
									File.separator + "Room Ideas");
				}

				// Create any directories that have to be created
				if (!outDirectory.exists()) {
					outDirectory.mkdirs();
				}

				// From here on outDirectoryPath holds the full file URI string of the target file,
				// not the directory.
				String outDirectoryPath = outDirectory.getAbsolutePath();
				if (outDirectoryPath != null) {
					// Create the next free file uri
					outDirectoryPath = uniqueFileUri(
							outDirectoryPath, originalBaseName, originalFileExtension);
				}

				File targetFile = null;
				if (outDirectoryPath != null) {
					content = Uri.parse(outDirectoryPath);
					if (content != null) {
						// Parsing the file URI and taking its path turns it back into a filesystem
						// path for the copy.
						targetFile = new File(content.getPath());
					}
				}

				if (targetFile != null) {
					// In case we have a good file out, copy it from the assets folder
					// Open the asset, do the copy and scan the file
					AssetManager assetManager = getResources().getAssets();
					try {
						AssetFileDescriptor fd = assetManager.openFd(assetFilePath);
						copyAssetToFile(fd, targetFile);
						// The media scanner broadcast asks the system to index the new file in
						// MediaStore, which setAsWallpaper then queries by path.
						Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, content);
						sendBroadcast(scanFileIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy returns null, which setAsWallpaper reports with a failure
						// toast.
						content = null;
					}
				}
			}
		}
		return content;
	}

	/**
	 * Returns an empty string when the array entry is empty, and callers test for that; position
	 * must lie within the array.
	 */
	private String getPhotoAssetPath(int position) {
		String assetFilePath = "";

		String[] photoFiles = getResources().getStringArray(R.array.Gallery84318_photo_files);
		if (!"".equals(photoFiles[position])) {
			assetFilePath = "Gallery84318/gallery_581531_182190_84318/" + photoFiles[position];
		}

		return assetFilePath;
	}

	/**
	 * The counter goes just before the extension: wallpaper.jpg, then wallpaper1.jpg,
	 * wallpaper2.jpg and so on until a name is free. The result is a file URI string built from
	 * the directory path.
	 */
	private static String uniqueFileUri(String inDirectoryPath, String baseName, String fileExtension) {
		int duplicateCounter = 0;
		String nextFileName = "";

		nextFileName = baseName + fileExtension;
		File newFile = new File(inDirectoryPath, nextFileName);

		while (newFile.exists()) {
			duplicateCounter++;
			nextFileName = baseName + duplicateCounter + fileExtension;
			newFile = new File(inDirectoryPath, nextFileName);
		}

		return "file://" + inDirectoryPath + File.separator + nextFileName;
	}

	/**
	 * Streams the asset in 8192-byte chunks until read returns -1; both streams are closed in
	 * finally, and an IOException is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File targetFile) throws IOException {
		InputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(fd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			for (; ; ) {
				int read = inputStream.read(buffer);
				if (read == -1) {
					break;
				}
				outputStream.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw (e);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					// Closing the buffered output also flushes its last partial buffer to the
					// file.
					outputStream.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
				throw (e2);
			}
		}
	}

	private void setAsWallpaper(int position) {
		if (!wallpaperEnabled) {
			return;
		}

		// Gingerbread and later, or a device where WallpaperHelper prefers a chooser, goes through
		// export and Set as; older releases stream the asset straight into WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
			if (wallpaperEnabled) {
				String assetFilePath = getPhotoAssetPath(position);

				if (assetFilePath != "") {
					// wallpaperEnabled is true at this point, so the copy is exported under the
					// wallpaper name.
					Uri wallpaperUri = exportPhotoUri(position, wallpaperEnabled);
					if (wallpaperUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}

					File imageFile = new File(wallpaperUri.getPath());
					String wallpaperUriString = imageFile.getAbsolutePath();

					Uri fileUri = null;

					ContentResolver resolver = getContentResolver();
					// Check if the record exists already
					Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{
									MediaStore.Images.Media._ID
							},
							MediaStore.MediaColumns.DATA + "=? ",
							new String[]{
									wallpaperUriString
							},
							null);
					// If we have a record, we should use its id
					if (cursor != null && cursor.moveToFirst()) {
						// Get the id
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						// Create the URI for the system
						fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else if (imageFile.exists()) {
						// In case we have a file to work with, add a database record
						ContentValues values = new ContentValues();
						values.put(MediaStore.MediaColumns.DATA, wallpaperUriString);
						// The new record holds only the DATA path; if insert returns null, no Set
						// as request is launched.
						fileUri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}

					if (fileUri != null) {
						// ACTION_ATTACH_DATA with an image type is the system Set as request; the
						// type is also put in the mimeType extra.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						String mime = "image/*";
						intent.setDataAndType(fileUri, mime);
						intent.putExtra("mimeType", mime);

						Intent chooserIntent = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));
						// NEW_TASK starts the chosen app in its own task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try {
							// The chooser itself always resolves, so check that some app takes "Set as".
							if (intent.resolveActivity(getPackageManager()) == null) {
								throw new ActivityNotFoundException();
							}
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException handled) {
							// When no app takes the request, WallpaperHelper's fallback runs if it
							// has one; otherwise the asset is written directly, with
							// wallpaperPending set first so the change broadcast brings the
							// success toast.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.runFallback(this);
							} else {
								try {
									if (assetFilePath != "") {
										try {
											wallpaperPending = true;
											AssetManager am = getResources().getAssets();
											InputStream is = am.open(assetFilePath);
											try {
												WallpaperManager.getInstance(this).setStream(is);
											} finally {
												// The stream is closed whether or not setStream
												// succeeds; an IOException from opening or writing
												// resets the flag and shows the failure toast.
												is.close();
											}
										} catch (IOException e) {
											wallpaperPending = false;
											Toast.makeText(this,
													R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException handledPointer) {
								}
							}
						}
					}
				}
			}
		} else {
			String assetFilePath = getPhotoAssetPath(position);

			if (assetFilePath != "") {
				try {
					// Set before the write so the wallpaper-changed broadcast finds it; reset on
					// failure.
					wallpaperPending = true;
					AssetManager am = getResources().getAssets();
					InputStream is = am.open(assetFilePath);
					try {
						WallpaperManager.getInstance(this).setStream(is);
					} finally {
						is.close();
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this,
							R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Reacts to ACTION_WALLPAPER_CHANGED. Clearing the flag first means one direct write brings at
	 * most one success toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				wallpaperPending = false;
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
			}
		}
	}
}
