package io.gremio.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import informations.UserInformation;
import utils.CONSTANTS;
import utils.ClubNotificationManager;
import utils.UTILS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J1–J9 and J29: opening the app, the update prompt, the account, push and linking a sócio account. */
public class AccountJobsTest extends AppTest {

    @After
    public void depois() {
        server.setVersionStatus(200, null, null);
        ClubNotificationManager.gcm = "";
    }

    /** A local port nothing listens on. */
    static int portaFechada() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void digitar(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The message of the dialog on screen, once one shows it. */
    static String mensagem() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Reads the dialog's message and closes it with its button. */
    static String fecharMensagem() {
        String m = mensagem();
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !d.isShowing());
        return m;
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static StartMenuActivity entrar(String email) {
        StartMenuActivity menu = loginAs(email, "123456");
        waitFor(() -> menu.findViewById(R.id.navgation).isShown());
        return menu;
    }

    /** The side menu (bottom bar "perfil") once the home has loaded the user's profile. */
    static StartMenuActivity menuLateral(String email) {
        StartMenuActivity menu = entrar(email);
        waitFor(() -> email.equals(UserInformation.getUserData().getEmail()));
        menu.findViewById(R.id.perfil).performClick();
        waitFor(() -> menu.findViewById(R.id.menu_sair) != null && menu.findViewById(R.id.menu_sair).isShown());
        return menu;
    }

    /** J1: with a stored user the launcher's splash checks the version, looks the user up by tokens and opens the main
     *  menu; the session that went to the background is ended on that next start (TYPE 16, endType 1). */
    @Test
    public void openWithStoredUser() {
        entrar(novaConta());
        int sessao = Integer.parseInt(UserInformation.getSessionId());
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);  // to the background
        UTILS.setAppRunning(false);  // and started again as a new process
        Activity menu = next(open(SplashActivity.class));
        assertEquals(StartMenuActivity.class, menu.getClass());
        waitFor(() -> menu.findViewById(R.id.navgation).isShown());
        waitFor(() -> "1".equals(server.sessionEnd(sessao)));
    }

    /** J1 checks: no network shows the retry panel; a failed version check offers the retry button. */
    @Test
    public void openWithoutNetworkOrServer() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = open(SplashActivity.class);
        assertTrue(splash.findViewById(R.id.content_retry).isShown());
        assertEquals(str(R.string.sem_internet), texto(splash, R.id.txt_carregando));
        shadowOf(cm).setActiveNetworkInfo(rede);
        // the tap recreates the splash; Robolectric shows a recreated window only with frames running
        ShadowChoreographer.setPaused(false);
        splash.findViewById(R.id.txt_carregando).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowChoreographer.setPaused(true);
        assertEquals(LoginActivity.class, next(splash).getClass());

