/*
 * Builds a picture-in-picture collage screen. It reads the chosen photo paths from shared
 * preferences and looks up a PIP record in PipDatabase by layout name. It decodes the photos into
 * bitmaps, inflates the matching layout into mainFrameLayout, and sizes captureLayout once the
 * screen has been measured. A bottom tab panel swaps between the layout list, the filter list and
 * the sticker groups, and a separate six-page text editor feeds addTextSticker. The per-image
 * arrays (selectedImagePaths, imageBitmaps, shapeImageViews, selectedFilters, imageStates) are
 * parallel and indexed by selectedIndex. Saving captures captureLayout's drawing cache, scales it,
 * writes it, and then shows an interstitial ad or opens ShareActivity.
 */
package albevo.photo.collage.editor.grid.maker.pip_photo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import app.image.util.ImageUtils;
import app.collage.ui.adapter.FilterAdapter;
import app.collage.ui.adapter.PipAdapter;
import app.collage.ui.AppConstants;
import app.collage.ui.PipDatabase;
import app.collage.util.EmptyFragment;
import app.collage.util.TextEditorFragment;
import app.pip.listeners.PipAlbumItemClickListener;
import app.pip.listeners.PipBackClickListener;
import app.pip.listeners.PipDownloadClickListener;
import app.pip.listeners.PipFooterTabFactory;
import app.pip.listeners.PipPageChangeListener;
import app.pip.listeners.PipSelectionClickListener;
import app.pip.listeners.PipShareListener;
import app.pip.listeners.PipStickerListener;
import app.pip.listeners.PipTabSelectListener;
import app.pip.listeners.PipTabViewFactory;
import app.collage.grid.GridPagerAdapter;
import app.collage.sticker.TextSticker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.Adapters.PipSelectionAdapter1;
import albevo.photo.collage.editor.grid.maker.CustomClass.CustomViewPager;
import albevo.photo.collage.editor.grid.maker.CustomClass.PorterShapeImageView;
import albevo.photo.collage.editor.grid.maker.Models.Filter;
import albevo.photo.collage.editor.grid.maker.Models.PIP;
import albevo.photo.collage.editor.grid.maker.Models.StickerData;
import albevo.photo.collage.editor.grid.maker.ShareActivity;
import albevo.photo.collage.editor.grid.maker.Stickerview.StickerView;

/**
 * Receives layout picks through onPipSelected and filter picks through onFilterSelected. Its
 * fields are public, and the listener objects built in onCreate are each given this activity.
 */
public class PIPActivity extends AppCompatActivity implements PipAdapter.OnPipSelectedListener, FilterAdapter.OnFilterSelectedListener {

    /**
     * Alias for this activity, used wherever a Context or Activity is required.
     */
    public Activity activity = PIPActivity.this;
    public RelativeLayout mainFrameLayout, topLayer, captureLayout;
    public LinearLayoutManager pipLayoutManager, filterLayoutManager;
    public RecyclerView rvPIP, rvFilter;
    public RelativeLayout bottomPanel;
    public View pipLayout;
    /**
     * layoutResId is resolved from currentPipName with getIdentifier. pipType picks the frame
     * shape in drawPIPviews: 0 square, 1 portrait, 2 landscape. imageCount is the number of paths
     * read in onCreate.
     */
    public int layoutResId, pipType, imageCount;
    public String pipImage;
    public String currentPipName;
    /**
     * Replaced in onCreate by the list read from preferences. Entry i belongs to imageBitmaps i
     * and shapeImageViews i, and request 259 overwrites the entry at selectedIndex.
     */
    public ArrayList<String> selectedImagePaths = new ArrayList<>();
    public ImageView mainImage;
    public RelativeLayout.LayoutParams frameParams;
    /**
     * Holds the decoded bitmaps without any filter. Filters are applied only when a bitmap is
     * shown, and flipImage and request 259 replace entries in place.
     */
    public ArrayList<Bitmap> imageBitmaps;
    public Animation slideUp;
    public Animation slideDown;
    /**
     * Frame size in dp, derived in drawPIPviews from layoutWidth and layoutHeight, which are also
     * in dp.
     */
    public int frameWidth, frameHeight;
    public int layoutWidth;
    public int layoutHeight;
    public View pipView;
    public PipAdapter pipAdapter;
    public ImageView backImage;
    public ArrayList<PIP> pipList = new ArrayList<>();
    /**
     * drawPIPviews indexes this array for every image, so imageCount must not exceed its length.
     */
    public int[] imageViewIds = {
                R.id.touchImageView1,
               };
    public PorterShapeImageView[] shapeImageViews;
    /**
     * One state value per image. It is set to 0 when the views are drawn and when an image is
     * replaced.
     */
    public int[] imageStates;
    public View filterLayout;
    /**
     * Blurred square crop of the first image, or of a replacement picked through request 259. It
     * fills backImage behind the frame.
     */
    public Bitmap backBitmap;
    /**
     * The filter position chosen for each image, written by onFilterSelected and reset to 0 by
     * drawPIPviews.
     */
    public int[] selectedFilters;
    public FilterAdapter filterAdapter;
    public ArrayList<Filter> filters = new ArrayList<>();
    /**
     * A single GPUImage is shared by every image. It keeps the filter last set in
     * onFilterSelected, so flipImage and the background repaint use that filter whichever image is
     * selected.
     */
    public GPUImage imageFilter;

    /**
     * Index of the image being edited. flipImage, onFilterSelected and request 259 all use it.
     */
    public int selectedIndex;

    public View stickerLayout;

    public RecyclerView rvStickers;
    public LinearLayoutManager stickerLayoutManager;
    public LinearLayout llDownloadMoreSticker;
    public StickerAdapter stickerAdapter;
    public String stickerDirectoryName;
    /**
     * File paths of the sticker group currently shown in the pager, filled by loadStickerGroup.
     */
    public ArrayList<String> stickerPaths = new ArrayList<>();
    public GridPagerAdapter stickerPagerAdapter;
    public ViewPager stickerPager;
    public CircleIndicator indicator;


