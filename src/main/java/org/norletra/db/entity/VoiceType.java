/*
 * Holds one row of VOICE_TYPE as mutable fields. VoiceTypeDao fills it through the full
 * constructor and reads it through the getters when it binds statements. The primitive fields
 * cannot be null and default to 0, which matches their NOT NULL columns; price and priceType are
 * boxed so they can be absent, and the String fields may be null. clone gives a field-by-field
 * copy, so one object can be changed without touching the other.
 */
package org.norletra.db.entity;

/**
 * A voice (type 1) or mix effect (type 2) in table VOICE_TYPE. Creator 1 is a preset, 2 the user's own; like 1
 * means unlocked. P5 holds the preset id, P6 the playback path ("1" SoundTouch, "2" native effect), P7 the gender
 * list ("1" for male users, "2" for female users).
 */
public class VoiceType implements Cloneable {

    /**
     * Null until the row is inserted; the DAO then stores the row id here, and the DAO's hasKey
     * looks only at this field.
     */
    private Long id;
    private String name;
    private String icon;
    /**
     * This field is a long, while mode, like and creator are ints. All four are stored as INTEGER
     * and read back with getLong or getInt to match their Java types.
     */
    private long type;
    private int mode;
    private long createTime;
    private long modifyTime;
    private int like;
    private int creator;
    /**
     * Boxed so that a missing price is null rather than 0. The DAO leaves it unbound in that case,
     * so the PRICE column stays NULL.
     */
    private Float price;
    /**
     * Boxed for the same reason; a null value maps to a NULL PRICE_TYPE.
     */
    private Integer priceType;
    /**
     * tempo, pitch, rate and p1 to p5 are primitives, so each one always has a value, which is 0
     * if it was never set.
     */
    private float tempo;
    private float pitch;
    private float rate;
    private float p1;
    private float p2;
    private float p3;
    private float p4;
    private float p5;
    /**
     * p6 to p9 are Strings and, unlike p1 to p5, may be null.
     */
    private String p6;
    private String p7;
    private String p8;
    private String p9;

    public VoiceType() {
    }

    /**
     * Argument order matches the column order in VoiceTypeDao, which is how readEntity passes
     * cursor values in. Swapping two parameters of the same type, such as tempo and pitch, would
     * still compile but would misplace data.
     */
    public VoiceType(Long id, String name, String icon, long type, int mode, long createTime,
                     long modifyTime, int like, int creator, Float price, Integer priceType,
                     float tempo, float pitch, float rate, float p1, float p2, float p3, float p4,
                     float p5, String p6, String p7, String p8, String p9) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.type = type;
        this.mode = mode;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.like = like;
        this.creator = creator;
        this.price = price;
        this.priceType = priceType;
        this.tempo = tempo;
        this.pitch = pitch;
        this.rate = rate;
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

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getType() {
        return this.type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getLike() {
        return this.like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getCreator() {
        return this.creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public Float getPrice() {
        return this.price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Integer getPriceType() {
        return this.priceType;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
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

    public float getRate() {
        return this.rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getP1() {
        return this.p1;
    }

    public void setP1(float p1) {
        this.p1 = p1;
    }

    public float getP2() {
        return this.p2;
    }

    public void setP2(float p2) {
        this.p2 = p2;
    }

    public float getP3() {
        return this.p3;
    }

    public void setP3(float p3) {
        this.p3 = p3;
    }

    public float getP4() {
        return this.p4;
    }

    public void setP4(float p4) {
        this.p4 = p4;
    }

    public float getP5() {
        return this.p5;
    }

    public void setP5(float p5) {
        this.p5 = p5;
    }

    public String getP6() {
        return this.p6;
    }

    public void setP6(String p6) {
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

    /**
     * Made public so callers can copy a voice. Object.clone copies every field, and since all
     * fields are primitives, immutable boxes or Strings, neither object can change the other. The
     * copy keeps the same id, so the DAO's hasKey treats it as keyed.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
