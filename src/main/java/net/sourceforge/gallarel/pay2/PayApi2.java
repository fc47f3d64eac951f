package net.sourceforge.gallarel.pay2;

import a.a.e_2;

import com.a.a.l;

import d.b.f;
import d.b.t;
import d.b.w;

public interface PayApi2 {

    @f
    e_2<l> requestPayInfo(@w String url, @t(a = "imei") String imei, @t(a = "versionCode") String versionCode,
                                 @t(a = "channelId") String channelId, @t(a = "fromId") String fromId,
                                 @t(a = "packageName") String packageName, @t(a = "network") String network,
                                 @t(a = "imsi") String imsi, @t(a = "carrierId") String carrierId,
                                 @t(a = "macAddress") String macAddress, @t(a = "brand") String brand,
                                 @t(a = "model") String model, @t(a = "asdk") String asdk, @t(a = "uuid") String uuid,
                                 @t(a = "openid") String openid);

    @f
    e_2<l> requestPayInfoWithRefer(@w String url, @t(a = "imei") String imei, @t(a = "versionCode") String versionCode,
                                 @t(a = "channelId") String channelId, @t(a = "fromId") String fromId,
                                 @t(a = "packageName") String packageName, @t(a = "network") String network,
                                 @t(a = "imsi") String imsi, @t(a = "carrierId") String carrierId,
                                 @t(a = "macAddress") String macAddress, @t(a = "brand") String brand,
                                 @t(a = "model") String model, @t(a = "asdk") String asdk, @t(a = "uuid") String uuid,
                                 @t(a = "openid") String openid, @t(a = "refer") String refer);

    @f
    e_2<l> submitOrderApi(@w String url, @t(a = "priceType") String priceType,
                             @t(a = "total_fee") float totalFee, @t(a = "appid") String appid,
                             @t(a = "refer") String refer, @t(a = "imei") String imei, @t(a = "versionCode") String versionCode,
                             @t(a = "channelId") String channelId, @t(a = "fromId") String fromId,
                             @t(a = "packageName") String packageName, @t(a = "network") String network,
                             @t(a = "imsi") String imsi, @t(a = "carrierId") String carrierId,
                             @t(a = "macAddress") String macAddress, @t(a = "brand") String brand,
                             @t(a = "model") String model, @t(a = "asdk") String asdk, @t(a = "uuid") String uuid,
                             @t(a = "openid") String openid);

    @f
    e_2<l> submitPrepayApi(@w String url, @t(a = "prepay_id") String prepayId,
                              @t(a = "out_trade_no") String outTradeNo, @t(a = "appid") String appid,
                              @t(a = "imei") String imei, @t(a = "versionCode") String versionCode,
                              @t(a = "channelId") String channelId, @t(a = "fromId") String fromId,
                              @t(a = "packageName") String packageName, @t(a = "network") String network,
                              @t(a = "imsi") String imsi, @t(a = "carrierId") String carrierId,
                              @t(a = "macAddress") String macAddress, @t(a = "brand") String brand,
                              @t(a = "model") String model, @t(a = "asdk") String asdk, @t(a = "uuid") String uuid,
                              @t(a = "openid") String openid);

    @f
    e_2<l> createOrderApi(@w String url, @t(a = "priceType") String priceType,
                          @t(a = "total_fee") float totalFee, @t(a = "appid") String appid,
                          @t(a = "refer") String refer, @t(a = "imei") String imei, @t(a = "versionCode") String versionCode,
                          @t(a = "channelId") String channelId, @t(a = "fromId") String fromId,
                          @t(a = "packageName") String packageName, @t(a = "network") String network,
                          @t(a = "imsi") String imsi, @t(a = "carrierId") String carrierId,
                          @t(a = "macAddress") String macAddress, @t(a = "brand") String brand,
                          @t(a = "model") String model, @t(a = "asdk") String asdk, @t(a = "uuid") String uuid,
                          @t(a = "openid") String openid);

    @f
    e_2<l> confirmPrepay(@w String url, @t(a = "prepay_id") String prepayId,
                            @t(a = "out_trade_no") String outTradeNo, @t(a = "appid") String appid,
                            @t(a = "imei") String imei, @t(a = "versionCode") String versionCode,
                            @t(a = "channelId") String channelId, @t(a = "fromId") String fromId,
                            @t(a = "packageName") String packageName, @t(a = "network") String network,
                            @t(a = "imsi") String imsi, @t(a = "carrierId") String carrierId,
                            @t(a = "macAddress") String macAddress, @t(a = "brand") String brand,
                            @t(a = "model") String model, @t(a = "asdk") String asdk, @t(a = "uuid") String uuid,
                            @t(a = "openid") String openid);

    @f
    e_2<l> placeOrder(@w String url, @t(a = "priceType") String priceType,
                         @t(a = "total_fee") float totalFee, @t(a = "appid") String appid,
                         @t(a = "refer") String refer, @t(a = "imei") String imei, @t(a = "versionCode") String versionCode,
                         @t(a = "channelId") String channelId, @t(a = "fromId") String fromId,
                         @t(a = "packageName") String packageName, @t(a = "network") String network,
                         @t(a = "imsi") String imsi, @t(a = "carrierId") String carrierId,
                         @t(a = "macAddress") String macAddress, @t(a = "brand") String brand,
                         @t(a = "model") String model, @t(a = "asdk") String asdk, @t(a = "uuid") String uuid,
                         @t(a = "openid") String openid);

    @f
    e_2<l> queryOrderStatusApi(@w String url, @t(a = "out_trade_no") String outTradeNo,
                                 @t(a = "appid") String appid, @t(a = "imei") String imei,
                                 @t(a = "versionCode") String versionCode, @t(a = "channelId") String channelId,
                                 @t(a = "fromId") String fromId, @t(a = "packageName") String packageName,
                                 @t(a = "network") String network, @t(a = "imsi") String imsi,
                                 @t(a = "carrierId") String carrierId, @t(a = "macAddress") String macAddress,
                                 @t(a = "brand") String brand, @t(a = "model") String model,
                                 @t(a = "asdk") String asdk, @t(a = "uuid") String uuid,
                                 @t(a = "openid") String openid);

}
