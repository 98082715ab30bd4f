/*
 * Runs the app's launch sequence: it plays a frame animation while asking the server for a version
 * check, then either opens an update screen or loads the stored user. The version-check success
 * path leads to getUserAndPushToken, whose user lookup is answered through the getUserData and
 * getError observers registered in bindViewModel. Those observers run on worker threads that wait
 * for the animation to finish, polling animationOK every 500 ms. A user holding both tokens goes
 * through OP_GET_USER_SSO and then OP_SET_USER before initUser, which opens the main menu or, when
 * push extras are present, StartMenuActivity with a push bundle. A missing user or a lookup error
 * opens the login screen. Every AsyncOperation result comes back through CallHandler and
 * handlerOp, which dispatch on the opId constants.
 */
package io.gremio.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import informations.UserInformation;

import java.util.Hashtable;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.socio.SocioRepository;
import repository.user.UserRepository;

import utils.AnimationsContainer;
import utils.AsyncOperation;
import utils.CONSTANTS;
import utils.ClubNotificationManager;
import utils.NetworkChangeReceiver;
import utils.TRACKING;
import utils.UTILS;

import galvinex.socio.SocioViewModel;
import galvinex.user.UserViewModel;

public class SplashActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    /**
     * Operation ids handed to AsyncOperation; each one comes back as opId in CallHandler and
     * selects a case in OnAsyncOperationSuccess or OnAsyncOperationError.
     */
    private static final int OP_GET_GCM_TOKEN = 0;
    private static final int OP_CHECK_VERSION = 1;
    private static final int OP_GET_USER_SSO = 2;
    private static final int OP_SET_USER = 3;

    private ViewHolder mHolder;
    private UserViewModel userViewModel;
    private SocioViewModel socioViewModel;
    /**
     * Starts empty, is replaced by the token saved in prefs in getUserAndPushToken, and is
     * replaced again by the fresh FCM token in ConfigurePushNotification before Proceed stores it.
     */
    private String gcm_token = "";
    /**
     * animationOK is set by the splash animation's end callback, cleared by the retry button, and
     * polled by the observer worker threads. getVersionOk is set only on the continue path of the
     * version check and cleared in onResume.
     */
    boolean getVersionOk = false, animationOK = false;
    private AnimationsContainer.FramesSequenceAnimation splashAnimation;

    /**
     * ViewHolder must be built after setContentView, because its field initializers call
     * findViewById. startAnimation must run before iniActions, since the retry click restarts
     * splashAnimation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mHolder = new ViewHolder();

        // This token fetch only logs the result; the token is stored later by the separate fetch
        // in ConfigurePushNotification.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.e("SplashActivity", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();

                    Log.e("Token", token);
                });

        startAnimation();
        iniActions();
        serverOK();
    }

    /**
     * Each resume clears getVersionOk, so only a version check that succeeds after this point sets
     * it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getVersionOk = false;
    }

    /**
     * The callback passed here runs when the animation finishes. It is what lets the waiting
     * worker threads in bindViewModel move on.
     */
    private void startAnimation() {
        splashAnimation = AnimationsContainer.getInstance().createSplashAnim(mHolder.animation, () -> {
            animationOK = true;
        });
        splashAnimation.start();
    }

    /**
     * Registers observers for the user data, user errors and socio messages. Each user outcome is
     * handed to a new thread so that the wait for the animation does not block the UI thread.
     */
    @Override
    public void bindViewModel() {
        super.bindViewModel();

        UserRepository userRepository = new UserRepository(activity, prefs);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.setmRepository(userRepository, activity);
        // A user with an empty or null access token or token skips the SSO refresh and goes
        // straight to initUser. A user holding both tokens is sent through OP_GET_USER_SSO.
        userViewModel.getUserData().observe(this, userModel -> {
            if (userModel != null) {
                new Thread(() -> {
                    if (animationOK) {
                        if (userModel.getAccess_token() == null
                                || userModel.getAccess_token().isEmpty()
                                || userModel.getToken() == null
                                || userModel.getToken().isEmpty()) {
                            initUser();
                        } else {
                            Hashtable<String, String> params = new Hashtable<>();

                            params.put("token", userModel.getToken());
                            params.put("accesstoken", userModel.getAccess_token());

                            // The operation is built and executed on the UI thread rather than on
                            // this worker thread.
                            runOnUiThread(() -> new AsyncOperation(activity, 90, OP_GET_USER_SSO, SplashActivity.this)
                                    .execute(params));
                        }
                    } else {
                        // Sleeps in 500 ms steps until the animation callback or a later state
                        // sets animationOK. An interrupt is only printed, and the loop keeps
                        // waiting.
                        while (!animationOK) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (userModel.getAccess_token() == null
                                || userModel.getAccess_token().isEmpty()
                                || userModel.getToken() == null
                                || userModel.getToken().isEmpty()) {
                            initUser();
                        } else {
                            Hashtable<String, String> params = new Hashtable<>();

                            params.put("token", userModel.getToken());
                            params.put("accesstoken", userModel.getAccess_token());

                            runOnUiThread(() -> new AsyncOperation(activity, 90, OP_GET_USER_SSO, SplashActivity.this)
                                    .execute(params));
                        }
                    }
                }).start();
            } else {
                // A null user waits for the animation in the same way and then goes to the login
                // screen.
                new Thread(() -> {
                    if (animationOK) {
                        initNoUser();
                    } else {
                        while (!animationOK) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        initNoUser();
                    }
                }).start();
            }
        });
        // Any error from the user lookup is treated the same as having no user: the thread waits
        // for the animation and then opens the login screen.
        userViewModel.getError().observe(this, error -> new Thread(() -> {
            if (animationOK) {
                initNoUser();
            } else {
                while (!animationOK) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                initNoUser();
            }
        }).start());

        SocioRepository socioRepository = new SocioRepository(activity, prefs);
        socioViewModel = new ViewModelProvider(this).get(SocioViewModel.class);
        socioViewModel.setmRepository(socioRepository, activity);
        socioViewModel.getMessage().observe(this, message -> {
            // Only a message with id 1 triggers the socio login call; other ids are ignored.
            if (message.getId() == 1) {
                socioViewModel.getLoginSocioApi();
            }
        });
    }

    /**
     * Each removal is wrapped on its own, so an exception in one, such as one from a view model
     * that was never assigned, does not skip the others.
     */
    @Override
    public void unBindViewModel() {
        super.unBindViewModel();
        try {
            userViewModel.getUserData().removeObservers(this);
        }catch (Exception error) {
            error.printStackTrace();
        }
        try {
            userViewModel.getError().removeObservers(this);
        }catch (Exception error) {
            error.printStackTrace();
        }

        try {
            socioViewModel.getMessage().removeObservers(this);
        }catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * With a network available, this starts the version check. Without one, it exposes this
     * activity through NetworkChangeReceiver.currentActivity and shows the retry panel and the
     * no-connection text.
     */
    private void serverOK() {

        if(UTILS.isNetworkAvailable(this)) {
            AsyncOperation op = new AsyncOperation(activity, 7, OP_CHECK_VERSION, SplashActivity.this);
            op.execute(new Hashtable[0]);

        }else{
            NetworkChangeReceiver.currentActivity = this;
            mHolder.content_retry.setVisibility(View.VISIBLE);
            CallNoConnectionWarning();
        }
    }

    private void iniActions() {
        // A retry reruns the version check, clears animationOK and replays the animation. Any
        // observer thread that fires afterwards therefore waits for the replay to finish before
        // navigating.
        mHolder.btnTry.setOnClickListener(v -> {
            AsyncOperation op = new AsyncOperation(activity, 7, OP_CHECK_VERSION, SplashActivity.this, 3);
            op.execute(new Hashtable[0]);
            animationOK = false;
            splashAnimation.start();
            mHolder.content_retry.setVisibility(View.GONE);
        });
    }

    /**
     * Reached only from the continue branch of the version check. The stored token is loaded
     * first, so Proceed has a value even when the FCM fetch in ConfigurePushNotification never
     * runs.
     */
    private void getUserAndPushToken() {
        userViewModel.getUser(true);

        gcm_token = prefs.getString("prts_gcm_token", "");
        ConfigurePushNotification();
    }

    void getSocioAPI() {
        socioViewModel.getSocioAPI();
    }

    /**
     * Called from worker threads and from the async callbacks. It marks the user as logged in
     * before choosing between the push route and the main menu.
     */
    private void initUser() {
        boolean hasPush = false;

        Bundle b = getIntent().getExtras();
        // Both "idPush" and "t" must be present for the launch to be treated as opened from a
        // push.
        if(b != null && b.containsKey("idPush") && b.containsKey("t")) {
            hasPush = true;
        }

        UTILS.setUserLoggedIn(true);

        if(hasPush) {
            initMenuByPush(b);
        }else {
            goMainMenu();
        }
    }

    private void initNoUser() {
        UTILS.setUserLoggedIn(false);
        goLoginMenu();
    }

    /**
     * Builds the push bundle. "idPush" and "t" may arrive as ints or numeric strings. Each known
     * type reads its own id key, then falls back to "v", and -1 means neither was found. Unknown
     * types carry "v" 0.
     */
    void initMenuByPush(Bundle extras){

        // Example: "t" sent as the string "2" makes getInt return its default 0, so the string is
        // parsed to 2. A non-numeric string throws NumberFormatException out of this method.
        int id = extras.getInt("idPush", 0);
        int t = extras.getInt("t", 0);

        if(id == 0) id = Integer.parseInt(extras.getString("idPush", "0"));
        if(t == 0) t = Integer.parseInt(extras.getString("t", "0"));

        Bundle bundle = new Bundle();
        bundle.putInt("t", t);
        bundle.putInt("idPush", id);
        // Opened from the tray, so callPush reports the receipt.
        bundle.putBoolean("background", true);
        // Types without their own id key below carry no target id.
        id = 0;

        // Example for t = 2 with no "idQuiz" and "v" = "17": both lookups of "idQuiz" give -1, so
        // "v" is parsed to 17, and both "idQuiz" and "v" are put as 17. A non-numeric
        // type-specific id throws, while a bad "v" is caught and leaves id at -1.
        if(t == 1) {
            if (extras.getInt("id", -1) == -1)
                id = Integer.parseInt(extras.getString("id", "-1"));
            else
                id = extras.getInt("id", -1);
            if (id == -1) {
                try {
                    if (extras.getInt("v", -1) == -1)
                        id = Integer.parseInt(extras.getString("v", "-1"));
                    else
                        id = extras.getInt("v", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("id", id);
        }
        else if(t == 2) {
            if (extras.getInt("idQuiz", -1) == -1)
                id = Integer.parseInt(extras.getString("idQuiz", "-1"));
            else
                id = extras.getInt("idQuiz", -1);
            if (id == -1) {
                try {
                    if (extras.getInt("v", -1) == -1)
                        id = Integer.parseInt(extras.getString("v", "-1"));
                    else
                        id = extras.getInt("v", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("idQuiz", id);
        }
        else if(t == 5) {
            if (extras.getInt("idPlayer", -1) == -1)
                id = Integer.parseInt(extras.getString("idPlayer", "-1"));
            else
                id = extras.getInt("idPlayer", -1);
            if (id == -1) {
                try {
                    if (extras.getInt("v", -1) == -1)
                        id = Integer.parseInt(extras.getString("v", "-1"));
                    else
                        id = extras.getInt("v", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("idPlayer", id);
        }
        else if(t == 8) {
            if (extras.getInt("escalacao", -1) == -1)
                id = Integer.parseInt(extras.getString("escalacao", "-1"));
            else
                id = extras.getInt("escalacao", -1);
            if (id == -1) {
                try {
                    if (extras.getInt("v", -1) == -1)
                        id = Integer.parseInt(extras.getString("v", "-1"));
                    else
                        id = extras.getInt("v", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("escalacao", id);
        }
        else if(t == 10) {
            if (extras.getInt("idPesquisa", -1) == -1)
                id = Integer.parseInt(extras.getString("idPesquisa", "-1"));
            else
                id = extras.getInt("idPesquisa", -1);
            if (id == -1) {
                try {
                    if (extras.getInt("v", -1) == -1)
                        id = Integer.parseInt(extras.getString("v", "-1"));
                    else
                        id = extras.getInt("v", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("idPesquisa", id);
        }
        else if(t == 11) {
            if (extras.getInt("id", -1) == -1)
                id = Integer.parseInt(extras.getString("id", "-1"));
            else
                id = extras.getInt("id", -1);
            if (id == -1) {
                try {
                    if (extras.getInt("v", -1) == -1)
                        id = Integer.parseInt(extras.getString("v", "-1"));
                    else
                        id = extras.getInt("v", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("id", id);
        }
        else if(t == 12) {
            if (extras.getInt("idJogo", -1) == -1)
                id = Integer.parseInt(extras.getString("idJogo", "-1"));
            else
                id = extras.getInt("idJogo", -1);
            if (id == -1) {
                try {
                    if (extras.getInt("v", -1) == -1)
                        id = Integer.parseInt(extras.getString("v", "-1"));
                    else
                        id = extras.getInt("v", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("idJogo", id);
        }
        else if(t == 13) {
            if (extras.getInt("idProduto", -1) == -1)
                id = Integer.parseInt(extras.getString("idProduto", "-1"));
            else
                id = extras.getInt("idProduto", -1);
            if (id == -1) {
                try {
                    if (extras.getInt("v", -1) == -1)
                        id = Integer.parseInt(extras.getString("v", "-1"));
                    else
                        id = extras.getInt("v", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("idProduto", id);
        }
        else if(t == 16) {
            if (extras.getInt("idAgenda", -1) == -1)
                id = Integer.parseInt(extras.getString("idAgenda", "-1"));
            else
                id = extras.getInt("idAgenda", -1);
            if (id == -1) {
                try {
                    if (extras.getInt("v", -1) == -1)
                        id = Integer.parseInt(extras.getString("v", "-1"));
                    else
                        id = extras.getInt("v", -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bundle.putInt("idAgenda", id);
        }
        // callPush reads the target id of every type under "v".
        bundle.putInt("v", id);

        // initUser sets the logged-in flag just before calling this method. The splash is finished
        // only after StartMenuActivity is started with screenKey 4.
        if(UTILS.isUserLoggedIn()) {
            Intent intent = new Intent(this, StartMenuActivity.class);
            Bundle b = new Bundle();
            b.putBundle("pushBundle", bundle);
            b.putInt("screenKey", 4);
            intent.putExtras(b);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts LoginActivity without calling finish() on this activity.
     */
    private void goLoginMenu()
    {
        Intent it = new Intent(activity, LoginActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    /**
     * finish() comes before startActivity here, so the splash is dropped as the main menu opens.
     */
    private void goMainMenu()
    {
        finish();
        Intent it = new Intent(activity, StartMenuActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }

    /**
     * The JSON is sent as a string inside the Message bundle and parsed again in handlerOp. A null
     * response would fail at toString() before anything is posted.
     */
    @Override
    public void CallHandler(int opId, JSONObject response, boolean success) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("opId", opId);
        b.putString("response", response.toString());
        b.putBoolean("success", success);
        msg.setData(b);
        handlerOp.sendMessage(msg);
    }

    /**
     * Built during field initialization without an explicit Looper, so it handles messages on the
     * thread that constructed the activity. It routes each message to the success or the error
     * handler according to the "success" flag.
     */
    private final Handler handlerOp = new Handler(msg -> {
        int opId;
        JSONObject response;
        boolean success;

        try {
            opId = msg.getData().getInt("opId");
            response = new JSONObject(msg.getData().getString("response"));
            success = msg.getData().getBoolean("success");
        } catch (JSONException e)
        {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        if(success)
        {
            OnAsyncOperationSuccess(opId, response);
        }
        else
        {
            OnAsyncOperationError(opId, response);

        }
        // Returning false marks the message as not consumed by this callback.
        return false;
    });

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject response) {

        switch (opId)
        {
            // Reads the optional fields, each of which may be absent or JSON null, with status
            // defaulting to 0. It then chooses between an update screen and continuing.
            case OP_CHECK_VERSION:
                int status = 0;
                String msg = "";
                String url = "";
                boolean ok = false;

                try {

                    if(response.has("Message") && response.get("Message") != JSONObject.NULL) {
                        msg = response.getString("Message");
                    }
                    // When both "Message" and "msg" are present, "msg" wins because it is read
                    // second.
                    if(response.has("msg") && response.get("msg") != JSONObject.NULL) {
                        msg = response.getString("msg");
                    }
                    if(response.has("url") && response.get("url") != JSONObject.NULL) {
                        url = response.getString("url");
                    }
                    if(response.has("Status") && response.get("Status") != JSONObject.NULL) {
                        status = response.getInt("Status");
                    }else {
                        status = 0;
                    }
                    if(response.has("rv") && response.get("rv") != JSONObject.NULL) {
                        MainActivity.latestRegVer = response.getDouble("rv");
                    }
                    if(response.has("api") && response.get("api") != JSONObject.NULL) {
                        String api = response.getString("api");
                        // The contains check keeps a second check in the same process from
                        // appending the version twice. Example: api "v3" is appended as "v3/" only
                        // if serverURL does not already contain "v3".
                        if(!CONSTANTS.serverURL.contains(api)) {
                            CONSTANTS.serverVersion = api+"/";
                            CONSTANTS.serverURL = CONSTANTS.serverURL.concat(CONSTANTS.serverVersion);
                        }
                    }

                    // 200 continues normally, and so does 425 once the update screen's "Continuar"
                    // came back with "trigger" 1. 403 and 425 show the update screen with a url,
                    // 666 shows it without a url, and any other status shows the message alone. A
                    // JSONException thrown before this line leaves ok false.
                    if(status == 200 || status == 425 || status == 403 || status == 666) ok = true;
                    // A session id is stored only when it is positive. The static UserInformation
                    // data outlives this activity.
                    if(response.has("sId")){
                        if(response.getInt("sId") > 0)
                            UserInformation.setSessionId((int)response.get("sId"));
                    }
                    if(response.has("regulamento")){
                        regulamento = response.getString("regulamento");
                        Log.d("Regulamento", regulamento);
                    }
                    if(response.has("hide")){
                        UserInformation.setHide((response.getInt("hide")));
                    }
                }catch (JSONException e)
                {
                    UTILS.DebugLog("Error", e);
                }

                // Example: status 425 with the intent extra "trigger" 1 continues like 200, but
                // without that extra it opens the update screen with the url. A JSONException
                // thrown after ok was set still takes this branch.
                if(ok) {
                    if(status == 403 || (status == 425 && getIntent().getIntExtra("trigger", 0) != 1)) {
                        CallUpdateSuggestion(msg, url, status);
                    }else if(status == 666){
                        CallUpdateSuggestion(msg, status);
                    }else{
                        getVersionOk = true;
                        getUserAndPushToken();
                    }
                }else
                    CallUpdateSuggestion(msg);
                break;
            // Takes the first element of "usuario" as the user. An empty array makes get(0) throw
            // JSONException, which goes straight to initUser.
            case OP_GET_USER_SSO:
                try {
                    Gson gson = new Gson();
                    UserModel user = gson.fromJson(response.getJSONArray("usuario").get(0).toString(), UserModel.class);

                    Hashtable<String, String> params = new Hashtable<>();

                    // Only non-empty profile fields are sent to OP_SET_USER.
                    if(user.getNome() != null && !user.getNome().isEmpty())
                        params.put("nome", user.getNome());
                    if(user.getGenero() != null && !user.getGenero().isEmpty())
                        params.put("genero", user.getGenero());
                    if(user.getFone() != null && !user.getFone().isEmpty())
                        params.put("fone", user.getFone());
                    if(user.getDdd() != null && !user.getDdd().isEmpty())
                        params.put("ddd", user.getDdd());
                    if(user.getDt_nascimento() != null && !user.getDt_nascimento().isEmpty())
                        params.put("dt_nascimento", user.getDt_nascimento());
                    // Unlike the other fields, cod_gremista is always sent, as an empty string
                    // when missing, and prefs is kept in step with it.
                    if(user.getCod_gremista() != null && !user.getCod_gremista().isEmpty()) {
                        params.put("cod_gremista", user.getCod_gremista());
                        prefs.put("prts_cod_gremista_user", user.getCod_gremista());
                    }
                    else {
                        params.put("cod_gremista", "");
                        prefs.put("prts_cod_gremista_user", "");
                    }

                    UTILS.setIdUser(user.getSeq_aut());
                    TRACKING.setTokenUser(user.getToken());

                    // OP_SET_USER ends in initUser whether it succeeds or fails.
                    AsyncOperation op = new AsyncOperation(activity, 4, OP_SET_USER, SplashActivity.this);
                    op.execute(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                    initUser();
                }
                break;
            case OP_SET_USER:
                initUser();
                break;
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {
        switch (opId)
        {
            case OP_GET_GCM_TOKEN:
                UTILS.DebugLog("Async-D", "Error with GCM.");
                Proceed();
                break;
            case OP_CHECK_VERSION:
                mHolder.content_retry.setVisibility(View.VISIBLE);
                break;
            case OP_GET_USER_SSO:
            case OP_SET_USER:
                initUser();
                break;
        }
    }

    /**
     * Each overload finishes the splash before starting UpdateAppActivity. The overloads differ
     * only in whether "status" and "url" extras are added.
     */
    @Override
    void CallUpdateSuggestion(String msg) {
        finish();
        Intent i = new Intent(this, UpdateAppActivity.class);
        i.putExtra("msg", msg);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    void CallUpdateSuggestion(String msg, int status) {
        finish();
        Intent i = new Intent(this, UpdateAppActivity.class);
        i.putExtra("msg", msg);
        i.putExtra("status", status);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    void CallUpdateSuggestion(String msg, String url, int status) {
        finish();
        Intent i = new Intent(this, UpdateAppActivity.class);
        i.putExtra("msg", msg);
        i.putExtra("url", url);
        i.putExtra("status", status);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * The token is fetched only when Google Play services are available. Otherwise Proceed is not
     * called from here, and gcm_token keeps the value read from prefs.
     */
    public void ConfigurePushNotification(){

        Context c = getApplicationContext();
        if(UTILS.checkGooglePlayServiceAvailability(c)) {

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            Log.w("SplashActivity", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.e("Token", token);

                        // The token is published to ClubNotificationManager and this activity, and
                        // Proceed then persists it.
                        ClubNotificationManager.gcm = token;
                        gcm_token = token;
                        Proceed();
                    });
        }
    }

    /**
     * Writes gcm_token both to the in-memory user data and to prefs, where getUserAndPushToken reads
     * it on the next launch.
     */
    void Proceed(){
        UserInformation.getUserData().setGcm(gcm_token);
        prefs.put("prts_gcm_token", gcm_token);
    }

    /**
     * Tapping the no-connection text recreates the activity, which runs onCreate again and repeats
     * the connectivity check.
     */
    private void CallNoConnectionWarning()
    {
        mHolder.carregando.setText(R.string.sem_internet);
        mHolder.carregando.setOnClickListener(v -> recreate());
    }

    /**
     * Views are looked up once, when the holder is constructed, so it must be created after
     * setContentView.
     */
    class ViewHolder {
        public ViewHolder() {
        }
        ImageView logo = findViewById(R.id.splash_logo);
        TextView carregando = findViewById(R.id.txt_carregando);
        ImageView animation = findViewById(R.id.anim);
        LinearLayout content_retry = findViewById(R.id.content_retry);
        Button btnTry = findViewById(R.id.retry);
    }

}
