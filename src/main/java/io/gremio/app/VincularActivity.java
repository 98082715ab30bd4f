/*
 * Links a second account to the signed-in user. The form's email and password are checked, sent as
 * OP_SET_LOGIN, and the returned tokens are stored in MainActivity.prefs under linked-user keys.
 * When the reply carries a cod_gremista, an OP_SET_SOCIO call with that code and the new tokens
 * runs before the success toast and finish; otherwise these come at once. Replies pass through
 * CallHandler and handlerOp, and each failure hides the loading view and shows the server's
 * message when one is present.
 */
package io.gremio.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;

import informations.UserInformation;

import java.util.Hashtable;
import java.util.Objects;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AsyncOperation;
import utils.UTILS;

public class VincularActivity extends AppCompatActivity implements AsyncOperation.IAsyncOpCallback {
    private static final int OP_SET_LOGIN = 0;
    private static final int OP_SET_SOCIO = 1;
    TextView      voltar;
    EditText email;
    EditText senha;
    Button           confirmar;
    /**
     * Loading overlay shown while a request is running.
     */
    ConstraintLayout load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validar_stactivity);
        initViews();
        iniActions();
    }

    private void initViews() {
        voltar = findViewById(R.id.voltar);
        email = findViewById(R.id.email);
        senha = findViewById(R.id.senha);
        confirmar = findViewById(R.id.confirmar);
        load = findViewById(R.id.load);
    }

    private void iniActions() {
        voltar.setOnClickListener(v -> {
            // Leaving sends a fire-and-forget operation with emptyAsync before the screen closes.
            new AsyncOperation(this, 6, 999, MainActivity.emptyAsync, 205).execute();
            finish();
        });
        confirmar.setOnClickListener(v -> {
            // The overlay goes up before validation, so the else branch must hide it again when a
            // check fails.
            load.setVisibility(View.VISIBLE);
            String email = this.email.getText().toString().replaceAll(" ", "");
            String senha = this.senha.getText().toString();

            if (checkLoginInfos(email, senha)) {
                // A separate fire-and-forget operation is sent alongside the login request.
                new AsyncOperation(this, 6, 999, MainActivity.emptyAsync, 206).execute();

                Hashtable parmas = new Hashtable<String, Object>();
                parmas.put("email", email);
                parmas.put("senha", senha);

                new AsyncOperation(this, 1, OP_SET_LOGIN, this).execute(parmas);
            } else {
                load.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty email, then an email equal to the
     * signed-in user's, then an empty password. Each failure shows a dialog and returns false.
     */
    boolean checkLoginInfos(String email, String senha) {
        if (email.isEmpty()) {
            showMessage(getString(R.string.coloquem_seu_email_aqui));
            return false;
        } else if (email.equals(UserInformation.getUserData().getEmail())) {
            // The "#" in the message text is replaced with the current user's email.
            showMessage(getString(R.string.msg_erro_vinculo_email).replace("#", UserInformation.getUserData().getEmail()));
            return false;
        } else if (senha.isEmpty()) {
            showMessage(getString(R.string.coloquem_sua_senha));
            return false;
        } else {
            return true;
        }
    }

    public void showMessage(String mensagem) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(mensagem);
        builder.setPositiveButton(getResources().getString(R.string.certo), (dialog, id) -> dialog.dismiss());

        builder.create();
        // An exception from showing the dialog is printed, not thrown.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies run on the main thread, where the activity was built; a response that is not valid
     * JSON is only logged.
     */
    private final Handler handlerOp = new Handler(msg -> {
        try {
            final int opId = msg.getData().getInt("opId");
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
            case OP_SET_LOGIN: {
                try {
                    // The linked account arrives as a JSON string under "dados". If that key is
                    // missing, the catch below shows a non-cancelable error dialog whose OK button
                    // closes the screen.
                    UserModel userModel = new Gson().fromJson(response.getString("dados"), UserModel.class);

                    // The linked tokens are stored before any follow-up call, so they stay saved
                    // even if OP_SET_SOCIO fails.
                    MainActivity.prefs.put("prts_linked_token_user", userModel.getToken());
                    MainActivity.prefs.put("prts_linked_access_token_user", userModel.getAccess_token());

                    // A cod_gremista that is null, empty or the literal text "null" counts as
                    // absent, and the flow ends with the success toast.
                    if (userModel.getCod_gremista() != null && !userModel.getCod_gremista().isEmpty() && !userModel.getCod_gremista().equals("null")) {
                        Hashtable parms = new Hashtable<String, Object>();
                        parms.put("cod_gremista", userModel.getCod_gremista());
                        parms.put("token", userModel.getToken());
                        parms.put("access_token", userModel.getAccess_token());
                        parms.put("login", 1);
                        new AsyncOperation(this, 50, OP_SET_SOCIO, this)
                                .execute(parms);
                    } else {
                        Toast.makeText(this, getString(R.string.conta_vinculada_com_sucesso), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.msg_erro_save_token));
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        finish();
                    });
                    builder.create();
                    try {
                        builder.show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            break;
            case OP_SET_SOCIO: {
                // The toast and finish wait one second on a Handler of the main thread, where this
                // method runs via handlerOp.
                new Handler().postDelayed(() -> {
                    Toast.makeText(this, getString(R.string.conta_vinculada_com_sucesso), Toast.LENGTH_SHORT).show();
                    finish();
                }, 1000);
            }
            break;
        }
    }

    @Override
    public void OnAsyncOperationError(int opId, JSONObject response) {
        // Every failure hides the overlay first; the fall-through cases share one body.
        load.setVisibility(View.GONE);
        switch (opId) {
            case OP_SET_LOGIN:
            case OP_SET_SOCIO:
            default: {
                try {
                    // The first key present among msg, msg_erro and message is shown. If none is
                    // present, only OP_SET_SOCIO gets a generic text, and a failed login shows
                    // nothing.
                    if (response.has("msg")) {
                        showMessage(response.getString("msg"));
                    } else if (response.has("msg_erro")) {
                        showMessage(response.getString("msg_erro"));
                    } else if (response.has("message")) {
                        showMessage(response.getString("message"));
                    } else if (opId == OP_SET_SOCIO) {
                        showMessage(getString(R.string.nao_foi_possiveL_vencular_socio));
                    }
                }catch (JSONException e){
                    // A message value that cannot be read falls back to the generic error text.
                    e.printStackTrace();
                    showMessage(getString(R.string.ocorreu_um_erro));
                }
            }
            break;
        }
    }
}
