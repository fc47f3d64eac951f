/*
 * Maps VoiceKind objects to rows of the VOICE_KIND table for greenDAO. Properties gives each field
 * an ordinal and a column name, and createTable lays the columns out in that ordinal order.
 * bindValues writes the field with ordinal n to statement parameter n + 1, and readEntity reads it
 * back from cursor column offset + n. All four must keep the same order, so a new column has to go
 * in the same place in each. After an insert, greenDAO calls updateKeyAfterInsert so the entity
 * carries its row id.
 */
package org.norletra.st.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import org.norletra.db.entity.DaoSession;

/**
 * DAO for table "VOICE_KIND". VoiceKindMigration reads its first six
 * columns by position and writes rows with raw column names.
 */
public class VoiceKindDao extends AbstractDao<VoiceKind, Long> {

    /**
     * Public table-name constant; the SQL below spells the same name out, so a rename must change
     * both.
     */
    public static final String TABLENAME = "VOICE_KIND";

    /**
     * Properties of entity VoiceKind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps the id field to the _id column and is the only primary key; ordinals 0 to
         * 19 match the cursor positions used in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tempo = new Property(1, float.class, "tempo", false, "TEMPO");
        public final static Property Pitch = new Property(2, float.class, "pitch", false, "PITCH");
        public final static Property Rare = new Property(3, float.class, "rare", false, "RARE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * LIKE is an SQL keyword, so this column only works because every name in createTable is
         * quoted.
         */
        public final static Property Like = new Property(5, boolean.class, "like", false, "LIKE");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        public final static Property Custom = new Property(7, boolean.class, "custom", false, "CUSTOM");
        public final static Property Free = new Property(8, boolean.class, "free", false, "FREE");
        public final static Property CreateTime = new Property(9, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifyTime = new Property(10, long.class, "modifyTime", false, "MODIFY_TIME");
        /**
         * From here on the types are boxed or String, matching the nullable columns P1 to P9.
         */
        public final static Property P1 = new Property(11, Float.class, "p1", false, "P1");
        public final static Property P2 = new Property(12, Float.class, "p2", false, "P2");
        public final static Property P3 = new Property(13, Float.class, "p3", false, "P3");
        public final static Property P4 = new Property(14, Float.class, "p4", false, "P4");
        public final static Property P5 = new Property(15, Float.class, "p5", false, "P5");
        public final static Property P6 = new Property(16, Float.class, "p6", false, "P6");
        public final static Property P7 = new Property(17, String.class, "p7", false, "P7");
        public final static Property P8 = new Property(18, String.class, "p8", false, "P8");
        public final static Property P9 = new Property(19, String.class, "p9", false, "P9");
    }

    public VoiceKindDao(DaoConfig config) {
        super(config);
    }

