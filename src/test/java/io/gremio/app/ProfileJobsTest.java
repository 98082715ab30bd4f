/*
 * Robolectric tests that drive the profile, settings, edit-profile, member-card, sócio and
 * notification screens against the test server, checking both what is on screen and the user
 * record the server keeps. The static helpers form a navigation chain: entrar logs in and waits
 * for the home header, menuLateral opens a side-menu entry, and perfil, configuracoes, editar and
 * carteirinha each go one screen further, waiting until data has loaded before returning. Other
 * helpers type into fields, tap views, read text, hints, errors and the latest dialog's message,
 * and answer Dexter's permission prompt. emptyInboxShowsText replaces the server's "extras"
 * content and puts it back in a finally block.
 */
package io.gremio.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import adapter.NotificationAdapter;
import repository.user.UserRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J21–J25 and J32: profile and photo, settings, edit profile, member card and sócio screens, notifications. */
public class ProfileJobsTest extends AppTest {
    /**
     * Counts the members novoSocio has created in this class; after a "7" prefix it gives each one
     * a distinct cod_gremista, e.g. the first call uses "71" and the third "73".
     */
    private static int contas = 0;

    /** A fresh member with a complete profile (TYPE 4), linked by its member code (TYPE 50). */
    static String novoSocio() {
        // The account is logged in below with password "123456", and the token from the reply's
        // dados object authenticates the two calls that follow.
        String email = novaConta();
        // Incremented before use, so the first member code is "71" and no call reuses one.
        contas++;
        String token = op(1, "", "email", email, "senha", "123456").getAsJsonObject("dados").get("token").getAsString();
        // Type 4 completes the profile with CPF, birth date, phone and member code; its reply is
        // not checked here, only the linking call below is.
        op(4, token, "cpf", "11144477735", "dn", "1995-07-20", "ddd", "51", "celular", "988887777", "cod_gremista", "7" + contas);
        // The member code must be linked with HTTP 200, so a failed link stops the test here and
        // not later on the card screen; the token goes both as the call's token and as a field.
        assertEquals(200, op(50, token, "cod_gremista", "7" + contas, "token", token).get("http").getAsInt());
        return email;
    }

