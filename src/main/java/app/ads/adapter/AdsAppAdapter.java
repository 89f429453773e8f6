/*
 * Feeds an adapter-backed widget with up to six Application entries, each shown as a row_ads row
 * with the app's icon and name. The constructor caps the list once and keeps the caller's list
 * itself, not a copy. getView then reads that same list for every row, and a tap on a row opens
 * the app's URL through an ACTION_VIEW intent.
 */
package app.ads.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lib.models.Application;
import com.bumptech.glide.Glide;

import albevo.photo.collage.editor.grid.maker.R;

import java.util.List;


public class AdsAppAdapter extends BaseAdapter {

    public Context context;
    public List<Application> apps;


    /**
     * Example: passing nine apps makes subList(6, 9).clear() drop positions 6 to 8, so getCount
     * returns 6 and the caller's list also holds six.
     */
    public AdsAppAdapter(Context context, List<Application> apps) {
        this.context = context;
        // keep at most six apps; the caller's list is trimmed in place
        if (apps.size() >6){
            apps.subList(6, apps.size()).clear();
        }
        this.apps=apps;

    }
    @Override
    public int getCount() {

        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an app only while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is; only when none is offered is row_ads inflated, with
        // attachToRoot false because the parent widget attaches the row itself.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.row_ads, parent, false);
        } else {
            view = convertView;
        }

        ImageView imgFront = (ImageView) view.findViewById(R.id.imgFront);
        TextView name= (TextView) view.findViewById(R.id.name);

        // The icon loads past Glide's memory cache on every bind, and the placeholder shows until
        // the load ends.
        Glide.with(context).load(apps.get(position).getIcon()).centerCrop().placeholder(R.drawable.placeholder).skipMemoryCache(true).into(imgFront);



        name.setText(apps.get(position).getAppName());
        // Each bind sets a new listener over the old one, so a recycled row always opens the URL
        // of the position it now shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl()));
                context.startActivity(intent);
            }
        });

        return view;
    }

}
