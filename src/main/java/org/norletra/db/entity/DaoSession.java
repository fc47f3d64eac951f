package org.norletra.db.entity;

import java.util.Map;

import org.a.a.c.d_2;
import org.a.a.c_2;
import org.a.a.d.a_2;
import org.norletra.st.db.entity.VoiceKind;
import org.norletra.st.db.entity.VoiceKindDao;

public class DaoSession extends c_2 {

    private final a_2 voiceFavoDaoConfig;
    private final a_2 voiceFavoFolderDaoConfig;
    private final a_2 voiceTypeDaoConfig;
    private final a_2 voiceKindDaoConfig;

    private final VoiceFavoDao voiceFavoDao;
    private final VoiceFavoFolderDao voiceFavoFolderDao;
    private final VoiceTypeDao voiceTypeDao;
    private final VoiceKindDao voiceKindDao;

    /**
     * daoConfigMap must hold an entry for each of the four DAO classes. A missing entry makes get
     * return null, and the chained call then throws NullPointerException.
     */
    public DaoSession(org.a.a.b.a_2 db, d_2 type, Map<Class<? extends org.a.a.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        voiceFavoDaoConfig = daoConfigMap.get(VoiceFavoDao.class).a();
        voiceFavoDaoConfig.a(type);

        voiceFavoFolderDaoConfig = daoConfigMap.get(VoiceFavoFolderDao.class).a();
        voiceFavoFolderDaoConfig.a(type);

        voiceTypeDaoConfig = daoConfigMap.get(VoiceTypeDao.class).a();
        voiceTypeDaoConfig.a(type);

        voiceKindDaoConfig = daoConfigMap.get(VoiceKindDao.class).a();
        voiceKindDaoConfig.a(type);

        voiceFavoDao = new VoiceFavoDao(voiceFavoDaoConfig, this);
        voiceFavoFolderDao = new VoiceFavoFolderDao(voiceFavoFolderDaoConfig, this);
        voiceTypeDao = new VoiceTypeDao(voiceTypeDaoConfig, this);
        voiceKindDao = new VoiceKindDao(voiceKindDaoConfig, this);

        // The entity-to-DAO pairs here must match the DAO classes registered in DaoMaster.
        registerDao(VoiceFavo.class, voiceFavoDao);
        registerDao(VoiceFavoFolder.class, voiceFavoFolderDao);
        registerDao(VoiceType.class, voiceTypeDao);
        registerDao(VoiceKind.class, voiceKindDao);
    }

    /**
     * Covers the same four configs as the constructor. A new DAO needs a line here as well.
     */
    public void clear() {
        voiceFavoDaoConfig.c();
        voiceFavoFolderDaoConfig.c();
        voiceTypeDaoConfig.c();
        voiceKindDaoConfig.c();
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
