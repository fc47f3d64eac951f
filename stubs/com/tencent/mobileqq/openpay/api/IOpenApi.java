// Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay; billing is not rebuilt).
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    /** Sends the payment; its answer comes back to the app's callback scheme. */
    boolean execApi(PayApi api);

    /** Reads an answer delivered to the callback scheme and passes it to the listener. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
