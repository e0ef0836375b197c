/*
 * Shows a grid of photo thumbnails from bundled assets and lets the user open a photo, set it as
 * wallpaper, or share it from a long-press menu. onCreate sizes the thumbnails from the display,
 * picks a layout manager and attaches PhotoAdapter, whose view holders open the content activity
 * on click and add menu items whose item id is the adapter position. onContextItemSelected
 * dispatches on the group id: the wallpaper group checks the storage permission, possibly waiting
 * for onRequestPermissionsResult, then calls setAsWallpaper, which copies the asset out with
 * saveImageFile and offers a "Set as" chooser or writes the stream to WallpaperManager. The
 * wallpaperPending flag is shared by setAsWallpaper and WallpaperReceiver, which is registered in
 * onCreate and unregistered in onDestroy, so the success toast shows only after the direct
 * WallpaperManager path set the flag.
 */
package landator.room.ideas;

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
import android.provider.MediaStore.Images.Media;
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

public class Gallery84321 extends AndromoActivity {

	/**
	 * A themeId of -1 means not yet resolved, and onCreate then fills it from LayoutPrefs. A
	 * layoutType of 1 selects the grid layout.
	 */
	public Gallery84321() {
		themeId = -1;
		selectedIndex = -1;
		// The wallpaper action is offered only when Capabilities.isWallpaperRestricted() returns false. The
		// context menu and onContextItemSelected both check this flag.
		canSetWallpaper = !Capabilities.isWallpaperRestricted();
		canShare = true;
		wallpaperPending = false;
		// The receiver is built here so the final field already exists when onCreate registers it.
		wallpaperReceiver = new WallpaperReceiver();
		// Both stay 0 until onCreate measures the display; view holders read thumbnailSize when
		// they are created.
		thumbnailSize = 0;
		columnCount = 0;
		layoutType = 1;
	}

