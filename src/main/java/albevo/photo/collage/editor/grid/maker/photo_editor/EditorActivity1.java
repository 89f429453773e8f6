/*
 * Loads the photo at AppConstants.selectedImagePath on a background thread and shows it as the
 * main image over a square crop of itself. A bottom tab bar opens panels that edit it: frame
 * masks, color, gradient and pattern backgrounds, blur, brightness/contrast/hue/saturation
 * sliders, filters, rotate, flip and zoom, image stickers and text stickers. These edits share a
 * few fields: sourceBitmap feeds every slider and filter render, originalBitmap feeds the
 * background view and the blur, blurredBitmap holds the last blur, and one GPUImage keeps
 * whichever filter was set last. Screens started for a result come back through onActivityResult,
 * keyed by request codes 4, 8, 9 and 259. Saving snapshots mainLayout, scales it to the size
 * preference and writes it with ImageUtils.saveBitmap, then either shows an interstitial ad or
 * opens ShareActivity with the saved path.
 */
package albevo.photo.collage.editor.grid.maker.photo_editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.DataSetObserver;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import app.collage.ui.adapter.BackgroundAdapter;
import app.collage.ui.adapter.ColorAdapter;
import app.collage.ui.adapter.FilterAdapter;
import app.collage.ui.adapter.GradientAdapter;
import app.collage.ui.adapter.RatioAdapter;
import app.collage.ui.adapter.SubPatternAdapter;
import app.collage.util.EmptyFragment;
import app.collage.util.TextEditorFragment;
import app.collage.editor.ColorPickListener;
import app.collage.editor.DelayedImageTimer;
import app.collage.editor.EditorBackListener;
import app.collage.editor.EditorTabFactory;
import app.collage.editor.EditorTabListener;
import app.collage.editor.FooterTabFactory;
import app.collage.editor.GradientPickListener;
import app.collage.editor.HideEditPanelListener;
import com.photo.collage.editor.grid.maker.listener.ImageTouchListener;
import app.collage.editor.LayoutSyncRunnable;
import app.collage.editor.MaskItemClickListener;
import app.collage.editor.PagerChangeListener;
import app.collage.editor.SeekBarListener;
import app.collage.editor.ShareAdCallback;
import app.collage.editor.ShowEditPanelListener;
import app.collage.editor.StickerDownloadListener;
import app.collage.editor.TextStickerListener;
import app.collage.editor.OptionClickListener;
import app.collage.editor.TemplatePickListener;
import app.collage.editor.TilePickListener;
import app.collage.grid.GridPagerAdapter;
import app.collage.sticker.TextSticker;
import app.collage.ui.AppConstants;
import app.collage.ui.RecyclerItemClickListener;

import dmax.dialog.SpotsDialog;

import id.zelory.compressor.Compressor;

import app.image.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

import me.relex.circleindicator.CircleIndicator;

import uk.co.senab.photoview.PhotoViewAttacher;

import albevo.photo.collage.editor.grid.maker.Collage.ActivityPatternImageSelection;
import albevo.photo.collage.editor.grid.maker.CustomClass.CustomViewPager;
import albevo.photo.collage.editor.grid.maker.Models.Background;
import albevo.photo.collage.editor.grid.maker.Models.Mask;
import albevo.photo.collage.editor.grid.maker.Models.Ratio;
import albevo.photo.collage.editor.grid.maker.Models.StickerData;
import albevo.photo.collage.editor.grid.maker.R;
import albevo.photo.collage.editor.grid.maker.ShareActivity;
import albevo.photo.collage.editor.grid.maker.Stickerview.StickerView;
import albevo.photo.collage.editor.grid.maker.mask.MaskableFrameLayout;
import albevo.photo.collage.editor.grid.maker.mask.TouchImageView;

/**
 * Main activity for the image editor. Provides ratio, mask frame, background, blur, rotate, sticker,
 * adjustment, filter, text and export functionality.
 */
public class EditorActivity1 extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        FilterAdapter.OnFilterSelectedListener, BackgroundAdapter.OnBackgroundSelectedListener {

    // Bitmap handed over by another screen before returning with request code 4
    public static Bitmap pendingBitmap;
    /**
     * Static, so other classes can reach the sticker view without a reference to this activity;
     * each onCreate overwrites it with the newest instance.
     * onDestroy clears it, so a finished editor and its bitmaps are not kept in memory.
     */
    public static StickerView stickerView;

    // Core activity reference
    public Activity activity = this;
    public Context context = this;
    /**
     * True from the start of saveImage unless that save fails. While true, onBackPressed finishes
     * at once instead of asking whether to leave, stay or save.
     */
    public boolean isSaved = false;

    // Image paths and bitmaps
    public String imagePath = "";
    /**
     * Blur source, and also the picture filtered into backImage while blurredBitmap is null.
     * Request 259 replaces it with a newly compressed photo that is not cropped to a square.
     */
    public Bitmap originalBitmap;       // Square-cropped photo shown behind the main image
    /**
     * Every slider and filter render starts again from this bitmap, so effects do not stack on one
     * another. Request 4 replaces it with the bitmap left in pendingBitmap.
     */
    public Bitmap sourceBitmap;         // Photo shown in the main image view
    /**
     * Starts as the square crop and is mirrored by each flip. It is reset to originalBitmap when a
     * new background photo arrives and when the blur slider is released.
     */
    public Bitmap workingBitmap;        // Bitmap kept in sync with flips of the main image

    // Save state
    public String outputPath;

    // ---- Ratio / Aspect Ratio ----
    public ArrayList<Ratio> ratioList = new ArrayList<>();
    /**
     * Shows the ratios from ImageUtils.getRatios. A tap on an item is handled by
     * TemplatePickListener, wired in onCreate.
     */
    public RatioAdapter ratioAdapter;
    public RecyclerView ratioRecycler;
    public LinearLayoutManager ratioLayoutManager;
    public int maskMode;
    public int currentProgress;
    /**
     * Set to "1:1" by LoadImageTask. When request 4 returns, it is applied again as
     * mainFrameLayout's dimension ratio.
     */
    public String aspectRatio;           // Current aspect ratio label (e.g., "1:1")

    // ---- Filter / Effect ----
    public FilterAdapter filterAdapter;
    public RecyclerView filterRecycler;
    public LinearLayoutManager filterLayoutManager;
    public View filterLayout;
    public int firstMaskImage;
    public int currentMaskImage;

    // ---- Mask / Frame ----
    public MaskAdapter frameAdapter;
    /**
     * Replaced in onCreate by 16 masks, each pairing a thumbnail with a shape drawable. Index 0
     * pairs the no-frame thumbnail with the first frame's shape.
     */
    public ArrayList<Mask> maskList;
    /**
     * MaskAdapter parses this with Integer.parseInt on every bind, so it must be an integer string
     * or empty. Empty tints every thumbnail as selected.
     */
    public String selectedMaskIndex;    // Currently selected mask index (kept as String)
    public View frameLayout;
    public TextView frameText;
    public SeekBar frameSeekbar;
    public RecyclerView frameRecycler;
    public LinearLayoutManager frameLayoutManager;
    /**
     * Scaled by scaleMask, and swapped with originalImage by toggleMaskVisibility.
     */
    public MaskableFrameLayout maskLayout;
    public int viewWidth;
    public int viewHeight;

    // ---- Background / Pattern ----
    public ArrayList<Background> backgrounds;
    /**
     * Holds only backgrounds whose isDownload() is true. Its positions index straight into
     * backgrounds, and positions 0 and 1 open the color and gradient rows.
     */
    public BackgroundAdapter backgroundAdapter;
    /**
     * Adapter position of the last pattern category tapped. Positions 0 and 1 never reach it,
     * because onBackgroundSelected handles them itself.
     */
    public int selectedBackgroundIndex;
    /**
     * Thumbnail paths, together with the full-image paths below, of the open pattern category.
     * LoadBackgroundTask empties both before loading and then swaps in new lists.
     */
    public ArrayList<String> patternThumbs;
    public ArrayList<String> patternImages;
    public SubPatternAdapter subPatternAdapter;
    /**
     * Emptied each time a pattern category starts loading.
     */
    public ArrayList<String> subPatternNames;
    public View bgLayout;
    public RecyclerView backgroundRecycler;
    public RecyclerView subPatternRecycler;
    public LinearLayoutManager backgroundLayoutManager;
    public LinearLayoutManager subPatternLayoutManager;
    public LinearLayout colorBackgroundLayout;
    public LinearLayout gradientBackgroundLayout;
    /**
     * Container shown whenever a background category is picked. The llback1 click hides it again.
     */
    public LinearLayout subPatternLayout;
    public LinearLayout backgroundLayout;
    public LinearLayout downloadMoreLayout;
    public LinearLayout backLayout;
    public int backgroundColor;
    public int backgroundMode;
    public BitmapDrawable backgroundDrawable;
    public int tileBackground;

    // ---- Color List ----
    public ArrayList<Integer> colorList = new ArrayList<>();
    /**
     * Shows the colors from ImageUtils.getPrimaryColors. Taps go to ColorPickListener.
     */
    public ColorAdapter colorAdapter;
    public RecyclerView colorRecycler;
    /**
     * Layout manager of colorRecycler.
     */
    public LinearLayoutManager textLayoutManager;

    // ---- Gradient ----
    public ArrayList<String> gradientList = new ArrayList<>();
    /**
     * Shows the asset names listed under the folder named by R.string.gradient. Taps go to
     * GradientPickListener.
     */
    public GradientAdapter gradientAdapter;
    public RecyclerView gradientRecycler;
    public LinearLayoutManager gradientLayoutManager;

