/*
 * Mutable data holder for one voice item: its ids, title, type fields, price, size, URL with a
 * companion md5 string, and payment and playability flags. Each field is read and written only
 * through its own getter and setter, with no validation or defaults beyond Java's zero, false and
 * null.
 */
package org.norletra.voicepack.model;

public class VoiceCell {
    public static final int DECRYPT_LEVEL_NONE = 0;
    public static final int DECRYPT_LEVEL_ONE = 1;

    private String createTime;
    private int etype;
    private int id;
    private int price;
    private long size;
    private String title;
    private int type;
    private int typeId;
    private String url;
    private String urlmd5;
    private String voiceTypeName;
    /**
     * The accessors are isPay() and setPay(boolean), so bean-style tools see this property as pay,
     * not isPay.
     */
    private boolean isPay;
    private boolean canPlay;

    public String getCreateTime() {
        return createTime;
    }

    public int getEtype() {
        return etype;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlmd5() {
        return urlmd5;
    }

    public String getVoiceTypeName() {
        return voiceTypeName;
    }

    /**
     * Nothing here derives this from isPay or price; it changes only through setCanPlay.
     */
    public boolean isCanPlay() {
        return canPlay;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stored independently of url, so calling setUrl leaves this value unchanged unless the caller
     * also sets it.
     */
    public void setUrlmd5(String urlmd5) {
        this.urlmd5 = urlmd5;
    }

    public void setVoiceTypeName(String voiceTypeName) {
        this.voiceTypeName = voiceTypeName;
    }
}
