/*
 * Detail screen for this gallery: gives GalleryContent its asset folder, photo list and title.
 */
package landator.room.ideas;

public class Gallery84322_Content extends GalleryContent {

	public Gallery84322_Content() {
		super("Gallery84322/gallery_581531_182190_84322/", R.array.Gallery84322_photo_files,
				R.string.Gallery84322_activity_title);
	}
}
