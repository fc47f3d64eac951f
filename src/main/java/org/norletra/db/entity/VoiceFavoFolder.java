/*
 * Holds one row of VOICE_FAVO_FOLDER as plain mutable fields. VoiceFavoFolderDao fills it from a
 * cursor through the full constructor and reads it back through the getters when it binds insert
 * and update statements. Every field except sortIndex is an object that may be null; a null is
 * written as SQL NULL and read back as null. sortIndex is a primitive float, so a folder whose
 * sortIndex was never set is stored with 0.0.
 */
package org.norletra.db.entity;

/**
 * A favourites folder in table VOICE_FAVO_FOLDER. Creator "sys" marks the default folder, "user" the others; P1
 * holds the pack id of a whole-pack folder and P2 its pack type.
 */
public class VoiceFavoFolder {

    /**
     * Null until the row is inserted; the DAO then writes the assigned row id here, and a non-null
     * value is exactly what the DAO's hasKey checks.
     */
    private Long id;
    private String name;
    private String creator;
    private String updator;
    private String createTime;
    private String updateTime;
    /**
     * Primitive, so it can never be null and defaults to 0.0, which matches the NOT NULL column.
     * It is stored as a double, so a value such as 2.5f reads back as exactly 2.5f.
     */
    private float sortIndex;
    private String p1;
    private String p2;
    private String p3;
    private String p4;
    private String p5;
    private String p6;

    /**
     * Leaves every field at its default: null for the object fields and 0.0 for sortIndex.
     */
    public VoiceFavoFolder() {
    }

    /**
     * Parameters follow the table's column order, which is how readEntity in the DAO passes cursor
     * values in; swapping two String parameters would still compile but put data in the wrong
     * fields.
     */
    public VoiceFavoFolder(Long id, String name, String creator, String updator, String createTime,
                           String updateTime, float sortIndex, String p1, String p2, String p3,
                           String p4, String p5, String p6) {
        this.id = id;
        this.name = name;
        this.creator = creator;
        this.updator = updator;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.sortIndex = sortIndex;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.p6 = p6;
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

    public String getCreator() {
        return this.creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUpdator() {
        return this.updator;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public float getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(float sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getP1() {
        return this.p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return this.p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return this.p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getP4() {
        return this.p4;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getP5() {
        return this.p5;
    }

    public void setP5(String p5) {
        this.p5 = p5;
    }

    public String getP6() {
        return this.p6;
    }

    public void setP6(String p6) {
        this.p6 = p6;
    }

}
