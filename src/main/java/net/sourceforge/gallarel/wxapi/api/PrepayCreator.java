package net.sourceforge.gallarel.wxapi.api;

import a.a.b.b_2;
import com.android.a.a.a.d_2;

public interface PrepayCreator<T> {

    b_2 createPrepayOrder(String systemId, float amount, String body, String detail, d_2<T> callback);
}
