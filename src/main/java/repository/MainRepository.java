package repository;

import android.app.Activity;

import org.json.JSONObject;

import utils.AsyncOperation;
import utils.SecurePreferences;
import utils.UTILS;

/**
 * Base of the repositories. Each one passes itself to AsyncOperation, which hands the results to
 * onSucces/onError on the main thread with the request's opId and TYPE.
 */
public class MainRepository implements AsyncOperation.IAsyncOpCallback {

    private static final String TAG = "MainRepository";

    /**
     * Screen that owns the repository; used for strings and as the requests' context.
     */
    public Activity context;

    /**
     * Shared by every repository instance.
     */
    public static SecurePreferences securePreferences;

    public MainRepository() {
    }

    /**
     * Success of a request: opId as given to AsyncOperation, then its TYPE.
     */
    public void onSucces(int opId, int type, JSONObject response) {
        UTILS.DebugLog(TAG, "onSucces " + opId + " (" + type + ")");
    }

    /**
     * Failure of a request (network, HTTP error or a body that is not a JSON object).
     */
    public void onError(int opId, int type, JSONObject response) {
        UTILS.DebugLog(TAG, "onError " + opId + " (" + type + ")");
    }

    // A result that arrives through the plain callback has no TYPE: -1 is passed.
    @Override
    public void CallHandler(int opId, JSONObject response, boolean success) {
        if (success) {
            OnAsyncOperationSuccess(opId, response);
        } else {
            OnAsyncOperationError(opId, response);
        }
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject response) {
        onSucces(opId, -1, response);
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {
        onError(opId, -1, response);
    }
}
