/*
 * Lists fonts as text rows, each shown in the typeface the FontLoader returns for that list entry,
 * and colours the selected row differently. Selection comes only from setSelectedFont, because the
 * adapter installs no click handling. Rows are recoloured on every bind, so recycled views never
 * keep a stale highlight.
 */
package app.collage.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.collage.util.FontLoader;
import androidx.core.content.ContextCompat;
import albevo.photo.collage.editor.grid.maker.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    public Activity activity;
    public String selectedTag = "";
    /**
     * These are colour resource ids, not colour values; ContextCompat.getColor resolves them at
     * bind time.
     */
    public int selectedColor = R.color.Button_Selected_Color;
    public int normalColor = R.color.Button_Normal_Color;
    public List<String> fonts;
    /**
     * The adapter queries this shared loader once per bind, using the list entry at that position.
     */
    public FontLoader fontLoader;


    public FontAdapter(Activity activity, List<String> fonts, FontLoader fontLoader) {
        LayoutInflater.from(activity);
        this.fontLoader = fontLoader;
        this.activity = activity;
        this.fonts = fonts;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public FontViewHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.textView);
        }

    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(activity)
                                                 .inflate(R.layout.adapter_font, parent, false));
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // The empty tag means no selection and is checked before parsing, so it does not throw.
        // Example: with tag "3", only row 3 uses selectedColor.
        if (selectedTag.equals("") || position != Integer.parseInt(selectedTag)) {
            holder.label.setTextColor(ContextCompat.getColor(activity, normalColor));
        } else {
            holder.label.setTextColor(ContextCompat.getColor(activity, selectedColor));
        }

        holder.label.setTypeface(fontLoader.getTypeface(fonts.get(position)));
    }

    /**
     * Stores the index and forces a full rebind, so both the old and the new selection redraw.
     */
    public void setSelectedFont(int index) {
        selectedTag = String.valueOf(index);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

}
