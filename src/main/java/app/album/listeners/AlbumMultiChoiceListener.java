/*
 * Runs the album grid's multi-select action mode and keeps the adapter's selected array and
 * selections map in step with the grid's checked items. Creating the mode stores it on the
 * activity and allocates fresh selection state. Each check change updates both structures, the
 * title and lastCheckedPosition. Delete and share are handed to the activity's tasks, and
 * destroying the mode clears the selection and drops the stored mode.
 */
package app.album.listeners;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.photo_gallery.ActivityMyAlbum;

public class AlbumMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    public final ActivityMyAlbum album;

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        album.actionMode = mode;
        // The array is sized to the current image count, and onItemCheckedStateChanged indexes it
        // by grid position, so the positions must stay below imagePaths.size() while the mode is
        // active.
        album.adapter.selected = new boolean[album.imagePaths.size()];
        album.adapter.selections = new SparseBooleanArray();
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // Both tasks take the selection from the adapter's check state, which is still set
                // here.
                album.new DeleteTask().execute();
                break;
            case R.id.menu_share:
                album.new ShareTask().execute();
                break;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clears the array in place; onCreateActionMode allocates a new one the next time the mode
        // starts.
        for (int i = 0; i < album.adapter.selected.length; i++)
            album.adapter.selected[i] = false;
        album.adapter.selections.clear();
        album.adapter.notifyDataSetChanged();
        album.actionMode = null;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The count comes from the grid, not the adapter: after checking items 2 and 5 the title
        // reads "2 Selected".
        mode.setTitle(album.gridView.getCheckedItemCount() + " Selected");
        album.adapter.selected[position] = checked;
        if (checked) {
            album.adapter.selections.put(position, checked);
        } else {
            album.adapter.selections.delete(position);
        }
        album.adapter.notifyDataSetChanged();
        // Holds the most recently toggled position, whether it was just checked or unchecked.
        album.lastCheckedPosition = position;
    }

    public AlbumMultiChoiceListener(ActivityMyAlbum album) {
        this.album = album;
    }
}
