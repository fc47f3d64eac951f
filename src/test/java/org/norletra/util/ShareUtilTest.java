/*
 * Calls ShareUtil.share to WEIXIN with a listener that records which callback fired, idles the
 * main looper so the reply is delivered, and requires exactly one reply. ShareAction.setShareDone
 * chooses the reply: cancelled by default, done once it is set to true.
 */
package org.norletra.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Sharing reports what the share service answers: cancelled, unless a test sets it done. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    /**
     * Cleared at the start of each share, so a reply left over from an earlier call cannot count.
     */
    private final List<String> answers = new ArrayList<>();

    @After
    public void tearDown() {
        // Resets the static flag after each test, so a later test sees the cancelled default
        // again.
        ShareAction.setShareDone(false);
    }

    private String share(Activity activity) {
        answers.clear();
        ShareUtil.share(activity, SHARE_MEDIA.WEIXIN, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                answers.add("done");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                answers.add("error");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                answers.add("cancelled");
            }
        });
        // The reply is expected by the time the main looper is idle; onStart is not recorded, so
        // exactly one entry means one final reply.
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    @Test
    public void reportsTheShareServicesAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("cancelled", share(activity));
        ShareAction.setShareDone(true);
        assertEquals("done", share(activity));
    }
}
