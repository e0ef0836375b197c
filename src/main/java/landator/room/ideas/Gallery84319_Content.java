/*
 * Detail screen for this gallery: gives GalleryContent its asset folder, photo list and title.
 */
package landator.room.ideas;

public class Gallery84319_Content extends GalleryContent {

	public Gallery84319_Content() {
		super("Gallery84319/gallery_581531_182190_84319/", R.array.Gallery84319_photo_files,
				R.string.Gallery84319_activity_title);
	}
}
