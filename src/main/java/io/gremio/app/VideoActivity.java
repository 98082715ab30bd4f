/*
 * Shows a video page in a WebView, from a link passed in the launch extras or, for a push launch,
 * from an embed link fetched by id once the user's data arrives. For a push launch, bindViewModel
 * requests the user. The observer stores the premium flag and starts the OP_GET_VIDEO lookup. Its
 * reply comes back through CallHandler and handlerOp before OnAsyncOperationSuccess sets link and
 * loads it. Exclusive content gets FLAG_SECURE, and a non-premium user is sent to
 * SejaPremiumActivity instead.
 */
package io.gremio.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import java.util.Hashtable;
import java.util.Objects;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.user.UserRepository;

import utils.AsyncOperation;
import utils.UTILS;

import galvinex.user.UserViewModel;

public class VideoActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {
    /**
     * Set only when the launch bundle carries a push key; it means the link comes from the lookup
     * rather than from the extras.
     */
    private boolean fromPush = false;
    private boolean isPremium = false;
    /**
     * Video id sent to OP_GET_VIDEO and to the exit operations; it stays -1 when neither the push
     * bundle nor the intent extra supplies one.
     */
    private int id = -1;
    private static final int OP_GET_VIDEO = 0;
    private static final int OP_GET_USER = 1;

    // DEFINICAO DE WIDGETS DA INTERFACE
    static class ViewHolder {
        WebView webviewContent;
        View voltar;
        View loading;

        public ViewHolder(Activity activity) {
            webviewContent = activity.findViewById(R.id.web_view);
            voltar = activity.findViewById(R.id.voltar);
            loading = activity.findViewById(R.id.loading);
        }
    }

    private ViewHolder mHolder;
    /**
     * Page URL used by loadWebsite and onResume; it is empty from the constructor until the extras
     * or the OP_GET_VIDEO reply fill it.
     */
    private String link;
    /**
     * True marks exclusive content, which gets FLAG_SECURE and, on a push launch, requires a
     * premium user.
     */
    private boolean isExclusivo;

    private UserViewModel userViewModel;


    public VideoActivity() {
        link = "";
    }

    // DEFININCAO DE EVENTOS PARA A CLASSE BASE RECEBIDO DA TELA INICIAL/PRINCIPAL
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mHolder = new ViewHolder(this);

        // The extras sit in a nested bundle under "extra": a push bundle supplies only an id, and
        // any other bundle supplies the link and the exclusive flag.
        Bundle extra = getIntent().getExtras().getBundle("extra");
        if (extra != null) {
            if (extra.containsKey("push")) {
                fromPush = true;
                id = extra.getInt("id");
            } else {
                link = extra.getString("link");
                isExclusivo = extra.getBoolean("isExclusivo");
            }
        } else {
            finish();
        }
        // A push launch has already set id, so only a non-push launch falls back to the top-level
        // "id" extra, with -1 when it is absent.
        if (id == -1) {
            id = getIntent().getIntExtra("id", -1);
        }

        // Only a fresh start queues a load after the WebView is laid out; a restored activity
        // relies on onResume to load link again.
        if (savedInstanceState == null) {
            mHolder.webviewContent.post(this::loadWebsite);
        }

        // BLOQUEIA CAPTURA DE TELA PARA CONTEUDO EXCLUSIVO
        if (isExclusivo) {
            // From the launch extras; a push launch sets it when OP_GET_VIDEO answers.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        initVars();
        // Push launches wait for the lookup in OnAsyncOperationSuccess, because link is still
        // empty at this point.
        if (!fromPush) loadWebsite();

        initAction();
    }

