/* Stand-in for the old Android support library (android.support.v4), which no registry serves in a usable
 * version: only the members TwoWayView 0.1.4 calls, handing on to the platform and androidx. */
package android.support.v4.view;

import android.view.KeyEvent;

public class KeyEventCompat {
    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }
}
