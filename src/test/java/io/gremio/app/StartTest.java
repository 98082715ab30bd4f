package io.gremio.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import informations.UserInformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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
        assertNotEquals("0", UserInformation.getSessionId());
    }
}
