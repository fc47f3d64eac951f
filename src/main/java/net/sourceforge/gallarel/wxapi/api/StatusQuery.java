package net.sourceforge.gallarel.wxapi.api;

import a.a.b.b_2;
import com.android.a.a.a.d_2;

public interface StatusQuery<T> {

    b_2 queryStatus(String billNo, d_2<T> callback);
}
