/*
 * greenDAO data access object that maps VoiceFavo entities to the VOICE_FAVO table, a 28-column
 * table keyed by an autoincrement _id. Properties gives each column its position, Java type and
 * column name, and createTable and dropTable issue the DDL. The two bindValues overloads write an
 * entity into an insert or update statement, and the readEntity methods build or refill an entity
 * from a cursor row. All of these must keep one column order. After an insert,
 * updateKeyAfterInsert copies the row id into the entity, and attachEntity hands the DAO's session
 * to each entity it manages.
 */
package org.norletra.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VOICE_FAVO". Entities it loads are attached to the
 * session so that VoiceFavo can resolve its folder.
 */
public class VoiceFavoDao extends AbstractDao<VoiceFavo, Long> {

    /**
     * The DDL strings below repeat this name in quotes, so a rename must change them too.
     */
    public static final String TABLENAME = "VOICE_FAVO";

    /**
     * Properties of entity VoiceFavo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position: readEntity reads offset + ordinal, and
         * bindValues binds ordinal + 1 because statement parameters start at 1. For example, Title
         * has ordinal 7, is read at offset + 7 and is bound as parameter 8. Only Id is the primary
         * key, and it maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A nullable Long; a null folderId is left unbound and stored as SQL NULL.
         */
        public final static Property FolderId = new Property(1, Long.class, "folderId", false, "FOLDER_ID");
        public final static Property PackId = new Property(2, String.class, "packId", false, "PACK_ID");
        public final static Property PackName = new Property(3, String.class, "packName", false, "PACK_NAME");
        public final static Property CellId = new Property(4, String.class, "cellId", false, "CELL_ID");
        public final static Property CellName = new Property(5, String.class, "cellName", false, "CELL_NAME");
        public final static Property FileMd5 = new Property(6, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(8, String.class, "img", false, "IMG");
        public final static Property Path = new Property(9, String.class, "path", false, "PATH");
        public final static Property Url = new Property(10, String.class, "url", false, "URL");
        public final static Property SubTitle = new Property(11, String.class, "subTitle", false, "SUB_TITLE");
        public final static Property SubImg = new Property(12, String.class, "subImg", false, "SUB_IMG");
        public final static Property Type = new Property(13, String.class, "type", false, "TYPE");
        public final static Property Price = new Property(14, String.class, "price", false, "PRICE");
        public final static Property Creator = new Property(15, String.class, "creator", false, "CREATOR");
        public final static Property Updator = new Property(16, String.class, "updator", false, "UPDATOR");
        public final static Property CreateTime = new Property(17, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(18, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property ExpireTime = new Property(19, String.class, "expireTime", false, "EXPIRE_TIME");
        /**
         * Size and SortIndex are primitive types matching NOT NULL columns, so they are always
         * bound and always read without a null check.
         */
        public final static Property Size = new Property(20, long.class, "size", false, "SIZE");
        public final static Property SortIndex = new Property(21, float.class, "sortIndex", false, "SORT_INDEX");
        /**
         * P1 to P6 are nullable text columns, mapped one to one at positions 22 to 27.
         */
        public final static Property P1 = new Property(22, String.class, "p1", false, "P1");
        public final static Property P2 = new Property(23, String.class, "p2", false, "P2");
        public final static Property P3 = new Property(24, String.class, "p3", false, "P3");
        public final static Property P4 = new Property(25, String.class, "p4", false, "P4");
        public final static Property P5 = new Property(26, String.class, "p5", false, "P5");
        public final static Property P6 = new Property(27, String.class, "p6", false, "P6");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to every entity.
     */
    private DaoSession daoSession;

    public VoiceFavoDao(DaoConfig config) {
        super(config);
    }

    public VoiceFavoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Property ordinals, the bind indexes and the
        // readEntity offsets. _id uses AUTOINCREMENT, so SQLite never reuses the id of a deleted
        // row. SIZE and SORT_INDEX are NOT NULL, matching their primitive properties.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_FAVO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FOLDER_ID\" INTEGER," + // 1: folderId
                "\"PACK_ID\" TEXT," + // 2: packId
                "\"PACK_NAME\" TEXT," + // 3: packName
                "\"CELL_ID\" TEXT," + // 4: cellId
                "\"CELL_NAME\" TEXT," + // 5: cellName
                "\"FILE_MD5\" TEXT," + // 6: fileMd5
                "\"TITLE\" TEXT," + // 7: title
                "\"IMG\" TEXT," + // 8: img
                "\"PATH\" TEXT," + // 9: path
                "\"URL\" TEXT," + // 10: url
                "\"SUB_TITLE\" TEXT," + // 11: subTitle
                "\"SUB_IMG\" TEXT," + // 12: subImg
                "\"TYPE\" TEXT," + // 13: type
                "\"PRICE\" TEXT," + // 14: price
                "\"CREATOR\" TEXT," + // 15: creator
                "\"UPDATOR\" TEXT," + // 16: updator
                "\"CREATE_TIME\" TEXT," + // 17: createTime
                "\"UPDATE_TIME\" TEXT," + // 18: updateTime
                "\"EXPIRE_TIME\" TEXT," + // 19: expireTime
                "\"SIZE\" INTEGER NOT NULL ," + // 20: size
                "\"SORT_INDEX\" REAL NOT NULL ," + // 21: sortIndex
                "\"P1\" TEXT," + // 22: p1
                "\"P2\" TEXT," + // 23: p2
                "\"P3\" TEXT," + // 24: p3
                "\"P4\" TEXT," + // 25: p4
                "\"P5\" TEXT," + // 26: p5
                "\"P6\" TEXT);"); // 27: p6
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_FAVO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceFavo entity) {
        // Clears the values bound for the previous entity, so a null field is bound as NULL
        // instead of keeping the earlier row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite assign the next autoincrement id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(2, folderId);
        }

        String packId = entity.getPackId();
        if (packId != null) {
            stmt.bindString(3, packId);
        }

        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(4, packName);
        }

