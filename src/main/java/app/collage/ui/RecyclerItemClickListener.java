/*
 * Reports single taps on a RecyclerView's items. Every touch over a child passes through a gesture
 * detector, which fires the callback when it sees a finger lift that ends a single tap. The
 * listener never takes over the touch stream, so scrolling and the children's own touch handling
 * go on as usual.
 */
package app.collage.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public GestureDetector gestureDetector;
    public ItemSelectListener listener;

    public interface ItemSelectListener {
        public void onTap(View view, int position);
    }

    public RecyclerItemClickListener(Context context, ItemSelectListener listener) {
        this.listener = listener;
        // Returning true from onSingleTapUp is what makes onTouchEvent report true, for the up
        // event of a tap only. Moves and flings give false.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // Touches on empty space or padding never reach the detector, and neither does any touch
        // when no listener is set.
        if (childView != null && listener != null) {
            if (gestureDetector.onTouchEvent(e)) {
                // The position can be RecyclerView.NO_POSITION (-1) when the tapped child is being
                // removed.
                listener.onTap(childView, rv.getChildAdapterPosition(childView));
            }
        }
        // Returning false leaves the touch to the RecyclerView, so onTouchEvent here is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
