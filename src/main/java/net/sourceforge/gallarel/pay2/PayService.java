/*
 * Wraps the PayApi2 endpoints in one process-wide instance that adds the device and install fields
 * to every request. The BaseRequest superclass is built with PayApi2.class and provides the
 * service proxy, the fields imei through uuid, and getOpenId; this class declares none of them.
 * Each public method forwards its own arguments first, then those shared fields in the order the
 * endpoint declares. It returns the endpoint's Observable untouched, so callers choose the threads
 * and subscribe.
 */
package net.sourceforge.gallarel.pay2;

import io.reactivex.Observable;

import android.content.Context;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.BaseRequest;

public class PayService extends BaseRequest<PayApi2> {

    /**
     * Volatile so that a thread skipping the lock sees a fully built instance.
     */
    private static volatile PayService instance = null;

    private PayService(Context ctx, int from) {
        super(ctx, PayApi2.class, from);
    }

    /**
     * Double-checked locking builds the instance once. Later calls return it whatever context or
     * from value they pass, so FeeRequesterImpl's 2 and PrepayRequesterImpl's 3 share whichever
     * was passed first.
     */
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

    /**
     * The refer argument is used as the request address, not as a refer query parameter.
     */
    public Observable<JsonObject> fetchOrder(String refer) {
        return service.requestPayInfo(refer, imei, versionCode, channelId, fromId,
                packageName, network, imsi, carrierId,
                macAddress, brand, model, asdk,
                uuid, getOpenId());
    }

    /**
     * Here refer is again the address, and the server receives oldRefer as its refer parameter.
     */
    public Observable<JsonObject> fetchOrderWithRefer(String refer, String oldRefer) {
        return service.requestPayInfoWithRefer(refer, imei, versionCode, channelId, fromId,
                packageName, network, imsi, carrierId,
                macAddress, brand, model, asdk,
                uuid, getOpenId(), oldRefer);
    }

    public Observable<JsonObject> createPayOrder(String url, String productId,
                                   float price, String appId, String refer) {
        return service.submitOrderApi(url, productId, price, appId, refer, imei, versionCode, channelId, fromId,
                packageName, network, imsi, carrierId,
                macAddress, brand, model, asdk,
                uuid, getOpenId());
    }

    /**
     * The orderId is sent as out_trade_no.
     */
    public Observable<JsonObject> queryOrder(String url, String orderId, String appId) {
        return service.queryOrderStatusApi(url, orderId, appId, imei, versionCode, channelId, fromId,
                packageName, network, imsi, carrierId,
                macAddress, brand, model, asdk,
                uuid, getOpenId());
    }

    public Observable<JsonObject> queryOrderStatus(String url, String prepayId,
                                 String orderId, String appId) {
        return service.confirmPrepay(url, prepayId, orderId, appId, imei, versionCode, channelId, fromId,
                packageName, network, imsi, carrierId,
                macAddress, brand, model, asdk,
                uuid, getOpenId());
    }

    /**
     * productId is sent as the priceType query parameter, as in createPayOrder and createOrder.
     */
    public Observable<JsonObject> submitOrder(String url, String productId, float price,
                                                 String appId, String refer) {
        return service.placeOrder(url, productId, price, appId, refer, imei, versionCode, channelId, fromId,
                packageName, network, imsi, carrierId,
                macAddress, brand, model, asdk,
                uuid, getOpenId());
    }

    public Observable<JsonObject> submitPrepay(String url, String prepayId,
                                  String orderId, String appId) {
        return service.submitPrepayApi(url, prepayId, orderId, appId, imei, versionCode, channelId, fromId,
                packageName, network, imsi, carrierId,
                macAddress, brand, model, asdk,
                uuid, getOpenId());
    }

    public Observable<JsonObject> createOrder(String url, String productId, float price, String appId,
                                   String refer) {
        return service.createOrderApi(url, productId, price, appId, refer, imei, versionCode, channelId, fromId,
                packageName, network, imsi, carrierId,
                macAddress, brand, model, asdk,
                uuid, getOpenId());
    }

}
