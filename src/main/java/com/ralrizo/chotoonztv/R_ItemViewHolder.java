/*
 * Holds one channel item row and wires its taps. The thumbnail opens the player, and the title and
 * three detail labels toggle the description panel, with the title also toggling the ad panel. The
 * download label extracts a stream link and starts a download. Positions are resolved at tap time
 * through getAdapterPosition against the list shared with the adapter, so listeners set once in
 * the constructor stay correct when the holder is recycled. onBindViewHolder fills a given holder
 * from that list and stores fetched thumbnails back into the database.
 */
package com.ralrizo.chotoonztv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class R_ItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    TextView txtTitle;
    ImageView imgView;
    TextView txtPublished;
    TextView txtTotalTime;
    TextView txtDesctiption;
    Button btnDownload;
    TextView txtDownload;
    TextView txtDetail;
    ConstraintLayout layoutDescription;
    ConstraintLayout layoutAd;
    AdView mAdView;
    CardView cardViewAD;
    /**
     * Passed to the player as REQUEST_VIDEO_ONLINE; the offline adapter passes false.
     */
    Boolean IsOnLine;


    private List<O_ChannelsItems> listcurrObjects = new ArrayList<O_ChannelsItems>();


    public R_ItemViewHolder(View itemView, Context pContext, List<O_ChannelsItems> pListcurrObjects, Boolean pIsOnLine) {
        super(itemView);

        context = pContext;
        listcurrObjects = pListcurrObjects;
        IsOnLine = pIsOnLine;

        // Views are looked up once per holder. A view absent from the layout comes back null,
        // which the blocks below check before wiring listeners.
        imgView = itemView.findViewById(R.id.l_img);
        txtTitle = itemView.findViewById(R.id.l_title);
        txtPublished = itemView.findViewById(R.id.l_published);
        txtTotalTime = itemView.findViewById(R.id.l_totaltime);
        txtDesctiption = itemView.findViewById(R.id.l_Description);
        txtDownload = itemView.findViewById(R.id.l_download);
        txtDetail = itemView.findViewById(R.id.l_Detail);
        layoutDescription = itemView.findViewById(R.id.l_constraingLayoutDescription);

        layoutAd = itemView.findViewById(R.id.l_constraintLayoutAd);

        cardViewAD = itemView.findViewById(R.id.CardViewAD);


        // The label text is set only here. If downloads are off in settings or there is no
        // connection when the holder is built, the configured text replaces the layout's text, and
        // binding never restores it.
        if (txtDownload != null) {
            final InternetStatus internetStatus = new InternetStatus(context);
            if(!ActivityMain.settings.getDownloadVideo() || !internetStatus.IsInternet()){
                txtDownload.setText(ActivityMain.settings.getDownloadVideoText());
            }
            txtDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Settings and connectivity are checked again at tap time because they may
                    // have changed since construction. With downloads off, the tap does nothing.
                    if(ActivityMain.settings.getDownloadVideo()) {

                        if (!internetStatus.IsInternet()) {
                            Toast.makeText(context, "Not Internet.", Toast.LENGTH_SHORT).show();
                        } else {

                            Advertisers advertisers = new Advertisers(context);
                            advertisers.ShowFullBanner();

                            // Disabling first blocks repeat taps while extraction runs; binding
                            // enables the label again unless the item is already offline.
                            txtDownload.setEnabled(false);

                            // getAdapterPosition can be NO_POSITION (-1) during layout changes.
                            // Then the tap does nothing; the next bind enables the label again.
                            final int index = R_ItemViewHolder.this.getAdapterPosition();
                            if (index == RecyclerView.NO_POSITION) return;
                            final O_ChannelsItems item = listcurrObjects.get(index);
                            // The item and link are captured as finals, so the background work
                            // targets this item even if the row is rebound later.
                            final String youtubeLink = "https://www.youtube.com/watch?v=" + item.getYT_ID();


                            Thread th = new Thread(new Runnable() {
                                public void run() {
                                    YouTubeExtractor youTubeExtractor = new YouTubeExtractor(context) {
                                        @Override
                                        public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                                            // Only format 22 is requested. If the extracted set
                                            // lacks it, nothing is downloaded.
                                            int mFmt = 22;
                                            if (ytFiles != null && ytFiles.get(mFmt) != null) {
                                                String downloadUrl = ytFiles.get(mFmt).getUrl();
                                                Uri uriDownload = Uri.parse(downloadUrl);

                                                YTDownloadManager ytDownloadManager = new YTDownloadManager(context, item.getID());
                                                // DownloadData's result is kept in the static
                                                // YTDownloadManager.ID and then narrowed to int for
                                                // a DownloadManager row that links the local item ID
                                                // to that download.
                                                YTDownloadManager.ID = ytDownloadManager.DownloadData(uriDownload, item);

                                                O_DownloadManager dl = new O_DownloadManager();
                                                dl.setYT_ID(item.getID());
                                                dl.setDL_ID((int)YTDownloadManager.ID);
                                                dl.INSERT(ActivityMain.database,dl);
                                            }
                                        }
                                    };
                                    youTubeExtractor.extract(youtubeLink, true, true);
                                }
                            });
                            th.start();
                        }
                    }
                }
            });
        }

        if (txtTitle != null) {
            txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two panels toggle independently. For example, with the description shown
                    // and the ad gone, a tap hides the description and shows the ad.
                    ShowHideDescription(layoutDescription);
                    if (layoutAd.getVisibility() == View.GONE) {
                        layoutAd.setVisibility(View.VISIBLE);
                    } else {
                        layoutAd.setVisibility(View.GONE);
                    }
                }
            });
        }

        if (txtDetail != null) {
            txtDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowHideDescription(layoutDescription);
                }
            });
        }

        if (txtTotalTime != null) {
            txtTotalTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowHideDescription(layoutDescription);
                }
            });
        }

        if (txtPublished != null) {
            txtPublished.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowHideDescription(layoutDescription);
                }
            });
        }

        if (imgView != null) {
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback needs a connection even from the offline list; with none, a toast
                    // shows and no activity starts.
                    InternetStatus internetStatus = new InternetStatus(context);
                    if(!internetStatus.IsInternet() ){
                        Toast.makeText(context, "Not Internet.", Toast.LENGTH_SHORT).show();
                    }else {
                        int index = R_ItemViewHolder.this.getAdapterPosition();
                        if (index == RecyclerView.NO_POSITION) return;
                        // The player receives the online flag, the YouTube id and the local id.
                        // context must be an Activity, because the result is requested through
                        // startActivityForResult.
                        Intent i = new Intent(context, YTPlayerOffline.class);
                        i.putExtra("REQUEST_VIDEO_ONLINE", IsOnLine);
                        i.putExtra("REQUEST_VIDEO_ID_ONLINE", listcurrObjects.get(index).getYT_ID());
                        i.putExtra("REQUEST_VIDEO_ID_OFFLINE", listcurrObjects.get(index).getID());
                        ((Activity) context).startActivityForResult(i, YTManagement.REQUEST_VIDEO);
                    }
                }
            });
        }

        if (layoutDescription != null) {
            // The description starts hidden, and the tap handlers above toggle it.
            layoutDescription.setVisibility(View.GONE);
        }
    }

    private void ShowHideDescription(ConstraintLayout layoutDescription) {
        // Any state other than GONE, INVISIBLE included, counts as shown and becomes GONE.
        if (layoutDescription.getVisibility() == View.GONE) {
            layoutDescription.setVisibility(View.VISIBLE);
        } else {
            layoutDescription.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the item at position i from the shared list and writes into the holder passed in, not
     * into this instance's views. A null item, which is the adapter's loading row, leaves the
     * holder untouched.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final R_ItemViewHolder holder = (R_ItemViewHolder) viewHolder;
        final O_ChannelsItems item = listcurrObjects.get(i);
        if (item != null) {
            byte[] imgArr = listcurrObjects.get(i).getYT_IMGBLOB();
            if (imgArr != null) {
                // A stored blob is decoded. If it does not decode, the view keeps whatever image
                // it showed before.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgArr, 0, imgArr.length);
                if (bitmap != null) holder.imgView.setImageBitmap(bitmap);

            } else {
                // Without a blob, Picasso fetches the item's image URL; once the blob is stored
                // below, later binds of this item take the decode path instead.
                Picasso.with(context)
                        .load(listcurrObjects.get(i).getYT_IMG())
                        .into(holder.imgView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Cache the loaded thumbnail as a JPEG blob in the database
                                Bitmap bitmap = ((BitmapDrawable) holder.imgView.getDrawable()).getBitmap();

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] imgBLOB = stream.toByteArray();

                                // The blob is set on the item held in the shared list and also
                                // written to the table through UPDATE.
                                item.setYT_IMGBLOB(imgBLOB);
                                item.UPDATE(ActivityMain.database, item);
                            }

                            @Override
                            public void onError() {
                                //Do nothing
                            }
                        });
            }

            // The title reads as local ID, a dot, then the title, so ID 7 with title Intro shows
            // 7.Intro.
            holder.txtTitle.setText(item.getID() + "." + item.getYT_Title());
            holder.txtPublished.setText(item.getYT_PublishedAtString(item.getYT_PublishedAt()));

            holder.txtDesctiption.setText(item.getYT_Description());
            holder.txtTotalTime.setText(item.getYT_Duration());
            // Items already offline have their download disabled; the others, on a recycled
            // holder too, have it enabled.
            holder.txtDownload.setEnabled(!item.getOffLine());
            // The banner is requested on every bind, recycled holders included.
            Advertisers advertisers = new Advertisers(context);
            advertisers.ShowBanner(holder.cardViewAD, holder.layoutAd, holder.mAdView);
        }


    }


}
