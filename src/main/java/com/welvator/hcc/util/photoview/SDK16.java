/*
 * Runs a Runnable on the view's next animation frame through View.postOnAnimation, which needs API
 * 16.
 */
package com.welvator.hcc.util.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }

}
