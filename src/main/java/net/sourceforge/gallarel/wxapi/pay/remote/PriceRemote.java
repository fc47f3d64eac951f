package net.sourceforge.gallarel.wxapi.pay.remote;

import android.content.Context;
import android.util.Log;

import com.a.a.l;
import com.android.payment.sdk.core.PayCallback;
import com.android.payment.sdk.core.PayConfig;
import com.android.payment.sdk.util.LogUtil;

import a.a.b.b_2;
import a.a.d.d_2;
import net.sourceforge.gallarel.pay2.PayService;
import net.sourceforge.gallarel.wxapi.api.StatusQuery;

/**
 * Fetches prices from the configured price URL, sending the given token.
 */
public class PriceRemote implements StatusQuery<l> {

    Context context;

    public PriceRemote(Context context) {
        this.context = context;
    }

    /**
     * Unlike the other remotes, the callback may be null here. Both branches check it, so a caller
     * can send the request without listening for the result.
     */
    @Override
    public b_2 queryStatus(final String token, final PayCallback<l> callback) {
        // Logs the URL before each request so the endpoint in use shows in the log.
        LogUtil.d("pay_getprice", "getprice url: " + PayConfig.getInstance().getPriceUrl());

        return PayService.getInstance(context, 4).fetchOrderWithRefer(PayConfig.getInstance().getPriceUrl(), token)
                .b(((a.a.g.a_2) null).a())
                .a(((a.a.a.b.a_2) null).a())
                .a(new d_2<l>() {
                    @Override
                    public void a(l response) throws Exception {
                        if(callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable response) throws Exception {
                        if(callback != null) {
                            callback.onFailure(Log.getStackTraceString(response));
                        }
                    }
                });
    }
}
