/*
 * Routes a view's touch events through a GestureDetector and calls a DoubleTapListener when a
 * double tap is recognized. The static setDoubleTapListener installs a new instance as the view's
 * touch listener, or removes the touch listener when given null.
 */
package com.example.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DoubleTapTouchListener implements View.OnTouchListener{
    private DoubleTapListener listener;
    private GestureDetector gestureDetector;

    public DoubleTapTouchListener(Context context, DoubleTapListener listener) {
        // The detector is built before the listener field is set. This works because the callback
        // reads the field only when a gesture arrives, after construction has finished.
        initGestureDetector(context);
        this.listener = listener;
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Calls back first, then returns the default handling's result (false for
                        // SimpleOnGestureListener).
                        listener.onDoubleTapped();
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return super.onDoubleTapEvent(e);
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the detector, and its result is returned as whether the touch was
        // consumed.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * A view holds only one touch listener, so this replaces any other touch listener already set
     * on it.
     */
    public static void setDoubleTapListener(View v,DoubleTapListener listener){
        if(listener == null){
            v.setOnTouchListener(null);
        }else{
            v.setOnTouchListener(new DoubleTapTouchListener(v.getContext(),listener));
        }
    }

    public static void clearDoubleTapListener(View v){
        v.setOnTouchListener(null);
    }

    public interface DoubleTapListener{
        void onDoubleTapped();
    }
}
