/*
 * Puts the API level 16 View.postOnAnimation call behind one static helper.
 */
package com.cynonex.newktvorder.widge.photo.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    /** SDK16提供的post方法，在下一个动画帧执行runnable */
    public static void postOnAnimation(View view, Runnable runnable) {
        // @TargetApi only silences lint, and older devices lack this method.
        view.postOnAnimation(runnable);
    }
}
