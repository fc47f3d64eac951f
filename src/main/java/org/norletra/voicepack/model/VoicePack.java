/*
 * Read-only data of one voice pack, set by deserialization; only isPay can be changed later,
 * through setPay.
 */
package org.norletra.voicepack.model;

import java.io.Serializable;

/**
 * One voice pack as the server lists it (filled by Gson; passed between screens as the "VPACK"
 * extra). type is 0 free, 1 paid, 2 unlocked by sharing.
 */
public class VoicePack implements Serializable {
    /**
     * Field names must match the JSON keys, since Gson maps by field name.
     */
    private int id;
    private String name;
    private String img;
    private int type;
    private boolean isPay;
    private float price;
    private boolean recommend;
    private int count;
    private float size;
    private long downloaded;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public float getPrice() {
        return price;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public int getCount() {
        return count;
    }

    public float getSize() {
        return size;
    }

    public long getDownloaded() {
        return downloaded;
    }
}
