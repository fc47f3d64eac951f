// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; billing is not rebuilt). payV2 answers
// that the user cancelled (resultStatus "6001"); only a test's own call to setAnswer may set
// another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String answerStatus = "6001";
    private static String answerResult = "";

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus and result that later payments answer. */
    public static void setAnswer(String resultStatus, String result) {
        answerStatus = resultStatus;
        answerResult = result;
    }

    /**
     * Ignores orderInfo and showLoading; Alipay's payV2 opens the payment with them.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", answerStatus);
        answer.put("result", answerResult);
        answer.put("memo", "");
        return answer;
    }
}
