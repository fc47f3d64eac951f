package org.norletra.api2;

import a.a.e_2;

import com.a.a.l;

import d.b.f;
import d.b.t;
import d.b.w;

public interface CatalogApi {

    @f
    e_2<l> getConfig(@w String url,
                          @t(a = "imei") String imei,
                          @t(a = "versionCode") String versionCode,
                          @t(a = "channelId") String channelId,
                          @t(a = "fromId") String fromId,
                          @t(a = "packageName") String packagename,
                          @t(a = "network") String network,
                          @t(a = "imsi") String imsi,
                          @t(a = "carrierId") String carrierId,
                          @t(a = "macAddress") String macAddress,
                          @t(a = "brand") String brand,
                          @t(a = "model") String model,
                          @t(a = "asdk") String asdk,
                          @t(a = "uuid") String uuid,
                          @t(a = "openid") String openid,
                          @t(a = "s") String sign);
    @f
    e_2<l> listPage(@w String url,
                   @t(a = "imei") String imei,
                   @t(a = "versionCode") String versionCode,
                   @t(a = "channelId") String channelId,
                   @t(a = "fromId") String fromId,
                   @t(a = "packageName") String packagename,
                   @t(a = "network") String network,
                   @t(a = "imsi") String imsi,
                   @t(a = "carrierId") String carrierId,
                   @t(a = "macAddress") String macAddress,
                   @t(a = "brand") String brand,
                   @t(a = "model") String model,
                   @t(a = "asdk") String asdk,
                   @t(a = "uuid") String uuid,
                   @t(a = "openid") String openid,
                   @t(a = "s") String sign,
                   @t(a = "pageNo") int pageNo,
                   @t(a = "pageSize") int pageSize);

    @f
    e_2<l> listByCategory(@w String url,
                    @t(a = "imei") String imei,
                    @t(a = "versionCode") String versionCode,
                    @t(a = "channelId") String channelId,
                    @t(a = "fromId") String fromId,
                    @t(a = "packageName") String packagename,
                    @t(a = "network") String network,
                    @t(a = "imsi") String imsi,
                    @t(a = "carrierId") String carrierId,
                    @t(a = "macAddress") String macAddress,
                    @t(a = "brand") String brand,
                    @t(a = "model") String model,
                    @t(a = "asdk") String asdk,
                    @t(a = "uuid") String uuid,
                    @t(a = "openid") String openid,
                    @t(a = "s") String sign,
                    @t(a = "categoryId") int categoryId,
                    @t(a = "pageNo") int pageNo,
                    @t(a = "pageSize") int pageSize);

    @f
    e_2<l> search(@w String url,
                          @t(a = "imei") String imei,
                          @t(a = "versionCode") String versionCode,
                          @t(a = "channelId") String channelId,
                          @t(a = "fromId") String fromId,
                          @t(a = "packageName") String packagename,
                          @t(a = "network") String network,
                          @t(a = "imsi") String imsi,
                          @t(a = "carrierId") String carrierId,
                          @t(a = "macAddress") String macAddress,
                          @t(a = "brand") String brand,
                          @t(a = "model") String model,
                          @t(a = "asdk") String asdk,
                          @t(a = "uuid") String uuid,
                          @t(a = "openid") String openid,
                          @t(a = "s") String sign,
                          @t(a = "keyword") String keyword);

    @f
    e_2<l> listVoices(@w String url,
                  @t(a = "voiceType") int voiceType,

                  @t(a = "imei") String imei,
                  @t(a = "versionCode") String versionCode,
                  @t(a = "channelId") String channelId,
                  @t(a = "fromId") String fromId,
                  @t(a = "packageName") String packagename,
                  @t(a = "network") String network,
                  @t(a = "imsi") String imsi,
                  @t(a = "carrierId") String carrierId,
                  @t(a = "macAddress") String macAddress,
                  @t(a = "brand") String brand,
                  @t(a = "model") String model,
                  @t(a = "asdk") String asdk,
                  @t(a = "uuid") String uuid,
                  @t(a = "openid") String openid);

    @f
    e_2<l> createOrder(@w String url,
                    @t(a = "voiceType") int voiceType,
                    @t(a = "priceType") String priceType,
                    @t(a = "total_fee") float priceValue,
                    @t(a = "appid") String appId,
                    @t(a = "refer") String refer,
                    @t(a = "imei") String imei,
                    @t(a = "versionCode") String versionCode,
                    @t(a = "channelId") String channelId,
                    @t(a = "fromId") String fromId,
                    @t(a = "packageName") String packagename,
                    @t(a = "network") String network,
                    @t(a = "imsi") String imsi,
                    @t(a = "carrierId") String carrierId,
                    @t(a = "macAddress") String macAddress,
                    @t(a = "brand") String brand,
                    @t(a = "model") String model,
                    @t(a = "asdk") String asdk,
                    @t(a = "uuid") String uuid,
                    @t(a = "openid") String openid);

