package org.norletra.request;

import a.a.e_2;

import android.content.Context;

import com.a.a.l;
import com.android.a.a.a.b_2;

/**
 * There is one instance per process. The first getInstance call fixes the Context and requestId,
 * and later arguments are ignored.
 */
public class VoiceRequest extends b_2<org.norletra.api2.CatalogApi> {

  /**
   * The volatile field lets the unlocked null check in getInstance see a fully built instance.
   */
  private static volatile VoiceRequest instance;
  private VoiceRequest(Context context,int requestId) {
    super(context, org.norletra.api2.CatalogApi.class,requestId);
  }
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

  public e_2<l> listVoices(
      String api) {
    return a.queryStatus(
      api,c,b,d,e_3,f,g,h,i,j,k,l,m,n,a(),o);
  }
  public e_2<l> fetchVoiceByName(
      String api,String name) {
    return a.search(
      api,c,b,d,e_3,f,g,h,i,j,k,l,m,n,a(),o,name);
  }

  public e_2<l> checkVoicePay(
      String api,int v_type) {
    // v_type comes right after the path here, and no o field is passed.
    return a.listVoices(
      api,v_type,c,b,d,e_3,f,g,h,this.i,j,k,l,m,n,a());
  }
  public e_2<l> fetchVoiceWithPrice(
      String api,int v_type,String v_name,
      float price,String email,String reward) {
    // The three order calls pass no trailing o, unlike the list and query calls.
    return a.createPrepayOrder(
      api,v_type,v_name,price,email,reward,
      c,b,d,e_3,this.f,g,h,this.i,j,k,l,m,n,a());
  }
  public e_2<l> fetchVoicePage(
      String api,int v_type,int page) {
    // v_type and page follow the shared fields and o.
    return a.listPage(
      api,c,b,d,e_3,f,g,h,this.i,j,k,l,m,n,a(),o,
          v_type,page);
  }
  public e_2<l> fetchVoiceRange(
      String api,int id,int area,int page) {
    // id, area and page follow the shared fields and o, in that order.
    return a.listByType(
      api,c,b,d,e_3,f,g,h,this.i,j,k,l,m,n,a(),o,
        id,area,page);
  }

  public e_2<l> listVoiceTypes(
      String api) {
    return a.getConfig(
      api,c,b,d,e_3,f,g,h,i,j,k,l,m,n,a(),o);
  }
  public e_2<l> submitVoiceWithPrice(
      String api,int v_type,String v_name,
      float price,String email,String reward) {
    return a.createOrder(
      api,v_type,v_name,price,email,reward,
      c,b,d,e_3,this.f,g,h,this.i,j,k,l,m,n,a());
  }
  public e_2<l> submitVoicePage(
      String api,int v_type,int page) {
    return a.queryPage(
      api,c,b,d,e_3,f,g,h,this.i,j,k,l,m,n,a(),o,
      v_type,page);
  }
  public e_2<l> submitVoiceRange(
      String api,int id,int area,int page) {
    return a.listByCategory(
      api,c,b,d,e_3,f,g,h,this.i,j,k,l,m,n,a(),o,
      id,area,page);
  }

  public e_2<l> updateVoiceWithPrice(
        String api,int v_type,String v_name,
        float price,String email,String reward) {
    return a.createWechatOrder(
        api,v_type,v_name,price,email,reward,
        c,b,d,e_3,this.f,g,h,this.i,j,k,l,m,n,a());
  }


}
