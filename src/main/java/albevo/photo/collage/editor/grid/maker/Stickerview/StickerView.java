/*
 * Keeps an ordered list of stickers drawn over the wrapped picture, with at most one selected
 * sticker in currentSticker, and turns touches into selection, moves, handle actions and listener
 * calls. onInterceptTouchEvent claims a gesture at its down only when the touch is on a handle or
 * a sticker, so onTouchEvent then gets the rest of that gesture; a down anywhere else clears the
 * selection and passes on to the picture. On down the selected sticker's matrix and centre are
 * saved in downMatrix and downCenter, and every move rebuilds the matrix from that copy. The mode
 * chosen at down decides what up does. dispatchDraw paints the children, then the stickers in list
 * order, then the selected sticker's border and handles unless locked.
 */
package albevo.photo.collage.editor.grid.maker.Stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import albevo.photo.collage.editor.grid.maker.R;
import app.collage.sticker.Sticker;

/**
 * The sticker layer over the picture it wraps. A touch on a sticker selects it (border and
 * handles), a drag moves it; its handles delete it (top left), flip it (top right) and scale and
 * rotate it (bottom right). While locked, as during a capture, it takes no touches and draws no
 * border or handles.
 */
public class StickerView extends FrameLayout {

    /**
     * Every screen's listener implements this one set; the view calls each method as named.
     */
    public interface StickerListener {
        /**
         * Called by addSticker after the sticker is in the list and already selected.
         */
        default void onStickerAdded(Sticker sticker) {
        }

        /** A tap on a sticker, without a drag. */
        default void onStickerSelected(Sticker sticker) {
        }

        /** The selected sticker lost the selection: a touch elsewhere or another sticker. */
        default void onStickerDeselected(Sticker sticker) {
        }

        /**
         * Called on a down on a sticker's body, not on its handles, once that sticker is selected.
         */
        default void onStickerTouchDown(Sticker sticker) {
        }

        /**
         * Called on every up that ends a body drag, before onStickerDragFinished,
         * onStickerDoubleTapped or onStickerSelected.
         */
        default void onStickerTouchUp(Sticker sticker) {
        }

        /** After a move, or a scale and rotate with the handle. */
        default void onStickerDragFinished(Sticker sticker) {
        }

        /** The sticker is already removed from the view when this is called. */
        default void onStickerDeleted(Sticker sticker) {
        }

        /**
         * Called after the flipped field has been toggled and a redraw requested.
         */
        default void onStickerFlipped(Sticker sticker) {
        }

        /**
         * A second tap on the same sticker within the system double-tap timeout; for that tap it
         * takes the place of onStickerSelected.
         */
        default void onStickerDoubleTapped(Sticker sticker) {
        }
    }

    /** Set by the screens while a text sticker is being edited; read by their text tabs. */
    public static boolean textEditing;

    /**
     * Gesture modes: findHandle picks DELETE, FLIP or SCALE at down, a touch on a sticker body
     * gives DRAG, and NONE means no gesture is in progress.
     */
    public static final int NONE = 0, DRAG = 1, SCALE = 2, DELETE = 3, FLIP = 4;

    /**
     * List order is both draw order and hit order: the last sticker is drawn on top, and
     * findSticker searches from the end so the topmost sticker wins.
     */
    public final List<Sticker> stickers = new ArrayList<>();
    /**
     * The sticker that gets the border, the handles and the drag; null when nothing is selected.
     */
    public Sticker currentSticker;
    /**
     * An empty implementation by default, so the view can call its methods before any screen sets
     * a listener.
     */
    public StickerListener listener = new StickerListener() {
    };
    /**
     * While true, both touch methods return false and dispatchDraw skips the border and handles.
     */
    public boolean locked;
    public boolean constrained;

