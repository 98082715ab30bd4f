/*
 * Base activity for the app's screens. onCreate locks portrait and light mode, opens the shared
 * SecurePreferences store and restores the user data saved under the autologin key. onResume
 * reports a previously saved session end to the server when the app was not marked as running. A
 * single callback, mainCallback, routes server results by op id: a valid server list rebuilds
 * CONSTANTS.serverURL and then runs the version check, and the version check may update the
 * session id, API path and regulation text, or send the user to UpdateAppActivity. Audio helpers
 * store the playlist and index through StorageUtil, then either start and bind MediaPlayerService
 * or broadcast to the already-bound service.
 */
package io.gremio.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.Gson;

import data.Audio;
import data.EndSessionData;
import data.ServerCustomData;
import data.UserData;

import informations.UserInformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import models.utils.RegulamentoModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.CONSTANTS;
import utils.SecurePreferences;
import utils.UTILS;

/**
 * Subclasses such as MatchHistoryActivity inherit the dialogs, session handling and playback
 * helpers. bindViewModel, unBindViewModel, bindBroadcast and unBindBroadcast are empty hooks
 * called from onResume, onPause and onDestroy for subclasses to override.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used as the Context for dialogs and AsyncOperation calls, so it
     * is null until onCreate has run.
     */
    protected AppCompatActivity activity;

    /**
     * Action of the broadcast that playAudio sends, after storing the new index, when the service
     * is already bound.
     */
    public static final String Broadcast_PLAY_NEW_AUDIO = "io.gremio.app.PlayNewAudio";
    /**
     * Stays null until the first addAudio call creates it.
     */
    List<Audio> audioList;
    /**
     * Read and written only through the static instance, so the flag on the first registered
     * activity is the one that guards receiver registration.
     */
    boolean registredStop = false;
    /**
     * Starts true, so isGetSaldo returns false until setHasPerfil(false) has been called.
     */
    private boolean hasGetPerfil = true;
    private boolean hasGetSaldo = false;
    /**
     * Static and shared by every screen; the version check fills it from the response's
     * "regulamento" field.
     */
    protected static String regulamento = "";

    protected static double latestRegVer;

    //Binding this Client to the AudioPlayer Service
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only succeeds with MediaPlayerService's own binder. Storing the service in
            // the static player lets any activity reach it.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's process is lost, not as a result of
            // unbindService.
            serviceBound = false;
        }
    };

    /**
     * Registered for "io.gremio.app.ACTION_STOP" by registerBroadCasts, and unbinds this activity
     * when it is bound to the player.
     */
    private final BroadcastReceiver onStop = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (serviceBound) {
                unbindService(serviceConnection);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        prefs = new SecurePreferences(getApplicationContext(), "br.com.bizsys.club.APP_PREFS", "PREFS_SECRET_KEY", true);
        activity = this;
        verificarTheme();
        // Only the activity created while instance is null becomes the static instance, registers
        // the stop receiver and is handed to MyAplication. onDestroy clears instance only when the
        // service was bound.
        if (instance == null) {
            instance = this;
            registerBroadCasts();
            MyAplication.intance.setActivity(instance);
        }

        // Gson returns null for the empty default, so when nothing has been saved the user data is
        // set to null.
        UserInformation.setUserData(new Gson().fromJson(prefs.getString("prts_autologin_data", ""), UserData.class));
    }

    public void verificarTheme() {
        // Forces light mode as the app-wide default, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    public boolean isGetPerfil() {
        return hasGetPerfil;
    }

    public void setHasPerfil(boolean hasPerfil) {
        this.hasGetPerfil = hasPerfil;
    }

    public boolean isGetSaldo() {
        // True only when no profile fetch is pending and the balance flag is set. For example,
        // hasGetPerfil=false and hasGetSaldo=true gives true, while hasGetPerfil=true always gives
        // false.
        return !hasGetPerfil && hasGetSaldo;
    }

    public void setHasGetSaldo(boolean hasSaldo) {
        this.hasGetSaldo = hasSaldo;
    }

    @Override
    protected void onResume() {
        // setSession runs only while the running flag is unset. The flag is set right after, so
        // later resumes skip the session report.
        if (!UTILS.isAppRunning()) {
            setSession();
        }
        UTILS.setAppRunning(true);
        bindViewModel();
        bindBroadcast();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unBindViewModel();
    }

    public void bindViewModel() {

    }

    public void unBindViewModel() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the service, unbinding, unregistering the receiver and clearing instance all
        // happen only when this activity is bound to the player at destroy time.
        if (serviceBound) {
            stopService(new Intent(MainActivity.this, MediaPlayerService.class));
            unbindService(serviceConnection);
            unRegisterBroadCasts();
            instance = null;
        }
        unBindBroadcast();
    }

    public void bindBroadcast() {
    }

    public void unBindBroadcast() {
    }

    /**
     * The Certo button only dismisses the dialog. A failure from show only prints the trace, so it
     * cannot crash the screen.
     */
    public void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.certo), (dialog, which) -> dialog.dismiss());
        builder.create();
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessageFinish(String message) {
        // Uses the framework AlertDialog with the AlertDialogCustom style. Its button finishes the
        // activity before dismissing the dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getResources().getString(R.string.certo), (dialog, which) -> {
            finish();
            dialog.dismiss();
        });

        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initCloseAppMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getResources().getString(R.string.voce_deseja_fechar_o_app));
        // Sim finishes the activity and Não only closes the dialog.
        builder.setPositiveButton(getResources().getString(R.string.sim), (dialog, which) -> finish());
        builder.setNegativeButton(getResources().getString(R.string.nao), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Renders the regulation HTML from the model inside a WebView placed in a dialog. The WebView
     * fits the page to its width and has JavaScript enabled.
     */
    public void showRegulamento(RegulamentoModel regulamentoModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_terms, null);

        WebView mWebview = v.findViewById(R.id.webview);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.loadData(regulamentoModel.getDocumentacao(), "text/html; charset=utf-8", null);

        builder.setView(v);

        AlertDialog alertDialog = builder.create();
        // A dialog has a window once create() has returned. Clearing its background lets the
        // dialog_terms layout supply the visible frame.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Stores the current local time as "yyyy-MM-dd HH:mm:ss" together with the session id, as JSON
     * under prts_endsession. setSession reads it back on the next fresh start.
     */
    public void saveSessionValues() {
        Gson gson = new Gson();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
        String lastTime = formatter.format(new Date());
        prefs.put("prts_endsession", gson.toJson(new EndSessionData(lastTime, UserInformation.getSessionId())));
    }

    public void setSession() {
        // The key is removed right after the request is started, without waiting for its result,
        // so each saved session end is sent only once.
        if (prefs.containsKey("prts_endsession")) {
            EndSessionData endSessionData = new Gson().fromJson(prefs.getString("prts_endsession", ""), EndSessionData.class);
            endSessionKill(endSessionData);
            prefs.removeValue("prts_endsession");
        }
    }

    /**
     * Op ids that tell mainCallback which request a result belongs to.
     */
    private final static int OP_CHECK_VERSION = 1242;
    private final static int OP_ID_SING_OUT = 3234;
    private final static int OP_ID_GET_SERVER_LIST = 2123;

    /**
     * Sends sId and time as strings plus endType 1 through operation 16. The result arrives in
     * mainCallback under OP_ID_SING_OUT.
     */
    public void endSessionKill(EndSessionData session) {
        Hashtable<String, Object> values = new Hashtable<>();
        values.put("sId", "" + session.getsId());
        values.put("endType", 1);
        values.put("time", "" + session.getTime());

        new AsyncOperation(activity, 16, OP_ID_SING_OUT, mainCallback).execute(values);
    }

    /**
     * Shared by MainActivity's own requests and routes each result to the success or error handler
     * by op id.
     */
    private final AsyncOperation.IAsyncOpCallback mainCallback = new AsyncOperation.IAsyncOpCallback() {
        @Override
        public void CallHandler(int opId, JSONObject response, boolean success) {
            if (success)
                OnAsyncOperationSuccess(opId, response);
            else
                OnAsyncOperationError(opId, response);

        }

        @Override
        public void OnAsyncOperationSuccess(int opId, JSONObject response) {
            switch (opId) {
                case OP_ID_GET_SERVER_LIST:
                    Log.d("Header", "OP_ID_GET_SERVER_LIST");
                    // Stays 0 when Status is missing or cannot be read, so the whole server-list
                    // branch is skipped.
                    int status_getList = 0;
                    if (response.has("Status"))
                        try {
                            status_getList = response.getInt("Status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    if (status_getList == 200) {
                        if (!response.toString().isEmpty()) {
                            try {
                                ServerCustomData data = new Gson().fromJson(response.getString("Object"), ServerCustomData.class);
                                boolean isDataValid = false;
                                if (data != null) {
                                    try {
                                        // The server data counts as valid only when both media and
                                        // api are present.
                                        isDataValid = data.getMedia() != null && data.getApi() != null;
                                    } catch (Exception ex) {
                                        Log.e("Async", "Erro ao pegar servers" + ex);
                                    }
                                }
                                if (isDataValid) {
                                    UserInformation.setServerData(data);
                                    UTILS.salvarServidor(data);
                                    // A positive user id is copied into the stored server data,
                                    // which is then saved a second time.
                                    if (data.getIdUser() > 0) {
                                        UserInformation.getServerData().setIdUser(data.getIdUser());
                                        UTILS.salvarServidor(UserInformation.getServerData());
                                    }
                                    // serverURL becomes the selected API server followed by "api/"
                                    // and then serverVersion. For example, "h/" with version "v2/"
                                    // gives "h/api/v2/". The version check then runs against the
                                    // new URL.
                                    CONSTANTS.serverURL = CONSTANTS.serverAddress.replaceAll(CONSTANTS.serverAddress, UTILS.getApiServerSelected() + "api/");
                                    CONSTANTS.serverURL = CONSTANTS.serverURL.concat(CONSTANTS.serverVersion);
                                    mainGetVersion();
                                } else {
                                    // For invalid data, the server id is reset to 0 and the
                                    // activity is replaced by the update screen with the
                                    // maintenance message followed by " 225".
                                    if(UserInformation.getServerData() != null){
                                        UserInformation.getServerData().setServerId(0);
                                    }
                                    CallUpdateSuggestion(getResources().getString(R.string.servidores_em_manutencao) + " 225");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    break;
                case OP_CHECK_VERSION:
                    Log.d("Header", "OP_CHECK_VERSION");
                    String msg = "";
                    String url = "";
                    int status = 0;
                    try {
                        // Only a positive sId replaces the stored session id.
                        if (response.has("sId") && response.getInt("sId") > 0) {
                            UserInformation.setSessionId((int) response.get("sId"));
                        }
                        if (response.has("Message") && response.get("Message") != JSONObject.NULL)
                            msg = response.getString("Message");
                        if (response.has("url") && response.get("url") != JSONObject.NULL)
                            url = response.getString("url");
                        if (response.has("Status") && response.get("Status") != JSONObject.NULL)
                            status = response.getInt("Status");
                        if (response.has("api") && response.get("api") != JSONObject.NULL) {
                            String versionApi = response.getString("api");
                            // The API version is appended only when serverURL does not already
                            // contain it. For example, "v3" sets serverVersion to "v3/" and adds
                            // it to the URL.
                            if (!CONSTANTS.serverURL.contains(versionApi)) {
                                CONSTANTS.serverVersion = versionApi + "/";
                                CONSTANTS.serverURL = CONSTANTS.serverURL.concat(CONSTANTS.serverVersion);
                            }
                        }
                        if (response.has("regulamento")) {
                            regulamento = response.getString("regulamento");
                        }
                    } catch (JSONException e) {
                        UTILS.DebugLog("Error", e);
                    }

                    // Status 425 opens the update screen with a download url, 666 opens it with
                    // the message only, and any other status does nothing. A JSON error leaves
                    // status at whatever was read before the error.
                    if (status == 425)
                        CallUpdateSuggestion(msg, url);
                    else if (status == 666)
                        CallUpdateSuggestion(msg);

                    break;
            }
        }

        @Override
        public void OnAsyncOperationError(int opId, JSONObject response) {
            switch (opId) {
                // Sign-out results are handled only in this error path. A Status of 200 here is
                // followed by a new version check.
                case OP_ID_SING_OUT:
                    int status_loggout = 0;

                    if (response.has("Status")) {
                        try {
                            status_loggout = response.getInt("Status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (status_loggout == 200) {
                        mainGetVersion();
                    }
                    break;
            }

        }
    };

    /**
     * The first MainActivity or subclass created while no instance was set.
     */
    public static MainActivity instance;

    /**
     * Set by serviceConnection when the binding completes.
     */
    public static MediaPlayerService player;
    /**
     * Kept per activity and carried across recreation by onSaveInstanceState and
     * onRestoreInstanceState.
     */
    boolean serviceBound = false;

    /**
     * Static, and created again in every onCreate.
     */
    public static SecurePreferences prefs;

    /**
     * Callback that ignores every result, used for fire-and-forget requests such as the match
     * screen's back button.
     */
    public static AsyncOperation.IAsyncOpCallback emptyAsync = new AsyncOperation.IAsyncOpCallback(){

        @Override
        public void CallHandler(int op_handler, JSONObject obs, boolean sucess) {

        }

        @Override
        public void OnAsyncOperationSuccess(int op_handler, JSONObject obs) {

        }

        @Override
        public void OnAsyncOperationError(int op_handler, JSONObject obs) {

        }
    };

    public void mainGetVersion(){
        // Operation 7 is run with no parameters, and its result arrives in mainCallback under
        // OP_CHECK_VERSION.
        new AsyncOperation(activity, 7, OP_CHECK_VERSION, mainCallback).execute(new Hashtable[0]);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean("ServiceState");
    }

    /**
     * An Audio whose id is already in the list is ignored. Each new one triggers a rewrite of the
     * whole stored playlist.
     */
    public void addAudio(Audio newAudio) {
        if (audioList == null) {
            audioList = new ArrayList<>();
        }

        if (!checkIfAudioExist(newAudio)) {
            audioList.add(newAudio);
            setPlaylist();
        }
    }

    /**
     * Needs audioList to be non-null, which addAudio ensures. It scans in order and stops at the
     * first id match.
     */
    public boolean checkIfAudioExist(Audio audio) {
        boolean isExist = false;
        for(Audio elementAudio : audioList) {
            if(elementAudio.getId() == audio.getId()) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * Stays -1 until playAudioFromPlaylist sets a position.
     */
    int actualAudio = -1;

    void setPlaylist() {
        StorageUtil storage = new StorageUtil(getApplicationContext());
        storage.storeAudio(audioList);
    }

    public void playAudioFromPlaylist(int pos) {
        actualAudio = pos;
        playAudio(pos);
    }

    /**
     * Both branches store the index before acting. When unbound, startService comes before
     * bindService so the service keeps running after it is unbound; when bound, a broadcast tells
     * the service to play the stored index.
     */
    private void playAudio(int audioIndex) {
        if (!serviceBound) {
            StorageUtil storage = new StorageUtil(getApplicationContext());
            storage.storeAudioIndex(audioIndex);

            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            playerIntent.setAction("audio");
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {

            StorageUtil storage = new StorageUtil(getApplicationContext());
            storage.storeAudioIndex(audioIndex);

            Intent broadcastIntent = new Intent(Broadcast_PLAY_NEW_AUDIO);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Called only from onCreate when instance is this activity, so instance is non-null here.
     */
    void registerBroadCasts() {
        if (!instance.registredStop) {
            IntentFilter filter = new IntentFilter("io.gremio.app.ACTION_STOP");
            registerReceiver(onStop, filter);
            instance.registredStop = true;
        }
    }

    void unRegisterBroadCasts() {
        if (instance.registredStop) {
            unregisterReceiver(onStop);
        }
    }

    void CallUpdateSuggestion(String msg){
        // The current activity is finished before the update screen is launched with
        // FLAG_ACTIVITY_CLEAR_TOP.
        finish();
        Intent i = new Intent(MainActivity.this, UpdateAppActivity.class);
        i.putExtra("msg", msg);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Same as the single-argument version, but also passes the download url as the "url" extra.
     */
    void CallUpdateSuggestion(String msg, String url){
        finish();
        Intent i = new Intent(MainActivity.this, UpdateAppActivity.class);
        i.putExtra("msg", msg);
        i.putExtra("url", url);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

}