	/**
	 * Copies the asset of the given photo into the public Pictures directory
	 * under a unique file name.
	 * 
	 * @param photoIndex index into the photo files array
	 * @param wallpaper whether the copy is named as a wallpaper
	 * @return the file URI of the copy, or null
	 */
	private Uri saveImageFile(int photoIndex, boolean wallpaper) {
		// The URI is null when the asset path is empty or cannot be parsed, or the copy throws.
		Uri newFileUri = null;
		String assetFile = getAssetPath(photoIndex);
		if (assetFile != "") {
			Uri assetUri = Uri.parse(assetFile);
			if (assetUri != null) {
				String originalFileName = "image";
				String originalFileExtension = ".jpg";
				// The extension is taken from the last dot of the last segment, so "photo.png"
				// gives ".png" and a segment with no dot gives "".
				String lastSegment = assetUri.getLastPathSegment();
				originalFileExtension = lastSegment.contains(".") ? lastSegment.substring(lastSegment
						.lastIndexOf(".")) : "";
				// Wallpaper copies use the base name "wallpaper" with the original extension, e.g.
				// "wallpaper.png"; other copies use the last segment itself as the base name.
				if (wallpaper) {
					if (lastSegment != null && !"".equals(lastSegment)) {
						originalFileExtension = lastSegment.contains(".") ? lastSegment
								.substring(lastSegment.lastIndexOf(".")) : "";
						originalFileName = "wallpaper";
					} else {
						originalFileName = "wallpaper";
						originalFileExtension = ".jpg";
					}
				} else {
					if (lastSegment != null && !"".equals(lastSegment)) {
						originalFileExtension = lastSegment.contains(".") ? lastSegment
								.substring(lastSegment.lastIndexOf(".")) : "";
						originalFileName = lastSegment;
					} else {
						originalFileName = "image";
						originalFileExtension = ".jpg";
					}
				}
				File outputFile;
				// From API 8 on, the public Pictures directory comes from the platform API; older
				// versions build the same path from the storage root. Either way the copy lands in
				// a "Room Ideas" subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outputFile = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Room Ideas");
				} else {
					outputFile = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures"
									+ File.separator + "Room Ideas");
				}
				if (!outputFile.exists()) {
					outputFile.mkdirs();
				}
				String outputPath = outputFile.getAbsolutePath();
				if (outputPath != null) {
					outputPath = uniqueFileUri(outputPath,
							originalFileName, originalFileExtension);
				}
				if (outputPath != null) {
					newFileUri = Uri.parse(outputPath);
					if (newFileUri != null) {
						outputFile = new File(newFileUri.getPath());
					} else {
						outputFile = null;
					}
				} else {
					outputFile = null;
				}
				if (outputFile != null) {
					try {
						AssetFileDescriptor afd = getResources()
								.getAssets().openFd(assetFile);
						copyAssetToFile(afd, outputFile);
						// The copy is announced to the media scanner so that it can show up in
						// MediaStore, where setAsWallpaper later looks it up by path.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								newFileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// Any IOException from opening or copying the asset makes the method
						// return null, which setAsWallpaper treats as failure.
						newFileUri = null;
					}
				}
			}
		}

		return newFileUri;
	}

	/**
	 * Maps a photo position to an asset path by prefixing the entry of Gallery84321_photo_files
	 * with the gallery's asset folder; an empty entry yields "". The position must be within the
	 * array, and the adapter's thumbnail array is read with the same positions.
	 */
	private String getAssetPath(int photoIndex) {
		String assetFile = "";

		String newAssetsPath = "Gallery84321/gallery_581531_182190_84321/";

		String[] filesArray = getResources().getStringArray(
				R.array.Gallery84321_photo_files);

		if (!"".equals(filesArray[photoIndex])) {
			assetFile = newAssetsPath + filesArray[photoIndex];
		}
		return assetFile;
	}

	private static String uniqueFileUri(String outputDir, String baseName,
			String extension) {
		String output = baseName + extension;

		File checkedOutputFile = new File(outputDir, output);
		int i = 0;
		while (checkedOutputFile.exists()) {
			String newOutputFileName = baseName + (i + 1) + extension;
			checkedOutputFile = new File(outputDir, newOutputFileName);
			if (!checkedOutputFile.exists()) {
				output = newOutputFileName;
				break;
			}
			i++;
		}

		output = "file://" + outputDir + File.separator + output;

		return output;
	}

	/**
	 * Copies the asset in 8192-byte chunks until read returns -1, then closes the source and then
	 * the destination in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile,
			File destFile) throws IOException {
		final int maxBufferLength = 8192;

		byte[] buffer = new byte[maxBufferLength];
		InputStream sourceStream = null;
		OutputStream destStream = null;
		try {
			sourceStream = new BufferedInputStream(
					assetFile.createInputStream());
			destStream = new BufferedOutputStream(new FileOutputStream(destFile));
			while (true) {
				int bytesRead = sourceStream.read(buffer);
				if (bytesRead == -1) {
					break;
				}

				destStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is logged and rethrown so saveImageFile can return null.
			throw e;
		} finally {
			try {
				if (sourceStream != null) {
					sourceStream.close();
				}
				if (destStream != null) {
					destStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Sets the specified index image as the wallpaper.
	 * 
	 * @param photoIndex
	 */
	private void setAsWallpaper(int photoIndex) {
		// Has two routes: a direct stream into WallpaperManager, or a saved copy passed to a "Set
		// as" chooser, with the direct route again as a last resort.
		if (canSetWallpaper) {
			// The direct route runs only below Gingerbread and only when
			// WallpaperHelper.prefersChooser() returns false.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
					&& !WallpaperHelper.prefersChooser()) {
				String assetFile = getAssetPath(photoIndex);
				if (assetFile != "") {
					InputStream is;
					try {
						// The flag is raised before setStream so that the wallpaper-changed
						// broadcast that follows produces the success toast; it is lowered again
						// on IOException.
						wallpaperPending = true;
						is = getResources().getAssets().open(assetFile);
						WallpaperManager wallpaperManager = WallpaperManager
								.getInstance(Gallery84321.this);
						try {
							wallpaperManager.setStream(is);
						} finally {
							is.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(Gallery84321.this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (canSetWallpaper) {
				String assetFile = getAssetPath(photoIndex);
				if (assetFile != "") {
					Uri uri = null;
					// canSetWallpaper is true here, so the copy gets the "wallpaper" base name.
					Uri newFileUri = saveImageFile(photoIndex, canSetWallpaper);
					if (newFileUri == null) {
						Toast.makeText(Gallery84321.this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
						return;
					}
					File fileUri = new File(newFileUri.getPath());

					String filePath = fileUri.getAbsolutePath();
					String[] MEDIA_PROJECTION = new String[] { Media._ID };
					// Looks the copy up in MediaStore by its absolute path; a match turns its _ID
					// into a content URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42.
					Cursor cursor = getContentResolver().query(
							Media.EXTERNAL_CONTENT_URI, MEDIA_PROJECTION,
							"_data=? ", new String[] { filePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						final int idIndex = cursor.getColumnIndex(Media._ID);
						final int id = cursor.getInt(idIndex);
						uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
					} else if (fileUri.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						uri = getContentResolver().insert(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								values);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (uri != null) {
						// Create the Intent and set the data and the MIME type
						final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						Intent chooser = Intent.createChooser(intent,
								getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							// The chooser itself always resolves, so check that some app takes "Set as".
							if (intent.resolveActivity(getPackageManager()) == null) {
								throw new ActivityNotFoundException();
							}
							startActivity(chooser);
						} catch (ActivityNotFoundException ex) {
							// When no app takes the intent, WallpaperHelper's fallback runs if
							// hasFallback() returns true; otherwise the asset is streamed straight
							// into WallpaperManager, as on the first route.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.runFallback(this);
							} else {
								try {
									if (assetFile != "") {
										InputStream is;
										try {
											wallpaperPending = true;
											is = getResources().getAssets().open(
													assetFile);
											WallpaperManager wallpaperManager = WallpaperManager
													.getInstance(Gallery84321.this);
											try {
												wallpaperManager.setStream(is);
											} finally {
												is.close();
											}
										} catch (IOException e) {
											wallpaperPending = false;
											Toast.makeText(
													Gallery84321.this,
													R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException ne) {
								}

							}
						}
					}

				}

			}
		}
	}

	// Adapter interface implementation
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;

		/**
		 * Thumbnails come from Gallery84321_photo_index_files, and getItemCount returns its
		 * length; these field initializers call the activity's getResources, so the adapter is
		 * created in onCreate.
		 */
		int photoFilesResId = R.array.Gallery84321_photo_index_files;
		Resources res = getResources();
		String[] photoFiles = res.getStringArray(photoFilesResId);

		// Cache to store thumbnails
		private ThumbnailCache imageCache = null;

		private Context context = null;

		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			// The cache comes from ThumbnailCache.getInstance rather than being created per
			// adapter.
			imageCache = ThumbnailCache.getInstance(context);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			// The view's tag is set to the asset path before the cache is asked; if the cache
			// returns a drawable it is shown at once and the tag is cleared, so the tag keeps the
			// path only while no drawable came back.
			ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
			if (holder != null && holder.thumbnail != null) {
				String assetsPath = "Gallery84321/gallery_581531_182190_84321/";

				final String thumbAsset = assetsPath + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(holder.thumbnail,
						thumbAsset);
				holder.thumbnail.setTag(thumbAsset);
				BitmapDrawable bitmapDrawable = imageCache.getThumbnail(thumbAsset, task);
				if (bitmapDrawable != null) {
					holder.thumbnail.setImageDrawable(bitmapDrawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int view_type) {
			// Each entry is inflated from index_grid_entry without attaching it, and RecyclerView
			// adds it to the parent.
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(v);
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		// inner class to hold a reference to each item of RecyclerView
		public final class ThumbnailViewHolder extends
				RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			/**
			 * The context menu listener is attached only if at least one menu action is offered,
			 * and each thumbnail is made square at the size onCreate computed.
			 */
			public ThumbnailViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				if (canSetWallpaper || canShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView
						.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
							thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View view) {
				// The content activity is looked up by class name and receives the position as
				// "index_position"; if the class cannot be found, the click does nothing.
				int position = getAdapterPosition();
				try {
					Class contentClass = Class
							.forName("landator.room.ideas.Gallery84321_Content");
					Intent intent = new Intent(Gallery84321.this, contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					Navigator.start(Gallery84321.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id and the group id names the action
				// (1 wallpaper, 3 share); onContextItemSelected reads both back.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0,
							R.string.photo_context_menu_share);
				}
			}
		}
	}

	// This is the layout manager to be used
	private int layoutType;
	protected RecyclerView.LayoutManager layoutManager;

	// RecyclerView parameterss
	private int thumbnailSize;
	private int columnCount;
	protected RecyclerView recycler;

	// Adapter that provides the data
	PhotoAdapter adapter;

	int themeId;

	// Overridden methods

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(wallpaperReceiver, new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED));

		// The theme is read from LayoutPrefs only when the constructor's -1 default is still in
		// place.
		if (themeId == -1) {
			themeId = LayoutPrefs.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery84321_activity_title);

		recycler = (RecyclerView) findViewById(R.id.recycler);
		if (recycler != null) {

			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay();
			// The size of the thumbnails is calculated using device's minimum
			// width and available columns count
			thumbnailSize = Math.min(display.getWidth() / 3,
					display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / thumbnailSize)
				columnCount++;
			thumbnailSize = display.getWidth() / columnCount;

			recycler.setHasFixedSize(true);

			// The constructor sets layoutType to 1, so a grid with columnCount columns is used;
			// any value other than 0 or 1 gets a linear list.
			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				// default to linear layout
				layoutManager = new LinearLayoutManager(this);
			}

			// Setting the layout manager
			recycler.setLayoutManager(layoutManager);

			// This is the adapter that provides the content
			adapter = new PhotoAdapter(this);

			// Grid spacing is added only to the grid layout.
			if (layoutType == 1) {
				recycler.addItemDecoration(new GridSpacingDecoration(this));
			}

			// This is how the recycler gets it content
			recycler.setAdapter(adapter);

		}

		// The ad layout is handed to AdLoader even when no recycler was found.
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, contentAdLayout);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Receiver to handle wallpaper change notification
	private final BroadcastReceiver wallpaperReceiver;
	private boolean wallpaperPending;

	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The toast appears only when this activity started the change through
			// WallpaperManager, and the flag is cleared so later broadcasts stay silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	// Which context menu actions are offered
	private boolean canSetWallpaper;
	private boolean canShare;

	private int selectedIndex = -1;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position set in onCreateContextMenu; -1 is RecyclerView's
		// NO_POSITION, and such items go to the superclass.
		boolean result = true;
		int itemId = item.getItemId();
		// Generate the image URI for the particular item Id
		if (itemId != -1) {
			int groupId = item.getGroupId();
			switch (groupId) {
			case 1:
				if (canSetWallpaper) {
					// The request code and position are stored in fields because a permission
					// answer arrives later, in onRequestPermissionsResult.
					permissionRequestCode = 2;
					pendingPosition = itemId;

					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// When a rationale is due, a dialog explains it first, and only its OK
						// button asks for the permission; Cancel leaves the wallpaper unset.
						if (ActivityCompat
								.shouldShowRequestPermissionRationale(this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = this
									.getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat
												.requestPermissions(
														Gallery84321.this,
														new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
														permissionRequestCode);
										break;
									default:
										break;
									}
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
						} else {
							// The literal 2 matches the request code stored above and the case
							// handled in onRequestPermissionsResult.
							ActivityCompat
									.requestPermissions(
											this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											2);
						}
					} else {
						setAsWallpaper(pendingPosition);
					}
				}
				result = true;
				break;
			// Group 2 is never added to the menu and does nothing.
			case 2:
				break;
			case 3:
				if (canShare) {
					Intent shareIntent = null;
					if (canShare) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");

						String assetFile = getAssetPath(itemId);
						if (assetFile != "") {

							// The asset is shared through a content URI under the app's
							// FileAssetProvider authority, with the asset path appended; an empty
							// path sends nothing.
							shareIntent
									.putExtra(
											Intent.EXTRA_STREAM,
											Uri.parse("content://landator.room.ideas.provider.FileAssetProvider/"
													+ assetFile));
							shareIntent = Intent.createChooser(shareIntent,
									getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				result = true;
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	private int pendingPosition;
	int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		// Only request code 2 is handled here, and setAsWallpaper runs with the stored position
		// only when the first result is a grant.
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingPosition);
			}
			break;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * One static checker is shared by all instances of this activity.
	 */
	private static ActivityChecker navigationHelper = new ActivityChecker();

	@Override
	protected boolean isParentReachable() {
		// The parent check passes "material" along with this activity.
		return navigationHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void setContentView() {
		// The layout must contain the recycler and contentAdLayout ids that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Possible parent activities are read from the activity_000_classes array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// This label identifies the screen type in analytics.
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {
		// This is not a detail activity
		return false;
	}
}