    public final Drawable deleteIcon, flipIcon, scaleIcon;
    /**
     * Drawn half-size of each handle icon in pixels; findHandle accepts touches up to 1.5 times
     * this distance from a corner.
     */
    public final float iconRadius;
    /**
     * How far a finger must travel from the down point before the gesture counts as moved.
     */
    public final int touchSlop;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Gesture state, written at down and read by the following moves and the up.
     */
    public int mode = NONE;
    public boolean moved;
    public float downX, downY;
    /**
     * The selected sticker's matrix at down; each move starts again from this copy, so the result
     * is the down transform plus the total offset, not a sum of per-move steps.
     */
    public final Matrix downMatrix = new Matrix();
    /**
     * The sticker's centre at down: the pivot for SCALE and the reference for the constrained drag
     * clamp.
     */
    public float[] downCenter;
    /**
     * The last sticker tapped without a drag and the event time of that up, used to detect a
     * double tap.
     */
    public Sticker lastTapped;
    public long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.sticker_delete);
        flipIcon = ContextCompat.getDrawable(context, R.drawable.sticker_flip);
        scaleIcon = ContextCompat.getDrawable(context, R.drawable.sticker_scale);
        // 14 dp in pixels; at a density of 3 this is 42 px, so a handle is hit within 63 px of its
        // corner.
        iconRadius = 14 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.GRAY);
    }

    public void setOnStickerOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * The redraw makes the border and handles disappear or return at once.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Constrained stickers keep their centre inside the view when dragged. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Adds the sticker in the middle, shrunk to half the view if larger, and selects it. */
    public void addSticker(Sticker sticker) {
        // Before layout the size is 0, so the sticker is added with the matrix it already has.
        if (getWidth() > 0 && getHeight() > 0) {
            // Fits the sticker's longer side into half the view's shorter side and never enlarges
            // it. For a 1080x1920 view and an 800x600 sticker: 1080 / 2 / 800 = 0.675.
            float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f
                    / Math.max(sticker.getWidth(), sticker.getHeight()));
            // setScale replaces the whole matrix and scales about the sticker's own centre; the
            // translate then moves that centre to the view's centre. With the numbers above:
            // (1080-800)/2 = 140 and (1920-600)/2 = 660, so the centre goes from (400, 300) to
            // (540, 960).
            sticker.matrix.setScale(scale, scale, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
            sticker.matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f,
                    (getHeight() - sticker.getHeight()) / 2f);
        }
        stickers.add(sticker);
        // Selected before the callback, so the listener already sees this sticker as current; the
        // previously selected one gets onStickerDeselected.
        select(sticker);
        listener.onStickerAdded(sticker);
        invalidate();
    }

    /**
     * Fires no listener call itself; the delete handle calls onStickerDeleted after this returns.
     */
    public void removeSticker(Sticker sticker) {
        stickers.remove(sticker);
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        invalidate();
    }

    /** Puts the given sticker in the place of the selected one, keeping the place. */
    public void updateSticker(Sticker sticker) {
        // index is -1 when nothing is selected or the selected sticker is no longer in the list;
        // then nothing is swapped and the view only redraws.
        int index = stickers.indexOf(currentSticker);
        if (index >= 0 && sticker != currentSticker) {
            // Only the matrix carries over (position, scale, rotation); the new sticker keeps its
            // own flipped value.
            sticker.matrix.set(currentSticker.matrix);
            stickers.set(index, sticker);
            currentSticker = sticker;
        }
        invalidate();
    }

    /**
     * A null argument clears the selection. onStickerSelected is not sent from here; it comes from
     * a tap's up in onTouchEvent.
     */
    public void select(Sticker sticker) {
        Sticker previous = currentSticker;
        currentSticker = sticker;
        if (previous != null && previous != sticker) {
            listener.onStickerDeselected(previous);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children first, so every sticker lies over the picture.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            // Four corners as eight values (x, y pairs); corner 0 gets delete, corner 1 flip and
            // corner 2 scale, the same order findHandle uses.
            float[] c = currentSticker.getCorners();
            // The modulo closes the outline: at i = 6 the edge runs from the last corner back to
            // indices 0 and 1.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            drawIcon(canvas, deleteIcon, c[0], c[1]);
            drawIcon(canvas, flipIcon, c[2], c[3]);
            drawIcon(canvas, scaleIcon, c[4], c[5]);
        }
    }

    /**
     * Sets a square of side 2 * iconRadius centred on the point, rounded to whole pixels.
     */
    public void drawIcon(Canvas canvas, Drawable icon, float x, float y) {
        icon.setBounds(Math.round(x - iconRadius), Math.round(y - iconRadius),
                Math.round(x + iconRadius), Math.round(y + iconRadius));
        icon.draw(canvas);
    }

    /** The handle of the selected sticker under the point: DELETE, FLIP, SCALE, or NONE. */
    public int findHandle(float x, float y) {
        if (currentSticker == null) {
            return NONE;
        }
        float[] c = currentSticker.getCorners();
        // handles[i] belongs to corner pair i, matching the icons that dispatchDraw places.
        int[] handles = {DELETE, FLIP, SCALE};
        for (int i = 0; i < 3; i++) {
            // The first match wins, so where handles overlap on a very small sticker, delete comes
            // before flip and flip before scale.
            if (Math.hypot(x - c[2 * i], y - c[2 * i + 1]) <= iconRadius * 1.5f) {
                return handles[i];
            }
        }
        return NONE;
    }

    public Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down decides; when this returns true, onTouchEvent receives that down and the
        // rest of the gesture.
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Handles can stick out past the sticker's edge, so both tests are needed before the touch
        // is let through.
        if (findHandle(event.getX(), event.getY()) == NONE
                && findSticker(event.getX(), event.getY()) == null) {
            // A touch on the picture itself ends the selection and goes on to the picture.
            select(null);
            invalidate();
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked also ends the gesture for this view at its down.
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // Handles are tested first, so a handle over another sticker wins. A mode other
                // than NONE implies currentSticker is non-null, because findHandle returns NONE
                // without a selection.
                mode = findHandle(x, y);
                if (mode == NONE) {
                    Sticker touched = findSticker(x, y);
                    select(touched);
                    invalidate();
                    if (touched == null) {
                        // Returning false at down means no more events of this gesture reach this
                        // view.
                        return false;
                    }
                    mode = DRAG;
                    listener.onStickerTouchDown(touched);
                }
                // currentSticker is non-null here: either a handle of it was hit, or touched was
                // just selected.
                downMatrix.set(currentSticker.matrix);
                downCenter = currentSticker.getCenter();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the slop are ignored so a shaky tap does nothing; once moved is
                // set, it stays set even if the finger returns near the down point.
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                if (mode == DRAG) {
                    float dx = x - downX, dy = y - downY;
                    if (constrained) {
                        // Keeps the centre inside [0, width] and [0, height]. With a centre x of
                        // 100 and dx of -150, dx is clamped to -100 and the centre stops at 0.
                        dx = Math.max(-downCenter[0], Math.min(getWidth() - downCenter[0], dx));
                        dy = Math.max(-downCenter[1], Math.min(getHeight() - downCenter[1], dy));
                    }
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(dx, dy);
                } else if (mode == SCALE) {
                    // The scale is the ratio of the finger's distance from the centre now to that
                    // at down, and the angle is the change in the finger's direction. Down 100 px
                    // right of the centre, now 200 px below it: scale 2, rotation 90 degrees.
                    float cx = downCenter[0], cy = downCenter[1];
                    double start = Math.hypot(downX - cx, downY - cy);
                    // Math.max(1, start) keeps the division finite when the down was on the centre
                    // itself.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.max(1, start));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx)
                            - Math.atan2(downY - cy, downX - cx));
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postScale(scale, scale, cx, cy);
                    currentSticker.matrix.postRotate(degrees, cx, cy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The mode is saved and reset before any callback runs, so a callback sees no
                // gesture in progress.
                Sticker sticker = currentSticker;
                int upMode = mode;
                mode = NONE;
                // Delete and flip act only if the up still lands on the same handle, so sliding
                // off a handle cancels it. DELETE and FLIP moves change nothing but the moved
                // flag.
                if (upMode == DELETE && findHandle(x, y) == DELETE) {
                    // Removed before the callback, as the interface promises.
                    removeSticker(sticker);
                    listener.onStickerDeleted(sticker);
                } else if (upMode == FLIP && findHandle(x, y) == FLIP) {
                    sticker.flipped = !sticker.flipped;
                    invalidate();
                    listener.onStickerFlipped(sticker);
                } else if (upMode == SCALE && moved) {
                    listener.onStickerDragFinished(sticker);
                } else if (upMode == DRAG) {
                    listener.onStickerTouchUp(sticker);
                    if (moved) {
                        listener.onStickerDragFinished(sticker);
                    } else if (sticker == lastTapped && event.getEventTime() - lastTapTime
                            <= ViewConfiguration.getDoubleTapTimeout()) {
                        // Reset so a third quick tap starts a new pair instead of counting as
                        // another double tap.
                        lastTapped = null;
                        listener.onStickerDoubleTapped(sticker);
                    } else {
                        lastTapped = sticker;
                        lastTapTime = event.getEventTime();
                        listener.onStickerSelected(sticker);
                    }
                }
                return true;
            // The sticker keeps the matrix of the last move, and no listener call is made.
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger going down or up, are consumed without any
        // change.
        return true;
    }
}
