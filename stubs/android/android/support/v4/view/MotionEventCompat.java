/* Stand-in for the old Android support library (android.support.v4), which no registry serves in a usable
 * version: only the members TwoWayView 0.1.4 calls, handing on to the platform and androidx. */
package android.support.v4.view;

import android.view.MotionEvent;

public class MotionEventCompat {
    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
