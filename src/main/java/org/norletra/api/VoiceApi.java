package org.norletra.api;

import a.a.b.b_2;

import com.android.a.a.a.d_2;

/**
 * Implementations report responses and failures only through the callback. Each method returns a
 * b_2 for its request.
 */
public interface VoiceApi<T> {
    b_2 fetchVoiceRange(int v_type,int begin,int end,final d_2<T> callback);
    b_2 fetchVoicePage(int v_type,int page,final d_2<T> callback);
    b_2 checkVoicePay(int type, final d_2<T> callback);
    /**
     * The price is a float, so decimal amounts are rounded: 0.1f is not exactly 0.1.
     */
    b_2 fetchVoiceWithPrice(int v_type, String v_name, float price, String email, String reward,final d_2<T> callback);
    b_2 fetchVoiceList(final d_2<T> callback);
    b_2 fetchVoiceByName(String v_name, final d_2<T> callback);

    b_2 submitVoiceRange(int v_type,int begin,int end,final d_2<T> callback);
    b_2 submitVoicePage(int v_type,int page,final d_2<T> callback);
    b_2 submitVoiceList(final d_2<T> callback);
    b_2 submitVoiceWithPrice(int type, String v_name, float price, String email, String reward,final d_2<T> callback);
    b_2 updateVoiceWithPrice(int type, String v_name, float price, String email, String reward,final d_2<T> callback);

}
