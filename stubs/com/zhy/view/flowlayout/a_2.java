// Stand-in for hongyang's "flowlayout-lib" TagAdapter under the shortened names its callers use:
// a(FlowLayout, int, T) = getView, a(int, View) = onSelected, b(int, View) = unSelected.
package com.zhy.view.flowlayout;

import android.view.View;

public abstract class a_2<T> extends TagAdapter<T> {

    public a_2(T[] datas) {
        super(datas);
    }

    public abstract View a(FlowLayout parent, int position, T t);

    public void a(int position, View view) {
    }

    public void b(int position, View view) {
    }

    @Override
    public View getView(FlowLayout parent, int position, T t) {
        return a(parent, position, t);
    }

    @Override
    public void onSelected(int position, View view) {
        a(position, view);
    }

    @Override
    public void unSelected(int position, View view) {
        b(position, view);
    }
}
