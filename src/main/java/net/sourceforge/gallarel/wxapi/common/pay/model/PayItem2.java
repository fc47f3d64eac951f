/*
 * Mutable row model for a pay method list: the constructor fixes title, description and icon, and
 * the checked flag is the only state that changes afterwards.
 */
package net.sourceforge.gallarel.wxapi.common.pay.model;

/**
 * One pay method row (WeChat, QQ wallet, Alipay): title, description, icon and whether the row is
 * the chosen one.
 */
public class PayItem2 {

    private String title;
    private String desc;
    /**
     * An Android resource id for the row's icon.
     */
    private int iconRes;
    private boolean checked;

    public PayItem2(String title, String desc, int iconRes, boolean checked) {
        this.title = title;
        this.desc = desc;
        this.iconRes = iconRes;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Same effect as setChecked; both write the one flag, so callers may use either.
     */
    public void setSelected(boolean selected) {
        this.checked = selected;
    }
}
