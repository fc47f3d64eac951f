package net.sourceforge.gallarel.wxapi.pay.remote;

import android.content.Context;
import android.util.Log;

import com.a.a.l;
import com.android.payment.sdk.core.PayCallback;
import com.android.payment.sdk.core.PayConfig;

import a.a.b.b_2;
import a.a.d.d_2;
import net.sourceforge.gallarel.pay2.PayService;
import net.sourceforge.gallarel.wxapi.api.BalanceQuery;

/**
 * Checks whether a payment is on record and turns the server reply into either success or a
 * readable failure.
 */
public class PayCheckRemote implements BalanceQuery<l> {

    Context context;

    public PayCheckRemote(Context context) {
        this.context = context;
    }

    @Override
    public b_2 queryBalance(final PayCallback<l> callback) {
        return PayService.getInstance(context, 5).fetchOrder(PayConfig.getInstance().getPayCheckUrl())
                .b(((a.a.g.a_2) null).a())
                .a(((a.a.a.b.a_2) null).a())
                .a(new d_2<l>() {
                    @Override
                    public void a(l response) throws Exception {
                        // The reply is examined further only when "ret" is 0. Any other value is
                        // reported as a parameter error.
                        int ret = response.b("ret").f();
                        if (ret == 0) {
                            l result = response.b("result").l();
                            // A true "flag" or a true "hasBuyVoice" counts as paid, and onSuccess
                            // receives the whole response, not just "result". A missing result
                            // object falls through to the no-record message.
                            if (result != null && result.b("flag").g()) {
                                callback.onSuccess(response);
                            } else if (result != null && result.b("hasBuyVoice").g()) {
                                callback.onSuccess(response);
                            } else {
                                callback.onFailure("没有支付记录或授权已到期");
                            }
                        } else {
                            callback.onFailure("参数错误");
                        }
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable response) throws Exception {
                        callback.onFailure(Log.getStackTraceString(response));
                    }
                });
    }
}
