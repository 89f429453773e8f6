/*
 * Removes one image from the picker's selected strip at the position bound when the listener was
 * made, animates the removal and lowers the shown count by one.
 */
package app.collage.listeners;

import android.view.View;

import albevo.photo.collage.editor.grid.maker.Collage.PhotoSelectionForCollageActivity;

public class RemoveImageClickListener implements View.OnClickListener {
    public final PhotoSelectionForCollageActivity.SelectedImageAdapter holder;
    public final int position;
    public RemoveImageClickListener(PhotoSelectionForCollageActivity.SelectedImageAdapter selectedImageAdapter, int position) {
        this.holder = selectedImageAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.selectedPaths != null && holder.selectedPaths.size() > 0) {
            holder.selectedPaths.remove(position);
            holder.notifyItemRemoved(position);
            // Rebinding from the removed position onward lets later rows pick up their new
            // positions; when there is no selection, the click does nothing.
            holder.notifyItemRangeChanged(position, holder.getItemCount());
            holder.photoSelectionActivity.selectedCount--;
            holder.photoSelectionActivity.selectedCountText.setText(holder.photoSelectionActivity.selectedCount + "");
        }
    }
}