    @f
    e_2<l> queryStatus(@w String url,
                    @t(a = "imei") String imei,
                    @t(a = "versionCode") String versionCode,
                    @t(a = "channelId") String channelId,
                    @t(a = "fromId") String fromId,
                    @t(a = "packageName") String packagename,
                    @t(a = "network") String network,
                    @t(a = "imsi") String imsi,
                    @t(a = "carrierId") String carrierId,
                    @t(a = "macAddress") String macAddress,
                    @t(a = "brand") String brand,
                    @t(a = "model") String model,
                    @t(a = "asdk") String asdk,
                    @t(a = "uuid") String uuid,
                    @t(a = "openid") String openid,
                    @t(a = "s") String sign);

    @f
    e_2<l> queryPage(@w String url,
                    @t(a = "imei") String imei,
                    @t(a = "versionCode") String versionCode,
                    @t(a = "channelId") String channelId,
                    @t(a = "fromId") String fromId,
                    @t(a = "packageName") String packagename,
                    @t(a = "network") String network,
                    @t(a = "imsi") String imsi,
                    @t(a = "carrierId") String carrierId,
                    @t(a = "macAddress") String macAddress,
                    @t(a = "brand") String brand,
                    @t(a = "model") String model,
                    @t(a = "asdk") String asdk,
                    @t(a = "uuid") String uuid,
                    @t(a = "openid") String openid,
                    @t(a = "s") String sign,
                    @t(a = "pageNo") int pageNo,
                    @t(a = "pageSize") int pageSize);

    @f
    e_2<l> listByType(@w String url,
                    @t(a = "imei") String imei,
                    @t(a = "versionCode") String versionCode,
                    @t(a = "channelId") String channelId,
                    @t(a = "fromId") String fromId,
                    @t(a = "packageName") String packagename,
                    @t(a = "network") String network,
                    @t(a = "imsi") String imsi,
                    @t(a = "carrierId") String carrierId,
                    @t(a = "macAddress") String macAddress,
                    @t(a = "brand") String brand,
                    @t(a = "model") String model,
                    @t(a = "asdk") String asdk,
                    @t(a = "uuid") String uuid,
                    @t(a = "openid") String openid,
                    @t(a = "s") String sign,
                    @t(a = "typeId") int typeId,
                    @t(a = "pageNo") int pageNo,
                    @t(a = "pageSize") int pageSize);

    @f
    e_2<l> createWechatOrder(@w String url,
                        @t(a = "voiceType") int voiceType,
                        @t(a = "priceType") String priceType,
                        @t(a = "total_fee") float priceValue,
                        @t(a = "appid") String appId,
                        @t(a = "refer") String refer,

                        @t(a = "imei") String imei,
                        @t(a = "versionCode") String versionCode,
                        @t(a = "channelId") String channelId,
                        @t(a = "fromId") String fromId,
                        @t(a = "packageName") String packagename,
                        @t(a = "network") String network,
                        @t(a = "imsi") String imsi,
                        @t(a = "carrierId") String carrierId,
                        @t(a = "macAddress") String macAddress,
                        @t(a = "brand") String brand,
                        @t(a = "model") String model,
                        @t(a = "asdk") String asdk,
                        @t(a = "uuid") String uuid,
                        @t(a = "openid") String openid);

    @f
    e_2<l> createPrepayOrder(@w String url,
                         @t(a = "voiceType") int voiceType,
                         @t(a = "priceType") String priceType,
                         @t(a = "total_fee") float priceValue,
                         @t(a = "appid") String appId,
                         @t(a = "refer") String refer,

                         @t(a = "imei") String imei,
                         @t(a = "versionCode") String versionCode,
                         @t(a = "channelId") String channelId,
                         @t(a = "fromId") String fromId,
                         @t(a = "packageName") String packagename,
                         @t(a = "network") String network,
                         @t(a = "imsi") String imsi,
                         @t(a = "carrierId") String carrierId,
                         @t(a = "macAddress") String macAddress,
                         @t(a = "brand") String brand,
                         @t(a = "model") String model,
                         @t(a = "asdk") String asdk,
                         @t(a = "uuid") String uuid,
                         @t(a = "openid") String openid);
}
