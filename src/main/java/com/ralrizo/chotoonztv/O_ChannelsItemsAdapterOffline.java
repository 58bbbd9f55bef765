/*
 * Feeds a RecyclerView from a shared list of channel items. A null entry is shown as a spinner
 * row, and every other entry as an item row bound through R_ItemViewHolder. A scroll listener
 * installed in the constructor asks the registered OnLoadMoreListener for more data as the last
 * visible row nears the end of the list. It then stays quiet until setLoaded is called.
 * setFiltering suspends those requests, while setFiltered and setFilter replace the list contents
 * in place and redraw.
 */
package com.ralrizo.chotoonztv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class O_ChannelsItemsAdapterOffline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_ITEM_AD = 1;
    private final int VIEW_TYPE_LOADING = 2;
    private Context context;
    private List<O_ChannelsItems> listcurrObjects = new ArrayList<O_ChannelsItems>();
    /**
     * Holds the most recently created item holder, and every item bind is delegated to it. This
     * works for any item holder because each one is given this same list object and the holder to
     * fill is passed in.
     */
    private R_ItemViewHolder itemViewHolder;

    private boolean isLoading;
    private int visibleThreshold = 5;
    private OnLoadMoreListener onLoadMoreListener;
    private int totalItemCount;
    private int lastVisibleItem;

    /**
     * While true, scrolling never requests more data. setFiltering sets it and setFiltered clears
     * it, whereas setFilter leaves it unchanged.
     */
    private boolean isFiltering = false;


    public O_ChannelsItemsAdapterOffline(Context context, List<O_ChannelsItems> listObjects, RecyclerView recyclerView) {
        this.context = context;
        // The caller's list is kept by reference, so setFilter and setFiltered clear and refill
        // that same list.
        this.listcurrObjects = listObjects;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!isFiltering) {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 20 items and row 15 last visible, 20 <= 15 + 5, so loading starts; with
                    // row 14 last visible it does not. isLoading is set even when no listener is
                    // registered, so no further requests happen until setLoaded.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        isLoading = true;
                    }
                }
            }
        });
    }

    public void setFilter(List<O_ChannelsItems> pListObjects) {
        // The contents are replaced in place rather than the field being reassigned, because every
        // item holder holds this list object and reads positions from it.
        listcurrObjects.clear();
        listcurrObjects.addAll(pListObjects);

        notifyDataSetChanged();
    }

    public void setFiltering() {
        isFiltering = true;
    }

    public void setFiltered(List<O_ChannelsItems> pListObjects) {
        isFiltering = false;

        listcurrObjects.clear();
        listcurrObjects.addAll(pListObjects);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.o_channelsitems_row, viewGroup, false);
            // Each item holder gets the adapter's list and the online flag false, which a
            // thumbnail tap forwards to the player.
            itemViewHolder = new R_ItemViewHolder(itemView, context, listcurrObjects, false);
            vh = itemViewHolder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loading_item, viewGroup, false);
            vh = new LoadingViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof R_ItemViewHolder) {
            itemViewHolder.onBindViewHolder(viewHolder, i);
        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
            // Loading rows carry no data, so binding only switches the bar to indeterminate mode.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }


    }

    @Override
    public int getItemCount() {
        return listcurrObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading placeholder row.
        boolean isLoadingRow = (listcurrObjects.get(position) == null);

        if (isLoadingRow) {
            return VIEW_TYPE_LOADING;
        }

        return VIEW_TYPE_ITEM;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public void setLoaded() {
        isLoading = false;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
