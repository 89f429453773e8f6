/*
 * Builds a photo collage screen from a list of picked image paths and lets the user arrange,
 * style, decorate and save it. onCreate reads the paths, wires the panels and lists, and starts
 * ImageLoadTask. That task decodes the pictures off the UI thread, drops those that fail, offers
 * the layouts for the number that loaded and inflates the first one through buildCollageLayout.
 * Slot state lives in parallel structures indexed by slot: bitmaps, imagePaths, imageViews with
 * path tags, roundedLayouts, and either frameParams or frameLayouts; drag swaps, flips and
 * replacement results update them together. The adjust sliders write padding, cornerRadius and
 * spacing, which onCollageSelected puts back on each newly inflated layout. saveCollage renders
 * captureLayout to a bitmap, scales it, writes it, and then shows an interstitial or opens the
 * share screen.
 */
package albevo.photo.collage.editor.grid.maker.Collage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import id.zelory.compressor.Compressor;
import jp.co.cyberagent.android.gpuimage.GPUImage;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.image.util.ImageUtils;

import app.collage.ui.adapter.BackgroundAdapter;
import app.collage.ui.adapter.CollageAdapter;
import app.collage.ui.adapter.ColorAdapter;
import app.collage.ui.adapter.FilterAdapter;
import app.collage.ui.adapter.GradientAdapter;
import app.collage.ui.adapter.RatioAdapter;
import app.collage.ui.adapter.SubPatternAdapter;

import app.collage.listeners.ActivityClickListener;
import app.collage.listeners.ChipClickListener;
import app.collage.listeners.ColorSelectListener;
import app.collage.listeners.CollageItemSelectListener;
import app.collage.listeners.CollagePageChangeListener;
import app.collage.listeners.CropClickListener;
import app.collage.listeners.EditTabViewCreator;
import app.collage.listeners.FooterTabViewCreator;
import app.collage.listeners.GradientSelectListener;
import app.collage.listeners.PhotoBackgroundListener;
import app.collage.listeners.ResetPanelClickListener;
import app.collage.listeners.RotateImageClickListener;
import app.collage.listeners.SecondaryActionClickListener;
import app.collage.listeners.ShareAfterAdListener;
import app.collage.listeners.SlideDownClickListener;
import app.collage.listeners.StickerSelectionListener;
import app.collage.listeners.TabSelectListener;
import app.collage.listeners.ToggleBottomPanelClickListener;
import app.collage.listeners.ToolbarActionClickListener;

import app.collage.util.EmptyFragment;
import app.collage.util.TextEditorFragment;

import app.collage.grid.GridPagerAdapter;

import app.collage.sticker.TextSticker;

import app.collage.ui.AppConstants;
import app.collage.ui.RecyclerItemClickListener;
import app.collage.ui.OutlineDragShadowBuilder;

import me.relex.circleindicator.CircleIndicator;

import albevo.photo.collage.editor.grid.maker.CustomClass.CustomTextView;
import albevo.photo.collage.editor.grid.maker.CustomClass.CustomViewPager;
import albevo.photo.collage.editor.grid.maker.CustomClass.PorterShapeImageView;
import albevo.photo.collage.editor.grid.maker.CustomClass.RoundedCornerLayout;
import albevo.photo.collage.editor.grid.maker.Models.Background;
import albevo.photo.collage.editor.grid.maker.Models.Collage;
import albevo.photo.collage.editor.grid.maker.Models.Filter;
import albevo.photo.collage.editor.grid.maker.Models.Ratio;
import albevo.photo.collage.editor.grid.maker.Models.StickerData;
import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.ShareActivity;
import albevo.photo.collage.editor.grid.maker.StickerDownloadActivity;
import albevo.photo.collage.editor.grid.maker.Stickerview.StickerView;

/**
 * The activity is its own listener for clicks, touches, the three adjust sliders and the collage,
 * filter and background lists, so the callbacks below are called by those views and adapters.
 */
