/*
 * Gives each session its own copies of the four DAO configs and one DAO per table. The constructor
 * clones each config from the master's map, sets up its identity cache with the requested scope
 * type, builds the DAO around that copy and this session, and registers it under its entity class.
 * Because the configs are copies, clear and the caches touch only this session, and sessions built
 * from the same master do not share cached entities.
 */
package org.norletra.db.entity;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.norletra.st.db.entity.VoiceKind;
import org.norletra.st.db.entity.VoiceKindDao;

public class DaoSession extends AbstractDaoSession {

    /**
     * Clones owned by this session; they hold its identity caches.
     */
    private final DaoConfig voiceFavoDaoConfig;
    private final DaoConfig voiceFavoFolderDaoConfig;
    private final DaoConfig voiceTypeDaoConfig;
    private final DaoConfig voiceKindDaoConfig;

    /**
     * Built once in the constructor and returned by the getters on every call.
     */
    private final VoiceFavoDao voiceFavoDao;
    private final VoiceFavoFolderDao voiceFavoFolderDao;
    private final VoiceTypeDao voiceTypeDao;
    private final VoiceKindDao voiceKindDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the four DAO classes, as DaoMaster's constructor
        // registers them; a missing entry would make get return null and clone throw.
        voiceFavoDaoConfig = daoConfigMap.get(VoiceFavoDao.class).clone();
        voiceFavoDaoConfig.initIdentityScope(type);

        voiceFavoFolderDaoConfig = daoConfigMap.get(VoiceFavoFolderDao.class).clone();
        voiceFavoFolderDaoConfig.initIdentityScope(type);

        voiceTypeDaoConfig = daoConfigMap.get(VoiceTypeDao.class).clone();
        voiceTypeDaoConfig.initIdentityScope(type);

        voiceKindDaoConfig = daoConfigMap.get(VoiceKindDao.class).clone();
        voiceKindDaoConfig.initIdentityScope(type);

        // Each DAO gets this session along with its config, so it can reach the session and the
        // other DAOs.
        voiceFavoDao = new VoiceFavoDao(voiceFavoDaoConfig, this);
        voiceFavoFolderDao = new VoiceFavoFolderDao(voiceFavoFolderDaoConfig, this);
        voiceTypeDao = new VoiceTypeDao(voiceTypeDaoConfig, this);
        voiceKindDao = new VoiceKindDao(voiceKindDaoConfig, this);

        // Maps each entity class to its DAO so the base class's generic entity methods can pick
        // the DAO from an object's class.
        registerDao(VoiceFavo.class, voiceFavoDao);
        registerDao(VoiceFavoFolder.class, voiceFavoFolderDao);
        registerDao(VoiceType.class, voiceTypeDao);
        registerDao(VoiceKind.class, voiceKindDao);
    }

    /**
     * Empties only the cached entities; database rows and objects already handed out stay as they
     * are, and later loads read the rows again.
     */
    public void clear() {
        voiceFavoDaoConfig.clearIdentityScope();
        voiceFavoFolderDaoConfig.clearIdentityScope();
        voiceTypeDaoConfig.clearIdentityScope();
        voiceKindDaoConfig.clearIdentityScope();
    }

    public VoiceFavoDao getVoiceFavoDao() {
        return voiceFavoDao;
    }

    public VoiceFavoFolderDao getVoiceFavoFolderDao() {
        return voiceFavoFolderDao;
    }

    public VoiceKindDao getVoiceKindDao() {
        return voiceKindDao;
    }

    public VoiceTypeDao getVoiceTypeDao() {
        return voiceTypeDao;
    }
}
