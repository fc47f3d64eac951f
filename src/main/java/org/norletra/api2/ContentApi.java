/*
 * Declares one form POST that sends user-entered content and a contact string together with the
 * same device fields the catalog calls use. The server's reply is emitted as a Gson JsonObject
 * once the Observable is subscribed.
 */
package org.norletra.api2;

import io.reactivex.Observable;

import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ContentApi {

    /**
     * The form is URL-encoded, so Retrofit escapes spaces and symbols in content and contact, and
     * a null field is left out of the body. Retrofit sends the Content-Encoding header as written
     * and does not compress the body itself. No "s" field is part of this form.
     */
    @Headers(value = "Content-Encoding:gzip")
    @FormUrlEncoded
    @POST
    Observable<JsonObject> submitContent(@Url String url,
                         @Field(value = "content") String content,
                         @Field(value = "contact") String contact,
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
                         @Field(value = "openid") String openid);
}
