package org.norletra.request;

import a.a.e_2;

import android.content.Context;

import com.a.a.l;
import com.android.a.a.a.b_2;

/**
 * There is one instance per process. The first getInstance call fixes the Context and requestId
 * for every later caller.
 */
public class EvalRequest extends b_2<org.norletra.request.api.EvalApi> {

  /**
   * The volatile field lets the unlocked null check see a fully built instance.
   */
  private static volatile EvalRequest instance;
  private EvalRequest(Context context,int requestId) {
    super(context, org.norletra.request.api.EvalApi.class,requestId);
  }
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
  public e_2<l> fetchEvalOptions(
      String api) {
    return a.getEvaluation(
      api,c,b,d,e_3,f,g,h,i,j,k,l,m,n,a(),o);
  }
  /**
   * status and option are added after the shared fields and o.
   */
  public e_2<l> fetchEvalOptionsWithPush(
        String api,boolean status,int option) {
    return a.submitEvaluation(api,
      c,b,d,e_3,f,g,h,this.i,j,k,l,m,n,a(),o,status,option);
  }


}
