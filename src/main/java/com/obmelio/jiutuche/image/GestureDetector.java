/*
 * Declares touch gesture handling: consuming motion events, reporting whether scaling is underway,
 * and registering a listener.
 */
package com.obmelio.jiutuche.image;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);
}
