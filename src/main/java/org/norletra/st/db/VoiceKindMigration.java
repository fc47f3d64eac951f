/*
 * Fills and reshapes the VOICE_KIND table when the open helper creates or upgrades it. A new table
 * gets the built-in presets. An upgrade from version 1 adds the newer columns, saves the old rows,
 * empties the table and seeds the presets. It then restores, as custom kinds, only old rows whose
 * names iconFor does not map to a specific icon. Inserts go straight through the raw
 * SQLiteDatabase.
 */
package org.norletra.st.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.norletra.R;
import org.norletra.st.db.entity.VoiceKind;
import org.norletra.st.preset.VoicePreset;

public class VoiceKindMigration {

    public VoiceKindMigration(VoiceDatabase database) {
    }

    /**
     * Reads columns by index, taking 1 to 5 as tempo, pitch, rare, name and like, so the table
     * must keep that order. Any exception stops the read and returns the rows gathered so far.
     */
    private List<VoiceKind> queryKinds(Database db, String table) {
        List<VoiceKind> kinds = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM '" + table + "'", null);
            while (c.moveToNext()) {
                VoiceKind kind = new VoiceKind();
                kind.setTempo(c.getFloat(1));
                kind.setPitch(c.getFloat(2));
                kind.setRare(c.getFloat(3));
                kind.setName(c.getString(4));
                kind.setLike(c.getInt(5) > 0);
                kinds.add(kind);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
        return kinds;
    }

    /**
     * Unknown names and 原声 both give ic_face_litte_f, and onUpgrade uses that value to choose
     * which old rows to keep.
     */
    private int iconFor(VoiceKind kind) {
        int icon = R.drawable.ic_face_litte_f;
        String name = kind.getName();
        if ("男声".equals(name)) {
            icon = R.drawable.ic_boy;
        } else if ("女声".equals(name)) {
            icon = R.drawable.ic_loli_2;
        } else if ("原声".equals(name)) {
            icon = R.drawable.ic_face_litte_f;
        } else if ("机器人1".equals(name)) {
            icon = R.drawable.ic_robot2;
        } else if ("机器人2".equals(name)) {
            icon = R.drawable.ic_robot2;
        }
        return icon;
    }

    private boolean insertKind(Database db, String table, VoiceKind kind) {
        ContentValues values = new ContentValues();
        values.put("TEMPO", kind.getTempo());
        values.put("PITCH", kind.getPitch());
        values.put("RARE", kind.getRare());
        values.put("NAME", kind.getName());
        values.put("LIKE", kind.getLike());
        values.put("ICON", kind.getIcon());
        values.put("CUSTOM", kind.getCustom());
        values.put("FREE", kind.getFree());
        values.put("CREATE_TIME", kind.getCreateTime());
        values.put("MODIFY_TIME", kind.getModifyTime());
        // The cast needs the greenDAO Database to wrap a standard SQLiteDatabase. The method
        // returns true whatever insert reports.
        SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) db.getRawDatabase();
        sqLiteDatabase.insert(table, null, values);
        return true;
    }

    private void seedPresets(Database db) {
        int i = 0;
        for (VoicePreset preset : VoicePreset.presets) {
            VoiceKind kind = new VoiceKind();
            kind.setTempo(preset.tempo);
            kind.setPitch(preset.pitch);
            kind.setRare(preset.rare);
            kind.setName(preset.name);
            // The first five presets are marked liked; the sixth and last entry of
            // VoicePreset.presets is not.
            if (i < 5) {
                kind.setLike(true);
            } else {
                kind.setLike(false);
            }
            i++;
            kind.setIcon(String.valueOf(preset.iconId));
            kind.setCustom(false);
            kind.setFree(true);
            final long now = System.currentTimeMillis();
            kind.setCreateTime(now);
            kind.setModifyTime(now);
            insertKind(db, "VOICE_KIND", kind);
        }
    }

    /**
     * Logs the failure and carries on, so one failing statement, such as adding a column that
     * already exists, does not stop the rest.
     */
    private void execSafely(Database db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("upgrade", "execSQL", e);
        }
    }

    public void onCreate(Database db) {
        seedPresets(db);
    }

    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Only a real upgrade from version 1 runs: 1 to 2 proceeds, while 2 to 3 or a downgrade
        // returns at once.
        if (newVersion <= oldVersion || oldVersion != 1) return;
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'ICON' TEXT NOT NULL DEFAULT '';");
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'CUSTOM' INTEGER NOT NULL DEFAULT 1;");
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'FREE' INTEGER NOT NULL DEFAULT 1;");
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'CREATE_TIME' INTEGER NOT NULL DEFAULT 0;");
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'MODIFY_TIME' INTEGER NOT NULL DEFAULT 0;");
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'P4' REAL;");
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'P5' REAL;");
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'P6' REAL;");
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'P7' TEXT;");
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'P8' TEXT;");
        execSafely(db, "ALTER TABLE 'VOICE_KIND' ADD 'P9' TEXT;");
        // Old rows are read before the delete below removes them.
        List<VoiceKind> oldKinds = queryKinds(db, "VOICE_KIND");
        execSafely(db, "DELETE FROM 'VOICE_KIND'");
        // When the table uses AUTOINCREMENT, this restarts its ids so the presets take the lowest
        // ones; otherwise the statement matches nothing or fails and is logged.
        execSafely(db, "UPDATE sqlite_sequence SET seq = 0 WHERE name = 'VOICE_KIND';");
        seedPresets(db);
        final long now = System.currentTimeMillis();
        for (VoiceKind kind : oldKinds) {
            // For example, a row named 男声 maps to ic_boy and is dropped, while one named 原声 or any
            // other name is kept with an empty icon.
            if (iconFor(kind) == R.drawable.ic_face_litte_f) {
                kind.setIcon("");
                kind.setCustom(true);
                kind.setFree(true);
                kind.setCreateTime(now);
                kind.setModifyTime(now);
                insertKind(db, "VOICE_KIND", kind);
            }
        }
    }
}
