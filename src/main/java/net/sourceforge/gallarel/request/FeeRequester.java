package net.sourceforge.gallarel.request;

import com.android.sdk.core.common.RequestCallback;

public interface FeeRequester<T> {

    /**
     * 创建提交订单
     * @param priceType 价格类型
     * @param totalFee 产品费用
     * @param appId 应用标识
     * @param refer 来源
     * @param cd 回调函数
     */
    io.reactivex.disposables.Disposable requestFeeOrder(String priceType, float totalFee, String appId, String refer, RequestCallback<T> cd);

}
