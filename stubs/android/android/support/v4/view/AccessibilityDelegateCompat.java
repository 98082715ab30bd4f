/* Stand-in for the old Android support library (android.support.v4), which no registry serves in a usable
 * version: only the members TwoWayView 0.1.4 calls, handing on to the platform and androidx. */
package android.support.v4.view;

import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;

public class AccessibilityDelegateCompat {
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return false;
    }
}
