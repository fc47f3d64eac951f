/*
 * Wraps VoiceApi requests for the voice store and turns each JSON reply into model objects that it
 * passes to a callback supplied by the caller. Every reply except the banner one is read as an
 * envelope: "ret" equal to 0 means success and "result" holds the data. Any other ret, or a
 * transport failure, reports a fixed error message and drops the server's text. List requests ask
 * for 1000 items per page. Store and search pack lists keep only types 0, 1 and 2 and put
 * recommended packs first, while category packs pass through unfiltered; every callback is
 * null-checked, so a null one just discards the result.
 */
package org.norletra.voicepack;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.android.sdk.core.common.RequestCallback;
import com.android.sdk.core.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.norletra.api.VoiceApi;
import org.norletra.api.impl.VoiceApiImpl;
import org.norletra.bean.net.BannerAd;
import org.norletra.voicepack.callback.VoiceBatchCallback;
import org.norletra.voicepack.callback.VoiceBatchLoadCallback;
import org.norletra.voicepack.callback.VoiceBatchUpdateCallback;
import org.norletra.voicepack.callback.VoiceListCallback;
import org.norletra.voicepack.callback.VoiceListLoadCallback;
import org.norletra.voicepack.callback.VoiceListUpdateCallback;
import org.norletra.voicepack.callback.VoiceStateCallback;
import org.norletra.voicepack.model.Category;
import org.norletra.voicepack.model.VoiceCell;
import org.norletra.voicepack.model.VoicePack;

/**
 * 加载voicepack相关数据
 */
public class VoicePackLoader {
    private static final String TAG = VoicePackLoader.class.getSimpleName();

    /**
     * Created in the constructor and used for every request. All results arrive through
     * RequestCallback, not as return values.
     */
    private VoiceApi client;

    public VoicePackLoader(Context context) {
        client = new VoiceApiImpl(context);
    }

    /**
     * Fetches the voice cells of one type for the given page. Cells are read from result.list in
     * server order, with no filtering.
     */
    public void loadVoiceCells(final int typeId, final int page, final VoiceListLoadCallback callback) {
        client.listVoiceCells(typeId, page, 1000, new RequestCallback() {
            @Override
            public void onSuccess(Object mJson) {
                // Expects the API to deliver an already parsed JsonObject; any other type fails
                // this cast.
                JsonObject json = (JsonObject) mJson;
                int ret = json.get("ret").getAsInt();
                if (ret == 0) {
                    JsonArray array = json.get("result").getAsJsonObject()
                            .get("list").getAsJsonArray();
                    List<VoiceCell> cellList = new ArrayList<VoiceCell>();
                    Gson gson = new Gson();
                    // Gson maps each element to a VoiceCell by field name, so fields missing from
                    // the JSON keep their default values.
                    int length = array.size();
                    for (int i = 0; i < length; i++) {
                        VoiceCell cell = gson.fromJson(array.get(i), VoiceCell.class);
                        cellList.add(cell);
                    }

                    if (callback != null)
                        callback.onLoaded(cellList);
                } else {
                    if (callback != null)
                        callback.onError("出错了噢, 请稍后再试");
                }
            }

            @Override
            public void onFailure(String error) {
                // The transport error text is ignored, and the caller only receives a fixed
                // message.
                if (callback != null)
                    callback.onError("出错了, 请稍后再试");
            }
        });

    }

    /**
     * Only searchByKeyword calls this. loadStorePacks repeats the same filter and order inline, so
     * a change to one should be mirrored in the other.
     */
    private List<VoicePack> parsePacks(JsonArray array) {
        List<VoicePack> packList = new ArrayList<VoicePack>();
        Gson gson = new Gson();
        int length = array.size();
        for (int i = 0; i < length; i++) {
            VoicePack pack = gson.fromJson(array.get(i), VoicePack.class);
            // Packs of any type other than 0, 1 or 2 are dropped before sorting.
            if (pack.getType() == 0 || 1 == pack.getType() || 2 == pack.getType()) {
                packList.add(pack);
            }
        }

        // Recommended packs come first, and within each group a higher type sorts first.
        // Collections.sort is stable, so packs equal on both keys keep server order.
        Collections.sort(packList, new Comparator<VoicePack>() {
            @Override
            public int compare(VoicePack lhs, VoicePack rhs) {
                if (lhs.isRecommend() && !rhs.isRecommend()) {
                    return -1;
                } else if (!lhs.isRecommend() && rhs.isRecommend()) {
                    return 1;
                }
                // The filter limits types to 0..2, so this subtraction cannot overflow. Example:
                // recommended A of type 0, then B of type 2 and C of type 1, sort as A, B, C.
                return rhs.getType() - lhs.getType();
            }
        });
        return packList;
    }

