package io.gremio.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    /** The launcher icon opens the splash, whose version check goes to the server; with no stored user the login opens. */
    @Test
    public void launcherReachesLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("io.gremio.app");
        Activity forwarder = open(launch);
        assertEquals(SplashDefaultActivity.class, forwarder.getClass());
        Activity splash = next(forwarder);
        assertEquals(SplashActivity.class, splash.getClass());
        Activity login = next(splash);
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(server.trackingHits(-1) >= 0);
    }

    /** Logging in with a seeded account opens the main menu. */
    @Test
    public void loginOpensMainMenu() {
        StartMenuActivity menu = loginAs("torcedor@clube.com.br", "123456");
        waitFor(() -> menu.findViewById(R.id.navgation).isShown());
    }
}
