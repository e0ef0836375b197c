/*
 * Detail screen for this gallery: gives GalleryContent its asset folder, photo list and title.
 */
package landator.room.ideas;

public class Gallery84320_Content extends GalleryContent {

	public Gallery84320_Content() {
		super("Gallery84320/gallery_581531_182190_84320/", R.array.Gallery84320_photo_files,
				R.string.Gallery84320_activity_title);
	}
}