    /**
     * Loads one page of packs for a category from result.dataList. Unlike the store and search
     * paths, it keeps every type and preserves server order.
     */
    public void loadVoicePacks(final int categoryId, final int page, final VoiceListUpdateCallback callback) {
        client.listPacksByCategory(categoryId, page, 1000, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                JsonObject json = (JsonObject) object;
                int ret = json.get("ret").getAsInt();
                if (ret == 0) {
                    JsonArray array = json.get("result").getAsJsonObject()
                            .get("dataList").getAsJsonArray();
                    List<VoicePack> packList = new ArrayList<VoicePack>();
                    Gson gson = new Gson();
                    int length = array.size();
                    for (int i = 0; i < length; i++) {
                        VoicePack pack = gson.fromJson(array.get(i), VoicePack.class);
                        packList.add(pack);
                    }
                    if (callback != null)
                        callback.onUpdated(packList);
                } else {
                    if (callback != null)
                        callback.onError("出错了噢, 请稍后再试");
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null)
                    callback.onError("出错了, 请稍后再试");
            }
        });
    }

    /**
     * Loads category entries from result.dataList plus an optional list of search keywords, and
     * delivers both together through onComplete.
     */
    public void loadCategories(final int page, final VoiceBatchCallback callback) {
        client.listCategories(page, 1000, new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                LogUtil.d(TAG, "get1 " + object);
                JsonObject json = (JsonObject) object;
                int ret = json.get("ret").getAsInt();
                if (ret == 0) {
                    JsonObject reJson = json.get("result").getAsJsonObject();
                    JsonArray items = reJson.get("dataList").getAsJsonArray();
                    // The category parse is outside the keyword try below, so a missing dataList
                    // throws out of onSuccess and no callback runs.
                    List<Category> cateList = new ArrayList<Category>();
                    Gson gson = new Gson();
                    int length = items.size();
                    for (int i = 0; i < length; i++) {
                        Category category = gson.fromJson(items.get(i), Category.class);
                        cateList.add(category);
                    }

                    List<String> keyList = new ArrayList<String>();
                    // Keyword parsing has its own try. A missing or malformed keywordList leaves
                    // keyList empty, or holding the keywords read before the bad element, and the
                    // categories are still delivered.
                    try {
                        JsonArray array = reJson.get("keywordList").getAsJsonArray();
                        for (int i = 0; i < array.size(); i++) {
                            keyList.add(gson.fromJson(array.get(i), String.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (callback != null)
                        callback.onComplete(cateList, keyList);
                } else {
                    if (callback != null)
                        callback.onError("出错了噢, 请稍后再试");
                }
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d(TAG, "get1 " + s);
                if (callback != null)
                    callback.onError("出错了哦, 请稍后再试");
            }
        });
    }

    /**
     * Loads store packs and search keywords from the same result object, and delivers both
     * together through onBatchLoaded.
     */
    public void loadStorePacks(int page, final VoiceBatchLoadCallback callback) {
        client.listStorePacks(page, 1000, new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                LogUtil.d(TAG, "get1 " + object);
                List<String> keyList = new ArrayList<String>();
                JsonObject json = (JsonObject) object;
                int ret = json.get("ret").getAsInt();
                if (ret == 0) {
                    JsonObject reJson = json.get("result").getAsJsonObject();
                    // As in loadCategories, keyword failures are caught here. They leave keyList
                    // partial or empty and do not stop the pack parse.
                    try {
                        JsonArray array = reJson.get("keywordList").getAsJsonArray();
                        Gson gson = new Gson();
                        for (int i = 0; i < array.size(); i++) {
                            keyList.add(gson.fromJson(array.get(i), String.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The pack parse is not inside that try, so a missing result.list throws out
                    // of this callback.
                    JsonArray packs = reJson.get("list").getAsJsonArray();
                    List<VoicePack> packList = new ArrayList<VoicePack>();
                    Gson gson = new Gson();
                    int length = packs.size();
                    for (int i = 0; i < length; i++) {
                        VoicePack pack = gson.fromJson(packs.get(i), VoicePack.class);
                        // Uses the same type filter and the same recommended-first,
                        // type-descending order as parsePacks.
                        if (pack.getType() == 0 || 1 == pack.getType() || 2 == pack.getType()) {
                            packList.add(pack);
                        }
                    }

                    Collections.sort(packList, new Comparator<VoicePack>() {
                        @Override
                        public int compare(VoicePack lhs, VoicePack rhs) {
                            if (lhs.isRecommend() && !rhs.isRecommend()) {
                                return -1;
                            } else if (!lhs.isRecommend() && rhs.isRecommend()) {
                                return 1;
                            }
                            return rhs.getType() - lhs.getType();
                        }
                    });
                    if (callback != null)
                        callback.onBatchLoaded(packList, keyList);
                } else {
                    if (callback != null)
                        callback.onError("出错了噢, 请稍后再试");
                }
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d(TAG, "get1 " + s);
                if (callback != null)
                    callback.onError("出错了哦, 请稍后再试");
            }
        });
    }

    /**
     * Runs one keyword search and returns two lists at once. Packs come from voiceTypeList,
     * filtered and ordered by parsePacks, and voice cells come from voiceList in server order.
     */
    public void searchByKeyword(String keyword, final VoiceBatchUpdateCallback callback) {
        client.search(keyword, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                JsonObject json = (JsonObject) object;
                int ret = json.get("ret").getAsInt();
                if (ret == 0) {
                    JsonObject reJson = json.get("result").getAsJsonObject();

                    JsonArray types = reJson.get("voiceTypeList").getAsJsonArray();
                    List<VoicePack> packList = parsePacks(types);

                    JsonArray array = reJson.get("voiceList").getAsJsonArray();
                    List<VoiceCell> cellList = new ArrayList<VoiceCell>();
                    Gson gson = new Gson();
                    int length = array.size();
                    for (int i = 0; i < length; i++) {
                        VoiceCell cell = gson.fromJson(array.get(i), VoiceCell.class);
                        cellList.add(cell);
                    }

                    if (callback != null)
                        callback.onBatchUpdated(packList, cellList);

                } else {
                    if (callback != null)
                        callback.onError("出错了噢, 请稍后再试");
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null)
                    callback.onError("出错了, 请稍后再试");
            }
        });

    }

    /**
     * Maps the whole reply onto BannerAd with Gson instead of checking ret, then hands the
     * result's dataList to onSuccess.
     */
    public void loadBanners(final VoiceListCallback callback) {
        client.listBanners(new RequestCallback() {
            @Override
            public void onSuccess(Object mJson) {
                // Everything runs in one try, so a wrong reply type, a Gson error or a null result
                // inside the BannerAd all end in onError rather than an exception.
                try {
                    JsonObject json = (JsonObject) mJson;
                    Gson gson = new Gson();
                    BannerAd ad = gson.fromJson(json, BannerAd.class);
                    // Gson returns null when the reply itself is null, and this branch reports
                    // that case as an error.
                    if (ad != null) {
                        if (callback != null)
                            callback.onSuccess(ad.getResult().getDataList());
                    } else {
                        if (callback != null)
                            callback.onError("出错了噢, 请稍后再试");
                    }
                } catch (Exception e) {
                    if (callback != null)
                        callback.onError("出错了噢, 请稍后再试");
                }
            }

            @Override
            public void onFailure(String error) {
                if (callback != null)
                    callback.onError("出错了, 请稍后再试");
            }
        });
    }

    /**
     * Reads the boolean result.free from the fetchVoiceList reply and passes it to onResult.
     */
    public void checkFreeStatus(final VoiceStateCallback callback) {
        client.fetchVoiceList(new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.d(TAG, "get1 " + object);
                JsonObject json = (JsonObject) object;
                int ret = json.get("ret").getAsInt();
                if (ret == 0) {
                    // If the "free" field is missing, this line throws out of the callback, so
                    // neither onResult nor onError runs.
                    boolean result = json.get("result").getAsJsonObject()
                            .get("free").getAsBoolean();
                    if (callback != null)
                        callback.onResult(result);
                } else {
                    if (callback != null)
                        callback.onError("出错了哦, 请稍后再试");
                }
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d(TAG, "get1 " + s);
                if (callback != null)
                    callback.onError("出错了哦, 请稍后再试");
            }
        });
    }
}
