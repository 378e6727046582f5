/*
 * Scrolls a single line of text horizontally in a loop, driven by a linear Scroller attached to
 * the view. startScroll runs a pass from savedScrollX across the remaining distance. stopScroll
 * saves the current position so the next start resumes from there. computeScroll starts a fresh
 * pass from just off the right edge whenever a running pass finishes. Widths come from getWidth,
 * so scrolling should start only after layout.
 */
package com.torlenex.android.compass;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollTextView extends AppCompatTextView {

    private Scroller scroller;
    /**
     * Time for a full pass of measureTextWidth pixels; shorter passes get a proportional share, so
     * the speed stays constant.
     */
    private int rndDuration = 10 * 1000; //Millis
    private int savedScrollX = 0;
    private boolean stopped = true;

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
        setSingleLine();
        setEllipsize(null);
        setVisibility(View.VISIBLE);
    }

    /**
     * Starts invisible until startScroll makes it visible; the two-argument constructor then makes
     * it visible at once.
     */
    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(null);
        setVisibility(View.INVISIBLE);
    }

    /**
     * Text width plus view width: the travel needed for the text to enter at the right edge and
     * leave at the left edge.
     */
    private int measureTextWidth() {
        Paint paint = getPaint();
        String text = getText().toString();

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return (bounds.width() + getWidth());

    }

    public boolean isStopped() {
        return stopped;
    }

    public void stopScroll() {
        if (null == scroller) {
            return;
        }
        if (stopped) {
            return;
        }

        stopped = true;
        savedScrollX = scroller.getCurrX();
        scroller.abortAnimation();
    }

    public void startScroll() {
        if (!stopped) {
            return;
        }

        setHorizontallyScrolling(true);
        Context context = this.getContext();
        scroller = new Scroller(context, new LinearInterpolator());
        setScroller(scroller);

        int scrollingLen = measureTextWidth();
        // Take 600 px of text in a 400 px view, so scrollingLen is 1000. After restartScroll,
        // savedScrollX is −400, which gives a distance of 1000 and a duration of 10000 ms.
        // Resuming from a stop at 100 gives a distance of 500 and 5000 ms.
        int distance = scrollingLen - (getWidth() + savedScrollX);
        int duration = new Double(rndDuration * distance * 1.0 / scrollingLen).intValue();

        setVisibility(View.VISIBLE);
        scroller.startScroll(savedScrollX, 0, distance, 0, duration);
        invalidate();
        stopped = false;
    }

    public void restartScroll() {
        savedScrollX = getWidth() * -1;
        stopped = true;
        startScroll();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (null == scroller) {
            return;
        }

        // A pass that ends on its own while running starts the next pass. stopScroll sets stopped
        // before aborting, so an abort never triggers a restart.
        if (scroller.isFinished() && (!stopped)) {
            restartScroll();
        }
    }

    public int getRndDuration() {
        return rndDuration;
    }

    public void setRndDuration(int duration) {
        this.rndDuration = duration;
    }

}
