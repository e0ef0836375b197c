/*
 * Shows one photo of a gallery at full size. A subclass supplies the asset folder, the string
 * array of file names and the title. onCreate joins the folder to the name at the intent's
 * position, then decodes that asset into the photo view.
 */
package landator.room.ideas;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** A gallery's detail screen: the photo at "index_position", full size. */
public abstract class GalleryContent extends AndromoActivity {

	/**
	 * Joined to the file name with no separator, so it has to end in a slash.
	 */
	private final String assetFolder;
	private final int photoFilesId;
	private final int titleId;

	protected GalleryContent(String assetFolder, int photoFilesId, int titleId) {
		this.assetFolder = assetFolder;
		this.photoFilesId = photoFilesId;
		this.titleId = titleId;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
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
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, because the toolbar only becomes the action bar there.
		setToolbarTitle(titleId);

		String[] photoFiles = getResources().getStringArray(photoFilesId);
		// With no extra, the first photo opens.
		int position = getIntent().getIntExtra("index_position", 0);
		try {
			InputStream in = getAssets().open(assetFolder + photoFiles[position]);
			try {
				((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// If the asset can't be opened, the photo view is left as the layout made it.
			e.printStackTrace();
		}
	}
}
