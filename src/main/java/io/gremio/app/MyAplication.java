package io.gremio.app;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * The application. It sets up Firebase with the project values in the resources, since no
 * library component does it here, and remembers the first MainActivity created, through which it
 * stores the session's end when the app goes to the background.
 */
public class MyAplication extends Application {

    public static MyAplication intance;

    private MainActivity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        intance = this;

        // Firebase keeps its default app for the whole process, so it is set up only once.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.google_app_id))
                    .setApiKey(getString(R.string.google_api_key))
                    .setProjectId(getString(R.string.project_id))
                    .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                    .build();
            FirebaseApp.initializeApp(this, options);
        }
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Once the app's screens are all hidden, the session's end is stored; the next start sends it.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN && activity != null) {
            activity.saveSessionValues();
        }
    }
}
