/*
 * Fills a newly created database with starting rows: one default favourites folder, then the
 * built-in voice types from four static VoiceType2 arrays. Each VoiceType2 is mapped onto a
 * VoiceType entity, and its fields are written with a raw SQLiteDatabase insert of literal column
 * names rather than through a DAO, so no BaseDao listener is told. DbManager's open helper calls
 * onCreate after the generated schema step has created the tables. onUpgrade adds or changes
 * nothing.
 */
package org.norletra.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.norletra.bean.VoiceType2;
import org.norletra.db.entity.VoiceType;
import org.norletra.db.entity.VoiceTypeDao;

public class DatabaseSeeder {


	private static final String TEXT_COMMA = ",";

	/**
	 * Holds the 22 VoiceType column names joined by commas, built once in the static block below,
	 * in the order Name, Icon, Type, Mode, CreateTime, ModifyTime, Like, Creator, Price,
	 * PriceType, Tempo, Pitch, Rate, then P1 to P9.
	 */
	private static final String columns;
	static {
		StringBuilder builder = new StringBuilder();
		builder.append(VoiceTypeDao.Properties.Name.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.Icon.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.Type.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.Mode.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.CreateTime.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.ModifyTime.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.Like.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.Creator.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.Price.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.PriceType.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.Tempo.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.Pitch.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.Rate.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.P1.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.P2.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.P3.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.P4.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.P5.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.P6.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.P7.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.P8.columnName);
		builder.append(TEXT_COMMA).append(VoiceTypeDao.Properties.P9.columnName);
		columns = builder.toString();
	}
	public DatabaseSeeder(DbManager manager) {

	}

	/**
	 * Builds one entity per array entry and inserts it at once, so rows follow the array order.
	 */
	private void insertVoiceTypes(Database db, VoiceType2[] voiceTypes) {
		for (VoiceType2 voiceType2 : voiceTypes) {
			VoiceType entity = new VoiceType();
			entity.setName(voiceType2.name);
			entity.setIcon(String.valueOf(voiceType2.iconKey));
			entity.setType(voiceType2.kind);
			// A single clock reading is used for both timestamps, so each seeded row starts with
			// CreateTime equal to ModifyTime.
			long currentTimeMillis = System.currentTimeMillis();
			entity.setCreateTime(currentTimeMillis);
			entity.setModifyTime(currentTimeMillis);
			// Entries with id 99999 or 101 start with Like set to 1; every other entry starts with
			// 0.
			if (99999 == voiceType2.id || 101 == voiceType2.id) {
				entity.setLike(1);
			} else {
				entity.setLike(0);
			}
			entity.setCreator(1);
			// The source fields are renamed on the way in: offset goes to Mode, speed to Rate and
			// level to Tempo, while the source id is kept in P5. Every seeded row gets Creator 1
			// and P6 "2".
			entity.setMode(voiceType2.offset);
			entity.setPitch(voiceType2.pitch);
			entity.setRate(voiceType2.speed);
			entity.setTempo(voiceType2.level);
			entity.setP5(voiceType2.id);
			entity.setP6("2");
			entity.setP7(voiceType2.category);
			insertVoiceType(db, "VOICE_TYPE", entity);
		}
	}

	/**
	 * Column names here are string literals, so renaming a VoiceType column needs a matching
	 * change here. Fields the seeder never sets, such as Price, P1 to P4, P8 and P9, are written
	 * with whatever the new entity holds. The cast in the insert call requires the Database to
	 * wrap an Android SQLiteDatabase. The method returns true whatever insert reports.
	 */
	private boolean insertVoiceType(Database db, String tableName, VoiceType entity) {
		ContentValues values = new ContentValues();
		values.put("NAME", entity.getName());
		values.put("ICON", entity.getIcon());
		values.put("TYPE", entity.getType());
		values.put("MODE", entity.getMode());
		values.put("CREATE_TIME", entity.getCreateTime());
		values.put("MODIFY_TIME", entity.getModifyTime());
		values.put("LIKE", entity.getLike());
		values.put("CREATOR", entity.getCreator());
		values.put("PRICE", entity.getPrice());
		values.put("TEMPO", entity.getTempo());
		values.put("PITCH", entity.getPitch());
		values.put("RATE", entity.getRate());
		values.put("P1", entity.getP1());
		values.put("P2", entity.getP2());
		values.put("P3", entity.getP3());
		values.put("P4", entity.getP4());
		values.put("P5", entity.getP5());
		values.put("P6", entity.getP6());
		values.put("P7", entity.getP7());
		values.put("P8", entity.getP8());
		values.put("P9", entity.getP9());
		((SQLiteDatabase) db.getRawDatabase()).insert(tableName, null, values);
		return true;
	}

	/**
	 * The folder is inserted before the voice types.
	 */
	private void seedAll(Database db) {
		insertDefaultFolder(db);
		insertDefaultVoiceTypes(db);
	}

	/**
	 * The four arrays are inserted in this fixed order: female voices, male voices, echo effects,
	 * then the echo-effect backup.
	 */
	private void insertDefaultVoiceTypes(Database db) {
		insertVoiceTypes(db, VoiceType2.femaleVoices);
		insertVoiceTypes(db, VoiceType2.maleVoices);
		insertVoiceTypes(db, VoiceType2.echoEffects);
		insertVoiceTypes(db, VoiceType2.echoEffectsBackup);
	}

	/**
	 * Inserts a single row named by the literal below, with CREATOR "sys" and SORT_INDEX 0, and
	 * leaves every other column to its table default.
	 */
	private void insertDefaultFolder(Database db) {
		String tableName = "VOICE_FAVO_FOLDER";
		ContentValues values = new ContentValues();
		String folderName = "默认收藏夹";
		values.put("NAME", folderName);
		values.put("CREATOR", "sys");
		values.put("SORT_INDEX", 0);
		((SQLiteDatabase) db.getRawDatabase()).insert(tableName, null, values);

	}

	/**
	 * Runs only when the open helper creates the database file, never on later opens.
	 */
	public void onCreate(Database db) {
		seedAll(db);
	}

	public void onUpgrade(Database db, int oldVersion, int newVersion) {

	}

}