    // ---- Sticker / Text ----
    public String stickerDirectory;
    /**
     * Files of the open sticker pack. An empty list leaves the pager as it was.
     */
    public ArrayList<String> stickerFiles;
    public TextSticker stickerItem;         // Most recently created text sticker
    /**
     * When null, the next applyTextOverlay adds a new sticker; otherwise that call edits this one.
     */
    public TextSticker currentTextItem;     // Currently selected text sticker
    public View stickerLayout;
    public ViewPager stickerPager;
    public CircleIndicator stickerIndicator;
    /**
     * Replaced on every load of a pack that has files.
     */
    public GridPagerAdapter stickerPagerAdapter;
    public RecyclerView stickerRecycler;
    public LinearLayoutManager stickerLayoutManager;
    /**
     * Rebuilt over AppConstants.stickerList in onCreate and again after request 9.
     */
    public StickerAdapter stickerAdapter;
    public LinearLayout downloadMoreStickerLayout;
    public EditText addTextEditText;        // Text input used when adding / editing text stickers
    public LinearLayout textFullLayout;     // Overlay panel for text editing
    public InputMethodManager inputMethodManager;
    public CustomViewPager textPager;

    // ---- Ad interstitial ----
    public InterstitialAd interstitialAd;
    /**
     * Shown for one second before the interstitial, in showAdThenContinue.
     */
    public SpotsDialog adDialog;

    // Blur state
    public int blurProgress = 0;
    /**
     * Set only the first time a background photo is chosen, so it keeps the background that was in
     * place before any change.
     */
    public Bitmap preBlurBitmap = null;
    /**
     * Last blur result, or originalBitmap after a release at radius 0. When set, filter and
     * adjustment renders of backImage start from it instead of from originalBitmap.
     */
    public Bitmap blurredBitmap = null;
    public View blurLayout;
    public ImageView blurOnImage;
    public ImageView blurOffImage;
    public SeekBar blurSeekbar;

    // Adjustment ranges
    public float minAdjust;
    /**
     * Together with minAdjust, holds the range of the adjustment slider that moved last.
     * onProgressChanged sets both before each mapping.
     */
    public float maxAdjust;
    /**
     * Feeds the four filters built on each slider move. onCreate starts them at 0, 1, 0 and 1.
     */
    public float[] adjustmentValues;    // [brightness, contrast, hue, saturation]
    /**
     * Holds the same neutral start values that onCreate gives adjustmentValues.
     */
    public float[] originalAdjustments;
    public View adjustLayout;
    public SeekBar lightnessSeekbar;
    public SeekBar contrastSeekbar;
    public SeekBar warmthSeekbar;
    public SeekBar saturationSeekbar;

    // Rotate panel
    public View rotateLayout;
    /**
     * Hidden by each rotate or flip button and shown again by zoomBtn.
     */
    public SeekBar zoomSeekbar;
    public TextView zoomText;
    public ImageView rotateLeftImage;
    public ImageView rotateRightImage;
    public ImageView flipHImage;
    public ImageView flipVImage;
    public ImageView zoomImage;
    public TextView rotateLeftText;
    public TextView rotateRightText;
    public TextView flipHText;
    public TextView flipVText;
    public TextView zoomValueText;

    // ---- Images ----
    public ImageView backImage;          // Background view behind the main image
    /**
     * touchHelper gives this view pan and zoom. Rotation, flips and the zoom-slider scale are
     * applied to this view and maskImage together.
     */
    public ImageView originalImage;      // Main editable image
    /**
     * Gets the same rendered bitmap as originalImage after adjustments and flips, so the framed
     * view matches the plain one.
     */
    public TouchImageView maskImage;     // Masked image view (shown when a mask is applied)

    // Layouts / Overlay
    public ConstraintLayout parentConstraint;
    /**
     * Its dimension ratio inside parentConstraint is set from aspectRatio.
     */
    public FrameLayout mainFrameLayout;
    /**
     * Made square in onCreate from topLayer's size; saveImage snapshots this layout.
     */
    public RelativeLayout mainLayout;
    public RelativeLayout topLayer;
    /**
     * Holds every action panel row. While it is visible, the back key closes it instead of
     * leaving.
     */
    public RelativeLayout topMenuLayout;
    public View fitLayout;
    /**
     * Ten tabs over empty pages; onBackPressed clears the selection of tabs 0 to 8.
     */
    public SmartTabLayout bottomTabs;
    public Button saveButton;
    public Animation slideUpAnimation;
    public Animation slideDownAnimation;

    /**
     * Pinch and pan on originalImage, with taps passed to ImageTouchListener.
     */
    public PhotoViewAttacher touchHelper;
    /**
     * waitDialog covers LoadImageTask and blurDialog covers BlurImageTask; the user cannot cancel
     * either one.
     */
    public SpotsDialog waitDialog;
    public SpotsDialog blurDialog;
    /**
     * One shared instance. setFilter replaces its whole filter, so a filter pick replaces the
     * slider group, and the next slider move replaces the pick.
     */
    public GPUImage gpuImage;

    public AssetManager assetManager;

    /**
     * Runs before onCreate, so these collections and defaults exist before any view or listener
     * uses them. selectedMaskIndex "0" makes the first frame thumbnail the highlighted one.
     */
    public EditorActivity1() {
        new ArrayList<>();
        subPatternNames = new ArrayList<>();
        backgrounds = new ArrayList<>();
        Color.parseColor("#ffffff");
        stickerFiles = new ArrayList<>();
        currentTextItem = null;
        outputPath = "";
        maskList = new ArrayList<>();
        selectedMaskIndex = "0";
        maskMode = 1;
        firstMaskImage = 0;
        patternThumbs = new ArrayList<>();
        patternImages = new ArrayList<>();
        // Four slots in the order brightness, contrast, hue, saturation; onCreate fills in the
        // starting values.
        adjustmentValues = new float[4];
        originalAdjustments = new float[4];
    }

