/*
 * Asks VipManager.checkVip whether the user is a VIP, with VoiceServer answering the pay check,
 * and checks the answer as the server state and the clock change. Each check starts a new
 * VipManager and collects its callback answer into a list shared by the test, then pumps the main
 * looper until the answer arrives. A local broadcast receiver counts the action that is sent when
 * the user becomes a VIP. ShadowSystemClock then moves the clock forward, so the cached VIP answer
 * can be seen to end after seven days.
 */
package org.norletra.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.AppApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.VoiceServer;

/** The VIP check: only the server's pay check makes a VIP, cached for seven days. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.norletra.pay")
public class VipManagerTest {

    /**
     * Holds the answers of the check in progress. check clears it first, so each check is judged
     * only by its own callback.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Starts the server and then resets it, so every test begins with no payment marked.
        VoiceServer.start();
        VoiceServer.reset();
    }

    private boolean check(Context context) throws InterruptedException {
        answers.clear();
        new VipManager().checkVip(context, new VipManager.VipCallback() {
            @Override
            public void onResult(boolean isVip) {
                answers.add(isVip);
            }
        });
        // Polls for up to 500 rounds of 20 ms (about 10 s), idling the main looper each round so a
        // callback posted there can run. The size assertion after the loop fails if no answer came
        // or if more than one did.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void serverMarksTheUserPaidThenCachedForSevenDays() throws Exception {
        Context context = AppApplication.getAppContext();
        final List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("e2fc2de5382ed"));

        assertEquals(false, check(context));
        assertTrue(broadcasts.isEmpty());

        VoiceServer.markVip();
        assertEquals(true, check(context));
        // Broadcasts sent through LocalBroadcastManager are delivered on the main looper, so it is
        // idled before counting them; exactly one broadcast means one for the new VIP.
        ShadowLooper.idleMainLooper();
        assertEquals(1, broadcasts.size());

        // The server forgets the payment: the cache still answers VIP for seven days, then not.
        VoiceServer.reset();
        // Six days is still inside the seven-day cache, so the answer stays true after the reset.
        // Two more days make eight, past the cache, so the server's false answer comes back.
        ShadowSystemClock.advanceBy(Duration.ofDays(6));
        assertEquals(true, check(context));
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        assertEquals(false, check(context));
    }
}
