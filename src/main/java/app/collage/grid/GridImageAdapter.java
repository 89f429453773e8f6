/*
 * Feeds one page of image thumbnails to a GridView and turns a tapped thumbnail into an image
 * sticker. The adapter holds the whole path list but exposes only the slice starting at
 * firstIndex, at most limit items long, and maps each grid slot to an absolute list index. Picasso
 * loads each thumbnail from its file behind a placeholder, and the absolute index is stored in the
 * image view's tag. onClick decodes that file and adds it to the static sticker view of whichever
 * of EditorActivity1, PIPActivity or CollageActivity hosts the grid.
 */
package app.collage.grid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.collage.sticker.ImageSticker;

import java.io.File;
import java.util.ArrayList;

import albevo.photo.collage.editor.grid.maker.Collage.CollageActivity;
import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.photo_editor.EditorActivity1;
import albevo.photo.collage.editor.grid.maker.pip_photo.PIPActivity;

public class GridImageAdapter extends BaseAdapter implements View.OnClickListener {

    public Context context;
    public int firstIndex = 0;
    public int limit = -1;
    public int total = 0;

    public ArrayList<String> paths;
    public int position;

    public GridImageAdapter(Activity context, ArrayList<String> paths,
                            int firstIndex, int limit) {
        super();
        this.paths = paths;
        this.context = context;
        this.firstIndex = firstIndex;
        this.limit = limit;
        // total is taken once here, so later changes to the list do not change getCount.
        this.total = paths == null ? 0 : paths.size();

    }

    @Override
    public int getCount() {

        // The last page may be short: with total 30, firstIndex 24 and limit 12, 36 >= 30 gives 6
        // items; otherwise limit is returned.
        if ((firstIndex + limit) >= total) {

            return total - firstIndex;
        }

        return limit;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        // Ids are absolute indexes into paths, so the same image has the same id on any page.
        return firstIndex + position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // From here position is absolute, e.g. slot 2 on a page starting at 12 loads path 14.
        position = position + firstIndex;
        int total = paths.size();

        // A new row gets a fresh holder; a recycled row brings back the holder saved in its tag at
        // the end of this method.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) ((Activity) context).getLayoutInflater();
            convertView = mInflater.inflate(R.layout.griditem, null);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.imgGridItem);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder == null) return convertView;

        // Clamping keeps the index inside the list, e.g. 12 with 10 paths becomes 9.
        if (position < 0) position = 0;
        if (position >= total) position = total - 1;
        // The field keeps only the index bound most recently.
        this.position = position;

        try {

            // Picasso loads the file asynchronously and shows the placeholder until it arrives; a
            // recycled view's earlier request is replaced by this one.
            RequestCreator creator = Picasso.get().load(new File(paths.get(position)));
            creator.placeholder(R.drawable.icon_placeholder);

            creator.into(holder.imageView, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        holder.imageView.setOnClickListener(this);
        // The tag holds the absolute index that onClick parses back to find the path.
        holder.imageView.setTag(position);

        convertView.setTag(holder);


        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (view != null && view.getTag() != null) {
            // The tag is an Integer, so toString and parseInt turn it back into the path index.
            int index = Integer.parseInt(view.getTag().toString());
            Bitmap bitmap = null;
            try {

                bitmap = BitmapFactory.decodeFile(paths.get(index));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Each host activity has its own static sticker view; a host that is none of the three
            // adds nothing.
            if (context instanceof EditorActivity1) {

                EditorActivity1.stickerView.addSticker(new ImageSticker(drawable));
            } else if (context instanceof PIPActivity) {

                PIPActivity.stickerView.addSticker(new ImageSticker(drawable));
            } else if (context instanceof CollageActivity) {

                CollageActivity.stickerView.addSticker(new ImageSticker(drawable));
            }

        }
    }

    /**
     * Cached in the row view's tag so recycled rows reuse the image view without looking it up
     * again.
     */
    public class ViewHolder {
        public ImageView imageView;

    }
}
