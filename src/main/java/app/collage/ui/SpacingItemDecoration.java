/*
 * Spaces RecyclerView items evenly. Half the requested gap goes on every side of each item, and
 * the same half goes as padding on the list, so items are a full gap apart, both from one another
 * and from the list's edges.
 */
package app.collage.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacingItemDecoration(int spacing){
        // Halved because neighbours add their sides: 16 gives 8 per side, which makes 16 between
        // items and 8 + 8 at the edges.
        this.spacing=spacing/2;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Checking one side keeps the padding from being set again on every call once it is in
        // place.
        if (parent.getPaddingLeft() != spacing) {
            parent.setPadding(spacing, spacing, spacing, spacing);
            // Without this, items scrolling into the padding would be cut off at its edge.
            parent.setClipToPadding(false);
        }
        outRect.top = spacing;
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
