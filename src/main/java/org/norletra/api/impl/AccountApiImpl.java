package org.norletra.api.impl;

import a.a.b.b_2;

import android.content.Context;
import android.util.Log;

import com.a.a.l;
import com.android.a.a.a.c_2;
import com.android.a.a.a.d_2;

import org.norletra.api.AccountApi;
import org.norletra.request.AccountRequest;

/**
 * This implements the raw AccountApi, so the callback is an untyped d_2 and the compiler does not
 * check what it is given.
 */
public class AccountApiImpl implements AccountApi {
    Context context=null;

    public AccountApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public b_2 fetchAccount(String wx_name, String wx_id, final d_2 callback) {
        // The 6 only applies if this call creates the AccountRequest singleton. The path comes
        // from c_2.d().m() on each call.
        return AccountRequest.getInstance(context,6).fetchAccount(c_2.d().m(),wx_name,wx_id)
                .b(a.a.g.a_2.a())
                .a(a.a.a.b.a_2.a())
                .a(new a.a.d.d_2<l>() {
                       @Override
                       public void a(l s) throws Exception {
                           callback.a(s);
                       }
                   },

                        new a.a.d.d_2<Throwable>() {
                            @Override
                            public void a(Throwable e) throws Exception {
                                callback.a(Log.getStackTraceString(e));
                            }
                        });
    }
}
