/*
 * Follows the app's launch intent through Robolectric until it reaches a screen that is neither a
 * splash nor finishing, then prints that screen's visible texts and renders its window to a PNG.
 * The loop advances the main looper in 200 ms steps and opens each activity the current one
 * starts.
 */
package launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.gremio.app.AppTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Not a test: run by AppRunner. Opens the launcher, follows the screens it starts until the first one after
 *  the splash, prints the texts it shows and writes target/screenshot.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("io.gremio.app");
        Activity activity = AppTest.open(intent);
        // The limit is 60 seconds of real time, while idleFor advances only Robolectric's clock;
        // if the limit passes first, the loop ends and the splash is what gets printed and drawn.
        long end = System.currentTimeMillis() + 60000;
        // A finishing activity counts as not arrived yet, so the loop keeps waiting for the
        // activity it starts next.
        while (System.currentTimeMillis() < end
                && (activity.getClass().getSimpleName().startsWith("Splash") || activity.isFinishing())) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
            // Only starts made by the current activity are checked, and each started intent is
            // taken once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = AppTest.open(next);
        }
        // Two more seconds of looper time let the final screen run its queued layout and work
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(decor);
        // A view not laid out yet has zero width or height, and createBitmap rejects zero sizes,
        // so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // A white fill keeps areas the view leaves transparent from coming out clear in the PNG.
        bitmap.eraseColor(Color.WHITE);
        decor.draw(new Canvas(bitmap));
        java.io.File file = new java.io.File(System.getProperty("screenshot", "target/screenshot.png"));
        // Resolving to an absolute path first gives a bare file name a parent directory to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    static void printTexts(View view) {
        // Returning on a view that is not shown also skips all of its children, so texts inside
        // hidden groups are never printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
