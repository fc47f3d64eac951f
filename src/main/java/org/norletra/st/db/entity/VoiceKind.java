/*
 * Holds one row of the VOICE_KIND table as plain fields that VoiceKindDao reads and writes.
 * Primitive fields back NOT NULL columns, while boxed and String fields can be null and map to SQL
 * NULL. The DAO builds instances through the full constructor in column order and refills existing
 * ones through the setters.
 */
package org.norletra.st.db.entity;

/**
 * A voice kind in table VOICE_KIND. The P columns were added by a later schema and are never written by the
 * seeder, so they are nullable.
 */
public class VoiceKind {

    /**
     * Null until the row is inserted; the DAO then stores the new row id here, and a null id tells
     * it the entity has no row yet.
     */
    private Long id;
    private float tempo;
    private float pitch;
    private float rare;
    private String name;
    /**
     * Stored as 1 or 0 in the LIKE column; the getter is named getLike rather than isLike, and the
     * DAO calls it by that name.
     */
    private boolean like;
    /**
     * Its column is NOT NULL, unlike the one for name.
     */
    private String icon;
    private boolean custom;
    private boolean free;
    private long createTime;
    private long modifyTime;
    /**
     * Boxed so an unset value stays null and is written as NULL rather than 0.
     */
    private Float p1;
    private Float p2;
    private Float p3;
    private Float p4;
    private Float p5;
    private Float p6;
    /**
     * Nullable like p1 to p6, but stored as TEXT.
     */
    private String p7;
    private String p8;
    private String p9;

    public VoiceKind() {
    }

    /**
     * Parameter order matches the column order the DAO reads from the cursor, id first and p9
     * last, so adding a column means changing both.
     */
    public VoiceKind(Long id, float tempo, float pitch, float rare, String name, boolean like,
                     String icon, boolean custom, boolean free, long createTime, long modifyTime,
                     Float p1, Float p2, Float p3, Float p4, Float p5, Float p6, String p7,
                     String p8, String p9) {
        this.id = id;
        this.tempo = tempo;
        this.pitch = pitch;
        this.rare = rare;
        this.name = name;
        this.like = like;
        this.icon = icon;
        this.custom = custom;
        this.free = free;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.p6 = p6;
        this.p7 = p7;
        this.p8 = p8;
        this.p9 = p9;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * The DAO also calls this right after an insert, with the generated row id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public float getTempo() {
        return this.tempo;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public float getPitch() {
        return this.pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getRare() {
        return this.rare;
    }

    public void setRare(float rare) {
        this.rare = rare;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getLike() {
        return this.like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean getCustom() {
        return this.custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean getFree() {
        return this.free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * createTime and modifyTime are plain longs stored as INTEGER, and nothing here sets them
     * automatically.
     */
    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public Float getP1() {
        return this.p1;
    }

    public void setP1(Float p1) {
        this.p1 = p1;
    }

    public Float getP2() {
        return this.p2;
    }

    public void setP2(Float p2) {
        this.p2 = p2;
    }

    public Float getP3() {
        return this.p3;
    }

    public void setP3(Float p3) {
        this.p3 = p3;
    }

    public Float getP4() {
        return this.p4;
    }

    public void setP4(Float p4) {
        this.p4 = p4;
    }

    public Float getP5() {
        return this.p5;
    }

    public void setP5(Float p5) {
        this.p5 = p5;
    }

    public Float getP6() {
        return this.p6;
    }

    public void setP6(Float p6) {
        this.p6 = p6;
    }

    public String getP7() {
        return this.p7;
    }

    public void setP7(String p7) {
        this.p7 = p7;
    }

    public String getP8() {
        return this.p8;
    }

    public void setP8(String p8) {
        this.p8 = p8;
    }

    public String getP9() {
        return this.p9;
    }

    public void setP9(String p9) {
        this.p9 = p9;
    }

}
