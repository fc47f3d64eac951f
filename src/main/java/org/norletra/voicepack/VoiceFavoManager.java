/*
 * Reads and deletes favorite-voice rows by folder id through the DAO handed to BaseDao. Each new
 * instance takes that DAO from the DbManager for the given context. Lists come back ordered by
 * ascending sort index, using the same comparison as the folder manager.
 */
package org.norletra.voicepack;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.norletra.db.BaseDao;
import org.norletra.db.DbManager;
import org.norletra.db.entity.VoiceFavo;
import org.norletra.db.entity.VoiceFavoDao;

/**
 * 提供收藏声音表的操作管理
 *
 */
public class VoiceFavoManager extends BaseDao<VoiceFavo> {
    private static final String TAG = VoiceFavoManager.class.getSimpleName();

    private Comparator<? super VoiceFavo> sortComparator = new Comparator<VoiceFavo>() {
        @Override
        public int compare(VoiceFavo lhs, VoiceFavo rhs) {
            float lIndex = lhs.getSortIndex();
            float rIndex = rhs.getSortIndex();
            return lIndex == rIndex ? 0 : ((lIndex > rIndex) ? 1 : -1);
        }
    };

    public VoiceFavoManager(Context context) {
        super(DbManager.getInstance(context).getDaoSession().getVoiceFavoDao());
    }

    /**
     * Returns null only if the query yields null; otherwise it sorts the list in place before
     * returning it.
     */
    public List<VoiceFavo> getFavosByFolderId(long folderId) {
        List<VoiceFavo> favos = entityDao.queryBuilder()
                .where(VoiceFavoDao.Properties.FolderId.eq(folderId))
                .list();
        if (favos == null) {
            return null;
        }
        Collections.sort(favos, sortComparator);
        return favos;
    }

    public void deleteByFolderId(long folderId) {
        // Runs one bulk delete for every row with this folder id. Entities already loaded stay in
        // the session's identity scope and are not detached.
        entityDao.queryBuilder()
                .where(VoiceFavoDao.Properties.FolderId.eq(folderId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

}
