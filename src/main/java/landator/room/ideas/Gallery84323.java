/*
 * Shows the app's bundled gallery images as a thumbnail grid, or a list, and lets the user open,
 * share or set each one as wallpaper. Tapping a thumbnail starts a detail activity with the item's
 * position. A long press opens a context menu whose item id carries that position. Setting a
 * wallpaper first checks the storage permission. It then copies the asset into the public Pictures
 * folder, registers the copy in MediaStore and offers it through a "Set as" chooser, falling back
 * to WallpaperManager. The permission flow shares pendingPermissionCode and pendingItemId with
 * PermissionDialogListener and onRequestPermissionsResult. The wallpaper flow shares
 * wallpaperSetPending with WallpaperReceiver.
 */
package landator.room.ideas;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.provider.MediaStore.Images;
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

public class Gallery84323 extends AndromoActivity {
	/**
	 * Shared by every instance of this activity; isParentReachable asks it whether the parent
	 * screen can be reached.
	 */
	private static AndromoActivity.ActivityChecker parentChecker = new AndromoActivity.ActivityChecker();

	protected RecyclerView recyclerView;
	ThumbnailAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Request code stored before asking for permission so that PermissionDialogListener can reuse
	 * it. It is set to 2, the only code handled in onRequestPermissionsResult.
	 */
	int pendingPermissionCode;
	/**
	 * Adapter position whose wallpaper should be applied once the storage permission is granted.
	 */
	private int pendingItemId;
	int themeId = -1;
	private int selectedIndex = -1;
	/**
	 * Evaluated once, when the instance is constructed; turning it off hides the wallpaper menu
	 * entry and stops applyWallpaper from doing anything.
	 */
	private boolean wallpaperEnabled = !Capabilities.isWallpaperRestricted();

