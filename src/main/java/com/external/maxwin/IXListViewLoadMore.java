/*
 * Callback interface with one no-argument method, onLoadMore, for implementers to supply.
 */
package com.external.maxwin;

public interface IXListViewLoadMore {
    public void onLoadMore();
}
