/*
 * Maps VoiceType objects to and from the VOICE_TYPE table for greenDAO's AbstractDao, which
 * decides when each method runs. Properties fixes 23 columns in one order: property ordinal n is
 * cursor column offset + n and statement parameter n + 1. createTable, both bindValues overloads
 * and both readEntity overloads rely on that order. On insert, an unset key is left NULL, SQLite
 * assigns one, and updateKeyAfterInsert copies it into the entity.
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
 * DAO for table "VOICE_TYPE". DatabaseSeeder inserts into it with
 * raw column names, so PRICE and PRICE_TYPE, which may be left unwritten, are nullable.
 */
public class VoiceTypeDao extends AbstractDao<VoiceType, Long> {

    public static final String TABLENAME = "VOICE_TYPE";

    /**
     * Properties of entity VoiceType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary-key column _id. The other 22 entries keep their ordinals
         * aligned with the parameter and cursor indices used below, so inserting a column means
         * renumbering every later one in Properties, createTable and both overloads of bindValues
         * and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property Type = new Property(3, long.class, "type", false, "TYPE");
        public final static Property Mode = new Property(4, int.class, "mode", false, "MODE");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifyTime = new Property(6, long.class, "modifyTime", false, "MODIFY_TIME");
        /**
         * The field like maps to the column LIKE, which is an SQL keyword; createTable
         * double-quotes it so SQLite reads it as a name.
         */
        public final static Property Like = new Property(7, int.class, "like", false, "LIKE");
        public final static Property Creator = new Property(8, int.class, "creator", false, "CREATOR");
        /**
         * These two boxed types mark the only nullable numeric columns; every other numeric
         * property is primitive and NOT NULL.
         */
        public final static Property Price = new Property(9, Float.class, "price", false, "PRICE");
        public final static Property PriceType = new Property(10, Integer.class, "priceType", false, "PRICE_TYPE");
        public final static Property Tempo = new Property(11, float.class, "tempo", false, "TEMPO");
        public final static Property Pitch = new Property(12, float.class, "pitch", false, "PITCH");
        public final static Property Rate = new Property(13, float.class, "rate", false, "RATE");
        public final static Property P1 = new Property(14, float.class, "p1", false, "P1");
        public final static Property P2 = new Property(15, float.class, "p2", false, "P2");
        public final static Property P3 = new Property(16, float.class, "p3", false, "P3");
        public final static Property P4 = new Property(17, float.class, "p4", false, "P4");
        public final static Property P5 = new Property(18, float.class, "p5", false, "P5");
        public final static Property P6 = new Property(19, String.class, "p6", false, "P6");
        public final static Property P7 = new Property(20, String.class, "p7", false, "P7");
        public final static Property P8 = new Property(21, String.class, "p8", false, "P8");
        public final static Property P9 = new Property(22, String.class, "p9", false, "P9");
    }

    public VoiceTypeDao(DaoConfig config) {
        super(config);
    }

    public VoiceTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is either empty or IF NOT EXISTS; passing true leaves an existing table as it
        // is instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL, but the text fields and the boxed PRICE and PRICE_TYPE do
        // not. A direct SQL insert that omits a NOT NULL column therefore fails, while omitted
        // nullable columns become NULL. _id uses AUTOINCREMENT, so ids are never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"VOICE_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ICON\" TEXT," + // 2: icon
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"MODE\" INTEGER NOT NULL ," + // 4: mode
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 5: createTime
                "\"MODIFY_TIME\" INTEGER NOT NULL ," + // 6: modifyTime
                "\"LIKE\" INTEGER NOT NULL ," + // 7: like
                "\"CREATOR\" INTEGER NOT NULL ," + // 8: creator
                "\"PRICE\" REAL," + // 9: price
                "\"PRICE_TYPE\" INTEGER," + // 10: priceType
                "\"TEMPO\" REAL NOT NULL ," + // 11: tempo
                "\"PITCH\" REAL NOT NULL ," + // 12: pitch
                "\"RATE\" REAL NOT NULL ," + // 13: rate
                "\"P1\" REAL NOT NULL ," + // 14: p1
                "\"P2\" REAL NOT NULL ," + // 15: p2
                "\"P3\" REAL NOT NULL ," + // 16: p3
                "\"P4\" REAL NOT NULL ," + // 17: p4
                "\"P5\" REAL NOT NULL ," + // 18: p5
                "\"P6\" TEXT," + // 19: p6
                "\"P7\" TEXT," + // 20: p7
                "\"P8\" TEXT," + // 21: p8
                "\"P9\" TEXT);"); // 22: p9
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VoiceType entity) {
        // Clears bindings left over from earlier use of a reused statement, so each null field
        // skipped below is bound as NULL. Without it, a voice with a null p8 written after one
        // with p8 "a" would get "a".
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so AUTOINCREMENT assigns the id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
        // The six integral primitives are bound every time; the ints mode, like and creator are
        // widened to long for bindLong.
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getMode());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getModifyTime());
        stmt.bindLong(8, entity.getLike());
        stmt.bindLong(9, entity.getCreator());

        Float price = entity.getPrice();
        // A null price leaves parameter 10 unbound, so the column is stored as NULL, not 0.
        if (price != null) {
            stmt.bindDouble(10, price);
        }

        Integer priceType = entity.getPriceType();
        if (priceType != null) {
            stmt.bindLong(11, priceType);
        }
        // The eight float fields are widened to double. SQLite keeps REAL as an 8-byte value, so a
        // float such as 1.25f reads back through getFloat unchanged.
        stmt.bindDouble(12, entity.getTempo());
        stmt.bindDouble(13, entity.getPitch());
        stmt.bindDouble(14, entity.getRate());
        stmt.bindDouble(15, entity.getP1());
        stmt.bindDouble(16, entity.getP2());
        stmt.bindDouble(17, entity.getP3());
        stmt.bindDouble(18, entity.getP4());
        stmt.bindDouble(19, entity.getP5());

        String p6 = entity.getP6();
        if (p6 != null) {
            stmt.bindString(20, p6);
        }

        String p7 = entity.getP7();
        if (p7 != null) {
            stmt.bindString(21, p7);
        }

        String p8 = entity.getP8();
        if (p8 != null) {
            stmt.bindString(22, p8);
        }

        String p9 = entity.getP9();
        if (p9 != null) {
            stmt.bindString(23, p9);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VoiceType entity) {
        // Uses the same parameter order and null handling as the DatabaseStatement overload;
        // AbstractDao may call either one, so both must be edited together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getMode());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getModifyTime());
        stmt.bindLong(8, entity.getLike());
        stmt.bindLong(9, entity.getCreator());

        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(10, price);
        }

        Integer priceType = entity.getPriceType();
        if (priceType != null) {
            stmt.bindLong(11, priceType);
        }
        stmt.bindDouble(12, entity.getTempo());
        stmt.bindDouble(13, entity.getPitch());
        stmt.bindDouble(14, entity.getRate());
        stmt.bindDouble(15, entity.getP1());
        stmt.bindDouble(16, entity.getP2());
        stmt.bindDouble(17, entity.getP3());
        stmt.bindDouble(18, entity.getP4());
        stmt.bindDouble(19, entity.getP5());

        String p6 = entity.getP6();
        if (p6 != null) {
            stmt.bindString(20, p6);
        }

        String p7 = entity.getP7();
        if (p7 != null) {
            stmt.bindString(21, p7);
        }

        String p8 = entity.getP8();
        if (p8 != null) {
            stmt.bindString(22, p8);
        }

        String p9 = entity.getP9();
        if (p9 != null) {
            stmt.bindString(23, p9);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, without building the entity, and returns null for
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VoiceType readEntity(Cursor cursor, int offset) {
        // Column n of this entity is read at offset + n, so with offset 0 PRICE comes from column
        // 9 and P9 from column 22. Only the nullable columns are guarded with isNull; the NOT NULL
        // columns go straight to getLong, getInt or getFloat.
        VoiceType entity = new VoiceType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
            cursor.getLong(offset + 3), // type
            cursor.getInt(offset + 4), // mode
            cursor.getLong(offset + 5), // createTime
            cursor.getLong(offset + 6), // modifyTime
            cursor.getInt(offset + 7), // like
            cursor.getInt(offset + 8), // creator
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // price
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // priceType
            cursor.getFloat(offset + 11), // tempo
            cursor.getFloat(offset + 12), // pitch
            cursor.getFloat(offset + 13), // rate
            cursor.getFloat(offset + 14), // p1
            cursor.getFloat(offset + 15), // p2
            cursor.getFloat(offset + 16), // p3
            cursor.getFloat(offset + 17), // p4
            cursor.getFloat(offset + 18), // p5
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // p6
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // p7
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // p8
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // p9
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VoiceType entity, int offset) {
        // Refills an existing entity using the same column mapping as the constructing readEntity,
        // so every field is overwritten, including fields that become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // type is read with getLong to match its long field, while mode, like and creator use
        // getInt.
        entity.setType(cursor.getLong(offset + 3));
        entity.setMode(cursor.getInt(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setModifyTime(cursor.getLong(offset + 6));
        entity.setLike(cursor.getInt(offset + 7));
        entity.setCreator(cursor.getInt(offset + 8));
        // Guarded so that a NULL price becomes null on the entity rather than 0.
        entity.setPrice(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setPriceType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTempo(cursor.getFloat(offset + 11));
        entity.setPitch(cursor.getFloat(offset + 12));
        entity.setRate(cursor.getFloat(offset + 13));
        entity.setP1(cursor.getFloat(offset + 14));
        entity.setP2(cursor.getFloat(offset + 15));
        entity.setP3(cursor.getFloat(offset + 16));
        entity.setP4(cursor.getFloat(offset + 17));
        entity.setP5(cursor.getFloat(offset + 18));
        entity.setP6(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setP7(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setP8(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setP9(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }

    @Override
    protected final Long updateKeyAfterInsert(VoiceType entity, long rowId) {
        // rowId is the key SQLite assigned; setting it here makes hasKey true for this entity
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VoiceType entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VoiceType entity) {
        // Dereferences entity, so callers must pass a non-null one; the result is true exactly
        // when id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }

}
