/*
 * Adapts a list of channel video items to a RecyclerView with endless scrolling, where each null
 * list entry is drawn as a loading row. A scroll listener calls onLoadMore once the last visible
 * row comes within five rows of the end; isLoading then blocks further calls until setLoaded.
 * Binding a row fills the thumbnail from cached bytes or downloads it with Picasso and saves it to
 * the database. A missing duration is fetched through YTManagement and HTTP and saved the same
 * way. Each bound row also gets a banner through Advertisers. setFiltering pauses load-more until
 * setFiltered swaps in the new contents.
 */
package com.ralrizo.chotoonztv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class O_ChanelsItemsAdapterSub extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM            = 0;
    private final int VIEW_TYPE_ITEM_AD         = 1;
    private final int VIEW_TYPE_LOADING         = 2;
    /**
     * The load-more check fires when item count is at most the last visible position plus 5; for
     * example, with 20 items and row 15 last visible, 20 <= 20 triggers it.
     */
    private int visibleThreshold                = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean isLoading;
    private boolean isFiltering                 = false;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerOnItemClicked recyclerOnItemClicked;
    private Context context;
    /**
     * The constructor replaces this with the caller's list, so setFilter and setFiltered clear and
     * refill the caller's own list object.
     */
    private List<O_ChannelsItems> listcurrObjects = new ArrayList<>();
    private R_ItemViewHolder itemViewHolder;
    private Boolean IsOnLine;

    public O_ChanelsItemsAdapterSub(Context pContext, List<O_ChannelsItems> listObjects, RecyclerView recyclerView, Boolean pIsOnLine) {
        this.context = pContext;
        this.listcurrObjects = listObjects;
        this.IsOnLine = pIsOnLine;
        // MobileAds is initialised with the configured app id each time an adapter is built.
        MobileAds.initialize(pContext, new Advertisers(pContext).getAPP_ID());
        // The RecyclerView must already have a LinearLayoutManager set, since the scroll listener
        // relies on its item count and last visible position.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isFiltering) {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // isLoading is set even when no listener is registered, so no further
                        // load-more check passes until setLoaded is called.
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Replaces the contents without touching isFiltering, unlike setFiltered, which also
     * re-enables load-more.
     */
    public void setFilter(List<O_ChannelsItems> pListObjects) {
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pViewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (pViewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.o_channelsitems_row, viewGroup, false);
            itemViewHolder  = new R_ItemViewHolder(view, context, listcurrObjects, IsOnLine);
            viewHolder      = itemViewHolder;
        }  else if (pViewType == VIEW_TYPE_LOADING) {
            view            = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loading_item, viewGroup, false);
            viewHolder      = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder pViewHolder, final int pPosition) {
        if (pViewHolder instanceof R_ItemViewHolder) {
            final R_ItemViewHolder holder = (R_ItemViewHolder) pViewHolder;
            final O_ChannelsItems item = listcurrObjects.get(pPosition);
            if (item != null) {
                // Cached JPEG bytes take priority over the network. Bytes that fail to decode
                // leave the image view as it was, which may be a recycled row's picture.
                byte[] imgArr = listcurrObjects.get(pPosition).getYT_IMGBLOB();
                if (imgArr != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgArr, 0, imgArr.length);
                    if (bitmap != null) {
                        holder.imgView.setImageBitmap(bitmap);
                    }
                } else {
                    // After a successful load, the displayed bitmap is stored as a quality-100
                    // JPEG in the item and in the database, so later binds decode it locally.
                    // onError does nothing, so the download is simply tried again on the next
                    // bind.
                    Picasso.with(context).load(listcurrObjects.get(pPosition).getYT_IMG()).into(holder.imgView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Bitmap bitmap = ((BitmapDrawable) holder.imgView.getDrawable()).getBitmap();
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] imgBLOB = stream.toByteArray();
                            item.setYT_IMGBLOB(imgBLOB);
                            item.UPDATE(ActivityMain.database, item);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
                // Shows the id and title joined by a dot; for example, id 3 with title "Intro"
                // becomes "3.Intro".
                holder.txtTitle.setText(item.getID() + "." + item.getYT_Title());
                holder.txtPublished.setText(item.getYT_PublishedAtString(item.getYT_PublishedAt()));
                holder.txtDesctiption.setText(item.getYT_Description());
                // A null or empty duration triggers a network request on every bind of this row
                // until a response is saved.
                if (item.getYT_Duration() == null || item.getYT_Duration().equals("")) {
                    final YTManagement YT = new YTManagement(context);
                    HTTP http = new HTTP();
                    String lURL = YT.YT_API_Duration(item.getYT_ID(), YT.YT_API_KEY());
                    http.HTTP_GET(context, lURL, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            // An empty response leaves the item unchanged, so the next bind asks
                            // again.
                            if (!"".equals(result)) {
                                String lDuration = YT.GetDuration(result);
                                lDuration = YT.GetTimeFromDuration(lDuration);
                                item.setYT_Duration(lDuration);
                                item.UPDATE(ActivityMain.database, item);
                                lDuration = YT.GetTimeFromDuration(lDuration);
                                if (!"".equals(lDuration)) {
                                    // The holder captured at bind time shows it only while it is
                                    // still bound to this row; a recycled one keeps its new row's.
                                    if (holder.getAdapterPosition() == pPosition) {
                                        holder.txtTotalTime.setText(lDuration);
                                    }
                                    item.setYT_Duration(lDuration);
                                }
                            }
                        }
                    });
                } else {
                    holder.txtTotalTime.setText(item.getYT_Duration());
                }
                // The click reports the position captured at bind time.
                holder.imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recyclerOnItemClicked.onItemClick(pPosition);
                    }
                });
                // A new Advertisers is built per bind, so the banner settings are read again and,
                // when enabled and online, a fresh AdView replaces the row's previous one.
                Advertisers advertisers = new Advertisers(context);
                advertisers.ShowBanner(holder.cardViewAD, holder.layoutAd, holder.mAdView);
            }
        } else if (pViewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) pViewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return listcurrObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row; any other entry is a normal item.
        return listcurrObjects.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Must be called once more items have been added; otherwise onLoadMore is never fired again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnClick(RecyclerOnItemClicked onClick) {
        recyclerOnItemClicked = onClick;
    }

    /**
     * Holds the loading row's progress bar, which is switched to indeterminate mode when bound.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {super(itemView);progressBar = itemView.findViewById(R.id.progressBar1);}
    }
}
