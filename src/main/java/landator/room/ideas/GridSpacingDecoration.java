/*
 * Puts the same inset, read once from the grid_spacing dimension, around every grid cell.
 */
package landator.room.ideas;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A small gap around each grid cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;

	public GridSpacingDecoration(Context context) {
		spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Each neighbour adds its own inset, so two cells end up 2 × spacing apart, while edge
		// cells sit one spacing from the border.
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
