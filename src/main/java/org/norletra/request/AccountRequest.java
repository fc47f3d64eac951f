/*
 * Holds one lazily built AccountRequest and turns a feedback submission into a
 * ContentApi.submitContent Observable. It appends the inherited device and app fields and the
 * value of getOpenId().
 */
package org.norletra.request;

import io.reactivex.Observable;

import android.content.Context;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.BaseRequest;

public class AccountRequest extends BaseRequest<org.norletra.api2.ContentApi> {

  private static volatile AccountRequest instance;
  private AccountRequest(Context context,int requestId) {
    super(context, org.norletra.api2.ContentApi.class,requestId);
  }
  /**
   * Double-checked locking on a volatile field: only the first call builds the instance, so any
   * later context and requestId values are ignored.
   */
  public static AccountRequest getInstance(Context context,int requestId) {
    if (instance == null) {
      synchronized (AccountRequest.class) {
        if (instance == null) {
          instance = new AccountRequest(context,requestId);
        }
      }
    }

    return instance;
  }
  public Observable<JsonObject> submitFeedback(String api,
                             String content,String contact) {
    // Here the path, content and contact come before the shared fields, and no sign is passed.
    return service.submitContent(
      api,content,contact,
      imei,versionCode,channelId,fromId,packageName,network,imsi,carrierId,macAddress,brand,model,asdk,uuid,getOpenId());
  }


}