    public CustomViewPager textViewPager;
    public SmartTabLayout bottomTabLayout;
    public InputMethodManager inputMethodManager;
    public LinearLayout textFullLayout;
    /**
     * newTextSticker holds the most recently created text sticker.
     */
    public TextSticker newTextSticker = null;
    public EditText addTextEditText;

    /**
     * Static, so other classes can reach the sticker canvas without a reference to the activity.
     * Each onCreate reassigns it.
     */
    public static StickerView stickerView;

    public InterstitialAd interstitialAd;

    /**
     * Set by saveImage once the picture is written. When true, onBackPressed finishes without
     * asking.
     */
    public boolean isSaved = false;
    public String savedImagePath;
    /**
     * The text sticker that addTextSticker edits. While it is null, the next non-empty text
     * creates a new sticker.
     */
    public TextSticker currentTextSticker = null;

    /**
     * Waiting dialog that showInterstitialAd displays for one second before the ad.
     */
    public SpotsDialog adsDialog;

    /**
     * Static entry point that loads the sticker group at categoryId into the pager, through
     * loadStickerGroup.
     */
    public static void reloadStickers(PIPActivity ctx, int categoryId) {
        ctx.loadStickerGroup(categoryId);
    }

    /**
     * Does nothing unless the ad has finished loading. The dialog is made non-cancellable and
     * shown, then after 1000 ms it is dismissed and the ad is shown. new Handler() binds to the
     * calling thread's looper, so this must run on the main thread.
     */
    public void showInterstitialAd() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            adsDialog.setCancelable(false);
            adsDialog.setCanceledOnTouchOutside(false);
            adsDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppConstants.dismissDialog(adsDialog);
                    interstitialAd.show();
                }
            }, 1000);
        }
    }


    /**
     * Replaces the selected bitmap with its mirror image, so two flips restore the original
     * orientation. The result is shown through the shared GPUImage filter and is not written to
     * backImage.
     */
    public void flipImage() {
        imageBitmaps.set(selectedIndex, mirrorBitmap(imageBitmaps.get(selectedIndex)));
        shapeImageViews[selectedIndex].setImageBitmap(imageFilter.getBitmapWithFilterApplied(imageBitmaps.get(selectedIndex)));
    }

    /**
     * Reads the layout's type and overlay image from the database and rebuilds the layout and
     * filter lists. It then decodes every selected photo and blurs a background from the first one
     * before calling drawPIPviews. onCreate and request 5 call it; both need rvPIP and rvFilter to
     * have their layout managers set. If any photo fails it finishes the activity and returns
     * without drawing.
     */
    public final void loadPip() {

        PipDatabase mPipDatabase = new PipDatabase(activity);
        // currentPipName must match a row in the database; the returned record is used without a
        // check.
        PIP mPip = mPipDatabase.getPipByLayout(currentPipName);
        int mTemp = mPip.getId();

        pipType = mPip.getType();
        // Resolves the layout by the same name as the database row, so the layout file and the row
        // share one name.
        layoutResId = getResources().getIdentifier(currentPipName, "layout",getPackageName());

        pipImage = mPip.getImage();

        // Empties the list object the previous adapter holds before the field points to the new
        // list from the database.
        pipList.clear();
        pipList = mPipDatabase.getDownloadedPips();
        // The PIP id is passed so the adapter can tell which layout is current.
        pipAdapter = new PipAdapter(activity, pipList,mTemp);
        rvPIP.setAdapter(pipAdapter);

        pipAdapter.notifyDataSetChanged();

        mPipDatabase.close();


        // Filter list for the filter panel; onFilterSelected later receives a position in this
        // list.
        filters = ImageUtils.getFilters();
        filterAdapter = new FilterAdapter(activity, filters);
        rvFilter.setAdapter(filterAdapter);
        // A new GPUImage replaces the previous one, so a filter set on the old instance does not
        // carry over.
        imageFilter = new GPUImage(activity);

        // Capacity only. A file that fails to load is skipped, so the list then holds fewer than
        // imageCount bitmaps: with nothing to edit, the screen says so and closes. A file that
        // cannot be decoded fails in Compressor on a null bitmap.
        imageBitmaps = new ArrayList<>(imageCount);
        for (int i = 0; i < imageCount; i++) {
            try {
                imageBitmaps.add(new Compressor(activity).compressToBitmap(new File(selectedImagePaths.get(i))));
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (imageBitmaps.size() < imageCount) {
            Toast.makeText(activity, getResources().getString(R.string.photo_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Needs at least one image. With imageCount 0 the size check passes (0 is not below 0) and
        // get(0) throws.
        backBitmap = ImageUtils.cropToSquare(imageBitmaps.get(0));
        // Uses RenderScript blur from API 17 upward and the stack blur on older devices.
        backBitmap = Build.VERSION.SDK_INT >= 17 ? ImageUtils.renderScriptBlur(backBitmap,activity) : ImageUtils.stackBlur(backBitmap,0.4f,5);
        drawPIPviews();
    }

    /**
     * Each parameter is a View visibility constant for one sub-panel: the layout list, the sticker
     * panel and the filter panel, in that order. The container itself is made visible and slid up,
     * even when all three are hidden.
     */
    public void showBottomPanels(int Frame, int sticker_layout, int filter_layout)
    {
        bottomPanel.startAnimation(slideUp);
        bottomPanel.setVisibility(View.VISIBLE);
        pipLayout.setVisibility(Frame);
        stickerLayout.setVisibility(sticker_layout);
        filterLayout.setVisibility(filter_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_pip);

        // Created before loadPip, because an ad can be shown only after the views exist.
        adsDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_back);
        ab.setDisplayHomeAsUpEnabled(true);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtTitle.setText(getResources().getString(R.string.template_title));

        // Photo paths arrive in the "YourApp" preferences, not in the intent.
        SharedPreferences prefs = activity.getSharedPreferences("YourApp", Context.MODE_PRIVATE);

        // font_size holds the photo count, stored under "selectedImgList_size"; it is 0 when the
        // key is missing.
        int font_size = prefs.getInt("selectedImgList" + "_size",0);
        final ArrayList<String> selectedImageArray = new ArrayList<>(font_size);

        for(int i=0;i<font_size;i++)
        {
            // Path i is stored under "selectedImgList_" plus i, so a count of 2 reads keys
            // "selectedImgList_0" and "selectedImgList_1". A missing key adds a null entry.
            selectedImageArray.add(prefs.getString("selectedImgList" + "_" + i,null));
        }
        selectedImagePaths = selectedImageArray;
        // imageCount follows the stored count, including null entries.
        imageCount = selectedImagePaths.size();
        // getExtras() must be non-null. The layout name falls back to a string resource when the
        // key is absent.
        currentPipName = getIntent().getExtras().getString("currentPipName", getResources().getString(R.string.temp_name));
        topLayer = (RelativeLayout) findViewById(R.id.topLayer);
        captureLayout = (RelativeLayout) findViewById(R.id.captureLayout);
        mainFrameLayout = (RelativeLayout) findViewById(R.id.mainFrameLayout);
        pipLayout = findViewById(R.id.piplayout);

        pipLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPIP = (RecyclerView) findViewById(R.id.rvPIP);
        // rvPIP needs its layout manager before loadPip attaches an adapter.
        rvPIP.setLayoutManager(pipLayoutManager);



        filterLayout = findViewById(R.id.filterLayout);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvFilter = (RecyclerView) findViewById(R.id.rvFilter);
        rvFilter.setLayoutManager(filterLayoutManager);

        // The bottom container that showBottomPanels and onBackPressed slide and hide.
        bottomPanel = (RelativeLayout) findViewById(R.id.llRvPIP);

        // slideUp is played in showBottomPanels and slideDown in onBackPressed.
        slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        stickerLayout = findViewById(R.id.stickerlayout);

        stickerPager = (ViewPager)findViewById(R.id.stickerPager);

        indicator = (CircleIndicator)findViewById(R.id.indicator);

        rvStickers = (RecyclerView) findViewById(R.id.rvStickers);
        stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvStickers.setLayoutManager(stickerLayoutManager);
        llDownloadMoreSticker = (LinearLayout) findViewById(R.id.llDownloadMoreSticker);

        // Tapping the download-more area is handled by PipDownloadClickListener.
        llDownloadMoreSticker.setOnClickListener(new PipDownloadClickListener(this));

        // The sticker group list is rebuilt from scratch. A group joins it only when its directory
        // holds at least one file, and a group whose listing throws is left out.
        AppConstants.stickerList.clear();
        ArrayList<StickerData> stickerImageGroups = ImageUtils.getStickers();
        for(int i=0;i<stickerImageGroups.size();i++)
        {
            ArrayList<String> stickerimagePaths = new ArrayList<>();
            try {
                ArrayList<String> paths = ImageUtils.listStickerFiles(stickerImageGroups.get(i).getStickerDirectoryName(),activity);
                if(paths.size()>0)
                {
                    AppConstants.stickerList.add(stickerImageGroups.get(i));
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }

        }
        // The adapter shares the AppConstants.stickerList object. The loadStickerGroup(0) call
        // that follows needs at least one group in it.
        stickerAdapter = new StickerAdapter(activity,AppConstants.stickerList);
        rvStickers.setAdapter(stickerAdapter);

        // Show sticker group 0 by default
        reloadStickers(this, 0);

        //STICKER
        stickerView = (StickerView)findViewById(R.id.stickerView);
        // The canvas starts unlocked so stickers can be moved. saveImage locks it only while
        // capturing.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        // The save control is wired to PipBackClickListener.
        View txtSave = findViewById(R.id.txtSave);
        txtSave.setOnClickListener(new PipBackClickListener(this));


        // Tapping the download-more control is handled by PipSelectionClickListener.
        findViewById(R.id.llDownloadMore).setOnClickListener(new PipSelectionClickListener(this));



        ViewGroup footerTab = (ViewGroup) findViewById(R.id.tabBottom);
        LayoutInflater bottomTabLayoutInflater = LayoutInflater.from(this);
        // The custom footer view is inflated with attachToRoot false and then added by hand.
        View bottomCustomView = bottomTabLayoutInflater.inflate(R.layout.custom_tab_for_footer, footerTab, false);
        footerTab.addView(bottomCustomView);


        CustomViewPager footer = (CustomViewPager) findViewById(R.id.viewPagerBottom);
        bottomTabLayout = (SmartTabLayout) findViewById(R.id.viewPagerBottomTab);
        // Swiping is disabled, so pages change only through the tab clicks that
        // PipTabSelectListener handles.
        footer.setPagingEnabled(false);
        bottomTabLayout.setDividerColors(ContextCompat.getColor(activity, R.color.transparent));
        LayoutInflater inflater = LayoutInflater.from(bottomTabLayout.getContext());
        bottomTabLayout.setCustomTabView(new PipFooterTabFactory(this, inflater));
        FragmentPagerItems footerPages = new FragmentPagerItems(activity);
        // Seven empty pages give seven tabs, indices 0 to 6. onBackPressed clears all of them, and
        // tabs 0 and 3 are used elsewhere in this class.
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        footerPages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));

        footer.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(),footerPages));
        bottomTabLayout.setViewPager(footer);
        // No footer tab starts selected.
        bottomTabLayout.setSelected(false);
        bottomTabLayout.getTabAt(0).setSelected(false);
        bottomTabLayout.getTabAt(3).setSelected(false);
        bottomTabLayout.setOnTabClickListener(new PipTabSelectListener(this));


        // Runs only after every RecyclerView above has its layout manager. loadPip may call
        // finish(), but onCreate still runs to the end.
        loadPip();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.template_save_photo_interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // PipShareListener receives this activity as the ad's listener.
        interstitialAd.setAdListener(new PipShareListener(this));
        // Static flag on StickerView, cleared here and set to true after addTextSticker places
        // text.
        StickerView.textEditing = false;

        // Get Keyboard object to show/hide Keyboard
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Get TextSticker Add Edittext
        addTextEditText = (EditText)findViewById(R.id.addTxtEditText);

        // Get Layout of TextEditor (Color,Keyboard,Font)
        textFullLayout = (LinearLayout)findViewById(R.id.textFullLayout);

        // Add tab view of TextEditor (Color,Keyboard,Font)
        ViewGroup textfooterTab = (ViewGroup) findViewById(R.id.tabTextSticker);
        LayoutInflater textfooterLayoutInflater = LayoutInflater.from(this);
        // The text editor's tab view is inflated with attachToRoot false and then added by hand.
        View footerCustomView = textfooterLayoutInflater.inflate(R.layout.viewpager_text_sticker, textfooterTab, false);
        textfooterTab.addView(footerCustomView);

        // viewpager text keyboard color format

        textViewPager = (CustomViewPager) findViewById(R.id.viewPagerTextSticker);
        // Six TextEditorFragment pages are shown under tabs that PipTabViewFactory builds.
        SmartTabLayout viewPagerTextSticker = (SmartTabLayout) findViewById(R.id.viewpagertextsticker);
        viewPagerTextSticker.setDividerColors(ContextCompat.getColor(activity, R.color.footer_color));
        // Swiping is disabled here too; tab taps and setCurrentItem move between pages.
        textViewPager.setPagingEnabled(false);
        LayoutInflater inflater1 = LayoutInflater.from(viewPagerTextSticker.getContext());
        viewPagerTextSticker.setCustomTabView(new PipTabViewFactory(this, inflater1));
        FragmentPagerItems tab = new FragmentPagerItems(activity);
        tab.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        tab.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        tab.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        tab.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        tab.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        tab.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), tab);
        textViewPager.setAdapter(adapter);
        viewPagerTextSticker.setViewPager(textViewPager);
        // The text editor starts on page 2. Keyboard handling elsewhere treats page 1 as the typing
        // page.
        textViewPager.setCurrentItem(2, true);
        // PipPageChangeListener receives this activity and is told of every page change.
        textViewPager.addOnPageChangeListener(new PipPageChangeListener(this));


        //Touch Sticker
        stickerView.setOnStickerOperationListener(new PipStickerListener(this));


        // Hides all three sub-panels while the bottom container is made visible and animated up.
        showBottomPanels(AppConstants.hiddenVisibility, AppConstants.hiddenVisibility, AppConstants.hiddenVisibility);


    }

    /**
     * Codes 5, 9 and 259 are handled. Results that are not RESULT_OK return before super is
     * called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 5 comes back from PIP layout selection. The new name is read from the adapter's
        // static field, where the selection screen's row click writes it.
        if (requestCode == 5) {
            // Another PIP layout was picked
            mainFrameLayout.removeAllViews();
            // Request 5 clears the frame first, so loadPip inflates the new layout into an empty
            // container.
            currentPipName = PipSelectionAdapter1.basePath;
            PipDatabase mPipDatabase = new PipDatabase(activity);
            PIP mPip = mPipDatabase.getPipByLayout(currentPipName);

            pipList.clear();
            pipList = mPipDatabase.getDownloadedPips();
            pipAdapter = new PipAdapter(activity, pipList, mPip.getId());
            rvPIP.setAdapter(pipAdapter);
            pipAdapter.notifyDataSetChanged();
            mPipDatabase.close();
            // loadPip repeats the database lookup and adapter setup, decodes every photo again and
            // calls drawPIPviews.
            loadPip();
        } else if (requestCode == 9) {
            // Sticker groups may have changed, reload them
            AppConstants.stickerList.clear();
            // Same sticker group rebuild as onCreate, then group 0 goes back into the pager.
            ArrayList<StickerData> stickerImageGroups = ImageUtils.getStickers();
            for(int i=0;i<stickerImageGroups.size();i++)
            {
                ArrayList<String> stickerimagePaths = new ArrayList<>();
                try {
                    ArrayList<String> paths = ImageUtils.listStickerFiles(stickerImageGroups.get(i).getStickerDirectoryName(),activity);
                    if(paths.size()>0)
                    {
                        AppConstants.stickerList.add(stickerImageGroups.get(i));
                    }
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            stickerAdapter = new StickerAdapter(activity,AppConstants.stickerList);
            rvStickers.setAdapter(stickerAdapter);
            loadStickerGroup(0);
        } else if (requestCode == 259) {
            // Replace the selected image with the newly picked one
            selectedImagePaths.set(selectedIndex, AppConstants.selectedImagePath);
            try {
                Bitmap bitmap = new Compressor(activity).compressToBitmap(new File(selectedImagePaths.get(selectedIndex)));
                shapeImageViews[selectedIndex].setImageBitmap(bitmap);
                // The new image is shown without a filter, while selectedFilters keeps its
                // previous value for this index.
                imageStates[selectedIndex] = 0;
                shapeImageViews[selectedIndex].setTag(selectedImagePaths.get(selectedIndex));
                imageBitmaps.set(selectedIndex, bitmap);
                // The background is rebuilt from the replacement whatever selectedIndex is, so
                // replacing any image also changes the blurred backdrop.
                backBitmap = ImageUtils.cropToSquare(bitmap);
                backBitmap = Build.VERSION.SDK_INT >= 17 ? ImageUtils.renderScriptBlur(backBitmap,activity) : ImageUtils.stackBlur(backBitmap,0.4f,5);
                backImage.setImageBitmap(backBitmap);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // A photo that cannot be loaded is not used: the one shown stays, with its path.
                selectedImagePaths.set(selectedIndex, (String) shapeImageViews[selectedIndex].getTag());
                Toast.makeText(activity, getResources().getString(R.string.photo_error), Toast.LENGTH_SHORT).show();
            }
        }
        // Reached for every RESULT_OK result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //On resume
    @Override
    public void onResume() {
        // The keyboard is restored only when the text editor is open on its typing page, 1.
        if(textFullLayout.getVisibility()==View.VISIBLE) {
            // Page 1 is the typing page, so the keyboard comes back only there.
            if (textViewPager.getCurrentItem() == 1) {
                TextEditorFragment.showKeyboard(inputMethodManager, addTextEditText);
            }
        }
        super.onResume();

        // The PIP list is rebuilt on every resume. currentPipName must exist in the database, or
        // getPipByLayout's result is dereferenced here.
        PipDatabase mPipDatabase = new PipDatabase(activity);
        PIP mPip = mPipDatabase.getPipByLayout(currentPipName);
        int mTemp = mPip.getId();

        pipList.clear();
        pipList = mPipDatabase.getDownloadedPips();
        pipAdapter = new PipAdapter(activity, pipList,mTemp);
        rvPIP.setAdapter(pipAdapter);
        pipAdapter.notifyDataSetChanged();
        mPipDatabase.close();
    }

    //On pause
    @Override
    public void onPause() 
    {
        // Mirrors onResume: the keyboard is hidden only when the text editor is open on page 1.
        if(textFullLayout.getVisibility()==View.VISIBLE) {
            if (textViewPager.getCurrentItem() == 1) {
                TextEditorFragment.hideKeyboard(inputMethodManager, addTextEditText);
            }
        }

        super.onPause();
    }

    /**
     * Lists the group's files and shows them in the grid pager with the circle indicator. If the
     * listing throws, stickerPaths keeps the previous group's paths, and the pager is rebuilt from
     * those when they are non-empty. An empty group leaves the pager unchanged.
     */
    public final void loadStickerGroup(int position) {
        // position must be within stickerList.
        stickerDirectoryName = AppConstants.stickerList.get(position).getStickerDirectoryName();
        try {
            stickerPaths = ImageUtils.listStickerFiles(stickerDirectoryName,getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stickerPaths.size() > 0) {

            stickerPagerAdapter = new GridPagerAdapter(getSupportFragmentManager(), stickerPaths, getResources());

            // Keeps up to four pages on each side of the current one alive.
            stickerPager.setOffscreenPageLimit(4);
            stickerPager.setAdapter(stickerPagerAdapter);
            indicator.setViewPager(stickerPager);
            // Registering the indicator's observer keeps the dot count in step with the adapter's
            // pages.
            stickerPagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
        }
    }

    /**
     * Closes the text editor and returns it to page 2, the page onCreate starts it on. The
     * keyboard is hidden first while page 1 is still current.
     */
    public void hideTextLayout()
    {
        bottomTabLayout.getTabAt(3).setSelected(false);
        if(textViewPager.getCurrentItem()==1) {
            TextEditorFragment.hideKeyboard(inputMethodManager, addTextEditText);
        }
        textFullLayout.setVisibility(View.GONE);
        textViewPager.setCurrentItem(2, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow is routed to onBackPressed. Any other item returns false to the
        // framework.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() 
    {
        // Back closes the innermost open layer first. An open bottom panel is slid down with every
        // footer tab deselected; otherwise an open text editor is closed. Only when neither is
        // open does the screen exit.
        if(bottomPanel.getVisibility()==View.VISIBLE) {
            bottomTabLayout.getTabAt(0).setSelected(false);
            bottomTabLayout.getTabAt(1).setSelected(false);
            bottomTabLayout.getTabAt(2).setSelected(false);
            bottomTabLayout.getTabAt(3).setSelected(false);
            bottomTabLayout.getTabAt(4).setSelected(false);
            bottomTabLayout.getTabAt(5).setSelected(false);
            bottomTabLayout.getTabAt(6).setSelected(false);

            bottomPanel.startAnimation(slideDown);
            bottomPanel.setVisibility(View.INVISIBLE);
        }else if(textFullLayout.getVisibility()==View.VISIBLE)
        {
            hideTextLayout();
        } else
            {

            // After a successful save, back exits at once. Otherwise a non-cancellable dialog
            // offers to leave, to stay, or to save, and saving leaves the screen open.
            if (isSaved) {
                finish();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                builder1.setTitle(getResources().getString(R.string.alert_Title_text));
                builder1.setMessage(getResources().getString(R.string.alert_Supporting_text));
                builder1.setPositiveButton(getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();   //close Activity
                    }
                });
                builder1.setNegativeButton(getResources().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder1.setNeutralButton(getResources().getString(R.string.dialog_save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        saveImage();

                    }
                });
                builder1.setCancelable(false);
                builder1.show();
            }

        }

    }

    /**
     * preScale(-1, 1) mirrors across the vertical axis. createBitmap with this matrix returns a
     * new bitmap the same size, without filtering.
     */
    public Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        return bitmap;
    }

    /**
     * Stores the position, sets the shared GPUImage's filter, and repaints the selected image and
     * the blurred background with it. The isColor flag is not read.
     */
    @Override
    public void onFilterSelected(int position, boolean isColor) {
        selectedFilters[selectedIndex] = position;
        imageFilter.setFilter(ImageUtils.createEffect(activity,position));
        shapeImageViews[selectedIndex].setImageBitmap(imageFilter.getBitmapWithFilterApplied(imageBitmaps.get(selectedIndex)));
        backImage.setImageBitmap(imageFilter.getBitmapWithFilterApplied(backBitmap));

    }

    /**
     * Switches to another layout without decoding the photos again. drawPIPviews reuses
     * imageBitmaps and backBitmap, and it resets selectedFilters and imageStates, so the images
     * show unfiltered.
     */
    @Override
    public void onPipSelected(int position) {

        mainFrameLayout.removeAllViews();
        currentPipName = pipList.get(position).getLayout();
        layoutResId = getResources().getIdentifier(pipList.get(position).getLayout(), "layout",getPackageName());
        int mPIPid = pipList.get(position).getId();
        pipType = pipList.get(position).getType();
        pipImage = pipList.get(position).getImage();
        drawPIPviews();
    }

    /**
     * Asks for one replacement photo. Request code 259 routes the result to the replacement branch
     * of onActivityResult, and noOfImage is passed as a string.
     */
    public final void selectImage()
    {
        Intent intent = new Intent(activity, ImageSelectionActivityforpip.class);
        intent.putExtra("noOfImage", "1");
        intent.putExtra("secondarySelection", true);
        startActivityForResult(intent, 259);
    }

    /**
     * Adapter for the horizontal list of sticker groups. Each row shows the group icon, and a
     * border marks the row at selectedPosition.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;

        /**
         * Kept as a string holding an index and parsed on every bind; it must stay a valid
         * integer.
         */
        public String selectedPosition = "0";
        public ArrayList<StickerData> stickers;

        public StickerAdapter(Context context, ArrayList<StickerData> stickerData1) {
            this.stickers = stickerData1;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_sticker, viewGroup, false);

            return new StickerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            StickerViewHolder viewHolder = (StickerViewHolder) holder;

            // Glide loads each icon asynchronously, with a placeholder shown until it arrives.
            Glide.with(PIPActivity.this)
                    .load(stickers.get(i).getStickerIcon())
                    .placeholder(R.drawable.icon_placeholder)
                    .into(viewHolder.stickerImage);


            // Bound rows show the border only when their index equals the parsed selection.
            if (i == Integer.parseInt(selectedPosition)) {
                viewHolder.border.setVisibility(View.VISIBLE);
            } else {
                viewHolder.border.setVisibility(View.INVISIBLE);
            }

            // PipAlbumItemClickListener is given this adapter and the row index.
            viewHolder.stickerImage.setOnClickListener(new PipAlbumItemClickListener(this,i));
        }

        /**
         * Holds the icon view and the border around it for one row.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {
            public ImageView stickerImage;
            public RelativeLayout border;

            public StickerViewHolder(View itemView) {
                super(itemView);
                stickerImage = (ImageView) itemView.findViewById(R.id.sticker_img);
                border = (RelativeLayout) itemView.findViewById(R.id.border);
            }
        }
    }

    /**
     * Inflates the current layout into mainFrameLayout and prepares one shape view per image. It
     * also schedules a one-time layout pass to size captureLayout. It needs layoutResId, pipType,
     * pipImage, imageBitmaps and backBitmap set first, and it does not clear mainFrameLayout,
     * which callers do before switching layouts.
     */
    public final void drawPIPviews() {
        LayoutInflater layoutInflater = getLayoutInflater();
        pipView = layoutInflater.inflate(layoutResId, mainFrameLayout, false);
        mainFrameLayout.addView(pipView);

        backImage = (ImageView) pipView.findViewById(R.id.backImage);

        // The listener removes itself on its first call, so each drawPIPviews sizes the frame
        // once, after topLayer has been measured.
        topLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topLayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Measured pixels are turned into dp with the system density. For example, 1080 by
                // 1500 px at density 3 gives 360 by 500 dp.
                layoutWidth = (int) (topLayer.getMeasuredWidth() / Resources.getSystem().getDisplayMetrics().density);
                layoutHeight = (int) (topLayer.getMeasuredHeight() / Resources.getSystem().getDisplayMetrics().density);

                // With 360 by 500 dp: square takes the smaller side, giving 360 by 360; portrait
                // gives 500 / 1.5 = 333 by 500; landscape gives 360 by 360 / 1.31 = 274. Any other
                // type keeps the previous frame size.
                if (pipType == 0) {
                    // Square
                    if (layoutWidth >= layoutHeight) {
                        frameWidth = layoutHeight;
                        frameHeight = layoutHeight;
                    } else {
                        frameWidth = layoutWidth;
                        frameHeight = layoutWidth;
                    }
                } else if (pipType == 1) {
                    // Portrait
                    double temp=layoutHeight / 1.5;
                    frameWidth = (int) temp;
                    frameHeight = layoutHeight;
                } else if (pipType == 2) {
                    // landscape
                    frameWidth = layoutWidth;
                    double temp=frameWidth/1.31;
                    frameHeight = (int) temp;
                }


                // The dp values are converted back to pixels with this activity's metrics, so 360
                // dp at density 3 becomes 1080 px.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frameWidth, activity.getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, frameHeight, activity.getResources().getDisplayMetrics());

                frameParams = new RelativeLayout.LayoutParams(width, height);
                // Only captureLayout is resized; it is the view that saveImage captures.
                captureLayout.setLayoutParams(frameParams);
            }
        });

        // These arrays are replaced on every draw, so per-image state does not survive a layout
        // change.
        final int count = imageCount;
        imageStates = new int[count];
        shapeImageViews = new PorterShapeImageView[count];
        selectedFilters = new int[count];

        for (int i = 0; i < imageCount; i++) {
            imageStates[i] = 0;
            selectedFilters[i] = 0;
            shapeImageViews[i] = (PorterShapeImageView) pipView.findViewById(imageViewIds[i]);
        }

        mainImage = (ImageView) pipView.findViewById(R.id.mainImage);
        // Glide loads the layout's overlay image asynchronously from the path stored with the PIP
        // record.
        Glide.with(activity)
                .load(pipImage)
                .into(mainImage);

        backImage.setImageBitmap(backBitmap);

        // The mask folder comes from the "PipPath" preference. The file is that folder, then the
        // layout name, then "_s.png".
        String Shapepath = ImageUtils.getPrefString(activity, "PipPath");

        for (int i = 0; i < imageCount; i++) {
            // Every image view in the layout gets the same mask drawable.
            shapeImageViews[i].setShape(Drawable.createFromPath(Shapepath + File.separator +currentPipName+ "_s.png"));
            shapeImageViews[i].setImageBitmap(imageBitmaps.get(i));
            // The tag records the path each view shows; request 259 restores it when a replacement
            // fails.
            shapeImageViews[i].setTag(selectedImagePaths.get(i));
            Log.i("PIPActivity","ShapePath - "+Shapepath + File.separator +currentPipName+ "_s.png");
        }
    }

    /**
     * Captures the frame, scales it as below, writes it out, and then either triggers the ad or
     * opens the share screen. An exception is printed and told to the user, and the stickers are
     * unlocked again.
     */
    public void saveImage()
    {
        try {
            // Stickers are locked while the layout is captured and unlocked again afterwards. An
            // exception unlocks them in the catch below.
            if (!stickerView.isLocked()) {
                stickerView.setLocked(true);
            }

            SharedPreferences sharedpreferences;
            SharedPreferences.Editor editor;
            sharedpreferences = getSharedPreferences("MyAppPrfs", Context.MODE_PRIVATE);
            editor=sharedpreferences.edit();
            // The "photosize" preference chooses the target: exactly 1024 targets 1024 px, and any
            // other stored value targets 720 px.
            int photo_size = sharedpreferences.getInt("photosize", 1024);
            int required_height;
            int required_width;

            if (photo_size == 1024) {
                required_height = 1024;
                required_width = 1024;
            } else {
                required_height = 720;
                required_width = 720;
            }

            captureLayout.setDrawingCacheEnabled(true);
            // The drawing cache holds the on-screen pixels of captureLayout at its current size.
            Bitmap b = captureLayout.getDrawingCache();
            float aspectRatio = b.getWidth() / (float) b.getHeight();

            // Only smaller captures are scaled up, keeping the aspect ratio. A 600 by 900 capture
            // with a 1024 target has aspect 0.667 and becomes 683 by 1024; a 900 by 600 capture
            // becomes 1024 by 683. A capture at least 1024 wide keeps its own size.
            if (b.getWidth() < required_width) {
                if (b.getWidth() < b.getHeight()) {
                    required_width = Math.round(required_height * aspectRatio);
                } else {
                    required_height = Math.round(required_width / aspectRatio);
                }
            } else {
                required_height = b.getHeight();
                required_width = b.getWidth();
            }

    
            Matrix m = new Matrix();
            // The scale factors are target size over cache size, so when the size is kept both
            // factors are 1.
            m.postScale((float) required_width / b.getWidth(), (float) required_height / b.getHeight());
            Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

            // The returned path is kept so the share screen or the ad listener can use it.
            String imgSaved =ImageUtils.saveBitmap(activity,b2,getResources().getString(R.string.save_image_name_3));
            savedImagePath = imgSaved;  // Set path to share to another application
            // Set only once the picture is written, so a failed save still asks before leaving.
            isSaved = true;
            

            // With a loaded ad this branch shows the ad and does not start ShareActivity itself.
            // Without one, the share screen opens straight away.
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

            // Unlocks the stickers for editing once the capture and hand-off are done.
            if (stickerView.isLocked()) {
                stickerView.setLocked(false);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Unlocked here as well, since an exception skips the unlock above.
            stickerView.setLocked(false);
            Toast.makeText(activity, getResources().getString(R.string.img_not_saved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the text in addTextEditText into a sticker. When currentTextSticker is set, that
     * sticker is updated; otherwise a new one is added and becomes current. Empty text changes no
     * sticker. In every case an open text editor is then closed.
     */
    public void addTextSticker()
    {
        // Deselect fourth item of footer layout
        bottomTabLayout.getTabAt(3).setSelected(false);

        //Get text of the EditText
        String text = addTextEditText.getText().toString();

        //Get background view of the EditText
        View currentView = findViewById(R.id.viewBG);

        //Get EditText Width
        int width = addTextEditText.getMeasuredWidth();

        //Get EditText Height
        int height = addTextEditText.getMeasuredHeight();

        //Set Currentview param of EditText Height & Width
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentView.getLayoutParams();
        // viewBG takes the edit box's measured size, which the background bitmaps below are built
        // at. These sizes must be above zero when a background is used, or bitmap creation throws.
        layoutParams.height = height;
        layoutParams.width = width;
        currentView.setLayoutParams(layoutParams);
        currentView.requestLayout();

        if (!addTextEditText.getText().toString().equals("")) {

            // Editing takes the typeface and text colour from the edit box itself, while a new
            // sticker takes them from TextEditorFragment's static fields.
            if (currentTextSticker != null) {

                //Edit existing TextSticker
                currentTextSticker.text = text;
                Typeface mTxtTypeface = addTextEditText.getTypeface();
                currentTextSticker.textPaint.setTypeface(mTxtTypeface);
                currentTextSticker.setTextColor(addTextEditText.getCurrentTextColor());

                // A transparent drawable is the default when no background is chosen.
                Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                if (TextEditorFragment.hasBackground) {
                    // Type 0 treats bgColor as a colour and tints the stroke rectangle with it.
                    // Any other type treats bgColor as a drawable resource id and tiles it.
                    if (TextEditorFragment.bgType == 0) {
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        drawable.setColorFilter(new LightingColorFilter(TextEditorFragment.bgColor, TextEditorFragment.bgColor));
                        int pixelWidth = drawable.getIntrinsicWidth();
                        int pixelHeight = drawable.getIntrinsicHeight();
                        // Drawables with no intrinsic size report -1, so 1 px is used to keep
                        // createBitmap from failing.
                        if (pixelWidth <= 0) {
                            pixelWidth = 1;
                        }
                        if (pixelHeight <= 0) {
                            pixelHeight = 1;
                        }
                        Bitmap b = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(b);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                        // The small render is stretched to the edit box's size.
                        Bitmap bitmap = Bitmap.createScaledBitmap(b, width, height, true);
                        d = new BitmapDrawable(getResources(), bitmap);
                        // bgOpacity is a percentage mapped to 0 to 255; for example, 50 gives
                        // round(127.5) = 128.
                        d.setAlpha(Math.round(TextEditorFragment.bgOpacity / 100f * 255));
                    } else {
                        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), TextEditorFragment.bgColor);
                        Drawable drawable = new BitmapDrawable(getResources(), myBitmap);
                        ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        // The tiled pattern is drawn on viewBG, and viewBG is then rendered into a
                        // bitmap the edit box's size.
                        currentView.setBackgroundDrawable(drawable);
                        //Create layout bitmap that can be set to image
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // Laying out viewBG at its current bounds before drawing makes it paint
                        // with the size set above.
                        currentView.layout(currentView.getLeft(), currentView.getTop(), currentView.getRight(), currentView.getBottom());
                        //draw the view into the canvas
                        currentView.draw(canvas);

                        //wrap bitmap as drawable
                        d = new BitmapDrawable(getResources(), bitmap);
                        d.setAlpha(Math.round(TextEditorFragment.bgOpacity / 100f * 255));
                    }
                }

                // setShadow takes its flag, level, mode and colour from TextEditorFragment's
                // static fields.
                currentTextSticker.setDrawable(d);
                currentTextSticker.setShadow(TextEditorFragment.shadowFlag,
                        TextEditorFragment.shadowLevel,
                        TextEditorFragment.shadowMode,
                        TextEditorFragment.footerFontColor);
                // The edit box's paint alpha is copied, so the sticker matches what the user saw
                // while typing.
                int alpha = addTextEditText.getPaint().getAlpha();
                currentTextSticker.textPaint.setAlpha(alpha);
                // resizeText runs after the text, typeface and paint are set.
                currentTextSticker.resizeText();

            } else {
                // Same background choice as the edit branch, except the opacity is applied once
                // after both sub-cases.
                Drawable d = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
                if (TextEditorFragment.hasBackground) {
                    if (TextEditorFragment.bgType == 0) {
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
                        drawable.setColorFilter(new LightingColorFilter(TextEditorFragment.bgColor, TextEditorFragment.bgColor));
                        int pixelWidth = drawable.getIntrinsicWidth();
                        int pixelHeight = drawable.getIntrinsicHeight();
                        if (pixelWidth <= 0) {
                            pixelWidth = 1;
                        }
                        if (pixelHeight <= 0) {
                            pixelHeight = 1;
                        }
                        Bitmap b = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(b);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                        // Stretched to the edit box's size, as in the edit branch.
                        Bitmap bitmap = Bitmap.createScaledBitmap(b, width, height, true);
                        d = new BitmapDrawable(getResources(), bitmap);
                    } else {
                        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), TextEditorFragment.bgColor);
                        Drawable drawable = new BitmapDrawable(getResources(), myBitmap);
                        ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        currentView.setBackgroundDrawable(drawable);
                        //Create layout bitmap that can be set to image
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        currentView.layout(currentView.getLeft(), currentView.getTop(), currentView.getRight(), currentView.getBottom());
                        //draw the view into the canvas
                        currentView.draw(canvas);

                        //wrap bitmap as drawable
                        d = new BitmapDrawable(getResources(), bitmap);
                    }
                    // Applies to either background type, for example 50 percent gives 128.
                    d.setAlpha(Math.round(TextEditorFragment.bgOpacity / 100f * 255));
                }

                //Create new TextSticker
                newTextSticker = new TextSticker(getApplicationContext());

                //Edit TextSticker_Background
                newTextSticker.setDrawable(d);
                // resizeText runs right after the text is set, before the typeface and shadow
                // below are applied.
                newTextSticker.text = text;
                // Runs before the sticker is added to the canvas.
                newTextSticker.resizeText();


                //Add the new sticker to StickerView
                stickerView.addSticker(newTextSticker);

                //Make the new sticker the current one
                currentTextSticker = newTextSticker;
                // The typeface is set only when the editor has chosen one; otherwise TextSticker's
                // own paint typeface stays.
                if (TextEditorFragment.fontTypeface != null) {
                    currentTextSticker.textPaint.setTypeface(TextEditorFragment.fontTypeface);
                }

                // The shadow settings come from the same static fields as in the edit branch.
                currentTextSticker.setShadow(TextEditorFragment.shadowFlag,
                        TextEditorFragment.shadowLevel,
                        TextEditorFragment.shadowMode,
                        TextEditorFragment.footerFontColor);

                // The text colour is overridden with textColor only when shadowStyle is 0.
                if (TextEditorFragment.shadowStyle == 0) {
                    currentTextSticker.setTextColor(TextEditorFragment.textColor);
                }
                // textOpacity is a percentage mapped to 0 to 255; for example, 100 gives 255 and
                // 40 gives 102.
                int alpha = Math.round(TextEditorFragment.textOpacity / 100f * 255);
                currentTextSticker.textPaint.setAlpha(alpha);

            }
            //Redraw StickerView
            stickerView.invalidate();
            // Set once text has been placed on the canvas.
            StickerView.textEditing = true;
            // viewBG goes back to wrap_content so the next call measures it afresh.
            currentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            currentView.requestLayout();
        }

        // Closes the editor even when the text was empty, hiding the keyboard and returning to
        // page 2.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            textFullLayout.setVisibility(View.GONE);
            TextEditorFragment.hideKeyboard(inputMethodManager, addTextEditText);
            textViewPager.setCurrentItem(2);
        }
    }

}
