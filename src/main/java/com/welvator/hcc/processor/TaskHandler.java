/*
 * Dispatches a finished request's result intent to subclass hooks by its integer result code.
 * onPostExecute always runs first, then at most one branch runs. The invalid, network-error, token
 * and null outcomes show a short toast, then call onHandleFailedTask. The progress outcome goes to
 * onHandleProgressTask and the valid outcome to onHandleSuccessTask.
 */
package com.welvator.hcc.processor;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.UUID;

public abstract class TaskHandler {

    public void handleTask(Intent intent, Context context) {
        onPostExecute();

        // A missing code defaults to RESULT_REQUEST_DEFAULT, 1, which matches no branch, so only
        // onPostExecute runs.
        final int resultCode = intent.getIntExtra("EXTRA_RESULT_CODE", Integer.parseInt(ProcessorCallback.ResultRequestCode.RESULT_REQUEST_DEFAULT));
        UUID requestTag = (UUID) intent.getSerializableExtra("EXTRA_REQUEST_TAG");

        if (Integer.parseInt(ProcessorCallback.ResultRequestCode.RESULT_REQUEST_INVALID) == resultCode) {
            Toast.makeText(context, "网络请求无效", Toast.LENGTH_SHORT).show();
            this.onHandleFailedTask(intent, requestTag);
        } else if (Integer.parseInt(ProcessorCallback.ResultRequestCode.RESULT_NET_ERROR) == resultCode) {
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            this.onHandleFailedTask(intent, requestTag);
        } else if (Integer.parseInt(ProcessorCallback.ResultRequestCode.RESULT_TOKEN_INVALID) == resultCode) {
            // The toast text is the server message that ResourceProcessor stored under
            // EXTRA_RESULT_MSG.
            String msg = intent.getStringExtra("EXTRA_RESULT_MSG");
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            this.onHandleFailedTask(intent, requestTag);
        } else if (Integer.parseInt(ProcessorCallback.ResultRequestCode.RESULT_PROGRESS) == resultCode) {
            this.onHandleProgressTask(intent, requestTag);
        } else if (Integer.parseInt(ProcessorCallback.ResultRequestCode.RESULT_REQUEST_NULL) == resultCode) {
            String msg = intent.getStringExtra("EXTRA_RESULT_MSG");
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            this.onHandleFailedTask(intent, requestTag);
        } else if (Integer.parseInt(ProcessorCallback.ResultRequestCode.RESULT_REQUEST_VALID) == resultCode) {
            this.onHandleSuccessTask(intent, requestTag);
        }
    }


    protected abstract void onPostExecute();

    protected abstract void onHandleSuccessTask(Intent intent, UUID requestTag);

    /**
     * Failure and progress hooks do nothing unless overridden; only success and post-execute must
     * be implemented.
     */
    protected void onHandleFailedTask(Intent intent, UUID requestTag) {
    }

    protected void onHandleProgressTask(Intent intent, UUID requestTag) {
    }

}
