/*
 * Opens PayDialog for pack 12 priced 6, clicks a pay type in its list, and follows each choice to
 * the result screen using helpers from PayActivityTest. Position 2 leads to an order stored under
 * pay/alipay/order and a fail image. Position 1 starts an activity whose intent is passed to
 * QPayCallbackActivity, which also shows the fail image. After both attempts,
 * PayHelper.queryPayStatus must still answer onFail for the pack. The server is reset in setUp, so
 * no payment exists before the test.
 */
package org.norletra.pay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import net.sourceforge.gallarel.wxapi.PayActivityTest;
import net.sourceforge.gallarel.wxapi.QPayCallbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.R;
import org.norletra.manager.PayHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.VoiceServer;

/** A paid pack's pay dialog: every way ends unpaid and the server keeps the pack locked. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    /**
     * This id opens the dialog, is expected as the voiceType of the stored order, and is the id
     * whose pay status is queried.
     */
    private static final int PACK = 12;

    @Before
    public void setUp() throws Exception {
        VoiceServer.start();
        VoiceServer.reset();
    }

    /**
     * method is the adapter position of the row clicked in R.id.pay_type_list. Clicking it must
     * close the popup, which the final assertion checks.
     */
    private void payWith(Activity activity, PayHelper helper, int method) {
        new PayDialog(activity, PACK, 6f, "pack", helper, null, null).show(activity.getWindow().getDecorView());
        // Idles the main looper so the popup is showing before it is fetched as the latest popup
        // window.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView types = (RecyclerView) popup.getContentView().findViewById(R.id.pay_type_list);
        types.findViewHolderForAdapterPosition(method).itemView.performClick();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void packStaysLocked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayHelper helper = new PayHelper(activity, "3001");

        payWith(activity, helper, 2);
        // Waits until the pay path has started an activity. The peek leaves that intent in place
        // for the getNextStartedActivity call below.
        PayActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Takes the first stored order body, so the server's stored list must be empty before this
        // attempt; the reset in setUp guarantees that.
        assertEquals(String.valueOf(PACK), VoiceServer.stored("pay/alipay/order").get(0).get("voiceType"));
        assertEquals(R.drawable.fail, PayActivityTest.shownImage(
                PayActivityTest.resultOf(shadowOf(activity).getNextStartedActivity())));

        payWith(activity, helper, 1);
        PayActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // The intent the dialog started is handed to QPayCallbackActivity as if it were the
        // payment app's answer. The fail result is read from the activity that the callback
        // activity starts.
        Activity callback = Robolectric.buildActivity(QPayCallbackActivity.class, answer).setup().get();
        assertEquals(R.drawable.fail, PayActivityTest.shownImage(
                PayActivityTest.resultOf(shadowOf(callback).getNextStartedActivity())));

        final List<String> answers = new ArrayList<>();
        // Exactly one of the two callbacks is expected. The test waits for it and requires the
        // locked (onFail) answer.
        helper.queryPayStatus(PACK, new PayHelper.PayStatusCallback() {
            @Override
            public void onSuccess(int payid) {
                answers.add("paid");
            }

            @Override
            public void onFail(int payid, String errorMsg) {
                answers.add("locked");
            }
        });
        PayActivityTest.waitFor(() -> !answers.isEmpty());
        assertEquals("locked", answers.get(0));
    }
}
