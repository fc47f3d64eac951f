/*
 * Row model that wraps an OrderInfo, maps its fields onto the names the pay list reads, and adds a
 * mutable checked flag.
 */
package net.sourceforge.gallarel.wxapi.ui.list.model;

import net.sourceforge.gallarel.model.OrderInfo;

/**
 * One price plan row of the pay screen: the plan's price, its unit (the alias), its promotion text
 * and its original price, and whether the row is the chosen one.
 */
public class PayItem {

    private OrderInfo info;
    private boolean checked;

    public PayItem(OrderInfo info, boolean checked) {
        this.info = info;
        this.checked = checked;
    }

    public float getPrice() {
        // Each getter reads through to info on every call, so later changes to the wrapped
        // OrderInfo show in the row; a null info makes every getter throw.
        return info.getAmount();
    }

    public String getUnit() {
        return info.getOrderNo();
    }

    public String getPromotion() {
        return info.getRemark();
    }

    public float getPromoPrice() {
        return info.getDiscount();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Same effect as setChecked; both write the one flag.
     */
    public void setSelected(boolean selected) {
        this.checked = selected;
    }
}
