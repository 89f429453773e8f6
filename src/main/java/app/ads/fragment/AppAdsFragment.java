/*
 * Builds an app-promotion screen made of a banner with an install button, a grid and a list, all
 * filled from one network call. onCreateView inflates fragment_appads, stores its views in public
 * fields and enqueues getAppListByCatId with the "cat_id" argument and "31". AppListCallback later
 * fills those fields' widgets and attaches the two inner adapters. The adapters are inner classes
 * of the fragment so they can use getActivity() and the fragment's startActivity. Unlike the
 * six-item adapters, they keep the whole list they are given.
 */
package app.ads.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.ApplicationList;
import com.brilezo.lib.utils.ApiInterface;
import com.bumptech.glide.Glide;

import albevo.photo.collage.editor.grid.maker.R;
import ads.client.core.network.RetrofitClient;

import java.util.List;

import retrofit2.Call;

public class AppAdsFragment extends Fragment {
    /**
     * Shows the apps that AppListCallback passes to AppListAdapter.
     */
    public ListView listApps;
    /**
     * Holds the AppGridAdapter entries; the callback hides it when the result has seven or fewer
     * apps.
     */
    public GridView gridMoreApps;
    public ImageView bannerImage;
    public TextView appNameText;
    public LinearLayout bannerLayout;
    public Button installButton;
    /**
     * Stays empty until AppListCallback stores the banner app's URL; the banner's click handlers
     * launch nothing while it is empty.
     */
    public String bannerAppUrl="";




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_appads, container, false);
        listApps = (ListView)v.findViewById(R.id.listApps);
        gridMoreApps = (GridView)v.findViewById(R.id.moreAppGrid);
        bannerImage=(ImageView)v.findViewById(R.id.imgBanner);
        appNameText=(TextView)v.findViewById(R.id.txtAppName);
        bannerLayout=(LinearLayout)v.findViewById(R.id.llBanenr);
        installButton=(Button)v.findViewById(R.id.btnInstall);
        // The fragment must be created with an arguments Bundle, since getArguments() returns null
        // without one and this line would throw.
        String cat_id = getArguments().getString("cat_id");

        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        Call<ApplicationList> listCall=apiInterface.getAppListByCatId(cat_id,"31");
        // The request runs in the background, so the view returned below shows empty widgets until
        // the callback fills them.
        listCall.enqueue(new AppListCallback(this));






        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

        /**
         * Binds row_applist rows with icon, name and description; tapping either the install
         * button or the rest of the row opens the same URL.
         */
        public class AppListAdapter extends BaseAdapter {


                public Context context;
                public List<Application> apps;


                /**
                 * Keeps the given list without copying or trimming it, so every entry becomes a
                 * row.
                 */
                public AppListAdapter(Context context, List<Application> apps) {
                        this.context = context;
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
                        return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {

                        View view = null;
                        LayoutInflater mInflater = (LayoutInflater)
                                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (convertView == null) {
                                view = mInflater.inflate(R.layout.row_applist, parent, false);
                        } else {
                                view = convertView;
                        }

                        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
                        TextView txtAppName= (TextView) view.findViewById(R.id.txtAppName);
                        TextView txtDescription= (TextView) view.findViewById(R.id.txtDescription);
                        final Button btnInstall= (Button) view.findViewById(R.id.btnInstall);

                        // Glide is tied here to the fragment's activity rather than to the stored
                        // context, which only serves to get the inflater.
                        Glide.with(getActivity()).load(apps.get(position).getIcon()).centerCrop().placeholder(R.drawable.placeholder).skipMemoryCache(true).into(imgIcon);



                        txtAppName.setText(apps.get(position).getAppName());
                        txtDescription.setText(apps.get(position).getDescription());
                        // Both listeners are set again on each bind, so a recycled row launches
                        // the URL of the position it now shows.
                        btnInstall.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                       Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl()));
                   // This is the fragment's startActivity, which needs the fragment to still be
                   // attached to an activity when the tap happens.
                   startActivity(intent);
                               }
                       });

                      view.setOnClickListener(new View.OnClickListener() {

                               @Override
                               public void onClick(View v) {
                                       Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl()));
                                       startActivity(intent);
                               }
                       });

                        return view;
                }

        }

    /**
     * Binds row_appgrid cells with icon and name only; as in AppListAdapter, both the install
     * button and the cell open the app's URL.
     */
    public class AppGridAdapter extends BaseAdapter {

        public Context context;
        public List<Application> apps;

        public AppGridAdapter(Context context, List<Application> apps) {
            this.apps=apps;
            this.context=context;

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = null;
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                view = mInflater.inflate(R.layout.row_appgrid, parent, false);
            } else {
                view = convertView;
            }

            ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            TextView txtAppName= (TextView) view.findViewById(R.id.txtAppName);

            final Button btnInstall= (Button) view.findViewById(R.id.btnInstall);

            // The icon bypasses Glide's memory cache and shows the placeholder while loading.
            Glide.with(getActivity()).load(apps.get(position).getIcon()).centerCrop().placeholder(R.drawable.placeholder).skipMemoryCache(true).into(imgIcon);



            txtAppName.setText(apps.get(position).getAppName());

            // Rebinding the listeners on each call keeps a reused cell pointed at its current
            // position's URL.
            btnInstall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl()));
                    startActivity(intent);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl()));
                    startActivity(intent);
                }
            });



            return view;
        }

    }




}
