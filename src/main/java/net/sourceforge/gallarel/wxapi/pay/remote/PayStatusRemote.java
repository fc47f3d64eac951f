package net.sourceforge.gallarel.wxapi.pay.remote;

import android.content.Context;
import android.util.Log;

import com.a.a.l;
import com.android.payment.sdk.core.PayCallback;
import com.android.payment.sdk.core.PayConfig;

import a.a.b.b_2;
import a.a.d.d_2;
import net.sourceforge.gallarel.pay2.PayService;
import net.sourceforge.gallarel.wxapi.api.BillCreator;

/**
 * Queries order status at the pay-status URL, sending the OS, token and gift values.
 */
public class PayStatusRemote implements BillCreator<l>{

    Context context;

    public PayStatusRemote(Context context) {
        this.context = context;
    }

    /**
     * Uses PayService instance 3, the same one QueryOrderRemote uses. The callback must be
     * non-null, and failures arrive as the full stack-trace string.
     */
    @Override
    public b_2 createBill(String app_os, String token, String gift, final PayCallback<l> callback) {
        return PayService.getInstance(context, 3).queryOrderStatus(PayConfig.getInstance().getPayStatusUrl(), app_os, token, gift)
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
