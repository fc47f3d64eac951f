package net.sourceforge.gallarel.wxapi.api;

import a.a.b.b_2;
import com.android.a.a.a.d_2;

public interface BillCreator<T> {

    b_2 createBill(String billNo, String body, String detail, d_2<T> callback);
}
