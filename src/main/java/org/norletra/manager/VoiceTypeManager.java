/*
 * Manages the voice-type rows of the local database and tells listeners when they change. The
 * singleton gets its DAO from DbManager and takes the current gender from GenderManager as
 * genderCode. It follows later gender changes through the ACTION_GENDER_CHANGE broadcast, and the
 * gender-filtered query uses that code. getAllVoiceTypes and getVoiceTypesByTypeAndGender return
 * lists sorted by voiceTypeOrder. Inserts, updates, deletes and the like broadcast all end in
 * notifyListeners.
 */
package org.norletra.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.norletra.db.DbManager;
import org.norletra.db.entity.VoiceType;
import org.norletra.db.entity.VoiceTypeDao;
import org.norletra.util.ThreadPools;

public class VoiceTypeManager {

    @SuppressLint("StaticFieldLeak")
    private static VoiceTypeManager instance;

    private Context context;
    private DbManager dbManager;
    private VoiceTypeDao voiceTypeDao;
    private String genderCode;
    /**
     * Copy-on-write list: notifyListeners iterates over a snapshot, so adding or removing
     * listeners during a dispatch does not throw.
     */
    private List<VoiceTypeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 列表的排序
     */
    private Comparator<? super VoiceType> voiceTypeOrder = new Comparator<VoiceType>() {
        @Override
        public int compare(VoiceType o, VoiceType t1) {
            return compareVoiceTypes(o, t1);
        }
        // Orders non-null items by p5 with values other than 0 and 99999 ascending, then 99999,
        // then 0; null items go last. For example, p5 values 0, 3, 99999 and 1 sort to 1, 3,
        // 99999, 0.
        public int compareVoiceTypes(final VoiceType o, final VoiceType t1) {
            int rest;
            if (o == null) {
                rest = 1;
            } else if (t1 == null) {
                rest = -1;
            } else {    // 两者都不为null
                int p5 = (int) o.getP5();
                int p5_top = (int) t1.getP5();
                if (p5 == 0 && p5_top != 0) {
                    rest = 1;
                } else if (p5 != 0 && p5_top == 0) {
                    rest = -1;
                } else {
                    if (p5 == 99999 && p5_top != 99999) {  // 有一个为99999时，p5大的在下面
                        rest = 1;
                    } else if (p5_top == 99999 && p5 != 99999) {
                        rest = -1;
                    } else {
                        // Equal p5 sorts by p6 descending, e.g. "b" before "a", and a null p6 goes
                        // first; two null p6 are equal.
                        if (p5 == p5_top) {
                            String p6 = o.getP6();
                            String p6_top = t1.getP6();
                            if (p6 == null) {
                                rest = p6_top == null ? 0 : -1;
                            } else if (p6_top == null) {
                                rest = 1;
                            } else {
                                rest = p6_top.compareTo(p6);
                            }
                        } else {
                            // Only two different p5 values, neither of them 0 nor 99999, reach
                            // this line. They sort ascending, so 1 comes before 3.
                            rest = p5 > p5_top ? 1 : -1;
                        }
                    }
                }
            }
            return rest;
        }
    };

    /**
     * 构造函数
     * @param context
     */
    private VoiceTypeManager(Context context) {
        // The application context is kept because the static instance lives for the whole process,
        // whatever context is passed in.
        this.context = context.getApplicationContext();
        dbManager = DbManager.getInstance(this.context);
        voiceTypeDao = dbManager.getDaoSession().getVoiceTypeDao();
        // Gender is read once here; after that it changes only through the broadcast registered
        // next.
        updateGenderCode(GenderManager.getInstance().getGender());
        registerGenderReceiver();
        registerLikeReceiver();
    }

    /**
     * 单例获取
     * @return
     */
    public static synchronized VoiceTypeManager getInstance(Context context) {
        // The whole method is synchronized, so only the first caller's context builds the
        // instance; later contexts are ignored.
        if (instance == null) {
            instance = new VoiceTypeManager(context);
        }
        return instance;
    }

