/*
 * Declares the Retrofit GET endpoints of the payment server. Each endpoint takes its full address
 * through @Url and sends every other argument as a query parameter, and Retrofit leaves any null
 * value out of the URL. Every call carries the same device and install fields, from imei through
 * openid; the methods differ only in the order and payment fields placed before them. Each returns
 * a lazy Observable that sends the request when subscribed and emits the response body as a Gson
 * JsonObject. That needs an RxJava call adapter and a Gson converter on the Retrofit instance.
 * PayService is the only caller shown, and it fills in the shared fields itself.
 */
package net.sourceforge.gallarel.pay2;

import io.reactivex.Observable;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PayApi2 {

    /**
     * Fetches payment information for the device using only the shared fields.
     * PayService.fetchOrder passes its refer argument as the url here.
     */
    @GET
    Observable<JsonObject> requestPayInfo(@Url String url, @Query(value = "imei") String imei, @Query(value = "versionCode") String versionCode,
                                 @Query(value = "channelId") String channelId, @Query(value = "fromId") String fromId,
                                 @Query(value = "packageName") String packageName, @Query(value = "network") String network,
                                 @Query(value = "imsi") String imsi, @Query(value = "carrierId") String carrierId,
                                 @Query(value = "macAddress") String macAddress, @Query(value = "brand") String brand,
                                 @Query(value = "model") String model, @Query(value = "asdk") String asdk, @Query(value = "uuid") String uuid,
                                 @Query(value = "openid") String openid);

    /**
     * Same request as requestPayInfo with one extra refer query parameter after openid.
     * PayService.fetchOrderWithRefer puts its oldRefer argument there.
     */
    @GET
    Observable<JsonObject> requestPayInfoWithRefer(@Url String url, @Query(value = "imei") String imei, @Query(value = "versionCode") String versionCode,
                                 @Query(value = "channelId") String channelId, @Query(value = "fromId") String fromId,
                                 @Query(value = "packageName") String packageName, @Query(value = "network") String network,
                                 @Query(value = "imsi") String imsi, @Query(value = "carrierId") String carrierId,
                                 @Query(value = "macAddress") String macAddress, @Query(value = "brand") String brand,
                                 @Query(value = "model") String model, @Query(value = "asdk") String asdk, @Query(value = "uuid") String uuid,
                                 @Query(value = "openid") String openid, @Query(value = "refer") String refer);

    /**
     * Sends an order with price type, fee and app id. Retrofit turns the float fee into text with
     * its string form, so 6.0f goes out as total_fee=6.0 and 0.01f as total_fee=0.01.
     * PayService.createPayOrder calls it.
     */
    @GET
    Observable<JsonObject> submitOrderApi(@Url String url, @Query(value = "priceType") String priceType,
                             @Query(value = "total_fee") float totalFee, @Query(value = "appid") String appid,
                             @Query(value = "refer") String refer, @Query(value = "imei") String imei, @Query(value = "versionCode") String versionCode,
                             @Query(value = "channelId") String channelId, @Query(value = "fromId") String fromId,
                             @Query(value = "packageName") String packageName, @Query(value = "network") String network,
                             @Query(value = "imsi") String imsi, @Query(value = "carrierId") String carrierId,
                             @Query(value = "macAddress") String macAddress, @Query(value = "brand") String brand,
                             @Query(value = "model") String model, @Query(value = "asdk") String asdk, @Query(value = "uuid") String uuid,
                             @Query(value = "openid") String openid);

    /**
     * Sends a prepay id and an order number as out_trade_no for an app id, with no price or refer.
     * PayService.submitPrepay calls it, and PrepayRequesterImpl reaches it with the pay status
     * address from PayConfig.
     */
    @GET
    Observable<JsonObject> submitPrepayApi(@Url String url, @Query(value = "prepay_id") String prepayId,
                              @Query(value = "out_trade_no") String outTradeNo, @Query(value = "appid") String appid,
                              @Query(value = "imei") String imei, @Query(value = "versionCode") String versionCode,
                              @Query(value = "channelId") String channelId, @Query(value = "fromId") String fromId,
                              @Query(value = "packageName") String packageName, @Query(value = "network") String network,
                              @Query(value = "imsi") String imsi, @Query(value = "carrierId") String carrierId,
                              @Query(value = "macAddress") String macAddress, @Query(value = "brand") String brand,
                              @Query(value = "model") String model, @Query(value = "asdk") String asdk, @Query(value = "uuid") String uuid,
                              @Query(value = "openid") String openid);

    /**
     * Takes the same arguments as submitOrderApi, in the same order, against an address the caller
     * gives. PayService.createOrder calls it, and FeeRequesterImpl reaches it with the order
     * address from PayConfig.
     */
    @GET
    Observable<JsonObject> createOrderApi(@Url String url, @Query(value = "priceType") String priceType,
                          @Query(value = "total_fee") float totalFee, @Query(value = "appid") String appid,
                          @Query(value = "refer") String refer, @Query(value = "imei") String imei, @Query(value = "versionCode") String versionCode,
                          @Query(value = "channelId") String channelId, @Query(value = "fromId") String fromId,
                          @Query(value = "packageName") String packageName, @Query(value = "network") String network,
                          @Query(value = "imsi") String imsi, @Query(value = "carrierId") String carrierId,
                          @Query(value = "macAddress") String macAddress, @Query(value = "brand") String brand,
                          @Query(value = "model") String model, @Query(value = "asdk") String asdk, @Query(value = "uuid") String uuid,
                          @Query(value = "openid") String openid);

    /**
     * Same parameter list as submitPrepayApi. PayService.queryOrderStatus calls it and passes its
     * orderId argument as out_trade_no.
     */
    @GET
    Observable<JsonObject> confirmPrepay(@Url String url, @Query(value = "prepay_id") String prepayId,
                            @Query(value = "out_trade_no") String outTradeNo, @Query(value = "appid") String appid,
                            @Query(value = "imei") String imei, @Query(value = "versionCode") String versionCode,
                            @Query(value = "channelId") String channelId, @Query(value = "fromId") String fromId,
                            @Query(value = "packageName") String packageName, @Query(value = "network") String network,
                            @Query(value = "imsi") String imsi, @Query(value = "carrierId") String carrierId,
                            @Query(value = "macAddress") String macAddress, @Query(value = "brand") String brand,
                            @Query(value = "model") String model, @Query(value = "asdk") String asdk, @Query(value = "uuid") String uuid,
                            @Query(value = "openid") String openid);

    /**
     * Another order call with the submitOrderApi parameter list and the same float fee formatting.
     * PayService.submitOrder calls it.
     */
    @GET
    Observable<JsonObject> placeOrder(@Url String url, @Query(value = "priceType") String priceType,
                         @Query(value = "total_fee") float totalFee, @Query(value = "appid") String appid,
                         @Query(value = "refer") String refer, @Query(value = "imei") String imei, @Query(value = "versionCode") String versionCode,
                         @Query(value = "channelId") String channelId, @Query(value = "fromId") String fromId,
                         @Query(value = "packageName") String packageName, @Query(value = "network") String network,
                         @Query(value = "imsi") String imsi, @Query(value = "carrierId") String carrierId,
                         @Query(value = "macAddress") String macAddress, @Query(value = "brand") String brand,
                         @Query(value = "model") String model, @Query(value = "asdk") String asdk, @Query(value = "uuid") String uuid,
                         @Query(value = "openid") String openid);

    /**
     * Looks up an order by out_trade_no and app id alone, with no prepay id, price or refer.
     * PayService.queryOrder calls it.
     */
    @GET
    Observable<JsonObject> queryOrderStatusApi(@Url String url, @Query(value = "out_trade_no") String outTradeNo,
                                 @Query(value = "appid") String appid, @Query(value = "imei") String imei,
                                 @Query(value = "versionCode") String versionCode, @Query(value = "channelId") String channelId,
                                 @Query(value = "fromId") String fromId, @Query(value = "packageName") String packageName,
                                 @Query(value = "network") String network, @Query(value = "imsi") String imsi,
                                 @Query(value = "carrierId") String carrierId, @Query(value = "macAddress") String macAddress,
                                 @Query(value = "brand") String brand, @Query(value = "model") String model,
                                 @Query(value = "asdk") String asdk, @Query(value = "uuid") String uuid,
                                 @Query(value = "openid") String openid);

}
