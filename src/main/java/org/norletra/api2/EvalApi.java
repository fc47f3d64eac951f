/*
 * Pairs a GET that reads an evaluation with a form POST that submits one. Both calls carry the
 * shared device block and an "s" value computed by the caller. The submit call also sends whether
 * a reward applies and the chosen option id. Each returns an Observable that emits the server's
 * JsonObject once subscribed.
 */
package org.norletra.api2;

import io.reactivex.Observable;

import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface EvalApi {

    @GET
    Observable<JsonObject> getEvaluation(@Url String url,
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
     * The write side sends its values as form fields instead of query parameters. hasReward is
     * sent under "r" as "true" or "false", and option is sent under "evalOptionId" as its decimal
     * value. Both are primitives and so are always present, while null String fields are left out
     * of the body.
     */
    @Headers(value = "Content-Encoding:gzip")
    @FormUrlEncoded
    @POST
    Observable<JsonObject> submitEvaluation(@Url String url,
                           @Field(value = "imei") String imei,
                           @Field(value = "versionCode") String versionCode,
                           @Field(value = "channelId") String channelId,
                           @Field(value = "fromId") String fromId,
                           @Field(value = "packageName") String packagename,
                           @Field(value = "network") String network,
                           @Field(value = "imsi") String imsi,
                           @Field(value = "carrierId") String carrierId,
                           @Field(value = "macAddress") String macAddress,
                           @Field(value = "brand") String brand,
                           @Field(value = "model") String model,
                           @Field(value = "asdk") String asdk,
                           @Field(value = "uuid") String uuid,
                           @Field(value = "openid") String openid,
                           @Field(value = "s") String sign,
                           @Field(value = "r") boolean hasReward,
                           @Field(value = "evalOptionId") int option);
}
