/*
 * Holds one process-wide greenDAO session. The first getInstance call opens a writable database,
 * creating or upgrading it through the helper if needed, then builds a DaoMaster and a single
 * DaoSession on it. The helper runs the generated schema step first and the seeder second. Later
 * calls return the same instance, whatever Context they pass.
 */
package org.norletra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.norletra.db.entity.DaoMaster;
import org.norletra.db.entity.DaoSession;

public class DbManager {
	private SQLiteDatabase database;
	private DaoMaster.OpenHelper openHelper;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	/**
	 * This is set during field initialisation, before the constructor body, so it already exists
	 * when getWritableDatabase fires the helper's onCreate.
	 */
	private DatabaseSeeder seeder = new DatabaseSeeder(this);
	private static DbManager instance = null;

	public synchronized static DbManager getInstance(Context context) {
		if (instance == null) {
			instance = new DbManager(context);
		}
		return instance;
	}

	private DbManager(Context context) {
		// The helper keeps the application context, not the caller's, because the singleton
		// outlives any single screen.
		openHelper = new DaoMaster.OpenHelper(context.getApplicationContext(), "qianduoduo3", null) {
			@Override
			public void onCreate(Database db) {
				// The generated tables must exist before the seeder inserts into them, so super
				// runs first.
				super.onCreate(db);
				seeder.onCreate(db);
			}

			@Override
			public void onUpgrade(Database db, int oldVersion, int newVersion) {

				super.onUpgrade(db, oldVersion, newVersion);
				seeder.onUpgrade(db, oldVersion, newVersion);
			}
		};

		database = openHelper.getWritableDatabase();
		daoMaster = new DaoMaster(database);
		daoSession = daoMaster.newSession();
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}

}
