package zz;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import com.android.sdk.core.common.RequestCallback;
@RunWith(RobolectricTestRunner.class)
public class ZzApiTmpTest {
    final Object[] got = new Object[1];
    RequestCallback cb = new RequestCallback() { public void onSuccess(Object o) { got[0] = o; } public void onFailure(String s) { got[0] = "FAIL " + s; } };
    void await() { long end = System.currentTimeMillis() + 10000; while (got[0] == null && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); } System.out.println("GOT " + got[0]); got[0] = null; }
    @Test public void t() throws Exception {
        server.VoiceServer.start();
        android.content.Context c = org.norletra.AppApplication.getAppContext();
        new org.norletra.api.impl.AccountApiImpl(c).fetchAccount("hello", "me@x", cb); await();
        new org.norletra.api.impl.EvalApiImpl(c).getEvalOptions(cb); await();
        new org.norletra.api.impl.EvalApiImpl(c).updateEvalPush(true, 1, cb); await();
        new org.norletra.api.impl.VoiceApiImpl(c).checkVoicePay(12, cb); await();
        new org.norletra.api.impl.VoiceApiImpl(c).fetchVoiceWithPrice(12, "ALL", 6f, "wxid", "1013", cb); await();
        new org.norletra.api.impl.VoiceApiImpl(c).submitVoiceWithPrice(12, "ALL", 6f, "qqid", "1013", cb); await();
        new org.norletra.api.impl.VoiceApiImpl(c).updateVoiceWithPrice(12, "ALL", 6f, "aliid", "1013", cb); await();
        new org.norletra.api.impl.VoiceApiImpl(c).fetchVoiceList(cb); await();
        System.out.println("STORED " + server.VoiceServer.stored("feedback/submit") + " " + server.VoiceServer.stored("eval/updateEvalPush").get(0).get("evalOptionId"));
    }
}
