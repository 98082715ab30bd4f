package io.gremio.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import clubserver.ClubServer;
import informations.UserInformation;
import repository.user.UserRepository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in club server on a free loopback port, and the app driven as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected static ClubServer server;
    private static final Map<Activity, ActivityController<? extends Activity>> telas = new HashMap<>();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ClubServer.start(0);
        }
    }

    /** Each test starts as a new app process: the statics that outlive a test's app are reset, and animation
     *  frames come only as the test lets time pass (the home carousel would otherwise run forever). */
    @Before
    public void newProcess() throws Exception {
        // each of Robolectric's sandboxes (one per graphics mode) has its own server: the app talks to this one
        System.setProperty("gremio.server", "http://127.0.0.1:" + server.port() + "/");
        MainActivity.instance = null;
        UserRepository.savedUser = null;
        UserInformation.setSessionId(0);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        ShadowChoreographer.setPaused(true);
        telas.clear();
    }

    /** Runs the main looper, letting requests answer and delayed work run, until the condition holds (15 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for the given time, so that requests in flight answer and are handled. */
    public static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Builds and resumes the activity an intent names, as the system would (an alias opens its target). */
    public static Activity open(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (info.targetActivity != null) name = info.targetActivity;
            ActivityController<? extends Activity> tela = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
            telas.put(tela.get(), tela);
            return tela.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The controller of a screen opened here, to take it through the lifecycle as the system does. */
    public static ActivityController<? extends Activity> controller(Activity screen) {
        return telas.get(screen);
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return screen.cast(open(new Intent(RuntimeEnvironment.getApplication(), screen)));
    }

    /** Waits for the next screen the activity starts and opens it. */
    public static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /** The intent of the next screen the activity starts, not opened. */
    public static Intent nextIntent(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A server operation as the app sends it (token in the Tracking header): its body plus "http", the code. */
    protected static JsonObject op(int type, String token, String... kv) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("gremio.server") + "api/v1/op/" + type).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Tracking", "teste:0:" + token + ":0:pt");
            StringBuilder corpo = new StringBuilder();
            for (int k = 0; k < kv.length; k += 2) corpo.append('&').append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], "UTF-8"));
            c.getOutputStream().write(corpo.toString().getBytes(StandardCharsets.UTF_8));
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                o.addProperty("http", code);
                return o;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int contas = 0;

    /** A fresh account made by the server's sign-up (TYPE 2): its e-mail, password 123456. */
    protected static String novaConta() {
        String email = "conta" + (++contas) + "." + System.nanoTime() + "@clube.com.br";
        assertEquals(200, op(2, "", "email", email, "nome", "Torcedor Novo", "senha", "123456").get("http").getAsInt());
        return email;
    }

    /** Logs in through the login screen as a user would and opens the main menu it leads to. */
    protected static StartMenuActivity loginAs(String email, String senha) {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.login_enter_gremio_id).performClick();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(senha);
        login.findViewById(R.id.login_enter).performClick();
        return (StartMenuActivity) next(login);
    }
}
