/*
 * Sets up a toolbar with a back arrow and a ViewPager of store pages, one per tab defined in the
 * layout's TabLayout. The two listeners keep tabs and pages in step both ways: swiping selects the
 * tab, and a tab tap turns the page.
 */
package albevo.photo.collage.editor.grid.maker.photo_store;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import albevo.photo.collage.editor.grid.maker.R;
import app.collage.ui.MainPagerAdapter;

/**
 * The store, opened from home: the sticker, pattern and template download pages of
 * MainPagerAdapter, one tab each.
 */
public class StoreMaterialActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        viewPager = findViewById(R.id.viewPager);
        tabs = findViewById(R.id.tabs);
        // The adapter receives the number of tabs in the layout, so the page count follows that
        // layout.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), tabs.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes the store.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
