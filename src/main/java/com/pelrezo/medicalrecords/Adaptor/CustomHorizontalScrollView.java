/*
 * Horizontal scroll view that snaps to whole pages. A drag is measured from its first move event
 * to its release. A release more than 20 pixels left or right of that start moves one page forward
 * or back, clamped to 0 through pageCount - 1, and then smooth-scrolls to currentPage × pageWidth.
 * Each touch goes to the GestureDetector first, and the drag logic runs only when the detector
 * leaves the event unconsumed. The start point and the current page live in fields that carry over
 * from move events to the release.
 */
package com.pelrezo.medicalrecords.Adaptor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private GestureDetector gestureDetector = new GestureDetector(this);
    private int targetScrollX = 0;
    /**
     * The defaults of six pages, each 1000 pixels wide, stay unless a sized constructor replaces
     * them; the attribute-set constructors keep them.
     */
    private int pageCount = 6;
    private int currentPage = 0;
    private float startX = 0;
    private float endX;
    /**
     * True until the first move of a drag records startX. Each release sets it back, so the next
     * drag takes a fresh start.
     */
    private boolean awaitingStart = true;
    private int pageWidth = 1000;
    private boolean pagingEnabled = true;

    public CustomHorizontalScrollView(Context context) {
        super(context);

        // Fills its parent when built from code; the inflation constructors leave layout params to
        // the XML.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setOnTouchListener(this);
    }

    public CustomHorizontalScrollView(Context context, int pageWidth) {
        this(context);

        this.pageWidth = pageWidth;
        setOnTouchListener(this);
    }

    public CustomHorizontalScrollView(Context context, int pageCount, int pageWidth) {
        this(context);

        this.pageCount = pageCount;
        this.pageWidth = pageWidth;
        setOnTouchListener(this);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(this);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        else {
            // The detector has already seen this event above and answered false.
            Boolean result = false;

            // Raw coordinates are relative to the screen, so the measured drag distance does not
            // shift as the content scrolls under the finger.
            int x = (int) event.getRawX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // remember where the drag started
                    if (awaitingStart) {
                        startX = x;
                        awaitingStart = false;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    awaitingStart = true;
                    endX = x;

                    // A left drag of more than 20 pixels advances one page. For example, a start
                    // of 500 and a release at 300 give 200 > 20, so page 2 becomes 3 if pageCount
                    // allows. A drag of exactly 20 pixels or less keeps the page.
                    if (startX - endX > 20) {
                        if (currentPage < pageCount - 1) {
                            currentPage += 1;
                        }
                    } else if (endX - startX > 20){
                        if (currentPage > 0) {
                            currentPage -= 1;
                        }
                    }
                    // This runs even when the page is unchanged, so a short drag snaps back to the
                    // current page's edge: page 2 with a width of 1000 scrolls to 2000.
                    targetScrollX = currentPage * pageWidth;

                    this.smoothScrollTo(targetScrollX, 0);

                    result = true;
                    break;
            }
            // Move events return false, so the base HorizontalScrollView still follows the finger.
            // The release returns true, which consumes it so the snap scroll is the one that runs.
            return result;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;

        if (!pagingEnabled && e1 != null && e2 != null) {
            float x1 = e1.getX();
            float x2 = e2.getX();

            if (x1 - x2 > 35 && Math.abs(velocityX) > 35) {
                if (currentPage < pageCount - 1) {
                    currentPage += 1;
                }
                result = true;
            } else if (x2 - x1 > 35 && Math.abs(velocityX) > 35) {
                if (currentPage > 0) {
                    currentPage -= 1;
                }
                result = true;
            }

            targetScrollX = currentPage * pageWidth;

            this.smoothScrollTo(0, targetScrollX);
        }

        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
