/*
 * Shows the photos bundled in the app's assets as a grid of square thumbnails, and lets the user
 * open, share or set any of them as wallpaper. onCreate sizes the thumbnails from the display and
 * attaches PhotoAdapter, whose view holders open a detail activity on tap and build a long-press
 * context menu. Menu choices return through onContextItemSelected. The wallpaper path stores the
 * chosen index in pendingPosition so onRequestPermissionsResult can resume it after a permission
 * prompt, copies the asset to shared Pictures storage and offers a "Set as" chooser, with direct
 * WallpaperManager fallbacks. The wallpaperPending flag is shared with a receiver, registered in
 * onCreate and unregistered in onDestroy, that shows a toast once the system reports the wallpaper
 * changed.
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

public class Gallery84322 extends AndromoActivity {
	
	/**
	 * Static, so one checker is shared by every instance of this activity; it is used only by
	 * isParentReachable.
	 */
	private static AndromoActivity.ActivityChecker parentChecker = new AndromoActivity.ActivityChecker();
	/**
	 * Adapter position of the photo waiting to become wallpaper; written before a permission
	 * request and read back in onRequestPermissionsResult, since the request is answered
	 * asynchronously.
	 */
	private int pendingPosition;
	
	/**
	 * Reacts to every wallpaper-changed broadcast but shows a toast only when this activity
	 * started a direct set, then clears the flag so each set produces at most one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {		
		@Override
		public void onReceive(final Context context, final Intent intent)
		{ 
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * -1 means not yet loaded; onCreate fills it from LayoutPrefs only while it still holds that
	 * value.
	 */
	int themeStyle = -1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * Set true only just before a direct WallpaperManager.setStream call, and reset on IOException
	 * or by the receiver; the chooser path never sets it.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Set to 2 before the rationale dialog so its listener requests with the same code that
	 * onRequestPermissionsResult handles, matching the literal 2 used for the direct request.
	 */
	int permissionRequestCode;
	private int defaultIndex = -1;
	
	// configuration
	private boolean wallpaperEnabled = !Capabilities.isWallpaperRestricted();
	private boolean shareEnabled = true;
	
	/**
	 * Both are computed in onCreate; thumbnailSize is the side of each square cell in pixels.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing; 0 or any other value selects a single-column list.
	 */
	private int layoutType = 1;
	
	/**
	 * Kept in a final field so the same instance registered in onCreate is the one unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver(); 
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		// register wallpaper change listener
		IntentFilter i = new IntentFilter();
		i.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before any view setup so a wallpaper change caused by this activity is heard
		// for its whole lifetime, until onDestroy.
		registerReceiver(wallpaperReceiver, i);
		
		if (themeStyle == -1) {
			themeStyle = LayoutPrefs.getThemeId(this);
		}
		
		setToolbarTitle(R.string.Gallery84322_activity_title);
		
		recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Starts from a third of the shorter side, then rounds the column count up and
			// recomputes the size so the cells fill the width. Example 1000x1800:
			// min(333,600)=333; 1000/333=3, but 1000/333.0 is about 3.003, so 4 columns; size
			// 1000/4=250. For 1080x1920 the division is exact: 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() /3);
			columnCount = display.getWidth() / thumbnailSize;
			
			if (columnCount < ((double)display.getWidth() / thumbnailSize))
			{
				columnCount ++;
			}
			
			thumbnailSize = display.getWidth() / columnCount;
			
			// The item count comes from a fixed resource array, so content changes never alter the
			// view's size.
			recyclerView.setHasFixedSize(true);
			
			switch (layoutType)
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
			
			// Built only when the layout has a recycler; without one the activity still loads its
			// ad.
			adapter = new PhotoAdapter(this);
			// add spacing
			if (layoutType == 1)
			{
				// Spacing is added only in grid mode, since the list layout has no columns to
				// separate.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			} 
			recyclerView.setAdapter(adapter);
		}
		AdLoader.loadAd(this,(LinearLayout)findViewById(R.id.contentAdLayout));	
	}			
	
	private Uri copyPhotoToStorage(int position, boolean isWallpaper) {
		File outputFile = null;
		
		String photoUrl = getPhotoPath(position);
		
		String baseName = "";
		
		String extension = ".jpg";
		
		if (photoUrl != "") {
			AssetFileDescriptor source = null;
			
			Uri sourceUri = Uri.parse(photoUrl);
			if (sourceUri != null) {
				// The last segment of the asset path, e.g. "dir/photo.png" gives "photo.png"; the
				// extension is the text from its last dot, or "" when there is none.
				baseName = sourceUri.getLastPathSegment();
				extension = baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : "";
									
				// pick the base name of the copy
				if (isWallpaper) {						
					
					if (baseName == null || "".equals(baseName)) {
						baseName = "wallpaper";
						extension = ".jpg";
					} else {							
						extension = baseName.contains(".") ? baseName.substring(baseName.lastIndexOf(".")) : "";
						baseName = "wallpaper";
					}						
				} else {						
					if (baseName == null || "".equals(baseName)) {
						baseName = "image";
						extension = ".jpg";
					}
				}					
				
				String localUrl = null;
				File outputDir = null;
				// construct the output URL
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Room Ideas");
				} else {
					outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Room Ideas");								
				}
					
				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}
				
				String outDirPath = outputDir.getAbsolutePath();
				// construct a unique file name for this image
				
				if (outDirPath != null) {
					// Picks a name not already present, so earlier copies are never overwritten.
					localUrl = uniqueFileUrl(outDirPath, baseName, extension);
				}
				
				Uri localUri = null;
				
				if (localUrl != null) {
					localUri = Uri.parse(localUrl);
					
					if (localUri != null) {
						outputFile = new File(localUri.getPath());							
					}						
				}					
											
				// copy asset as file
				try {
					if (outputFile != null) {
						// Opens the asset by its asset-relative path; any IOException here or
						// during the copy lands in the catch below and makes the method return
						// null.
						source = getResources().getAssets().openFd(photoUrl);
						// copy
						copyAssetTo(source, outputFile);
						
						// make file visible in external storage							
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri));
						return localUri;
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					localUri = null;
				}
				return localUri;
			}
		}
		
		return null;
	}
	
	/**
	 * Maps a position to an asset path under the gallery folder, or "" when that array entry is
	 * empty. It reads a different array from the adapter's, so the two are indexed in parallel,
	 * and a position past the end throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position) {		
		String photoUrl = "";
		String photoPath = "";
		
		Resources res = getResources();
		String[] photoUrls = res.getStringArray(R.array.Gallery84322_photo_files);
		
		photoPath = photoUrls[position];		
		if (!"".equals(photoPath)) {
			photoUrl = "Gallery84322/gallery_581531_182190_84322/" + photoPath;
		}
		
		return photoUrl;
	}
	
	private static String uniqueFileUrl(String basePath, String baseName, String extension) {
		String fName = baseName + extension;
		File f = new File(basePath, fName);
		int counter = 0;
		while (f.exists()) {
			counter++;
			fName = baseName + counter + extension;
			f = new File(basePath, fName);
		}
		
		return "file://" + basePath + File.separator + fName;
	}
	
	// copies the asset; on failure the streams are closed and the error is rethrown
	private static void copyAssetTo(AssetFileDescriptor from, File into) throws IOException
	{
		IOException ioe = null;
		InputStream in = null;
		OutputStream out = null;
		
		// The copy moves data in 8 KiB chunks until read reports end of stream.
		byte[] buffer = new byte[8 * 1024];
		
		try {
			in = new BufferedInputStream(from.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(into));
			
			int count = -1;
			try {
				while ((count = in.read(buffer)) != -1) {					
					out.write(buffer, 0, count);
				}
			} catch (IOException e) {
				e.printStackTrace();
				ioe = e;
			}
		} catch (IOException e) {
			e.printStackTrace();
			ioe = e;
		} finally {			
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// Any IOException raised while closing overwrites an earlier read or write error,
				// so the last one recorded is the one rethrown.
				ioe = e;
				e.printStackTrace();
			}
		}
		
		if (ioe != null) {
			throw ioe;
		}
	}
	
	private void setPhotoAsWallpaper(int position) {
		if (!wallpaperEnabled)
		{
			return;
		}
		
		// From Gingerbread onward, or when WallpaperHelper prefers it, the image is offered to
		// other apps through a "Set as" chooser; otherwise the asset stream is written straight to
		// the wallpaper.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.prefersChooser()))
		{
			Uri imageUri = null;
			
			if (wallpaperEnabled) {
				String photoUrl = getPhotoPath(position);
				
				if (photoUrl != "") {					
					// wallpaperEnabled is true at this point, so the copy always gets the
					// "wallpaper" base name.
					imageUri = copyPhotoToStorage(position, wallpaperEnabled);										
					if (imageUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File imgFile = new  File(imageUri.getPath());
					String wallpaperPath = imgFile.getAbsolutePath();
					ContentResolver cr = getContentResolver();
					String[] projection = new String[] {MediaStore.Images.Media._ID};
					String[] selectionArgs = new String[] {wallpaperPath};
					String where = MediaStore.Images.Media.DATA + "=? "; 
					Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);
					
					if (imageCursor != null && imageCursor.moveToFirst()) {						
						int idIndex = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
						int photoId = imageCursor.getInt(idIndex);
						// Builds a Uri such as .../images/media/42 from the row's id.
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
					} else if (imgFile.exists()) {
						ContentValues values = new ContentValues();											
						values.put(MediaStore.Images.Media.DATA, wallpaperPath);
						// No row yet, which can happen before the scanner finishes, so one is
						// inserted directly for the existing file.
						imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (imageCursor != null) {
						imageCursor.close();
					}
					
					if (imageUri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(imageUri, "image/*");
						// The same type is also passed as a "mimeType" extra, alongside the
						// intent's data type.
						intent.putExtra("mimeType", "image/*");
						Intent i = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));						
						// Needed when the chooser is started from a non-activity context; here it
						// also puts the chooser in a new task.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);						
						try {
							// The chooser itself always resolves, so check that some app takes "Set as".
							if (intent.resolveActivity(getPackageManager()) == null) {
								throw new ActivityNotFoundException();
							}
							startActivity(i);
						} catch (ActivityNotFoundException e) {											
							// When no app accepts the data, WallpaperHelper's fallback runs if it
							// has one; otherwise the asset is written straight through
							// WallpaperManager.
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.runFallback(this);
							} else {								
								try {
									if (photoUrl != "") {
										// Raised before setStream so the receiver, which fires
										// once the system applies the change, knows to show the
										// success toast.
										wallpaperPending = true;
										InputStream inputStream = null;
										
										try {
											inputStream = getResources().getAssets().open(photoUrl);
											WallpaperManager wm = WallpaperManager.getInstance(this);										
											try {
												wm.setStream(inputStream);
											} finally {
												// The finally block closes the asset stream even
												// when setStream throws.
												inputStream.close();
											}
												
										} catch (IOException ioe) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException exc) {
								}
							}  
						}
					}
				}
			}
		} else {
			// The older path needs no copy: the asset stream goes directly to WallpaperManager,
			// with the same pending-flag handling as the fallback above.
			String photoUrl = getPhotoPath(position);
			
			if (photoUrl != "") {
				wallpaperPending = true;
				InputStream inputStream = null;
				
				try {
					inputStream = getResources().getAssets().open(photoUrl);
					WallpaperManager wm = WallpaperManager.getInstance(this);										
					try {
						wm.setStream(inputStream);
					} finally {
						inputStream.close();
					}
						
				} catch (IOException ioe) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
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
	protected void setContentView()
	{
		// Uses photo_index_main, the layout that onCreate searches for the recycler and
		// contentAdLayout views.
		setContentView(R.layout.photo_index_main);
	}	
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();		
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() 
	{
		Resources res = getResources();
		return res.getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// The label this screen reports for analytics.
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
	public void onDestroy() {
		super.onDestroy();
		
		// unregister receiver
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		

	}	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
				
	}	
	
	/**
	 * Group ids match onCreateContextMenu: 1 sets a wallpaper and 3 shares, while 2 is consumed
	 * with no action. The item id carries the adapter position, and an id of -1 is passed to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		boolean returnValue = false;
		
		int itemId = item.getItemId();
		if (itemId != -1)
		{
			switch (item.getGroupId()) {
				case 1:
					if (this.wallpaperEnabled) {
						permissionRequestCode = 2;						
						pendingPosition = itemId;
						// check file write permissions
						int permissionCheck = ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);
						
						// Writing the copy to shared storage needs WRITE_EXTERNAL_STORAGE, so the
						// wallpaper flow waits for it and resumes in onRequestPermissionsResult.
						if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								
								// The same listener serves both buttons; only the positive one
								// sends the request, so Cancel simply dismisses the dialog.
								final DialogInterface.OnClickListener grantPermissionListener = new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE: 
												ActivityCompat.requestPermissions(Gallery84322.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
												break;
										}										
									}
								};
								
								new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, grantPermissionListener).setNegativeButton(android.R.string.cancel, grantPermissionListener).create().show();
							} else {
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}						
						} else {
							// Permission is already held, so the wallpaper is set right away.
							setPhotoAsWallpaper(pendingPosition);
						}
					}
					returnValue = true;
					break;
				case 2:					
					returnValue = true;
					break;
				case 3:	
					if (this.shareEnabled) {
						Intent intent = null;
						
						if (shareEnabled) {			
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/jpeg");
							
							String filePath = getPhotoPath(itemId);
							
							if (filePath != "") {
								// The content Uri joins the app's provider authority with the
								// asset path, so receiving apps read the file through that
								// provider and no storage copy is made.
								Uri uri = Uri.parse("content://landator.room.ideas.provider.FileAssetProvider/" + filePath);
								intent.putExtra(Intent.EXTRA_STREAM, uri);						
								// Wrapping the intent in a chooser lets the user pick the target
								// app every time.
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							} else {
								intent = null;
							}
							
						}
						
						if (intent != null) {
							this.startActivity(intent); 
						}
					}
					returnValue = true;
					break;
				default:
					returnValue = super.onContextItemSelected(item);
					break;
			}
		} else {
			returnValue = super.onContextItemSelected(item);
		}
		return returnValue;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String [] permissions, int [] grantResults) {
		switch(requestCode)
		{
			case 2:
				// An empty grantResults, as on a cancelled request, or a denial leaves
				// pendingPosition unused and does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setPhotoAsWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	
	/**
	 * The item count comes from photo_index_files. Thumbnails are served by the ThumbnailCache
	 * instance, which either returns a cached drawable or runs the supplied load task.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		
		private final LayoutInflater inflater;
		private Context context;
		
		private ThumbnailCache imageCache = null;

		
		int arrayId = R.array.Gallery84322_photo_index_files;
		/**
		 * Field initializers run during construction and use the outer activity's resources, so
		 * the adapter must be created after the activity has its context, as onCreate does.
		 */
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(arrayId);
			
		public PhotoAdapter(Context context) {
			this.context = context;
			
			this.inflater = LayoutInflater.from(context);			
			imageCache = ThumbnailCache.getInstance(context);
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			
			return new PhotoViewHolder(itemView);
		}
		
		@Override
		public int getItemCount() {			
			return photoFiles.length;
		} 
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;		
			
			if (photoHolder != null && photoHolder.thumbnail != null) {
				String photoFile = "Gallery84322/gallery_581531_182190_84322/" + photoFiles[position];
				
				// A load task is built on every bind; the cache uses it only when the thumbnail is
				// not already cached.
				ImageLoadTask bmpTask = new ImageLoadTask(photoHolder.thumbnail, photoFile);
				
				// The tag records which asset path this view is waiting for; on a cache hit it is
				// cleared because no load is pending.
				photoHolder.thumbnail.setTag(photoFile);
								
				BitmapDrawable drawable = imageCache.getThumbnail(photoFile, bmpTask);
				if (drawable != null) {
					photoHolder.thumbnail.setImageDrawable(drawable);
					photoHolder.thumbnail.setTag(null);
				}			
			}						
		}	
		
		/**
		 * A tap opens the photo's detail screen. The long-press menu is registered only when
		 * wallpaper or sharing is enabled, so with both off no menu appears.
		 */
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			
			ImageView thumbnail = null;
			
			public PhotoViewHolder(View itemView) {
				super(itemView);
				
				itemView.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				
				if (thumbnail != null) {
					// Every thumbnail is forced to the square size computed in onCreate, which
					// keeps grid cells uniform.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}	
			
			@Override
			public void onClick(View v) {
				int position = getAdapterPosition();
				
				try {
					// The detail activity is loaded by class name; if that class cannot be found
					// the tap does nothing. CLEAR_TOP reuses an existing instance in the back
					// stack, and index_position tells it which photo to show.
					Class contentClass = Class.forName("landator.room.ideas.Gallery84322_Content");					
					Intent intent = new Intent(Gallery84322.this, contentClass);					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					
					Navigator.start(Gallery84322.this, intent);				
				} catch (ClassNotFoundException exc) {				
				}
			}
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each item's id and is read back as itemId in
				// onContextItemSelected; groups 1 and 3 select wallpaper and share there.
				final int position = getAdapterPosition();
										
				menu.setHeaderTitle(R.string.photo_context_menu_title);		
				if(wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);	
				}				
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);	
				}				
			}			
		}
	}
}
