/*
 * Draws a vertical picker: the adapter's current item sits in bold black at the centre, with up to
 * two grey neighbours above and below, and each row is 1.5 text heights tall. Touch events drive
 * it. A drag turns vertical distance into whole steps, and each step goes through setCurrentItem,
 * which checks the range and tells the changing listeners. The scroll listeners hear one start at
 * the first move and one finish at release or cancel. currentItem and lastTouchY are the state
 * shared between touch handling and drawing.
 */
package com.cylelia.anzhuotegong.common.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel view. Shows the current item 
 * of its adapter between its neighbours; 
 * a vertical drag moves the current 
 * item one step per item height.
 */
public class WheelView extends View {
    /** Items shown above and below the current one */
    private static final int NEIGHBOURS = 2;

    /** Text size in dp */
    private static final int TEXT_SIZE = 24;

    /**
     * Null until setAdapter; while it is null, measuring gives zero width, and drawing and
     * setCurrentItem do nothing.
     */
    private WheelAdapter adapter;
    /**
     * Starts at 0 and is kept inside the adapter's range only by setCurrentItem; setAdapter leaves
     * it unchanged.
     */
    private int currentItem = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The y of the touch at which the last step was taken */
    private float lastTouchY;
    /**
     * True from the first move of a gesture until its release or cancel, so each gesture gives at
     * most one start and one finish callback.
     */
    private boolean scrolling;

    /**
     * Constructor
     * @param context the context
     */
    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * Constructor for layouts
     * @param context the context
     * @param attrs the attributes
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size in pixels; for example, 24 dp at density 2 gives 48 px, and item height and
        // measured width both follow from it.
        float size = TEXT_SIZE * getResources().getDisplayMetrics().density;
        itemPaint.setTextSize(size);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(Color.GRAY);
        // Copies size and centre alignment first, so only colour and bold typeface differ for the
        // current row.
        currentPaint.set(itemPaint);
        currentPaint.setColor(Color.BLACK);
        currentPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Gets the wheel adapter
     * @return the adapter
     */
    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the wheel adapter
     * @param adapter the adapter whose items the wheel shows
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The measured size depends on the adapter's maximum length, so a new adapter needs a
        // layout pass as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Gets the current item
     * @return the index of the current item
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item and tells the changing listeners;
     * an index out of the adapter's range changes nothing
     * @param index the item index
     */
    public void setCurrentItem(int index) {
        // Returning early on an equal index keeps listeners from hearing a change that is none,
        // and the range check makes drags stop at the first and last item.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    /**
     * Adds a wheel changed listener
     * @param listener the listener
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Adds a wheel scrolling listener
     * @param listener the listener
     */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Gets the height of one item
     * @return the item height in pixels
     */
    int getItemHeight() {
        // With 48 px text this is 72 px; onMeasure, onDraw and the drag steps all use this one
        // value.
        return (int) (itemPaint.getTextSize() * 1.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter == null ? 0 : adapter.getMaximumLength();
        // Width treats every character as wide as the digit zero, so a maximum length of 2 gives
        // twice that width plus padding.
        int width = (int) (itemPaint.measureText("0") * length) + getPaddingLeft() + getPaddingRight();
        // Room for the current item and two neighbours on each side, five rows in all; resolveSize
        // lets the parent's spec limit or override it.
        int height = getItemHeight() * (NEIGHBOURS * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int itemHeight = getItemHeight();
        float x = getWidth() / 2f;
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text is centred on the view's middle.
        float centre = getHeight() / 2f - (itemPaint.descent() + itemPaint.ascent()) / 2;
        for (int i = -NEIGHBOURS; i <= NEIGHBOURS; i++) {
            int index = currentItem + i;
            // Near either end, some of the five rows fall outside the adapter and are left blank
            // rather than wrapping round.
            if (index >= 0 && index < adapter.getItemsCount()) {
                canvas.drawText(adapter.getItem(index), x, centre + i * itemHeight,
                        i == 0 ? currentPaint : itemPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Only records where counting starts; a tap with no move gives no scroll callbacks.
            lastTouchY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!scrolling) {
                scrolling = true;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
            }
            // The finger moving up brings the next item
            int steps = (int) ((lastTouchY - event.getY()) / getItemHeight());
            // The int cast truncates toward zero, and only whole steps are taken off lastTouchY,
            // so any remainder carries into the next move: with height 72, lastTouchY 300 and y
            // 120 give 2.5, hence 2 steps, and lastTouchY becomes 156.
            lastTouchY -= steps * getItemHeight();
            // Steps go one at a time so listeners hear every index passed; at either end
            // setCurrentItem ignores them, but lastTouchY has still moved.
            for (int i = 0; i < Math.abs(steps); i++) {
                setCurrentItem(currentItem + Integer.signum(steps));
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (scrolling) {
                scrolling = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
            }
            break;
        }
        // Claiming every event, including the down, is what makes the view receive the moves and
        // the up that follow.
        return true;
    }
}
