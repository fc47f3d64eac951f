package net.sourceforge.gallarel.pay2;

import a.a.e_2;

import android.content.Context;

import com.a.a.l;
import com.android.a.a.a.b_2;

public class PayService extends b_2<PayApi2> {

    private static volatile PayService instance = null;

    private PayService(Context ctx, int from) {
        super(ctx, PayApi2.class, from);
    }

    public static PayService getInstance(Context ctx, int from) {
        if (instance == null) {
            synchronized (PayService.class) {
                if (instance == null) {
                    instance = new PayService(ctx, from);
                }
            }
        }
        return instance;
    }

    public e_2<l> fetchOrder(String refer) {
        return a.requestPayInfo(refer, c, b, d, e_3,
                f, g, h, i,
                j, k, l, m,
                n, a());
    }

    public e_2<l> fetchOrderWithRefer(String refer, String oldRefer) {
        return a.requestPayInfoWithRefer(refer, c, b, d, e_3,
                f, g, h, i,
                j, k, l, m,
                n, a(), oldRefer);
    }

    public e_2<l> createPayOrder(String url, String productId,
                                   float price, String appId, String refer) {
        return a.submitOrderApi(url, productId, price, appId, refer, c, b, d, e_3,
                f, g, h, i,
                j, k, l, m,
                n, a());
    }

    public e_2<l> queryOrder(String url, String orderId, String appId) {
        return a.queryOrderStatusApi(url, orderId, appId, c, b, d, e_3,
                f, g, h, i,
                j, k, l, m,
                n, a());
    }

    public e_2<l> queryOrderStatus(String url, String prepayId,
                                 String orderId, String appId) {
        return a.confirmPrepay(url, prepayId, orderId, appId, c, b, d, e_3,
                f, g, h, i,
                j, k, l, m,
                n, a());
    }

    public e_2<l> submitOrder(String url, String productId, float price,
                                                 String appId, String refer) {
        return a.placeOrder(url, productId, price, appId, refer, c, b, d, e_3,
                f, g, h, i,
                j, k, l, m,
                n, a());
    }

    public e_2<l> submitPrepay(String url, String prepayId,
                                  String orderId, String appId) {
        return a.submitPrepayApi(url, prepayId, orderId, appId, c, b, d, e_3,
                f, g, h, i,
                j, k, l, m,
                n, a());
    }

    public e_2<l> createOrder(String url, String productId, float price, String appId,
                                   String refer) {
        return a.createOrderApi(url, productId, price, appId, refer, c, b, d, e_3,
                f, g, h, i,
                j, k, l, m,
                n, a());
    }

}
