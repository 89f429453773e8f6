/*
 * Supplies a placeholder fragment that only inflates the fragment_empty layout and holds no state.
 */
package app.collage.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import albevo.photo.collage.editor.grid.maker.R;

public class EmptyFragment extends Fragment {


    public EmptyFragment(){

    }

    /**
     * Passes false for attachToRoot because the FragmentManager attaches the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }


}
