// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; the service is not rebuilt).
package com.iflytek.cloud;

public interface InitListener {
    /** 0 when the engine is ready. */
    void onInit(int code);
}
