// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud; the service is not rebuilt).
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }

    /**
     * withCode is ignored and only the message is returned, whereas the SDK adds the error code
     * when it is true.
     */
    public String getPlainDescription(boolean withCode) {
        return getMessage();
    }
}
