/*
 * Lazily builds one shared VoiceRequest over the CatalogApi service type. Each method turns a path
 * plus its own arguments into a service Observable, adding the inherited device and app fields.
 * getOpenId() is called on every request, so its value is read anew each time, while the other
 * shared values come straight from fields. The list and query calls end with sign, and the order
 * calls put their five order values first.
 */
package org.norletra.request;

import io.reactivex.Observable;

import android.content.Context;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.BaseRequest;

public class VoiceRequest extends BaseRequest<org.norletra.api2.CatalogApi> {

  private static volatile VoiceRequest instance;
  private VoiceRequest(Context context,int requestId) {
    super(context, org.norletra.api2.CatalogApi.class,requestId);
  }
  /**
   * Only the first call constructs the instance; later calls return it whatever context and
   * requestId they pass. The volatile field plus the second null check inside the lock keep two
   * threads from building two instances.
   */
  public static VoiceRequest getInstance(Context context,int requestId) {
    if (instance == null) {
      synchronized (VoiceRequest.class) {
        if (instance == null) {
          instance = new VoiceRequest(context,requestId);
        }
      }
    }

    return instance;
  }

  /**
   * Sends only the path, the shared fields and sign; listVoiceTypes uses the same argument list
   * with a different service method.
   */
  public Observable<JsonObject> listBanners(
      String api) {
    return service.listBanners(
      api,imei,versionCode,channelId,fromId,packageName,network,imsi,carrierId,macAddress,brand,model,asdk,uuid,getOpenId(),sign);
  }
  public Observable<JsonObject> search(
      String api,String keyword) {
    // keyword goes last, after sign, so the service method's parameter order has to match this
    // list exactly.
    return service.search(
      api,imei,versionCode,channelId,fromId,packageName,network,imsi,carrierId,macAddress,brand,model,asdk,uuid,getOpenId(),sign,keyword);
  }

  public Observable<JsonObject> checkVoicePay(
      String api,int v_type) {
    // v_type comes right after the path here, and no sign field is passed.
    return service.listVoices(
      api,v_type,imei,versionCode,channelId,fromId,packageName,network,imsi,this.carrierId,macAddress,brand,model,asdk,uuid,getOpenId());
  }
  public Observable<JsonObject> fetchVoiceWithPrice(
      String api,int v_type,String v_name,
      float price,String email,String reward) {
    // The three order calls pass no trailing sign, unlike the list and query calls.
    return service.createPrepayOrder(
      api,v_type,v_name,price,email,reward,
      imei,versionCode,channelId,fromId,this.packageName,network,imsi,this.carrierId,macAddress,brand,model,asdk,uuid,getOpenId());
  }
  public Observable<JsonObject> listCategories(
      String api,int pageNo,int pageSize) {
    // pageNo and pageSize follow the shared fields and sign.
    return service.listCategories(
      api,imei,versionCode,channelId,fromId,packageName,network,imsi,this.carrierId,macAddress,brand,model,asdk,uuid,getOpenId(),sign,
          pageNo,pageSize);
  }
  public Observable<JsonObject> listVoiceCells(
      String api,int typeId,int pageNo,int pageSize) {
    // typeId, pageNo and pageSize follow the shared fields and sign, in that order.
    return service.listByType(
      api,imei,versionCode,channelId,fromId,packageName,network,imsi,this.carrierId,macAddress,brand,model,asdk,uuid,getOpenId(),sign,
        typeId,pageNo,pageSize);
  }

  /**
   * Same argument list as listBanners, sent through service.getConfig instead.
   */
  public Observable<JsonObject> listVoiceTypes(
      String api) {
    return service.getConfig(
      api,imei,versionCode,channelId,fromId,packageName,network,imsi,carrierId,macAddress,brand,model,asdk,uuid,getOpenId(),sign);
  }
  public Observable<JsonObject> submitVoiceWithPrice(
      String api,int v_type,String v_name,
      float price,String email,String reward) {
    // Same arguments and order as the other two order calls; only the service method differs.
    return service.createOrder(
      api,v_type,v_name,price,email,reward,
      imei,versionCode,channelId,fromId,this.packageName,network,imsi,this.carrierId,macAddress,brand,model,asdk,uuid,getOpenId());
  }
  public Observable<JsonObject> listStorePacks(
      String api,int pageNo,int pageSize) {
    // pageNo and pageSize go after sign, the same layout as listCategories.
    return service.listStorePacks(
      api,imei,versionCode,channelId,fromId,packageName,network,imsi,this.carrierId,macAddress,brand,model,asdk,uuid,getOpenId(),sign,
      pageNo,pageSize);
  }
  public Observable<JsonObject> listPacksByCategory(
      String api,int categoryId,int pageNo,int pageSize) {
    // categoryId comes before pageNo and pageSize, matching the way listVoiceCells places typeId.
    return service.listByCategory(
      api,imei,versionCode,channelId,fromId,packageName,network,imsi,this.carrierId,macAddress,brand,model,asdk,uuid,getOpenId(),sign,
      categoryId,pageNo,pageSize);
  }

  public Observable<JsonObject> updateVoiceWithPrice(
        String api,int v_type,String v_name,
        float price,String email,String reward) {
    // Uses service.createWechatOrder with the same argument layout as createOrder and
    // createPrepayOrder.
    return service.createWechatOrder(
        api,v_type,v_name,price,email,reward,
        imei,versionCode,channelId,fromId,this.packageName,network,imsi,this.carrierId,macAddress,brand,model,asdk,uuid,getOpenId());
  }


}
