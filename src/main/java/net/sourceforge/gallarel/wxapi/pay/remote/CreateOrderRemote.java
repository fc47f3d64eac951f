package net.sourceforge.gallarel.wxapi.pay.remote;

import android.content.Context;
import android.util.Log;

import com.a.a.l;
import com.android.payment.sdk.core.PayCallback;
import com.android.payment.sdk.core.PayConfig;

import a.a.b.b_2;
import a.a.d.d_2;
import net.sourceforge.gallarel.pay2.PayService;
import net.sourceforge.gallarel.wxapi.api.PaymentCreator;

/**
 * Submits a new order to the configured create-order URL and hands the result to a PayCallback.
 */
public class CreateOrderRemote implements PaymentCreator<l>{

    Context context;

    public CreateOrderRemote(Context context) {
        this.context = context;
    }

    /**
     * Errors reach onFailure as the full stack-trace string, not just the message. The callback
     * must be non-null, because neither branch checks it.
     */
    @Override
    public b_2 createPayment(String pid, float orig_price, String price_buy, String info_append, final PayCallback<l> callback) {
        return PayService.getInstance(context, 2).submitOrder(PayConfig.getInstance().getCreateOrderUrl(), pid, orig_price, price_buy, info_append)
                .b(((a.a.g.a_2) null).a())
                .a(((a.a.a.b.a_2) null).a())
                .a(new d_2<l>() {
                    @Override
                    public void a(l response) throws Exception {
                        callback.onSuccess(response);
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable response) throws Exception {
                        callback.onFailure(Log.getStackTraceString(response));
                    }
                });
    }
}
