/*
 * Lazily builds one shared EvalRequest over the EvalApi service type and turns each evaluation
 * call into an Observable. Each call appends the inherited device fields, the current getOpenId()
 * value and sign.
 */
package org.norletra.request;

import io.reactivex.Observable;

import android.content.Context;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.BaseRequest;

public class EvalRequest extends BaseRequest<org.norletra.api2.EvalApi> {

  private static volatile EvalRequest instance;
  private EvalRequest(Context context,int requestId) {
    super(context, org.norletra.api2.EvalApi.class,requestId);
  }
  /**
   * Same double-checked locking as the other request classes. For example, getInstance(ctx,10)
   * followed by getInstance(other,3) returns the object built with ctx and 10 both times.
   */
  public static EvalRequest getInstance(Context context,int requestId) {
    if (instance == null) {
      synchronized (EvalRequest.class) {
        if (instance == null) {
          instance = new EvalRequest(context,requestId);
        }
      }
    }

    return instance;
  }
  public Observable<JsonObject> fetchEvalOptions(
      String api) {
    return service.getEvaluation(
      api,imei,versionCode,channelId,fromId,packageName,network,imsi,carrierId,macAddress,brand,model,asdk,uuid,getOpenId(),sign);
  }
  /**
   * status and option are added after the shared fields and sign.
   */
  public Observable<JsonObject> updateEvalPush(
        String api,boolean status,int option) {
    return service.submitEvaluation(api,
      imei,versionCode,channelId,fromId,packageName,network,imsi,this.carrierId,macAddress,brand,model,asdk,uuid,getOpenId(),sign,status,option);
  }


}
