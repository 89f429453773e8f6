/*
 * Splits the app-list response across AppAdsFragment's widgets. On HTTP 200 with body status "1",
 * the first result fills the banner name, image and URL, and both the banner and the install
 * button open that URL. With more than seven results, entries 1 to 6 go to the grid and the rest
 * to the list; otherwise the grid is hidden and every entry after the first goes to the list. An
 * exception thrown while doing this is caught and printed, and a failed call leaves the screen
 * untouched.
 */
package app.ads.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.ApplicationList;
import com.bumptech.glide.Glide;

import albevo.photo.collage.editor.grid.maker.R;
import app.ads.utils.AppViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppListCallback implements Callback<ApplicationList> {
public final AppAdsFragment fragment;

        public AppListCallback(AppAdsFragment fragment) {
        this.fragment = fragment;
        }

@Override
public void onResponse(Call<ApplicationList> call, final Response<ApplicationList> response) {
        try {
        // A null body or status throws here, and the catch at the end absorbs it.
        if (response.code() == 200 && response.body().getStatus().equals("1")) {
        // apps feeds the grid adapter and moreApps the list adapter in the first branch; in the
        // second branch apps goes to the list.
        List<Application> apps = new ArrayList<>();

        List<Application> moreApps = new ArrayList<>();
        int i;
        // the first app fills the banner, the rest go to the grid and the list
        if (response.body().getResult().size() > 7) {
        fragment.appNameText.setText(response.body().getResult().get(0).getAppName());
        Glide.with(fragment.getActivity()).load(response.body().getResult().get(0).getBanner()).centerCrop().placeholder(R.drawable.placeholder).skipMemoryCache(true).into(fragment.bannerImage);
        fragment.bannerAppUrl = response.body().getResult().get(0).getAppUrl();

        fragment.bannerLayout.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        if (!fragment.bannerAppUrl.equals("")) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.bannerAppUrl));
        fragment.startActivity(intent);
        }
        }
        });
        fragment.installButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        if (!fragment.bannerAppUrl.equals("")) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.bannerAppUrl));
        fragment.startActivity(intent);
        }
        }
        });

        // Starting at 1 skips the banner entry, which is already shown above.
        for (i = 1; i < response.body().getResult().size(); i++) {
        if (i < 7) {
        apps.add(response.body().getResult().get(i));
        } else {
        moreApps.add(response.body().getResult().get(i));
        }

        }
        AppAdsFragment.AppGridAdapter appGridAdapter = fragment.new AppGridAdapter(fragment.getActivity(), apps);
        fragment.gridMoreApps.setAdapter(appGridAdapter);
        AppViewUtils.adjustGridView(fragment.gridMoreApps);

        AppAdsFragment.AppListAdapter appListAdapter = fragment.new AppListAdapter(fragment.getActivity(), moreApps);
        fragment.listApps.setAdapter(appListAdapter);
        AppViewUtils.adjustListView(fragment.listApps, fragment.getActivity());

        } else {
        // An empty result shows nothing, and bannerAppUrl stays empty.
        if (response.body().getResult().size() > 0) {
        apps.addAll(response.body().getResult());
        // Removing index 0 only affects this copy; the response list keeps its first entry, which
        // is read below for the banner.
        apps.remove(0);
        fragment.appNameText.setText(response.body().getResult().get(0).getAppName());
        Glide.with(fragment.getActivity()).load(response.body().getResult().get(0).getBanner()).centerCrop().placeholder(R.drawable.placeholder).skipMemoryCache(true).into(fragment.bannerImage);

        fragment.bannerAppUrl = response.body().getResult().get(0).getAppUrl();
        fragment.bannerLayout.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        if (!fragment.bannerAppUrl.equals("")) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.bannerAppUrl));
        fragment.startActivity(intent);
        }
        }
        });
        fragment.installButton.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        if (!fragment.bannerAppUrl.equals("")) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.bannerAppUrl));
        fragment.startActivity(intent);
        }
        }
        });

        // With at most six apps left, the grid is dropped and the list alone shows them.
        fragment.gridMoreApps.setVisibility(View.GONE);
        AppAdsFragment.AppListAdapter appListAdapter = fragment.new AppListAdapter(fragment.getActivity(), apps);
        fragment.listApps.setAdapter(appListAdapter);
        AppViewUtils.adjustListView(fragment.listApps, fragment.getActivity());
        }
        }


        }
        } catch (Exception e) {
        // Widgets set before the failure keep their new content, so the screen can be left partly
        // filled.
        e.printStackTrace();
        }

        }


@Override
public void onFailure(Call<ApplicationList> call, Throwable t) {

        }
        }
