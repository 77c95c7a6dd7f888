/*
 * Callback given to VideoAdapter; FragmentPlaylist's implementation ignores position and fetches
 * the next page.
 */
package com.dalnovia.vidom.utils;

public interface OnLoadMoreListener {
    void onLoadMore(int position);
}
