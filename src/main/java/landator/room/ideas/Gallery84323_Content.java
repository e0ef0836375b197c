/*
 * Detail screen for this gallery: gives GalleryContent its asset folder, photo list and title.
 */
package landator.room.ideas;

public class Gallery84323_Content extends GalleryContent {

	public Gallery84323_Content() {
		super("Gallery84323/gallery_581531_182190_84323/", R.array.Gallery84323_photo_files,
				R.string.Gallery84323_activity_title);
	}
}
