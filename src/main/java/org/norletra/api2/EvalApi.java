package org.norletra.api2;

import a.a.e_2;

import com.a.a.l;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.k;
import d.b.o;
import d.b.t;
import d.b.w;

public interface EvalApi {

    @f
    e_2<l> getEvaluation(@w String url,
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
    @k(a = "Content-Encoding:gzip")
    @e
    @o
    e_2<l> submitEvaluation(@w String url,
                           @c_2(a = "imei") String imei,
                           @c_2(a = "versionCode") String versionCode,
                           @c_2(a = "channelId") String channelId,
                           @c_2(a = "fromId") String fromId,
                           @c_2(a = "packageName") String packagename,
                           @c_2(a = "network") String network,
                           @c_2(a = "imsi") String imsi,
                           @c_2(a = "carrierId") String carrierId,
                           @c_2(a = "macAddress") String macAddress,
                           @c_2(a = "brand") String brand,
                           @c_2(a = "model") String model,
                           @c_2(a = "asdk") String asdk,
                           @c_2(a = "uuid") String uuid,
                           @c_2(a = "openid") String openid,
                           @c_2(a = "s") String sign,
                           @c_2(a = "r") boolean hasReward,
                           @c_2(a = "evalOptionId") int option);
}
