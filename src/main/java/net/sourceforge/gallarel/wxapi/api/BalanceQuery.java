package net.sourceforge.gallarel.wxapi.api;

import a.a.b.b_2;
import com.android.a.a.a.d_2;

public interface BalanceQuery<T> {

    b_2 queryBalance(d_2<T> callback);
}
