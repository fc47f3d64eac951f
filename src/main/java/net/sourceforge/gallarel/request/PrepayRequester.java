package net.sourceforge.gallarel.request;

import com.android.sdk.core.common.RequestCallback;

public interface PrepayRequester<T> {

    /**
     * 提交预购
     * @param productId 预付单标识
     * @param outTradeNo 订单号
     * @param appId 应用标识
     * @param cd 回调函数
     */
    io.reactivex.disposables.Disposable requestPrepay(String productId, String outTradeNo, String appId,
                        RequestCallback<T> cd);

}
