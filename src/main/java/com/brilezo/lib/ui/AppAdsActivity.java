/*
 * Screen that shows app categories as tabs, each backed by an AppAdsFragment for one category.
 * onCreate sets up the toolbar, pager and tabs, then starts an asynchronous category request with
 * an AppCategoryCallback holding this activity. setupPages turns a CategoryList into a
 * TabPagerAdapter and sets it on the pager; until then the pager has no pages.
 */
package com.brilezo.lib.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilezo.lib.models.Category;
import com.brilezo.lib.models.CategoryList;
import com.brilezo.lib.utils.ApiInterface;
import com.google.android.material.tabs.TabLayout;

import albevo.photo.collage.editor.grid.maker.R;
import ads.client.core.network.RetrofitClient;
import app.ads.callback.AppCategoryCallback;
import app.ads.fragment.AppAdsFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AppAdsActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appads);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // Linking the tabs before an adapter exists still works, because TabLayout takes its
        // titles from whatever adapter is later set on the pager.
        tabLayout.setupWithViewPager(viewPager);
        ApiInterface apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        Call<CategoryList> call = apiInterface.getAppCategory();
        // enqueue runs the request in the background and calls the callback later, so onCreate
        // returns before any tab exists.
        call.enqueue(new AppCategoryCallback(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id==android.R.id.home){
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Static, taking the activity explicitly; the adapter is an inner class, so it must be created
     * through that instance. Needs a non-null result list and non-null ids. Example: ids 12, 13
     * and 14 give two tabs, 12 at position 0 and 14 at position 1.
     */
    public static void setupPages(AppAdsActivity MainActivity, ViewPager viewPager, CategoryList categoryList)
    {
        TabPagerAdapter tabPagerAdapter = MainActivity.new TabPagerAdapter(MainActivity.getSupportFragmentManager());
        for (int i=0;i<categoryList.getResult().size();i++){
            // Categories "13" and "17" get no tab
            if (!categoryList.getResult().get(i).getAppCatId().equals("13")&&!categoryList.getResult().get(i).getAppCatId().equals("17") ){
                Category category = categoryList.getResult().get(i);
                Fragment fragment = new AppAdsFragment();
                Bundle args = new Bundle(1);
                args.putString("cat_id", category.getAppCatId());
                args.putString("name", category.getCategoryName());
                fragment.setArguments(args);
                String title_name = categoryList.getResult().get(i).getCategoryName();
                tabPagerAdapter.fragments.add(fragment);
                tabPagerAdapter.titles.add(title_name);
            }
        }
        // The adapter is set only after both lists are filled, since later additions would not
        // show without notifying the adapter.
        viewPager.setAdapter(tabPagerAdapter);
    }

    /**
     * fragments and titles grow in the same step, so one position gives a tab's fragment and its
     * title.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();

        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
