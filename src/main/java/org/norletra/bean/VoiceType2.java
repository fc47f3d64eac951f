/*
 * Static catalogue of voice and echo presets. Each VoiceType2 carries an id, a display name, an
 * iconKey that is looked up in iconMap to get a drawable, a kind, an offset, and pitch, speed and
 * level values. Class initialisation runs in source order: the first static block fills iconMap,
 * then the preset arrays are built, then the last static block stamps a category onto the entries
 * of four of those arrays. The arrays and their elements are public and mutable, so a change made
 * by one caller is seen by every other user.
 */
package org.norletra.bean;

import java.util.HashMap;

import org.norletra.R;

public class VoiceType2 {
    /**
     * The same id appears in several arrays (for example 1001 in presets, femaleVoices and
     * maleVoices), but each occurrence is a separate object.
     */
    public final int id;
    public String name;
    /**
     * Set only by the last static block: "1" for femaleVoices and echoEffects, "2" for maleVoices
     * and echoEffectsBackup; entries in presets keep null.
     */
    public String category;
    /**
     * The constructors take kind as an int, which is widened to this long field.
     */
    public long kind;//1-音色，2-音效
    public int offset;
    public String subtitle = "";

    /**
     * A key into iconMap rather than a resource id; every iconKey used by the arrays below has an
     * entry there, e.g. 9009 gives R.drawable.ic_face_litte_m.
     */
    public int iconKey;
    /**
     * Filled once by the static block below; HashMap.get returns null for any key that was not put
     * there.
     */
    public static HashMap<Integer, Integer> iconMap;
    /**
     * pitch, speed and level default to 50, 25 and 3 when the five-argument constructor is used.
     */
    public int pitch;
    public int speed;
    public int level;

    static {
        // Keys 9009 and 9217 map to the same drawable, as do 9010 and 9218, so one icon can serve
        // more than one key.
        iconMap = new HashMap<>();
        iconMap.put(9004, R.drawable.ic_xiaohuangren);
        iconMap.put(9005, R.drawable.ic_robot2);
        iconMap.put(9006, R.drawable.ic_alien);
        iconMap.put(9007, R.drawable.ic_child);
        iconMap.put(9008, R.drawable.ic_slow);
        iconMap.put(9009, R.drawable.ic_face_litte_m);
        iconMap.put(9010, R.drawable.ic_face_litte_f);
        iconMap.put(9011, R.drawable.ic_boy_2);
        iconMap.put(9012, R.drawable.ic_loli_2);
        iconMap.put(9013, R.drawable.ic_face_weak);

        iconMap.put(9101, R.drawable.ic_hill);
        iconMap.put(9102, R.drawable.ic_room);
        iconMap.put(9105, R.drawable.ic_fan);
        iconMap.put(9106, R.drawable.ic_dahuixiang);

        iconMap.put(9202, R.drawable.ic_face_low_f);
        iconMap.put(9203, R.drawable.ic_face_fast_young_m);
        iconMap.put(9205, R.drawable.ic_face_fast_treble_f);
        iconMap.put(9206, R.drawable.ic_face_lolita1);
        iconMap.put(9207, R.drawable.ic_face_lolita2);
        iconMap.put(9208, R.drawable.ic_face_lolita3);
        iconMap.put(9209, R.drawable.ic_face_lolita4);
        iconMap.put(9210, R.drawable.ic_face_slow_bass_m);//低音
        iconMap.put(9212, R.drawable.ic_face_young_m);
        iconMap.put(9213, R.drawable.ic_face_young_f);//年轻女声
        iconMap.put(9215, R.drawable.ic_face_youth_m);
        iconMap.put(9216, R.drawable.ic_face_youth_f);//青年女声
        iconMap.put(9217, R.drawable.ic_face_litte_m);
        iconMap.put(9218, R.drawable.ic_face_litte_f);//小女声
        iconMap.put(9219, R.drawable.ic_face_middle_aged_m);//中年男声
        iconMap.put(9220, R.drawable.ic_face_middle_aged_f);//中年女声
    }

    /**
     * The 99999 entry uses the five-argument constructor, so it gets pitch 50, speed 25 and level
     * 3, the same defaults as 1001 and 1201; unlike the other voice arrays, these entries receive
     * no category.
     */
    public static VoiceType2[] presets = new VoiceType2[]{
            //音色类型
            new VoiceType2(99999, "原声", 9009, 1, 0),
            new VoiceType2(303, "宝宝音", 9007, 1, 0, 65, 25, 2),
            new VoiceType2(209, "萝莉音", 9205, 1, 0, 100, 35, 2),
            new VoiceType2(1301, "慢速音", 9013, 1, 15, 50, 23, 3),
            new VoiceType2(202, "正太音", 9212, 1, 0, 35, 25, 1),
            new VoiceType2(402, "萌叔音", 9219, 1, 0, 30, 25, 1),
            new VoiceType2(1001, "机器人", 9005, 1, 204),
            new VoiceType2(1201, "小黄人", 9004, 1, 7),
    };

