/*
 * Callback interface with one no-argument method, onRefresh, for implementers to supply.
 */
package com.external.maxwin;

public interface IXListViewRefreshListener {
    public void onRefresh();
}
