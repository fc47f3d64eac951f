package org.norletra.request;

import a.a.e_2;

import android.content.Context;

import com.a.a.l;
import com.android.a.a.a.b_2;

/**
 * There is one instance per process. Once it exists, later getInstance arguments are ignored and
 * the first Context is kept.
 */
public class AccountRequest extends b_2<org.norletra.api2.ContentApi> {

  private static volatile AccountRequest instance;
  private AccountRequest(Context context,int requestId) {
    super(context, org.norletra.api2.ContentApi.class,requestId);
  }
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
  public e_2<l> fetchAccount(String api,
                             String wx_name,String wx_id) {
    // Here the path, wx_name and wx_id come before the shared fields, and no o is passed.
    return a.submitContent(
      api,wx_name,wx_id,
      c,b,d,e_3,f,g,h,i,j,k,l,m,n,a());
  }


}