        String url = CONSTANTS.serverURL;
        CONSTANTS.serverURL = "http://127.0.0.1:" + portaFechada() + "/api/";
        try {
            SplashActivity semServidor = open(SplashActivity.class);
            waitFor(() -> semServidor.findViewById(R.id.content_retry).isShown());
            CONSTANTS.serverURL = url;
            int tentativas = server.trackingHits(3);
            semServidor.findViewById(R.id.retry).performClick();
            assertFalse(semServidor.findViewById(R.id.content_retry).isShown());
            assertEquals(LoginActivity.class, next(semServidor).getClass());
            assertEquals(tentativas + 1, server.trackingHits(3));
        } finally {
            CONSTANTS.serverURL = url;
        }
    }

    /** J1 check: when the main menu's own version check fails, the session is ended, the data wiped and the login opens. */
    @Test
    public void menuLosesServer() throws Exception {
        entrar(novaConta());
        Intent paraMenu = nextIntent(open(SplashActivity.class));
        String url = CONSTANTS.serverURL;
        CONSTANTS.serverURL = "http://127.0.0.1:" + portaFechada() + "/api/";
        try {
            Activity menu = open(paraMenu);
            assertEquals(LoginActivity.class, next(menu).getClass());
        } finally {
            CONSTANTS.serverURL = url;
        }
        assertEquals(str(R.string.realize_o_login_novamente), ShadowToast.getTextOfLatestToast());
        assertEquals("", MainActivity.prefs.getString("prts_token_user", ""));
    }

    /** J2: version 425 with a url offers "atualizar" (the store page) and "continuar", back to the splash and on to the menu. */
    @Test
    public void updatePrompt() {
        server.setVersionStatus(425, "http://127.0.0.1/loja", "Nova versão disponível");
        Activity update = next(open(SplashActivity.class));
        assertEquals(UpdateAppActivity.class, update.getClass());
        assertEquals("Nova versão disponível", texto(update, R.id.splash_update));
        assertEquals(str(R.string.continuar), texto(update, R.id.splash_try_again));
        update.findViewById(R.id.splash_atualizar).performClick();
        Intent loja = nextIntent(update);
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals("http://127.0.0.1/loja", loja.getDataString());
        update.findViewById(R.id.splash_try_again).performClick();
        Intent splash = nextIntent(update);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(LoginActivity.class, next(open(splash)).getClass());

        // the menu starts while the server still answers 425: after logging in, and with the stored user
        ContentJobsTest.fragmentView(entrar(novaConta()), "HomeFragment");
        Activity denovo = next(open(SplashActivity.class));
        denovo.findViewById(R.id.splash_try_again).performClick();
        ContentJobsTest.fragmentView((StartMenuActivity) next(open(nextIntent(denovo))), "HomeFragment");
    }

    /** J2 statuses: 666 shows the message and re-checks (403 → toast, 200 → splash); 403 with a url logs out and offers the download. */
    @Test
    public void updatePromptStatuses() {
        server.setVersionStatus(666, null, "Aplicativo em manutenção");
        Activity update = next(open(SplashActivity.class));
        assertEquals("Aplicativo em manutenção", texto(update, R.id.splash_update));
        assertFalse(update.findViewById(R.id.splash_atualizar).isShown());
        server.setVersionStatus(403, null, null);
        update.findViewById(R.id.splash_try_again).performClick();
        waitFor(() -> str(R.string.baixe_a_nova_versao).equals(ShadowToast.getTextOfLatestToast()));
        server.setVersionStatus(200, null, null);
        update.findViewById(R.id.splash_try_again).performClick();
        assertEquals(SplashActivity.class.getName(), nextIntent(update).getComponent().getClassName());

        entrar(novaConta());
        server.setVersionStatus(403, "http://127.0.0.1/baixar", "Versão bloqueada");
        Activity bloqueio = next(open(SplashActivity.class));
        assertEquals("", MainActivity.prefs.getString("prts_token_user", ""));
        assertEquals(str(R.string.baixar), texto(bloqueio, R.id.splash_try_again));
        bloqueio.findViewById(R.id.splash_try_again).performClick();
        assertEquals("http://127.0.0.1/baixar", nextIntent(bloqueio).getDataString());
    }

    /** J3: the create-account form makes the account on the server and logs in. */
    @Test
    public void signUp() {
        String email = "nova." + System.nanoTime() + "@clube.com.br";
        LoginActivity login = open(LoginActivity.class);
        digitar(login, R.id.login_nome, "Nova Torcedora");
        digitar(login, R.id.login_email, email);
        digitar(login, R.id.login_email_confirm, email);
        digitar(login, R.id.login_password, "segredo");
        digitar(login, R.id.login_password_confirm, "segredo");
        ((CheckBox) login.findViewById(R.id.confirm_terms)).setChecked(true);
        login.findViewById(R.id.login_enter).performClick();
        Activity menu = next(login);
        assertEquals(StartMenuActivity.class, menu.getClass());
        assertEquals("Nova Torcedora", server.user(email).get("nome").getAsString());
    }

    /** J3 checks, first failure wins: name, e-mail, its confirmation, password, its confirmation, terms; then the server's "e-mail already used". */
    @Test
    public void signUpChecks() {
        LoginActivity login = open(LoginActivity.class);
        String[][] passos = {
                {"", "", "", "", ""}, {"Ana", "", "", "", ""}, {"Ana", "ana@", "", "", ""},
                {"Ana", "ana@x.com", "", "", ""}, {"Ana", "ana@x.com", "ana@y.com", "", ""},
                {"Ana", "ana@x.com", "ana@x.com", "", ""}, {"Ana", "ana@x.com", "ana@x.com", "123", ""},
                {"Ana", "ana@x.com", "ana@x.com", "123", "124"}};
        int[] mensagens = {R.string.coloquem_seu_nome_aqui, R.string.coloquem_seu_email_aqui, R.string.coloquem_um_email_valido_aqui,
                R.string.confirme_seu_email, R.string.erro_email_diferente, R.string.coloque_sua_senha,
                R.string.confirme_sua_senha_aqui, R.string.as_senhas_devem_ser_iguais};
        int[] campos = {R.id.login_nome, R.id.login_email, R.id.login_email_confirm, R.id.login_password, R.id.login_password_confirm};
        for (int i = 0; i < passos.length; i++) {
            for (int c = 0; c < campos.length; c++) digitar(login, campos[c], passos[i][c]);
            login.findViewById(R.id.login_enter).performClick();
            assertEquals(str(mensagens[i]), fecharMensagem());
        }
        digitar(login, R.id.login_password_confirm, "123");
        CheckBox termos = login.findViewById(R.id.confirm_terms);
        login.findViewById(R.id.login_enter).performClick();
        assertNotNull(termos.getError());
        termos.performClick();
        assertNull(termos.getError());

        digitar(login, R.id.login_email, "torcedor@clube.com.br");
        digitar(login, R.id.login_email_confirm, "torcedor@clube.com.br");
        login.findViewById(R.id.login_enter).performClick();
        assertEquals("E-mail já cadastrado", fecharMensagem());
    }

    /** J4 + J7: login opens the menu, which asks about notifications; the answer and the Firebase token reach the server,
     *  and a later start keeps a refusal. */
    @Test
    public void loginAndPushOptIn() {
        String email = novaConta();
        ClubNotificationManager.gcm = "token-do-firebase";
        entrar(email);
        assertEquals(str(R.string.deseja_receber_as_notificacoes), mensagem());
        waitFor(() -> server.user(email).get("apns").getAsString().equals("token-do-firebase"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> server.user(email).get("allow").getAsInt() == 0);
        ClubNotificationManager.gcm = "token-novo";  // the next start with the stored user keeps the refusal
        next(open(SplashActivity.class));
        waitFor(() -> server.user(email).get("apns").getAsString().equals("token-novo"));
        assertEquals(0, server.user(email).get("allow").getAsInt());

        int sims = server.trackingHits(20);
        entrar(email);
        mensagem();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.user(email).get("allow").getAsInt() == 1);
        waitFor(() -> server.trackingHits(20) == sims + 1);
    }

    /** J4 checks: e-mail empty, invalid, password empty; the server's messages for a wrong password or an unknown e-mail. */
    @Test
    public void loginChecks() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_enter_gremio_id).performClick();
        String[][] passos = {{"", ""}, {"torcedor", ""}, {"torcedor@clube.com.br", ""},
                {"torcedor@clube.com.br", "errada"}, {"ninguem@clube.com.br", "123456"}};
        String[] mensagens = {str(R.string.coloquem_seu_email_aqui), str(R.string.coloquem_um_email_valido_aqui),
                str(R.string.coloquem_sua_senha), "Senha incorreta", "E-mail não cadastrado"};
        for (int i = 0; i < passos.length; i++) {
            digitar(login, R.id.login_email, passos[i][0]);
            digitar(login, R.id.login_password, passos[i][1]);
            login.findViewById(R.id.login_enter).performClick();
            assertEquals(mensagens[i], fecharMensagem());
        }
        assertTrue(login.findViewById(R.id.login_password).isShown());
    }

    /** J5: the reset code goes to the e-mail, a wrong code is refused, the right one leads to a new password and the menu. */
    @Test
    public void recoverPassword() {
        String email = novaConta();
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_enter_gremio_id).performClick();
        login.findViewById(R.id.txt_forgot).performClick();
        digitar(login, R.id.login_email, "");
        login.findViewById(R.id.login_enter).performClick();
        assertEquals(str(R.string.coloque_seu_email_qqui), ((EditText) login.findViewById(R.id.login_email)).getError());
        digitar(login, R.id.login_email, email);
        login.findViewById(R.id.login_enter).performClick();
        waitFor(() -> login.findViewById(R.id.code).isShown());
        assertEquals(str(R.string.titulo_send_email).replace("#", email), texto(login, R.id.txt_message_login));

        login.findViewById(R.id.login_enter).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.code)).getError());
        digitar(login, R.id.code, "errado");
        login.findViewById(R.id.login_enter).performClick();
        assertEquals("Código inválido", fecharMensagem());
        digitar(login, R.id.code, server.lastResetCode(email));
        login.findViewById(R.id.login_enter).performClick();
        waitFor(() -> login.findViewById(R.id.login_password_confirm).isShown());
        digitar(login, R.id.login_password, "nova123");
        digitar(login, R.id.login_password_confirm, "nova12");
        login.findViewById(R.id.login_enter).performClick();
        assertEquals(str(R.string.as_senhas_devem_ser_iguais), ((EditText) login.findViewById(R.id.login_password_confirm)).getError());
        digitar(login, R.id.login_password_confirm, "nova123");
        login.findViewById(R.id.login_enter).performClick();
        assertEquals(StartMenuActivity.class, next(login).getClass());
        assertEquals(StartMenuActivity.class, loginAs(email, "nova123").getClass());
    }

    /** J6: the login screen's links open the terms of use and the privacy policy from the server in an HTML dialog. */
    @Test
    public void termsFromLogin() {
        LoginActivity login = open(LoginActivity.class);
        TextView links = login.findViewById(R.id.txt_regulamentos);
        Spanned texto = (Spanned) links.getText();
        String[] titulos = {"<h2>Termos de uso</h2>", "<h2>Política de privacidade</h2>"};
        int[] posicoes = {45, 60};
        for (int i = 0; i < 2; i++) {
            ShadowDialog.reset();
            texto.getSpans(posicoes[i], posicoes[i], ClickableSpan.class)[0].onClick(links);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
            assertTrue(shadowOf(web).getLastLoadData().data.startsWith(titulos[i]));
        }
    }

    /** J6 rules: both links tapped before either text arrives; each link then opens its own document. */
    @Test
    public void termsBothLinksAtOnce() {
        LoginActivity login = open(LoginActivity.class);
        TextView links = login.findViewById(R.id.txt_regulamentos);
        Spanned texto = (Spanned) links.getText();
        int visitas = server.trackingHits(8);
        texto.getSpans(45, 45, ClickableSpan.class)[0].onClick(links);
        texto.getSpans(60, 60, ClickableSpan.class)[0].onClick(links);
        // the requests go out in turn: once the privacy link's visit is in, both texts have come back
        waitFor(() -> server.trackingHits(8) > visitas);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
        texto.getSpans(60, 60, ClickableSpan.class)[0].onClick(links);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadData().data.startsWith("<h2>Política de privacidade</h2>"));
    }

    /** J8: a push tapped in the tray starts the launcher with its extras; the menu opens the news item (once, also when
     *  turned) and the receipt reaches the server. */
    @Test
    public void openPushNotification() {
        entrar(novaConta());
        Intent tray = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("io.gremio.app");
        tray.putExtra("idPush", "901").putExtra("t", "1").putExtra("id", "3");
        Activity menu = next(next(open(tray)));
        assertEquals(StartMenuActivity.class, menu.getClass());
        Activity noticia = next(menu);
        assertEquals(NoticiaActivity.class, noticia.getClass());
        waitFor(() -> texto(noticia, R.id.txt_titulo).equals("Base conquista a Copa sub-17"));
        waitFor(() -> server.pushOpens(901) == 1);
        Activity girado = open(menu.getIntent());  // turned: a new menu on the same intent doesn't open the push again
        waitFor(() -> girado.findViewById(R.id.loading_card).getVisibility() == View.GONE);
        assertNull(shadowOf(girado).getNextStartedActivity());

        tray = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        tray.putExtra("idPush", "902").putExtra("t", "12").putExtra("idJogo", "202");
        Intent partida = nextIntent(next(open(tray)));
        assertEquals(MatchHistoryActivity.class.getName(), partida.getComponent().getClassName());
        assertEquals(202, partida.getIntExtra("id", 0));
    }

    /** J9: "Sair" in the side menu ends the session on the server, wipes the user and opens the login. */
    @Test
    public void logout() {
        StartMenuActivity menu = menuLateral(novaConta());
        int sessao = Integer.parseInt(UserInformation.getSessionId());
        menu.findViewById(R.id.menu_sair).performClick();
        assertEquals(str(R.string.voce_realmente_deseja_sair), fecharMensagem());
        assertEquals(LoginActivity.class, next(menu).getClass());
        assertEquals("3", server.sessionEnd(sessao));
        assertEquals("", MainActivity.prefs.getString("prts_token_user", ""));
        assertEquals("0", UserInformation.getSessionId());
    }

    /** J29: "vincular" in the side menu logs into the sócio account and links its member code to the user. */
    @Test
    public void linkSocio() {
        String email = novaConta();
        StartMenuActivity menu = menuLateral(email);
        menu.findViewById(R.id.toogle_menu).performClick();
        Activity vincular = next(menu);
        assertEquals(VincularActivity.class, vincular.getClass());
        digitar(vincular, R.id.email, "socio@clube.com.br");
        digitar(vincular, R.id.senha, "123456");
        vincular.findViewById(R.id.confirmar).performClick();
        waitFor(vincular::isFinishing);
        assertEquals(str(R.string.conta_vinculada_com_sucesso), ShadowToast.getTextOfLatestToast());
        assertEquals("100200", server.user(email).get("cod_gremista").getAsString());
        assertEquals(1, server.user(email).get("socioTorcedor").getAsInt());
    }

    /** J29 checks: empty e-mail, the user's own e-mail, empty password, and the server's message for a wrong password. */
    @Test
    public void linkSocioChecks() {
        String email = novaConta();
        menuLateral(email);
        VincularActivity vincular = open(VincularActivity.class);
        String[][] passos = {{"", ""}, {email, "123456"}, {"socio@clube.com.br", ""}, {"socio@clube.com.br", "errada"}};
        String[] mensagens = {str(R.string.coloquem_seu_email_aqui), str(R.string.msg_erro_vinculo_email).replace("#", email),
                str(R.string.coloquem_sua_senha), "Senha incorreta"};
        for (int i = 0; i < passos.length; i++) {
            digitar(vincular, R.id.email, passos[i][0]);
            digitar(vincular, R.id.senha, passos[i][1]);
            vincular.findViewById(R.id.confirmar).performClick();
            assertEquals(mensagens[i], fecharMensagem());
        }
        assertFalse(vincular.isFinishing());
        assertEquals("", server.user(email).get("cod_gremista").getAsString());
    }
}
