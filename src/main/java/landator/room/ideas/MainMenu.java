/*
 * The root screen. It reads the class names in activity_000_classes and labels each one with its
 * manifest label. It lists these in a ListView, and on a tap starts the activity of that name. The
 * Up arrow is off, because isParentReachable is false here.
 */
package landator.room.ideas;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The app's start: lists the galleries by title and opens the one picked. */
public class MainMenu extends AndromoActivity implements AdapterView.OnItemClickListener {

	/**
	 * Kept in the same order as the adapter's titles, so a tapped position maps straight to its
	 * class name.
	 */
	private String[] classNames;

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Main Menu";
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
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.main_menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.app_name);

		classNames = getParentClassNamesArray();
		CharSequence[] titles = new CharSequence[classNames.length];
		PackageManager packageManager = getPackageManager();
		for (int i = 0; i < classNames.length; i++) {
			try {
				// The label comes from the manifest entry for that component.
				titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0)
						.loadLabel(packageManager);
			} catch (PackageManager.NameNotFoundException e) {
				// A class the package doesn't declare is listed under its class name instead of a
				// label.
				titles[i] = classNames[i];
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter, which was built from classNames in the same order.
		Navigator.start(this, new Intent().setClassName(this, classNames[position]));
	}
}
