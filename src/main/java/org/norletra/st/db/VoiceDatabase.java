/*
 * Lazily builds a single process-wide greenDAO session over the voice database. VoiceKindMigration
 * is hooked into the open helper, so presets are seeded when the database is created and the
 * schema is reshaped when it is upgraded.
 */
package org.norletra.st.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.norletra.db.entity.DaoMaster;
import org.norletra.db.entity.DaoSession;

public class VoiceDatabase {

    private static VoiceDatabase instance = null;

    private DaoMaster.OpenHelper openHelper;
    private SQLiteDatabase writableDb;

    private DaoMaster master;
    private DaoSession session;

    /**
     * This is set as a field initializer so it exists before the constructor body opens the
     * database, which can fire onCreate or onUpgrade at once.
     */
    private VoiceKindMigration migration = new VoiceKindMigration(this);

    private VoiceDatabase(Context context) {
        // The application context keeps the singleton from holding on to an Activity.
        openHelper = new DaoMaster.OpenHelper(context.getApplicationContext(), "qianduoduo", null) {
            @Override
            public void onCreate(Database db) {
                super.onCreate(db);
                migration.onCreate(db);
            }

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                super.onUpgrade(db, oldVersion, newVersion);
                migration.onUpgrade(db, oldVersion, newVersion);
            }
        };
        // Opening the database here runs any pending create or upgrade callback synchronously, so
        // the session built below sees the migrated schema.
        writableDb = openHelper.getWritableDatabase();
        master = new DaoMaster(writableDb);
        session = master.newSession();
    }

    public static synchronized VoiceDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceDatabase(context);
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
