/*
 * Receives broadcasts from the Twitter tweet composer and shows a short toast: for the
 * upload-success action, the success text followed by the tweet id and ")"; for any other action,
 * the failure text.
 */
package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import io.gremio.app.R;

public class TwitterResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Calling equals on the literal sends a null action to the failure branch.
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            Long tweetId = extras.getLong("EXTRA_TWEET_ID");
            Toast.makeText(context, context.getResources().getString(R.string.twetter_enviado)+tweetId+")", Toast.LENGTH_SHORT).show();
        } else {
            Intent retryIntent = extras.getParcelable("EXTRA_RETRY_INTENT");
            Toast.makeText(context, context.getResources().getString(R.string.twetter_falhou), Toast.LENGTH_SHORT).show();
        }
    }
}
