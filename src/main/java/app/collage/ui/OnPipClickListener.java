/*
 * Callback for a tapped item, given its view, position and data.
 */
package app.collage.ui;

import android.view.View;

public interface OnPipClickListener<T> {
    void onItemClick(View view, int position, T data);
}
