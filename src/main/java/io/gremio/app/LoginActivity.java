/*
 * Drives the sign-in screen: one activity switches a single form between login, account creation,
 * password recovery by emailed code and new-password entry, tracking which one is shown in
 * screenStates. Button taps validate the visible fields and start AsyncOperation requests tagged
 * with the OP_ ids; each result comes back through CallHandler and handlerOp, which dispatch to
 * OnAsyncOperationSuccess or OnAsyncOperationError on the main thread. Successful steps chain
 * further requests: creation leads to login, login or a new password leads to auth, auth may lead
 * to a CPF update, and the last step saves the user and opens StartMenuActivity. The shared fields
 * email and userModel carry data from one step of a chain to the next, so each step relies on the
 * step before it having stored them.
 */
package io.gremio.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;

import java.util.Hashtable;
import java.util.Objects;

import models.user.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

import repository.user.UserRepository;
import repository.utils.RegulamentoRepository;

import utils.AsyncOperation;
import utils.MaskEditUtil;
import utils.TRACKING;
import utils.UTILS;

import galvinex.user.UserViewModel;
import galvinex.utils.RegulamentoViewModel;

public class LoginActivity extends MainActivity implements AsyncOperation.IAsyncOpCallback {

    public static String BUNDLE_KEY_TOKEN_MESSAGE = "";

    /**
     * Ids passed as the third AsyncOperation argument and matched by OnAsyncOperationSuccess and
     * OnAsyncOperationError; each must stay distinct, and the 999 used for the emptyAsync calls
     * must not collide with them.
     */
    private static final int OP_GET_CODE = 0;
    private static final int OP_SET_CODE = 1;
    private static final int OP_SET_PASSWORD = 2;
    private static final int OP_SET_AUTH = 3;
    private static final int OP_SET_ATUALIZA_USER = 4;
    private static final int OP_SET_LOGIN = 5;
    private static final int OP_SET_CADASTRO = 6;

    private UserViewModel userViewModel;
    private RegulamentoViewModel regulamentoViewModel;

    private ViewHolder mHolder;

    /**
     * Email kept across the recovery steps: set when a code is requested, then sent with the code
     * in codeForm and shown in the code screen's message; the login and creation branches use
     * locals of the same name instead.
     */
    private String email = "";

    /**
     * Which form is on screen; whait means no form is open, and the same tap on enter or on
     * txt_acont_action does something different in each state.
     */
    private enum Screen {
        whait,
        loginForm,
        createForm,
        forgotForm,
        codeForm,
        passForm,
    }

    /**
     * Starts as createForm, so before any navigation the enter button submits the creation form
     * and txt_acont_action switches to login.
     */
    Screen screenStates = Screen.createForm;

    /**
     * Filled from the "dados" object of a login or code-check response and read by the later steps
     * (new password, auth, CPF update, save), so those steps must run after one of the two has
     * succeeded.
     */
    UserModel userModel;

    /**
     * Built with the no-Looper constructor while the activity is created, so it binds to the main
     * thread's Looper and both callbacks always run there, whatever thread CallHandler is called
     * on.
     */
    private final Handler handlerOp = new Handler(message -> {

        int opId;
        JSONObject json;
        boolean sucess;

        try {
            opId = message.getData().getInt("opId");
            // The response arrives as a string and is parsed again here; on a parse failure the
            // message is logged and dropped, so neither callback runs and the loading overlay is
            // left as it was.
            json = new JSONObject(Objects.requireNonNull(message.getData().getString("response")));
            sucess = message.getData().getBoolean("success");
        } catch (JSONException e) {
            UTILS.DebugLog("Error", "Error getting handlers params.");
            return false;
        }

        if (sucess) {
            OnAsyncOperationSuccess(opId, json);
        } else
            OnAsyncOperationError(opId, json);

        // Returning false lets the Handler's own handleMessage run as well, which this instance
        // does not override.
        return false;
    });

    Animation animSlideLeft;
    Animation animSlideRight;

    /**
     * Its field initializers call findViewById, so it can only be built after setContentView;
     * every view it holds comes from activity_login.
     */
    class ViewHolder {