    /**
     * Tagged with category "1" by the last static block; the 99999 entry comes last here and uses
     * iconKey 9009.
     */
    public static VoiceType2[] femaleVoices = new VoiceType2[]{
            new VoiceType2(206, "年轻女声", 9213, 1, 0, 90, 35, 2),
            new VoiceType2(205, "小女声", 9218, 1, 0, 70, 35, 2),
            new VoiceType2(207, "青年女声", 9216, 1, 0, 80, 35, 2),
            new VoiceType2(208, "中年女声", 9220, 1, 0, 100, 30, 2),
            new VoiceType2(209, "萝莉", 9205, 1, 0, 100, 35, 2),
            new VoiceType2(303, "小孩", 9007, 1, 0, 65, 25, 2),
            new VoiceType2(1001, "机器人", 9005, 1, 204),
            new VoiceType2(1101, "外星人", 9006, 1, 213),
            new VoiceType2(101, "慢吞吞", 9008, 1, 15),
            new VoiceType2(1201, "小黄人", 9004, 1, 7),
            new VoiceType2(1301, "有气无力", 9013, 1, 15, 50, 23, 3),
            new VoiceType2(1401, "惊悚", 9013, 1, 3),
            new VoiceType2(1501, "低沉音", 9202, 1, 206, 50, 25, 2),

            new VoiceType2(99999, "原声", 9009, 1, 0),

    };

    /**
     * Tagged with category "2"; the 99999 entry here uses iconKey 9010 rather than 9009, and 1501
     * uses 9210 where femaleVoices uses 9202.
     */
    public static VoiceType2[] maleVoices = new VoiceType2[]{
            new VoiceType2(503, "低沉男声", 9210, 1, 0, 18, 35, 1),
            new VoiceType2(302, "青年男声", 9215, 1, 0, 40, 25, 1),
            new VoiceType2(202, "年轻男声", 9212, 1, 0, 35, 25, 1),
            new VoiceType2(402, "中年男声", 9219, 1, 0, 30, 25, 1),
            new VoiceType2(602, "小孩", 9007, 1, 0, 47, 25, 1),
            new VoiceType2(1001, "机器人", 9005, 1, 204),
            new VoiceType2(1101, "外星人", 9006, 1, 213),
            new VoiceType2(101, "慢吞吞", 9008, 1, 15),
            new VoiceType2(1201, "小黄人", 9004, 1, 7),
            new VoiceType2(1301, "有气无力", 9013, 1, 15, 50, 23, 3),
            new VoiceType2(1401, "惊悚", 9013, 1, 3),
            new VoiceType2(1501, "低沉音", 9210, 1, 206, 50, 25, 2),

            new VoiceType2(99999, "原声", 9010, 1, 0),
            new VoiceType2(121, "萝莉", 9206, 1, 0,80,35,2),
    };


    /**
     * All entries have kind 2 and are built through the five-argument constructor, so each has
     * pitch 50, speed 25 and level 3; they are tagged with category "1".
     */
    public static VoiceType2[] echoEffects = new VoiceType2[]{
            //混音类型
            new VoiceType2(10001, "大山", 9101, 2, 9),
            new VoiceType2(10002, "房间", 9102, 2, 11),
            new VoiceType2(10003, "风扇", 9105, 2, 232),
            new VoiceType2(10004, "大回响", 9106, 2, 223),
    };

    /**
     * Holds the same id, name, iconKey and offset values as echoEffects, but as distinct objects,
     * so setting category "2" here leaves echoEffects at "1".
     */
    public static VoiceType2[] echoEffectsBackup = new VoiceType2[]{
            //混音类型
            new VoiceType2(10001, "大山", 9101, 2, 9),
            new VoiceType2(10002, "房间", 9102, 2, 11),
            new VoiceType2(10003, "风扇", 9105, 2, 232),
            new VoiceType2(10004, "大回响", 9106, 2, 223),
    };

    /**
     * Delegates with pitch 50, speed 25 and level 3; e.g. new VoiceType2(1001, ..., 1, 204) ends
     * with offset 204, pitch 50, speed 25 and level 3.
     */
    public VoiceType2(int id, String name, int iconKey, int kind, int offset) {
        this(id, name, iconKey, kind, offset, 50, 25, 3);
    }

    /**
     * Stores every argument as given, with no range checks; category stays null and subtitle keeps
     * its initial value until assigned.
     */
    public VoiceType2(int id, String name, int iconKey, int kind, int offset, int pitch, int speed, int level) {
        this.id = id;
        this.name = name;
        this.iconKey = iconKey;
        this.kind = kind;
        this.offset = offset;
        this.pitch = pitch;
        this.speed = speed;
        this.level = level;
    }

    static {
        // This block must stay after the array initialisers because static initialisers run in
        // source order; placed above them, the loops would iterate null arrays and throw
        // NullPointerException during class initialisation.
        for (VoiceType2 type : femaleVoices) {
            type.category = "1";
        }

        for (VoiceType2 type : maleVoices) {
            type.category = "2";
        }

        for (VoiceType2 type : echoEffects) {
            type.category = "1";
        }

        // Because each array builds its own objects, the tagging here cannot overwrite the "1"
        // already set on echoEffects.
        for (VoiceType2 type : echoEffectsBackup) {
            type.category = "2";
        }



    }

}