    /**
     * Wires every view, list and listener in one pass on the UI thread. LoadImageTask starts
     * part-way through, but its onPostExecute also runs on the UI thread, so it cannot run before
     * this method returns and the remaining views are wired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // Initialize progress dialogs
        waitDialog = new SpotsDialog(this,
                getResources().getString(R.string.plz_wait), R.style.Custom);
        blurDialog = new SpotsDialog(this,
                getResources().getString(R.string.blur_img), R.style.Custom);
        adDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        assetManager = getAssets();

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The action bar calls below all act on the toolbar installed here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.arrow_new);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView txtToolbarTitle = toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(getResources().getString(R.string.editor_title));

        // ---- View references ----
        saveButton = findViewById(R.id.btnSave);
        backImage = findViewById(R.id.backImage);
        originalImage = findViewById(R.id.originalImage);
        parentConstraint = findViewById(R.id.parentContsraint);
        mainFrameLayout = findViewById(R.id.framelayoutmain);
        mainLayout = findViewById(R.id.mainLayoutRelative);
        LinearLayout blurMainLayout = findViewById(R.id.blurmainlayout);
        maskLayout = findViewById(R.id.maskLayout);
        maskImage = findViewById(R.id.maskImage);
        frameLayout = findViewById(R.id.frameLayout);
        frameText = findViewById(R.id.frameTxtSeekbar);
        frameSeekbar = findViewById(R.id.frameSeekbar);
        frameRecycler = findViewById(R.id.recyclerView_frame);

        // Frame (mask) RecyclerView setup
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        // The list is cleared and then replaced by the new one, so the adapter below holds exactly
        // the 16 entries added here.
        maskList.clear();
        ArrayList<Mask> masks = new ArrayList<>();
        masks.add(new Mask(R.drawable.frame_ic_no, R.drawable.frame_1_shape));
        masks.add(new Mask(R.drawable.frame_ic_1, R.drawable.frame_1_shape));
        masks.add(new Mask(R.drawable.frame_ic_2, R.drawable.frame_2_shape));
        masks.add(new Mask(R.drawable.frame_ic_3, R.drawable.frame_3_shape));
        masks.add(new Mask(R.drawable.frame_ic_4, R.drawable.frame_4_shape));
        masks.add(new Mask(R.drawable.frame_ic_5, R.drawable.frame_5_shape));
        masks.add(new Mask(R.drawable.frame_ic_6, R.drawable.frame_6_shape));
        masks.add(new Mask(R.drawable.frame_ic_7, R.drawable.frame_7_shape));
        masks.add(new Mask(R.drawable.frame_ic_8, R.drawable.frame_8_shape));
        masks.add(new Mask(R.drawable.frame_ic_9, R.drawable.frame_9_shape));
        masks.add(new Mask(R.drawable.frame_ic_10, R.drawable.frame_10_shape));
        masks.add(new Mask(R.drawable.frame_ic_11, R.drawable.frame_11_shape));
        masks.add(new Mask(R.drawable.frame_ic_12, R.drawable.frame_12_shape));
        masks.add(new Mask(R.drawable.frame_ic_13, R.drawable.frame_13_shape));
        masks.add(new Mask(R.drawable.frame_ic_14, R.drawable.frame_14_shape));
        masks.add(new Mask(R.drawable.frame_ic_15, R.drawable.frame_15_shape));
        maskList = masks;
        // The adapter reads selectedMaskIndex at bind time to pick each thumbnail's tint.
        frameAdapter = new MaskAdapter(getApplicationContext(), maskList);
        frameRecycler.setAdapter(frameAdapter);

        // ---- Background panel views ----
        bgLayout = findViewById(R.id.bgLayout);
        colorRecycler = findViewById(R.id.rvColor1);
        gradientRecycler = findViewById(R.id.rvGradient);
        backgroundRecycler = findViewById(R.id.rvBackground);
        subPatternRecycler = findViewById(R.id.rvSubPatternBackground);
        // Each list gets its own LinearLayoutManager, because a layout manager can serve only one
        // RecyclerView at a time.
        textLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        gradientLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        subPatternLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        backgroundLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(textLayoutManager);
        gradientRecycler.setLayoutManager(gradientLayoutManager);
        backgroundRecycler.setLayoutManager(backgroundLayoutManager);
        subPatternRecycler.setLayoutManager(subPatternLayoutManager);
        colorBackgroundLayout = findViewById(R.id.llColorBackground);
        gradientBackgroundLayout = findViewById(R.id.llGradientBackground);
        // The gradient row stays hidden until onBackgroundSelected receives position 1.
        gradientBackgroundLayout.setVisibility(View.GONE);
        subPatternLayout = findViewById(R.id.llsubpatternbg);
        topMenuLayout = findViewById(R.id.topMenu);
        fitLayout = findViewById(R.id.fitLayout);
        blurLayout = findViewById(R.id.blurLayout);
        blurOnImage = findViewById(R.id.blurImageOn);
        blurOffImage = findViewById(R.id.blurImageOff);
        blurSeekbar = findViewById(R.id.blurSeekbar);
        filterLayout = findViewById(R.id.filterLayout);
        filterRecycler = findViewById(R.id.rvFilter);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        adjustLayout = findViewById(R.id.adjustLayout);
        lightnessSeekbar = findViewById(R.id.lightnessSeekbar);
        contrastSeekbar = findViewById(R.id.contrastSeekbar);
        warmthSeekbar = findViewById(R.id.warmthSeekbar);
        saturationSeekbar = findViewById(R.id.saturationSeekbar);
        ImageView lightnessIcon = findViewById(R.id.lightI);
        ImageView contrastIcon = findViewById(R.id.contrastI);
        ImageView warmthIcon = findViewById(R.id.hueI);
        ImageView saturationIcon = findViewById(R.id.satureI);
        TextView lightnessText = findViewById(R.id.lightT);
        TextView contrastText = findViewById(R.id.contrastT);
        TextView warmthText = findViewById(R.id.hueT);
        TextView saturationText = findViewById(R.id.satureT);
        rotateLayout = findViewById(R.id.rotateLayout);
        zoomSeekbar = findViewById(R.id.zoomSeekbar);
        zoomText = findViewById(R.id.zoomTxtSeekbar);
        rotateLeftImage = findViewById(R.id.imagerotateleft);
        rotateRightImage = findViewById(R.id.imagerotateright);
        flipHImage = findViewById(R.id.imageflipH);
        flipVImage = findViewById(R.id.imageflipV);
        zoomImage = findViewById(R.id.zoomRI);
        rotateLeftText = findViewById(R.id.txtrotateleft);
        rotateRightText = findViewById(R.id.txtrotateright);
        flipHText = findViewById(R.id.txtflipH);
        flipVText = findViewById(R.id.txtflipV);
        zoomValueText = findViewById(R.id.zoomRT);

        // Ratio panel RecyclerView
        ratioRecycler = findViewById(R.id.rvRatio);
        ratioLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ratioRecycler.setLayoutManager(ratioLayoutManager);

        // Assigning the static field here makes this newest editor the one other classes reach.
        // onDestroy clears it only while it still points at this view.
        stickerView = findViewById(R.id.sticker_view);
        // A white background under the stickers. Stickers start unlocked so they can be moved;
        // saveImage locks them only for the snapshot.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        stickerLayout = findViewById(R.id.stickerlayout);
        stickerPager = findViewById(R.id.stickerPager);
        stickerIndicator = findViewById(R.id.indicator);
        stickerRecycler = findViewById(R.id.rvStickers);
        stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        LinearLayout stickerListLayout = findViewById(R.id.llsticker);
        downloadMoreStickerLayout = findViewById(R.id.llDownloadMoreSticker);
        downloadMoreStickerLayout.setOnClickListener(new StickerDownloadListener(this));
        // Rebuilds the shared pack list from scratch. A pack is kept only when its directory lists
        // at least one file, and a pack whose listing throws IOException is left out. Request 9
        // repeats the same rule.
        AppConstants.stickerList.clear();
        ArrayList<StickerData> stickers = ImageUtils.getStickers();
        for (int i = 0; i < stickers.size(); i++) {
            ArrayList<String> stickerPaths = new ArrayList<>();
            try {
                stickerPaths = ImageUtils.listStickerFiles(stickers.get(i).getStickerDirectoryName(), activity);
                if(stickerPaths.size() > 0){
                    AppConstants.stickerList.add(stickers.get(i));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The adapter keeps the shared list object itself, so its positions match
        // AppConstants.stickerList.
        stickerAdapter = new StickerAdapter(activity, AppConstants.stickerList);
        stickerRecycler.setAdapter(stickerAdapter);

        // Opens the first pack. loadStickerPack indexes AppConstants.stickerList, so at least one
        // pack with files must survive the filter above.
        loadStickerPack(0);

        gpuImage = new GPUImage(activity);

        // Load animations
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        topMenuLayout.setVisibility(View.GONE);

        // Attaches pinch and pan to originalImage; taps on the image go to ImageTouchListener.
        touchHelper = new PhotoViewAttacher(originalImage);
        ImageTouchListener mOnTouchListener = new ImageTouchListener(this);
        touchHelper.setOnViewTapListener(mOnTouchListener);

        // Load image if a path is set
        imagePath = AppConstants.selectedImagePath;
        if(imagePath != null){
            new LoadImageTask().execute();
        }

        // Setup color list
        colorList = ImageUtils.getPrimaryColors();
        colorAdapter = new ColorAdapter(activity, colorList);
        colorRecycler.setAdapter(colorAdapter);

        // Setup pattern backgrounds
        backgrounds.clear();
        ArrayList<Background> allBg = ImageUtils.getPatternBackgrounds(activity);
        for (int i = 0; i < allBg.size(); i++) {
            if (allBg.get(i).isDownload()) {
                backgrounds.add(allBg.get(i));
            }
        }
        backgroundAdapter = new BackgroundAdapter(activity, backgrounds);
        backgroundRecycler.setAdapter(backgroundAdapter);

        // Setup gradient list
        gradientList = ImageUtils.listAssets(activity, getResources().getString(R.string.gradient));
        gradientAdapter = new GradientAdapter(activity, gradientList);
        gradientRecycler.setAdapter(gradientAdapter);

        // Download more patterns button
        backgroundLayout = findViewById(R.id.llbackround);
        downloadMoreLayout = findViewById(R.id.llDownloadMore);
        // Both rows send clicks to onClick in this activity, which tells them apart by view id.
        downloadMoreLayout.setOnClickListener(this);
        backLayout = findViewById(R.id.llback1);
        backLayout.setOnClickListener(this);

        // Setup ratio list
        ratioList.clear();
        ratioList = ImageUtils.getRatios();
        ratioAdapter = new RatioAdapter(activity, ratioList);
        ratioRecycler.setAdapter(ratioAdapter);

        // The save button is handled by EditorBackListener, not by onClick here.
        saveButton.setOnClickListener(new EditorBackListener(this));

        // Attach seekbar listeners
        blurSeekbar.setOnSeekBarChangeListener(this);
        lightnessSeekbar.setOnSeekBarChangeListener(this);
        contrastSeekbar.setOnSeekBarChangeListener(this);
        warmthSeekbar.setOnSeekBarChangeListener(this);
        saturationSeekbar.setOnSeekBarChangeListener(this);
        zoomSeekbar.setOnSeekBarChangeListener(this);

        // Attach item click listeners to the lists
        colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new ColorPickListener(this)));
        gradientRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new GradientPickListener(this)));
        subPatternRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new TilePickListener(this)));
        ratioRecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new TemplatePickListener(this)));

        frameSeekbar.setOnSeekBarChangeListener(new SeekBarListener(this));
        // onProgressChanged and onFilterSelected check blurOffImage's visibility to decide whether
        // the background follows filter changes.
        blurOnImage.setOnClickListener(new ShowEditPanelListener(this));
        blurOffImage.setOnClickListener(new HideEditPanelListener(this));

        // ---- Bottom Tab Bar (menu selection) ----
        ViewGroup tabBottom = findViewById(R.id.tabBottom);
        tabBottom.addView(LayoutInflater.from(this).inflate(R.layout.custom_tab_for_footer, tabBottom, false));
        final CustomViewPager bottomPager = findViewById(R.id.viewPagerBottom);
        bottomTabs = findViewById(R.id.viewPagerBottomTab);
        bottomPager.setPagingEnabled(false);
        bottomTabs.setDividerColors(ContextCompat.getColor(activity, R.color.transparent));
        final LayoutInflater inflater1 = LayoutInflater.from(bottomTabs.getContext());
        bottomTabs.setCustomTabView(new FooterTabFactory(this, inflater1));
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", EmptyFragment.class));
        bottomPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        bottomTabs.setViewPager(bottomPager);
        bottomTabs.setSelected(false);
        bottomTabs.getTabAt(0).setSelected(false);
        bottomTabs.getTabAt(8).setSelected(false);
        bottomTabs.setOnTabClickListener(new EditorTabListener(this));

        // Initialize adjustment values
        adjustmentValues[0] = 0.0F;
        originalAdjustments[0] = 0.0F;
        adjustmentValues[1] = 1.0F;
        originalAdjustments[1] = 1.0F;
        adjustmentValues[2] = 0.0F;
        originalAdjustments[2] = 0.0F;
        adjustmentValues[3] = 1.0F;
        originalAdjustments[3] = 1.0F;

        // No text sticker starts in edit mode; applyTextOverlay turns this on once a sticker is
        // added or changed.
        StickerView.textEditing = false;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        addTextEditText = findViewById(R.id.addTxtEditText);
        textFullLayout = findViewById(R.id.textFullLayout);

        // ---- Text sticker panel tabs ----
        ViewGroup tabTextSticker = findViewById(R.id.tabTextSticker);
        tabTextSticker.addView(LayoutInflater.from(this).inflate(R.layout.viewpager_text_sticker, tabTextSticker, false));
        textPager = findViewById(R.id.viewPagerTextSticker);
        final SmartTabLayout textTabs = findViewById(R.id.viewpagertextsticker);
        textTabs.setDividerColors(ContextCompat.getColor(activity, R.color.footer_color));
        textPager.setPagingEnabled(false);
        final LayoutInflater inflater2 = LayoutInflater.from(textTabs.getContext());
        textTabs.setCustomTabView(new EditorTabFactory(this, inflater2));
        FragmentPagerItems textPages = new FragmentPagerItems(activity);
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        textPages.add(FragmentPagerItem.of("Fragment_Text", TextEditorFragment.class));
        FragmentPagerItemAdapter textPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), textPages);
        textPager.setAdapter(textPagerAdapter);
        textTabs.setViewPager(textPager);
        textPager.setCurrentItem(2, true);
        textPager.addOnPageChangeListener(new PagerChangeListener(this));

        stickerView.setOnStickerOperationListener(new TextStickerListener(this));

        // The ad starts loading now so that it may be ready by the time the user saves. saveImage
        // and showAdThenContinue both check isLoaded first.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.editor_save_photo_interstitial_ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new ShareAdCallback(this));

        topLayer = findViewById(R.id.topLayer);

        // Make the main layout a square as large as the smaller side of the top layer
        topLayer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call, so the main layout is resized once and not on
                        // every later layout pass.
                        topLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Both sides go to whole dp and back, so the fraction is dropped. For
                        // example, 1080 x 1500 px at density 2.75 gives 392 and 545 dp; the
                        // smaller is 392, so the square becomes 1078 x 1078 px.
                        int widthDp = (int) (topLayer.getMeasuredWidth()
                                / Resources.getSystem().getDisplayMetrics().density);
                        int heightDp = (int) (topLayer.getMeasuredHeight()
                                / Resources.getSystem().getDisplayMetrics().density);
                        final int finalHeightDp = (widthDp < heightDp) ? widthDp : heightDp;
                        final int newWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                finalHeightDp, activity.getResources().getDisplayMetrics());
                        int newHeight = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, finalHeightDp, activity.getResources().getDisplayMetrics());
                        RelativeLayout.LayoutParams lParamss = new RelativeLayout.LayoutParams(newWidth, newHeight);
                        // newWidth and newHeight come from the same dp value, so mainLayout
                        // becomes a square.
                        mainLayout.setLayoutParams(lParamss);
                    }
                });

        // This call also shows topMenuLayout with its slide-up animation while giving every panel
        // row HIDDEN_VISIBILITY. So after onCreate the container is visible, and the first back
        // press hides it.
        int hiddenVisibility = AppConstants.HIDDEN_VISIBILITY;
        setPanelVisibility(hiddenVisibility, hiddenVisibility, hiddenVisibility, hiddenVisibility,
                hiddenVisibility, hiddenVisibility, hiddenVisibility, hiddenVisibility);
    }

    // ============================================================
    // Utility methods
    // ============================================================

    /** Load a sticker pack from assets and populate the adapter */
    public final void loadStickerPack(int position) {
        // Reads the pack's directory name from AppConstants.stickerList, so position must be a
        // valid index into that list or get throws.
        stickerDirectory = AppConstants.stickerList.get(position).getStickerDirectoryName();
        try {
            // If listing throws, stickerFiles is emptied, so the previous pack's files are not
            // handed to the pager again as this pack's.
            stickerFiles = ImageUtils.listStickerFiles(stickerDirectory, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
            stickerFiles = new ArrayList<>();
        }
        // An empty pack keeps the previous pager adapter and indicator as they were.
        if(stickerFiles.size() > 0){
            // Each pack gets a new adapter on the support fragment manager, which replaces the old
            // one in the pager.
            stickerPagerAdapter = new GridPagerAdapter(getSupportFragmentManager(), stickerFiles, getResources());
            // Keeps up to four pages alive on each side of the current one.
            stickerPager.setOffscreenPageLimit(4);
            stickerPager.setAdapter(stickerPagerAdapter);
            stickerIndicator.setViewPager(stickerPager);
            // The indicator observes the new adapter, so its dots follow the number of pages.
            DataSetObserver dataSetObserver = stickerIndicator.getDataSetObserver();
            stickerPagerAdapter.registerDataSetObserver(dataSetObserver);
        }
    }

    /** Load the sticker pack at the given position (public entry point) */
    public static void loadStickerPackAt(EditorActivity1 activity, int position) {
        // Static form for callers that hold an editor instance; it just calls the instance method.
        activity.loadStickerPack(position);
    }

    // ============================================================
    // Background selection
    // ============================================================

    @Override
    public void onBackgroundSelected(int position) {
        // Adapter positions 0 and 1 open the color and gradient rows. Any higher position is a
        // pattern category, loaded by LoadBackgroundTask.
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
            // A pattern category hides the category list at once (GONE, no animation) and slides
            // the thumbnail row in.
            backgroundLayout.setVisibility(View.GONE);
            subPatternLayout.setVisibility(View.VISIBLE);
            subPatternRecycler.setVisibility(View.VISIBLE);
            subPatternRecycler.startAnimation(slideUpAnimation);
            // Must be set before the task is made. LoadBackgroundTask reads this index when it
            // is made, on the UI thread.
            selectedBackgroundIndex = position;
            new LoadBackgroundTask().execute();
        }
    }

