package net.sourceforge.gallarel.request.impl;

import android.content.Context;
import android.util.Log;

import com.a.a.l;
import com.android.a.a.a.c_2;
import com.android.a.a.a.d_2;

import net.sourceforge.gallarel.pay2.PayService;
import net.sourceforge.gallarel.request.PrepayRequester;

public class PrepayRequesterImpl implements PrepayRequester<l> {

    Context context;

    public PrepayRequesterImpl(Context context) {
        this.context = context;
    }

    @Override
    public a.a.b.b_2 requestPrepay(String productId, String outTradeNo,
                               String appId, final d_2<l> cd) {
        return PayService.getInstance(context, 3).submitPrepay(c_2.d().t(),
                productId, outTradeNo, appId)
        .b(((a.a.g.a_2) null).a()).a(((a.a.a.b.a_2) null).a()).a(new a.a.d.d_2<l>() {
            @Override
            public void a(l s) throws Exception {
                cd.a(s);
            }
        }, new a.a.d.d_2<Throwable>() {
            @Override
            public void a(Throwable t) throws Exception {
                cd.a(Log.getStackTraceString(t));
            }
        });
    }

}
