/*
 * Names the codes and extras a processor uses to report a request's outcome back to its caller.
 */
package com.welvator.hcc.processor;

import android.content.Intent;

public interface ProcessorCallback {

    String EXTRA_RETURN_DATA = "EXTRA_RETURN_DATA";

    void sendResult(String resultCode, Intent resultIntent);

    public static interface ResultStatusCode {
        int SUCCESS = 0;
        int FAILED = 1;
    }

    /**
     * Outcome codes travel as strings; TaskHandler parses them to ints, so each must stay a valid
     * integer and distinct.
     */
    public static interface ResultRequestCode {
        String RESULT_REQUEST_NULL = "-1";
        String RESULT_REQUEST_INVALID = "-2";
        String RESULT_TOKEN_INVALID = "-4";
        String RESULT_REQUEST_VALID = "0";
        String RESULT_NET_ERROR = "-3";
        String RESULT_REQUEST_DEFAULT = "1";
        String RESULT_PROGRESS = "-5";
    }

}
