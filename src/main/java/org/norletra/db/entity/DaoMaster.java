package org.norletra.db.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.a.a.b.f;
import org.a.a.b_2;
import org.a.a.c.d_2;
import org.norletra.st.db.entity.VoiceKindDao;

public class DaoMaster extends b_2 {
    /**
     * 版本号
     * */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Every DAO registered in the constructor needs a matching create line here and a drop line in
     * dropAllTables, or its table is never built or never cleared.
     */
    public static void createAllTables(org.a.a.b.a_2 db, boolean ifNotExists) {
        VoiceFavoDao.createTable(db, ifNotExists);
        VoiceFavoFolderDao.createTable(db, ifNotExists);
        VoiceTypeDao.createTable(db, ifNotExists);
        VoiceKindDao.createTable(db,ifNotExists);
    }

    public static void dropAllTables(org.a.a.b.a_2 db, boolean ifExists) {
        VoiceFavoDao.dropTable(db, ifExists);
        VoiceFavoFolderDao.dropTable(db, ifExists);
        VoiceTypeDao.dropTable(db, ifExists);
        VoiceKindDao.dropTable(db,ifExists);
    }

    public static abstract class OpenHelper extends org.a.a.b.b_2 {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.a.a.b.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so this expects a database that has none of these tables yet.
            DaoMaster.createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.a.a.b.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Ignores oldVersion and newVersion and discards all data. Tables are dropped with
            // ifExists true so a partly built schema does not stop the rebuild.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new f(db));
    }

    public DaoMaster(org.a.a.b.a_2 db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(VoiceFavoDao.class);
        registerDaoClass(VoiceFavoFolderDao.class);
        registerDaoClass(VoiceTypeDao.class);
        registerDaoClass(VoiceKindDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, d_2.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(d_2 type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context,String name) {
        // Each call builds a new helper and master over a writable database opened through
        // DevOpenHelper.
        org.a.a.b.a_2 db = new DaoMaster.DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }


}
