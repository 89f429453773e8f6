/*
 * Shows one page of the image grid inside a pager. onCreate reads the full path list and the
 * requested first index from its arguments, sets the page size to rows times columns from
 * resources and rounds the first index down to a page start. Once the GridView has real
 * dimensions, a one-shot layout listener sets the column width and attaches a GridImageAdapter for
 * that page.
 */
package app.collage.grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import albevo.photo.collage.editor.grid.maker.R;

public class GridFragment extends Fragment {

    // it will be passed as "firstImage" key in args when a new object is created
    public int firstImageIndex = 0;

    // Number of images shown on one page
    public int imageCount = -1;

    public ArrayList<String> imagePaths;
    public GridView gridView;

    public GridFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Arguments come from GridPagerAdapter.getItem; without them the path list stays null and
        // the first index stays 0.
        Bundle args = getArguments();
        int num = 0;
        if (args != null) {
            num = args.getInt("num");
        }

        if (args != null) {
            imagePaths = (ArrayList<String>) args.getSerializable("topicList");
            firstImageIndex = args.getInt("firstImage");
        }

        int rows = getResources().getInteger(R.integer.num_rows);
        int cols = getResources().getInteger(R.integer.num_cols);
        // With e.g. 3 rows and 4 columns, imageCount is 12, and the rounding below turns a first
        // index of 17 into 12.
        imageCount = rows * cols;

        // firstImageIndex is divided by imageCount and then multiplied by it again,
        // so that it always falls on the start of a page
        firstImageIndex = (firstImageIndex / imageCount) * imageCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.gridview,
                container, false);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        gridView = (GridView) getView().findViewById(R.id.gridView);
        // Before layout the GridView width is 0, so the column width and adapter wait for the
        // first global layout callback.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Width divided by column count, e.g. 1080 px over 4 columns gives 270 px
                        // per column.
                        gridView.setColumnWidth(gridView.getWidth()
                                / gridView.getNumColumns());
                        gridView.setAdapter(new GridImageAdapter(getActivity(), imagePaths,
                                firstImageIndex, imageCount));
                        // Removing the listener after its first run stops a new adapter being
                        // created on every later layout pass.
                        gridView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });

    }
}
