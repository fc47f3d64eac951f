/*
 * Sets up the schema for four DAO types and hands out sessions over it. The table methods call
 * each DAO's create or drop in turn, and the constructor registers the same four DAO classes so
 * each gets a config in daoConfigMap, which newSession passes to DaoSession. OpenHelper creates
 * every table when the database is first made, and DevOpenHelper meets any version change by
 * dropping and recreating every table, so stored rows are lost. newDevSession chains the steps:
 * writable database, then master, then session.
 */
package org.norletra.db.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.norletra.st.db.entity.VoiceKindDao;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * 版本号
     * */
    public static final int SCHEMA_VERSION = 1;

    /**
     * The flag goes unchanged to each DAO; onCreate passes false because it runs on a new database
     * or right after every table was dropped.
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        VoiceFavoDao.createTable(db, ifNotExists);
        VoiceFavoFolderDao.createTable(db, ifNotExists);
        VoiceTypeDao.createTable(db, ifNotExists);
        VoiceKindDao.createTable(db,ifNotExists);
    }

    /**
     * Passing true lets the drop go on even when some of the tables are absent.
     */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        VoiceFavoDao.dropTable(db, ifExists);
        VoiceFavoFolderDao.dropTable(db, ifExists);
        VoiceTypeDao.dropTable(db, ifExists);
        VoiceKindDao.dropTable(db,ifExists);
    }

    /**
     * Hands SCHEMA_VERSION to the base helper, which compares it with the version stored in the
     * database to choose between onCreate and onUpgrade; onUpgrade is left to subclasses.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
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
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping must come before onCreate, since onCreate passes false for ifNotExists and
            // so expects none of the tables to exist.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registering a DAO class builds its config in daoConfigMap; DaoSession reads all four entries
     * from that map.
     */
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(VoiceFavoDao.class);
        registerDaoClass(VoiceFavoFolderDao.class);
        registerDaoClass(VoiceTypeDao.class);
        registerDaoClass(VoiceKindDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope keeps loaded entities cached for this session's lifetime.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Each call builds a new helper and a new master, then returns a session with the Session
     * scope.
     */
    public static DaoSession newDevSession(Context context,String name) {
        org.greenrobot.greendao.database.Database db = new DaoMaster.DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }


}
