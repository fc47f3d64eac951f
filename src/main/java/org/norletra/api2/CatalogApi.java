/*
 * Declares the Retrofit GET calls for the catalog side of the service: config, categories,
 * listings by category or type, keyword search, banners, store packs, voice lists and three order
 * creations. Every method takes its full request address through @Url, so each call can go to its
 * own endpoint. Nearly all of them repeat the same block of device and install fields as query
 * parameters. Each call returns an RxJava Observable that emits one Gson JsonObject per request,
 * and nothing is sent until it is subscribed. The paged lists take pageNo and pageSize as ints, so
 * those two values are always in the query string.
 */
package org.norletra.api2;

import io.reactivex.Observable;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit builds an implementation of this interface at runtime. Each method turns its arguments
 * into query parameters in declaration order, and a null String argument drops that parameter from
 * the URL rather than sending an empty value.
 */
public interface CatalogApi {

    @GET
    Observable<JsonObject> getConfig(@Url String url,
                          @Query(value = "imei") String imei,
                          @Query(value = "versionCode") String versionCode,
                          @Query(value = "channelId") String channelId,
                          @Query(value = "fromId") String fromId,
                          @Query(value = "packageName") String packagename,
                          @Query(value = "network") String network,
                          @Query(value = "imsi") String imsi,
                          @Query(value = "carrierId") String carrierId,
                          @Query(value = "macAddress") String macAddress,
                          @Query(value = "brand") String brand,
                          @Query(value = "model") String model,
                          @Query(value = "asdk") String asdk,
                          @Query(value = "uuid") String uuid,
                          @Query(value = "openid") String openid,
                          @Query(value = "s") String sign);
    /**
     * Pages through categories. pageNo and pageSize are primitives, so they cannot be left out:
     * with pageNo 2 and pageSize 20 the query ends in "pageNo=2&pageSize=20". Whether pages count
     * from 0 or 1 is not fixed here.
     */
    @GET
    Observable<JsonObject> listCategories(@Url String url,
                   @Query(value = "imei") String imei,
                   @Query(value = "versionCode") String versionCode,
                   @Query(value = "channelId") String channelId,
                   @Query(value = "fromId") String fromId,
                   @Query(value = "packageName") String packagename,
                   @Query(value = "network") String network,
                   @Query(value = "imsi") String imsi,
                   @Query(value = "carrierId") String carrierId,
                   @Query(value = "macAddress") String macAddress,
                   @Query(value = "brand") String brand,
                   @Query(value = "model") String model,
                   @Query(value = "asdk") String asdk,
                   @Query(value = "uuid") String uuid,
                   @Query(value = "openid") String openid,
                   @Query(value = "s") String sign,
                   @Query(value = "pageNo") int pageNo,
                   @Query(value = "pageSize") int pageSize);

    /**
     * Takes the same device block and paging as listCategories, with categoryId placed before the
     * paging pair, so the query ends "categoryId=…&pageNo=…&pageSize=…". Because categoryId is an
     * int it is always sent, including a value of zero.
     */
    @GET
    Observable<JsonObject> listByCategory(@Url String url,
                    @Query(value = "imei") String imei,
                    @Query(value = "versionCode") String versionCode,
                    @Query(value = "channelId") String channelId,
                    @Query(value = "fromId") String fromId,
                    @Query(value = "packageName") String packagename,
                    @Query(value = "network") String network,
                    @Query(value = "imsi") String imsi,
                    @Query(value = "carrierId") String carrierId,
                    @Query(value = "macAddress") String macAddress,
                    @Query(value = "brand") String brand,
                    @Query(value = "model") String model,
                    @Query(value = "asdk") String asdk,
                    @Query(value = "uuid") String uuid,
                    @Query(value = "openid") String openid,
                    @Query(value = "s") String sign,
                    @Query(value = "categoryId") int categoryId,
                    @Query(value = "pageNo") int pageNo,
                    @Query(value = "pageSize") int pageSize);