        View layoutLogin = findViewById(R.id.layout_login);
        TextView txt_login_message = findViewById(R.id.txt_message_login);
        TextView txt_load = findViewById(R.id.txt_load);
        EditText name = findViewById(R.id.login_nome);
        EditText email = findViewById(R.id.login_email);
        EditText email2 = findViewById(R.id.login_email_confirm);
        EditText code = findViewById(R.id.code);
        EditText password = findViewById(R.id.login_password);
        EditText confirmPassword = findViewById(R.id.login_password_confirm);
        Button enter = findViewById(R.id.login_enter);
        Button loginGremioId = findViewById(R.id.login_enter_gremio_id);
        LinearLayout contentGremioId = findViewById(R.id.content_gremio_id);
        TextView txt_forgot = findViewById(R.id.txt_forgot);
        TextView titulo = findViewById(R.id.titulo);
        TextView voltar = findViewById(R.id.voltar);
        TextView txt_acont_action = findViewById(R.id.create_account);
        TextView regulamentos = findViewById(R.id.txt_regulamentos);
        CheckBox confirmTerms = findViewById(R.id.confirm_terms);
        View chamada = findViewById(R.id.view_chamada_login);
        View back = findViewById(R.id.txt_voltar_login);
        ConstraintLayout load = findViewById(R.id.load);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Must follow setContentView, and must come before initActions and initTerms because both
        // read views through mHolder.
        mHolder = new ViewHolder();

        initValues();

        initActions();

        // Reads the terms text already set in the layout and turns parts of it into links.
        initTerms();
    }

    @Override
    public void bindViewModel() {
        super.bindViewModel();

        // The user repository gets the activity and prefs; its results reach this screen only
        // through the LiveData observed below.
        UserRepository mUserRepository = new UserRepository(activity, prefs);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.setmRepository(mUserRepository, activity);

        // Both observers on getUserData run, in order, for each emitted user. This one stores the
        // token and id in prefs and, 500 ms later, opens the main menu unless the second already has.
        userViewModel.getUserData().observe(this, user -> {
            mHolder.load.setVisibility(View.GONE);
            prefs.put("prts_token_user", user.getToken());
            prefs.put("prts_id_user", user.getSeq_aut());
            UTILS.setUserLoggedIn(true);

            new Handler().postDelayed(() -> { if (!isFinishing()) callMainMenu(); }, 500);
        });

        userViewModel.getUserData().observe(this, user -> {
            mHolder.load.setVisibility(View.GONE);
            UTILS.setUserLoggedIn(true);
            callMainMenu();
        });

        // Any message from the view model hides the loading overlay first, so the user can act
        // again after reading it.
        userViewModel.getMessage().observe(this, message -> {
            mHolder.load.setVisibility(View.GONE);
            showMessage(message.getMsg());
        });

        userViewModel.getError().observe(this, error -> {
            mHolder.load.setVisibility(View.GONE);
            // A CheckError marks the terms checkbox with an empty error instead of showing text;
            // the checkbox click listener clears that mark once it is ticked.
            if(error.getError() == UserViewModel.CheckError){
                mHolder.confirmTerms.setError("");
            } else {
                showMessage(error.getMsg());
            }
        });

        RegulamentoRepository regulamentoRepository = new RegulamentoRepository(activity, prefs);
        regulamentoViewModel = new ViewModelProvider(this).get(RegulamentoViewModel.class);
        regulamentoViewModel.setmRepository(regulamentoRepository);

        // Filled after getRegulamento asks for document 2 or 3 from the terms links;
        // showRegulamento comes from MainActivity.
        regulamentoViewModel.getRegulamento().observe(this, regulamentoModel -> {
            showRegulamento(regulamentoModel);
        });
    }

    @Override
    public void unBindViewModel() {
        super.unBindViewModel();

        userViewModel.getUserData().removeObservers(this);
        regulamentoViewModel.getRegulamento().removeObservers(this);
    }