	private boolean shareEnabled = true;
	/**
	 * Raised just before a direct setStream call and read by WallpaperReceiver, so the success
	 * toast appears only for changes this activity started.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Filled in onCreate; ThumbnailHolder reads it, so holders must be created after onCreate has
	 * sized the grid.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutMode = 1; // 0=list, 1=grid

	private Uri copyAssetToPictures(int index, boolean isWallpaper) {
		Uri outputUri = null;
		String sourceFileName = getAssetPath(index);
		if (sourceFileName != "") {
			Uri sourceUri = Uri.parse(sourceFileName);
			if (sourceUri != null) {
				File destinationFile = null;

				String outputFileName = sourceUri.getLastPathSegment();
				String outputFileNameNoExtension = outputFileName;
				// The extension keeps its dot and uses the last one, so "a.b.jpg" gives ".jpg" and
				// a name with no dot gives "".
				String outputFileExtension = outputFileName.contains(".") ? outputFileName.substring(outputFileName
						.lastIndexOf(".")) : "";
				if (isWallpaper) {
					if (outputFileName == null || "".equals(outputFileName)) {
						outputFileNameNoExtension = "wallpaper";
						outputFileExtension = ".jpg";
					} else {
						outputFileNameNoExtension = "wallpaper";
						outputFileExtension = outputFileName.contains(".") ? outputFileName.substring(outputFileName
								.lastIndexOf(".")) : "";
					}
				} else {
					if (outputFileName == null || "".equals(outputFileName)) {
						outputFileNameNoExtension = "image";
						outputFileExtension = ".jpg";
					}
				}
				File sdRoot = null;
				// Newer platforms supply the public Pictures directory; older ones get the same
				// path built by hand. Both end in the "Room Ideas" subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					sdRoot = new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Room Ideas");
				} else {
					sdRoot = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Room Ideas");
				}
				// Creates the whole folder chain on first use so that the uniqueness check and the
				// copy have a directory to work in.
				if (!sdRoot.exists()) {
					sdRoot.mkdirs();
				}
				// Find a unique file name
				String destinationFilePath = null;
				String destinationFileUri = sdRoot.getAbsolutePath();
				if (destinationFileUri != null) {
					destinationFileUri = buildUniqueFileUri(destinationFileUri, outputFileNameNoExtension,
							outputFileExtension);
				}
				if (destinationFileUri != null) {
					outputUri = Uri.parse(destinationFileUri);
					if (outputUri != null) {
						destinationFilePath = outputUri.getPath();
						destinationFile = new File(destinationFilePath);
					}
				}
				if (destinationFile != null) {
					AssetFileDescriptor outputFd;
					try {
						// openFd works only on assets stored uncompressed in the APK. An
						// IOException here skips the copy, and null is returned.
						outputFd = getResources().getAssets().openFd(sourceFileName);
						copyStream(outputFd, destinationFile);
						// Asks the media scanner to index the new file, so that it can show up in
						// the device's image collections.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));

					} catch (IOException e) {
						e.printStackTrace();
						outputUri = null;
					}
				}
			}
		}

		return outputUri;
	}

	/**
	 * Maps a position to its full-size asset path by prefixing the gallery asset folder to the
	 * matching entry of the photo_files array. An empty entry yields "". A position outside the
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int index) {
		String result = "";
		String fileName = "";
		Resources res = getResources();
		String[] fileNameList = res.getStringArray(R.array.Gallery84323_photo_files);
		fileName = fileNameList[index];
		if (!"".equals(fileName)) {
			String assetPath = "Gallery84323/gallery_581531_182190_84323/";
			result = assetPath + fileName;
		}
		return result;
	}

	private static String buildUniqueFileUri(String directory, String basename, String extension) {
		String uniqueFileName = null;
		String uniqueFileUri = null;
		int counter = 0;
		File testFile;

		uniqueFileName = basename + extension;
		testFile = new File(directory,  uniqueFileName);
		while(testFile.exists()) {
			counter++;
			uniqueFileName = basename + counter + extension;
			testFile = new File(directory, uniqueFileName);
		}
		uniqueFileUri = "file://" + directory + File.separator + uniqueFileName;
		return uniqueFileUri;
	}

	/**
	 * Streams the asset to the file in 8 KB chunks and closes both streams in finally. An
	 * IOException is logged and then rethrown, so the caller sees the failure.
	 */
	private static void copyStream(AssetFileDescriptor assetFd, File outputFile) throws IOException {
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		try {
			byte[] buffer = new byte[8192];
			int bytesRead;
			inStream = new BufferedInputStream(assetFd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(outputFile));
			while((bytesRead = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Does nothing unless wallpaperEnabled is set. Each error path ends in a toast; success is
	 * reported later by WallpaperReceiver or by the app chosen from the chooser.
	 */
	private void applyWallpaper(int index) {
		if (this.wallpaperEnabled) {
			boolean wallpaperDisabled = false;
			String path = "";
			String errorMessage = "";
			// On Gingerbread and later, or when WallpaperHelper prefers the chooser, the image is
			// handed to another app through "Set as". Otherwise the asset stream is set directly.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.prefersChooser()) {
				wallpaperDisabled = !this.wallpaperEnabled;
				if (!wallpaperDisabled) {
					path = getAssetPath(index);
					if (path != "") {
						Uri outputUri = copyAssetToPictures(index, this.wallpaperEnabled);
						if (outputUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File inputFile = new File(outputUri.getPath());
						String inputFilePath = inputFile.getAbsolutePath();
						ContentResolver cr = this.getContentResolver();
						Uri contentUri = null;
						
						Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, new String [] {Images.Media._ID}, Images.Media.DATA+"=? ", new String[] {inputFilePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
						    int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
						    contentUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
						} else if (inputFile.exists()) {
						    ContentValues values = new ContentValues();
						    values.put(Images.Media.DATA, inputFilePath);
						    contentUri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
						    cursor.close();
						}

						if(contentUri != null) {
							Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							setAsIntent.setDataAndType(contentUri,"image/*");
							setAsIntent.putExtra("mimeType", "image/*");
							Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
							// Needed so the chooser can start in its own task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								// The chooser itself always resolves, so check that some app takes "Set as".
								if (setAsIntent.resolveActivity(getPackageManager()) == null) {
									throw new ActivityNotFoundException();
								}
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// Fallback order when no app handles "Set as": WallpaperHelper's
								// fallback if one exists, otherwise writing the original asset,
								// not the copy, straight to WallpaperManager.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.runFallback(this);
								} else {
									try {
										if (path != "") {
											try {
												// Raised before setStream so that the
												// WALLPAPER_CHANGED broadcast it triggers shows the
												// success toast. It is lowered again if reading the
												// asset fails.
												wallpaperSetPending = true;
												InputStream inputStream = getResources().getAssets().open(path);
												WallpaperManager wm = WallpaperManager.getInstance(this);
												try {
													wm.setStream(inputStream);
												} finally {
													inputStream.close();
												}
											} catch (IOException ex) {
												wallpaperSetPending = false;
												errorMessage = this.getString(R.string.failed_to_set_wallpaper);
												Toast.makeText(this, errorMessage,
														Toast.LENGTH_LONG).show();
											}
										}
									} catch(NullPointerException npe) {
										
									}
								}
							}
						}
					}
				}
			} else {
				// Older platforms skip the copy and MediaStore steps and write the asset stream
				// directly.
				if (this.wallpaperEnabled) {
					path = getAssetPath(index);
					if (path != "") {
						try {
							wallpaperSetPending = true;
							InputStream inputStream = this.getResources().getAssets().open(path);
							WallpaperManager wm = WallpaperManager.getInstance(this);
							try {
								wm.setStream(inputStream);
							} finally {
								inputStream.close();
							}
						} catch (IOException ex) {
							wallpaperSetPending = false;
							errorMessage = this.getString(R.string.failed_to_set_wallpaper);
							Toast.makeText(this, errorMessage,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// Label under which this screen is reported to analytics.
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		Resources res = this.getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isParentReachable(this, "material");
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
		// The item id holds the adapter position set in onCreateContextMenu, and the group id
		// picks the action. Group 1 sets the wallpaper, group 3 shares the image, and group 2 is
		// accepted but does nothing. An id of -1 or any other group goes to the superclass.
		int menuSelection = -1;
		boolean handled = true;
		
		menuSelection = item.getItemId();
		if (menuSelection != -1) {
			switch(item.getGroupId()) {
			case 1:
				if (this.wallpaperEnabled) {
					// Position and request code are saved before any permission prompt, because
					// the grant arrives later in onRequestPermissionsResult.
					pendingPermissionCode = 2;
					pendingItemId = menuSelection;
					int permissionCheck = ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						// When a rationale is due, a dialog explains the request first. Its OK
						// button asks for the permission through PermissionDialogListener, and
						// Cancel drops the request.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							PermissionDialogListener dialogListener = new PermissionDialogListener(this);
							new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener)
									.setNegativeButton(android.R.string.cancel, dialogListener).create().show();
						} else {
							ActivityCompat.requestPermissions(this, new String[]{
									Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					}else{
						applyWallpaper(pendingItemId);
					}
				}
				break;
			case 2:
				break;
			case 3:
				if (this.shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String sharePath = getAssetPath(menuSelection);
						if (sharePath != "") {
							// Points the share at the app's asset provider with the asset path
							// appended, e.g.
							// ".../FileAssetProvider/Gallery84323/gallery_581531_182190_84323/a.jpg".
							// The MIME type is always declared as image/jpeg.
							Uri contentUri = Uri.parse("content://landator.room.ideas.provider.FileAssetProvider" + "/" + sharePath);
							shareIntent.putExtra(Intent.EXTRA_STREAM,contentUri);
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks, or unregistering throws.
		IntentFilter localWallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(this.wallpaperReceiver, localWallpaperFilter);
		if (themeId == -1) {
			themeId = LayoutPrefs.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery84323_activity_title);
		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Sizes square thumbnails to fill the screen width. At 1000x1920: min(333, 640) = 333,
			// so 1000/333 = 3 columns. Since 3 < 3.003 the count rounds up to 4, and the final
			// size is 1000/4 = 250. At 1080x1920 it stays at 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double)display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			// Mode 1 builds a grid with the computed column count; mode 0 and any other value
			// build a vertical list.
			switch(layoutMode) {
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
			adapter = new ThumbnailAdapter(this);
			// Spacing decoration is added only in grid mode.
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}
		// Loads an ad into the content ad container of the layout.
		LinearLayout admob = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, admob);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.wallpaperReceiver);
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
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only request code 2 is handled here. The wallpaper for pendingItemId is applied when the
		// first result is a grant; a denial or an empty result does nothing.
		switch(requestCode) {
		case 2:
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pendingItemId);
				}
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Receives every wallpaper change while registered, but shows the success toast only when this
	 * activity raised wallpaperSetPending, and then clears the flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
	/**
	 * Supplies one thumbnail cell per entry of the photo_index_files array and loads each image
	 * through the shared ThumbnailCache.
	 */
	public final class ThumbnailAdapter extends RecyclerView.Adapter {

		private Context context;
		int fileArrayRes;
		String[] photoFiles;
		private final LayoutInflater inflater;
		private ThumbnailCache cache = null;

		public ThumbnailAdapter(Context ctx) {
			context = ctx;
			// Thumbnails come from a separate array from the full-size photo_files read by
			// getAssetPath; the same position indexes both.
			fileArrayRes = R.array.Gallery84323_photo_index_files;
			Resources res = getResources();
			photoFiles = res.getStringArray(fileArrayRes);
			inflater = LayoutInflater.from(context);
			cache = ThumbnailCache.getInstance(ctx);
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
			if (thumbnailHolder != null) {
				if (thumbnailHolder.thumbnail != null) {
					String assetPath = "Gallery84323/gallery_581531_182190_84323/";
					String thumbnailFile = assetPath + photoFiles[position];
					ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, thumbnailFile);
					// The tag records which file the view is waiting for. It is cleared when the
					// cache returns a drawable at once; otherwise imageLoadTask is handed to the
					// cache.
					thumbnailHolder.thumbnail.setTag(thumbnailFile);
					BitmapDrawable thumbnailDrawable = cache.getThumbnail(thumbnailFile, imageLoadTask);
					if (thumbnailDrawable != null) {
						thumbnailHolder.thumbnail.setImageDrawable(thumbnailDrawable);
						thumbnailHolder.thumbnail.setTag(null);

					}
				}

			}

		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail;

			/**
			 * Every cell is clickable, but the context menu is attached only when wallpaper or
			 * sharing is enabled. The thumbnail is forced to a square of thumbnailSize.
			 */
			public ThumbnailHolder(View v) {
				super(v);
				thumbnail = null;
				v.setOnClickListener(this);
				if (Gallery84323.this.wallpaperEnabled || Gallery84323.this.shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
							thumbnailSize, thumbnailSize);
					this.thumbnail.setLayoutParams(parms);
				}
			}

			@Override
			public final void onClick(View v) {
				// The detail activity is looked up by name and receives the position as
				// "index_position". If the class is absent, the click does nothing.
				int index = getAdapterPosition();
				Class<?> cls = null;
				try {
					cls = Class.forName("landator.room.ideas.Gallery84323_Content");
					Intent launchIntent = new Intent(Gallery84323.this, cls);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					launchIntent.putExtra("index_position", index);
					Navigator.start(Gallery84323.this, launchIntent);
				} catch (ClassNotFoundException e) {
					// Detail activity not present; nothing to open.
				}

			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position is stored as the menu item id so that onContextItemSelected can
				// recover which image was pressed. Groups 1 and 3 select the action.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (Gallery84323.this.wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (Gallery84323.this.shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

	}

}