public class CollageActivity extends AppCompatActivity
    implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, CollageAdapter.OnCollageSelectedListener, FilterAdapter.OnFilterSelectedListener, BackgroundAdapter.OnBackgroundSelectedListener {
    /**
     * Static, so it outlives this instance: each onCreate stores its own view here, and onDestroy
     * clears it only while it still points at this screen's view.
     */
    public static StickerView stickerView;
    /**
     * Consumed when request 4 returns OK: a non-null value replaces both the shown image and the
     * base bitmap of the selected slot and resets that slot's edit state.
     */
    public static Bitmap pendingBitmap;
    /**
     * Filled only for layouts whose collageType is not 1, with one RelativeLayout per slot looked
     * up through relIds; applyCollagePadding sets their padding. Type 1 layouts use frameParams
     * instead.
     */
    public RelativeLayout[] frameLayouts;
    public RelativeLayout mainLayout;
    public SpotsDialog loadingDialog;
    public SpotsDialog adsDialog;
    /**
     * Index into downloadedBackgrounds read by BackgroundLoadTask; onBackgroundSelected stores the
     * clicked position here for positions 2 and above.
     */
    public int selectedCategory;
    /**
     * The LayoutParams object of captureLayout itself, changed in place by onCreate and
     * applyCaptureSize and then set back on the layout.
     */
    public LinearLayout.LayoutParams captureLayoutParams;
    public RecyclerView rvCollage;
    public RecyclerView rvStickers;
    public RecyclerView rvFilter;
    public RecyclerView rvColor;
    public RecyclerView rvGradient;
    public RecyclerView rvRatio;
    public RecyclerView rvBackground;
    public RecyclerView rvSubPatternBackground;
    public CollageAdapter collageAdapter;
    public StickerAdapter stickerAdapter;
    public FilterAdapter filterAdapterView;
    public ColorAdapter colorAdapter;
    public RatioAdapter ratioAdapter;
    public BackgroundAdapter backgroundAdapter;
    public SubPatternAdapter subPatternAdapter;
    public GradientAdapter gradientAdapter;
    public LinearLayout controlLayer;
    /**
     * For type 1 layouts, the LinearLayout params of each slot's rounded frame; their margins
     * carry the padding value, so they are written and set back on the frame after each change.
     */
    public LinearLayout.LayoutParams[] frameParams;
    /**
     * One rounded frame per slot, found through frameIds; buildCollageLayout, the radius slider
     * and onCollageSelected set their corner radius.
     */
    public RoundedCornerLayout[] roundedLayouts;
    public GridPagerAdapter stickerPagerAdapter;
    public ViewPager stickerPager;
    public String stickerDirectoryName;

    public CircleIndicator pagerIndicator;
    public Animation slideUpAnimation;
    public Animation slideDownAnimation;
    public RelativeLayout backgroundsLayout;
    public LinearLayout gradientBackgroundLayout;
    public LinearLayout subPatternLayout;
    /**
     * Set by saveCollage and cleared again if saving throws. While it is true, a back press with
     * no panel open closes the screen without the leave dialog.
     */
    public boolean isSaved = false;
    public LinearLayout colorBackgroundLayout;
    public LinearLayout backgroundLayout;
    public LinearLayout adjustLayout;
    public SeekBar spacingSeekBar;
    public SeekBar radiusSeekBar;
    public SeekBar paddingSeekBar;
    /**
     * The slot the quick edit panel acts on. openImageEditor sets it; filters, flips and the
     * results of requests 4 and 259 read it.
     */
    public int selectedIndex;
    public AssetManager assetManager;
    public CustomTextView spacingText;
    public CustomTextView paddingText;
    public CustomTextView radiusText;
    /**
     * The path ImageUtils.saveImage returned for the last save, passed to ShareActivity under
     * AppConstants.EXTRA_IMAGE_PATH.
     */
    public String savedImagePath = "";
    public TextSticker textSticker;
    public ProgressDialog progressDialog;
    public ArrayList<Ratio> ratios = new ArrayList<>();
    public Activity activity = this;
    public LinearLayoutManager collageLayoutManager;
    public LinearLayoutManager stickerLayoutManager;
    public LinearLayoutManager filterLayoutManager;
    public LinearLayoutManager colorLayoutManager;
    public LinearLayoutManager gradientLayoutManager;
    public LinearLayoutManager ratioLayoutManager;
    public LinearLayoutManager backgroundLayoutManager;
    public LinearLayoutManager subPatternLayoutManager;
    public View collageView;
    /**
     * Slot i uses entry i of each id array, so the inflated layout must contain these ids for
     * every slot below imageCount, and imageCount cannot exceed nine. Example: the third slot uses
     * R.id.frame3, R.id.image_add3 and R.id.rel3.
     */
    public int imageCount, layoutResId, screenWidth, collageType,
        frameIds[] = {R.id.frame1, R.id.frame2, R.id.frame3, R.id.frame4, R.id.frame5, R.id.frame6, R.id.frame7, R.id.frame8, R.id.frame9},
        imageAddIds[] = {R.id.image_add1, R.id.image_add2, R.id.image_add3, R.id.image_add4, R.id.image_add5, R.id.image_add6, R.id.image_add7, R.id.image_add8, R.id.image_add9},
        relIds[] = {R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4, R.id.rel5, R.id.rel6, R.id.rel7, R.id.rel8, R.id.rel9};

    /**
     * One entry per slot, set to 0 when a layout is built and when a slot's bitmap is replaced by
     * request 4 or 259.
     */
    public int[] imageEditState;

    public LinearLayout captureLayout;
    public LinearLayout mainViewLayout;
    public PorterShapeImageView[] imageViews;
    public LinearLayout mainFrame;
    /**
     * Base bitmap for each slot, index-aligned with imagePaths and imageViews. Filters are
     * computed from these, flips change them and drag drops swap entries, so entry i stays with
     * slot i.
     */
    public ArrayList<Bitmap> bitmaps;
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<Filter> filters = new ArrayList<>();
    public InputMethodManager inputMethodManager;
    public TextSticker currentTextSticker = null;
    public LinearLayout textFullLayout;
    public CustomViewPager textPager;
    public EditText addTextEditText;
    /**
     * Starting slider values. buildCollageLayout first sets innerMargin on each frame and then
     * applies padding over it, so with the defaults both are 6, and a moved padding slider wins on
     * the next layout.
     */
    public int cornerRadius = 10, padding = 6, spacing = 6, innerMargin = 6, textStyle;
    public Button saveButton;
    /**
     * Created by ImageLoadTask on its worker thread; onFilterSelected needs it, which holds once
     * that task has run.
     */
    public GPUImage bitmapFilter;
    public InterstitialAd interstitialAd;
    public SmartTabLayout footerTabLayout;

    public ArrayList<Collage> collages = new ArrayList<>();
    public ArrayList<Integer> colorList = new ArrayList<>();
    public ArrayList<String> gradientList = new ArrayList<>();
    public ArrayList<String> stickerPaths = new ArrayList<>();
    public ArrayList<String> subPatternList = new ArrayList<>();
    public ArrayList<String> subPatternTitles = new ArrayList<>();
    public ArrayList<String> pendingBackgroundTitles = new ArrayList<>();
    public ArrayList<Background> downloadedBackgrounds = new ArrayList<>();

    /**
     * onCollageSelected puts this drawable on the new mainFrame when backgroundType is 1; for any
     * other value backgroundColor, white at start, is used instead.
     */
    public BitmapDrawable backgroundDrawable;
    public int backgroundType = 0;
    public int backgroundColor = Color.parseColor("#ffffff");

    public LinearLayout stickerLayout;
    public LinearLayout downloadMoreStickerLayout;
    public LinearLayout downloadMoreLayout;

    public LinearLayout backLayout;
    public LinearLayout quickLayout;
    public ImageView spacingIcon;
    public ImageView radiusIcon;
    public ImageView paddingIcon;

    // Position of the given image path among the selected images, 0 if not found
    public static int indexOfImagePath(CollageActivity collageActivity, String path) {
        // Only the first imageCount entries are searched and equals is used, so when the same path
        // was picked twice, the first slot holding it is returned.
        int index = 0;
        for (int i = 0; i < collageActivity.imageCount; i++) {
            if (collageActivity.imagePaths.get(i).equals(path)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Static entry point that shows one sticker category, by its position in
     * AppConstants.stickerDataList, in the sticker pager through loadStickerCategory.
     */
    public static void selectStickerCategory(CollageActivity collageActivity, int position) {
        collageActivity.loadStickerCategory(position);
    }

    /**
     * Static bridge that hands the collage, adjust, filter, backgrounds and ratio values to
     * setPanelVisibility in that order.
     */
    public static void applyPanelVisibility(CollageActivity collageActivity, int collageVisible, int adjustVisible, int filterVisible, int unusedVisibility, int backgroundsVisible, int ratioVisible) {
        collageActivity.setPanelVisibility(collageVisible, adjustVisible, filterVisible, backgroundsVisible, ratioVisible);
    }

    /**
     * Loads the thumbnail and full image lists of one downloaded pattern category on a worker
     * thread and shows the thumbnails in rvSubPatternBackground. The category is whichever
     * selectedCategory names when doInBackground runs.
     */
    public class BackgroundLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the worker starts, so if listing fails the adapter
            // built at the end gets an empty list rather than the previous category's thumbnails.
            subPatternList.clear();
            subPatternTitles.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            pendingBackgroundTitles.clear();
            try {
                // Both lists are replaced, not filled. If the first call throws, subPatternList
                // stays empty from onPreExecute; if only the second throws, the thumbnails still
                // show and subPatternTitles stays empty.
                subPatternList = ImageUtils.listPatternThumbs(downloadedBackgrounds.get(selectedCategory).getTitle(), activity);
                subPatternTitles = ImageUtils.listPatternImages(downloadedBackgrounds.get(selectedCategory).getTitle(), activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the UI thread, a fresh adapter over the thumbnail list replaces the previous
            // one; subPatternTitles is not passed to it.
            subPatternAdapter = new SubPatternAdapter(activity, subPatternList);
            rvSubPatternBackground.setAdapter(subPatternAdapter);
            super.onPostExecute(result);
        }
    }

    /**
     * Decodes the picked images on a worker thread while loadingDialog blocks the screen, then
     * picks the layout list for the number that loaded and builds the first layout.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        public ImageLoadTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Built here on the worker thread, so it exists before any filter can be chosen from a
            // built layout.
            CollageActivity.this.bitmapFilter = new GPUImage(CollageActivity.this.activity);
            // The capacity is only a hint; the list starts empty and gains one entry per
            // successful decode, which the size check below relies on.
            CollageActivity.this.bitmaps = new ArrayList<>(CollageActivity.this.imageCount);
            for (int i = 0; i < CollageActivity.this.imageCount; i++) {
                try {
                    // A null path adds no bitmap, so the size check below removes it just as it
                    // removes a file that failed to decode.
                    if (CollageActivity.this.imagePaths.get(i) != null) {
                        ArrayList<Bitmap> bitmapList = CollageActivity.this.bitmaps;
                        Compressor compressor = new Compressor(CollageActivity.this);
                        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                        // Compressor decodes the file into a bitmap with its default settings.
                        bitmapList.add(compressor.compressToBitmap(new File(CollageActivity.this.imagePaths.get(i))));
                    }
                } catch (Exception e) {
                    // A file that does not decode makes the compressor throw a NullPointerException.
                    e.printStackTrace();
                }
                // A path that gave no bitmap is dropped with its slot, so bitmaps and imagePaths
                // keep one entry per slot and imageCount counts the pictures that loaded.
                if (CollageActivity.this.bitmaps.size() == i) {
                    // The i-- makes the loop read the same index again, which now holds the next
                    // path. Example with paths A, B, C where B fails: bitmaps has one entry when i
                    // is 1, so B is removed, i returns to 1 on the next pass, C is decoded there,
                    // and the task ends with two bitmaps, two paths and imageCount 2.
                    CollageActivity.this.imagePaths.remove(i--);
                    CollageActivity.this.imageCount--;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With no picture loaded there is no collage to build, so the screen closes with the
            // storage error.
            if (CollageActivity.this.imageCount == 0) {
                // The dialog is dismissed before finishing, so it is not left attached to a
                // closing window.
                AppConstants.dismissDialog(CollageActivity.this.loadingDialog);
                Toast.makeText(CollageActivity.this.activity, R.string.sdcard_error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The layout menu is rebuilt from scratch for the count that actually loaded, which
            // can be lower than the number picked.
            CollageActivity.this.collages.clear();
            int count = CollageActivity.this.imageCount;
            ArrayList<Collage> collageList = new ArrayList<>();
            // Each Collage entry pairs a thumbnail drawable with a layout resource and two
            // numbers. A layout's place in the list is the position onCollageSelected later
            // receives, and entry 0 is the starting layout. One picture gets six layouts.
            if (count == 1) {
                collageList.add(new Collage(R.drawable.grid_1, R.layout.grid_1_1, 11, 1));
                collageList.add(new Collage(R.drawable.gridd_2, R.layout.gridd_1_9, 12, 2));
                collageList.add(new Collage(R.drawable.gridd_3, R.layout.gridd_1_2, 12, 2));
                collageList.add(new Collage(R.drawable.gridd_4, R.layout.gridd_1_8, 12, 2));
                collageList.add(new Collage(R.drawable.gridd_5, R.layout.gridd_1_5, 12, 2));
                collageList.add(new Collage(R.drawable.gridd_6, R.layout.gridd_1_6, 12, 2));
            } else if (count == 2) {
                // Two pictures get nine layouts; the branches for three to nine pictures list 14,
                // 23, 28, 20, 18, 13 and 9 layouts.
                collageList.add(new Collage(R.drawable.grid_13, R.layout.grid_2_2, 21, 1));
                collageList.add(new Collage(R.drawable.grid_12, R.layout.grid_2_1, 22, 1));
                collageList.add(new Collage(R.drawable.grid_14, R.layout.grid_2_3, 23, 1));
                collageList.add(new Collage(R.drawable.grid_15, R.layout.grid_2_4, 23, 1));
                collageList.add(new Collage(R.drawable.grid_16, R.layout.grid_2_5, 23, 1));
                collageList.add(new Collage(R.drawable.grid_17, R.layout.grid_2_6, 23, 1));
                collageList.add(new Collage(R.drawable.grid_18, R.layout.grid_2_7, 23, 2));
                collageList.add(new Collage(R.drawable.grid_19, R.layout.grid_2_8, 23, 2));
                collageList.add(new Collage(R.drawable.grid_20, R.layout.grid_2_9, 23, 2));
            } else if (count == 3) {
                collageList.add(new Collage(R.drawable.grid_21, R.layout.grid_3_1, 31, 1));
                collageList.add(new Collage(R.drawable.grid_22, R.layout.grid_3_6, 36, 1));
                collageList.add(new Collage(R.drawable.grid_23, R.layout.grid_3_2, 32, 1));
                collageList.add(new Collage(R.drawable.grid_24, R.layout.grid_3_3, 33, 1));
                collageList.add(new Collage(R.drawable.grid_25, R.layout.grid_3_4, 34, 1));
                collageList.add(new Collage(R.drawable.grid_26, R.layout.grid_3_5, 35, 1));
                collageList.add(new Collage(R.drawable.grid_27, R.layout.grid_3_7, 35, 1));
                collageList.add(new Collage(R.drawable.grid_28, R.layout.grid_3_8, 35, 1));
                collageList.add(new Collage(R.drawable.grid_29, R.layout.grid_3_9, 35, 1));
                collageList.add(new Collage(R.drawable.grid_30, R.layout.grid_3_10, 35, 1));
                collageList.add(new Collage(R.drawable.grid_31, R.layout.grid_3_11, 35, 1));
                collageList.add(new Collage(R.drawable.grid_32, R.layout.grid_3_12, 35, 1));
                collageList.add(new Collage(R.drawable.grid_33, R.layout.grid_3_13, 35, 2));
                collageList.add(new Collage(R.drawable.grid_34, R.layout.grid_3_14, 35, 2));
            } else if (count == 4) {
                collageList.add(new Collage(R.drawable.grid_35, R.layout.grid_4_1, 41, 1));
                collageList.add(new Collage(R.drawable.grid_36, R.layout.grid_4_2, 42, 1));
                collageList.add(new Collage(R.drawable.grid_37, R.layout.grid_4_15, 415, 1));
                collageList.add(new Collage(R.drawable.grid_38, R.layout.grid_4_14, 414, 1));
                collageList.add(new Collage(R.drawable.grid_39, R.layout.grid_4_5, 45, 1));
                collageList.add(new Collage(R.drawable.grid_40, R.layout.grid_4_3, 43, 1));
                collageList.add(new Collage(R.drawable.grid_41, R.layout.grid_4_4, 44, 1));
                collageList.add(new Collage(R.drawable.grid_42, R.layout.grid_4_6, 46, 1));
                collageList.add(new Collage(R.drawable.grid_43, R.layout.grid_4_7, 47, 1));
                collageList.add(new Collage(R.drawable.grid_44, R.layout.grid_4_8, 48, 1));
                collageList.add(new Collage(R.drawable.grid_45, R.layout.grid_4_9, 49, 1));
                collageList.add(new Collage(R.drawable.grid_46, R.layout.grid_4_10, 410, 1));
                collageList.add(new Collage(R.drawable.grid_47, R.layout.grid_4_11, 411, 1));
                collageList.add(new Collage(R.drawable.grid_48, R.layout.grid_4_12, 412, 1));
                collageList.add(new Collage(R.drawable.grid_49, R.layout.grid_4_13, 413, 1));
                collageList.add(new Collage(R.drawable.grid_50, R.layout.grid_4_16, 413, 1));
                collageList.add(new Collage(R.drawable.grid_51, R.layout.grid_4_17, 413, 1));
                collageList.add(new Collage(R.drawable.grid_52, R.layout.grid_4_18, 413, 1));
                collageList.add(new Collage(R.drawable.grid_53, R.layout.grid_4_19, 413, 1));
                collageList.add(new Collage(R.drawable.grid_54, R.layout.grid_4_20, 413, 1));
                collageList.add(new Collage(R.drawable.grid_55, R.layout.grid_4_21, 413, 1));
                collageList.add(new Collage(R.drawable.grid_56, R.layout.grid_4_22, 413, 1));
                collageList.add(new Collage(R.drawable.grid_57, R.layout.grid_4_23, 413, 2));
            } else if (count == 5) {
                collageList.add(new Collage(R.drawable.grid_58, R.layout.grid_5_1, 51, 1));
                collageList.add(new Collage(R.drawable.grid_59, R.layout.grid_5_2, 52, 1));
                collageList.add(new Collage(R.drawable.grid_60, R.layout.grid_5_24, 523, 2));
                collageList.add(new Collage(R.drawable.grid_61, R.layout.grid_5_7, 57, 1));
                collageList.add(new Collage(R.drawable.grid_62, R.layout.grid_5_6, 56, 1));
                collageList.add(new Collage(R.drawable.grid_63, R.layout.grid_5_8, 58, 1));
                collageList.add(new Collage(R.drawable.grid_64, R.layout.grid_5_9, 59, 1));
                collageList.add(new Collage(R.drawable.grid_65, R.layout.grid_5_4, 54, 1));
                collageList.add(new Collage(R.drawable.grid_66, R.layout.grid_5_5, 55, 1));
                collageList.add(new Collage(R.drawable.grid_67, R.layout.grid_5_11, 511, 1));
                collageList.add(new Collage(R.drawable.grid_68, R.layout.grid_5_3, 53, 1));
                collageList.add(new Collage(R.drawable.grid_69, R.layout.grid_5_12, 512, 1));
                collageList.add(new Collage(R.drawable.grid_70, R.layout.grid_5_13, 513, 1));
                collageList.add(new Collage(R.drawable.grid_71, R.layout.grid_5_15, 515, 1));
                collageList.add(new Collage(R.drawable.grid_72, R.layout.grid_5_14, 514, 1));
                collageList.add(new Collage(R.drawable.grid_73, R.layout.grid_5_16, 516, 1));
                collageList.add(new Collage(R.drawable.grid_74, R.layout.grid_5_17, 517, 1));
                collageList.add(new Collage(R.drawable.grid_75, R.layout.grid_5_18, 518, 1));
                collageList.add(new Collage(R.drawable.grid_76, R.layout.grid_5_19, 519, 1));
                collageList.add(new Collage(R.drawable.grid_77, R.layout.grid_5_21, 521, 1));
                collageList.add(new Collage(R.drawable.grid_78, R.layout.grid_5_20, 520, 1));
                collageList.add(new Collage(R.drawable.grid_79, R.layout.grid_5_22, 522, 1));
                collageList.add(new Collage(R.drawable.grid_80, R.layout.grid_5_23, 523, 1));
                collageList.add(new Collage(R.drawable.grid_81, R.layout.grid_5_25, 523, 1));
                collageList.add(new Collage(R.drawable.grid_82, R.layout.grid_5_26, 523, 1));
                collageList.add(new Collage(R.drawable.grid_83, R.layout.grid_5_27, 523, 1));
                collageList.add(new Collage(R.drawable.grid_84, R.layout.grid_5_28, 523, 1));
                collageList.add(new Collage(R.drawable.grid_85, R.layout.grid_5_29, 523, 2));
            } else if (count == 6) {
                collageList.add(new Collage(R.drawable.grid_86, R.layout.grid_6_1, 61, 1));
                collageList.add(new Collage(R.drawable.grid_87, R.layout.grid_6_2, 62, 1));
                collageList.add(new Collage(R.drawable.grid_88, R.layout.grid_6_4, 64, 1));
                collageList.add(new Collage(R.drawable.grid_89, R.layout.grid_6_3, 63, 1));
                collageList.add(new Collage(R.drawable.grid_90, R.layout.grid_6_5, 65, 1));
                collageList.add(new Collage(R.drawable.grid_91, R.layout.grid_6_6, 66, 1));
                collageList.add(new Collage(R.drawable.grid_92, R.layout.grid_6_7, 67, 1));
                collageList.add(new Collage(R.drawable.grid_93, R.layout.grid_6_8, 68, 1));
                collageList.add(new Collage(R.drawable.grid_94, R.layout.grid_6_9, 69, 1));
                collageList.add(new Collage(R.drawable.grid_95, R.layout.grid_6_10, 610, 1));
                collageList.add(new Collage(R.drawable.grid_96, R.layout.grid_6_11, 611, 1));
                collageList.add(new Collage(R.drawable.grid_97, R.layout.grid_6_12, 612, 1));
                collageList.add(new Collage(R.drawable.grid_98, R.layout.grid_6_13, 613, 1));
                collageList.add(new Collage(R.drawable.grid_99, R.layout.grid_6_14, 614, 1));
                collageList.add(new Collage(R.drawable.grid_100, R.layout.grid_6_15, 615, 1));
                collageList.add(new Collage(R.drawable.grid_101, R.layout.grid_6_16, 616, 1));
                collageList.add(new Collage(R.drawable.grid_102, R.layout.grid_6_17, 617, 1));
                collageList.add(new Collage(R.drawable.grid_103, R.layout.grid_6_18, 618, 1));
                collageList.add(new Collage(R.drawable.grid_104, R.layout.grid_6_19, 619, 1));
                collageList.add(new Collage(R.drawable.grid_105, R.layout.grid_6_20, 620, 1));
            } else if (count == 7) {
                collageList.add(new Collage(R.drawable.grid_106, R.layout.grid_7_1, 71, 1));
                collageList.add(new Collage(R.drawable.grid_107, R.layout.grid_7_2, 72, 1));
                collageList.add(new Collage(R.drawable.grid_108, R.layout.grid_7_4, 74, 1));
                collageList.add(new Collage(R.drawable.grid_109, R.layout.grid_7_3, 73, 1));
                collageList.add(new Collage(R.drawable.grid_110, R.layout.grid_7_5, 75, 1));
                collageList.add(new Collage(R.drawable.grid_111, R.layout.grid_7_6, 76, 1));
                collageList.add(new Collage(R.drawable.grid_112, R.layout.grid_7_7, 77, 1));
                collageList.add(new Collage(R.drawable.grid_113, R.layout.grid_7_8, 78, 1));
                collageList.add(new Collage(R.drawable.grid_114, R.layout.grid_7_9, 79, 1));
                collageList.add(new Collage(R.drawable.grid_115, R.layout.grid_7_10, 710, 1));
                collageList.add(new Collage(R.drawable.grid_116, R.layout.grid_7_11, 711, 1));
                collageList.add(new Collage(R.drawable.grid_117, R.layout.grid_7_12, 712, 1));
                collageList.add(new Collage(R.drawable.grid_118, R.layout.grid_7_13, 713, 1));
                collageList.add(new Collage(R.drawable.grid_119, R.layout.grid_7_14, 714, 1));
                collageList.add(new Collage(R.drawable.grid_120, R.layout.grid_7_15, 715, 1));
                collageList.add(new Collage(R.drawable.grid_121, R.layout.grid_7_16, 716, 1));
                collageList.add(new Collage(R.drawable.grid_122, R.layout.grid_7_17, 717, 1));
                collageList.add(new Collage(R.drawable.grid_123, R.layout.grid_7_18, 718, 1));
            } else if (count == 8) {
                collageList.add(new Collage(R.drawable.grid_124, R.layout.grid_8_1, 81, 1));
                collageList.add(new Collage(R.drawable.grid_125, R.layout.grid_8_2, 82, 1));
                collageList.add(new Collage(R.drawable.grid_126, R.layout.grid_8_3, 83, 1));
                collageList.add(new Collage(R.drawable.grid_127, R.layout.grid_8_4, 84, 1));
                collageList.add(new Collage(R.drawable.grid_128, R.layout.grid_8_5, 85, 1));
                collageList.add(new Collage(R.drawable.grid_129, R.layout.grid_8_6, 86, 1));
                collageList.add(new Collage(R.drawable.grid_130, R.layout.grid_8_7, 87, 1));
                collageList.add(new Collage(R.drawable.grid_131, R.layout.grid_8_8, 88, 1));
                collageList.add(new Collage(R.drawable.grid_132, R.layout.grid_8_9, 89, 1));
                collageList.add(new Collage(R.drawable.grid_133, R.layout.grid_8_10, 810, 1));
                collageList.add(new Collage(R.drawable.grid_134, R.layout.grid_8_11, 811, 1));
                collageList.add(new Collage(R.drawable.grid_135, R.layout.grid_8_12, 812, 1));
                collageList.add(new Collage(R.drawable.grid_136, R.layout.grid_8_13, 813, 1));
            } else if (count == 9) {
                collageList.add(new Collage(R.drawable.grid_137, R.layout.grid_9_1, 91, 1));
                collageList.add(new Collage(R.drawable.grid_138, R.layout.grid_9_2, 92, 1));
                collageList.add(new Collage(R.drawable.grid_139, R.layout.grid_9_5, 95, 1));
                collageList.add(new Collage(R.drawable.grid_140, R.layout.grid_9_3, 93, 1));
                collageList.add(new Collage(R.drawable.grid_141, R.layout.grid_9_4, 94, 1));
                collageList.add(new Collage(R.drawable.grid_142, R.layout.grid_9_6, 96, 1));
                collageList.add(new Collage(R.drawable.grid_143, R.layout.grid_9_7, 97, 1));
                collageList.add(new Collage(R.drawable.grid_144, R.layout.grid_9_8, 98, 1));
                collageList.add(new Collage(R.drawable.grid_145, R.layout.grid_9_9, 98, 2));
            }
            // The first entry becomes the starting layout. buildCollageLayout reads bitmaps and
            // imagePaths for each slot below imageCount, and the loop in doInBackground keeps both
            // lists exactly that long.
            CollageActivity.this.collages = collageList;
            CollageActivity.this.collageAdapter = new CollageAdapter(CollageActivity.this.activity, CollageActivity.this.collages);
            CollageActivity.this.rvCollage.setAdapter(CollageActivity.this.collageAdapter);
            CollageActivity.this.layoutResId = CollageActivity.this.collages.get(0).getLayout();
            CollageActivity.this.collageType = CollageActivity.this.collages.get(0).getType();
            CollageActivity.this.buildCollageLayout();
            // The loading dialog closes only after the first layout is in place.
            AppConstants.dismissDialog(CollageActivity.this.loadingDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by touch or back, so no panel can be used before the
            // first layout and the bitmaps exist.
            CollageActivity.this.loadingDialog.setCanceledOnTouchOutside(false);
            CollageActivity.this.loadingDialog.setCancelable(false);
            CollageActivity.this.loadingDialog.show();
        }
    }

    /**
     * Wires the screen and starts ImageLoadTask. The collage itself is built later in that task's
     * onPostExecute, which cannot run before this method returns because both run on the main
     * thread.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collage);
        assetManager = getAssets();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getResources().getString(R.string.collage_title));
        saveButton = (Button) findViewById(R.id.btnSave);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // The picked paths arrive as the string list extra "selectedImgList". imageCount starts at
        // its size, and ImageLoadTask lowers it for each path that fails to decode.
        imagePaths = getIntent().getExtras().
                getStringArrayList("selectedImgList");
        imageCount = imagePaths.size();
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        mainViewLayout = (LinearLayout) findViewById(R.id.mainViewLayout);
        captureLayoutParams = (LinearLayout.LayoutParams) captureLayout.getLayoutParams();
        // The capture area starts square with the screen width as both sides, the same size
        // applyCaptureSize gives for ratio index 0.
        captureLayoutParams.width = captureLayoutParams.height = screenWidth;
        stickerView = (StickerView) findViewById(R.id.stickerView);
        controlLayer = (LinearLayout) findViewById(R.id.rlControlLayer);

        rvCollage = (RecyclerView) findViewById(R.id.rvCollage);
        rvStickers = (RecyclerView) findViewById(R.id.rvStickers);
        rvFilter = (RecyclerView) findViewById(R.id.rvFilter);
        rvColor = (RecyclerView) findViewById(R.id.rvColor1);
        rvGradient = (RecyclerView) findViewById(R.id.rvGradient);
        rvRatio = (RecyclerView) findViewById(R.id.rvRatio);
        rvBackground = (RecyclerView) findViewById(R.id.rvBackground);
        rvSubPatternBackground = (RecyclerView) findViewById(R.id.rvSubPatternBackground);

        collageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        gradientLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ratioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        backgroundLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        subPatternLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        rvCollage.setLayoutManager(collageLayoutManager);
        rvStickers.setLayoutManager(stickerLayoutManager);
        rvFilter.setLayoutManager(filterLayoutManager);
        rvColor.setLayoutManager(colorLayoutManager);
        rvGradient.setLayoutManager(gradientLayoutManager);
        rvRatio.setLayoutManager(ratioLayoutManager);
        rvBackground.setLayoutManager(backgroundLayoutManager);
        rvSubPatternBackground.setLayoutManager(subPatternLayoutManager);

        backgroundsLayout = (RelativeLayout) findViewById(R.id.rlBackgrounds);
        backgroundsLayout.setVisibility(View.GONE);

        colorBackgroundLayout = (LinearLayout) findViewById(R.id.llColorBackground);
        gradientBackgroundLayout = (LinearLayout) findViewById(R.id.llGradientBackground);
        gradientBackgroundLayout.setVisibility(View.GONE);
        subPatternLayout = (LinearLayout) findViewById(R.id.llsubpatternbg);

        adjustLayout = (LinearLayout) findViewById(R.id.llAdjustLayout);
        spacingIcon = (ImageView) findViewById(R.id.llAdjustSpacing);
        radiusIcon = (ImageView) findViewById(R.id.llAdjustRadius);
        paddingIcon = (ImageView) findViewById(R.id.llAdjustPadding);
        paddingIcon.setOnClickListener(this);
        radiusIcon.setOnClickListener(this);
        spacingIcon.setOnClickListener(this);
        spacingSeekBar = (SeekBar) findViewById(R.id.sbSpacing);
        radiusSeekBar = (SeekBar) findViewById(R.id.sbRadius);
        paddingSeekBar = (SeekBar) findViewById(R.id.sbPadding);
        paddingText = (CustomTextView) findViewById(R.id.txtpadding);
        radiusText = (CustomTextView) findViewById(R.id.txtradius);
        spacingText = (CustomTextView) findViewById(R.id.txtspacing);
        spacingSeekBar.setOnSeekBarChangeListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        paddingSeekBar.setOnSeekBarChangeListener(this);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.plz_wait));
        stickerPager = (ViewPager) findViewById(R.id.stickerPager);
        pagerIndicator = (CircleIndicator) findViewById(R.id.indicator);
        mainLayout.setVisibility(View.VISIBLE);
        // The sticker surface starts white and unlocked; saveCollage locks it only while it
        // renders.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        controlLayer.setVisibility(View.GONE);
        quickLayout = (LinearLayout) findViewById(R.id.quickLayout);
        // loadingDialog covers ImageLoadTask; adsDialog is shown for one second before the
        // interstitial.
        loadingDialog = new SpotsDialog(this, getResources().getString(R.string.collage_dialog), R.style.Custom);
        adsDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);

        // Started here so decoding overlaps the remaining setup; its onPostExecute reads rvCollage
        // and mainViewLayout, which are already assigned above.
        new ImageLoadTask().execute(new Void[0]);
        // A filter's position in this list is the value onFilterSelected later hands to
        // ImageUtils.createEffect.
        filters = ImageUtils.getFilters();
        filterAdapterView = new FilterAdapter(activity, filters);
        rvFilter.setAdapter(filterAdapterView);
        // A sticker category is kept only when its directory lists at least one file, and a
        // category whose listing throws is left out. The same rebuild runs again when request 9
        // returns.
        AppConstants.stickerDataList.clear();
        ArrayList<StickerData> stickers = ImageUtils.getStickers();
        for (int i = 0; i < stickers.size(); i++) {
            ArrayList arrayList = new ArrayList();
            try {
                if (ImageUtils.listStickerFiles(stickers.get(i).getStickerDirectoryName(), activity).size() > 0) {
                    AppConstants.stickerDataList.add(stickers.get(i));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        stickerAdapter = new StickerAdapter(activity, AppConstants.stickerDataList);
        rvStickers.setAdapter(stickerAdapter);
        // loadStickerCategory reads entry 0, so at least one sticker category must have files at
        // this point.
        loadStickerCategory(0);
        colorList = ImageUtils.getPrimaryColors();
        colorAdapter = new ColorAdapter(activity, colorList);
        rvColor.setAdapter(colorAdapter);
        // Only pattern backgrounds flagged as downloaded are offered; reloadBackgrounds repeats
        // this filter after request 8.
        downloadedBackgrounds.clear();
        ArrayList<Background> patternBackgrounds = ImageUtils.getPatternBackgrounds(activity);
        for (int j = 0; j < patternBackgrounds.size(); j++) {
            if (patternBackgrounds.get(j).isDownload()) {
                downloadedBackgrounds.add(patternBackgrounds.get(j));
            }
        }
        backgroundAdapter = new BackgroundAdapter(activity, downloadedBackgrounds);
        rvBackground.setAdapter(backgroundAdapter);
        // The gradient asset folder name is read from a string resource, and its file list feeds
        // the gradient adapter.
        gradientList = ImageUtils.listAssets(activity, getResources().getString(R.string.gradient));
        gradientAdapter = new GradientAdapter(activity, gradientList);
        rvGradient.setAdapter(gradientAdapter);

        backgroundLayout = (LinearLayout) findViewById(R.id.llbackround);
        downloadMoreLayout = (LinearLayout) findViewById(R.id.llDownloadMore);
        downloadMoreLayout.setOnClickListener(this);
        backLayout = (LinearLayout) findViewById(R.id.llback1);
        backLayout.setOnClickListener(this);

        stickerLayout = (LinearLayout) findViewById(R.id.llsticker);
        downloadMoreStickerLayout = (LinearLayout) findViewById(R.id.llDownloadMoreSticker);
        downloadMoreStickerLayout.setOnClickListener(this);
        ratios.clear();
        ratios = ImageUtils.getRatios();
        ratioAdapter = new RatioAdapter(activity, ratios);
        rvRatio.setAdapter(ratioAdapter);

        saveButton.setOnClickListener(new ActivityClickListener(this));
        // Item taps on the color, gradient, pattern and ratio lists are detected by
        // RecyclerItemClickListener and handed to listener objects bound to this activity.
        rvColor.addOnItemTouchListener(new RecyclerItemClickListener(activity, new ColorSelectListener(this)));
        rvGradient.addOnItemTouchListener(new RecyclerItemClickListener(activity, new GradientSelectListener(this)));
        rvSubPatternBackground.addOnItemTouchListener(new RecyclerItemClickListener(activity, new PhotoBackgroundListener(this)));
        rvRatio.addOnItemTouchListener(new RecyclerItemClickListener(activity, new CollageItemSelectListener(this)));
        // The footer is a strip of six tabs backed by six EmptyFragment pages. Tab clicks go to
        // TabSelectListener, and indices 0 to 5 are the tabs that onBackPressed and
        // openImageEditor reset.
        ViewGroup footerTabView = (ViewGroup) findViewById(R.id.tabBottom);
        footerTabView.addView(LayoutInflater.from(this).inflate(R.layout.custom_tab_for_footer, footerTabView, false));
        CustomViewPager footerViewPager = (CustomViewPager) findViewById(R.id.viewPagerBottom);
        footerTabLayout = (SmartTabLayout) findViewById(R.id.viewPagerBottomTab);
        footerViewPager.setPagingEnabled(false);
        footerTabLayout.setDividerColors(ContextCompat.getColor(activity, R.color.transparent));
        LayoutInflater from = LayoutInflater.from(footerTabLayout.getContext());
        footerTabLayout.setCustomTabView(new FooterTabViewCreator(this, from));
        FragmentPagerItems footerPages = new FragmentPagerItems(activity);
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerViewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), footerPages));
        footerTabLayout.setViewPager(footerViewPager);
        // The tabs start unselected; tab 4 is the one addTextSticker clears again.
        footerTabLayout.setSelected(false);
        footerTabLayout.getTabAt(0).setSelected(false);
        footerTabLayout.getTabAt(4).setSelected(false);
        footerTabLayout.setOnTabClickListener(new TabSelectListener(this));
        // The static text editing flag is cleared for each new screen; addTextSticker sets it
        // after changing a text sticker.
        StickerView.textEditing = false;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        addTextEditText = (EditText) findViewById(R.id.addTxtEditText);
        textFullLayout = (LinearLayout) findViewById(R.id.textFullLayout);
        ViewGroup textTabView = (ViewGroup) findViewById(R.id.tabTextSticker);
        // The text editor is a pager of six TextEditorFragment pages that starts on page 2.
        // addTextSticker and hideTextPanel return it to page 2, onResume and onPause manage the
        // keyboard for page 0, and hideTextPanel hides the keyboard for page 1.
        textTabView.addView(LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, textTabView, false));
        textPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        SmartTabLayout textStickerTab = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);
        textStickerTab.setDividerColors(ContextCompat.getColor(activity, R.color.footer_color));
        textPager.setPagingEnabled(false);
        LayoutInflater from2 = LayoutInflater.from(textStickerTab.getContext());
        textStickerTab.setCustomTabView(new EditTabViewCreator(this, from2));
        FragmentPagerItems textPages = new FragmentPagerItems(activity);
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        FragmentPagerItemAdapter textPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), textPages);
        textPager.setAdapter(textPagerAdapter);
        textStickerTab.setViewPager(textPager);
        textPager.setCurrentItem(2, true);
        textPager.addOnPageChangeListener(new CollagePageChangeListener(this));
        // Sticker operations on the surface go to StickerSelectionListener, bound to this
        // activity.
        stickerView.setOnStickerOperationListener(new StickerSelectionListener(this));
        // One interstitial is requested at start; saveCollage shows it only if it has finished
        // loading, and otherwise opens the share screen itself.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.collage_save_photo_interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new ShareAfterAdListener(this));
    }

    /**
     * Shows the sticker files of one category in stickerPager. If listing throws, stickerPaths
     * keeps the previous category's files and the pager is rebuilt from them; an empty list leaves
     * the current pager as it is.
     */
    public final void loadStickerCategory(int position) {
        stickerDirectoryName = AppConstants.stickerDataList.get(position).getStickerDirectoryName();
        try {
            stickerPaths = ImageUtils.listStickerFiles(stickerDirectoryName, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stickerPaths.size() > 0) {
            stickerPagerAdapter = new GridPagerAdapter(getSupportFragmentManager(), stickerPaths, getResources());
            // Keeps up to four pages on each side of the visible one alive, so nearby sticker
            // grids are not recreated while swiping.
            stickerPager.setOffscreenPageLimit(4);
            stickerPager.setAdapter(stickerPagerAdapter);
            pagerIndicator.setViewPager(stickerPager);
            // The indicator observes the new adapter so its dots follow the page count.
            stickerPagerAdapter.registerDataSetObserver(pagerIndicator.getDataSetObserver());
        }
    }

    /** addTextSticker under the text pager's name (CollagePageChangeListener). */
    public void updateTextSticker() {
        addTextSticker();
    }

    // Applies the edited text to the current text sticker, or creates a new one
    public void addTextSticker() {
        // Tab 4 is unselected first, whether or not the text is empty.
        footerTabLayout.getTabAt(4).setSelected(false);
        View backgroundView = findViewById(R.id.viewBG);
        String text = addTextEditText.getText().toString();
        // The edit box's measured size sets the size of the sticker background. The box must
        // already be measured: both background branches make bitmaps of exactly this size, and
        // bitmap creation rejects a zero width or height.
        int measuredWidth = addTextEditText.getMeasuredWidth();
        int measuredHeight = addTextEditText.getMeasuredHeight();
        // viewBG is resized to the text box so the tiled pattern below is drawn over the same
        // area; it goes back to wrap content after the sticker is updated.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        layoutParams.height = measuredHeight;
        layoutParams.width = measuredWidth;
        backgroundView.setLayoutParams(layoutParams);
        backgroundView.requestLayout();
        // With empty text no sticker is created or changed, but the panel still closes below.
        if (!addTextEditText.getText().toString().equals("")) {
            // An existing text sticker is edited in place; otherwise a new one is added and
            // becomes the current one.
            if (currentTextSticker != null) {
                currentTextSticker.text = text;
                // When editing, the typeface, color and text alpha come from the edit box itself;
                // a new sticker takes them from the TextEditorFragment statics instead.
                Typeface typeface = addTextEditText.getTypeface();
                currentTextSticker.textPaint.setTypeface(typeface);
                currentTextSticker.setTextColor(addTextEditText.getCurrentTextColor());
                // The transparent drawable is kept unless hasBackground is set.
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.transparent_background);
                if (TextEditorFragment.hasBackground) {
                    // bgType 0 draws the stroke_rect shape tinted with bgColor; any other type
                    // treats bgColor as a drawable resource id and tiles that image.
                    if (TextEditorFragment.bgType == 0) {
                        Drawable strokeDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        int color = TextEditorFragment.bgColor;
                        // A LightingColorFilter with the same color as multiplier and addition
                        // scales each channel by the color and then adds the color again, pushing
                        // the shape toward that color.
                        strokeDrawable.setColorFilter(new LightingColorFilter(color, color));
                        int intrinsicWidth = strokeDrawable.getIntrinsicWidth();
                        // Drawables without a fixed size report an intrinsic size of 0 or -1, so
                        // each side is raised to at least 1 pixel. Example: a -1 by -1 shape
                        // becomes a 1 by 1 bitmap, which createScaledBitmap then stretches to the
                        // text box, say 600 by 120.
                        int bitmapWidth = intrinsicWidth <= 0 ? 1 : intrinsicWidth;
                        int intrinsicHeight = strokeDrawable.getIntrinsicHeight();
                        Bitmap strokeBitmap = Bitmap.createBitmap(bitmapWidth, intrinsicHeight <= 0 ? 1 : intrinsicHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(strokeBitmap);
                        strokeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        strokeDrawable.draw(canvas);
                        drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(strokeBitmap, measuredWidth, measuredHeight, true));
                    } else {
                        Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), TextEditorFragment.bgColor);
                        BitmapDrawable patternDrawable = new BitmapDrawable(getResources(), patternBitmap);
                        Shader.TileMode mode = Shader.TileMode.REPEAT;
                        patternDrawable.setTileModeXY(mode, mode);
                        // The pattern is tiled as viewBG's background, then the view is laid out
                        // at its current bounds and drawn into a bitmap of the text box size,
                        // which turns the tiling into a fixed image the sticker can hold.
                        backgroundView.setBackgroundDrawable(patternDrawable);
                        Bitmap viewBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(viewBitmap);
                        backgroundView.layout(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom());
                        backgroundView.draw(canvas);
                        drawable = new BitmapDrawable(getResources(), viewBitmap);
                    }
                    // bgOpacity is a percentage mapped to the 0 to 255 alpha range. Example: 40
                    // gives round(0.4 × 255) = 102.
                    drawable.setAlpha(Math.round(TextEditorFragment.bgOpacity / 100.0F * 255.0F));
                }
                currentTextSticker.setDrawable(drawable);
                // Both branches take the shadow settings from the TextEditorFragment statics.
                currentTextSticker.setShadow(TextEditorFragment.shadowFlag, TextEditorFragment.shadowLevel, TextEditorFragment.shadowMode, TextEditorFragment.footerFontColor);
                int alpha = addTextEditText.getPaint().getAlpha();
                currentTextSticker.textPaint.setAlpha(alpha);
                // resizeText runs last, after the text and typeface have been set.
                currentTextSticker.resizeText();
            } else {
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.transparent_background);
                if (TextEditorFragment.hasBackground) {
                    if (TextEditorFragment.bgType == 0) {
                        Drawable strokeDrawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        int color = TextEditorFragment.bgColor;
                        strokeDrawable.setColorFilter(new LightingColorFilter(color, color));
                        int intrinsicWidth = strokeDrawable.getIntrinsicWidth();
                        int bitmapWidth = intrinsicWidth <= 0 ? 1 : intrinsicWidth;
                        int intrinsicHeight = strokeDrawable.getIntrinsicHeight();
                        Bitmap strokeBitmap = Bitmap.createBitmap(bitmapWidth, intrinsicHeight <= 0 ? 1 : intrinsicHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(strokeBitmap);
                        strokeDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        strokeDrawable.draw(canvas);
                        drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(strokeBitmap, measuredWidth, measuredHeight, true));
                    } else {
                        Bitmap patternBitmap = BitmapFactory.decodeResource(getResources(), TextEditorFragment.bgColor);
                        BitmapDrawable patternDrawable = new BitmapDrawable(getResources(), patternBitmap);
                        Shader.TileMode mode = Shader.TileMode.REPEAT;
                        patternDrawable.setTileModeXY(mode, mode);
                        backgroundView.setBackgroundDrawable(patternDrawable);
                        Bitmap viewBitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(viewBitmap);
                        backgroundView.layout(backgroundView.getLeft(), backgroundView.getTop(), backgroundView.getRight(), backgroundView.getBottom());
                        backgroundView.draw(canvas);
                        drawable = new BitmapDrawable(getResources(), viewBitmap);
                    }
                    drawable.setAlpha(Math.round(TextEditorFragment.bgOpacity / 100.0F * 255.0F));
                }
                // The drawable and text are set before resizeText and before the sticker joins the
                // surface. Storing it in currentTextSticker makes the next call edit it instead of
                // adding another.
                textSticker = new TextSticker(activity);
                textSticker.setDrawable(drawable);
                textSticker.text = text;
                textSticker.resizeText();
                stickerView.addSticker(textSticker);
                currentTextSticker = textSticker;
                // A null font means none was chosen, and the sticker keeps its default typeface.
                Typeface selectedTypeface = TextEditorFragment.fontTypeface;
                if (selectedTypeface != null) {
                    currentTextSticker.textPaint.setTypeface(selectedTypeface);
                }
                currentTextSticker.setShadow(TextEditorFragment.shadowFlag, TextEditorFragment.shadowLevel, TextEditorFragment.shadowMode, TextEditorFragment.footerFontColor);
                // The text color is set only for shadow style 0.
                if (TextEditorFragment.shadowStyle == 0) {
                    currentTextSticker.setTextColor(TextEditorFragment.textColor);
                }
                // textOpacity is a percentage. Example: 50 gives Math.round(127.5) = 128, and 100
                // gives 255.
                int alpha = Math.round(TextEditorFragment.textOpacity / 100.0F * 255.0F);
                currentTextSticker.textPaint.setAlpha(alpha);
            }
            stickerView.invalidate();
            StickerView.textEditing = true;
            // viewBG goes back to wrap content now that its pattern has been captured into the
            // sticker's drawable.
            backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            backgroundView.requestLayout();
        }
        // Closing works like hideTextPanel, except that the keyboard is hidden whatever page is
        // showing.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            textFullLayout.setVisibility(View.GONE);
            TextEditorFragment.hideKeyboard(inputMethodManager, addTextEditText);
            textPager.setCurrentItem(2);
        }
    }

    /**
     * Each back press closes one open panel, checked in this order: sticker panel, control layer,
     * text panel, backgrounds panel, quick edit panel. With none open, a saved collage closes the
     * screen and an unsaved one asks first.
     */
    @Override
    public void onBackPressed() {
        // All six footer tabs get their normal color back before any branch runs.
        footerTabLayout.getTabAt(0).setBackgroundColor(getResources().getColor(R.color.footer_color));
        footerTabLayout.getTabAt(1).setBackgroundColor(getResources().getColor(R.color.footer_color));
        footerTabLayout.getTabAt(2).setBackgroundColor(getResources().getColor(R.color.footer_color));
        footerTabLayout.getTabAt(3).setBackgroundColor(getResources().getColor(R.color.footer_color));
        footerTabLayout.getTabAt(4).setBackgroundColor(getResources().getColor(R.color.footer_color));
        footerTabLayout.getTabAt(5).setBackgroundColor(getResources().getColor(R.color.footer_color));
        LinearLayout layout;
        // The sticker and quick panels reach the shared GONE at the end through layout; the other
        // panels return early.
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            footerTabLayout.getTabAt(3).setSelected(false);
            stickerLayout.startAnimation(slideDownAnimation);
            layout = stickerLayout;
        } else {
            // The control layer is made INVISIBLE rather than GONE, so it keeps its space in the
            // layout.
            if (controlLayer.getVisibility() == View.VISIBLE) {
                footerTabLayout.getTabAt(0).setSelected(false);
                footerTabLayout.getTabAt(1).setSelected(false);
                footerTabLayout.getTabAt(2).setSelected(false);
                footerTabLayout.getTabAt(3).setSelected(false);
                footerTabLayout.getTabAt(4).setSelected(false);
                footerTabLayout.getTabAt(5).setSelected(false);
                controlLayer.startAnimation(slideDownAnimation);
                controlLayer.setVisibility(View.INVISIBLE);
                return;
            }
            if (textFullLayout.getVisibility() == View.VISIBLE) {
                footerTabLayout.getTabAt(4).setSelected(false);
                hideTextPanel();
                return;
            }
            if (backgroundsLayout.getVisibility() == View.VISIBLE) {
                footerTabLayout.getTabAt(2).setSelected(false);
                backgroundsLayout.startAnimation(slideDownAnimation);
                backgroundsLayout.setVisibility(View.GONE);
                return;
            }
            if (quickLayout.getVisibility() != View.VISIBLE) {
                if (isSaved) {
                    finish();
                    return;
                }
                // The dialog cannot be dismissed by back or a touch outside, so one of yes
                // (leave), no (stay) or save must be picked.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                String string = getResources().getString(R.string.alert_Title_text);
                dialogBuilder.setTitle(string);
                String string2 = getResources().getString(R.string.alert_Supporting_text);
                dialogBuilder.setMessage(string2);
                dialogBuilder.setPositiveButton(getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                });
                dialogBuilder.setNegativeButton(getResources().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                dialogBuilder.setNeutralButton(getResources().getString(R.string.dialog_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        // Save runs saveCollage, which sets isSaved, so the next back press with
                        // nothing open closes the screen directly.
                        saveCollage();
                    }
                });
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
                return;
            } else {
                quickLayout.startAnimation(slideDownAnimation);
                layout = quickLayout;
            }
        }
        layout.setVisibility(View.GONE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * The three sliders are told apart by view id. Each progress value is stored in its field and
     * then applied unconverted to the current layout.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sbPadding:
                padding = progress;
                applyCollagePadding(padding);
                return;
            case R.id.sbRadius:
                cornerRadius = progress;
                // roundedLayouts is null until the first layout is built, and the check skips the
                // loop body then.
                for (int index = 0; index < imageCount; index++) {
                    if (roundedLayouts != null) {
                        roundedLayouts[index].setCornerRadius(cornerRadius);
                        roundedLayouts[index].invalidate();
                    }
                }
                return;
            case R.id.sbSpacing:
                spacing = progress;
                try {
                    // mainFrame is null before the first layout or when the layout has no
                    // mainFrame; the spacing is still stored, and buildCollageLayout applies it
                    // later.
                    if (mainFrame != null) {
                        mainFrame.setPadding(spacing, spacing, spacing, spacing);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Shows adsDialog for 1000 ms and then the interstitial, and only when the ad has finished
     * loading. The Handler binds to the looper of the calling thread, here the main thread.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            adsDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppConstants.dismissDialog(adsDialog);
                    interstitialAd.show();
                }
            }, 1000L);
        }
    }

    // Long-press starts a drag; dropping one tile on another swaps their images
    public void attachTileDragListeners() {
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The dragged view itself is passed as local state, which the drop handler
                    // reads back; the clip data is not read by the handlers below.
                    view.startDrag(ClipData.newPlainText("test", "drag:"), new OutlineDragShadowBuilder(view), view, 0);
                    return true;
                }
            });
            imageViews[i].setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent event) {
                    try {
                        PorterShapeImageView draggedView = (PorterShapeImageView) event.getLocalState();
                        PorterShapeImageView targetView = (PorterShapeImageView) view;
                        switch (event.getAction()) {
                            case DragEvent.ACTION_DRAG_STARTED:
                                // Returning false for the dragged view keeps it out of the rest of
                                // this drag, so dropping a tile on itself does nothing.
                                return draggedView != targetView;
                            case DragEvent.ACTION_DRAG_LOCATION:
                                return true;
                            case DragEvent.ACTION_DROP: {
                                // The tags hold image paths and are swapped together with the
                                // bitmaps. The indices are the slots of the two views, so the path
                                // and bitmap lists swap the same two slots that the views did.
                                // Example: dragging slot 2 onto slot 0 swaps list entries 0 and 2.
                                String targetTag = targetView.getTag().toString();
                                String draggedTag = draggedView.getTag().toString();
                                targetView.setTag(draggedTag);
                                draggedView.setTag(targetTag);
                                // indexOfImagePath returns 0 for an unknown path and the first
                                // match for a duplicate path. With the same photo picked twice,
                                // it could name another slot, so the slots are found by view.
                                int targetIndex = Arrays.asList(imageViews).indexOf(targetView);
                                int draggedIndex = Arrays.asList(imageViews).indexOf(draggedView);
                                // Both drawables must be BitmapDrawable; any other kind throws
                                // ClassCastException, which the catch below records before it
                                // answers false.
                                Bitmap targetBitmap = ((BitmapDrawable) targetView.getDrawable()).getBitmap();
                                targetView.setImageBitmap(((BitmapDrawable) draggedView.getDrawable()).getBitmap());
                                draggedView.setImageBitmap(targetBitmap);
                                // After these swaps, a later layout change rebuilds the slots from
                                // bitmaps and imagePaths in their new order, so the swap survives
                                // onCollageSelected.
                                Collections.swap(CollageActivity.this.bitmaps, targetIndex, draggedIndex);
                                Collections.swap(CollageActivity.this.imagePaths, targetIndex, draggedIndex);
                                return true;
                            }
                            case DragEvent.ACTION_DRAG_ENDED:
                                if (!event.getResult()) {
                                    draggedView.setImageBitmap(((BitmapDrawable) draggedView.getDrawable()).getBitmap());
                                }
                                return true;
                            case DragEvent.ACTION_DRAG_ENTERED:
                            case DragEvent.ACTION_DRAG_EXITED:
                                return true;
                            default:
                                return false;
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Opens the quick edit panel for one slot. The footer tabs are cleared, the main panels,
     * control layer and sticker panel are hidden, the slot is stored as selectedIndex, and the
     * panel slides up over 30 ms.
     */
    public void openImageEditor(int position) {
        footerTabLayout.getTabAt(0).setSelected(false);
        footerTabLayout.getTabAt(1).setSelected(false);
        footerTabLayout.getTabAt(2).setSelected(false);
        footerTabLayout.getTabAt(3).setSelected(false);
        footerTabLayout.getTabAt(4).setSelected(false);
        footerTabLayout.getTabAt(5).setSelected(false);
        int hidden = AppConstants.visibilityHidden;
        setPanelVisibility(hidden, hidden, hidden, hidden, hidden);
        controlLayer.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        selectedIndex = position;
        quickLayout.setVisibility(View.VISIBLE);
        // A fresh animation is loaded so its 30 ms duration does not change the shared
        // slideUpAnimation used by other panels.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        animation.setDuration(30L);
        quickLayout.setAnimation(animation);
        quickLayout.animate();
        animation.start();
        LinearLayout resetLayout = (LinearLayout) findViewById(R.id.imgcancel);
        LinearLayout replaceLayout = (LinearLayout) findViewById(R.id.imgreplace);
        LinearLayout filterLayout = (LinearLayout) findViewById(R.id.imgfilter);
        LinearLayout rotateLayout = (LinearLayout) findViewById(R.id.imgrotate);
        LinearLayout flipHLayout = (LinearLayout) findViewById(R.id.imgflipH);
        LinearLayout flipVLayout = (LinearLayout) findViewById(R.id.imgFlipV);
        LinearLayout cropLayout = (LinearLayout) findViewById(R.id.imgcrop);
        // The seven quick buttons get new listener objects on each call, replacing those set for
        // the previous slot.
        resetLayout.setOnClickListener(new SlideDownClickListener(this));
        filterLayout.setOnClickListener(new ToggleBottomPanelClickListener(this));
        replaceLayout.setOnClickListener(new ResetPanelClickListener(this));
        rotateLayout.setOnClickListener(new RotateImageClickListener(this));
        flipHLayout.setOnClickListener(new ToolbarActionClickListener(this));
        flipVLayout.setOnClickListener(new SecondaryActionClickListener(this));
        cropLayout.setOnClickListener(new CropClickListener(this));
    }

    /**
     * Resets the three icons to the normal color, then tints the first of spacing, radius and
     * padding whose value equals View.VISIBLE, so at most one icon is tinted. Example: GONE,
     * VISIBLE, GONE tints the radius icon and shows only the radius slider.
     */
    public final void highlightAdjustButton(int spacingVisible, int radiusVisible, int paddingVisible) {
        spacingIcon.setColorFilter(getResources().getColor(R.color.Footer_Font_Color));
        radiusIcon.setColorFilter(getResources().getColor(R.color.Footer_Font_Color));
        paddingIcon.setColorFilter(getResources().getColor(R.color.Footer_Font_Color));

        if (spacingVisible == View.VISIBLE) spacingIcon.setColorFilter(getResources().getColor(R.color.Collage_Selected_Color));
        else if (radiusVisible == View.VISIBLE) radiusIcon.setColorFilter(getResources().getColor(R.color.Collage_Selected_Color));
        else if (paddingVisible == View.VISIBLE) paddingIcon.setColorFilter(getResources().getColor(R.color.Collage_Selected_Color));

        // The sliders take the given visibility values directly, so two could be shown at once
        // even though only one icon is tinted.
        spacingSeekBar.setVisibility(spacingVisible);
        radiusSeekBar.setVisibility(radiusVisible);
        paddingSeekBar.setVisibility(paddingVisible);
    }

    /**
     * The keyboard is hidden only when page 1 is showing; the pager then returns to page 2.
     */
    public void hideTextPanel() {
        if (textPager.getCurrentItem() == 1)
            TextEditorFragment.hideKeyboard(inputMethodManager, addTextEditText);
        textFullLayout.setVisibility(View.GONE);
        textPager.setCurrentItem(2, true);
    }

    /**
     * Inflates layoutResId into mainViewLayout and binds its slots to the loaded bitmaps. When a
     * layout is already there, the caller must clear mainViewLayout first, as onCollageSelected
     * does. Each call rebuilds the slot arrays at imageCount length.
     */
    public final void buildCollageLayout() {
        collageView = getLayoutInflater().inflate(layoutResId, mainViewLayout, false);
        mainViewLayout.addView(collageView);
        // A layout without a mainFrame view leaves this null; the spacing code below checks for
        // that.
        mainFrame = (LinearLayout) collageView.findViewById(R.id.mainFrame);
        imageEditState = new int[imageCount];
        imageViews = new PorterShapeImageView[imageCount];
        roundedLayouts = new RoundedCornerLayout[imageCount];

        for (int i = 0; i < imageCount; i++) {
            imageEditState[i] = 0;
            // The casts fix the expected view types: PorterShapeImageView for the image ids and
            // RoundedCornerLayout for the frame ids.
            imageViews[i] = (PorterShapeImageView) collageView.findViewById(imageAddIds[i]);
            roundedLayouts[i] = (RoundedCornerLayout) collageView.findViewById(frameIds[i]);
            roundedLayouts[i].setCornerRadius(cornerRadius);
            roundedLayouts[i].setBackgroundColor(Color.TRANSPARENT);
        }

        for (int j = 0; j < imageCount; j++) {
            imageViews[j].setImageBitmap(bitmaps.get(j));
            // The tag holds the slot's path. Drag drops swap tags, and request 259 reads the tag
            // back to restore the path when a decode fails.
            imageViews[j].setTag(imagePaths.get(j));
            imageViews[j].setOnClickListener(this);
        }

        // Type 1 layouts hold the frames in LinearLayouts, so padding is applied as margins
        // through frameParams; other types are read through relIds as RelativeLayouts whose own
        // padding is changed.
        if (collageType == 1) {
            frameParams = new LinearLayout.LayoutParams[imageCount];
            for (int k = 0; k < imageCount; k++) {
                frameParams[k] = (LinearLayout.LayoutParams) roundedLayouts[k].getLayoutParams();
            }
        } else {
            frameLayouts = new RelativeLayout[imageCount];
            for (int m = 0; m < imageCount; m++) {
                frameLayouts[m] = (RelativeLayout) collageView.findViewById(relIds[m]);
            }
        }

        attachTileDragListeners();

        if (collageType == 1) {
            for (int p = 0; p < imageCount; p++) {
                // innerMargin is set first, and applyCollagePadding below then overwrites it with
                // padding. Example: after the padding slider moved to 12, a newly built layout
                // ends with 12 px on each side, not 6.
                frameParams[p].setMargins(innerMargin, innerMargin, innerMargin, innerMargin);
                roundedLayouts[p].setLayoutParams(frameParams[p]);
            }
        } else {
            for (int q = 0; q < imageCount; q++) {
                frameLayouts[q].setPadding(innerMargin, innerMargin, innerMargin, innerMargin);
            }
        }

        try {
            if (mainFrame != null) {
                // The spacing value goes on mainFrame's padding, around the whole grid.
                mainFrame.setPadding(spacing, spacing, spacing, spacing);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        applyCollagePadding(padding);
    }

    /**
     * Sets captureLayout's size for a ratio index from 0 to 6, with the screen width as the long
     * side. With screenWidth 1080: 0 gives 1080×1080, 1 gives 864×1080, 2 gives 1080×864, 3 gives
     * 810×1080, 4 gives 1080×810, 5 gives 540×1080, 6 gives 1080×540. Other indices keep the
     * current size but still set it again.
     */
    public void applyCaptureSize(int ratioIndex) {
        switch (ratioIndex) {
            case 0:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = screenWidth;
                break;
            case 1:
                captureLayoutParams.width = (screenWidth * 4) / 5;
                captureLayoutParams.height = screenWidth;
                break;
            case 2:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = (captureLayoutParams.width * 4) / 5;
                break;
            case 3:
                captureLayoutParams.width = (screenWidth * 3) / 4;
                captureLayoutParams.height = screenWidth;
                break;
            case 4:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = (captureLayoutParams.width * 3) / 4;
                break;
            case 5:
                captureLayoutParams.width = (screenWidth * 1) / 2;
                captureLayoutParams.height = screenWidth;
                break;
            case 6:
                captureLayoutParams.width = screenWidth;
                captureLayoutParams.height = (captureLayoutParams.width * 1) / 2;
                break;
        }
        captureLayout.setLayoutParams(captureLayoutParams);
        captureLayout.invalidate();
    }

    /**
     * Each argument is a View visibility constant for one panel; the sticker, text and quick
     * panels are not touched here.
     */
    public final void setPanelVisibility(int collageVisible, int adjustVisible, int filterVisible, int backgroundsVisible, int ratioVisible) {
        rvCollage.setVisibility(collageVisible);
        adjustLayout.setVisibility(adjustVisible);
        rvFilter.setVisibility(filterVisible);
        backgroundsLayout.setVisibility(backgroundsVisible);
        rvRatio.setVisibility(ratioVisible);
    }

    /**
     * The filter is built from the list position and run on the unfiltered base bitmap, so a
     * second filter starts from the original instead of stacking. The result is only shown;
     * bitmaps keeps the unfiltered image.
     */
    @Override
    public void onFilterSelected(int position, boolean selected) {
        bitmapFilter.setFilter(ImageUtils.createEffect(activity, position));
        imageViews[selectedIndex].setImageBitmap(bitmapFilter.getBitmapWithFilterApplied(bitmaps.get(selectedIndex)));
    }

    /**
     * The shown image, which may carry a filter, and the base bitmap are flipped separately, so a
     * later filter pick and the view agree on orientation.
     */
    public void flipImageHorizontally() {
        Drawable current = imageViews[selectedIndex].getDrawable().getCurrent();
        if (flipDrawableHorizontal((BitmapDrawable) current) != null)
            imageViews[selectedIndex].setImageBitmap(flipDrawableHorizontal((BitmapDrawable) current));
        bitmaps.set(selectedIndex, flipBitmapHorizontal(bitmaps.get(selectedIndex)));
    }

    public void flipImageVertically() {
        Drawable current = imageViews[selectedIndex].getDrawable().getCurrent();
        // A null flip leaves the view showing its old image, while the base bitmap below is still
        // flipped.
        Bitmap flipped = flipDrawableVertical((BitmapDrawable) current);
        if (flipped != null)
            imageViews[selectedIndex].setImageBitmap(flipped);
        bitmaps.set(selectedIndex, flipBitmapVertical(bitmaps.get(selectedIndex)));
    }


    /**
     * preScale(-1, 1) mirrors across the vertical axis. createBitmap returns a new bitmap of the
     * same size, and filter false maps pixels one to one.
     */
    public Bitmap flipBitmapHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Returns null when the drawable holds no bitmap, and the flip methods above check for that
     * before showing the result.
     */
    public Bitmap flipDrawableHorizontal(BitmapDrawable drawable) {
        Matrix matrix = new Matrix();
        matrix.preScale((float) -1, (float) 1);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * preScale(1, -1) mirrors across the horizontal axis into a new bitmap of the same size.
     */
    public Bitmap flipBitmapVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1f, -1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    public Bitmap flipDrawableVertical(BitmapDrawable drawable) {
        Matrix matrix = new Matrix();
        matrix.preScale((float) 1, (float) -1);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Rotates the drawable's bitmap a quarter turn clockwise; createBitmap moves the result back
     * to the origin, which swaps the sides. Example: 400×300 becomes 300×400. Returns null when
     * there is no bitmap.
     */
    public Bitmap rotateDrawable90(BitmapDrawable drawable) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90.0f);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Rebuilds the downloaded background list with the same filter as onCreate and replaces the
     * adapter, so new downloads appear.
     */
    public void reloadBackgrounds() {
        downloadedBackgrounds.clear();
        ArrayList<Background> patternBackgrounds = ImageUtils.getPatternBackgrounds(activity);
        for (int i = 0; i < patternBackgrounds.size(); i++) {
            if (patternBackgrounds.get(i).isDownload()) {
                downloadedBackgrounds.add(patternBackgrounds.get(i));
            }
        }
        backgroundAdapter = new BackgroundAdapter(activity, downloadedBackgrounds);
        rvBackground.setAdapter(backgroundAdapter);
    }

    /**
     * Position 0 opens the color panel, position 1 the gradient panel, and any later position
     * loads that pattern category's images. From position 2 on, the position is stored in
     * selectedCategory and used directly as an index into downloadedBackgrounds by
     * BackgroundLoadTask.
     */
    @Override
    public void onBackgroundSelected(int position) {
        if (position == 0) {
            subPatternLayout.setVisibility(View.VISIBLE);
            colorBackgroundLayout.startAnimation(slideUpAnimation);
            colorBackgroundLayout.setVisibility(View.VISIBLE);
            backgroundLayout.startAnimation(slideDownAnimation);
            backgroundLayout.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            subPatternLayout.setVisibility(View.VISIBLE);
            gradientBackgroundLayout.startAnimation(slideUpAnimation);
            gradientBackgroundLayout.setVisibility(View.VISIBLE);
            colorBackgroundLayout.startAnimation(slideDownAnimation);
            colorBackgroundLayout.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.INVISIBLE);
            backgroundLayout.startAnimation(slideDownAnimation);
        } else {
            backgroundLayout.setVisibility(View.GONE);
            subPatternLayout.setVisibility(View.VISIBLE);
            rvSubPatternBackground.setVisibility(View.VISIBLE);
            rvSubPatternBackground.startAnimation(slideUpAnimation);
            selectedCategory = position;
            new BackgroundLoadTask().execute(new Void[0]);
        }
    }

    /**
     * The keyboard is shown again only when the text panel is open on page 0; onPause hides it in
     * the same case.
     */
    @Override
    public void onResume() {
        if (textFullLayout.getVisibility() == View.VISIBLE && textPager.getCurrentItem() == 0) {
            TextEditorFragment.showKeyboard(inputMethodManager, addTextEditText);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (textFullLayout.getVisibility() == View.VISIBLE && textPager.getCurrentItem() == 0) {
            TextEditorFragment.hideKeyboard(inputMethodManager, addTextEditText);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // System.gc only asks the runtime to collect.
        System.gc();
        // The static view is let go unless a newer collage screen has already put its own there.
        if (stickerView == findViewById(R.id.stickerView)) {
            stickerView = null;
        }
        super.onDestroy();
    }

    /**
     * Only the toolbar's home arrow is handled, and it acts as a back press; other items return
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    /**
     * Switches to another layout from the collages list. The old views are removed, the chosen
     * layout is built, and then the background, corner radius and padding are put back. Slots bind
     * to bitmaps and imagePaths in their current order, so swaps and replaced images carry over.
     */
    @Override
    public void onCollageSelected(int position) {
        mainViewLayout.removeAllViews();
        layoutResId = collages.get(position).getLayout();
        collageType = collages.get(position).getType();
        buildCollageLayout();
        // backgroundType 1 means the bitmap background in backgroundDrawable is applied; any other
        // value uses the solid backgroundColor.
        if (backgroundType == 1) {
            mainFrame.setBackgroundDrawable(backgroundDrawable);
        } else {
            mainFrame.setBackgroundColor(backgroundColor);
        }
        for (int index = 0; index < imageCount; index++) {
            roundedLayouts[index].setCornerRadius(cornerRadius);
            roundedLayouts[index].invalidate();
        }
        applyCollagePadding(padding);
    }

    /**
     * Handles taps from the image slots, the adjust buttons, the download links and the back arrow
     * of the background panel. Each image id maps to its slot index; for example image_add3 opens
     * the editor for slot 2.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.llback1) {
            switch (id) {
                case R.id.image_add1:
                    openImageEditor(0);
                    return;
                case R.id.image_add2:
                    openImageEditor(1);
                    return;
                case R.id.image_add3:
                    openImageEditor(2);
                    return;
                case R.id.image_add4:
                    openImageEditor(3);
                    return;
                case R.id.image_add5:
                    openImageEditor(4);
                    return;
                case R.id.image_add6:
                    openImageEditor(5);
                    return;
                case R.id.image_add7:
                    openImageEditor(6);
                    return;
                case R.id.image_add8:
                    openImageEditor(7);
                    return;
                case R.id.image_add9:
                    openImageEditor(8);
                    return;
                default:
                    // The inner switch covers the remaining ids. Each adjust button shows one
                    // slider, and the two download links start activities whose results come back
                    // as requests 8 and 9.
                    switch (id) {
                        // Each adjust button shows its own slider, and the hover color lands on its
                        // own text label.
                        case R.id.llAdjustPadding:
                            highlightAdjustButton(AppConstants.visibilityHidden, AppConstants.visibilityHidden, AppConstants.visibilityShown);
                            paddingText.setTextColor(getResources().getColor(R.color.footer_hover_text_color));
                            radiusText.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
                            spacingText.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
                            return;
                        case R.id.llAdjustRadius:
                            highlightAdjustButton(AppConstants.visibilityHidden, AppConstants.visibilityShown, AppConstants.visibilityHidden);
                            paddingText.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
                            radiusText.setTextColor(getResources().getColor(R.color.footer_hover_text_color));
                            spacingText.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
                            return;
                        case R.id.llAdjustSpacing:
                            highlightAdjustButton(AppConstants.visibilityShown, AppConstants.visibilityHidden, AppConstants.visibilityHidden);
                            paddingText.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
                            radiusText.setTextColor(getResources().getColor(R.color.Footer_Font_Color));
                            spacingText.setTextColor(getResources().getColor(R.color.footer_hover_text_color));
                            return;
                        case R.id.llDownloadMore:
                            startActivityForResult(new Intent(activity, ActivityPatternImageSelection.class), 8);
                            return;
                        case R.id.llDownloadMoreSticker:
                            startActivityForResult(new Intent(activity, StickerDownloadActivity.class), 9);
                            return;
                        default:
                            return;
                    }
            }
        } else {
            // The back arrow closes whichever sub-panel is open, checked as color, then pattern
            // list, then gradient, and shows the background category list again; with none open it
            // does nothing.
            if (colorBackgroundLayout.getVisibility() == View.VISIBLE) {
                subPatternLayout.setVisibility(View.GONE);
                colorBackgroundLayout.startAnimation(slideDownAnimation);
                colorBackgroundLayout.setVisibility(View.GONE);
            } else if (rvSubPatternBackground.getVisibility() == View.VISIBLE) {
                subPatternLayout.setVisibility(View.GONE);
                rvSubPatternBackground.startAnimation(slideDownAnimation);
                rvSubPatternBackground.setVisibility(View.GONE);
            } else if (gradientBackgroundLayout.getVisibility() != View.VISIBLE) {
                return;
            } else {
                subPatternLayout.setVisibility(View.GONE);
                gradientBackgroundLayout.startAnimation(slideDownAnimation);
                gradientBackgroundLayout.setVisibility(View.GONE);
            }
            backgroundLayout.startAnimation(slideUpAnimation);
            backgroundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the picker for a single image; the result comes back as request 259, which reads the
     * chosen path from AppConstants.selectedImagePath.
     */
    public final void openImageSelection() {
        Intent intent = new Intent(activity, PhotoSelectionForCollageActivity.class);
        intent.putExtra("noOfImage", "1");
        startActivityForResult(intent, 259);
    }

    /**
     * Stores the value and applies it to each slot: as margins for type 1 layouts, as padding on
     * frameLayouts otherwise. Before any layout exists, the null checks leave only the stored
     * value.
     */
    public void applyCollagePadding(int value) {
        padding = value;
        for (int index = 0; index < imageCount; index++) {
            if (collageType == 1) {
                if (!(frameParams == null || roundedLayouts == null)) {
                    frameParams[index].setMargins(value, value, value, value);
                    roundedLayouts[index].setLayoutParams(frameParams[index]);
                }
            } else if (frameLayouts != null) {
                frameLayouts[index].setPadding(value, value, value, value);
            }
        }
    }

    /**
     * Results other than RESULT_OK are ignored, and such results skip the super call at the end as
     * well.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 4:
                // Request 4 puts pendingBitmap in as both the shown image and the base bitmap of
                // the selected slot; the slot's path and tag stay as they were.
                if (pendingBitmap != null) {
                    imageViews[selectedIndex].setImageBitmap(pendingBitmap);
                    imageEditState[selectedIndex] = 0;
                    bitmaps.set(selectedIndex, pendingBitmap);
                }
                break;
            // Request 259 comes from openImageSelection. The chosen path is taken from
            // AppConstants.selectedImagePath, not from the result intent. The path list is updated
            // before decoding, and a decode failure puts the old path back from the view's tag, so
            // the slot keeps its old path, bitmap and tag together.
            case 259:
                imagePaths.set(selectedIndex, AppConstants.selectedImagePath);
                try {
                    Bitmap bitmap = new Compressor(this).compressToBitmap(new File(imagePaths.get(selectedIndex)));
                    imageViews[selectedIndex].setImageBitmap(bitmap);
                    imageEditState[selectedIndex] = 0;
                    imageViews[selectedIndex].setTag(imagePaths.get(selectedIndex));
                    bitmaps.set(selectedIndex, bitmap);
                    break;
                } catch (Exception e) {
                    // A file that does not decode makes the compressor throw a NullPointerException.
                    imagePaths.set(selectedIndex, (String) imageViews[selectedIndex].getTag());
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    break;
                }
            // After pattern downloads the background list is rebuilt. The background kind stays as
            // the last pick set it (PhotoBackgroundListener for a pattern).
            case 8: {
                reloadBackgrounds();
                break;
            }
            case 9: {
                // Request 9 rebuilds the sticker categories as onCreate does and reopens the first
                // one, so newly downloaded stickers appear.
                AppConstants.stickerDataList.clear();
                ArrayList<StickerData> stickers = ImageUtils.getStickers();
                for (int i = 0; i < stickers.size(); i++) {
                    ArrayList arrayList = new ArrayList();
                    try {
                        if (ImageUtils.listStickerFiles(stickers.get(i).getStickerDirectoryName(), activity).size() > 0) {
                            AppConstants.stickerDataList.add(stickers.get(i));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                stickerAdapter = new StickerAdapter(activity, AppConstants.stickerDataList);
                rvStickers.setAdapter(stickerAdapter);
                loadStickerCategory(0);
                break;
            }
        }
        // super runs last, after the slot and list updates.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Renders the collage, saves it and opens the share screen (or the interstitial first)
    public void saveCollage() {
        // This is set before anything can fail and cleared again below if rendering or writing
        // the image throws, so the back-press leave dialog is skipped only after a save.
        isSaved = true;
        try {
            // The sticker surface is locked while captureLayout is rendered and unlocked
            // afterwards.
            if (!stickerView.isLocked()) {
                stickerView.setLocked(true);
            }
            SharedPreferences preferences = getSharedPreferences("MyAppPrfs", MODE_PRIVATE);
            preferences.edit();
            // The target size starts from the photosize preference: 1024 gives a 1024 by 1024 box,
            // and any other value gives 720 by 720.
            int targetHeight = 1024;
            int photoSize = preferences.getInt("photosize", 1024);
            int targetWidth = 720;
            if (photoSize == 1024) {
                targetWidth = 1024;
            } else {
                targetHeight = 720;
            }
            captureLayout.setDrawingCacheEnabled(true);
            Bitmap drawingCache = captureLayout.getDrawingCache();
            float aspectRatio = (float) drawingCache.getWidth() / drawingCache.getHeight();
            // A capture at least as wide as the target keeps its size; a narrower one is scaled up
            // so its long side meets the target. Example with the 1024 box: a 1080×1080 capture
            // stays 1080×1080. An 864×1080 capture has aspect 0.8, so it becomes round(1024 × 0.8)
            // = 819 wide and 1024 high. A 700×350 capture has aspect 2 and becomes 1024×512.
            if (drawingCache.getWidth() >= targetWidth) {
                targetWidth = drawingCache.getWidth();
                targetHeight = drawingCache.getHeight();
            } else if (drawingCache.getWidth() < drawingCache.getHeight()) {
                targetWidth = Math.round(targetHeight * aspectRatio);
            } else {
                targetHeight = Math.round(targetWidth / aspectRatio);
            }
            Matrix matrix = new Matrix();
            matrix.postScale((float) targetWidth / drawingCache.getWidth(), (float) targetHeight / drawingCache.getHeight());
            // The scale matrix maps the capture onto the target size, with smoothing on.
            Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, 0, drawingCache.getWidth(), drawingCache.getHeight(), matrix, true);
            savedImagePath = ImageUtils.saveImage(activity, bitmap, getResources().getString(R.string.save_image_name_1));
            // When the ad has loaded, the ad is shown and the share screen is not started here.
            // Otherwise the share screen opens with the saved path, and a toast confirms the save.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showInterstitialAd();
            } else {
                try {
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, savedImagePath);
                    startActivity(intent);
                    Toast.makeText(activity, getResources().getString(R.string.img_save), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            if (stickerView.isLocked()) {
                stickerView.setLocked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSaved = false;
            Toast.makeText(activity, getResources().getString(R.string.img_not_saved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists the sticker categories as icons and marks one with a border. selectedPositionText
     * holds the marked position as text and is parsed on each bind, so it must stay a number.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final CollageActivity collageActivity = CollageActivity.this;
        public String selectedPositionText = "0";
        public ArrayList<StickerData> stickers;
        public Context context;

        public StickerAdapter(Context context, ArrayList<StickerData> stickers) {
            this.stickers = stickers;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_sticker, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
            // Glide loads each category icon and shows a placeholder until it arrives.
            Glide.with(CollageActivity.this).load(stickers.get(position).getStickerIcon()).placeholder(R.drawable.icon_placeholder).into(stickerViewHolder.stickerImage);
            stickerViewHolder.borderLayout.setVisibility(position == Integer.parseInt(selectedPositionText) ? View.VISIBLE : View.INVISIBLE);
            // Each bind creates a new click listener that carries the adapter and the row
            // position.
            stickerViewHolder.stickerImage.setOnClickListener(new ChipClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        /**
         * Holds the icon and border views of one adapter_sticker row.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView stickerImage;
            public RelativeLayout borderLayout;

            public StickerViewHolder(View view) {
                super(view);
                stickerImage = (ImageView) view.findViewById(R.id.sticker_img);
                borderLayout = (RelativeLayout) view.findViewById(R.id.border);
            }
        }
    }
}
