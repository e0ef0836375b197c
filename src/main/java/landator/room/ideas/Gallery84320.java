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

public class Gallery84320 extends AndromoActivity {
    /**
     * Shared by every instance of this activity. It is checked against the "material" key to
     * decide whether the parent screen can be reached.
     */
    private static AndromoActivity.ActivityChecker parentChecker = new AndromoActivity.ActivityChecker();

    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    int permissionRequestCode; // Save file permission request code
    private int pendingItemId; // Pending menu item action
    int themeId = -1;
    private int cachedIndex = -1; // Internal use

    // Settings
    // Enable/disable various options depending on whether they are supported/restricted or not
    private boolean wallpaperSupported = !Capabilities.isWallpaperRestricted();
    private boolean shareEnabled = true; // Show share action for photos
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Layout options for photo grid
    private int thumbnailSize = 0; // Size for square thumbnails in pixels, grid items are square as well
    private int columnCount = 0; // Number of thumbnails per row
    /**
     * Only 0 and 1 are recognised values. Any other value falls back to the list layout.
     */
    private int layoutType = 1; // 0 => list, 1 => grid view

    /**
     * Save an image from the assets directory to storage. If forWallpaper is true a default filename for the image is
     * used, otherwise a descriptive filename if possible
     *
     * @param index        The index of the requested photo
     * @param forWallpaper Indicates if image should be saved for the wallpaper
     * @return Returns the URI of the saved image file, null on failure
     */
    private Uri saveImageToStorage(int index, boolean forWallpaper) {
        Uri target = null;
        File imagePath = null;

        // Get the filename of the photo
        String filename = getAssetPath(index);
        if (filename != "") {
            // Determine target file name, a generic name for wallpapers
            Uri source = Uri.parse(filename);
            if (source != null) {
                String defaultName = source.getLastPathSegment();
                // The extension keeps its leading dot, so "photo.png" gives ".png"; a name without a dot has none.
                String extension = defaultName.contains(".") ? defaultName.substring(defaultName.lastIndexOf(".")) : "";
                String descriptiveName;
                if (forWallpaper) {
                    if (defaultName != null && !"".equals(defaultName)) {
                        extension = defaultName.contains(".") ? defaultName.substring(defaultName.lastIndexOf(".")) : "";
                    } else {
                        extension = ".jpg";
                    }
                    // Wallpaper copies always use the base name "wallpaper" with the asset's own
                    // extension, so repeated applies give wallpaper.jpg, wallpaper1.jpg, and so
                    // on.
                    descriptiveName = "wallpaper";
                } else {
                    if (defaultName != null && !"".equals(defaultName)) {
                        descriptiveName = defaultName;
                    } else {
                        descriptiveName = "image";
                        extension = ".jpg";
                    }
                }

                // Determine target folder
                File targetFolder = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // The folder is "Room Ideas" under the shared Pictures directory.
                    // getExternalStoragePublicDirectory is used from API 8 on, and earlier
                    // versions build the same path by hand.
                    targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Room Ideas");
                } else {
                    targetFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Room Ideas");
                }

                // Create target directory if necessary
                if (!targetFolder.exists()) {
                    targetFolder.mkdirs();
                }

                // Generate target file path, with file:// prefix
                // Make sure file name is unique by adding an increasing number until available
                String target_path = targetFolder.getAbsolutePath();
                if (target_path != null) {
                    target_path = uniqueFilePath(target_path, descriptiveName, extension);
                }

                // Construct target URI and file object from path
                if (target_path != null) {
                    target = Uri.parse(target_path);
                    if (target != null) {
                        // Create the target file for the photo
                        imagePath = new File(target.getPath());
                    }
                }

                if (imagePath != null) {
                    // Copy image file to storage
                    try {
                        copyStream(this.getResources().getAssets().openFd(filename), imagePath);

                        // Update the Android media store so the image is visible
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target));
                    } catch (IOException e) {
                        e.printStackTrace();
                        target = null;
                    }
                }
            }
        }
        // Stays null if no target path could be built or the copy failed.
        return target;
    }

    /**
     * Return the asset path of a photo using an index value
     *
     * @param index Index of the photo, 0-based
     * @return Returns filename of image, or empty string if item is not an image
     */
    private String getAssetPath(int index) {
        String[] files = this.getResources().getStringArray(R.array.Gallery84320_photo_files);
        String filename = "";
        // An empty entry in the array marks an item that is not an image. Callers get "" back and
        // skip the action.
        if (!"".equals(files[index])) {
            filename = "Gallery84320/gallery_581531_182190_84320/" + files[index];
        }
        return filename;
    }

    /**
     * Return a unique and available file name. Will return fileName if available or add an increasing counter until a
     * unique file name is available.
     *
     * @param path Path of the target directory.
     * @param file File name without file extension.
     * @param extension  File extension
     * @return  Return the unique file path, including the prefix "file://"
     */
    private static String uniqueFilePath(String path, String file, String extension) {
        String name = file + extension;
        File checkFile = new File(path, name);
        int counter = 0;
        // Make sure we have a unique file name to avoid overwriting existing files
        while (checkFile.exists()) {
            // The pre-increment makes the first suffix 1, so the names run image.jpg, image1.jpg,
            // image2.jpg, and so on. An existing file is never overwritten.
            name = file + ++counter + extension;
            checkFile = new File(path, name);
        }
        return "file://" + path + File.separator + name;
    }

    /**
     * Copy an asset to a file
     *
     * @param source      Asset file descriptor to copy
     * @param destination File object to copy contents to
     * @throws IOException if reading, writing or closing fails
     */
    private static void copyStream(AssetFileDescriptor source, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The asset is copied in 8 KB chunks. read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(source.createInputStream());
            // Write the output stream to the file
            out = new BufferedOutputStream(new FileOutputStream(destination));
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is logged and rethrown, so saveImageToStorage still sees the failure
            // and skips the media scan.
            throw e;
        } finally {
            // Streams are closed even after a failed copy. An exception thrown while closing
            // replaces any exception from the copy.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }
    }

    /**
     * Apply the selected photo as the main wallpaper
     *
     * @param index Index of the photo, 0-based
     */
    private void applyPhoto(int index) {
        if (this.wallpaperSupported) {
            // Below API level 9 the wallpaper is set as a stream unless the helper reports otherwise
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                // Get the filename of the photo
                String filename = getAssetPath(index);
                if (filename != "") {
                    try {
                        // Set wallpaper as stream
                        this.wallpaperPending = true;
                        InputStream input = getResources().getAssets().open(filename);
                        try {
                            WallpaperManager.getInstance(this).setStream(input);
                        } finally {
                            input.close();
                        }
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperSupported) {
                // Get the filename of the photo
                String filename = getAssetPath(index);
                if (filename != "") {
                    // Save the image to a shared directory
                    Uri savedImage = saveImageToStorage(index, this.wallpaperSupported);
                    if (savedImage == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    File imageFile = new File(savedImage.getPath());
                    String targetPath = imageFile.getAbsolutePath();

                    // Obtain a valid URI for the file through the MediaStore
                    Uri mediaUri = null;
                    // Looks up an existing MediaStore row by its file path so its content URI can
                    // be reused. If there is none and the file exists, a new row is inserted for
                    // that path.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{targetPath}, null);
                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, targetPath);
                            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (c != null) {
                        c.close();
                    }

                    // If file URI is valid start the activity
                    if (mediaUri != null) {
                        // Invoke the SET_AS action for the photo
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        // The MIME type is passed both as the intent type and as the "mimeType"
                        // extra.
                        intent.putExtra("mimeType", "image/*");
                        String title = getString(R.string.set_as_chooser_title);
                        Intent chooser = Intent.createChooser(intent, title);

                        // The chooser is started as a new task, and this flag is set before
                        // startActivity.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // The chooser itself always resolves, so check that some app takes "Set as".
                            if (intent.resolveActivity(getPackageManager()) == null) {
                                throw new ActivityNotFoundException();
                            }
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // Use wallpaper picker if available, otherwise use setStream method for applying the photo
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                try {
                                    // Get the filename of the photo
                                    if (filename != "") {
                                        try {
                                            // Set wallpaper as stream
                                            this.wallpaperPending = true;
                                            InputStream input = getResources().getAssets().open(filename);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(input);
                                            } finally {
                                                input.close();
                                            }
                                        } catch (IOException eio) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException eo) {
                                    // A NullPointerException while setting the wallpaper is ignored
                                }

                            }
                        }
                    }
                }
            }
        }
    }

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
        return this.getResources().getStringArray(R.array.activity_000_classes);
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
        boolean handled = true;
        // Retrieve selected photo index from menu item id
        int id = item.getItemId();
        // The item id is the adapter position taken when the menu was built, and
        // getAdapterPosition() returns -1 when the holder has no position, so -1 is passed to the
        // superclass instead of being used as a photo index.
        if (id != -1) {
            // Handle various supported actions
            switch (item.getGroupId()) {
                case 1: // Set Wallpaper
                    if (this.wallpaperSupported) {
                        // Request the storage permission before saving the photo
                        this.permissionRequestCode = 2;
                        this.pendingItemId = id;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    // Only the positive button requests the permission. Dismissing
                                    // the dialog any other way leaves the action pending and not
                                    // applied.
                                    public final void onClick(DialogInterface dialog, int item) {
                                        switch (item) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery84320.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                // Permission has not been granted, request it
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            // Permission is granted, continue with the action
                            applyPhoto(this.pendingItemId);
                        }
                    }
                    break;
                case 2: // Save to Gallery
                    break;
                case 3: // Share Photo
                    if (this.shareEnabled) {
                        // Get the intent for sharing
                        Intent i = null;
                        if (shareEnabled) {
                            // Use a file provider to share the file via the content:// scheme
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            // Share as jpg image
                            shareIntent.setType("image/jpeg");

                            // Get the filename of the photo
                            String filename = getAssetPath(id);
                            if (filename != "") {
                                // The photo is shared straight from the assets through the
                                // provider URI with the asset path appended. Nothing is written to
                                // storage for sharing.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.room.ideas.provider.FileAssetProvider/" + filename));
                                i = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        // Start activity if an intent was obtained
                        if (i != null) {
                            startActivity(i);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }

        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register wallpaper change broadcast
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. Both calls must stay in the create/destroy
        // pair, or the receiver is registered twice or never released.
        registerReceiver(wallpaperReceiver, filter);

        // Load or set theme ID
        if (this.themeId == -1) {
            // The theme id is read from preferences only when no theme has been set yet.
            this.themeId = LayoutPrefs.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery84320_activity_title);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        if (recycler != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side, then the column count is
            // rounded up and the size shrunk to fill the width exactly. For a 1000x1500 display:
            // min(333, 500) = 333, 1000 / 333 = 3, and 3 < 3.003 gives 4 columns, so the thumbnail
            // is 1000 / 4 = 250. For 1080x1920: 360, 3 columns, 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Make sure all pixels are covered so we round up to next integer
            if (columnCount < (double) (display.getWidth()) / thumbnailSize) {
                columnCount++;
            }
            // Adjust thumbnail size to fill the screen width
            thumbnailSize = display.getWidth() / columnCount;

            // Every grid cell has a fixed square size, so the content never changes the
            // RecyclerView's own size.
            recycler.setHasFixedSize(true);
            // Use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            switch (layoutType) {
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
            recycler.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);

            // Add grid spacing if we use a grid layout (layoutType == 1)
            if (layoutType == 1) {
                recycler.addItemDecoration(new GridSpacingDecoration(this));
            }

            recycler.setAdapter(adapter);
        }

        // Load native content ad
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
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
        switch (requestCode) {
            case 2: // Save file (selected by pending menu item action)
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, perform the pending action
                    applyPhoto(this.pendingItemId);
                }
                break;
            }
            default: {
                // Handle other permission requests
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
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

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only wallpaper changes started from this screen produce a toast. Changes made
            // elsewhere leave the flag false and show nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Internal class for providing data to the RecyclerView
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private ThumbnailCache imageLoader = null;

        int arrayId;
        String[] photoFiles;
        Resources resources;

        private Context context;
        // For repetitive usage of inflater for new views cache as data member
        private final LayoutInflater inflater;

        /**
         * Constructs a new adapter
         */
        public PhotoAdapter(Context context) {
            this.context = context;
            arrayId = R.array.Gallery84320_photo_index_files;

            resources = getResources();
            // This array drives the grid, while getAssetPath reads Gallery84320_photo_files with
            // the same position. Both arrays need the same length and order for an index to mean
            // the same photo.
            photoFiles = resources.getStringArray(arrayId);

            // Initialize the inflater
            inflater = LayoutInflater.from(context);

            // Initialize the image loader helper
            imageLoader = ThumbnailCache.getInstance(context);
        }

        /**
         * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(ViewHolder, int)
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Initialize references to the view
            PhotoHolder ch = (PhotoHolder) holder;


            // Set the thumbnail to the array item and use photo index as navigation id
            if (ch != null && ch.thumbnail != null) {
                // This prefix must stay the same as the one in getAssetPath, since the same
                // position is later used there to build the file and share paths.
                String path = "Gallery84320/gallery_581531_182190_84320/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(ch.thumbnail, path);
                // The view is tagged with the requested path while a load is outstanding. The tag
                // is cleared when the cache returns a drawable at once.
                ch.thumbnail.setTag(path);
                BitmapDrawable drawable = imageLoader.getThumbnail(path, task);
                if (drawable != null) {
                    ch.thumbnail.setImageDrawable(drawable);
                    ch.thumbnail.setTag(null);
                }
            }
        }

        /**
         * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new grid entry
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // A holder is created for each inflated entry. Its constructor attaches the click and
            // context menu listeners.
            return new PhotoHolder(v);
        }

        /**
         * Internal class for caching the views
         */
        public final class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * Constructs a new ViewHolder for the data and view objects
             */
            public PhotoHolder(View itemView) {
                super(itemView);

                itemView.setOnClickListener(this);

                // Register context menu for the image if supported
                if (wallpaperSupported || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Save thumbnail reference and set the drawable to the correct item
                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Adjust the thumbnail size
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * @see android.view.View.OnClickListener#onClick(View)
             */
            @Override
            public final void onClick(View view) {
                int position = getAdapterPosition();

                try {
                    // If the content class cannot be found, the click does nothing.
                    Class<?> activity = Class.forName("landator.room.ideas.Gallery84320_Content");
                    Intent intent = new Intent(Gallery84320.this, activity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Attach the photo index for use by content activity
                    intent.putExtra("index_position", position);
                    Navigator.start(Gallery84320.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            /**
             * @see android.view.View.OnCreateContextMenuListener#onCreateContextMenu(ContextMenu, View, ContextMenu.ContextMenuInfo)
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Get the index as the item id
                int position = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // The context menu IDs only allow for unique small integer number, so we use the photo index + an additional
                // value to specify the menu id type (GroupId)
                if (wallpaperSupported) {
                    // The group id selects the action (1 = wallpaper, 3 = share) and the item id
                    // carries the photo position. onContextItemSelected switches on these same
                    // group numbers, so the two must be changed together.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