    /** Reload the downloaded pattern backgrounds into the list */
    public void reloadBackgrounds() {
        // Refills the same list object with the downloaded categories and attaches a new adapter,
        // so categories added by the pattern screen show up.
        backgrounds.clear();
        ArrayList<Background> allBg = ImageUtils.getPatternBackgrounds(activity);
        for (int i = 0; i < allBg.size(); i++) {
            if (allBg.get(i).isDownload()) {
                backgrounds.add(allBg.get(i));
            }
        }
        backgroundAdapter = new BackgroundAdapter(activity, backgrounds);
        backgroundRecycler.setAdapter(backgroundAdapter);
    }

    // ============================================================
    // Mask layout / rotate controls
    // ============================================================

    /** Scale the mask layout and show the frame size value */
    public final void scaleMask(int progress) {
        // Progress above 10 scales the frame layout to progress/100 on both axes, so 75 gives
        // 0.75. At 10 or below the scale stays as it was. The label shows progress minus 50 either
        // way, so 75 shows 25 and 5 shows -45.
        if (progress > 10) {
            float f_a = Float.parseFloat(String.valueOf(progress)) / 100;
            maskLayout.setScaleY(f_a);
            maskLayout.setScaleX(f_a);
        }
        int z_val = progress - 50;
        frameText.setText(z_val + "");
    }

    /** Rotate both main and mask images to the specified angle */
    public void rotateTo(int angle) {
        // Sets an absolute angle in degrees on both views, keeping the framed copy and the main
        // image at the same rotation.
        maskImage.setRotation(angle);
        originalImage.setRotation(angle);
    }

    /** Toggle between main image and mask layout (0 = main, 1 = mask) */
    public void toggleMaskVisibility(int position) {
        // Any position other than 0 or 1 leaves both views as they are.
        if (position == 0){
            maskLayout.setVisibility(View.GONE);
            originalImage.setVisibility(View.VISIBLE);
        } else if (position == 1){
            originalImage.setVisibility(View.GONE);
            maskLayout.setVisibility(View.VISIBLE);
        }
    }

