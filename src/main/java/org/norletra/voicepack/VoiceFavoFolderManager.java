/*
 * Stores and reads favorite-voice folder rows through the DAO handed to BaseDao, shared as one
 * lazily created instance. Reads either filter by P1, load all folders ordered by ascending sort
 * index, or return the folders whose creator is "sys", first inserting one such folder whenever
 * none exist.
 */
package org.norletra.voicepack;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.norletra.db.BaseDao;
import org.norletra.db.DbManager;
import org.norletra.db.entity.VoiceFavoFolder;
import org.norletra.db.entity.VoiceFavoFolderDao;

/**
 * 提供收藏声音夹的操作管理
 *
 */
public class VoiceFavoFolderManager extends BaseDao<VoiceFavoFolder> {
    private static final String TAG = VoiceFavoFolderManager.class.getSimpleName();

    /**
     * Orders folders by ascending sort index. Equal indexes compare as 0, and Collections.sort is
     * stable, so tied folders keep their query order.
     */
    private Comparator<? super VoiceFavoFolder> sortComparator = new Comparator<VoiceFavoFolder>() {
        @Override
        public int compare(VoiceFavoFolder lhs, VoiceFavoFolder rhs) {
            float lIndex = lhs.getSortIndex();
            float rIndex = rhs.getSortIndex();
            // Example: indexes 1.5 and 2.0 give -1, so the 1.5 folder is placed first.
            return lIndex == rIndex ? 0 : ((lIndex > rIndex) ? 1 : -1);
        }
    };

    private VoiceFavoFolderManager(Context context) {
        super(DbManager.getInstance(context).getDaoSession().getVoiceFavoFolderDao());
    }

    private static VoiceFavoFolderManager instance;

    /**
     * Builds the instance on the first call only; later calls return it and ignore the context
     * they pass.
     */
    public static VoiceFavoFolderManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceFavoFolderManager(context);
        }
        return instance;
    }

    public List<VoiceFavoFolder> findByPackId(int packId) {
        return entityDao.queryBuilder().where(VoiceFavoFolderDao.Properties.P1.eq(packId)).list();
    }

    @Override
    public List<VoiceFavoFolder> loadAll() {
        List<VoiceFavoFolder> favos = entityDao.queryBuilder().list();
        if (favos == null) {
            return null;
        }
        Collections.sort(favos, sortComparator);
        return favos;
    }

    /**
     * Synchronized on the shared instance, so two calls cannot both find no "sys" folder and each
     * insert one. After the insert it queries again, so the caller gets the rows as stored rather
     * than the local object.
     */
    public synchronized List<VoiceFavoFolder> getDefaultFolders() {
        List<VoiceFavoFolder> folders = entityDao.queryBuilder()
                .where(VoiceFavoFolderDao.Properties.Creator.eq("sys"))
                .list();
        if (folders == null || folders.isEmpty()) {
            VoiceFavoFolder folder = new VoiceFavoFolder();
            folder.setName("默认收藏夹");
            folder.setCreator("sys");
            folder.setCreateTime(String.valueOf(System.currentTimeMillis()));
            folder.setUpdateTime(String.valueOf(System.currentTimeMillis()));
            insert(folder);
            folders = entityDao.queryBuilder()
                    .where(VoiceFavoFolderDao.Properties.Creator.eq("sys"))
                    .list();
        }
        return folders;
    }

}
