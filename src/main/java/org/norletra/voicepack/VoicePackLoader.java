package org.norletra.voicepack;

import android.content.Context;

import com.a.a.e;
import com.a.a.g;
import com.a.a.l;
import com.android.a.a.a.d_2;
import com.android.a.a.b.f;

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
     * One API client per loader, built from the constructor's context.
     */
    private VoiceApi client;

    public VoicePackLoader(Context context) {
        client = new VoiceApiImpl(context);
    }

    /**
     * Only ret 0 counts as success and delivers the cells from result.list. Any other ret, or a
     * transport error, reaches onError. Every callback here allows a null listener.
     */
    public void loadVoiceCells(final int page, final int type, final VoiceListLoadCallback callback) {
        client.fetchVoiceRange(page, type, 1000, new d_2() {
            @Override
            public void a(Object mJson) {
                l json = (l) mJson;
                int ret = json.b("ret").f();
                if (ret == 0) {
                    g array = json.b("result").l()
                            .b("list").m();
                    List<VoiceCell> cellList = new ArrayList<VoiceCell>();
                    e gson = new e();
                    int length = array.a();
                    for (int i = 0; i < length; i++) {
                        // Every element is mapped to VoiceCell as is; no element is skipped.
                        VoiceCell cell = gson.a(array.a(i), VoiceCell.class);
                        cellList.add(cell);
                    }

                    // The listener is called after the whole list is parsed, so it never sees a
                    // partial list.
                    if (callback != null)
                        callback.onLoaded(cellList);
                } else {
                    if (callback != null)
                        callback.onError("出错了噢, 请稍后再试");
                }
            }

            @Override
            public void a(String error) {
                if (callback != null)
                    callback.onError("出错了, 请稍后再试");
            }
        });

    }

    /**
     * Keeps only packs of type 0, 1 or 2. It then puts recommended packs first and, within each
     * group, higher types first. For example, types [0 rec, 2, 1 rec, 1] become [1 rec, 0 rec, 2,
     * 1].
     */
    private List<VoicePack> parsePacks(g array) {
        List<VoicePack> packList = new ArrayList<VoicePack>();
        e gson = new e();
        int length = array.a();
        for (int i = 0; i < length; i++) {
            VoicePack pack = gson.a(array.a(i), VoicePack.class);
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
                // The filter limits types to 0..2, so this subtraction cannot overflow. Equal
                // packs keep server order because the sort is stable.
                return rhs.getType() - lhs.getType();
            }
        });
        return packList;
    }

    /**
     * Packs come from result.dataList and, unlike parsePacks, are neither filtered by type nor
     * sorted.
     */
    public void loadVoicePacks(final int page, final int type, final VoiceListUpdateCallback callback) {
        client.submitVoiceRange(page, type, 1000, new d_2() {
            @Override
            public void a(Object object) {
                l json = (l) object;
                int ret = json.b("ret").f();
                if (ret == 0) {
                    g array = json.b("result").l()
                            .b("dataList").m();
                    List<VoicePack> packList = new ArrayList<VoicePack>();
                    e gson = new e();
                    int length = array.a();
                    for (int i = 0; i < length; i++) {
                        VoicePack pack = gson.a(array.a(i), VoicePack.class);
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
            public void a(String error) {
                if (callback != null)
                    callback.onError("出错了, 请稍后再试");
            }
        });
    }

    /**
     * Categories come from result.dataList. The keyword list is optional: any failure reading it
     * is swallowed, leaving keyList empty or partly filled, and the categories are still
     * delivered.
     */
    public void loadCategories(final int page, final VoiceBatchCallback callback) {
        client.fetchVoicePage(page, 1000, new d_2() {

            @Override
            public void a(Object object) {
                f.b(TAG, "get1 " + object);
                l json = (l) object;
                int ret = json.b("ret").f();
                if (ret == 0) {
                    // result is read once and reused for both dataList and keywordList.
                    l reJson = json.b("result").l();
                    g items = reJson.b("dataList").m();
                    List<Category> cateList = new ArrayList<Category>();
                    e gson = new e();
                    int length = items.a();
                    for (int i = 0; i < length; i++) {
                        Category category = gson.a(items.a(i), Category.class);
                        cateList.add(category);
                    }

                    List<String> keyList = new ArrayList<String>();
                    try {
                        g array = reJson.b("keywordList").m();
                        for (int i = 0; i < array.a(); i++) {
                            keyList.add(gson.a(array.a(i), String.class));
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
            public void a(String s) {
                f.b(TAG, "get1 " + s);
                if (callback != null)
                    callback.onError("出错了哦, 请稍后再试");
            }
        });
    }

    /**
     * Keywords are read first and may be absent. Packs come from result.list and are filtered and
     * sorted by the same rules as parsePacks.
     */
    public void searchVoicePacks(int page, final VoiceBatchLoadCallback callback) {
        client.submitVoicePage(page, 1000, new d_2() {

            @Override
            public void a(Object object) {
                f.b(TAG, "get1 " + object);
                List<String> keyList = new ArrayList<String>();
                l json = (l) object;
                int ret = json.b("ret").f();
                if (ret == 0) {
                    l reJson = json.b("result").l();
                    try {
                        g array = reJson.b("keywordList").m();
                        e gson = new e();
                        for (int i = 0; i < array.a(); i++) {
                            keyList.add(gson.a(array.a(i), String.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unlike keywordList, reading this list is not wrapped, so a missing list
                    // throws out of the callback and no listener method is called.
                    g packs = reJson.b("list").m();
                    List<VoicePack> packList = new ArrayList<VoicePack>();
                    e gson = new e();
                    int length = packs.a();
                    for (int i = 0; i < length; i++) {
                        VoicePack pack = gson.a(packs.a(i), VoicePack.class);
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
            public void a(String s) {
                f.b(TAG, "get1 " + s);
                if (callback != null)
                    callback.onError("出错了哦, 请稍后再试");
            }
        });
    }

    /**
     * The types in voiceTypeList go through parsePacks; the cells in voiceList are kept unfiltered
     * and in server order.
     */
    public void loadPackDetail(String key, final VoiceBatchUpdateCallback callback) {
        client.fetchVoiceByName(key, new d_2() {
            @Override
            public void a(Object object) {
                l json = (l) object;
                int ret = json.b("ret").f();
                if (ret == 0) {
                    l reJson = json.b("result").l();

                    g types = reJson.b("voiceTypeList").m();
                    List<VoicePack> packList = parsePacks(types);

                    g array = reJson.b("voiceList").m();
                    List<VoiceCell> cellList = new ArrayList<VoiceCell>();
                    e gson = new e();
                    int length = array.a();
                    for (int i = 0; i < length; i++) {
                        VoiceCell cell = gson.a(array.a(i), VoiceCell.class);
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
            public void a(String error) {
                if (callback != null)
                    callback.onError("出错了, 请稍后再试");
            }
        });

    }

    /**
     * No ret check here: the whole response is mapped into BannerAd. Any exception, including one
     * from a null result, is reported as an error. An exception thrown by onSuccess itself is also
     * caught and followed by onError.
     */
    public void loadBanners(final VoiceListCallback callback) {
        client.submitVoiceList(new d_2() {
            @Override
            public void a(Object mJson) {
                try {
                    l json = (l) mJson;
                    e gson = new e();
                    BannerAd ad = gson.a(json, BannerAd.class);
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
            public void a(String error) {
                if (callback != null)
                    callback.onError("出错了, 请稍后再试");
            }
        });
    }

    /**
     * Reports result.free when ret is 0; both failure paths share one message.
     */
    public void checkFreeStatus(final VoiceStateCallback callback) {
        client.fetchVoiceList(new d_2() {
            @Override
            public void a(Object object) {
                f.b(TAG, "get1 " + object);
                l json = (l) object;
                int ret = json.b("ret").f();
                if (ret == 0) {
                    boolean result = json.b("result").l()
                            .b("free").g();
                    if (callback != null)
                        callback.onResult(result);
                } else {
                    if (callback != null)
                        callback.onError("出错了哦, 请稍后再试");
                }
            }

            @Override
            public void a(String s) {
                f.b(TAG, "get1 " + s);
                if (callback != null)
                    callback.onError("出错了哦, 请稍后再试");
            }
        });
    }
}
