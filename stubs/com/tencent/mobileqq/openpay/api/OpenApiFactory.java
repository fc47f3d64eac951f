// Stand-in for the QQ wallet open-pay SDK (com.tencent.mobileqq.openpay; billing is not rebuilt).
// execApi answers at once at the request's callback scheme (an ACTION_VIEW intent to
// "<callbackScheme>://openpay"); the answer is "cancelled by the user" (retCode -1). Only a test's
// own call to setAnswer may set another answer.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    private static int answerRetCode = -1;
    private static String answerSpData;

    /** For tests: the retCode and spData that later payments answer. */
    public static void setAnswer(int retCode, String spData) {
        answerRetCode = retCode;
        answerSpData = spData;
    }

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean execApi(PayApi api) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://openpay"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || intent.getData() == null || !"openpay".equals(intent.getData().getHost())) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.retCode = answerRetCode;
                response.spData = answerSpData;
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
