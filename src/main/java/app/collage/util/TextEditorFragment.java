/*
 * Serves several pages of a text-styling pager from one Fragment class, choosing a layout from the
 * "FragmentPagerItem:Position" argument in onCreateView. onViewCreated then wires the controls of
 * that page: page 2 gets a font list, page 3 a background toggle, two opacity seekbars and text
 * and background colour galleries, and page 4 a shadow slider with ten presets and a shadow colour
 * gallery. The chosen style lives in public static fields, so it is shared across instances and
 * read by other code. Static helpers lock or unlock the activity's text field together with the
 * soft keyboard, and reset it to a default style.
 */
package app.collage.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import app.collage.ui.RecyclerItemClickListener;
import app.collage.ui.adapter.FontAdapter;
import app.collage.ui.adapter.TextColorAdapter;
import app.image.util.ImageUtils;

import albevo.photo.collage.editor.grid.maker.Models.TextShadow;
import albevo.photo.collage.editor.grid.maker.R;

public class TextEditorFragment extends Fragment {
    /**
     * Replaced each time the font page's view is created.
     */
    public static FontAdapter exampleAdapter;
    public static Typeface fontTypeface;
    /**
     * Percent values from 0 to 100; applyTextStyle turns bgOpacity into an alpha value from 0 to
     * 255.
     */
    public static int textOpacity = 100;
    public static int bgOpacity = 100;
    public static boolean hasBackground = false;
    public static int bgColor;
    /**
     * applyTextStyle applies bgColor only when this is 0.
     */
    public static int bgType = 1;
    public static int colorSpace;
    /** 0 once a text colour is picked: new text stickers then take textColor. */
    public static int shadowStyle = 1;
    public static ToggleButton mToggleButton;
    public static int textColor = 2;
    public static int shadower = 2;
    public static int tshadower = 2;
    /** The text shadow: radius, x and y offset, colour. */
    public static int shadowFlag, shadowLevel, shadowMode;
    public static int footerFontColor = Color.BLACK;
    public EditText addTextEditText;
    public FontLoader fontModel;
    public LinearLayoutManager fontlayoutManger;
    public RecyclerView fontrecyclerView;
    public List<String> fonts;
    public DiscreteSlider mDiscreteSlider;
    /**
     * Kept as the empty layout for positions that the switch in onCreateView does not list.
     */
    public int mLayoutResId = R.layout.fragment_empty;
    public RelativeLayout tickMarkLayout;
    public int position;
    public ArrayList<TextShadow> shadow = new ArrayList<>();
    public int defaultShadow = 4;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // The text field is looked up in the activity's views, not in this page's, and is kept
        // only if it is an EditText.
        View focusElement = getActivity().findViewById(R.id.addTxtEditText);
        if (focusElement instanceof EditText)
            this.addTextEditText = (EditText) focusElement;
        if (this.position == 2) {
            // The default font is read from the asset path held in a string resource.
            fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.font_path));
            this.fontrecyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewFont);

            fontlayoutManger = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            fontrecyclerView.setLayoutManager(fontlayoutManger);
            this.fontModel = new FontLoader(getActivity().getResources());
            this.fonts = this.fontModel.fontNames;
            exampleAdapter = new FontAdapter(getActivity(), this.fonts, this.fontModel);

            this.fontrecyclerView.setAdapter(exampleAdapter);
            // Font selection is handled through an item-touch listener on the list, not through
            // the adapter.
            this.fontrecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new FontSelectListener(this)));
        }
        if (this.position == 3) {
            mToggleButton = (ToggleButton) v.findViewById(R.id.toggleButton);
            // The background toggle starts off each time this page's view is built.
            mToggleButton.setToggleOff();
            mToggleButton.setOnToggleChanged(new BackgroundToggleListener(this));

            TextView txtshow = (TextView) v.findViewById(R.id.txtOpacity);
            SeekBar seekBar = (SeekBar) v.findViewById(R.id.textOpacitySeekbar);
            seekBar.setOnSeekBarChangeListener(new TextAlphaSeekListener(this, txtshow));
            // The same two locals are reused for the background-opacity label and seekbar.
            txtshow = (TextView) v.findViewById(R.id.bgOpacity);
            seekBar = (SeekBar) v.findViewById(R.id.textOpacityBGSeekbar);
            seekBar.setOnSeekBarChangeListener(new BackgroundAlphaSeekListener(this, txtshow));

            Activity activity = getActivity();

            TextColorAdapter mTxtColorAdapter = new TextColorAdapter(activity, ImageUtils.getMaterialPalette(), 1);
            Gallery txtColorGalleryView = (Gallery) v.findViewById(R.id.recyclerViewTxtColor);
            txtColorGalleryView.setAdapter(mTxtColorAdapter);
            txtColorGalleryView.setSelection(0);
            txtColorGalleryView.setSpacing(1);
            txtColorGalleryView.setOnItemSelectedListener(new TextColorSelectListener(this, mTxtColorAdapter));


            Activity activityBG = getActivity();

            TextColorAdapter mTxtColorAdapterBG = new TextColorAdapter(activityBG, ImageUtils.getMaterialPalette(), 1);
            Gallery txtBGColorGalleryView = (Gallery) v.findViewById(R.id.recyclerViewTxtBGColor);
            txtBGColorGalleryView.setAdapter(mTxtColorAdapterBG);
            // The three galleries start at different items: the text colour at 0, the background
            // at 2 and the shadow at 1.
            txtBGColorGalleryView.setSelection(2);
            txtBGColorGalleryView.setSpacing(1);
            txtBGColorGalleryView.setOnItemSelectedListener(new BackgroundColorSelectListener(this, mTxtColorAdapterBG));
        }
        if (this.position == 4) {
            final DiscreteSlider discreteSlider = (DiscreteSlider) v.findViewById(R.id.discreteSlider);

            this.mDiscreteSlider = discreteSlider;


            this.tickMarkLayout = (RelativeLayout) v.findViewById(R.id.tickMarkLabelsRelativeLayout);


            // The pager may create this page's view again on the same fragment: the presets start over.
            this.shadow.clear();
            // Ten presets, one per list index: the first stands apart, and the other nine share 8
            // as their first argument while stepping the other two through every pair of -6, 0 and
            // 6.
            this.shadow.add(new TextShadow(0, -20, -20));
            this.shadow.add(new TextShadow(8, 0, 0));
            this.shadow.add(new TextShadow(8, 0, -6));
            this.shadow.add(new TextShadow(8, 6, -6));
            this.shadow.add(new TextShadow(8, 6, 0));
            this.shadow.add(new TextShadow(8, 6, 6));
            this.shadow.add(new TextShadow(8, 0, 6));
            this.shadow.add(new TextShadow(8, -6, 6));
            this.shadow.add(new TextShadow(8, -6, 0));
            this.shadow.add(new TextShadow(8, -6, -6));
            this.mDiscreteSlider.setOnDiscreteSliderChangeListener(new TickSliderListener(this));

            // Global layout callbacks fire after the view tree has been measured and laid out,
            // when the tick-label sizes are known.
            this.tickMarkLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ShadowLayoutListener(this));

            Activity activity = getActivity();

            TextColorAdapter mTxtColorAdapter = new TextColorAdapter(activity, ImageUtils.getMaterialPalette(), 1);
            Gallery txtColorGalleryView = (Gallery) v.findViewById(R.id.recyclerViewTxtShadow);
            txtColorGalleryView.setAdapter(mTxtColorAdapter);
            txtColorGalleryView.setSelection(1);
            txtColorGalleryView.setSpacing(1);
            txtColorGalleryView.setOnItemSelectedListener(new ShadowColorSelectListener(this, mTxtColorAdapter));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        boolean hasPosition = true;
        // With no arguments or no position key, position is 0 and the empty layout is used.
        if (arguments == null || !arguments.containsKey("FragmentPagerItem:Position"))
            hasPosition = false;
        this.position = hasPosition ? arguments.getInt("FragmentPagerItem:Position") : 0;
        // Positions 0, 1 and 5 get the empty layout, and any other value keeps the default from
        // the field.
        switch (this.position) {
            case 0:
            case 1:
                this.mLayoutResId = R.layout.fragment_empty;
                break;
            case 2:
                this.mLayoutResId = R.layout.fragment_text1;
                break;
            case 3:
                this.mLayoutResId = R.layout.fragment_text2;
                break;
            case 4:
                this.mLayoutResId = R.layout.fragment_text3;
                break;
            case 5:
                this.mLayoutResId = R.layout.fragment_empty;
                break;
        }
        return inflater.inflate(this.mLayoutResId, container, false);
    }

    public static void hideKeyboard(InputMethodManager imm, EditText addTxtEditText) {
        // The field is made non-focusable, disabled and non-clickable so that a tap cannot reopen
        // the keyboard; the keyboard is then hidden with its window token.
        addTxtEditText.setFocusable(false);
        addTxtEditText.setEnabled(false);
        addTxtEditText.setFocusableInTouchMode(false);
        addTxtEditText.setClickable(false);

        imm.hideSoftInputFromWindow(addTxtEditText.getWindowToken(), 0);
        addTxtEditText.clearFocus();
    }

    public static void applyTextStyle(EditText input, Activity context) {
        // Every call resets the background choice to off and turns the toggle off if the page
        // built it.
        hasBackground = false;

        if (mToggleButton != null)
            mToggleButton.setToggleOff();

        input.setHintTextColor(Color.WHITE);
        // The default shadow has radius 8, offsets 6 and 6, and black colour.
        float shadowRadius = 8f;
        float shadowDx = 6f;
        float shadowDy = 6f;
        int shadowColor = Color.BLACK;
        input.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // Moves the cursor to the end of the current text.
        input.setSelection(input.length());
        input.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Sail-Regular.otf"));

        // hasBackground was just reset to false, so the field becomes transparent here.
        if (!hasBackground)
            input.setBackgroundColor(Color.TRANSPARENT);
        else {
            if (bgType != 0)
                return;

            input.setBackgroundColor(bgColor);
            input.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bgColor);
            BitmapDrawable br = new BitmapDrawable(context.getResources(), bitmap);
            br.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            input.setBackground(br);

        }

        // The alpha is round(bgOpacity / 100 * 255): 100 gives 255 and 50 gives round(127.5) =
        // 128.
        input.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
    }

    public static void showKeyboard(InputMethodManager imm, EditText addTxtEditText) {
        // The field has to be focusable and enabled again before it can take focus, because
        // hideKeyboard disabled it.
        addTxtEditText.setFocusable(true);
        addTxtEditText.setEnabled(true);
        addTxtEditText.setFocusableInTouchMode(true);
        addTxtEditText.setClickable(true);

        // SHOW_FORCED with toggleSoftInputFromWindow flips the keyboard's state, so it opens only
        // if it was closed.
        imm.toggleSoftInputFromWindow(addTxtEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        addTxtEditText.requestFocus();
    }
}
