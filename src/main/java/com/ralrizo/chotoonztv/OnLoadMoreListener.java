/*
 * Callback the offline adapter fires when scrolling nears the list end.
 */
package com.ralrizo.chotoonztv;

public interface OnLoadMoreListener {
    void onLoadMore();
}