        String cellId = entity.getCellId();
        if (cellId != null) {
            stmt.bindString(5, cellId);
        }

        String cellName = entity.getCellName();
        if (cellName != null) {
            stmt.bindString(6, cellName);
        }

        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(7, fileMd5);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(9, img);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(10, path);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }

        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(12, subTitle);
        }

        String subImg = entity.getSubImg();
        if (subImg != null) {
            stmt.bindString(13, subImg);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(15, price);
        }

        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(16, creator);
        }

        String updator = entity.getUpdator();
        if (updator != null) {
            stmt.bindString(17, updator);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(18, createTime);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(19, updateTime);
        }

        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(20, expireTime);
        }
        // The primitive size and sortIndex are always bound, as parameters 21 and 22 for columns
        // 20 and 21.
        stmt.bindLong(21, entity.getSize());
        // The float is widened to double for the REAL column.
        stmt.bindDouble(22, entity.getSortIndex());

        // P1 to P6 go to parameters 23 to 28, the last columns of the table.
        String p1 = entity.getP1();
        if (p1 != null) {
            stmt.bindString(23, p1);
        }

        String p2 = entity.getP2();
        if (p2 != null) {
            stmt.bindString(24, p2);
        }

        String p3 = entity.getP3();
        if (p3 != null) {
            stmt.bindString(25, p3);
        }

        String p4 = entity.getP4();
        if (p4 != null) {
            stmt.bindString(26, p4);
        }

        String p5 = entity.getP5();
        if (p5 != null) {
            stmt.bindString(27, p5);
        }

        String p6 = entity.getP6();
        if (p6 != null) {
            stmt.bindString(28, p6);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceFavo entity) {
        // A reused statement would otherwise keep stale values wherever a field is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(2, folderId);
        }

        String packId = entity.getPackId();
        if (packId != null) {
            stmt.bindString(3, packId);
        }

        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(4, packName);
        }

        String cellId = entity.getCellId();
        if (cellId != null) {
            stmt.bindString(5, cellId);
        }

        String cellName = entity.getCellName();
        if (cellName != null) {
            stmt.bindString(6, cellName);
        }

        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(7, fileMd5);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(9, img);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(10, path);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }

        String subTitle = entity.getSubTitle();
        if (subTitle != null) {
            stmt.bindString(12, subTitle);
        }

        String subImg = entity.getSubImg();
        if (subImg != null) {
            stmt.bindString(13, subImg);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(15, price);
        }

        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(16, creator);
        }

        String updator = entity.getUpdator();
        if (updator != null) {
            stmt.bindString(17, updator);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(18, createTime);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(19, updateTime);
        }

        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(20, expireTime);
        }
        // Always bound, as in the other overload; a change to either column's type must be made in
        // both places.
        stmt.bindLong(21, entity.getSize());
        stmt.bindDouble(22, entity.getSortIndex());

        String p1 = entity.getP1();
        if (p1 != null) {
            stmt.bindString(23, p1);
        }

        String p2 = entity.getP2();
        if (p2 != null) {
            stmt.bindString(24, p2);
        }

        String p3 = entity.getP3();
        if (p3 != null) {
            stmt.bindString(25, p3);
        }

        String p4 = entity.getP4();
        if (p4 != null) {
            stmt.bindString(26, p4);
        }

        String p5 = entity.getP5();
        if (p5 != null) {
            stmt.bindString(27, p5);
        }

        String p6 = entity.getP6();
        if (p6 != null) {
            stmt.bindString(28, p6);
        }
    }

    @Override
    protected final void attachEntity(VoiceFavo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this table's part of the row, at offset; a NULL id gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VoiceFavo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, because a primitive getter cannot report
        // NULL; size and sortIndex are read directly, being NOT NULL in the table.
        VoiceFavo entity = new VoiceFavo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // folderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cellId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cellName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileMd5
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // img
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // path
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // url
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // subTitle
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // subImg
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // price
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // creator
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // updator
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // createTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // updateTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // expireTime
            cursor.getLong(offset + 20), // size
            cursor.getFloat(offset + 21), // sortIndex
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // p1
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // p2
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // p3
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // p4
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // p5
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // p6
        );
        // attachEntity is not called here, so the entity is returned without the session.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoiceFavo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolderId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPackId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCellId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCellName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileMd5(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSubTitle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSubImg(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPrice(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCreator(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUpdator(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreateTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUpdateTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExpireTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // Read without null checks, matching the NOT NULL columns.
        entity.setSize(cursor.getLong(offset + 20));
        entity.setSortIndex(cursor.getFloat(offset + 21));
        entity.setP1(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setP2(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setP3(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setP4(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setP5(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setP6(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }

    @Override
    protected final Long updateKeyAfterInsert(VoiceFavo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VoiceFavo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceFavo entity) {
        // Unlike getKey, a null entity throws here; an entity whose id is still null has no key
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Loaded entities may be written back through update.
        return true;
    }

}
