/*
 * Shown when the app version needs attention, driven by three intent extras: message text, a
 * download URL and a status code. Status 403 clears session data at once and turns the main button
 * into a download link; 425 turns it into a continue button and shows a separate update button.
 * With no URL, the main button asks the server for the version status again through getVersion,
 * whose callback returns to the splash screen for 200 or 425 and shows a toast for 403. Every
 * button press also starts an AsyncOperation with the emptyAsync callback; only its last argument
 * differs between actions.
 */
package io.gremio.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import informations.UserInformation;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

public class UpdateAppActivity extends MainActivity {
    ViewHolder mHolder;
    /**
     * Defaults stand when an extra is missing: empty text and URL, status 0.
     */
    String message = "";
    String url = "";
    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);

        Intent intent = getIntent();
        if (intent.hasExtra("msg")) {
            message = intent.getStringExtra("msg");
        }
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        if (intent.hasExtra("status")) {
            status = intent.getIntExtra("status", 0);
        }
        // initVars and initAction both read mHolder, so the holder must be built first.
        mHolder = new ViewHolder();
        initVars();
        initAction();

        if (status == 403) {
            forceLogout();
        }

    }

    /**
     * Sets the session id to 0, removes the "prts_rserver" preference and then calls
     * ClearInformations with this activity.
     */
    void forceLogout() {
        UserInformation.setSessionId(0);
        prefs.removeValue("prts_rserver");
        UTILS.ClearInformations(activity);
    }

    void initVars() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // The label is the version string resource, a space and versionName; if the package
            // lookup fails the error is logged and the label keeps its layout text.
            mHolder.version.setText(getResources().getString(R.string.versao) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty message leaves the layout's own text in place.
        if (!message.isEmpty()) {
            mHolder.message.setText(message);
        }

        // With a URL but a status other than 403 or 425, the button text stays as the layout sets
        // it.
        if (!url.isEmpty()) {
            if (status == 403) {
                mHolder.tryAgain.setText(getResources().getString(R.string.baixar));
            } else if (status == 425) {
             //se 425 é possivel tentar entrar no appVersão Ok
                mHolder.tryAgain.setText(getResources().getString(R.string.continuar));
                mHolder.update.setVisibility(View.VISIBLE);
            }
        }
    }

    void initAction(){
        // With a URL, 403 opens the download link and any other status restarts the splash screen;
        // without a URL the version check runs again.
        mHolder.tryAgain.setOnClickListener(v->{
            if (!url.isEmpty()) {
                if (status == 403) {
                    // The arguments 6, 0 and 5 are passed through as is; the empty Hashtable array
                    // means no parameters are sent.
                    new AsyncOperation(activity, 6, 0, emptyAsync, 5).execute(new Hashtable[0]);
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browse);
                }else{
                    new AsyncOperation(activity, 6, 0, emptyAsync, 6).execute(new Hashtable[0]);
                    // The splash screen is started with FLAG_ACTIVITY_CLEAR_TOP and a "trigger"
                    // extra of 1, which the callback path in getVersion does not set.
                    finish();
                    Intent iSplash = new Intent(this, SplashActivity.class);
                    iSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    iSplash.putExtra("trigger", 1);
                    startActivity(iSplash);
                }
            } else {
                new AsyncOperation(activity, 6, 0, emptyAsync, 4).execute(new Hashtable[0]);
                getVersion();
            }
        });

        // Always opens the stored URL, whatever the status.
        mHolder.update.setOnClickListener(v->{
            new AsyncOperation(activity, 6, 0, emptyAsync, 5).execute(new Hashtable[0]);
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browse);
        });
    }

    public void getVersion() {
        // The progress view replaces the button until CallHandler restores both.
        mHolder.progress.setVisibility(View.VISIBLE);
        mHolder.tryAgain.setVisibility(View.INVISIBLE);
        new AsyncOperation(UpdateAppActivity.this, 7, 0, new AsyncOperation.IAsyncOpCallback() {
            /**
             * Método chamado depois da requisição. Executa ou a função OnAsyncOperationSuccess ou OnAsyncOperationError
             *
             * @param opId      Operation ID da requisição
             * @param loResult  Objeto de resposta
             * @param isSuccess Sucesso?
             */
            @Override
            public void CallHandler(int opId, JSONObject loResult, boolean isSuccess) {
                // Restored before the success or error method runs, so the button comes back
                // whatever the outcome.
                mHolder.progress.setVisibility(View.GONE);
                mHolder.tryAgain.setVisibility(View.VISIBLE);
                if (isSuccess)
                    OnAsyncOperationSuccess(opId, loResult);
                else
                    OnAsyncOperationError(opId, loResult);
            }

            @Override
            public void OnAsyncOperationSuccess(int opId, JSONObject loResult) {
                // This local status shadows the activity's field, which the response never
                // changes. For example, {"Status":425} sets isSuccess and returns to the splash
                // screen, {"Status":500} does nothing, and a missing Status stays 0 and also does
                // nothing.
                boolean isSuccess = false;
                String mMessage = "";
                int status = 0;
                try {
                    // Keys holding JSON null are skipped, so their defaults stand.
                    if (loResult.has("Message") && loResult.get("Message") != JSONObject.NULL) {
                        mMessage = loResult.getString("Message");
                    }
                    if (loResult.has("Status") && loResult.get("Status") != JSONObject.NULL) {
                        status = loResult.getInt("Status");
                    }
                    if (status == 200 || status == 425 || status == 403) {
                        isSuccess = true;
                    }

                    /*
                     * Status do Gateway
                     * 200 - ok
                     * 403 - Deve trocar de versão
                     * 425 - Já é possivel logar com essa versão
                     * */

                    if (loResult.has("sId")) {
                        loResult.get("sId");
                    }
                } catch (JSONException e) {
                    // A type error while reading the response is logged and treated as no success.
                    UTILS.DebugLog("Error", e);
                    isSuccess = false;
                }

                if (isSuccess) {
                    if (status == 403) {
                        // Uses the server's message when there is one, otherwise the fallback
                        // string resource.
                        Toast.makeText(
                                UpdateAppActivity.this,
                                mMessage.isEmpty() ? getResources().getString(R.string.baixe_a_nova_versao) : mMessage,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Status 200 or 425: this screen closes and the splash screen is started
                        // with FLAG_ACTIVITY_CLEAR_TOP.
                        finish();
                        Intent iSplash = new Intent(UpdateAppActivity.this, SplashActivity.class);
                        iSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iSplash);
                    }
                }
            }

            @Override
            public void OnAsyncOperationError(int opId, JSONObject loResult) {
            }
        }).execute(new Hashtable[0]);
    }

    class ViewHolder {
        TextView message;
        TextView tryAgain;
        TextView update;
        View progress;
        TextView version;

        public ViewHolder(){
            message = findViewById(R.id.splash_update);
            tryAgain = findViewById(R.id.splash_try_again);
            update = findViewById(R.id.splash_atualizar);
            progress = findViewById(R.id.progress);
            version = findViewById(R.id.splash_version);
        }
    }
}
