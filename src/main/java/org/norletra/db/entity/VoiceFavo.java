/*
 * Holds one saved favourite row, with plain fields, getters and setters, and a link to its folder
 * through folderId. An entity works against the database only after a session is attached through
 * __setDaoSession: then delete, refresh and update go through the VoiceFavoDao, and getFavoFolder
 * loads the folder through the folder DAO. While detached those calls throw DaoException, except
 * that getFavoFolder still returns a folder already cached for the current folderId. The cached
 * folder is kept together with the key it was loaded for, and both are written under the object's
 * lock.
 */
package org.norletra.db.entity;

import org.greenrobot.greendao.DaoException;

//收藏电音
public class VoiceFavo {
    /**
     * Boxed, so the id can be null.
     */
    private Long id;
    /**
     * Key of the linked folder; getFavoFolder reloads whenever this differs from the key the
     * cached folder was loaded for.
     */
    private Long folderId;
    private String packId;
    private String packName;
    private String cellId;
    private String cellName;
    private String fileMd5;
    private String url;
    private String path;
    private String title;
    private String subTitle;
    private String img;
    private String subImg;
    private String type;
    private String price;
    /**
     * Primitive, so it is 0 until set.
     */
    private long size;
    private String creator;
    private String createTime;
    private String updator;
    private String updateTime;
    private String expireTime;
    /**
     * Primitive, so it is 0 until set.
     */
    private float sortIndex;
    private String p1;
    private String p2;
    private String p3;
    private String p4;
    private String p5;
    private String p6;

    /**
     * Cached folder, valid only for the key in favoFolder__resolvedKey.
     */
    private VoiceFavoFolder favoFolder;
    private transient DaoSession daoSession;
    /**
     * The folderId the cached folder belongs to; null means nothing has been resolved yet.
     */
    private transient Long favoFolder__resolvedKey;

    /**
     * Follows daoSession: set from it in __setDaoSession and null when the entity is detached.
     */
    private transient VoiceFavoDao myDao;

    public VoiceFavo() {
    }

    /**
     * Arguments are positional and their order differs from the field order, so callers must
     * follow this list: the 8th argument is title and the 11th is url, while size is 21st and
     * sortIndex 22nd. No session is set, so the new object starts detached.
     */
    public VoiceFavo(Long id, Long folderId, String packId, String packName, String cellId,
                     String cellName, String fileMd5, String title, String img, String path,
                     String url, String subTitle, String subImg, String type, String price,
                     String creator, String updator, String createTime, String updateTime,
                     String expireTime, long size, float sortIndex, String p1, String p2,
                     String p3, String p4, String p5, String p6) {
        this.id = id;
        this.folderId = folderId;
        this.packId = packId;
        this.packName = packName;
        this.cellId = cellId;
        this.cellName = cellName;
        this.fileMd5 = fileMd5;
        this.url = url;
        this.path = path;
        this.title = title;
        this.subTitle = subTitle;
        this.img = img;
        this.subImg = subImg;
        this.type = type;
        this.price = price;
        this.size = size;
        this.creator = creator;
        this.createTime = createTime;
        this.updator = updator;
        this.updateTime = updateTime;
        this.expireTime = expireTime;
        this.sortIndex = sortIndex;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.p6 = p6;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, refresh and update throw until a session is
        // attached again.
        myDao = daoSession != null ? daoSession.getVoiceFavoDao() : null;
    }

    public void delete() {
        // Detached entities cannot reach the database, so this fails fast instead of calling
        // through a null DAO.
        if (myDao == null) {
    throw new DaoException("Entity is detached from DAO context"); }
        myDao.delete(this);
    }

    public String getCellId() {
        return this.cellId;
    }

    public String getCellName() {
        return this.cellName;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getCreator() {
        return this.creator;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    /** To-one relationship, resolved on first access. */
    public VoiceFavoFolder getFavoFolder() {
        // folderId is read once so the check and the load below use the same value.
        Long __key = this.folderId;
        // Reload when nothing is cached yet or folderId changed since; e.g. folder 5 cached, then
        // setFolderId(7), so 5 is not equal to 7 and folder 7 is loaded. With folderId null,
        // resolvedKey is stored as null, so every call takes this path.
        if (favoFolder__resolvedKey == null || !favoFolder__resolvedKey.equals(__key)) {
            // The session is needed only when a load happens; a folder already cached for this key
            // is returned even when detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VoiceFavoFolderDao targetDao = daoSession.getVoiceFavoFolderDao();
            // The load runs outside the lock, which only keeps the folder and its key in step.
            VoiceFavoFolder voiceFavoFolderNew = targetDao.load(__key);
            synchronized (this) {
                favoFolder = voiceFavoFolderNew;
            	favoFolder__resolvedKey = __key;
            }
        }
        return favoFolder;
    }

    public String getFileMd5() {
        return this.fileMd5;
    }

    public Long getFolderId() {
        return this.folderId;
    }

    public Long getId() {
        return this.id;
    }

    public String getImg() {
        return this.img;
    }

    public String getP1() {
        return this.p1;
    }

    public String getP2() {
        return this.p2;
    }

    public String getP3() {
        return this.p3;
    }

    public String getP4() {
        return this.p4;
    }

    public String getP5() {
        return this.p5;
    }

    public String getP6() {
        return this.p6;
    }

    public String getPackId() {
        return this.packId;
    }

    public String getPackName() {
        return this.packName;
    }

    public String getPath() {
        return this.path;
    }

    public String getPrice() {
        return this.price;
    }

    public long getSize() {
        return this.size;
    }

    public float getSortIndex() {
        return this.sortIndex;
    }

    public String getSubImg() {
        return this.subImg;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getUpdator() {
        return this.updator;
    }

    public String getUrl() {
        return this.url;
    }

    public void refresh() {
        // Detached entities have no DAO to reload through, so this throws instead.
        if (myDao == null) {
    throw new DaoException("Entity is detached from DAO context"); }
        myDao.refresh(this);
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public void setCellName(String cellName) {
        this.cellName = cellName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Sets the folder, folderId and the resolved key together, so the next getFavoFolder returns
     * this object without loading; e.g. a folder with id 3 leaves folderId and the key both 3.
     * Passing null clears folderId, so a later getFavoFolder goes back to the session.
     */
    public void setFavoFolder(VoiceFavoFolder favoFolder) {
        synchronized (this) {
            this.favoFolder = favoFolder;
            folderId = favoFolder == null ? null : favoFolder.getId();
            favoFolder__resolvedKey = folderId;
        }
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    /**
     * Leaves the cached folder in place; the next getFavoFolder sees the key mismatch and reloads.
     */
    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public void setP5(String p5) {
        this.p5 = p5;
    }

    public void setP6(String p6) {
        this.p6 = p6;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSortIndex(float sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setSubImg(String subImg) {
        this.subImg = subImg;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void update() {
        // Detached entities have no DAO to write through, so this throws instead.
        if (myDao == null) {
    throw new DaoException("Entity is detached from DAO context"); }
        myDao.update(this);
    }

}