    /**
     * Sends the user's keyword as the last query parameter. Retrofit percent-encodes it, so spaces
     * and non-ASCII text can be passed unencoded, and a null keyword omits the parameter entirely.
     * No paging values are sent, so the request itself sets no limit on how many results come
     * back.
     */
    @GET
    Observable<JsonObject> search(@Url String url,
                          @Query(value = "imei") String imei,
                          @Query(value = "versionCode") String versionCode,
                          @Query(value = "channelId") String channelId,
                          @Query(value = "fromId") String fromId,
                          @Query(value = "packageName") String packagename,
                          @Query(value = "network") String network,
                          @Query(value = "imsi") String imsi,
                          @Query(value = "carrierId") String carrierId,
                          @Query(value = "macAddress") String macAddress,
                          @Query(value = "brand") String brand,
                          @Query(value = "model") String model,
                          @Query(value = "asdk") String asdk,
                          @Query(value = "uuid") String uuid,
                          @Query(value = "openid") String openid,
                          @Query(value = "s") String sign,
                          @Query(value = "keyword") String keyword);

    /**
     * Lists the voices of the given voiceType. Unlike most calls here, voiceType comes first in
     * the query and no "s" parameter is taken, so the request carries no signature field.
     */
    @GET
    Observable<JsonObject> listVoices(@Url String url,
                  @Query(value = "voiceType") int voiceType,

                  @Query(value = "imei") String imei,
                  @Query(value = "versionCode") String versionCode,
                  @Query(value = "channelId") String channelId,
                  @Query(value = "fromId") String fromId,
                  @Query(value = "packageName") String packagename,
                  @Query(value = "network") String network,
                  @Query(value = "imsi") String imsi,
                  @Query(value = "carrierId") String carrierId,
                  @Query(value = "macAddress") String macAddress,
                  @Query(value = "brand") String brand,
                  @Query(value = "model") String model,
                  @Query(value = "asdk") String asdk,
                  @Query(value = "uuid") String uuid,
                  @Query(value = "openid") String openid);

    /**
     * Creates an order for a voice type and price. total_fee is a float converted to text with
     * Float.toString, so 9.9f is sent as "9.9" and 10f as "10.0". appid and refer sit between the
     * price and the device block, and no "s" field is sent.
     */
    @GET
    Observable<JsonObject> createOrder(@Url String url,
                    @Query(value = "voiceType") int voiceType,
                    @Query(value = "priceType") String priceType,
                    @Query(value = "total_fee") float priceValue,
                    @Query(value = "appid") String appId,
                    @Query(value = "refer") String refer,
                    @Query(value = "imei") String imei,
                    @Query(value = "versionCode") String versionCode,
                    @Query(value = "channelId") String channelId,
                    @Query(value = "fromId") String fromId,
                    @Query(value = "packageName") String packagename,
                    @Query(value = "network") String network,
                    @Query(value = "imsi") String imsi,
                    @Query(value = "carrierId") String carrierId,
                    @Query(value = "macAddress") String macAddress,
                    @Query(value = "brand") String brand,
                    @Query(value = "model") String model,
                    @Query(value = "asdk") String asdk,
                    @Query(value = "uuid") String uuid,
                    @Query(value = "openid") String openid);

    /**
     * Fetches banners with the same parameter list as getConfig: the device block and "s". The two
     * calls differ only in the address the caller passes.
     */
    @GET
    Observable<JsonObject> listBanners(@Url String url,
                    @Query(value = "imei") String imei,
                    @Query(value = "versionCode") String versionCode,
                    @Query(value = "channelId") String channelId,
                    @Query(value = "fromId") String fromId,
                    @Query(value = "packageName") String packagename,
                    @Query(value = "network") String network,
                    @Query(value = "imsi") String imsi,
                    @Query(value = "carrierId") String carrierId,
                    @Query(value = "macAddress") String macAddress,
                    @Query(value = "brand") String brand,
                    @Query(value = "model") String model,
                    @Query(value = "asdk") String asdk,
                    @Query(value = "uuid") String uuid,
                    @Query(value = "openid") String openid,
                    @Query(value = "s") String sign);

