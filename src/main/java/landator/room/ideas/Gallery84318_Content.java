/*
 * Detail screen for this gallery: gives GalleryContent its asset folder, photo list and title.
 */
package landator.room.ideas;

public class Gallery84318_Content extends GalleryContent {

	public Gallery84318_Content() {
		super("Gallery84318/gallery_581531_182190_84318/", R.array.Gallery84318_photo_files,
				R.string.Gallery84318_activity_title);
	}
}