    /**
     * Casts to TextView, so EditText fields work too; an id missing from the tree makes getText
     * throw NullPointerException.
     */
    static String texto(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the window's decor view, so views outside the content layout are found as well.
     */
    static String texto(Activity tela, int id) {
        return texto(tela.getWindow().getDecorView(), id);
    }

    /**
     * Returns "" when no hint is set; callers wait for a non-empty hint to know the screen's data
     * has arrived.
     */
    static String dica(Activity tela, int id) {
        CharSequence hint = ((TextView) tela.findViewById(id)).getHint();
        return hint == null ? "" : hint.toString();
    }

    /**
     * String.valueOf turns a missing error into "null", so a field without an error compares
     * unequal to an expected message instead of throwing.
     */
    static String erro(Activity tela, int id) {
        return String.valueOf(((TextView) tela.findViewById(id)).getError());
    }

    /**
     * setText fires the field's TextWatchers, so masks reformat the value as if typed;
     * editProfileSaved checks the masked text.
     */
    static void digitar(Activity tela, int id, String valor) {
        ((EditText) tela.findViewById(id)).setText(valor);
    }

    /**
     * performClick runs the listener at once; work the listener posts to the looper still needs
     * waitFor or an idle.
     */
    static void tocar(Activity tela, int id) {
        tela.findViewById(id).performClick();
    }

    /**
     * Resolves through the application context, so assertions follow the app's own string
     * resources.
     */
    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The message of the dialog showing last (showMessage), or null. */
    static String mensagem() {
        // The latest dialog may already be dismissed or may not be a message dialog, so both cases
        // return null rather than stale or missing text.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(android.R.id.message) == null) return null;
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Logs in and waits for the home header, filled by the user's profile (TYPE 25). */
    static StartMenuActivity entrar(String email) {
        // Every helper account shares the password "123456" used here and in novoSocio.
        StartMenuActivity menu = loginAs(email, "123456");
        // The header stays empty until the profile reply fills it, so reading it earlier would
        // give "".
        waitFor(() -> menu.findViewById(R.id.menu_txt_user) != null && !texto(menu, R.id.menu_txt_user).isEmpty());
        return menu;
    }

    /** The side menu (bottom bar "perfil" tab), then one of its entries. */
    static StartMenuActivity menuLateral(String email, int entrada) {
        // Tab, wait, tap: the side menu's entries only exist after the "perfil" tab is opened.
        StartMenuActivity menu = entrar(email);
        tocar(menu, R.id.perfil);
        waitFor(() -> menu.findViewById(entrada) != null);
        tocar(menu, entrada);
        return menu;
    }

    static StartMenuActivity perfil(String email) {
        StartMenuActivity menu = menuLateral(email, R.id.menu_perfil);
        // Waits for both the badge grid and the name, since they are filled separately.
        waitFor(() -> menu.findViewById(R.id.recycler_perfil_medals) != null && !texto(menu, R.id.txt_perfil_nome).isEmpty());
        return menu;
    }

    /** Taps the profile photo and picks an option of the dialog (0 camera, 1 gallery). */
    static void escolherFoto(Activity tela, int opcao) {
        // Opens the chooser dialog; the list click below uses the option as both position and id.
        tocar(tela, R.id.img_perfil);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, opcao, opcao);
    }

    /** Dexter's permission screen: the user answers the system prompt. */
    static void responderPermissoes(StartMenuActivity menu, boolean concede) {
        // Dexter starts its own activity; building it from the intent the menu started, with
        // setup, runs its lifecycle, which asks for the permissions.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, nextIntent(menu)).setup().get();
        while (shadowOf(dexter).getNextStartedActivity() != null) ; // the system prompt
        // The request Dexter recorded tells which permissions and which request code the answer
        // must carry.
        ShadowActivity.PermissionsRequest pedido = shadowOf(dexter).getLastRequestedPermission();
        // One answer per requested permission, all the same: every one granted or every one
        // denied.
        int[] respostas = new int[pedido.requestedPermissions.length];
        Arrays.fill(respostas, concede ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application too keeps later permission checks consistent with the
        // answer given.
        if (concede) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
        dexter.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, respostas);
        // Runs the callbacks the result posts, such as Dexter finishing and the app starting the
        // camera or showing the refusal dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J21: name, coins and unread count; the badge grid pages to all 12 and a badge opens its detail. */
    @Test
    public void profileShowsUserAndBadges() {
        // A fresh account, so name, coins and unread count are the server's defaults for a new
        // user.
        StartMenuActivity menu = perfil(novaConta());
        assertEquals("Torcedor Novo", texto(menu, R.id.txt_perfil_nome));
        assertEquals("0", texto(menu, R.id.txt_club_points));
        assertEquals("12", texto(menu, R.id.txt_notification));
        RecyclerView grade = menu.findViewById(R.id.recycler_perfil_medals);
        // The grid loads in pages; waiting for 12 items proves the later page arrived.
        waitFor(() -> grade.getAdapter() != null && grade.getAdapter().getItemCount() == 12);
        grade.getChildAt(0).findViewById(R.id.img_image_gallery).performClick();
        // next(menu) gives the activity the grid tap started, here the badge detail.
        Activity badge = next(menu);
        assertEquals("Primeiro acerto", texto(badge, R.id.txt_title));
        assertEquals("Acerte uma pergunta do quiz", texto(badge, R.id.txt_desc));
    }

    /** J21: once the permissions are granted, a photo taken through CameraActivity is uploaded (TYPE 3) as taken. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFromCameraUploaded() throws Exception {
        String email = novaConta();
        StartMenuActivity menu = perfil(email);
        escolherFoto(menu, 0);
        responderPermissoes(menu, true);
        // The intent to CameraActivity carries the file Uri the picture must be written to; the
        // same path is used below as the camera's output.
        Intent paraCamera = nextIntent(menu);
        Activity camera = open(paraCamera);
        assertEquals(CameraActivity.class, camera.getClass());
        // CameraActivity hands the capture to the system camera for a result; this is that
        // request.
        Intent captura = shadowOf(camera).getNextStartedActivityForResult().intent; // the system camera
        // the camera app writes the picture into the file given to CameraActivity: red on the left, blue on the right
        Bitmap foto = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        foto.eraseColor(Color.BLUE);
        Canvas esquerda = new Canvas(foto);
        esquerda.clipRect(0, 0, 20, 20);
        esquerda.drawColor(Color.RED);
        // Writing the PNG to the given path stands for the camera app saving its picture there.
        try (OutputStream out = new FileOutputStream(paraCamera.getData().getPath())) {
            foto.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera's OK makes CameraActivity finish with its own result, checked next.
        shadowOf(camera).receiveResult(captura, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        // CameraActivity's result is forwarded to the menu as though it returned from that screen.
        shadowOf(menu).receiveResult(paraCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The saved user's image path switches to one containing "/foto/" once the upload reply
        // arrives.
        waitFor(() -> UserRepository.savedUser.getImg().contains("/foto/"));
        try (InputStream in = new URL(server.user(email).get("img").getAsString()).openStream()) {
            // Pixel (5, 10) lies in the red half; a horizontally mirrored upload would put blue
            // there and fail the check.
            int esquerdo = BitmapFactory.decodeStream(in).getPixel(5, 10);
            assertTrue(Color.red(esquerdo) > 200 && Color.blue(esquerdo) < 60);
        }

        // a gallery pick that cannot be read uploads nothing, not the last photo again
        String img = server.user(email).get("img").getAsString();
        escolherFoto(menu, 1);
        Intent galeria = nextIntent(menu);
        // The content Uri names media the test environment holds no data for, so reading it fails.
        shadowOf(menu).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // A fixed wait, since there is no change to wait for when nothing should be uploaded.
        waitMillis(1500);
        assertEquals(img, server.user(email).get("img").getAsString());
    }

    /** J21 checks: refused permissions lead to the app's settings; once granted, the gallery opens, and one answering
     *  with no picture changes nothing. */
    @Test
    public void photoPermissionsRefusedThenGallery() {
        // A seeded account; the permission answer, not the profile, decides this test.
        StartMenuActivity menu = perfil("torcedor@clube.com.br");
        escolherFoto(menu, 1);
        responderPermissoes(menu, false);
        // Refusing shows the app's own dialog, whose title is read from appcompat's alertTitle
        // view.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(s(R.string.precisa_de_permissao), ((TextView) dialogo.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Its positive button sends the user to the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextIntent(menu).getAction());

        // With permissions already granted, the next tap skips Dexter and opens the gallery
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        escolherFoto(menu, 1);
        Intent galeria = nextIntent(menu);
        assertEquals(Intent.ACTION_GET_CONTENT, galeria.getAction());
        assertEquals("image/*", galeria.getType());
        // A picker answering OK with a null intent must not start anything, as the next line
        // checks.
        shadowOf(menu).receiveResult(galeria, Activity.RESULT_OK, null);  // a picker that answers with no intent
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    static ConfigurationActivity configuracoes(String email) {
        // next gives the activity the side-menu tap started, the settings screen.
        ConfigurationActivity conf = (ConfigurationActivity) next(menuLateral(email, R.id.menu_configuration));
        // The name hint is filled from the loaded profile, so it marks the screen as ready.
        waitFor(() -> !dica(conf, R.id.txt_conf_nome).isEmpty());
        return conf;
    }

    static void trocarSenha(ConfigurationActivity conf, String nova, String repetir) {
        // Opens the password dialog; the latest dialog is that one, holding both fields and the
        // button.
        tocar(conf, R.id.view_alterar_senha);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_nova_senha)).setText(nova);
        ((EditText) d.findViewById(R.id.edt_repetir_senha)).setText(repetir);
        d.findViewById(R.id.btn_trocar_senha).performClick();
    }

    /** J22: the settings show the user's data as hints; a new password typed twice is saved (TYPE 89). */
    @Test
    public void settingsChangePassword() {
        String email = novaConta();
        ConfigurationActivity conf = configuracoes(email);
        assertEquals("Torcedor Novo", dica(conf, R.id.txt_conf_nome));
        assertEquals(email, dica(conf, R.id.txt_conf_email));
        trocarSenha(conf, "nova4321", "nova4321");
        waitFor(() -> s(R.string.senha_atualizada).equals(mensagem()));
        // The new password logs in with 200 and the old one gets 401, proving the change reached
        // the server.
        assertEquals(200, op(1, "", "email", email, "senha", "nova4321").get("http").getAsInt());
        assertEquals(401, op(1, "", "email", email, "senha", "123456").get("http").getAsInt());
    }

    /** J22 checks: masked hints; blank and mismatched passwords refused, one message each also after "Alterar dados";
     *  documents (TYPE 47), one opened (18). */
    @Test
    public void settingsChecksAndDocuments() {
        ConfigurationActivity conf = configuracoes("premium@clube.com.br");
        // Only the first three CPF digits are shown; the rest are masked.
        assertEquals("123.***.***-**", dica(conf, R.id.txt_conf_cpf));
        assertEquals("(51) 99999-0002", dica(conf, R.id.txt_conf_telefone));
        assertEquals(s(R.string.masculino), dica(conf, R.id.txt_conf_genero));
        // Opening "Alterar dados" and restarting the settings screen checks that coming back does
        // not double the password checks.
        tocar(conf, R.id.view_alterar_dados);  // to "Alterar dados" and back: each mistake still shows one message
        next(conf);
        controller(conf).pause().stop().restart().resume();
        // Dialogs shown before the mistakes, so exactly the new ones can be counted.
        int dialogos = ShadowDialog.getShownDialogs().size();
        trocarSenha(conf, " ", " ");
        waitFor(() -> s(R.string.insira_sua_senha).equals(mensagem()));
        // Two new dialogs, the password dialog and one message; a doubled message would make the
        // count three.
        assertEquals(dialogos + 2, ShadowDialog.getShownDialogs().size());  // the password's dialog and the message
        trocarSenha(conf, "abc123", "abc124");
        waitFor(() -> s(R.string.senhas_nao_coicidem).equals(mensagem()));

        ViewGroup termos = conf.findViewById(R.id.view_terms);
        // The terms list arrives from the server with three rows; the second is the privacy
        // policy.
        waitFor(() -> termos.getChildCount() == 3);
        assertEquals("Política de privacidade", texto(termos.getChildAt(1), R.id.txt_term_item));
        termos.getChildAt(1).performClick();
        // Tapping a term opens a dialog with a web view for it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
    }

    static EditarPerfilActivity editar(String email) {
        ConfigurationActivity conf = configuracoes(email);
        tocar(conf, R.id.view_alterar_dados);
        // next gives the edit screen started by "Alterar dados".
        EditarPerfilActivity edit = (EditarPerfilActivity) next(conf);
        waitFor(() -> !dica(edit, R.id.edt_nome).isEmpty());
        return edit;
    }

    /** J23: the fields go through their masks to the server (TYPE 91 then 4) and come back as hints. */
    @Test
    public void editProfileSaved() {
        String email = novaConta();
        EditarPerfilActivity edit = editar(email);
        digitar(edit, R.id.edt_nome, "Maria Nova");
        digitar(edit, R.id.edt_nascimento, "20071995");
        digitar(edit, R.id.edt_telefone, "51987654321");
        digitar(edit, R.id.edt_cpf, "52998224725");
        // Masks are applied while typing: "20071995" becomes "20/07/1995", "51987654321" becomes
        // "(51) 98765-4321".
        assertEquals("20/07/1995", texto(edit, R.id.edt_nascimento));
        assertEquals("(51) 98765-4321", texto(edit, R.id.edt_telefone));
        assertEquals("529.982.247-25", texto(edit, R.id.edt_cpf));
        ((Spinner) edit.findViewById(R.id.edt_genero)).setSelection(3);
        tocar(edit, R.id.btn_concluir);
        waitFor(() -> "Dados atualizados com sucesso".equals(mensagem()));
        JsonObject u = server.user(email);
        assertEquals("Maria Nova", u.get("nome").getAsString());
        // Phone and CPF reach the server as plain digits, with the mask characters removed.
        assertEquals("51987654321", u.get("celular").getAsString());
        assertEquals("52998224725", u.get("cpf").getAsString());
        assertEquals("O", u.get("sexo").getAsString());
        // After saving, the screen reloads and shows the new CPF masked as a hint.
        waitFor(() -> dica(edit, R.id.edt_cpf).equals("529.***.***-**"));
        assertEquals("Maria Nova", dica(edit, R.id.edt_nome));
    }

    /** J23 rules: a camera result whose picture file cannot be opened leaves the photo as it was, without a crash. */
    @Test
    public void photoFileMissingLeavesProfile() {
        String email = novaConta();
        EditarPerfilActivity edit = editar(email);
        // A file Uri in the cache directory with no file behind it.
        Uri sumida = Uri.fromFile(new File(edit.getCacheDir(), "sumida.jpg"));
        // Calls onActivityResult directly with the camera request code, as if the camera returned
        // this Uri.
        edit.onActivityResult(EditarPerfilActivity.REQUEST_TAKE_PHOTO, Activity.RESULT_OK, new Intent().setData(sumida));
        shadowOf(Looper.getMainLooper()).idle();
        // A new account's image is "", so "" here means nothing was uploaded.
        assertEquals("", server.user(email).get("img").getAsString());
    }

    /** J23 checks: nothing edited, an invalid e-mail, a short date, phone or CPF, and no CPF at all are refused; a gallery
     *  answering with no picture changes nothing. */
    @Test
    public void editProfileChecks() {
        EditarPerfilActivity edit = editar("torcedor@clube.com.br");
        // Tapping with nothing changed shows a toast, not a field error.
        tocar(edit, R.id.btn_concluir);
        assertEquals(s(R.string.edite_algum_item), ShadowToast.getTextOfLatestToast());
        // Each row: the field typed into, the field that must carry the error, the expected
        // message.
        int[][] casos = {{R.id.edt_email, R.id.edt_email, R.string.email_invalido}, {R.id.edt_nascimento, R.id.edt_nascimento, R.string.data_invalida},
                {R.id.edt_telefone, R.id.edt_telefone, R.string.telefone_invalido}, {R.id.edt_cpf, R.id.edt_cpf, R.string.cpf_invalido},
                {R.id.edt_nome, R.id.edt_cpf, R.string.cpf_invalido}};
        // Values match the rows: an e-mail with no domain, a 7-digit date, a 10-digit phone, a
        // 10-digit CPF, and a name change on an account with no CPF.
        String[] valores = {"ana@", "2007199", "5198765432", "5299822472", "Ana Nova"};
        for (int k = 0; k < casos.length; k++) {
            digitar(edit, casos[k][0], valores[k]);
            tocar(edit, R.id.btn_concluir);
            // The typed value is the assertion message, so a failure names the case.
            assertEquals(valores[k], s(casos[k][2]), erro(edit, casos[k][1]));
            ((TextView) edit.findViewById(casos[k][1])).setError(null);
            digitar(edit, casos[k][0], "");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        escolherFoto(edit, 1);
        // A gallery answering with a null intent must start nothing, as the next line checks.
        shadowOf(edit).receiveResult(nextIntent(edit), Activity.RESULT_OK, null);  // a gallery that answers with no intent
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    static CarteiraTorcedorActivity carteirinha(String email) {
        StartMenuActivity menu = perfil(email);
        tocar(menu, R.id.btn_carteirinha);
        // next gives the card screen started from the profile button.
        CarteiraTorcedorActivity card = (CarteiraTorcedorActivity) next(menu);
        // The name is filled from the card data, marking the screen as ready.
        waitFor(() -> !texto(card, R.id.txt_nome).isEmpty());
        return card;
    }

    /** J24/J32: a member's card with its QR code; from it the sócio data, payments with the pay link, plans; another member's own payments. */
    @Test
    public void memberCardAndSocioScreens() throws Exception {
        CarteiraTorcedorActivity card = carteirinha("socio@clube.com.br");
        assertEquals("Sara Sócia", texto(card, R.id.txt_nome));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        // getPixels fills one int per pixel, row by row, which RGBLuminanceSource reads below.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing reads the QR code from the bitmap the card displays, so the test checks what the
        // image really encodes.
        String lido = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertTrue(lido, lido.startsWith("MECARD:N:Sara Sócia;"));
        // The sócio rows show only after the member data loads, and only for members.
        waitFor(() -> card.findViewById(R.id.txt_socio_dados).isShown());

        tocar(card, R.id.txt_socio_pagamentos);
        Activity pagamentos = next(card);
        RecyclerView lista = pagamentos.findViewById(R.id.recicler_payments);
        // Three payments for this member; the first row's pay button is hidden.
        waitFor(() -> lista.getAdapter() != null && lista.getChildCount() == 3);
        assertEquals(View.GONE, lista.getChildAt(0).findViewById(R.id.btn_pagar).getVisibility());
        lista.getChildAt(2).findViewById(R.id.btn_pagar).performClick();
        Intent pagar = nextIntent(pagamentos);
        assertEquals(Intent.ACTION_VIEW, pagar.getAction());
        // The pay link is the payment URL resource followed by the third payment's code.
        assertEquals(s(R.string.url_socio_payment) + "P3", pagar.getDataString());

        tocar(card, R.id.txt_socio_dados);
        Activity dados = next(card);
        waitFor(() -> !texto(dados, R.id.nome).isEmpty());
        assertEquals("(51) 99999-0003", texto(dados, R.id.telefone));
        // CPF and phone appear formatted with separators on the sócio data screen.
        assertEquals("987.654.321-00", texto(dados, R.id.cpf));
        // Income and schooling are shown as the app's string resources, not raw values.
        assertEquals(s(R.string.renda_8_651_11261), texto(dados, R.id.renda));
        assertEquals(s(R.string.mestrado_incomleto), texto(dados, R.id.escolaridade));
        assertEquals("Porto Alegre", texto(dados, R.id.cidade));

        tocar(card, R.id.txt_socio_planos);
        assertEquals(SocioTorcedorPlansActivity.class, next(card).getClass());

        // another member sees their own payments
        CarteiraTorcedorActivity outro = carteirinha("fa11@clube.com.br");
        // Waits for the second member's own sócio rows before tapping.
        waitFor(() -> outro.findViewById(R.id.txt_socio_pagamentos).isShown());
        tocar(outro, R.id.txt_socio_pagamentos);
        Activity seus = next(outro);
        RecyclerView sua = seus.findViewById(R.id.recicler_payments);
        waitFor(() -> sua.getAdapter() != null && sua.getChildCount() == 1);
        sua.getChildAt(0).findViewById(R.id.btn_pagar).performClick();
        // This member's single payment links with code "P4", not one of the first member's.
        assertEquals(s(R.string.url_socio_payment) + "P4", nextIntent(seus).getDataString());
    }

    /** J24 checks: an incomplete profile can't open the card; a non-member's card has no sócio rows. */
    @Test
    public void cardNeedsCompleteProfile() {
        StartMenuActivity menu = perfil(novaConta());
        // The card button is dimmed to about 0.3 alpha while the profile is incomplete.
        assertEquals(0.3f, menu.findViewById(R.id.btn_carteirinha).getAlpha(), 0.01);
        tocar(menu, R.id.btn_carteirinha);
        assertEquals(s(R.string.complete_seu_perfil), ShadowToast.getTextOfLatestToast());
        // The tap only toasts; no card screen is started.
        assertNull(shadowOf(menu).getNextStartedActivity());

        CarteiraTorcedorActivity card = carteirinha("premium@clube.com.br");
        assertEquals("Pedro Premium", texto(card, R.id.txt_nome));
        // A non-member's card hides the sócio rows.
        assertEquals(View.GONE, card.findViewById(R.id.txt_socio_dados).getVisibility());
    }

    /** J32: a member's data (TYPE 81) and address (82) saved after the checks; a box typed as stored keeps its value,
     *  and one with no stored value (the complement) isn't sent as "null". */
    @Test
    public void socioEditsDataAndAddress() {
        // A new member with a complete profile, so its data and address start from novoSocio's
        // values.
        String email = novoSocio();
        CarteiraTorcedorActivity card = carteirinha(email);
        waitFor(() -> card.findViewById(R.id.txt_socio_dados).isShown());
        tocar(card, R.id.txt_socio_dados);
        Activity dados = next(card);
        waitFor(() -> !texto(dados, R.id.nome).isEmpty());
        // With no complement stored, the box is empty instead of showing "null".
        assertEquals("", texto(dados, R.id.complemento));

        tocar(dados, R.id.alterar_dados);
        Activity edit = next(dados);
        // The phone hint comes from novoSocio's "51" and "988887777", formatted.
        waitFor(() -> "(51) 98888-7777".equals(dica(edit, R.id.edt_telefone)));
        tocar(edit, R.id.btn_concluir);
        // Nothing edited gives the toast, not a save.
        assertEquals(s(R.string.edite_algum_item), ShadowToast.getTextOfLatestToast());
        // "2007" is too short for a date, so the field shows data_invalida.
        digitar(edit, R.id.edt_nascimento, "2007");
        tocar(edit, R.id.btn_concluir);
        assertEquals(s(R.string.data_invalida), erro(edit, R.id.edt_nascimento));
        // The bad date is cleared so only the phone decides the next attempts.
        digitar(edit, R.id.edt_nascimento, "");
        digitar(edit, R.id.edt_telefone, "519876");
        tocar(edit, R.id.btn_concluir);
        assertEquals(s(R.string.telefone_invalido), erro(edit, R.id.edt_telefone));
        // Eleven digits pass the phone check and are saved.
        digitar(edit, R.id.edt_telefone, "51912345678");
        tocar(edit, R.id.btn_concluir);
        waitFor(() -> s(R.string.dados_atualizados_com_sucesso).equals(mensagem()));
        assertEquals("51912345678", server.user(email).get("celular").getAsString());

        tocar(dados, R.id.alterar_endereco);
        Activity endereco = next(dados);
        // Saving the address unchanged gives the same toast as the data form.
        tocar(endereco, R.id.btn_concluir);
        assertEquals(s(R.string.edite_algum_item), ShadowToast.getTextOfLatestToast());
        digitar(endereco, R.id.edt_cidade, "Canoas");
        digitar(endereco, R.id.edt_pais, "Brasil");
        tocar(endereco, R.id.btn_concluir);
        waitFor(() -> s(R.string.endereco_atualizado_com_sucesso).equals(mensagem()));
        // Type 80 with the member's tokenST returns the stored record; its Object.address holds
        // what was saved.
        JsonObject end = op(80, "", "token", server.user(email).get("tokenST").getAsString()).getAsJsonObject("Object").getAsJsonObject("address");
        assertEquals("Canoas", end.get("city").getAsString());
        assertEquals("Brasil", end.get("country").getAsString());
        // The complement, never typed, is sent as "" and not as the text "null".
        assertEquals("", end.get("complement").getAsString());
        tocar(dados, R.id.alterar_endereco);
        Activity denovo = next(dados);
        // Reopening the address form shows the saved values as hints.
        waitFor(() -> "Canoas".equals(dica(denovo, R.id.edt_cidade)));
        assertEquals("Brasil", dica(denovo, R.id.edt_pais));
    }

    /** J25: the home bell's inbox pages to all 12; a tapped one is marked read (TYPE 17) and routed to the news. */
    @Test
    public void notificationRoutedFromInbox() {
        String email = novaConta();
        StartMenuActivity menu = entrar(email);
        // A new account starts with 12 unread notifications on the home bell.
        assertEquals("12", texto(menu, R.id.txt_notification));
        tocar(menu, R.id.notification);
        Intent paraCaixa = nextIntent(menu);
        Activity caixa = open(paraCaixa);
        RecyclerView lista = caixa.findViewById(R.id.list_notification);
        // The first page has 10 items; scrolling to the last loads the remaining 2.
        waitFor(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 10);
        lista.scrollToPosition(9);
        waitFor(() -> lista.getAdapter().getItemCount() == 12);
        lista.scrollToPosition(0);
        // Back at the top, a short idle lets the list lay out its first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Nova notícia", texto(lista.getChildAt(0), R.id.txt_notification_title));
        NotificationAdapter caixaAdapter = (NotificationAdapter) lista.getAdapter();
        // Handing the adapter its own list back must leave all 12 items.
        caixaAdapter.setData(caixaAdapter.getData());  // its own list handed back
        assertEquals(12, caixaAdapter.getItemCount());
        lista.getChildAt(0).findViewById(R.id.holder_notification).performClick();
        // Tapping a notification finishes the inbox with a result for the caller.
        assertTrue(caixa.isFinishing());
        // The tap marks it read on the server, lowering unread from 12 to 11.
        waitFor(() -> server.user(email).get("notifications").getAsInt() == 11);
        // The inbox's result is forwarded to the menu, which routes to the news screen.
        shadowOf(menu).receiveResult(paraCaixa, shadowOf(caixa).getResultCode(), shadowOf(caixa).getResultIntent());
        Intent noticia = nextIntent(menu);
        assertEquals(NoticiaActivity.class.getName(), noticia.getComponent().getClassName());
        // The news screen gets the notification's target id 1 as the "id" extra.
        assertEquals(1, noticia.getIntExtra("id", 0));
    }

    /** J25: from the profile's bell too, a tapped notification opens its screen. */
    @Test
    public void notificationRoutedFromProfileBell() {
        StartMenuActivity menu = perfil(novaConta());
        tocar(menu, R.id.notification);
        ShadowActivity.IntentForResult pedido = shadowOf(menu).getNextStartedActivityForResult();
        // A plain start is recorded with a negative code, so a non-negative one shows the bell
        // started the inbox for its result.
        assertTrue(pedido.requestCode >= 0);  // started for its result, which routes the tap
        Intent paraCaixa = pedido.intent;
        Activity caixa = open(paraCaixa);
        RecyclerView lista = caixa.findViewById(R.id.list_notification);
        waitFor(() -> lista.getChildCount() > 0);
        lista.getChildAt(0).findViewById(R.id.holder_notification).performClick();
        shadowOf(menu).receiveResult(paraCaixa, shadowOf(caixa).getResultCode(), shadowOf(caixa).getResultIntent());
        // Routing from the profile bell also opens the news screen.
        assertEquals(NoticiaActivity.class.getName(), nextIntent(menu).getComponent().getClassName());
    }

    /** J25 checks: with an empty inbox the count is hidden and the screen shows the empty text. */
    @Test
    public void emptyInboxShowsText() {
        JsonElement original = server.content("extras");
        // A deep copy, so the original content stays intact for restoring.
        JsonObject vazio = original.deepCopy().getAsJsonObject();
        // An empty notifications array stands for an inbox with nothing in it.
        vazio.add("notificacoes", new JsonArray());
        server.setContent("extras", vazio);
        try {
            StartMenuActivity menu = perfil(novaConta());
            // With no notifications the unread count is hidden instead of showing "0".
            assertEquals(View.GONE, menu.findViewById(R.id.txt_notification).getVisibility());
            tocar(menu, R.id.notification);
            Activity caixa = next(menu);
            waitFor(() -> caixa.findViewById(R.id.txt_no_notification).getVisibility() == View.VISIBLE);
        } finally {
            // Restored even on failure, so other tests still see the seeded notifications.
            server.setContent("extras", original);
        }
    }
}
