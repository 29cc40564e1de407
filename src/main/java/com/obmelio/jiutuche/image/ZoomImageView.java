/*
 * Handles pinch-zoom and drag on an image by transforming the view itself: scale and translation,
 * not the image matrix. Touch events go to the nested ScaleDragDetector, which feeds a
 * ScaleGestureDetector and turns single-finger moves into drag deltas. It reports these back
 * through onScale and onDrag. Scale is clamped to 1..3, and falling back to 1 clears the
 * translation. While zoomed in or pinching, the view asks its parent not to intercept touches, so
 * a paging parent does not swipe away.
 */
package com.obmelio.jiutuche.image;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements OnGestureListener {
    private static final float MAX_SCALE = 3f;
    private final GestureDetector detector;

    public ZoomImageView(Context context) {
        super(context);
        detector = new ScaleDragDetector(context);
        detector.setOnGestureListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        if (getParent() != null) {
            // At scale 1 with no pinch in progress, the parent may intercept again, so horizontal
            // swipes can turn pages.
            getParent().requestDisallowInterceptTouchEvent(detector.isScaling() || getScaleX() > 1f);
        }
        // Always returns true so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drags are ignored when the image is not zoomed in.
        if (getScaleX() > 1f) {
            setTranslationX(getTranslationX() + dx);
            setTranslationY(getTranslationY() + dy);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // The new scale is clamped to 1..MAX_SCALE. For example, 2.5 × 1.5 = 3.75 becomes 3, and
        // 1.2 × 0.5 = 0.6 becomes 1.
        float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * scaleFactor));
        setScaleX(scale);
        setScaleY(scale);
        // Reaching exactly 1 re-centres the image, so it does not stay offset once zoom-out ends.
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    private static class ScaleDragDetector implements GestureDetector, ScaleGestureDetector.OnScaleGestureListener {
        private final ScaleGestureDetector scaleDetector;
        private OnGestureListener listener;
        /**
         * Raw screen position from the previous event, used for the next drag delta.
         */
        private float lastX, lastY;

        ScaleDragDetector(Context context) {
            scaleDetector = new ScaleGestureDetector(context, this);
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            scaleDetector.onTouchEvent(ev);
            // Only single-pointer moves outside a pinch count as drags. Raw screen coordinates
            // keep the deltas from being skewed as the view's own translation moves it under the
            // finger.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1 && !isScaling()) {
                listener.onDrag(ev.getRawX() - lastX, ev.getRawY() - lastY);
            }
            // Updated on every event, DOWN included, so the first MOVE delta is measured from the
            // touch-down point. The listener must be set before any event arrives.
            lastX = ev.getRawX();
            lastY = ev.getRawY();
            return true;
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is relative to the previous scale event, which is why onScale
            // multiplies it into the current scale.
            listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true is what lets the scale gesture continue.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
