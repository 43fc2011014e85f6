/*
 * Watches the touch events passing to its children for a confirmed single tap and reports it to an
 * optional callback, while the children keep receiving the events.
 */
package com.pelvaro.saas.gototraining.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ScreenViewingLayout extends FrameLayout {
    private GestureDetector gestureDetector;
    private OnScreenUpdatedCallback callback;
    /**
     * Receives a notice each time a single tap on this layout is confirmed.
     */
    public interface OnScreenUpdatedCallback {
        void onSingleTapConfirmed();
    }
    private class MySimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false here keeps the down event from being intercepted, so children get
            // the gesture.
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (callback != null) {
                callback.onSingleTapConfirmed();
            }
            // The super call returns false, so the tap is only reported and not consumed.
            return super.onSingleTapConfirmed(e);
        }

    }

    public ScreenViewingLayout(final Context context) {
        super(context);
        this.gestureDetector = new GestureDetector(context, new MySimpleOnGestureListener());
    }

    public ScreenViewingLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context, new MySimpleOnGestureListener());
    }

    public ScreenViewingLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.gestureDetector = new GestureDetector(context, new MySimpleOnGestureListener());
    }

    /**
     * The callback may be null, in which case taps are ignored.
     */
    public void setCallBack(OnScreenUpdatedCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event passes through the detector before the children get it; this layout takes
        // the event only when the detector reports it handled.
        return gestureDetector.onTouchEvent(ev);
    }

}
