/*
 * Declares the voice catalogue, search, payment-check and order calls. The type parameter sets
 * what the callback receives, and VoiceApiImpl fixes it to JsonObject.
 */
package org.norletra.api;

import io.reactivex.disposables.Disposable;

import com.android.sdk.core.common.RequestCallback;

/**
 * Implementations report responses and failures only through the callback. Each method returns a
 * Disposable for its request.
 */
public interface VoiceApi<T> {
    /**
     * VoiceApiImpl passes typeId, pageNo and pageSize through unchanged, with no range checks.
     */
    Disposable listVoiceCells(int typeId,int pageNo,int pageSize,final RequestCallback<T> callback);
    Disposable listCategories(int pageNo,int pageSize,final RequestCallback<T> callback);
    Disposable checkVoicePay(int type, final RequestCallback<T> callback);
    /**
     * Takes the same five order values as submitVoiceWithPrice and updateVoiceWithPrice, and
     * VoiceApiImpl sends each of the three to a different order endpoint.
     */
    Disposable fetchVoiceWithPrice(int v_type, String v_name, float price, String email, String reward,final RequestCallback<T> callback);
    Disposable fetchVoiceList(final RequestCallback<T> callback);
    Disposable search(String keyword, final RequestCallback<T> callback);

    Disposable listPacksByCategory(int categoryId,int pageNo,int pageSize,final RequestCallback<T> callback);
    Disposable listStorePacks(int pageNo,int pageSize,final RequestCallback<T> callback);
    Disposable listBanners(final RequestCallback<T> callback);
    Disposable submitVoiceWithPrice(int type, String v_name, float price, String email, String reward,final RequestCallback<T> callback);
    Disposable updateVoiceWithPrice(int type, String v_name, float price, String email, String reward,final RequestCallback<T> callback);

}
