package org.norletra.api2;

import a.a.e_2;

import com.a.a.l;

import d.b.c_2;
import d.b.e;
import d.b.k;
import d.b.o;
import d.b.w;

public interface ContentApi {

    @k(a = "Content-Encoding:gzip")
    @e
    @o
    e_2<l> submitContent(@w String url,
                         @c_2(a = "content") String content,
                         @c_2(a = "contact") String contact,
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
                         @c_2(a = "openid") String openid);
}
