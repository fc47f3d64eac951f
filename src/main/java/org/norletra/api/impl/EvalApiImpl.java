package org.norletra.api.impl;

import a.a.b.b_2;

import android.content.Context;
import android.util.Log;

import com.a.a.l;
import com.android.a.a.a.d_2;

import org.norletra.api.EvalApi;
import org.norletra.request.EvalRequest;

/**
 * Every failure reaches the callback as Log.getStackTraceString text, never as a thrown exception,
 * so callbacks must handle both an l and a String.
 */
public class EvalApiImpl implements EvalApi<l> {
    Context context=null;

    public EvalApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public b_2 getEvalOptions(final d_2<l> callback) {
        // The requestId 10 only applies if this is the first EvalRequest.getInstance call. Later
        // calls reuse the existing instance with its first Context and requestId.
        return EvalRequest.getInstance(context,10)
                .fetchEvalOptions("eval/listEvalOption")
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

    @Override
    public b_2 updateEvalPush(boolean pushFlag,int option,final d_2<l> callback) {
        // Both calls share one EvalRequest, so this 10 is also ignored once an instance exists.
        return EvalRequest.getInstance(context,10)
                .fetchEvalOptionsWithPush("eval/updateEvalPush",pushFlag,option)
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
