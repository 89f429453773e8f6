/*
 * Reads the list of picture paths from the intent, using an empty list when the extra is missing,
 * and shows them in a ViewPager. The inline PagerAdapter makes one ImageView per page when the
 * pager asks for it, starts a PhotoGalleryImageLoader for that page's path and removes the view
 * when the pager drops the page. The pager opens at the index given in EXTRA_POSITION.
 */
package albevo.photo.collage.editor.grid.maker.photo_gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import albevo.photo.collage.editor.grid.maker.R;
import app.album.listeners.PhotoGalleryImageLoader;
import app.collage.ui.AppConstants;
import app.image.loader.ImageLoader;

/**
 * Full-screen viewer of My Album: swipes through the given pictures (AppConstants.EXTRA_IMAGE_PATHS),
 * starting at the tapped one (EXTRA_POSITION), one PhotoGalleryImageLoader per page.
 */
public class MyPhotoGalleryActivity extends AppCompatActivity {
    /**
     * Intent key for the page to open on; absent means the first page.
     */
    public static final String EXTRA_POSITION = "position";

    public Context context = this;
    public ArrayList<String> imagePaths;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo_gallery);
        imagePaths = getIntent().getStringArrayListExtra(AppConstants.EXTRA_IMAGE_PATHS);
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imagePaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView that instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView);
                // The load callback does nothing here.
                new PhotoGalleryImageLoader(MyPhotoGalleryActivity.this, imagePaths.get(position))
                        .load(context, imageView, new ImageLoader.LoadCallback() {
                            @Override
                            public void onLoaded() {
                            }
                        });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same ImageView that instantiateItem added to the container.
                container.removeView((View) object);
            }
        });
        // false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
    }
}
