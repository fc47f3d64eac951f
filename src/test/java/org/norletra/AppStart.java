/*
 * Launches the app twice in Robolectric at a fixed 360×640 dp xhdpi size with native graphics, and
 * saves a PNG of every screen it reaches. start brings up the local VoiceServer and the output
 * folder, then calls screens once per launch. screens starts from the launcher intent and follows,
 * screen by screen, the first activity each one started. For example, the second screen of the
 * first launch, if it were X, would be saved as 1-2-X.png.
 */
package org.norletra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Starts the app as a user would: the launcher activity, then each screen it opens, saved under target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server is started before any activity is built, so screens that fetch data during
        // setup get replies.
        server.VoiceServer.start();
        File dir = new File("target/screens");
        dir.mkdirs();
        // The first launch stops at the gender picker, which waits for a person; the second goes on.
        for (int launch = 1; launch <= 2; launch++) {
            screens(dir, launch);
        }
    }

    private void screens(File dir, int launch) throws Exception {
        // The launcher intent for the app's own package begins each launch; a null intent skips
        // the loop entirely.
        Intent intent = AppApplication.getAppContext().getPackageManager()
                .getLaunchIntentForPackage(AppApplication.getAppContext().getPackageName());
        // The loop stops after five screens, so a chain of screens that keeps opening new ones
        // still ends.
        for (int i = 1; intent != null && i <= 5; i++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // 3 s on the screen's clock, and real time for server replies and image loads.
            for (int tick = 0; tick < 30; tick++) {
                // The real sleep lets other threads deliver server replies and images, while
                // idleFor moves the looper clock so posted delays run; 30 ticks give 3000 ms of
                // each.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View view = activity.getWindow().getDecorView();
            // The decor view has a size once setup has laid it out; a zero width or height would
            // make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, launch + "-" + i + "-" + activity.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Only the next started activity is followed, and it is consumed here; null ends the
            // chain.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
