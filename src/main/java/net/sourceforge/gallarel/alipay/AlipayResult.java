/*
 * Holds the two entries read from the map that payV2 answers; a null map leaves both fields null.
 */
package net.sourceforge.gallarel.alipay;

import java.util.Map;

/**
 * The map that Alipay's payV2 answers: its resultStatus ("9000" paid, "6001" cancelled) and its
 * result text.
 */
public class AlipayResult {

    private String resultStatus;
    private String result;

    /**
     * Other keys in the map are ignored, and a missing key makes its getter return null.
     */
    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
