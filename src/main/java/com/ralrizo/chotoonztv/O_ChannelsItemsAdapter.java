/*
 * Feeds a list of video entries to a RecyclerView and asks for more as the user scrolls near the
 * end. The constructor keeps the caller's list, initializes mobile ads and adds a scroll listener
 * that calls OnLoadMoreListener once per load. The caller must then call setLoaded after appending
 * rows before another request can fire. A null entry in the list shows as a progress row, and real
 * entries are bound through R_ItemViewHolder. setFiltering pauses load-more, and setFiltered
 * resumes it while swapping in the results.
 */
package com.ralrizo.chotoonztv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class O_ChannelsItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private Context context;
	private int totalItemCount;
	private int lastVisibleItem;
	/**
	 * Number of rows that may remain past the last visible one when loading starts.
	 */
	private int visibleThreshold = 5;
	private boolean isLoading;
	private boolean isFiltering = false;
	
	private final int VIEW_TYPE_ITEM = 0;
	private final int VIEW_TYPE_LOADING = 2;
	private OnLoadMoreListener onLoadMoreListener;

	private R_ItemViewHolder itemViewHolder;
	private List<O_ChannelsItems> listcurrObjects  = new ArrayList<O_ChannelsItems>();

	public O_ChannelsItemsAdapter (final Context pcontext , List<O_ChannelsItems> listObjects, RecyclerView recyclerView) {
		context = pcontext ;
		// The caller's list is kept rather than copied, so rows added to it appear after a notify
		// call.
		listcurrObjects = listObjects;
		MobileAds.initialize(pcontext, new Advertisers(pcontext).getAPP_ID());
		final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isFiltering) {
	                totalItemCount = linearLayoutManager.getItemCount();
	                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
	                // With 30 rows and the last visible row at position 25, 30 <= 25 + 5, so
	                // loading starts. isLoading then blocks repeat calls until setLoaded, even
	                // when no listener is set.
	                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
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
		// Replaces the contents in place, keeping the same list object shared with the caller and
		// the item holders.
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
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		if (viewType == VIEW_TYPE_ITEM) {
			View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.o_channelsitems_row,parent, false);
			// Each new item holder gets the shared list and is stored in this field. Binding below
			// goes through the most recent one.
			itemViewHolder = new R_ItemViewHolder(v1,context,listcurrObjects,true);
			viewHolder = itemViewHolder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_item, parent, false);
            viewHolder = new LoadingViewHolder(v2);
        }
        return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if ( holder instanceof R_ItemViewHolder ) {
			// Delegates to the most recently created item holder, passing it the holder actually
			// being bound and its position.
			itemViewHolder.onBindViewHolder(holder , position);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
	}

	@Override
	public int getItemCount() {
		return listcurrObjects.size();
	}
	@Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row shown while more data is fetched.
        return listcurrObjects.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

	public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }
    public void setLoaded() {
        isLoading = false;
    }
	private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