    private void loadWebsite() {
        // With no active or connecting network the WebView is hidden instead of loading.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            mHolder.webviewContent.loadUrl(link);
        } else {
            mHolder.webviewContent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Loading a blank page stops the video and its sound while the screen is not visible;
        // onResume loads link again.
        mHolder.webviewContent.loadUrl("about:blank");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Until a push lookup answers, link is still the empty string from the constructor.
        mHolder.webviewContent.loadUrl(link);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHolder.webviewContent.destroy();
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();
        // activity and prefs come from MainActivity; the repository is handed to a view model
        // scoped to that activity.
        UserRepository mRepository = new UserRepository(activity, prefs);
        userViewModel = new ViewModelProvider(activity).get(UserViewModel.class);
        userViewModel.setmRepository(mRepository, activity);

        // Each user value delivered triggers iniVideoFromPush, which starts the lookup by id; only
        // a push launch requests the user here.
        userViewModel.getUserData().observe(this, this::iniVideoFromPush);

        if (fromPush) {
            userViewModel.getUser();
        }
    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();
        // If bindViewModel never ran, userViewModel is null, and the resulting exception is caught
        // and printed.
        try {
            userViewModel.getUserData().removeObservers(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the premium flag before the lookup so that OnAsyncOperationSuccess can decide on
     * exclusive content; the reply arrives through CallHandler with opId OP_GET_VIDEO.
     */
    private void iniVideoFromPush(UserModel userModel) {
        isPremium = userModel.isPremium();
        Hashtable params = new Hashtable<String, Object>();
        params.put("id", id);
        new AsyncOperation(this, 86, OP_GET_VIDEO, this).execute(params);
    }

    // FUNCAO PARA INICALIZACAO DAS VARIAVEIS DA CLASSE
    void initVars() {
        WebSettings webSettings = mHolder.webviewContent.getSettings();
        // JavaScript is enabled for embedded players and file access is turned off. The later
        // setBuiltInZoomControls(false) replaces the earlier true, so no zoom controls appear.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(false);

        mHolder.webviewContent.setBackgroundColor(Color.BLACK);
        mHolder.webviewContent.setWebViewClient(new WebViewClient());
        mHolder.webviewContent.setWebChromeClient(new ChromeClient());
    }

    // FUNCAO PARA INICALIZACAO DOS EVENTOS DA INTERFACE
    void initAction() {
        mHolder.voltar.setOnClickListener(view -> {
            // Sends a fire-and-forget operation carrying the video id, with emptyAsync as its
            // callback, then closes the screen; onBackPressed does the same.
            new AsyncOperation(activity, 6, 999, emptyAsync, 216, id).execute(new Hashtable[0]);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        new AsyncOperation(activity, 6, 999, emptyAsync, 216, id).execute(new Hashtable[0]);
        super.onBackPressed();
    }

    /**
     * Plays a WebView video in fullscreen by placing its custom view over the whole window, then
     * restores the window afterwards.
     */
    class ChromeClient extends WebChromeClient {
        private View mCustomView;

        private int mOriginalOrientation;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalSystemUiVisibility;

        /**
         * Returns a poster bitmap only while a fullscreen view is showing; at other times it
         * returns null.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) return null;
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
        }

        /**
         * Undoes onShowCustomView. It removes the view, restores the saved system UI flags, tells
         * the WebView through the callback that fullscreen has ended, and finally locks the screen
         * to portrait.
         */
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(mCustomView);
            mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            setRequestedOrientation(mOriginalOrientation);
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The orientation is requested before it is saved below, so mOriginalOrientation holds
            // this new request. Only the final call in onHideCustomView returns to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // A second show request while a view is already up hides the current view and shows
            // nothing new.
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }
            mCustomView = view;
            // Saved before the bars are hidden so that onHideCustomView can restore them.
            mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            mOriginalOrientation = getRequestedOrientation();
            mCustomViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Shows the loading view from the start of each page until it finishes, including the
     * about:blank load in onPause.
     */
    class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mHolder.loading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mHolder.loading.setVisibility(View.GONE);
        }
    }

    // IMPLEMENTACACOES DE OPERACOES ASSINCRONAS
    private final Handler handlerOp = new Handler(msg -> {
        try {
            final int opId = msg.getData().getInt("opId");
            // The response travels through the bundle as a string and is parsed again here; a
            // parse failure is only logged.
            final JSONObject response = new JSONObject(Objects.requireNonNull(msg.getData().getString("response")));
            final boolean success = msg.getData().getBoolean("success");

            if (success) OnAsyncOperationSuccess(opId, response);
            else OnAsyncOperationError(opId, response);

        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
        }
        return false;
    });

    @Override
    public void CallHandler(int opId, JSONObject response, boolean success) {
        // Called from the background operation; the work is handed to handlerOp so that UI changes
        // happen on the main thread.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("opId", opId);
        bundle.putString("response", response.toString());
        bundle.putBoolean("success", success);
        msg.setData(bundle);

        handlerOp.sendMessage(msg);
    }

    @Override
    public void OnAsyncOperationSuccess(int opId, JSONObject response) {
        switch (opId) {
            case OP_GET_VIDEO: {
                if (response.has("Object")) {
                    try {
                        // The key "std" marks exclusive content. For example, an Object with embed
                        // and std, for a non-premium user, closes this screen and opens
                        // SejaPremiumActivity. An Object without std loads at once, whatever the
                        // premium flag.
                        link = response.getJSONObject("Object").getString("embed");
                        isExclusivo = response.getJSONObject("Object").has("std");
                        if (!isExclusivo) {
                            loadWebsite();
                        } else {
                            if (isPremium) {
                                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                                loadWebsite();
                            } else {
                                finish();
                                Intent intent = new Intent(this, SejaPremiumActivity.class);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.nao_foi_possivel_carregar_o_video), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    // A reply with no Object shows the same error toast as an unreadable embed and
                    // closes the screen.
                    Toast.makeText(this, getResources().getString(R.string.nao_foi_possivel_carregar_o_video), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    /**
     * Failed operations cause no action on this screen.
     */
    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {

    }
}
