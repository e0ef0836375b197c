/*
 * Runs every test once for each gallery. The parameter rows give each screen's class name, title
 * and photo array, and helpers derive the asset paths, expected colours and views from them.
 * Thumbnail loads wait on a paused executor and the main looper is idled by hand, so each test
 * chooses when decoding runs and when its result is delivered. Context menus are built straight on
 * a grid cell, and items are picked by group: 1 for wallpaper, 3 for share.
 */
package landator.room.ideas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/** Each job of the six gallery screens, run for every gallery as the app builds it from the manifest. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryScreensTest {

	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Each run is labelled with the gallery's class name.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> galleries() {
		// Per row: the activity's simple class name, its title string and its photo_files array.
		return Arrays.asList(new Object[][] {
				{ "Gallery84318", R.string.Gallery84318_activity_title, R.array.Gallery84318_photo_files },
				{ "Gallery84319", R.string.Gallery84319_activity_title, R.array.Gallery84319_photo_files },
				{ "Gallery84320", R.string.Gallery84320_activity_title, R.array.Gallery84320_photo_files },
				{ "Gallery84321", R.string.Gallery84321_activity_title, R.array.Gallery84321_photo_files },
				{ "Gallery84322", R.string.Gallery84322_activity_title, R.array.Gallery84322_photo_files },
				{ "Gallery84323", R.string.Gallery84323_activity_title, R.array.Gallery84323_photo_files } });
	}

	private final String name;
	private final int titleId;
	private final int photosId;
	/**
	 * Holds queued AsyncTask work until runAll, so tests can look at cells before any thumbnail
	 * arrives.
	 */
	private final PausedExecutorService loader = new PausedExecutorService();

	public GalleryScreensTest(String name, int titleId, int photosId) {
		this.name = name;
		this.titleId = titleId;
		this.photosId = photosId;
	}

	@Before
	public void setUp() {
		// Drops the process-wide cache, so thumbnails decoded in one test don't fill cells in the
		// next.
		ReflectionHelpers.setStaticField(ThumbnailCache.class, "instance", null);
		ShadowPausedAsyncTask.overrideExecutor(loader);
	}

	@Test
	public void opensWithTitleAndOneSquareCellPerPhotoLoadedInTheBackground() {
		Activity gallery = open();
		assertEquals(gallery.getString(titleId), ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// Every photo gets a laid-out cell, so findViewByPosition in the helpers finds each one.
		assertEquals(photos().length, recycler.getChildCount());
		for (int i = 0; i < photos().length; i++) {
			ImageView thumbnail = thumbnail(gallery, i);
			assertTrue(thumbnail.getLayoutParams().width > 0);
			assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
			assertNull(thumbnail.getDrawable());
			// Before loading, the tag is the asset path that ImageLoadTask later compares against.
			assertEquals(assetPath(i), thumbnail.getTag());
		}

		loader.runAll();
		// onPostExecute is posted to the main looper, so it runs only once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < photos().length; i++) {
			assertNull(thumbnail(gallery, i).getTag());
			// Compares the thumbnail's top-left pixel with that of the full-size decode of the
			// same asset.
			assertEquals(colour(i), ((BitmapDrawable) thumbnail(gallery, i).getDrawable()).getBitmap().getPixel(0, 0));
		}
	}

	@Test
	public void thumbnailGoesOnlyToTheViewStillWaitingAndIsCachedForTheNextOpen() {
		Activity gallery = open();
		// A different tag stands for a cell rebound to another photo, so the load must not set the
		// drawable.
		thumbnail(gallery, 0).setTag("another photo");
		loader.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(thumbnail(gallery, 0).getDrawable());

		// The second open is served from the cache without running the loader. The cache also
		// holds photo 0, because put happens even when delivery is refused.
		Activity again = open();
		for (int i = 0; i < photos().length; i++) {
			assertNull(thumbnail(again, i).getTag());
			assertNotNull(thumbnail(again, i).getDrawable());
		}
	}

	@Test
	public void tapOpensTheDetailScreenShowingThatPhoto() throws Exception {
		Activity gallery = open();
		((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();

		Intent intent = shadowOf(gallery).getNextStartedActivity();
		// A tap opens the gallery's detail class, and the extra carries the tapped position.
		assertEquals("landator.room.ideas." + name + "_Content", intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));
		Activity detail = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		assertEquals(gallery.getString(titleId), ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
		ImageView photo = detail.findViewById(R.id.photo);
		assertEquals(colour(1), ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
		assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatPhoto() {
		Activity gallery = open();
		ContextMenuBuilder menu = longPress(gallery, 2);
		assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
		assertEquals(2, menu.size());
		// The item id is the cell's position, here 2. Group 1 sets the wallpaper.
		assertItem(menu.getItem(0), 1, 2, gallery.getString(R.string.photo_context_menu_wallpaper));
		assertItem(menu.getItem(1), 3, 2, gallery.getString(R.string.photo_context_menu_share));
	}

	@Test
	public void amazonDevicesGetNoWallpaperItem() {
		// The manufacturer check makes the wallpaper group disappear, leaving only share.
		ShadowBuild.setManufacturer("Amazon");
		ContextMenuBuilder menu = longPress(open(), 0);
		assertEquals(1, menu.size());
		assertEquals(3, menu.getItem(0).getGroupId());
	}

	@Test
	public void wallpaperWithPermissionCopiesThePhotoAndOffersSetAs() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		// Without an activity for ATTACH_DATA on images, the screen takes the streaming path, not
		// Set as.
		installSetAsApp();
		Activity gallery = open();
		gallery.onContextItemSelected(item(longPress(gallery, 1), 1));
		assertSetAsStarted(gallery, "wallpaper.jpg", 1);

		gallery.onContextItemSelected(item(longPress(gallery, 2), 1));
		// wallpaper.jpg already exists from the first run, so the second copy takes the next free
		// name.
		assertSetAsStarted(gallery, "wallpaper1.jpg", 2);
	}

	@Test
	public void wallpaperWithoutPermissionAsksAndAppliesOnlyWhenGranted() throws Exception {
		installSetAsApp();
		Activity gallery = open();
		gallery.onContextItemSelected(item(longPress(gallery, 0), 1));
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		// Request code 2 is the one the screen uses for its storage permission.
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
		// Drains any start queued so far, so the check after the denials only sees starts they
		// cause.
		shadowOf(gallery).getNextStartedActivity();

		gallery.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_DENIED });
		// Empty arrays are what a cancelled request returns. Like a denial, this must start
		// nothing.
		gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertTrue(!exported("wallpaper.jpg").exists());

		gallery.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
		// The grant alone completes the wallpaper for the photo picked before the request,
		// position 0.
		assertSetAsStarted(gallery, "wallpaper.jpg", 0);
	}

	@Test
	public void rationaleDialogRequestsThePermissionFromItsPositiveButtonOnly() {
		// With a rationale due, the screen shows a dialog before asking for the permission.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		Activity gallery = open();
		AlertDialog dialog = wallpaperDialog(gallery);
		assertEquals(gallery.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks go through a handler, so the looper has to run before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		wallpaperDialog(gallery).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoSetAsAppThePhotoIsStreamedAndTheChangeToastedOnce() throws Exception {
		// No Set-as activity is installed, so the photo is streamed to WallpaperManager, which
		// needs SET_WALLPAPER.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE, Manifest.permission.SET_WALLPAPER);
		Activity gallery = open();
		gallery.onContextItemSelected(item(longPress(gallery, 2), 1));
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(colour(2), wallpaper.getPixel(0, 0));

		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two change broadcasts after one wallpaper request give one toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = PhotoFilesShadow.class)
	public void emptyPhotoEntryIsSkippedAndANameWithoutExtensionFailsWithAMessage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		// Resource strings are not interned, so the empty entry is a string of its own.
		PhotoFilesShadow.entries = new String[] { new String(""), "room", photos()[2] };
		PhotoFilesShadow.arrayId = photosId;
		Activity gallery = open();
		gallery.onContextItemSelected(item(longPress(gallery, 0), 1));
		gallery.onContextItemSelected(item(longPress(gallery, 0), 3));
		assertNull(shadowOf(gallery).getNextStartedActivity());
		// Both wallpaper and share on the empty entry do nothing, with no failure toast.
		assertEquals(0, ShadowToast.shownToastCount());

		gallery.onContextItemSelected(item(longPress(gallery, 1), 1));
		assertNull(shadowOf(gallery).getNextStartedActivity());
		// A name without an extension fails with the failure toast.
		assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperChangeTheScreenDidNotStartShowsNothing() {
		Activity gallery = open();
		// No wallpaper was requested from this screen, so the broadcast must be ignored.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void shareSendsTheProviderUriThatServesThePhoto() throws Exception {
		Activity gallery = open();
		gallery.onContextItemSelected(item(longPress(gallery, 1), 3));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI is the provider authority plus the asset path, which FileAssetProvider resolves.
		assertEquals("content://landator.room.ideas.provider.FileAssetProvider/" + assetPath(1), stream.toString());
		// Reads back through the provider, proving the URI serves the photo's exact bytes.
		assertArrayEquals(asset(1), readAll(gallery.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void mainMenuOpensItAndUpFinishesIt() {
		Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		ListView list = menu.findViewById(R.id.list);
		// Looks up this gallery's row in the menu, in the order of activity_000_classes.
		int position = Arrays.asList(menu.getResources().getStringArray(R.array.activity_000_classes))
				.indexOf("landator.room.ideas." + name);
		assertEquals(menu.getString(titleId), list.getAdapter().getItem(position));
		// The clicked view, position and id are passed as the ListView would pass them on a real
		// tap.
		list.performItemClick(list.getChildAt(position), position, position);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(new ComponentName(menu, "landator.room.ideas." + name), intent.getComponent());

		AppCompatActivity gallery = open();
		// A gallery opened from the menu shows the Up arrow, and Up finishes it.
		assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
		assertTrue(gallery.isFinishing());
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open() {
		try {
			return (T) Robolectric.buildActivity(
					Class.forName("landator.room.ideas." + name).asSubclass(Activity.class)).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private String[] photos() {
		// Reads the real array, or the test's entries when PhotoFilesShadow is active.
		return RuntimeEnvironment.getApplication().getResources().getStringArray(photosId);
	}

	private String assetPath(int position) {
		return name + "/gallery_581531_182190_" + name.substring(7) + "/" + photos()[position];
	}

	private byte[] asset(int position) throws IOException {
		return readAll(RuntimeEnvironment.getApplication().getAssets().open(assetPath(position)));
	}

	/**
	 * The expected colour is the top-left pixel of the asset decoded at full size.
	 */
	private int colour(int position) {
		try {
			byte[] photo = asset(position);
			return BitmapFactory.decodeByteArray(photo, 0, photo.length).getPixel(0, 0);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until end of stream, which is -1, writing only the bytes each read filled.
		for (int read; (read = in.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}

	private static ImageView thumbnail(Activity gallery, int position) {
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// findViewByPosition returns only cells that are laid out, which the first test shows
		// holds for every photo.
		return recycler.getLayoutManager().findViewByPosition(position).findViewById(R.id.thumbnail);
	}

	private static ContextMenuBuilder longPress(Activity gallery, int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// Fills the menu the way a long press would, without showing it, so items can be checked
		// and passed to onContextItemSelected.
		recycler.getLayoutManager().findViewByPosition(position).createContextMenu(menu);
		return menu;
	}

	private static MenuItem item(ContextMenuBuilder menu, int group) {
		for (int i = 0; i < menu.size(); i++) {
			// Returns the first item in the group. Each group has at most one item per menu.
			if (menu.getItem(i).getGroupId() == group) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no item in group " + group);
	}

	private static void assertItem(MenuItem item, int group, int id, String title) {
		assertEquals(group, item.getGroupId());
		assertEquals(id, item.getItemId());
		assertEquals(title, item.getTitle());
	}

	private static AlertDialog wallpaperDialog(Activity gallery) {
		// Asks to set photo 0 as wallpaper, then idles so the dialog is shown before it is
		// fetched.
		gallery.onContextItemSelected(item(longPress(gallery, 0), 1));
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void installSetAsApp() throws Exception {
		ComponentName setAs = new ComponentName("com.example.photos", "com.example.photos.SetAs");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(setAs);
		IntentFilter filter = new IntentFilter(Intent.ACTION_ATTACH_DATA);
		// The DEFAULT category is needed for an implicit intent to resolve to this activity.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		packages.addIntentFilterForActivity(setAs, filter);
	}

	private static File exported(String fileName) {
		// Where the screen copies a photo before offering it to Set as.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Room Ideas/" + fileName);
	}

	private void assertSetAsStarted(Activity gallery, String fileName, int position) throws IOException {
		File file = exported(fileName);
		assertArrayEquals(asset(position), Files.readAllBytes(file.toPath()));
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(gallery.getContentResolver()).getInsertStatements();
		// Only the latest insert counts, because earlier wallpapers in the same test also insert
		// rows.
		ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("image/*", setAs.getType());
		// Set as gets the MediaStore row of the copy, not the provider URI that share uses.
		assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
	}

	/** Serves a test's own photo_files entries in place of the packaged ones. */
	@Implements(Resources.class)
	public static class PhotoFilesShadow extends ShadowResources {
		/**
		 * Set by the test that uses the shadow. A call with any other id goes to the real
		 * resources.
		 */
		static int arrayId;
		static String[] entries;

		@RealObject
		private Resources resources;

		@Implementation
		protected String[] getStringArray(int id) {
			// Hands out a copy, so nothing the screen does to the array changes the test's
			// entries.
			return id == arrayId ? entries.clone()
					: Reflector.reflector(ResourcesReflector.class, resources).getStringArray(id);
		}
	}

	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		String[] getStringArray(int id);
	}
}
