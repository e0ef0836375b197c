/*
 * Detail screen for this gallery: gives GalleryContent its asset folder, photo list and title.
 */
package landator.room.ideas;

public class Gallery84321_Content extends GalleryContent {

	public Gallery84321_Content() {
		super("Gallery84321/gallery_581531_182190_84321/", R.array.Gallery84321_photo_files,
				R.string.Gallery84321_activity_title);
	}
}
