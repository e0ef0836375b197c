/*
 * Robolectric checks of the main menu and the share provider. One test builds MainMenu and checks
 * its toolbar title, its six gallery titles in the order of activity_000_classes, and that it
 * shows no Up arrow. The other asks the provider for an asset that isn't packaged and expects
 * FileNotFoundException.
 */
package landator.room.ideas;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start, and the share provider's refusal of a photo it doesn't have. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void mainMenuListsTheSixGalleriesByTitleAndIsTheRoot() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertEquals(menu.getString(R.string.app_name), ((Toolbar) menu.findViewById(R.id.toolbar)).getTitle());
		ListAdapter galleries = ((ListView) menu.findViewById(R.id.list)).getAdapter();
		int[] titles = { R.string.Gallery84318_activity_title, R.string.Gallery84319_activity_title,
				R.string.Gallery84320_activity_title, R.string.Gallery84321_activity_title,
				R.string.Gallery84322_activity_title, R.string.Gallery84323_activity_title };
		assertEquals(titles.length, galleries.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(menu.getString(titles[i]), galleries.getItem(i));
		}
		// The menu is the root, so DISPLAY_HOME_AS_UP must be clear.
		assertEquals(0, menu.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}

	@Test(expected = FileNotFoundException.class)
	public void shareProviderRefusesAPhotoTheAppDoesNotHave() throws Exception {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// The authority matches FileAssetProvider, and the path names an asset that isn't
		// packaged.
		menu.getContentResolver().openInputStream(
				Uri.parse("content://landator.room.ideas.provider.FileAssetProvider/Gallery84318/missing.jpg"));
	}
}
