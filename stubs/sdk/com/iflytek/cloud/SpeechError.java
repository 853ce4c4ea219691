/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechError): the error handed to
 * SynthesizerListener.onCompleted (null on success).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    @Override
    public String toString() {
        return getMessage() + " (" + errorCode + ")";
    }
}
