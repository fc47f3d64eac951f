/*
 * Checks the rating dialog end to end under Robolectric against the local VoiceServer, which is
 * started and cleared before each test. The order of calls matters: showEvalIfNeeded only returns
 * true after fetchEvalComments has loaded options. The emulated system clock is moved forward so
 * the once-a-day and once-per-option rules can be tested.
 */
package org.norletra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import net.sourceforge.gallarel.wxapi.PayActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.activitis.BaseActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.VoiceServer;

/** The rating dialog: the server's option, at most once a day, its answer posted back. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.norletra.manager")
public class EvalDialogManagerTest {

    @Before
    public void setUp() throws Exception {
        VoiceServer.start();
        // Clearing the server's records keeps posts from earlier tests out of the size check
        // below.
        VoiceServer.reset();
    }

    @Test
    public void showsTheServersOptionOnceAndPostsTheAnswer() throws Exception {
        // The host's clock starts in 1970, the day of a never-set time: move it to our era.
        ShadowSystemClock.advanceBy(Duration.ofDays(20000));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final EvalDialogManager manager = new EvalDialogManager(activity);

        // The first start only fetches the options; the dialog comes on the next.
        assertFalse(manager.showEvalIfNeeded());
        manager.fetchEvalComments();
        final boolean[] shown = {false};
        // waitFor polls this lambda. The array keeps the first true result, and the short-circuit
        // stops later polls from calling showEvalIfNeeded again.
        PayActivityTest.waitFor(() -> shown[0] || (shown[0] = manager.showEvalIfNeeded()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("喜欢这个应用吗？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The answer is checked by polling, waiting until the server holds exactly one record for
        // the push endpoint.
        PayActivityTest.waitFor(() -> VoiceServer.stored("eval/updateEvalPush").size() == 1);
        assertEquals("1", VoiceServer.stored("eval/updateEvalPush").get(0).get("evalOptionId"));

        // Not again the same day, nor for the same option a day later.
        manager.fetchEvalComments();
        assertFalse(manager.showEvalIfNeeded());
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        manager.fetchEvalComments();
        // The pause, then draining the main looper, lets the fetch answer and its posted work run.
        // That way the false below comes from the one-option rule rather than from options not yet
        // loaded.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(manager.showEvalIfNeeded());
    }
}