    /**
     * 注册性别变化的广播
     */
    private void registerGenderReceiver() {
        IntentFilter intentFilter = new IntentFilter("ACTION_GENDER_CHANGE");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra counts as male, which gives genderCode "1".
                int gender = intent.getIntExtra("KEY_NEW_GENDER", GenderManager.GENDER_MALE);
                updateGenderCode(gender);
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void registerLikeReceiver() {
        // Any broadcast with this action marks every stored voice type as liked.
        IntentFilter intentFilter = new IntentFilter("e2fc2de5382ed");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                List<VoiceType> allVoices = getAllVoiceTypes();
                for (VoiceType voiceType : allVoices) {
                    voiceType.setLike(1);   // 已喜欢
                }
                // updateInTx writes all the rows in one transaction, and listeners are told once
                // afterwards.
                voiceTypeDao.updateInTx(allVoices);
                notifyListeners();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 获取所有的合成声音类型
     * @return
     */
    public List<VoiceType> getAllVoiceTypes() {
        List<VoiceType> voiceTypes = voiceTypeDao.queryBuilder().list();
        if (voiceTypes != null) {   //排序
            Collections.sort(voiceTypes, voiceTypeOrder);
        }
        return voiceTypes;
    }

    /**
     * 游标对应的合成声音类型列表
     * @param type
     * @return
     */
    public List<VoiceType> getVoiceTypesByType(int type) {
        // Unlike the other queries, this list comes back in database order, without sorting or the
        // gender filter.
        return voiceTypeDao.queryBuilder().where(VoiceTypeDao.Properties.Type.eq(type)).list();
    }

    /**
     * 配合游标对应的合成声音类型列表
     * @param type
     * @return voiceTypes
     */
    public List<VoiceType> getVoiceTypesByTypeAndGender(int type) {
        // Filters on P7 equal to genderCode, so with a female gender only rows whose P7 is "2" are
        // returned.
        List<VoiceType> voiceTypes = voiceTypeDao.queryBuilder()
                .where(VoiceTypeDao.Properties.Type.eq(type), VoiceTypeDao.Properties.P7.eq(genderCode)).list();
        if (voiceTypes != null) {   //排序
            Collections.sort(voiceTypes, voiceTypeOrder);
        }
        return voiceTypes;
    }

    /**
     * 更新性别代号，1 男，2 女
     * @param gender 1，男；0，女
     */
    public void updateGenderCode(int gender) {
        if (GenderManager.GENDER_MALE == gender) {
            genderCode = "1";
        } else {
            genderCode = "2";
        }
    }

    /**
     * 添加合成声音类型的改变通知
     * @param listner
     */
    public void addListener(VoiceTypeListener listner) {
        listeners.add(listner);
    }

    public boolean insertVoiceType(VoiceType voiceType) {
        boolean isOk = false;
        if (voiceType != null) {
            // Listeners are notified only when insert returns a row id above 0.
            long id = voiceTypeDao.insert(voiceType);
            if (id > 0) {
                isOk = true;
            }
            if (isOk) {
                notifyListeners();
            }
        }
        return isOk;
    }

    public void updateVoiceType(VoiceType voiceType) {
        if (voiceType != null) {
            // Unlike insert, update and delete notify listeners whenever the argument is non-null,
            // without checking any result.
            voiceTypeDao.update(voiceType);
            notifyListeners();
        }
    }

    public void deleteVoiceType(VoiceType voiceType) {
        if (voiceType != null) {
            voiceTypeDao.delete(voiceType);
            notifyListeners();
        }
    }

    /**
     * 移除合成声音类型的改变通知
     * @param listener
     */
    public void removeListener(VoiceTypeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 合成可合成声音类型发生改变，进行通知
     */
    private void notifyListeners() {
        // Listeners run on a pool thread rather than the caller's thread, possibly after this
        // method has returned. A listener that touches views must switch threads itself.
        ThreadPools.getCommonPool().submit(new Runnable() {

            @Override
            public void run() {
                for (VoiceTypeListener listener : listeners) {
                    listener.onVoiceTypesChanged();
                }
            }
        });
    }

    /**
     * 已合成声音变化通知接口
     */
    public interface VoiceTypeListener {

        /**
         * 合成声音变化时会触发此回调
         */
        void onVoiceTypesChanged();
    }

}