    public VoiceKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the call does nothing on an existing table; without it, a second call
        // fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each quoted column sits at the ordinal of its Property. NOT NULL marks the columns whose
        // fields are primitives, plus ICON, while NAME and P1 to P9 accept NULL. INTEGER PRIMARY
        // KEY AUTOINCREMENT makes _id the SQLite row id and gives each insert a new value that is
        // never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_KIND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEMPO\" REAL NOT NULL ," + // 1: tempo
                "\"PITCH\" REAL NOT NULL ," + // 2: pitch
                "\"RARE\" REAL NOT NULL ," + // 3: rare
                "\"NAME\" TEXT," + // 4: name
                "\"LIKE\" INTEGER NOT NULL ," + // 5: like
                "\"ICON\" TEXT NOT NULL ," + // 6: icon
                "\"CUSTOM\" INTEGER NOT NULL ," + // 7: custom
                "\"FREE\" INTEGER NOT NULL ," + // 8: free
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 9: createTime
                "\"MODIFY_TIME\" INTEGER NOT NULL ," + // 10: modifyTime
                "\"P1\" REAL," + // 11: p1
                "\"P2\" REAL," + // 12: p2
                "\"P3\" REAL," + // 13: p3
                "\"P4\" REAL," + // 14: p4
                "\"P5\" REAL," + // 15: p5
                "\"P6\" REAL," + // 16: p6
                "\"P7\" TEXT," + // 17: p7
                "\"P8\" TEXT," + // 18: p8
                "\"P9\" TEXT);"); // 19: p9
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_KIND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceKind entity) {
        // The statement is reused across entities, so old bindings are cleared first; a parameter
        // left unbound after this is written as NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite assigns the next _id; a set id is written
        // as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are 1-based while ordinals start at 0, so tempo, at ordinal 1, goes to
        // parameter 2.
        stmt.bindDouble(2, entity.getTempo());
        stmt.bindDouble(3, entity.getPitch());
        stmt.bindDouble(4, entity.getRare());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        // Booleans become 1 or 0, the same values readEntity turns back into true when nonzero.
        stmt.bindLong(6, entity.getLike() ? 1L: 0L);
        // Icon is always bound, since its column is NOT NULL.
        stmt.bindString(7, entity.getIcon());
        stmt.bindLong(8, entity.getCustom() ? 1L: 0L);
        stmt.bindLong(9, entity.getFree() ? 1L: 0L);
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getModifyTime());

        // Each optional column is bound only when set, so a null p1 stays NULL in P1; p1 at
        // ordinal 11 binds at 12, and p9 at ordinal 19 binds at 20.
        Float p1 = entity.getP1();
        if (p1 != null) {
            stmt.bindDouble(12, p1);
        }

        Float p2 = entity.getP2();
        if (p2 != null) {
            stmt.bindDouble(13, p2);
        }

        Float p3 = entity.getP3();
        if (p3 != null) {
            stmt.bindDouble(14, p3);
        }

        Float p4 = entity.getP4();
        if (p4 != null) {
            stmt.bindDouble(15, p4);
        }

        Float p5 = entity.getP5();
        if (p5 != null) {
            stmt.bindDouble(16, p5);
        }

        Float p6 = entity.getP6();
        if (p6 != null) {
            stmt.bindDouble(17, p6);
        }

        String p7 = entity.getP7();
        if (p7 != null) {
            stmt.bindString(18, p7);
        }

        String p8 = entity.getP8();
        if (p8 != null) {
            stmt.bindString(19, p8);
        }

        String p9 = entity.getP9();
        if (p9 != null) {
            stmt.bindString(20, p9);
        }
    }

    /**
     * Repeats the DatabaseStatement overload for Android's own SQLiteStatement; either may be used
     * for a write, so the two must bind the same values at the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceKind entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getTempo());
        stmt.bindDouble(3, entity.getPitch());
        stmt.bindDouble(4, entity.getRare());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getLike() ? 1L: 0L);
        stmt.bindString(7, entity.getIcon());
        stmt.bindLong(8, entity.getCustom() ? 1L: 0L);
        stmt.bindLong(9, entity.getFree() ? 1L: 0L);
        stmt.bindLong(10, entity.getCreateTime());
        stmt.bindLong(11, entity.getModifyTime());

        Float p1 = entity.getP1();
        if (p1 != null) {
            stmt.bindDouble(12, p1);
        }

        Float p2 = entity.getP2();
        if (p2 != null) {
            stmt.bindDouble(13, p2);
        }

        Float p3 = entity.getP3();
        if (p3 != null) {
            stmt.bindDouble(14, p3);
        }

        Float p4 = entity.getP4();
        if (p4 != null) {
            stmt.bindDouble(15, p4);
        }

        Float p5 = entity.getP5();
        if (p5 != null) {
            stmt.bindDouble(16, p5);
        }

        Float p6 = entity.getP6();
        if (p6 != null) {
            stmt.bindDouble(17, p6);
        }

        String p7 = entity.getP7();
        if (p7 != null) {
            stmt.bindString(18, p7);
        }

        String p8 = entity.getP8();
        if (p8 != null) {
            stmt.bindString(19, p8);
        }

        String p9 = entity.getP9();
        if (p9 != null) {
            stmt.bindString(20, p9);
        }
    }

    /**
     * offset is where this entity's columns begin in the cursor row, which need not be column 0;
     * the key is the column at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from cursor columns offset + 0 to offset + 19 in CREATE TABLE order.
     * Nullable columns are checked with isNull first so that a NULL stays null in the boxed or
     * String field.
     */
    @Override
    public VoiceKind readEntity(Cursor cursor, int offset) {
        VoiceKind entity = new VoiceKind( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getFloat(offset + 1), // tempo
            cursor.getFloat(offset + 2), // pitch
            cursor.getFloat(offset + 3), // rare
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getShort(offset + 5) != 0, // like
            cursor.getString(offset + 6), // icon
            cursor.getShort(offset + 7) != 0, // custom
            cursor.getShort(offset + 8) != 0, // free
            cursor.getLong(offset + 9), // createTime
            cursor.getLong(offset + 10), // modifyTime
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // p1
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // p2
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // p3
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // p4
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // p5
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // p6
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // p7
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // p8
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // p9
        );
        return entity;
    }

    /**
     * Refills an entity the caller already holds, in place, with the same column mapping, instead
     * of creating a new object.
     */
    @Override
    public void readEntity(Cursor cursor, VoiceKind entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTempo(cursor.getFloat(offset + 1));
        entity.setPitch(cursor.getFloat(offset + 2));
        entity.setRare(cursor.getFloat(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // like, custom and free are read as shorts, and any nonzero value counts as true.
        entity.setLike(cursor.getShort(offset + 5) != 0);
        entity.setIcon(cursor.getString(offset + 6));
        entity.setCustom(cursor.getShort(offset + 7) != 0);
        entity.setFree(cursor.getShort(offset + 8) != 0);
        entity.setCreateTime(cursor.getLong(offset + 9));
        entity.setModifyTime(cursor.getLong(offset + 10));
        entity.setP1(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setP2(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setP3(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setP4(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setP5(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setP6(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setP7(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setP8(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setP9(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }

    @Override
    protected final Long updateKeyAfterInsert(VoiceKind entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the SQLite rowId of the insert is the _id value,
        // so it is stored as the entity's key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VoiceKind entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceKind entity) {
        // False before the first insert, since id is set only by the constructor, setId or the
        // insert itself.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes back to existing rows with update.
        return true;
    }

}
