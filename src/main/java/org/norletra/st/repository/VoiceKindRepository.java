/*
 * Wraps the VoiceKindDao from the shared VoiceDatabase as a single instance and notifies
 * registered listeners after each write. Queries and writes run on the caller's thread.
 * Notifications are posted to the common thread pool, so listeners are called on a pool thread
 * after the write returns.
 */
package org.norletra.st.repository;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.norletra.st.db.VoiceDatabase;
import org.norletra.st.db.entity.VoiceKind;
import org.norletra.st.db.entity.VoiceKindDao;
import org.norletra.util.ThreadPools;

public class VoiceKindRepository {

    private static VoiceKindRepository instance;
    /**
     * A copy-on-write list lets listeners add or remove themselves during a notification, because
     * each loop walks a snapshot.
     */
    private List<OnDataChangedListener> listeners = new CopyOnWriteArrayList<>();
    private VoiceKindDao voiceKindDao;
    private VoiceDatabase database;

    private VoiceKindRepository(Context context) {
        database = VoiceDatabase.getInstance(context);
        voiceKindDao = database.getSession().getVoiceKindDao();
    }

    private void notifyListeners() {
        ThreadPools.getCommonPool().submit(new Runnable() {
            @Override
            public void run() {
                for (OnDataChangedListener listener : listeners) {
                    listener.onDataChanged();
                }
            }
        });
    }

    public List<VoiceKind> queryAll() {
        return voiceKindDao.queryBuilder().list();
    }

    public void addListener(OnDataChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnDataChangedListener listener) {
        listeners.remove(listener);
    }

    public boolean insert(VoiceKind voiceKind) {
        boolean result = false;
        if (voiceKind != null) {
            long id = voiceKindDao.insert(voiceKind);
            // greenDAO returns the new row id; only a positive id counts as success and triggers a
            // notification.
            if (id > 0) {
                result = true;
            }
            if (result) {
                notifyListeners();
            }
        }
        return result;
    }

    public void update(VoiceKind voiceKind) {
        if (voiceKind != null) {
            // Update and delete notify after the DAO call returns, and skip the notification if it
            // throws; a null argument is ignored.
            voiceKindDao.update(voiceKind);
            notifyListeners();
        }
    }

    public void delete(VoiceKind voiceKind) {
        if (voiceKind != null) {
            voiceKindDao.delete(voiceKind);
            notifyListeners();
        }
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public static synchronized VoiceKindRepository getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceKindRepository(context);
        }
        return instance;
    }
}