    /**
     * Pages through store packs with the same shape as listCategories: the device block, then "s",
     * then pageNo and pageSize, which are always sent.
     */
    @GET
    Observable<JsonObject> listStorePacks(@Url String url,
                    @Query(value = "imei") String imei,
                    @Query(value = "versionCode") String versionCode,
                    @Query(value = "channelId") String channelId,
                    @Query(value = "fromId") String fromId,
                    @Query(value = "packageName") String packagename,
                    @Query(value = "network") String network,
                    @Query(value = "imsi") String imsi,
                    @Query(value = "carrierId") String carrierId,
                    @Query(value = "macAddress") String macAddress,
                    @Query(value = "brand") String brand,
                    @Query(value = "model") String model,
                    @Query(value = "asdk") String asdk,
                    @Query(value = "uuid") String uuid,
                    @Query(value = "openid") String openid,
                    @Query(value = "s") String sign,
                    @Query(value = "pageNo") int pageNo,
                    @Query(value = "pageSize") int pageSize);

    /**
     * Works like listByCategory but filters by typeId. The int filter and both paging values are
     * always present in the query.
     */
    @GET
    Observable<JsonObject> listByType(@Url String url,
                    @Query(value = "imei") String imei,
                    @Query(value = "versionCode") String versionCode,
                    @Query(value = "channelId") String channelId,
                    @Query(value = "fromId") String fromId,
                    @Query(value = "packageName") String packagename,
                    @Query(value = "network") String network,
                    @Query(value = "imsi") String imsi,
                    @Query(value = "carrierId") String carrierId,
                    @Query(value = "macAddress") String macAddress,
                    @Query(value = "brand") String brand,
                    @Query(value = "model") String model,
                    @Query(value = "asdk") String asdk,
                    @Query(value = "uuid") String uuid,
                    @Query(value = "openid") String openid,
                    @Query(value = "s") String sign,
                    @Query(value = "typeId") int typeId,
                    @Query(value = "pageNo") int pageNo,
                    @Query(value = "pageSize") int pageSize);

    @GET
    Observable<JsonObject> createWechatOrder(@Url String url,
                        @Query(value = "voiceType") int voiceType,
                        @Query(value = "priceType") String priceType,
                        @Query(value = "total_fee") float priceValue,
                        @Query(value = "appid") String appId,
                        @Query(value = "refer") String refer,

                        @Query(value = "imei") String imei,
                        @Query(value = "versionCode") String versionCode,
                        @Query(value = "channelId") String channelId,
                        @Query(value = "fromId") String fromId,
                        @Query(value = "packageName") String packagename,
                        @Query(value = "network") String network,
                        @Query(value = "imsi") String imsi,
                        @Query(value = "carrierId") String carrierId,
                        @Query(value = "macAddress") String macAddress,
                        @Query(value = "brand") String brand,
                        @Query(value = "model") String model,
                        @Query(value = "asdk") String asdk,
                        @Query(value = "uuid") String uuid,
                        @Query(value = "openid") String openid);

    /**
     * The third order call, with the createOrder parameter list. A float price such as 0.01f goes
     * out as "0.01", and the response JsonObject is handed back unchanged for the caller to read.
     */
    @GET
    Observable<JsonObject> createPrepayOrder(@Url String url,
                         @Query(value = "voiceType") int voiceType,
                         @Query(value = "priceType") String priceType,
                         @Query(value = "total_fee") float priceValue,
                         @Query(value = "appid") String appId,
                         @Query(value = "refer") String refer,

                         @Query(value = "imei") String imei,
                         @Query(value = "versionCode") String versionCode,
                         @Query(value = "channelId") String channelId,
                         @Query(value = "fromId") String fromId,
                         @Query(value = "packageName") String packagename,
                         @Query(value = "network") String network,
                         @Query(value = "imsi") String imsi,
                         @Query(value = "carrierId") String carrierId,
                         @Query(value = "macAddress") String macAddress,
                         @Query(value = "brand") String brand,
                         @Query(value = "model") String model,
                         @Query(value = "asdk") String asdk,
                         @Query(value = "uuid") String uuid,
                         @Query(value = "openid") String openid);
}