    void initValues() {

        animSlideLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left);
        animSlideRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_righ);
    }

    void initActions() {

        mHolder.txt_load.setTextColor(Color.WHITE);

        // enter submits or opens the current form via changeStateLogin, while txt_acont_action
        // switches between forms via changeStateCreation.
        mHolder.enter.setOnClickListener(view -> changeStateLogin());

        mHolder.txt_acont_action.setOnClickListener(view -> changeStateCreation());

        // Opens the login form the same way changeStateCreation does from whait, so both paths
        // leave the layout and screenStates in the same state.
        mHolder.loginGremioId.setOnClickListener(view -> {
            activeLoginLayout();
            mHolder.chamada.setVisibility(View.VISIBLE);
            mHolder.txt_acont_action.setText(getResources().getString(R.string.nao_possuo_conta));
            screenStates = Screen.loginForm;

            // Fire-and-forget call whose callback is emptyAsync, not this activity, so
            // OnAsyncOperationSuccess is not among its handlers.
            new AsyncOperation(activity, 6, 999, emptyAsync, 10).execute();
        });

        // Closes the form without changing any field contents, so reopening a form shows what was
        // typed before.
        mHolder.back.setOnClickListener(view -> {
            screenStates = Screen.whait;
            mHolder.layoutLogin.setVisibility(View.GONE);
            mHolder.chamada.setVisibility(View.GONE);
            mHolder.txt_acont_action.setVisibility(View.VISIBLE);
        });

        // Only reacts on the login form; on other screens the link is hidden or has no effect.
        mHolder.txt_forgot.setOnClickListener(view -> {
            if (screenStates == Screen.loginForm) {
                activeForgotLaytout();
                mHolder.txt_acont_action.setText(getResources().getString(R.string.voltar));
                screenStates = Screen.forgotForm;
            }
        });

        mHolder.confirmTerms.setOnClickListener(view -> {
            if(mHolder.confirmTerms.isChecked()){
                mHolder.confirmTerms.setError(null);
            }
        });

        // Swallows clicks so the views under the loading overlay stay inactive
        mHolder.load.setOnClickListener(view -> {

        });

        // Steps back one recovery screen: from the code screen to the email screen, and from the
        // new-password screen to the code screen; other states ignore it.
        mHolder.voltar.setOnClickListener(view -> {

            switch (screenStates) {
                case codeForm:
                    mHolder.voltar.setVisibility(View.GONE);
                    activeForgotLaytout();
                    break;
                case passForm:
                    activeInsertCodeLayout();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Acts on the current form: from whait it only opens the creation form, and in every other
     * state it validates the visible fields, shows the loading overlay and starts that form's
     * request, hiding the overlay again when validation fails.
     */
    void changeStateLogin() {

        if (screenStates == Screen.whait) {

            activeCreateAccontLayout();
            mHolder.enter.setText(getResources().getString(R.string.continuar));
            mHolder.chamada.setVisibility(View.VISIBLE);
            screenStates = Screen.createForm;
        } else if (screenStates == Screen.loginForm) {

            mHolder.load.setVisibility(View.VISIBLE);

            String email = mHolder.email.getText().toString().replaceAll(" ", "");
            String senha = mHolder.password.getText().toString();

            boolean checked = checkLoginInfos(email, senha);

            if (checked) {
                Hashtable<String, String> params_auth = new Hashtable<>();
                params_auth.put("email", email);
                params_auth.put("senha", senha);

                // First link of the login chain: OP_SET_LOGIN, then OP_SET_AUTH, then optionally
                // OP_SET_ATUALIZA_USER, then save and open the main menu.
                AsyncOperation call_auth = new AsyncOperation(this, 1, OP_SET_LOGIN, this);
                call_auth.execute(params_auth);
            } else {

                mHolder.load.setVisibility(View.GONE);
            }
        } else if (screenStates == Screen.createForm) {

            mHolder.load.setVisibility(View.VISIBLE);

            String name = mHolder.name.getText().toString();
            String email = mHolder.email.getText().toString().replaceAll(" ", "");
            String email2 = mHolder.email2.getText().toString().replaceAll(" ", "");
            String pass = mHolder.password.getText().toString();
            String pass_confirm = mHolder.confirmPassword.getText().toString();
            // The password and confirmation are the same EditTexts later reused by the
            // new-password form, so their text persists between the two screens.
            boolean checked = checkCreateAccontForm(name, email, email2, pass, pass_confirm, mHolder.confirmTerms.isChecked());

            if (checked) {
                Hashtable<String, String> parans = new Hashtable<String, String>();
                parans.put("email", email);
                parans.put("nome", name);
                parans.put("senha", pass);

                // On success OP_SET_CADASTRO logs in at once by reading email and password from
                // these same fields again.
                AsyncOperation call_cadastrar = new AsyncOperation(activity, 2, OP_SET_CADASTRO, this);
                call_cadastrar.execute(parans);
            } else {
                mHolder.load.setVisibility(View.GONE);
            }
        } else if (screenStates == Screen.forgotForm) {

            new AsyncOperation(this, 6, 999, emptyAsync, 15).execute();

            mHolder.load.setVisibility(View.VISIBLE);

            // Stored in the field, not a local, because the code-check step and the code screen
            // message need it later.
            email = mHolder.email.getText().toString().replaceAll(" ", "");

            boolean checked = checkEmail(email);
            if (checked) {

                Hashtable<String, String> parans = new Hashtable<String, String>();
                parans.put("email", email);

                // On success the code-entry screen is shown; the resend action in codeForm starts
                // the same request.
                AsyncOperation call_get_code = new AsyncOperation(this, 5, OP_GET_CODE, this);
                call_get_code.execute(parans);
            } else {

                mHolder.load.setVisibility(View.GONE);
            }
        } else if (screenStates == Screen.codeForm) {

            new AsyncOperation(this, 6, 999, emptyAsync, 16).execute();

            mHolder.load.setVisibility(View.VISIBLE);

            String code = mHolder.code.getText().toString();

            boolean checked = checkCode(code);
            if (checked) {
                Hashtable<String, String> parans = new Hashtable<String, String>();
                parans.put("email", email);
                parans.put("chave", code);
                // The code check also sends an identifier produced by UTILS.generateSecureID for
                // this device.
                parans.put("id_dispositivo", UTILS.generateSecureID(activity));

                AsyncOperation call_set_code = new AsyncOperation(this, 87, OP_SET_CODE, this);
                call_set_code.execute(parans);
            } else {
                mHolder.load.setVisibility(View.GONE);
            }
        } else if (screenStates == Screen.passForm) {

            // The new-password branch runs only after OP_SET_CODE has filled userModel, whose
            // token and access token authorize the change.
            new AsyncOperation(this, 6, 999, emptyAsync, 17).execute();

            mHolder.load.setVisibility(View.VISIBLE);

            String pass = mHolder.password.getText().toString();
            String pass_confirm = mHolder.confirmPassword.getText().toString();

            boolean checked = checkPass(pass, pass_confirm);
            if (checked) {
                Hashtable<String, String> parans = new Hashtable<String, String>();
                parans.put("senha", pass);
                // Both values come from the code-check response; the key here is "accesstoken"
                // while the auth request later uses "access_token".
                parans.put("token", userModel.getToken());
                parans.put("accesstoken", userModel.getAccess_token());

                AsyncOperation call_set_password = new AsyncOperation(this, 89, OP_SET_PASSWORD, this);
                call_set_password.execute(parans);
            } else {
                mHolder.load.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks in order and stops at the first failure with a message: empty email, invalid email,
     * empty password; the caller has already stripped spaces from the email.
     */
    boolean checkLoginInfos(String email_get, String senha_get) {

        if (email_get.isEmpty()) {
            showMessage(getString(R.string.coloquem_seu_email_aqui));
            return false;
        }

        if (!UTILS.isValidEmail(email_get)) {
            showMessage(getString(R.string.coloquem_um_email_valido_aqui));
            return false;
        }

        if (senha_get.isEmpty()) {
            showMessage(getString(R.string.coloquem_sua_senha));
            return false;
        }

        return true;
    }

    boolean checkCreateAccontForm(String name, String email_get, String email_2, String pass, String pass_2, boolean termos_aceitos) {

        if (name.isEmpty()) {

            showMessage(getString(R.string.coloquem_seu_nome_aqui));
            return false;
        }

        if (email_get.isEmpty()) {

            showMessage(getString(R.string.coloquem_seu_email_aqui));
            return false;
        }

        if (!UTILS.isValidEmail(email_get)) {
            showMessage(getString(R.string.coloquem_um_email_valido_aqui));
            return false;
        }

        if (email_2.isEmpty()) {
            showMessage(getString(R.string.confirme_seu_email));
            return false;
        }

        if (!email_get.equals(email_2)) {
            showMessage(getString(R.string.erro_email_diferente));
            return false;
        }

        if (pass.isEmpty()) {
            showMessage(getString(R.string.coloque_sua_senha));
            return false;
        }

        if (pass_2.isEmpty()) {
            showMessage(getString(R.string.confirme_sua_senha_aqui));
            return false;
        }

        if (!pass.equals(pass_2)) {
            showMessage(getString(R.string.as_senhas_devem_ser_iguais));
            return false;
        }

        // An unaccepted terms box is flagged on the checkbox itself rather than with a message,
        // and is checked last, so it shows only when every field is valid.
        if(!termos_aceitos){
            mHolder.confirmTerms.setError("");
            return false;
        }
        return true;

    }

    /**
     * Marks the offending field instead of showing a message: empty password, empty confirmation,
     * then mismatch.
     */
    boolean checkPass(String pass, String confirm) {

        if (pass != null && pass.isEmpty()) {

            mHolder.password.setError(getResources().getString(R.string.coloque_sua_senha));
            return false;
        }
        if (confirm != null && confirm.isEmpty()) {

            mHolder.confirmPassword.setError(getResources().getString(R.string.confirme_sua_senha_aqui));
            return false;
        }
        if (!pass.equals(confirm)) {
            mHolder.confirmPassword.setError(getString(R.string.as_senhas_devem_ser_iguais));
            return false;
        }

        return true;
    }

    /**
     * Only rejects an empty code; its format and length are left to the server.
     */
    boolean checkCode(String codigo) {

        if (codigo.isEmpty()) {
            mHolder.code.setError(getResources().getString(R.string.coloque_seu_email_qqui));
            return false;
        }

        return true;
    }

    /**
     * Same email rules as the login form, but errors appear on the email field instead of as a
     * message.
     */
    boolean checkEmail(String email_get) {

        if (email_get.isEmpty()) {
            mHolder.email.setError(getResources().getString(R.string.coloque_seu_email_qqui));
            return false;
        }

        if (!UTILS.isValidEmail(email_get)) {
            mHolder.email.setError(getResources().getString(R.string.coloque_um_email_valido_aqui));
            return false;
        }

        return true;
    }

    /**
     * Handles the secondary link, whose label changes with the form: whait or createForm go to
     * login, loginForm goes to creation, forgotForm returns to login, codeForm requests a new
     * code, and passForm does nothing.
     */
    void changeStateCreation() {

        if (screenStates == Screen.whait || screenStates == Screen.createForm) {

            activeLoginLayout();
            mHolder.chamada.setVisibility(View.VISIBLE);
            mHolder.txt_acont_action.setText(getResources().getString(R.string.nao_possuo_conta));
            screenStates = Screen.loginForm;

            new AsyncOperation(activity, 6, 999, emptyAsync, 14).execute();
        } else if (screenStates == Screen.loginForm) {

            activeCreateAccontLayout();
            mHolder.txt_acont_action.setText(getResources().getString(R.string.j_possuo_conta));
            screenStates = Screen.createForm;

            new AsyncOperation(activity, 6, 999, emptyAsync, 9).execute();
        } else if (screenStates == Screen.forgotForm) {

            activeLoginLayout();
            mHolder.chamada.setVisibility(View.VISIBLE);
            mHolder.txt_acont_action.setText(getResources().getString(R.string.nao_possuo_conta));
            screenStates = Screen.loginForm;

            new AsyncOperation(activity, 6, 999, emptyAsync, 12).execute();
        } else if (screenStates == Screen.codeForm) {

            // In codeForm this link reads as a resend action, so it repeats the OP_GET_CODE
            // request and stays on the code screen.
            mHolder.chamada.setVisibility(View.VISIBLE);

            screenStates = Screen.codeForm;
            mHolder.load.setVisibility(View.VISIBLE);

            // The email field is hidden on the code screen but still holds the address typed on
            // the email screen, which is reused here.
            email = mHolder.email.getText().toString().replaceAll(" ", "");

            Hashtable<String, String> parans = new Hashtable<String, String>();
            parans.put("email", email);

            AsyncOperation call_get_code = new AsyncOperation(this, 5, OP_GET_CODE, this);
            call_get_code.execute(parans);
        }

    }

    /**
     * Does not set screenStates; every caller sets loginForm itself right after.
     */
    void activeLoginLayout() {
        mHolder.layoutLogin.setVisibility(View.VISIBLE);
        mHolder.regulamentos.setVisibility(View.GONE);
        mHolder.confirmTerms.setVisibility(View.GONE);
        mHolder.enter.setText(getResources().getString(R.string.entrar));
        mHolder.titulo.setText(getResources().getString(R.string.ola_clube));
        mHolder.txt_login_message.setText(R.string.para_entrar_no_app_insira_os_seus_dados_de_acesso);
        mHolder.name.setVisibility(View.GONE);
        mHolder.email2.setVisibility(View.GONE);
        mHolder.code.setVisibility(View.GONE);
        mHolder.confirmPassword.setVisibility(View.GONE);
        mHolder.email.setVisibility(View.VISIBLE);
        mHolder.password.setVisibility(View.VISIBLE);
        mHolder.txt_forgot.setVisibility(View.VISIBLE);
        mHolder.contentGremioId.setVisibility(View.GONE);
    }

    /**
     * Does not set screenStates or the title; callers set the state, and the title keeps whatever
     * the previous layout set.
     */
    void activeCreateAccontLayout() {
        mHolder.layoutLogin.setVisibility(View.VISIBLE);
        mHolder.regulamentos.setVisibility(View.VISIBLE);
        mHolder.confirmTerms.setVisibility(View.VISIBLE);
        mHolder.txt_login_message.setText(R.string.message_create_accont);
        mHolder.enter.setText(getResources().getString(R.string.enter));
        mHolder.txt_acont_action.setText(getResources().getString(R.string.j_possuo_conta));
        mHolder.name.setVisibility(View.VISIBLE);
        mHolder.password.setVisibility(View.VISIBLE);
        mHolder.email.setVisibility(View.VISIBLE);
        mHolder.email2.setVisibility(View.VISIBLE);
        mHolder.confirmPassword.setVisibility(View.VISIBLE);
        mHolder.txt_forgot.setVisibility(View.GONE);
        mHolder.txt_acont_action.setVisibility(View.VISIBLE);
        mHolder.contentGremioId.setVisibility(View.VISIBLE);
    }

    /**
     * Sets forgotForm itself, so the voltar handler can call it to step back from the code screen.
     */
    void activeForgotLaytout() {

        screenStates = Screen.forgotForm;

        mHolder.layoutLogin.setVisibility(View.VISIBLE);
        mHolder.regulamentos.setVisibility(View.GONE);
        mHolder.confirmTerms.setVisibility(View.GONE);
        mHolder.txt_login_message.setText(R.string.forgot_password);
        mHolder.titulo.setText(R.string.ola_clube);
        mHolder.enter.setText(getResources().getString(R.string.enviar));
        mHolder.txt_acont_action.setText(getResources().getString(R.string.voltar));
        mHolder.name.setVisibility(View.GONE);
        mHolder.email.setVisibility(View.VISIBLE);
        mHolder.email2.setVisibility(View.GONE);
        mHolder.code.setVisibility(View.GONE);
        mHolder.password.setVisibility(View.GONE);
        mHolder.confirmPassword.setVisibility(View.GONE);
        mHolder.txt_forgot.setVisibility(View.GONE);
        mHolder.txt_acont_action.setVisibility(View.VISIBLE);
        mHolder.contentGremioId.setVisibility(View.GONE);
    }

    /**
     * Sets codeForm and shows voltar, so the user can go back to the email screen; it is called
     * after a code request succeeds and when stepping back from the new-password screen.
     */
    void activeInsertCodeLayout() {

        mHolder.voltar.setVisibility(View.VISIBLE);

        screenStates = Screen.codeForm;
        mHolder.layoutLogin.setVisibility(View.VISIBLE);
        mHolder.regulamentos.setVisibility(View.GONE);
        mHolder.confirmTerms.setVisibility(View.GONE);
        mHolder.txt_login_message.setText(R.string.forgot_password);
        mHolder.enter.setText(R.string.verificar_codigo);
        mHolder.txt_acont_action.setText(R.string.reenviar_codigo);
        mHolder.titulo.setText(R.string.insira_o_codiga);
        // Overrides the forgot_password text set a few lines up; each "#" in titulo_send_email is
        // replaced by the stored email.
        mHolder.txt_login_message.setText(getString(R.string.titulo_send_email).replace("#", email));
        mHolder.name.setVisibility(View.GONE);
        mHolder.email.setVisibility(View.GONE);
        mHolder.email2.setVisibility(View.GONE);
        mHolder.code.setVisibility(View.VISIBLE);
        mHolder.password.setVisibility(View.GONE);
        mHolder.confirmPassword.setVisibility(View.GONE);
        mHolder.txt_forgot.setVisibility(View.GONE);
        mHolder.txt_acont_action.setVisibility(View.VISIBLE);
        mHolder.contentGremioId.setVisibility(View.GONE);
    }

    /**
     * Sets passForm; the password fields keep any earlier text, and the new password is sent only
     * after checkPass passes.
     */
    void activePasswordResetLayout() {
        screenStates = Screen.passForm;
        mHolder.layoutLogin.setVisibility(View.VISIBLE);
        mHolder.regulamentos.setVisibility(View.GONE);
        mHolder.confirmTerms.setVisibility(View.GONE);
        mHolder.txt_login_message.setText(R.string.nova_senha);
        mHolder.enter.setText(R.string.confirmar);
        // The link is left visible with empty text, and changeStateCreation has no branch for
        // passForm, so tapping it does nothing.
        mHolder.txt_acont_action.setText("");
        mHolder.titulo.setText(R.string.txt_nova_senha);
        mHolder.name.setVisibility(View.GONE);
        mHolder.email.setVisibility(View.GONE);
        mHolder.email2.setVisibility(View.GONE);
        mHolder.code.setVisibility(View.GONE);
        mHolder.password.setVisibility(View.VISIBLE);
        mHolder.confirmPassword.setVisibility(View.VISIBLE);
        mHolder.txt_forgot.setVisibility(View.GONE);
        mHolder.txt_acont_action.setVisibility(View.VISIBLE);
        mHolder.contentGremioId.setVisibility(View.GONE);
    }

    /**
     * Makes two ranges of the layout's terms sentence clickable; LinkMovementMethod is needed or
     * the ClickableSpans receive no taps.
     */
    void initTerms(){

        String texto = mHolder.regulamentos.getText().toString();
        SpannableString spannableString = new SpannableString(texto);

        ClickableSpan clickableSpanTermo = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Asks for document 2, whose contents arrive later through the regulamento
                // observer set up in bindViewModel.
                getRegulamento(2);
                new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 7).execute();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link takes the PrimaryAnchor color and no underline.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.PrimaryAnchor));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpanPolitica = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Asks for document 3 in the same way as the terms link.
                getRegulamento(3);
                new AsyncOperation(activity, 6, 999, MainActivity.emptyAsync, 8).execute();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.PrimaryAnchor));
                ds.setUnderlineText(false);
            }
        };

        // Fixed character ranges of the two links inside the terms text
        spannableString.setSpan(clickableSpanTermo, 42, 55, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Ends are exclusive, so the first link covers characters 42 to 54 (13 characters) and the
        // second 57 to 80 (24); the text must be at least 81 characters long or setSpan throws
        // IndexOutOfBoundsException.
        spannableString.setSpan(clickableSpanPolitica, 57, 81, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        mHolder.regulamentos.setText(spannableString);
        mHolder.regulamentos.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Passes the id straight to the view model; the result comes back through the observer, not as
     * a return value.
     */
    void getRegulamento(int id){
        regulamentoViewModel.getRegulamento(id);
    }

    /**
     * Closes the login screen and opens StartMenuActivity with the extra "login" = 1;
     * FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing StartMenuActivity in the task.
     */
    void callMainMenu() {

        finish();

        Intent i = new Intent(activity, StartMenuActivity.class);
        i.putExtra("login", 1);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void CallHandler(int opId, JSONObject json, boolean success) {

        Message message = new Message();

        Bundle bundle = new Bundle();

        bundle.putInt("opId", opId);
        bundle.putString("response", json.toString());
        bundle.putBoolean("success", success);

        message.setData(bundle);

        handlerOp.sendMessage(message);
    }

    /**
     * Hides the overlay first; the cases that start a follow-up request show it again, so the
     * overlay stays up across a whole chain.
     */
    @Override
    public void OnAsyncOperationSuccess(int operationId, JSONObject jData) {

        mHolder.load.setVisibility(View.GONE);

        switch (operationId) {

            // The code was sent, so the code screen is shown; it reads the email stored when the
            // request was made.
            case OP_GET_CODE:
                activeInsertCodeLayout();
                break;
            case OP_SET_CODE:

                try {
                    // Keeps the user from "dados" for the new-password step; if the key is
                    // missing, the new-password screen is not shown and an error message appears.
                    userModel = new Gson().fromJson(jData.getString("dados"), UserModel.class);
                    activePasswordResetLayout();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(getString(R.string.ocorreu_um_erro));
                }

                break;
            case OP_SET_PASSWORD:
            {
                // After the password change, the same auth request as after a login is sent, using
                // the user from the code check.
                mHolder.load.setVisibility(View.VISIBLE);

                Hashtable<String, String> parans = new Hashtable<String, String>();

                // Id, token, access token and email must all be non-empty before the auth request;
                // otherwise the chain stops with an error message.
                if (this.userModel.getSeq_aut() != null && !this.userModel.getSeq_aut().isEmpty() && this.userModel.getToken() != null && !this.userModel.getToken().isEmpty() && this.userModel.getAccess_token() != null && !this.userModel.getAccess_token().isEmpty() && this.userModel.getEmail() != null && !this.userModel.getEmail().isEmpty()) {

                    parans.put("id", this.userModel.getSeq_aut());
                    parans.put("token", this.userModel.getToken());
                    parans.put("access_token", this.userModel.getAccess_token());
                    parans.put("nome", this.userModel.getNome());
                    parans.put("email", this.userModel.getEmail());
                    // cod_gremista falls back to an empty string because a Hashtable rejects null
                    // values.
                    parans.put("cod_gremista", this.userModel.getCod_gremista() != null ? this.userModel.getCod_gremista() : "");

                    AsyncOperation call_auth = new AsyncOperation(this, 88, OP_SET_AUTH, this);
                    call_auth.execute(parans);
                } else {
                    mHolder.load.setVisibility(View.GONE);
                    showMessage(getString(R.string.ocorreu_um_erro));
                }
            }
            break;
            case OP_SET_AUTH:
            {
                mHolder.load.setVisibility(View.VISIBLE);

                Hashtable<String, String> parans_cpf = new Hashtable<String, String>();

                // Auth succeeded: the user id, token and cod_gremista are stored before deciding
                // whether the CPF update is needed.
                UTILS.setIdUser(userModel.getSeq_aut());
                TRACKING.setTokenUser(userModel.getToken());
                prefs.put("prts_cod_gremista_user", userModel.getCod_gremista() != null ? userModel.getCod_gremista() : "");

                if(userModel.getCpf() != null && !userModel.getCpf().isEmpty()) {

                    // The CPF is sent with its mask characters removed by MaskEditUtil.unmask.
                    parans_cpf.put("cpf", MaskEditUtil.unmask(userModel.getCpf()));
                    AsyncOperation call_atualiza_user = new AsyncOperation(this, OP_SET_ATUALIZA_USER, OP_SET_ATUALIZA_USER, this);
                    call_atualiza_user.execute(parans_cpf);

                } else {
                    // Without a CPF the update step is skipped; the user is saved, marked as
                    // logged in and the menu opens after 500 ms.
                    if(UserRepository.saveUserModel(userModel)) {
                        UTILS.setUserLoggedIn(true);
                        new Handler().postDelayed(this::callMainMenu, 500);
                    } else {
                        mHolder.load.setVisibility(View.GONE);
                        showMessage(getString(R.string.ocorreu_um_erro));
                    }
                }
            }
            break;
            case OP_SET_ATUALIZA_USER:

                // Final step of the chain with a CPF; unlike the branch without a CPF, a failed
                // save leaves the overlay hidden from the start of this method.
                if(UserRepository.saveUserModel(userModel)) {
                    UTILS.setUserLoggedIn(true);
                    new Handler().postDelayed(this::callMainMenu, 500);
                } else {
                    showMessage(getString(R.string.ocorreu_um_erro));
                }

                break;
            case OP_SET_LOGIN:
            {
                // A null userModel covers both a missing "dados" key, where the exception is only
                // printed, and a JSON null that Gson turns into null.
                mHolder.load.setVisibility(View.VISIBLE);

                try {
                    this.userModel = new Gson().fromJson(jData.getString("dados"), UserModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (userModel == null) {
                    showMessage(getString(R.string.ocorreu_um_erro));
                    mHolder.load.setVisibility(View.GONE);
                    break;
                }

                Hashtable<String, String> params_auth = new Hashtable<String, String>();

                if (this.userModel.getSeq_aut() != null && !this.userModel.getSeq_aut().isEmpty() && this.userModel.getToken() != null && !this.userModel.getToken().isEmpty() && this.userModel.getAccess_token() != null && !this.userModel.getAccess_token().isEmpty() && this.userModel.getEmail() != null && !this.userModel.getEmail().isEmpty()) {

                    params_auth.put("id", this.userModel.getSeq_aut());
                    params_auth.put("token", this.userModel.getToken());
                    params_auth.put("access_token", this.userModel.getAccess_token());
                    params_auth.put("nome", this.userModel.getNome());
                    params_auth.put("email", this.userModel.getEmail());
                    params_auth.put("cod_gremista", this.userModel.getCod_gremista() != null ? this.userModel.getCod_gremista() : "");

                    AsyncOperation call_auth = new AsyncOperation(this, 88, OP_SET_AUTH, this);
                    call_auth.execute(params_auth);
                } else {
                    mHolder.load.setVisibility(View.GONE);
                    showMessage(getString(R.string.ocorreu_um_erro));
                }
            }
            break;
            case OP_SET_CADASTRO:
            {
                mHolder.load.setVisibility(View.VISIBLE);

                // Logs in with the credentials just registered, read again from the form fields
                // rather than kept from the creation request.
                String email = mHolder.email.getText().toString().replaceAll(" ", "");
                String senha = mHolder.password.getText().toString();

                Hashtable<String, String> parans_for_auth = new Hashtable<String, String>();
                parans_for_auth.put("email", email);
                parans_for_auth.put("senha", senha);

                AsyncOperation call_login = new AsyncOperation(this, 1, OP_SET_LOGIN, this);
                call_login.execute(parans_for_auth);
            }
            break;

            default:
                break;
        }

    }

    @Override
    public void OnAsyncOperationError(int operationId, JSONObject jData) {

        mHolder.load.setVisibility(View.GONE);

        try {
            // Once "errors" is present, "msg" and "msg_erro" are ignored even if the first error
            // has no "msg".
            if(jData.has("errors")) {
                JSONObject error = null;
                try{
                    error = jData.getJSONArray("errors").getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(error != null && error.has("msg")){
                    try {
                        showMessage(error.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if(jData.has("msg")){
                showMessage(jData.getString("msg"));
            } else if(jData.has("msg_erro")){
                showMessage(jData.getString("msg_erro"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A failure after login succeeded sends the user back to the login form, in its state.
        if(operationId == OP_SET_AUTH || operationId == OP_SET_ATUALIZA_USER) {
            // A long toast asks the user to log in again, besides any server message shown above.
            Toast.makeText(this, getString(R.string.realize_o_login), Toast.LENGTH_LONG).show();
            activeLoginLayout();
            mHolder.txt_acont_action.setText(getResources().getString(R.string.nao_possuo_conta));
            screenStates = Screen.loginForm;
        }

    }

}
