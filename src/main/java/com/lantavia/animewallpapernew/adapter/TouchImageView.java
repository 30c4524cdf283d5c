/*
 * Pinch-zooms its image by scaling the whole view. Touches go to a ScaleGestureDetector, whose
 * listener multiplies a running scale factor, clamps it and applies it to both axes.
 */
package com.lantavia.animewallpapernew.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The image of a pager page; a pinch zooms it between 1x and 4x.
 */
public class TouchImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the product to the range 1 to 4: at 3.5, a factor of 1.5 gives 5.25 and
                // stops at 4; the view never shrinks below its unzoomed size.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims every gesture so the detector gets its later events; super is
        // never called, so the ImageView's own click handling doesn't run.
        return true;
    }
}
