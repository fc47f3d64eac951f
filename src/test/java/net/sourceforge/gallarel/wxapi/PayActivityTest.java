/*
 * Tests PayActivity and PayResultActivity against the local VoiceServer: the price list, the three
 * pay types each ending on the fail image, and a result screen that shows success only once the
 * server holds the order as paid. waitFor, resultOf and shownImage are public static so other
 * tests reuse them. Each step is followed by idling or polling the main looper, because the
 * screens fill themselves from server replies that arrive later.
 */
package net.sourceforge.gallarel.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.VoiceServer;

/** The pay screen against the server stand-in: its prices, and each pay method ending unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Before
    public void setUp() throws Exception {
        VoiceServer.start();
        VoiceServer.reset();
    }

    /**
     * Polls up to 500 times with a 20 ms sleep, about ten seconds, idling the main looper each
     * round so posted callbacks run; the final assert fails the test if the condition never held.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private PayActivity openPayScreen() throws InterruptedException {
        Intent intent = new Intent().putExtra("refer", "1001");
        final PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        final RecyclerView prices = (RecyclerView) activity.findViewById(R.id.pay_item_list);
        // Waits until the adapter has the server's two prices and both rows are laid out, so both
        // view holders can be found.
        waitFor(() -> prices.getAdapter().getItemCount() == 2 && prices.getChildCount() == 2);
        return activity;
    }

    private void clickPayType(PayActivity activity, int position) {
        // Advances the main looper 100 ms so delayed posts run before the pay type row is clicked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView types = (RecyclerView) activity.findViewById(R.id.pay_type_list);
        // Positions 0, 1 and 2 are used below as WeChat, Alipay and QQ wallet.
        types.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the result screen the flow started and waits for its verdict. */
    public static ImageView resultOf(Intent intent) throws InterruptedException {
        assertNotNull(intent);
        assertEquals(PayResultActivity.class.getName(), intent.getComponent().getClassName());
        final Activity result = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        // Two seconds of looper time let the result screen's delayed work run before its verdict
        // is polled for.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> result.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE);
        // Once the result layout shows, the loading layout must already be gone.
        assertEquals(View.GONE, result.findViewById(R.id.loading_layout).getVisibility());
        return (ImageView) result.findViewById(R.id.pay_result_img);
    }

    public static int shownImage(ImageView image) {
        // Returns the resource id the drawable was created from, so it can be compared with
        // R.drawable.fail or R.drawable.success.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheServersPrices() throws Exception {
        PayActivity activity = openPayScreen();
        RecyclerView prices = (RecyclerView) activity.findViewById(R.id.pay_item_list);
        View first = prices.findViewHolderForAdapterPosition(0).itemView;
        View second = prices.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("¥8.8", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("/永久", ((TextView) first.findViewById(R.id.tv_price_always)).getText().toString());
        assertEquals("¥19.8", ((TextView) first.findViewById(R.id.tv_te_hui_jiaqian)).getText().toString());
        assertEquals("¥6.0", ((TextView) second.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("年度会员", ((TextView) second.findViewById(R.id.tv_kai_nian_te_hui)).getText().toString());
    }

    @Test
    public void everyPayMethodEndsUnpaid() throws Exception {
        PayActivity activity = openPayScreen();

        // WeChat is not installed: the screen says so and no order is made.
        clickPayType(activity, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // No order request reaches the server when WeChat is not installed.
        assertTrue(VoiceServer.stored("pay/wechat/order").isEmpty());

        // Alipay: the server makes the order, the SDK answers cancelled, the result screen fails.
        clickPayType(activity, 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The Alipay order request is made with priceType "ALL".
        assertEquals("ALL", VoiceServer.stored("pay/alipay/order").get(0).get("priceType"));
        assertEquals(R.drawable.fail, shownImage(resultOf(shadowOf(activity).getNextStartedActivity())));

        // QQ wallet: the order, then the wallet's answer at the app's callback scheme.
        clickPayType(activity, 2);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // The wallet's reply intent must resolve to QPayCallbackActivity, so the manifest routes
        // the callback scheme there.
        assertEquals(QPayCallbackActivity.class.getName(),
                activity.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        Activity callback = Robolectric.buildActivity(QPayCallbackActivity.class, answer).setup().get();
        // The callback screen hands its result on to the result screen and finishes at once.
        assertTrue(callback.isFinishing());
        assertEquals(R.drawable.fail, shownImage(resultOf(shadowOf(callback).getNextStartedActivity())));
        assertEquals(1, VoiceServer.stored("pay/qq/order").size());
    }

    @Test
    public void resultScreenTakesOnlyTheServersWord() throws Exception {
        String order;
        // An order is made straight through the server's HTTP endpoint, without the pay screen.
        try (InputStream in = new URL(VoiceServer.BASE + "pay/alipay/order?priceType=ALL&total_fee=8.8").openStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Keeps only the word characters between out_trade_no= and the next "&"; if the
            // pattern is not found, replaceAll leaves the whole reply.
            order = reply.replaceAll(".*out_trade_no=(\\w+)&.*", "$1");
        }
        // The SDK's answer is passed as extras, and the same intent is reused for both checks
        // below.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("payType", 2).putExtra("errorCode", 9000).putExtra("outTradeNo", order);
        // The SDK said paid, but the server has no payment for the order.
        assertEquals(R.drawable.fail, shownImage(resultOf(intent)));
        // Paid: the success screen, and its event has the VIP status asked anew at the server.
        final List<String> vip = new ArrayList<>();
        // The receiver is registered before the payment, so the success event cannot be missed.
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent broadcast) {
                        vip.add(broadcast.getAction());
                    }
                }, new IntentFilter("e2fc2de5382ed"));
        VoiceServer.markVip();
        // Both flags are set before the result screen asks, so the server then reports the order
        // paid and the user VIP.
        VoiceServer.markOrderPaid(order);
        assertEquals(R.drawable.success, shownImage(resultOf(intent)));
        // The event can arrive after the success image is shown, so it is polled for separately.
        waitFor(() -> !vip.isEmpty());
    }
}
