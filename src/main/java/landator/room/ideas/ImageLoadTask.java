/*
 * Loads one thumbnail off the main thread. A bounds-only decode reads the photo's size, and a
 * power-of-two sample size is picked against the view's width. The scaled bitmap is cached under
 * its asset path, and it is shown only if the view still waits for that path.
 */
package landator.room.ideas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset scaled down to its view's size, caches it, and shows it if the view still
 * waits for that path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

	private final ImageView view;
	private final String assetPath;

	public ImageLoadTask(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(options);
			// A width of zero, or a negative match_parent or wrap_content constant, becomes 1,
			// which keeps the loop's target positive.
			int size = Math.max(view.getLayoutParams().width, 1);
			options.inSampleSize = 1;
			// Doubles while both halved sides still reach the size. For example, 1000×800 at size
			// 200 stops at 4 and decodes 250×200.
			while (options.outWidth / (options.inSampleSize * 2) >= size
					&& options.outHeight / (options.inSampleSize * 2) >= size) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(options);
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
			ThumbnailCache.getInstance(view.getContext()).put(assetPath, drawable);
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException {
		InputStream in = view.getContext().getAssets().open(assetPath);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		// The tag holds the path the view waits for. A different tag means the view was rebound,
		// so the drawable stays only in the cache. Clearing the tag marks the view as filled.
		if (drawable != null && assetPath.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
