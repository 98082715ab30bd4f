package utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity receiver. A screen that found no network registers itself in currentActivity;
 * when the network is back that screen is started over, which repeats its checks.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Screen waiting for the network, or null.
     */
    public static Activity currentActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (currentActivity != null && UTILS.isNetworkAvailable(context)) {
            Activity activity = currentActivity;
            // Cleared first: the restarted screen registers itself again if it is still offline.
            currentActivity = null;
            if (!activity.isFinishing()) {
                activity.recreate();
            }
        }
    }
}
