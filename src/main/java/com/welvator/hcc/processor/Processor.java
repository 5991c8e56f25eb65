package com.welvator.hcc.processor;

import android.content.Intent;

/**
 * requestResource returns nothing. Results reach the caller only through
 * ProcessorCallback.sendResult.
 */
public interface Processor<T> {

    /**
     * request resources
     *
     * @param callback      after the consumption of the request is completed, inform the caller
     * @param requestIntent the intent of the request, store the request parameters
     */
    void requestResource(ProcessorCallback callback, Intent requestIntent);

    /**
     * cancel the request.
     */
    void requestCancel();

}
