/*
 * Holds two fixed tables of voice presets, each entry carrying an id, a name, tempo, pitch, rare
 * and an icon key. The default list is tagged category "1" and the male list category "2".
 */
package org.norletra.st.preset;

public class VoicePreset {
    /**
     * The migration seeds only this list. Ids 201, 301 and 99999 also appear in malePresets, so
     * the id alone does not tell the lists apart.
     */
    public static VoicePreset[] presets = new VoicePreset[]{
            new VoicePreset(201, "萝莉1", 50f, 19f, 90f, 9206),
            new VoicePreset(202, "萝莉2", 30f, 20f, 90f, 9207),
            new VoicePreset(203, "萝莉3", 30f, 16f, 100f, 9208),
            new VoicePreset(204, "萝莉4", 50f, 15f, 70f, 9209),
            new VoicePreset(301, "小孩1", 70f, 14f, 50f, 9007),
            new VoicePreset(99999, "自定义", 50f, 11f, 50f, 9012),
    };

    public static VoicePreset[] malePresets = new VoicePreset[]{
            new VoicePreset(201, "年轻男声1", 50f, 4f, 50f, 9212),
            new VoicePreset(601, "小男声", 50f, 8f, 50f, 9217),
            new VoicePreset(501, "低沉男声1", 50f, 2f, 50f, 9210),
            new VoicePreset(301, "青年男声1", 50f, 6f, 50f, 9215),
            new VoicePreset(401, "中年男声1", 50f, 3f, 50f, 9219),
            new VoicePreset(303, "快年轻音", 50f, 4f, 70f, 9203),
            new VoicePreset(99999, "自定义", 50f, 11f, 50f, 9011),
    };

    static {
        // This runs after both arrays are built, because static initializers run in source order.
        for (VoicePreset preset : presets) {
            preset.category = "1";
        }
        for (VoicePreset preset : malePresets) {
            preset.category = "2";
        }
    }

    public final int id;
    public String name;
    public int iconId;
    public String category;

    /**
     * These defaults are replaced on every constructor call.
     */
    public float tempo = 50f;
    public float pitch = 4f;
    public float rare = 50f;

    // 定义备用字段
    public String tag = "";

    public VoicePreset(int id, String name, float tempo, float pitch, float rare, int iconId) {
        this.id = id;
        this.name = name;
        this.tempo = tempo;
        this.pitch = pitch;
        this.rare = rare;
        this.iconId = iconId;
    }
}
