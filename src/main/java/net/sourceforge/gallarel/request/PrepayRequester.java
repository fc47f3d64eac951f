package net.sourceforge.gallarel.request;

import com.android.a.a.a.d_2;

public interface PrepayRequester<T> {

    /**
     * 提交预购
     * @param productId 预付单标识
     * @param outTradeNo 订单号
     * @param appId 应用标识
     * @param cd 回调函数
     */
    a.a.b.b_2 requestPrepay(String productId, String outTradeNo, String appId,
                        d_2<T> cd);

}
