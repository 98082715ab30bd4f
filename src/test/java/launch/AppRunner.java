package launch;

import clubserver.ClubServer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the app as a user would: the stand-in club server, then the launcher under Robolectric (LaunchApp). */
public class AppRunner {
    public static void main(String[] args) {
        ClubServer server = ClubServer.start(0);
        System.setProperty("gremio.server", "http://127.0.0.1:" + server.port() + "/");
        Result result = new JUnitCore().run(LaunchApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
