package org.norletra.api.impl;

import a.a.b.b_2;

import android.content.Context;
import android.util.Log;

import com.a.a.l;
import com.android.a.a.a.c_2;
import com.android.a.a.a.d_2;

import org.norletra.api.VoiceApi;
import org.norletra.request.VoiceRequest;

/**
 * All methods share one VoiceRequest. The first getInstance call fixes its Context and requestId,
 * and the ids passed by later calls (9, 14, 3, 2, ...) are ignored.
 */
public class VoiceApiImpl implements VoiceApi<l> {
    Context context=null;

    public VoiceApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public b_2 fetchVoiceRange(int id, int area, int page, final d_2<l> callback) {
        // The path is read from c_2.d() on every call rather than stored in this class.
        return VoiceRequest.getInstance(context,9)
                .fetchVoiceRange(c_2.d().p(),id, area,page)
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
                                // Failures never reach the caller as exceptions. The stack trace
                                // text goes to the same callback as a successful l.
                                callback.a(Log.getStackTraceString(e));
                            }
                        });
    }

    @Override
    public b_2 fetchVoicePage(int id, int page,final d_2<l> callback) {
        return VoiceRequest.getInstance(context,14)
                .fetchVoicePage(c_2.d().v(),id, page)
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
    public b_2 checkVoicePay(int type, final d_2<l> callback) {
        // Unlike the other calls here, this path is a fixed string instead of a value from
        // c_2.d().
        return VoiceRequest.getInstance(context,3)
                .checkVoicePay("voice/voiceType/checkPay",type)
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
    public b_2 fetchVoiceWithPrice(int type, String v_name, float price, String email, String reward, final d_2<l> callback) {
        // The requestId 2 is shared with submitVoiceWithPrice and updateVoiceWithPrice. It only
        // applies if one of them creates the singleton.
        return VoiceRequest.getInstance(context,2)
                .fetchVoiceWithPrice(c_2.d().k(),type, v_name,price,email,reward)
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
    public b_2 fetchVoiceList(final d_2<l> callback) {
        // This goes through VoiceRequest.listVoiceTypes, which calls a.getConfig.
        return VoiceRequest.getInstance(context,17)
                .listVoiceTypes(c_2.d().x())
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
    public b_2 fetchVoiceByName(String v_name,final d_2<l> callback) {
        return VoiceRequest.getInstance(context,12)
                .fetchVoiceByName(c_2.d().q(),v_name)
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
    public b_2 submitVoiceRange(int id,int area,int page,final d_2<l> callback) {
        return VoiceRequest.getInstance(context,15)
                .submitVoiceRange(c_2.d().w(),id,area,page)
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
    public b_2 submitVoicePage(int id, int page,final d_2<l> callback) {
        return VoiceRequest.getInstance(context,8)
                .submitVoicePage(c_2.d().o(),id, page)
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
    public b_2 submitVoiceWithPrice(int type, String v_name, float price, String email, String reward,final d_2<l> callback) {
        // This sends through VoiceRequest.updateVoiceWithPrice (createWechatOrder), with the path
        // from c_2.d().s().
        return VoiceRequest.getInstance(context,2)
                .updateVoiceWithPrice(c_2.d().s(),type, v_name,price,email,reward)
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
    public b_2 submitVoiceList(final d_2<l> callback) {
        // This goes through VoiceRequest.listVoices, which calls a.queryStatus.
        return VoiceRequest.getInstance(context,13)
                .listVoices(c_2.d().r())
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
    public b_2 updateVoiceWithPrice(int type, String v_name, float price, String email, String reward,final d_2<l> callback) {
        // This sends through VoiceRequest.submitVoiceWithPrice (createOrder), with the path from
        // c_2.d().i().
        return VoiceRequest.getInstance(context,2)
                .submitVoiceWithPrice(c_2.d().i(),type, v_name,price,email,reward)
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
