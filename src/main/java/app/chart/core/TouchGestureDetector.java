/*
 * Classifies a touch sequence into one of two scroll states or a tap and forwards it to a
 * GestureListener. The caller feeds each MotionEvent with its coordinates. ACTION_DOWN records the
 * start, ACTION_MOVE locks the gesture into one state once movement passes the slop, and ACTION_UP
 * reports a tap only if no state was entered. The return value tells the caller whether state 2 is
 * active.
 */
package app.chart.core;

import android.view.MotionEvent;

public class TouchGestureDetector {

    public interface GestureListener {
        void onHorizontalScroll(MotionEvent e, float dx, float dy);

        void onVerticalScroll(MotionEvent e, float dx, float dy);

        void onTouchUp(MotionEvent e, float x, float y);
    }

    /**
     * 0 means no scroll yet, 1 reports onHorizontalScroll and 2 reports onVerticalScroll; once
     * set, moves never switch to the other state before the next down or up.
     */
    private int scrollState = 0;
    private float startX;
    private float startY;
    private boolean clickEnabled = true;
    private int touchSlop = 20;
    private boolean dragging = false;
    private GestureListener listener;

    public TouchGestureDetector(GestureListener listener) {
        this.listener = listener;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent event, float dx, float dy) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = dx;
                startY = dy;
                scrollState = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // absX measures the change in dy and absY the change in dx. Starting at (0,0) and
                // moving to (30,5) gives absY 30 and absX 5, which enters state 2.
                float absX = Math.abs(dy - startY);
                float absY = Math.abs(dx - startX);
                // Once dragging, the slop and direction checks are skipped, so the locked state
                // receives every later move.
                if (scrollState != 1 && (dragging || absY > absX && absY > touchSlop)) {
                    scrollState = 2;
                    dragging = true;
                    if (listener != null) {
                        listener.onVerticalScroll(event, dx, dy);
                    }
                } else if (scrollState != 2 && (dragging || absY < absX && absX > touchSlop)) {
                    scrollState = 1;
                    dragging = true;
                    if (listener != null) {
                        listener.onHorizontalScroll(event, dx, dy);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap fires only if no move passed the slop since the down.
                if (scrollState == 0 && clickEnabled && listener != null) {
                    listener.onTouchUp(event, dx, dy);
                }
                scrollState = 0;
                dragging = false;
                break;
            default:
                break;
        }
        // True from the move that enters state 2 until the next down or up.
        return scrollState == 2;
    }

    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }
}