    // ============================================================
    // Activity result handler
    // ============================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any result other than RESULT_OK only clears tab 4's selection and returns before the
        // super call.
        if (resultCode != RESULT_OK) {
            bottomTabs.getTabAt(4).setSelected(false);
            return;
        }
        switch (requestCode) {
            case 4:
                // Acts only when another screen left a bitmap in pendingBitmap before returning.
                if (pendingBitmap != null) {
                    bottomTabs.getTabAt(4).setSelected(false);
                    Bitmap bitmap = sourceBitmap = pendingBitmap;
                    originalImage.setImageBitmap(bitmap);
                    // A frame (mask) shows its own copy of the picture: it takes the cropped one too.
                    maskImage.setImageBitmap(bitmap);
                    // The pan/zoom helper fits the new picture, which has another size than the old.
                    touchHelper.update();
                    // A full-screen wait dialog covers the one-second gap below.
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    progressDialog.setMessage(getResources().getString(R.string.plz_wait));
                    progressDialog.show();
                    // Applies aspectRatio to the frame's constraint again, so the new picture is
                    // laid out at the ratio already in use.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(parentConstraint);
                    constraintSet.setDimensionRatio(mainFrameLayout.getId(), aspectRatio);
                    constraintSet.applyTo(parentConstraint);
                    // One second later, originalImage gets backImage's current width and height as
                    // its layout size, and the dialog is closed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int width = backImage.getWidth();
                            int height = backImage.getHeight();
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                            originalImage.setLayoutParams(params);
                            AppConstants.dismissDialog(progressDialog);
                        }
                    }, 1000L);
                }
                break;

            // Returned from ChangeBgPhoto; the new photo's path is read from
            // AppConstants.selectedImagePath.
            case 259:
                // New background photo: show it behind the main image and blur it
                if (preBlurBitmap == null) {
                    // Because this is assigned only while preBlurBitmap is null, later photo
                    // changes do not overwrite it.
                    preBlurBitmap = originalBitmap;
                }
                Bitmap originalBitmapNew = null;
                // Any failure to read or compress the file leaves originalBitmapNew null, and the
                // background stays unchanged.
                try {
                    Compressor compressor = new Compressor(activity);
                    originalBitmapNew = compressor.compressToBitmap(new File(AppConstants.selectedImagePath));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != originalBitmapNew) {
                    // When blur mode shows its on button, the off button appears too and the blur
                    // seek bar is enabled for the new photo.
                    if (blurOnImage.getVisibility() == View.VISIBLE) {
                        blurOffImage.setVisibility(View.VISIBLE);
                        blurSeekbar.setEnabled(true);
                    }
                    originalBitmap = originalBitmapNew;
                    // workingBitmap follows the new background, replacing any flipped copy of the
                    // previous one.
                    workingBitmap = originalBitmap;
                    backImage.setImageBitmap(originalBitmapNew);
                    // Setting 20 also reaches onProgressChanged, which stores it in blurProgress
                    // when the value actually changes.
                    blurSeekbar.setProgress(20);
                    // The blur runs on the UI thread half a second after the plain photo appears.
                    // onTick is empty because the timer has a single 500 ms interval.
                    new CountDownTimer(500L, 500L) {
                        @Override
                        public void onTick(long millisUntilFinished) {}

                        @Override
                        public void onFinish() {
                            // Set again here so the radius is 20 even when the seek bar was
                            // already at 20 and no change event fired.
                            blurProgress = 20;
                            // The timer blurs with blurProgress, the radius the seek bar shows.
                            blurredBitmap = ImageUtils.stackBlur(originalBitmap, 1.0F, blurProgress);
                            backImage.setImageBitmap(blurredBitmap);
                        }
                    }.start();
                }
                break;

            // The pattern screen started from llDownloadMore has returned, so the newly downloaded
            // categories are shown.
            case 8:
                reloadBackgrounds();
                break;

            // The sticker download screen has returned. The pack list is rebuilt with the same
            // rule as in onCreate, and the first pack is reopened.
            case 9:
                AppConstants.stickerList.clear();
                ArrayList<StickerData> stickers = ImageUtils.getStickers();
                for (int i = 0; i < stickers.size(); i++) {
                    ArrayList<String> stickerPaths = new ArrayList<>();
                    try {
                        stickerPaths = ImageUtils.listStickerFiles(stickers.get(i).getStickerDirectoryName(), activity);
                        if(stickerPaths.size() > 0){
                            AppConstants.stickerList.add(stickers.get(i));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                stickerAdapter = new StickerAdapter(activity, AppConstants.stickerList);
                stickerRecycler.setAdapter(stickerAdapter);
                loadStickerPack(0);
                break;

            default:
                break;
        }
        // Reached for every RESULT_OK result, whichever case ran.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ============================================================
    // Utility: adjust visibility of all the action panel rows
    // ============================================================
    public void setPanelVisibility(int fit, int blur, int filter, int adjust, int sticker, int rotate, int bg, int remove) {
        // The eight arguments go to the fit, blur, filter, adjust, sticker, rotate, background and
        // frame rows, in that order; the last parameter drives frameLayout. The container itself
        // is always shown and animated in.
        topMenuLayout.startAnimation(slideUpAnimation);
        topMenuLayout.setVisibility(View.VISIBLE);
        fitLayout.setVisibility(fit);
        blurLayout.setVisibility(blur);
        filterLayout.setVisibility(filter);
        adjustLayout.setVisibility(adjust);
        stickerLayout.setVisibility(sticker);
        rotateLayout.setVisibility(rotate);
        bgLayout.setVisibility(bg);
        frameLayout.setVisibility(remove);
    }

    // ============================================================
    // SeekBar listeners
    // ============================================================

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each adjustment slider maps progress linearly as min + progress * (max - min) / 100. So
        // lightness 50 gives 0, contrast 50 gives 1.2, hue 25 gives 90 and saturation 50 gives 1.
        // fromUser is not checked, so setProgress calls from code run the same path.
        switch (seekBar.getId()) {
            case R.id.lightnessSeekbar:
                minAdjust = -0.5f;
                maxAdjust = 0.5f;
                adjustmentValues[0] = minAdjust + (progress * (maxAdjust - minAdjust) / 100);
                break;
            case R.id.contrastSeekbar:
                minAdjust = 0.4f;
                maxAdjust = 2.0f;
                adjustmentValues[1] = minAdjust + (progress * (maxAdjust - minAdjust) / 100);
                break;
            case R.id.warmthSeekbar:
                minAdjust = 0.0f;
                maxAdjust = 360.0f;
                adjustmentValues[2] = minAdjust + (progress * (maxAdjust - minAdjust) / 100);
                break;
            case R.id.saturationSeekbar:
                minAdjust = 0.00f;
                maxAdjust = 2f;
                adjustmentValues[3] = minAdjust + (progress * (maxAdjust - minAdjust) / 100);
                break;
            // Blur only records the radius here; the blur itself runs when the finger lifts, in
            // onStopTrackingTouch.
            case R.id.blurSeekbar:
                blurProgress = progress;
                return;
            // Above 10, each visible image view is scaled to progress/100, so 150 gives 1.5. The
            // label shows (progress - 100) / 2 with integer division, so 150 shows 25, 40 shows
            // -30 and 99 shows 0.
            case R.id.zoomSeekbar:
                if (progress > 10) {
                    float f_a = Float.parseFloat(String.valueOf(progress)) / 100;
                    if (originalImage.getVisibility() == View.VISIBLE) {
                        originalImage.setScaleY(f_a);
                        originalImage.setScaleX(f_a);
                    }
                    if (maskImage.getVisibility() == View.VISIBLE) {
                        maskImage.setScaleY(f_a);
                        maskImage.setScaleX(f_a);
                    }
                }
                int z_val = (progress - 100) / 2;
                zoomText.setText(z_val + "");
                // Zoom only scales the views, keeping the chosen filter and any flip.
                return;
        }

        // Apply color filter chain (brightness, contrast, hue, saturation) to both main and mask images
        List<GPUImageFilter> filters = new LinkedList<>();
        // The four filters run as one group in this order. They are built from all four stored
        // values, so moving one slider keeps the other three.
        filters.add(new GPUImageBrightnessFilter(adjustmentValues[0]));
        filters.add(new GPUImageContrastFilter(adjustmentValues[1]));
        filters.add(new GPUImageHueFilter(adjustmentValues[2]));
        filters.add(new GPUImageSaturationFilter(adjustmentValues[3]));
        gpuImage.setFilter(new GPUImageFilterGroup(filters));
        // Both views get the result rendered from sourceBitmap, whichever of them is visible.
        originalImage.setImageBitmap(this.gpuImage.getBitmapWithFilterApplied(sourceBitmap));
        maskImage.setImageBitmap(this.gpuImage.getBitmapWithFilterApplied(sourceBitmap));

        // The background follows the adjustments only while blur mode shows its off button. It
        // starts from the blurred picture when one exists.
        if (blurOffImage.getVisibility() == View.VISIBLE) {
            if (blurredBitmap != null) {
                backImage.setImageBitmap(this.gpuImage.getBitmapWithFilterApplied(blurredBitmap));
            } else {
                backImage.setImageBitmap(this.gpuImage.getBitmapWithFilterApplied(originalBitmap));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The blur runs once per release instead of on every progress step.
        if (seekBar.getId() == R.id.blurSeekbar) {
            int radius = blurProgress;
            Bitmap src = originalBitmap;
            // Radius 0 skips the task. The unblurred background is shown through the current
            // filter and stored as blurredBitmap, so later filter changes render from it.
            if (radius == 0) {
                backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(src));
                blurredBitmap = src;
            } else {
                // The task always blurs originalBitmap, never the last blurred result, so radii do
                // not add up across releases.
                new BlurImageTask(radius, src).execute();
            }
            // workingBitmap goes back to the unflipped originalBitmap.
            workingBitmap = src;
        }
    }

    // ============================================================
    // Filter selection
    // ============================================================

    @Override
    public void onFilterSelected(int position, boolean isSelected) {
        // Replaces the whole GPUImage filter, including any adjustment group from the sliders,
        // with the chosen effect.
        gpuImage.setFilter(ImageUtils.createEffect(activity, position));

        // Only one image view is rendered: originalImage when it is visible, otherwise maskImage
        // when that one is visible.
        if (originalImage.getVisibility() == View.VISIBLE) {
            originalImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
        } else if (maskImage.getVisibility() == View.VISIBLE) {
            maskImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(sourceBitmap));
        }

        // As in onProgressChanged, the background follows only in blur mode, starting from the
        // blurred picture when one exists.
        if (blurOffImage.getVisibility() == View.VISIBLE) {
            if (blurredBitmap != null) {
                backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(blurredBitmap));
            } else {
                backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(originalBitmap));
            }
        }
        filterAdapter.selectedTag = String.valueOf(position);
    }

    // ============================================================
    // Image change / flip / rotate
    // ============================================================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button of the background panel. It closes the first open row found, checking
            // color, then pattern thumbnails, then gradient, and slides the category list back in.
            case R.id.llback1:
                if (colorBackgroundLayout.getVisibility() == View.VISIBLE) {
                    subPatternLayout.setVisibility(View.GONE);
                    colorBackgroundLayout.startAnimation(slideDownAnimation);
                    colorBackgroundLayout.setVisibility(View.GONE);
                    backgroundLayout.startAnimation(slideUpAnimation);
                    backgroundLayout.setVisibility(View.VISIBLE);
                } else if (subPatternRecycler.getVisibility() == View.VISIBLE) {
                    subPatternLayout.setVisibility(View.GONE);
                    subPatternRecycler.startAnimation(slideDownAnimation);
                    subPatternRecycler.setVisibility(View.GONE);
                    backgroundLayout.startAnimation(slideUpAnimation);
                    backgroundLayout.setVisibility(View.VISIBLE);
                } else if (gradientBackgroundLayout.getVisibility() == View.VISIBLE) {
                    subPatternLayout.setVisibility(View.GONE);
                    gradientBackgroundLayout.startAnimation(slideDownAnimation);
                    gradientBackgroundLayout.setVisibility(View.GONE);
                    backgroundLayout.startAnimation(slideUpAnimation);
                    backgroundLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llDownloadMore:
                // Result code 8 makes onActivityResult reload the category list.
                startActivityForResult(new Intent(activity, ActivityPatternImageSelection.class), 8);
                break;
        }
    }

    /** Open image selection activity to change the background photo */
    public void ChangeBgPhoto(View view){
        // The image count is sent as the string "1". Request 259 is handled in onActivityResult,
        // which reads the chosen path from AppConstants.selectedImagePath.
        Intent intent = new Intent(activity, ImageSelectionActivity.class);
        intent.putExtra("noOfImage", "1");
        intent.putExtra("editorcall", "editorcall");
        startActivityForResult(intent, 259);
    }

    /** Flip image horizontally */
    public void BtnFlipHClick(View view){
        // Highlights the flip-horizontal button and resets the other four. Each rotate or flip
        // action also hides the zoom slider and its label.
        setActionColors(R.color.Button_Normal_Color, R.color.Button_Normal_Color,
                R.color.Button_Selected_Color, R.color.Button_Normal_Color, R.color.Button_Normal_Color);
        flipHorizontal();
        zoomText.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.GONE);
    }

    /** Flip image vertically */
    public void BtnFlipVClick(View view){
        // Same as the horizontal flip button, but highlights the flip-vertical button instead.
        setActionColors(R.color.Button_Normal_Color, R.color.Button_Normal_Color,
                R.color.Button_Normal_Color, R.color.Button_Selected_Color, R.color.Button_Normal_Color);
        flipVertical();
        zoomText.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.GONE);
    }

    /** Rotate image 10 degrees counter-clockwise */
    public void BtnRotateLClick(View view){
        // The current rotation is read from originalImage and cut to an int before the 10-degree
        // step, so 15.5 becomes 15 and then 5. Angles are not wrapped, so repeated clicks go past
        // 360 or below -360.
        setActionColors(R.color.Button_Selected_Color, R.color.Button_Normal_Color,
                R.color.Button_Normal_Color, R.color.Button_Normal_Color, R.color.Button_Normal_Color);
        rotateTo((int)originalImage.getRotation() - 10);
        zoomText.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.GONE);
    }

    /** Rotate image 10 degrees clockwise */
    public void BtnRotateRClick(View view){
        // The same step as the left button, but +10 degrees.
        setActionColors(R.color.Button_Normal_Color, R.color.Button_Selected_Color,
                R.color.Button_Normal_Color, R.color.Button_Normal_Color, R.color.Button_Normal_Color);
        rotateTo((int)originalImage.getRotation() + 10);
        zoomText.setVisibility(View.GONE);
        zoomSeekbar.setVisibility(View.GONE);
    }

    /** Flip the image horizontally (mirror effect) */
    public void flipHorizontal() {
        // Flips whatever originalImage shows now, including any filter, and gives maskImage a
        // separate flipped copy of that same bitmap. The drawable must be a BitmapDrawable, as
        // setImageBitmap leaves it, or the cast throws.
        Drawable drawable = originalImage.getDrawable();
        originalImage.setImageBitmap(flipDrawableHorizontal((BitmapDrawable) drawable.getCurrent()));
        maskImage.setImageBitmap(flipDrawableHorizontal((BitmapDrawable) drawable.getCurrent()));
        // workingBitmap is flipped on its own and must be non-null, which holds once LoadImageTask
        // has loaded a photo.
        workingBitmap = flipBitmapHorizontal(workingBitmap);
    }

    /** Flip the image vertically (mirror effect) */
    public void flipVertical() {
        // Same steps as flipHorizontal, mirroring across the other axis.
        Drawable drawable = originalImage.getDrawable();
        originalImage.setImageBitmap(flipDrawableVertical((BitmapDrawable) drawable.getCurrent()));
        maskImage.setImageBitmap(flipDrawableVertical((BitmapDrawable) drawable.getCurrent()));
        workingBitmap = flipBitmapVertical(workingBitmap);
    }

    /** Provide a horizontally flipped bitmap */
    public Bitmap flipBitmapHorizontal(Bitmap bitmap) {
        // preScale(-1, 1) mirrors along x. createBitmap with this matrix returns a bitmap of the
        // same size, and filtering is off because nothing is resized.
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /** Provide a horizontally flipped copy of the drawable's bitmap */
    public Bitmap flipDrawableHorizontal(BitmapDrawable drawable) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        // A drawable without a bitmap yields null, which clears the image view it is set on.
        Bitmap bitmap = drawable.getBitmap();
        return bitmap == null ? null : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /** Provide a vertically flipped bitmap */
    public Bitmap flipBitmapVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // preScale(1, -1) mirrors along y; the width and height stay the same.
        matrix.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /** Provide a vertically flipped copy of the drawable's bitmap */
    public Bitmap flipDrawableVertical(BitmapDrawable drawable) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        Bitmap bitmap = drawable.getBitmap();
        return bitmap == null ? null : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /** Show the interstitial ad if it has loaded */
    public void showAdThenContinue(){
        // Does nothing unless an ad has loaded. Otherwise a non-cancelable dialog shows for one
        // second before the ad; this method itself opens no screen.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            adDialog.setCancelable(false);
            adDialog.setCanceledOnTouchOutside(false);
            adDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppConstants.dismissDialog(adDialog);
                    interstitialAd.show();
                }
            }, 1000L);
        }
    }

    /**
     * Snapshots mainLayout, scales it to the chosen size and writes it, then hands off to the ad
     * or to ShareActivity. Any exception in these steps is printed, recorded with
     * FirebaseCrashlytics and reported in a toast.
     */
    public void saveImage() {
        // Set before the save is attempted; the outer catch clears it again, so onBackPressed asks
        // before leaving when the save throws.
        isSaved = true;
        try {
            // Stickers are locked during capture and unlocked again afterwards, by the outer catch
            // if an exception jumps there.
            if (!stickerView.isLocked()) {
                stickerView.setLocked(true);
            }

            // The size preference is stored in "MyAppPrfs" under "photosize", with 1024 as the
            // default.
            SharedPreferences prefs = getSharedPreferences("MyAppPrfs", MODE_PRIVATE);
            prefs.edit();

            // Determine target size based on saved preference
            int targetHeight = 1024;
            int savedSize = prefs.getInt("photosize", 1024);
            int targetWidth = 720;
            // Both targets end up equal: a stored 1024 gives 1024 x 1024, and any other value
            // gives 720 x 720.
            if (savedSize == 1024){
                targetWidth = 1024;
            } else {
                targetHeight = 720;
            }

            // Capture the main layout as a bitmap
            mainLayout.setDrawingCacheEnabled(true);
            // The drawing cache is the bitmap of mainLayout as it draws, with every child view
            // inside it.
            Bitmap cachedBitmap = mainLayout.getDrawingCache();
            float aspectRatio = (float) cachedBitmap.getWidth() / (float) cachedBitmap.getHeight();

            int finalWidth, finalHeight;
            // A snapshot at least as wide as the target keeps its size; a narrower one is enlarged
            // to the target. For example, a portrait 400 x 600 at 720 becomes 480 x 720, and a
            // square 600 x 600 at 1024 becomes 1024 x 1024.
            if (cachedBitmap.getWidth() >= targetWidth) {
                finalWidth = cachedBitmap.getWidth();
                finalHeight = cachedBitmap.getHeight();
            } else if (cachedBitmap.getWidth() < cachedBitmap.getHeight()) {
                finalWidth = Math.round(targetHeight * aspectRatio);
                finalHeight = targetHeight;
            } else {
                finalHeight = Math.round(targetWidth / aspectRatio);
                finalWidth = targetWidth;
            }

            Matrix scaleMatrix = new Matrix();
            // Per-axis scale factors; both are 1 when the snapshot keeps its size.
            scaleMatrix.postScale((float) finalWidth / cachedBitmap.getWidth(),
                    (float) finalHeight / cachedBitmap.getHeight());

            // Filtering is on so that enlarged pixels are smoothed.
            Bitmap resizedBitmap = Bitmap.createBitmap(cachedBitmap, 0, 0,
                    cachedBitmap.getWidth(), cachedBitmap.getHeight(), scaleMatrix, true);

            // The returned path is kept in outputPath and passed to the share screen.
            outputPath = ImageUtils.saveBitmap(activity, resizedBitmap,
                    getResources().getString(R.string.save_image_name_2));

            // Show interstitial ad or go directly to ShareActivity
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showAdThenContinue();
            } else {
                // A failure to open ShareActivity is printed and recorded but leaves isSaved true,
                // since the file was already written.
                try {
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, outputPath);
                    startActivity(intent);
                    Toast.makeText(activity, getResources().getString(R.string.img_save), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // On the success path the stickers are unlocked again so editing can continue.
            if (stickerView.isLocked()) {
                stickerView.setLocked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            // Nothing was saved: the work stays unsaved, editable, and the user is told.
            isSaved = false;
            stickerView.setLocked(false);
            Toast.makeText(activity, getResources().getString(R.string.img_not_saved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Highlights zoom and shows the zoom slider and its label, which the other rotate-panel
     * buttons hide.
     */
    public void zoomBtn(View view){
        setActionColors(R.color.Button_Normal_Color, R.color.Button_Normal_Color,
                R.color.Button_Normal_Color, R.color.Button_Normal_Color, R.color.Button_Selected_Color);
        zoomText.setVisibility(View.VISIBLE);
        zoomSeekbar.setVisibility(View.VISIBLE);
    }

    /** Set icon and label colors for each rotate panel button */
    public void setActionColors(int colorRotLeft, int colorRotRight, int colorFlipH,
                                int colorFlipV, int colorZoom) {
        // Each button's icon tint and label color come from the same color resource, resolved with
        // ContextCompat.
        rotateLeftImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), colorRotLeft));
        rotateLeftText.setTextColor(ContextCompat.getColor(getApplicationContext(), colorRotLeft));
        rotateRightImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), colorRotRight));
        rotateRightText.setTextColor(ContextCompat.getColor(getApplicationContext(), colorRotRight));
        flipHImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), colorFlipH));
        flipHText.setTextColor(ContextCompat.getColor(getApplicationContext(), colorFlipH));
        flipVImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), colorFlipV));
        flipVText.setTextColor(ContextCompat.getColor(getApplicationContext(), colorFlipV));
        zoomImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), colorZoom));
        zoomValueText.setTextColor(ContextCompat.getColor(getApplicationContext(), colorZoom));
    }

    @Override
    public void onBackPressed() {
        // The checks run in a fixed order: the open panel container first, then the text panel,
        // then the saved flag. Only the last case asks before leaving.
        if (topMenuLayout.getVisibility() == View.VISIBLE) {
            // Panel is open -> close it
            bottomTabs.getTabAt(0).setSelected(false);
            // Tabs 0 to 8 all lose their selection, so none looks active once the container
            // closes.
            bottomTabs.getTabAt(1).setSelected(false);
            bottomTabs.getTabAt(2).setSelected(false);
            bottomTabs.getTabAt(3).setSelected(false);
            bottomTabs.getTabAt(4).setSelected(false);
            bottomTabs.getTabAt(5).setSelected(false);
            bottomTabs.getTabAt(6).setSelected(false);
            bottomTabs.getTabAt(7).setSelected(false);
            bottomTabs.getTabAt(8).setSelected(false);
            topMenuLayout.startAnimation(slideDownAnimation);
            topMenuLayout.setVisibility(View.GONE);
        } else if (textFullLayout.getVisibility() == View.VISIBLE) {
            // Text panel is open -> close it
            bottomTabs.getTabAt(8).setSelected(false);
            // hideTextPanel also hides the keyboard when page 1 is showing.
            hideTextPanel();
        } else if (isSaved) {
            // Panel is closed and image is saved -> exit without warning
            finish();
        } else {
            // Panel is closed and image is not saved -> show exit dialog
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            String title = getResources().getString(R.string.alert_Title_text);
            builder.setTitle(title);
            String message = getResources().getString(R.string.alert_Supporting_text);
            builder.setMessage(message);
            // Yes finishes the activity and No only closes the dialog. Save runs saveImage, which
            // keeps the editor open and goes on to the ad or the share screen.
            builder.setPositiveButton(getResources().getString(R.string.dialog_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.dialog_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setNeutralButton(getResources().getString(R.string.dialog_save),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveImage();
                        }
                    });
            // The dialog cannot be cancelled, so one of the three buttons must be chosen.
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back key; other items are not handled
        // here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            // Page 1 is the text-input page. The keyboard is hidden on pause and shown again on
            // resume only when that page is showing.
            if (textPager.getCurrentItem() == 1) {
                TextEditorFragment.hideKeyboard(inputMethodManager, addTextEditText);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown only after super.onResume, once the activity is running again.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            if (textPager.getCurrentItem() == 1) {
                TextEditorFragment.showKeyboard(inputMethodManager, addTextEditText);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer editor may have replaced the static field since, so it is cleared only while it
        // still holds this activity's view.
        if (stickerView == findViewById(R.id.sticker_view)) {
            stickerView = null;
        }
    }

    public void applyTextOverlay() {

        // Turns the text panel's input into a text sticker. It edits currentTextItem when one is
        // selected, and otherwise creates a new TextSticker and selects it. Empty input changes no
        // sticker, but the panel still closes.
        bottomTabs.getTabAt(8).setSelected(false);
        String stickerText = addTextEditText.getText().toString();
        // viewBG is sized to the input's measured size so pattern backgrounds are drawn at the
        // text box's size. The input must already be measured, because a zero width or height
        // makes the bitmap calls below throw.
        View textOverlayView = findViewById(R.id.viewBG);
        int textWidth = addTextEditText.getMeasuredWidth();
        int textHeight = addTextEditText.getMeasuredHeight();
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) textOverlayView.getLayoutParams();
        rlp.height = textHeight;
        rlp.width = textWidth;
        textOverlayView.setLayoutParams(rlp);
        textOverlayView.requestLayout();

        if (!addTextEditText.getText().toString().equals("")) {
            //For existing text sticker
            if (currentTextItem != null) {
                // The edit path copies typeface and color, and further down alpha, from the input
                // field itself.
                currentTextItem.text = stickerText;
                Typeface font = addTextEditText.getTypeface();
                currentTextItem.textPaint.setTypeface(font);
                int color = addTextEditText.getCurrentTextColor();
                currentTextItem.setTextColor(color);

                // transparent_background is the drawable used when no text background is chosen.
                Drawable d = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.transparent_background);
                if (TextEditorFragment.hasBackground) {
                    // bgType 0 treats bgColor as a color; any other type treats it as a drawable
                    // resource id.
                    if (TextEditorFragment.bgType == 0) {
                        //For color
                        Resources res = activity.getResources();
                        Drawable bg1 = null;
                        bg1 = res.getDrawable(R.drawable.stroke_rect);
                        // A LightingColorFilter with bgColor as both the multiply and the add
                        // value tints the stroke_rect shape toward that color.
                        bg1.setColorFilter(new LightingColorFilter(TextEditorFragment.bgColor,
                                TextEditorFragment.bgColor));
                        int w = bg1.getIntrinsicWidth();
                        // A shape with no intrinsic size is drawn on a 1 x 1 bitmap, which is then
                        // stretched to the text box size.
                        int width = w > 0 ? w : 1;

                        int h = bg1.getIntrinsicHeight();
                        int height = h > 0 ? h : 1;

                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        bg1.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        bg1.draw(canvas);
                        float opacity = (float) TextEditorFragment.bgOpacity;
                        Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, textWidth,
                                textHeight, true);
                        d = new BitmapDrawable(getResources(), newbitmap);
                        // bgOpacity is a percentage, so 50 gives round(127.5) = 128 out of 255.
                        d.setAlpha(Math.round(opacity / 100 * 255));
                    } else {
                        //For pattern
                        Bitmap b = BitmapFactory.decodeResource(getResources(), TextEditorFragment.bgColor);
                        // The pattern is tiled in both directions across viewBG, and viewBG is
                        // then drawn into a bitmap the size of the text box.
                        BitmapDrawable bg = new BitmapDrawable(getResources(), b);
                        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        textOverlayView.setBackgroundDrawable(bg);
                        float opacity = (float) TextEditorFragment.bgOpacity;
                        Bitmap bmp = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        textOverlayView.layout(textOverlayView.getLeft(),
                                textOverlayView.getTop(),
                                textOverlayView.getRight(),
                                textOverlayView.getBottom());
                        textOverlayView.draw(canvas);
                        d = new BitmapDrawable(getResources(), bmp);
                        d.setAlpha(Math.round(opacity / 100 * 255));
                    }
                }
                // The color or pattern background built above, or the transparent drawable when
                // there is no background.
                currentTextItem.setDrawable(d);

                //shadow
                currentTextItem.setShadow(TextEditorFragment.shadowFlag, TextEditorFragment.shadowLevel,
                        TextEditorFragment.shadowMode, TextEditorFragment.footerFontColor);
                // Alpha is copied from the input field's paint, while the new-sticker path
                // computes it from textOpacity instead.
                int alpha = addTextEditText.getPaint().getAlpha();
                currentTextItem.textPaint.setAlpha(alpha);
                // Measured last, after the text, font, background and shadow are set.
                currentTextItem.resizeText();
            } else {
                // The new-sticker path builds the same two kinds of background, but applies
                // bgOpacity once after either branch.
                Drawable d = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.transparent_background);
                if (TextEditorFragment.hasBackground) {
                    if (TextEditorFragment.bgType == 0) {
                        Resources res = activity.getResources();
                        Drawable bg1 = null;
                        bg1 = res.getDrawable(R.drawable.stroke_rect);
                        bg1.setColorFilter(new LightingColorFilter(TextEditorFragment.bgColor,
                                TextEditorFragment.bgColor));
                        int w = bg1.getIntrinsicWidth();
                        int width = w > 0 ? w : 1;

                        int h = bg1.getIntrinsicHeight();
                        int height = h > 0 ? h : 1;

                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        bg1.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        bg1.draw(canvas);
                        Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, textWidth,
                                textHeight, true);
                        d = new BitmapDrawable(getResources(), newbitmap);
                    } else {
                        Bitmap b = BitmapFactory.decodeResource(getResources(), TextEditorFragment.bgColor);
                        BitmapDrawable bg = new BitmapDrawable(getResources(), b);
                        bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        textOverlayView.setBackgroundDrawable(bg);
                        Bitmap bmp = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        textOverlayView.layout(textOverlayView.getLeft(),
                                textOverlayView.getTop(),
                                textOverlayView.getRight(),
                                textOverlayView.getBottom());
                        textOverlayView.draw(canvas);
                        d = new BitmapDrawable(getResources(), bmp);
                    }
                    float opacity = (float) TextEditorFragment.bgOpacity;
                    d.setAlpha(Math.round(opacity / 100 * 255));
                }
                // Created with the application context and added before styling. currentTextItem
                // then points at it, so the next apply edits this sticker.
                stickerItem = new TextSticker(getApplicationContext());
                stickerItem.setDrawable(d);
                stickerItem.text = stickerText;
                stickerView.addSticker(stickerItem);
                currentTextItem = stickerItem;

                // A null fontTypeface leaves the sticker's own default typeface.
                Typeface font = TextEditorFragment.fontTypeface;
                if (font != null) {
                    currentTextItem.textPaint.setTypeface(font);
                }

                //shadow
                currentTextItem.setShadow(TextEditorFragment.shadowFlag, TextEditorFragment.shadowLevel,
                        TextEditorFragment.shadowMode, TextEditorFragment.footerFontColor);

                // For style 0, the text color is taken from textColor.
                if (TextEditorFragment.shadowStyle == 0) {
                    currentTextItem.setTextColor(TextEditorFragment.textColor);
                }
                // textOpacity is a percentage, so 60 gives round(153.0) = 153 out of 255.
                int alpha = Math.round((float) TextEditorFragment.textOpacity / 100 * 255);
                currentTextItem.textPaint.setAlpha(alpha);
                // Measured last, with the font and shadow in place, as the edit path does.
                stickerItem.resizeText();
            }
            // Redraws the sticker view with the new or changed sticker.
            stickerView.invalidate();
            StickerView.textEditing = true;
            // viewBG goes back to wrap_content after being sized to the text box for drawing.
            textOverlayView.setLayoutParams(
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
            textOverlayView.requestLayout();
        }

        // Closing hides the keyboard and returns the pager to page 2 without animation.
        if (textFullLayout.getVisibility() == View.VISIBLE) {
            textFullLayout.setVisibility(View.GONE);
            TextEditorFragment.hideKeyboard(inputMethodManager, addTextEditText);
            textPager.setCurrentItem(2);
        }
    }

    public void hideTextPanel(){
        // hide text panel
        if (textPager.getCurrentItem() == 1) {
            // The keyboard is hidden first only when page 1 is showing. The panel then closes, and
            // its pager returns to page 2 with animation.
            TextEditorFragment.hideKeyboard(inputMethodManager, addTextEditText);
        }
        textFullLayout.setVisibility(View.GONE);
        textPager.setCurrentItem(2, true);
    }

    // ============================================================
    // Adapter: mask frames
    // ============================================================
    public class MaskAdapter extends RecyclerView.Adapter {
        /**
         * Thumbnail list of frame masks. The highlighted row comes from the activity's
         * selectedMaskIndex, read at each bind.
         */
        public final EditorActivity1 editor = EditorActivity1.this;
        public ArrayList<Mask> masks;
        public Context context;

        public MaskAdapter(Context context, ArrayList<Mask> masks) {
            this.masks = masks;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ImageView image;
            int color;
            // An empty selectedMaskIndex tints every thumbnail as selected. Otherwise it must
            // parse as an int, and only the matching position is tinted.
            if (selectedMaskIndex.equals("") || position == Integer.parseInt(selectedMaskIndex)) {
                image = viewHolder.imageView;
                color = ContextCompat.getColor(getApplicationContext(), R.color.Button_Selected_Color);
            } else {
                image = viewHolder.imageView;
                color = ContextCompat.getColor(getApplicationContext(), R.color.Button_Normal_Color);
            }
            image.setColorFilter(color);
            // Holders are not recycled, so each row keeps the holder made for it, and its tint is
            // set again on every bind.
            viewHolder.setIsRecyclable(false);
            viewHolder.imageView.setImageResource(masks.get(position).getThumb());
            // MaskItemClickListener receives this adapter and the position of the tapped row.
            viewHolder.border.setOnClickListener(new MaskItemClickListener(this, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_mask_frame, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return masks.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public LinearLayout border;

            public ViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imageView);
                border = view.findViewById(R.id.border);
            }
        }
    }

    // ============================================================
    // Adapter: sticker packs
    // ============================================================
    public class StickerAdapter extends RecyclerView.Adapter {
        public final EditorActivity1 editor = EditorActivity1.this;
        /**
         * Position of the highlighted pack, kept as a string and parsed on each bind. "0" marks
         * the first pack, which onCreate opens.
         */
        public String selectedPosition = "0";
        public ArrayList<StickerData> stickers;
        public Context context;

        public StickerAdapter(Context context, ArrayList<StickerData> stickers) {
            this.stickers = stickers;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Glide loads the pack icon from its resource id and shows icon_placeholder until it
            // is ready.
            Glide.with(EditorActivity1.this)
                    .load(Integer.valueOf(stickers.get(position).getStickerIcon()))
                    .placeholder(R.drawable.icon_placeholder).into(viewHolder.imageView);
            RelativeLayout border;
            int visibility;
            if (position == Integer.parseInt(selectedPosition)) {
                border = viewHolder.border;
                visibility = View.VISIBLE;
            } else {
                border = viewHolder.border;
                visibility = View.INVISIBLE;
            }
            // Only the selected pack's border is visible. The others are INVISIBLE, so they keep
            // their space.
            border.setVisibility(visibility);
            // OptionClickListener receives this adapter and the row position.
            viewHolder.imageView.setOnClickListener(new OptionClickListener(this, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_sticker, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public RelativeLayout border;

            public ViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.sticker_img);
                border = view.findViewById(R.id.border);
            }
        }
    }

    // ============================================================
    // AsyncTask: Handle blur
    // ============================================================
    public class BlurImageTask extends AsyncTask<String, Void, Void> {
        /**
         * These fields hide the activity's blurredBitmap and sourceBitmap inside the task.
         * sourceBitmap here is the background bitmap passed in, not the main photo.
         */
        public Bitmap blurredBitmap;
        public int radius;
        public Bitmap sourceBitmap;

        public BlurImageTask(int radius, Bitmap bitmap) {
            this.radius = radius;
            this.sourceBitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user cannot dismiss the dialog; onPostExecute closes it.
            blurDialog.setCancelable(false);
            blurDialog.setCanceledOnTouchOutside(false);
            blurDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs off the UI thread, with scale 1.0 and the given radius.
            blurredBitmap = ImageUtils.stackBlur(sourceBitmap, 1.0F, radius);
            // The activity's field is written from the worker thread as well, so later filter and
            // adjustment renders of backImage use the blurred picture.
            EditorActivity1.this.blurredBitmap = blurredBitmap;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Rendered through whatever filter gpuImage holds now, so the background matches the
            // current filter.
            backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(blurredBitmap));
            backImage.invalidate();
            AppConstants.dismissDialog(blurDialog);
        }
    }

    // ============================================================
    // Initial AsyncTask: Load the main image and set up the editor canvas
    // ============================================================
    public class LoadImageTask extends AsyncTask<Void, Boolean, Void> {
        public final EditorActivity1 editor = EditorActivity1.this;
        @Override
        protected void onPreExecute() {
            // Non-cancelable wait dialog. On success this task leaves it open; on failure
            // onPostExecute closes it.
            super.onPreExecute();
            waitDialog.show();
            waitDialog.setCancelable(false);
            waitDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Compressor decodes and shrinks the file into a bitmap off the UI thread.
                Compressor compressor = new Compressor(activity);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // If loading throws (a photo that cannot be decoded), nothing is cropped and
                // onPostExecute closes the editor.
                originalBitmap = compressor.compressToBitmap(new File(imagePath));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Keep the loaded photo for the main view and a square crop for the background
            sourceBitmap = originalBitmap;
            // sourceBitmap keeps the whole photo for the main view, while originalBitmap and
            // workingBitmap get the square crop.
            originalBitmap = ImageUtils.cropToSquare(sourceBitmap);
            workingBitmap = originalBitmap;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // sourceBitmap is still null only when loading threw, since it starts out null.
            if (sourceBitmap == null) {
                // The photo could not be read: say so and close the editor.
                AppConstants.dismissDialog(waitDialog);
                Toast.makeText(activity, getResources().getString(R.string.photo_error), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // A newly loaded image always starts at 1:1, and the same string is stored in
            // aspectRatio so request 4 can apply it again.
            aspectRatio = "1:1";
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(parentConstraint);
            constraintSet.setDimensionRatio(mainFrameLayout.getId(), "1:1");
            constraintSet.applyTo(parentConstraint);
            // LayoutSyncRunnable and DelayedImageTimer both receive this task and run after a
            // two-second delay.
            new Handler().postDelayed(new LayoutSyncRunnable(this), 2000L);
            // The background view gets the square crop and the main view gets the whole photo.
            backImage.setImageBitmap(originalBitmap);
            originalImage.setImageBitmap(sourceBitmap);
            new DelayedImageTimer(this, 2000L, 2000L).start();
        }
    }

    // ============================================================
    // AsyncTask: Load background patterns for a selected pattern category
    // ============================================================
    public class LoadBackgroundTask extends AsyncTask<Void, Void, Void> {
        // The category is read on the UI thread when the task is made, and the loaded lists are
        // handed to the editor in onPostExecute, so no shared list is touched off the UI thread.
        final String title = backgrounds.get(selectedBackgroundIndex).getTitle();
        /**
         * Both start as the very lists that onPreExecute clears, so if loading throws, the cleared
         * lists are handed back. If only listPatternImages throws, the thumbnails are new while
         * the images list stays empty.
         */
        ArrayList<String> thumbs = patternThumbs, images = patternImages;

        @Override
        protected void onPreExecute() {
            // The old lists are emptied on the UI thread before loading starts.
            patternThumbs.clear();
            patternImages.clear();
            subPatternNames.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Uses the category chosen when the task was made. If loading fails, the
                // lists stay empty and the adapter shows no items.
                thumbs = ImageUtils.listPatternThumbs(title, activity);
                // Both calls use the same title, so thumbnails and full images come from one
                // category.
                images = ImageUtils.listPatternImages(title, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Results are installed on the UI thread, and a new adapter is attached over the
            // thumbnails.
            patternThumbs = thumbs;
            patternImages = images;
            subPatternAdapter = new SubPatternAdapter(activity, patternThumbs);
            subPatternRecycler.setAdapter(subPatternAdapter);
            super.onPostExecute(result);
        }
    }
}
