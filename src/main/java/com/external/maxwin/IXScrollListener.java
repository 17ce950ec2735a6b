/*
 * Callback interface whose one method, onXScrolling, takes a View and returns nothing.
 */
package com.external.maxwin;

import android.view.View;

public interface IXScrollListener {
    public void onXScrolling(View view);
}
