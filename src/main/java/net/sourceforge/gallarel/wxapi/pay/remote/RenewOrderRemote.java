package net.sourceforge.gallarel.wxapi.pay.remote;

import android.content.Context;
import android.util.Log;

import com.a.a.l;
import com.android.payment.sdk.core.PayCallback;
import com.android.payment.sdk.core.PayConfig;

import a.a.b.b_2;
import a.a.d.d_2;
import net.sourceforge.gallarel.pay2.PayService;
import net.sourceforge.gallarel.wxapi.api.PrepayCreator;

/**
 * Creates a prepay order at the configured renew-order URL.
 */
public class RenewOrderRemote implements PrepayCreator<l> {

    Context context;

    public RenewOrderRemote(Context context) {
        this.context = context;
    }

    /**
     * Uses PayService instance 2, the same one CreateOrderRemote uses. The callback must be
     * non-null, and errors arrive as the full stack-trace string.
     */
    @Override
    public b_2 createPrepayOrder(String type, float cost, String description, String info, final PayCallback<l> callback) {
        return PayService.getInstance(context, 2).createPayOrder(PayConfig.getInstance().getRenewOrderUrl(), type, cost, description, info)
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
