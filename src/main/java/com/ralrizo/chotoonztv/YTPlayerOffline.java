/*
 * Plays a queue of videos in one of two modes chosen by the launching intent: local files named by
 * integer id in the app's external downloads folder, or YouTube ids whose stream URL is extracted
 * asynchronously. INIT_PLAYLIST reads the mode and starting id, loads the matching id list from
 * ActivityMain.database and finds the start index. From then on VIDEO_POSITION indexes that list
 * for previous, next, auto-advance and list-row clicks. A paged RecyclerView shows the same mode's
 * records one page at a time through GETDATA, and LoadMore adds pages on scroll. The fields
 * CURRENT_POSITION, IsPrevisous and IsNext link the click handlers with onPrepared, and the
 * saved-state callbacks carry position, video and fullscreen flag across recreation.
 */
package com.ralrizo.chotoonztv;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements RecyclerOnItemClicked so the list adapter reports row clicks to onItemClick, which
 * uses the row position directly as an index into the active playlist.
 */
public class YTPlayerOffline extends Activity implements RecyclerOnItemClicked {
    VideoView m_Player;
    View m_PlayControl;
    ImageView imgPrevious;
    ImageView imgPlay;
    ImageView imgNext;
    ImageView imgDownload;
    ImageView imgFullscreen;
    SeekBar sbTreeTime;
    TextView txtTotaltime;
    TextView txtCurrentTime;
    TextView txtTitle;

    ConstraintLayout constraintLayoutAD;
    AdView mAdView;
    ProgressBar progressBarLoading;

    private RecyclerView recyclerView ;
    private LinearLayoutManager layoutManager;
    private O_ChanelsItemsAdapterSub adapter;

    /**
     * Set from the intent in INIT_PLAYLIST; it selects the playlist, the database queries, the
     * play method and the total-count query used by paging.
     */
    boolean IsViewOnline = false;
    boolean IsViewFull = false;
    /**
     * Set by the previous and next buttons before a load; while either is true, onPrepared does
     * not seek into the new stream, and onPrepared clears both afterwards.
     */
    boolean IsPrevisous = false;
    boolean IsNext = false;

    /**
     * Index into VIDEO_LIST_OFFLINE or VIDEO_LIST_ONLINE, depending on IsViewOnline; the
     * navigation handlers step it and undo the step when it leaves the list.
     */
    int VIDEO_POSITION = 0;
    int VIDEO_ID_OFFLINE = 0;
    String VIDEO_ID_ONLINE = "";
    /**
     * Playback position in milliseconds: refreshed by the polling loop, restored from saved state,
     * and reset to 0 on completion or a row click so the next video starts at the beginning.
     */
    int CURRENT_POSITION = 0;
    List<Integer> VIDEO_LIST_OFFLINE = new ArrayList<Integer>();
    List<String> VIDEO_LIST_ONLINE = new ArrayList<String>();

    private ArrayList<O_ChannelsItems> listData = new ArrayList<>();
    O_ChannelsItems currObject = new O_ChannelsItems();
    /**
     * Page counter starting at 1; callers turn it into a row offset as (gCurrPage-1)*ItemsInPAGE,
     * so if ItemsInPAGE were 10, page 3 would fetch from offset 20.
     */
    private int gCurrPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ytplayer_offline);

        // Must run first because every later step uses the views and the adapter it creates;
        // INIT_PLAYLIST must then run before playback because it sets the mode and the id to play.
        INT_CONTROL();
        HideControl_Player();
        INIT_PLAYLIST(); /// Create LIST OF RECORD ID
        // On recreation onRestoreInstanceState plays the saved video instead, so only one
        // extraction is under way.
        if (savedInstanceState == null) {
            if (IsViewOnline == true) {
                PLAY_ONLINE(VIDEO_ID_ONLINE);
            } else {
                PLAY_OFFLINE(VIDEO_ID_OFFLINE);
            }
        }
        //////////////////////////////////////////////Default List Data//////////////////////////////
        gCurrPage++;
        // gCurrPage is now 1, so the first fetch starts at offset 0.
        GETDATA((gCurrPage-1)*O_ChannelsItems.ItemsInPAGE);
        // Only registers the scroll listener; later pages load when the adapter asks for more.
        LoadMore();
        //////////////////////////////////////////////Event On Click ON Item/////////////////////////
        imgPrevious.setOnClickListener(mPrevious);
        imgPlay.setOnClickListener(mPlay);
        imgNext.setOnClickListener(mNext);
        imgFullscreen.setOnClickListener(mFullscreen);
        sbTreeTime.setOnSeekBarChangeListener(mVideoSeekBarChangeListener);
        // Routes row clicks back to this activity's onItemClick.
        adapter.setOnClick(this);

        m_Player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Only online streams are sought here, because an offline source is sought
                // directly after it is set in onRestoreInstanceState; previous/next skip the seek
                // so the new video starts from its own beginning.
                if (IsViewOnline == true) {
                    if (CURRENT_POSITION > 0 && IsPrevisous == false && IsNext == false)
                        mediaPlayer.seekTo(CURRENT_POSITION);
                }

                // The seek bar's maximum is the duration in milliseconds, so its progress values
                // can be passed straight to seekTo.
                if (mediaPlayer != null) {
                    int duration = mediaPlayer.getDuration();

                    txtTotaltime.setText(YTManagement.formatTime(duration));
                    txtCurrentTime.setText(YTManagement.formatTime(mediaPlayer.getCurrentPosition()));
                    sbTreeTime.setMax(duration);
                    sbTreeTime.setProgress(mediaPlayer.getCurrentPosition());
                    // Cleared only after a prepare, so each flag affects just the load that its
                    // button started.
                    IsPrevisous = false;
                    IsNext = false;
                }
            }
        });

        // Auto-advance: the next video starts from 0 in whichever list is active. When the list is
        // exhausted, the index steps back to the last video and a toast is shown instead.
        m_Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                CURRENT_POSITION = 0;
                VIDEO_POSITION++;
                if (!IsViewOnline) {
                    if (VIDEO_POSITION < VIDEO_LIST_OFFLINE.size()) {
                        VIDEO_ID_OFFLINE = VIDEO_LIST_OFFLINE.get(VIDEO_POSITION);
                        PLAY_OFFLINE(VIDEO_ID_OFFLINE);
                    } else {
                        VIDEO_POSITION--;
                        Toast.makeText(YTPlayerOffline.this, "This is the last", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (VIDEO_POSITION < VIDEO_LIST_ONLINE.size()) {
                        VIDEO_ID_ONLINE = VIDEO_LIST_ONLINE.get(VIDEO_POSITION);
                        PLAY_ONLINE(VIDEO_ID_ONLINE);
                    } else {
                        VIDEO_POSITION--;
                        Toast.makeText(YTPlayerOffline.this, "This is the last", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Puts the banner ad into constraintLayoutAD, the container that leaving fullscreen with
        // back shows again.
        Advertisers advGoogle = new Advertisers(this);
        advGoogle.ShowBanner(null, constraintLayoutAD, mAdView);

        // Each touch refreshes the time once, starts a polling chain, shows the overlay and
        // schedules hiding it 3000 ms later; returning false leaves the event unconsumed.
        m_Player.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    txtCurrentTime.setText(YTManagement.formatTime(m_Player.getCurrentPosition()));
                    sbTreeTime.setProgress(m_Player.getCurrentPosition());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                updateCurrentTime();
                ShowControl_Player();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HideControl_Player();
                    }
                }, 3000);
                return false;
            }
        });
    }

    /**
     * Shows the same five views that HideControl_Player hides.
     */
    private void ShowControl_Player() {
        imgPrevious.setVisibility(View.VISIBLE);
        imgPlay.setVisibility(View.VISIBLE);
        imgNext.setVisibility(View.VISIBLE);
        m_PlayControl.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
    }

    /**
     * GONE also removes these views from layout, not just from sight.
     */
    private void HideControl_Player() {
        imgPrevious.setVisibility(View.GONE);
        imgPlay.setVisibility(View.GONE);
        imgNext.setVisibility(View.GONE);
        m_PlayControl.setVisibility(View.GONE);
        txtTitle.setVisibility(View.GONE);
    }

    //////////////////////////////////////////INT_CONTROL//////////////////////////////////////////
    private void INT_CONTROL() {
        m_PlayControl = findViewById(R.id.m_player_control);
        m_Player = findViewById(R.id.m_player);
        imgPrevious = findViewById(R.id.m_player_previous);
        imgPlay = findViewById(R.id.m_player_play);
        imgNext = findViewById(R.id.m_player_next);
        imgDownload = findViewById(R.id.m_player_download);
        imgFullscreen = findViewById(R.id.m_fullscreen);
        sbTreeTime = findViewById(R.id.m_player_treetime);
        txtTotaltime = findViewById(R.id.m_player_Totaltime);
        txtCurrentTime = findViewById(R.id.m_player_CurrentTime);
        txtTitle = findViewById(R.id.m_Title);
        constraintLayoutAD = findViewById(R.id.l_constraintLayoutAd);
        progressBarLoading = findViewById(R.id.m_loading);

        /////////////////////////recyclerView/////////////////////////////////////
        recyclerView = findViewById(R.id.l_RecyclerviewList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given listData itself, so rows change whenever listData is changed and
        // the adapter is notified.
        adapter = new O_ChanelsItemsAdapterSub(YTPlayerOffline.this, listData, recyclerView, IsViewOnline);
        recyclerView.setAdapter(adapter);
    }
    //////////////////////////////////////////INIT PLAY LIST//////////////////////////////////////
    private void INIT_PLAYLIST() {
        Intent iP = getIntent();
        // A missing boolean extra means offline mode; a missing online id leaves VIDEO_ID_ONLINE
        // null and a missing offline id gives 0.
        IsViewOnline = iP.getBooleanExtra("REQUEST_VIDEO_ONLINE", false);
        VIDEO_ID_ONLINE = iP.getStringExtra("REQUEST_VIDEO_ID_ONLINE");
        VIDEO_ID_OFFLINE = iP.getIntExtra("REQUEST_VIDEO_ID_OFFLINE", 0);

        O_ChannelsItems objChannelItems = new O_ChannelsItems();
        if (IsViewOnline == true) {
            VIDEO_LIST_ONLINE = objChannelItems.GetPlayList(ActivityMain.database);
            // The String overload searches the online list, while the int id is boxed and picks
            // the Integer overload for the offline list; an id that is not found yields index 0.
            VIDEO_POSITION = GetIndex(VIDEO_ID_ONLINE);
        } else {
            VIDEO_LIST_OFFLINE = objChannelItems.GetPlayListOffLines(ActivityMain.database);
            VIDEO_POSITION = GetIndex(VIDEO_ID_OFFLINE);
        }
    }
    //////////////////////////////////////////GET CURRENT INDEX IN LIST ONLINE////////////////////////
    private int GetIndex(String pVideoID) {
        // Linear search for the first matching entry; it returns 0 when the id is absent or the
        // list is empty, e.g. ["a","b","c"] with "c" gives 2.
        int k = 0;
        for (int i = 0; i < VIDEO_LIST_ONLINE.size(); i++) {
            String lVideoID = VIDEO_LIST_ONLINE.get(i);
            if (lVideoID.equals(pVideoID)) {
                k = i;
                break;
            }
        }

        return k;
    }
    //////////////////////////////////////////GET CURRENT INDEX IN LIST OFFLINE///////////////////////
    private int GetIndex(Integer pVideoID) {
        int k = 0;
        for (int i = 0; i < VIDEO_LIST_OFFLINE.size(); i++) {
            int lVideoID = VIDEO_LIST_OFFLINE.get(i);
            // lVideoID is a primitive int, so pVideoID is unboxed and the two are compared by
            // numeric value, not by reference.
            if (lVideoID == pVideoID) {
                k = i;
                break;
            }
        }
        return k;
    }
    //////////////////////////////////////////LOADING INDICATOR///////////////////////////////////////
    private void Loading(boolean pIsLoading) {
        if (pIsLoading == true) {
            progressBarLoading.setVisibility(View.VISIBLE);
        } else {
            progressBarLoading.setVisibility(View.GONE);
        }
    }

    /**
     * One-shot refresh of the time label and seek bar, with no polling.
     */
    private void displayCurrentTime() {
        if (m_Player != null) {
            txtCurrentTime.setText(YTManagement.formatTime(m_Player.getCurrentPosition()));
            sbTreeTime.setProgress(m_Player.getCurrentPosition());
        }
    }

    /**
     * Starts a chain that first ticks after 1000 ms and then every 500 ms while the player is
     * playing; the chain ends at the first tick where the player is not playing, and every call
     * starts its own chain.
     */
    private void updateCurrentTime() {
        if (m_Player != null) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_Player != null) {
                        if (m_Player.isPlaying()) {
                            try {
                                // Kept current here so that onPrepared can seek back to this point
                                // when an online stream is reloaded.
                                CURRENT_POSITION = m_Player.getCurrentPosition();
                                txtCurrentTime.setText(YTManagement.formatTime(m_Player.getCurrentPosition()));
                                sbTreeTime.setProgress(m_Player.getCurrentPosition());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            handler.postDelayed(this, 500);
                        }
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == YTManagement.REQUEST_VIDEO) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving fullscreen undoes what mFullscreen set: portrait orientation, wrap-content
        // height and the expand icon; it also shows the ad container again. Outside fullscreen,
        // back behaves normally.
        if (IsViewFull == true) {
            IsViewFull = false;
            ConstraintLayout.LayoutParams layoutPara = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            m_Player.setLayoutParams(layoutPara);
            imgFullscreen.setImageResource(R.drawable.full_32);
            constraintLayoutAD.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    //////////////////////////////////////////Event Click Full Screen////////////////////////////////
    View.OnClickListener mFullscreen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Entering fullscreen makes the player fill its parent and requests landscape; the
            // orientation change can recreate the activity, which is why IsViewFull is part of the
            // saved state.
            if (IsViewFull == false) {
                IsViewFull = true;
                ConstraintLayout.LayoutParams layoutPara = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                YTPlayerOffline.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                m_Player.setLayoutParams(layoutPara);
                imgFullscreen.setImageResource(R.drawable.normal_32);
            } else {
                IsViewFull = false;
                ConstraintLayout.LayoutParams layoutPara = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                YTPlayerOffline.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                m_Player.setLayoutParams(layoutPara);
                imgFullscreen.setImageResource(R.drawable.full_32);
            }
        }
    };

    //////////////////////////////////////////PLAY CURRENT VIDEO OFFLINE/////////////////////////////
    private void PLAY_OFFLINE(Integer ID) {
        // The folder path is turned into text and the file is named "<id>.mp4", so id 42 is looked
        // up as 42.mp4 in that folder.
        String path =this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "";
        File video = new File(path, ID + ".mp4");
        O_ChannelsItems item = new O_ChannelsItems();
        if (video.exists() == true) {
            item = item.SELECT_BY_KEY(ActivityMain.database, ID);
            // The title reads "<record ID>.<title>" from the database row for this id.
            txtTitle.setText(item.getID() + "." + item.getYT_Title());
            m_Player.setVideoPath(video.getPath());
            m_Player.requestFocus();
            m_Player.start();
            // Polling starts after playback has started, so the first tick, 1000 ms later, finds
            // the player playing.
            updateCurrentTime();
        } else {
            // A missing file clears the record's offline flag in the database, so offline queries
            // stop returning it, and the visible list is then rebuilt from the first page.
            item = item.SELECT_BY_KEY(ActivityMain.database, ID);
            item.setOffLine(false);
            item.UPDATE_OFFLIE(ActivityMain.database, item);
            Toast.makeText(YTPlayerOffline.this, "Video not exists.", Toast.LENGTH_SHORT).show();
            // The page counter and list are reset together so that GETDATA fetches from offset 0
            // into an empty list.
            gCurrPage = 1;
            listData.clear();
            adapter.notifyDataSetChanged();
            GETDATA((gCurrPage-1)*O_ChannelsItems.ItemsInPAGE);
        }
    }
    //////////////////////////////////////////PLAY CURRENT VIDEO ONLINE//////////////////////////////
    private void PLAY_ONLINE(String ID) {
        // The indicator stays visible until the extraction callback runs.
        Loading(true);
        String lURL = "https://www.youtube.com/watch?v=" + ID;
        O_ChannelsItems item = new O_ChannelsItems();
        // The title is looked up by YouTube id, while offline playback looks it up by record key.
        item = item.SELECT_BY_YTID(ActivityMain.database, ID);
        txtTitle.setText(item.getID() + "." + item.getYT_Title());

        // Extraction runs asynchronously; the callback receives the available streams in a
        // SparseArray keyed by itag number.
        new YouTubeExtractor(YTPlayerOffline.this) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta vMeta) {
                if (ytFiles != null) {
                    String downloadUrl = GetMaxURL(ytFiles);
                    if (downloadUrl != null) {
                        m_Player.setVideoURI(Uri.parse(downloadUrl));
                        m_Player.requestFocus();
                        m_Player.start();
                        updateCurrentTime();
                    }
                }
                // Runs whether or not a URL was found, so the indicator also clears on failure,
                // and in that case the player keeps its previous source.
                Loading(false);
            }
        }.extract(lURL, true, true);

    }

    // Picks the first available stream in itag order 22, 18, 43, 36, 5, 17; null when there is none
    public String GetMaxURL(SparseArray<YtFile> pYtFiles) {
        // Each itag is tried only if the ones before it are absent; for example, if only 43 and 5
        // are present, the URL of 43 is returned.
        String downloadURL = null;
        YtFile ytFileItem22720 = pYtFiles.get(22);
        if (ytFileItem22720 != null) {
            downloadURL = ytFileItem22720.getUrl();
        } else {
            YtFile ytFileItem18640 = pYtFiles.get(18);
            if (ytFileItem18640 != null) {
                downloadURL = ytFileItem18640.getUrl();
            } else {
                YtFile ytFileItem43480 = pYtFiles.get(43);
                if (ytFileItem43480 != null) {
                    downloadURL = ytFileItem43480.getUrl();
                } else {
                    YtFile ytFileItem36176 = pYtFiles.get(36);
                    if (ytFileItem36176 != null) {
                        downloadURL = ytFileItem36176.getUrl();
                    } else {
                        YtFile ytFileItem5240 = pYtFiles.get(5);
                        if (ytFileItem5240 != null) {
                            downloadURL = ytFileItem5240.getUrl();
                        } else {
                            YtFile ytFileItem17144 = pYtFiles.get(17);
                            if (ytFileItem17144 != null) {
                                downloadURL = ytFileItem17144.getUrl();
                            }
                        }
                    }
                }
            }
        }
        return downloadURL;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Reads the player's live position instead of CURRENT_POSITION, which may be up to one
        // polling interval old. IsViewOnline is not saved because onCreate reads it from the
        // intent again.
        savedInstanceState.putInt("CURRENT_POSITION", this.m_Player.getCurrentPosition());
        savedInstanceState.putBoolean("CURRENT_IS_VIEWFULL", this.IsViewFull);
        savedInstanceState.putInt("CURRENT_VIDEO_POSITION", this.VIDEO_POSITION);
        savedInstanceState.putString("CURRENT_VIDEO_ONLINE", this.VIDEO_ID_ONLINE);
        savedInstanceState.putInt("CURRENT_VIDEO_OFFLINE", this.VIDEO_ID_OFFLINE);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            CURRENT_POSITION = savedInstanceState.getInt("CURRENT_POSITION");
            VIDEO_POSITION = savedInstanceState.getInt("CURRENT_VIDEO_POSITION");
            VIDEO_ID_ONLINE = savedInstanceState.getString("CURRENT_VIDEO_ONLINE");
            VIDEO_ID_OFFLINE = savedInstanceState.getInt("CURRENT_VIDEO_OFFLINE");
            IsViewFull = savedInstanceState.getBoolean("CURRENT_IS_VIEWFULL");
            // Only the icon follows the restored flag; the player's layout parameters are left as
            // the layout creates them.
            if (IsViewFull == true) {
                imgFullscreen.setImageResource(R.drawable.normal_32);
            } else {
                imgFullscreen.setImageResource(R.drawable.full_32);
            }

            // Plays the restored video; IsViewOnline was already set from the intent in onCreate.
            if (IsViewOnline == true) {
                PLAY_ONLINE(VIDEO_ID_ONLINE);
            } else {
                PLAY_OFFLINE(VIDEO_ID_OFFLINE);
            }
            // After the offline source is set, so the player seeks there once it is prepared; an
            // online source comes later and onPrepared seeks it.
            m_Player.seekTo(CURRENT_POSITION);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    ///////////////////////////////////GET DATA LIST ON RecyclerView////////////////////////////////
    private void GETDATA(int pPage) {
        // The argument is a row offset computed by callers, not a page number; a null or empty
        // result leaves listData and the adapter unchanged.
        ArrayList<O_ChannelsItems> listDataTemp;
        if (IsViewOnline) {
            listDataTemp = currObject.SELECT_ALL_TABLE(ActivityMain.database, pPage);
        } else {
            listDataTemp = currObject.SELECT_ALL_TABLE_OFFLINE(ActivityMain.database, pPage);
        }

        if (listDataTemp != null && listDataTemp.size() > 0) {
            listData.addAll(listDataTemp);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    ///////////////////////////////////LOAD DATA FROM DB///////////////////////////////////////////
    private void LoadMore() {
        // The adapter calls onLoadMore on scroll. More rows load only while the list holds fewer
        // rows than the database total; for example, with 20 loaded of 25, one more fetch runs,
        // and at 25 of 25 the toast is shown.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                int TotalItem = 0;
                O_ChannelsItems item = new O_ChannelsItems();
                if (IsViewOnline == true) {
                    TotalItem = item.TotalItems(ActivityMain.database);
                } else {
                    TotalItem = item.TotalItemsOffline(ActivityMain.database);
                }

                if (listData.size() < TotalItem) {
                    // A null entry is appended and announced as an inserted row while the next
                    // page is fetched.
                    listData.add(null);
                    adapter.notifyItemInserted(listData.size() - 1);
                    //////////////Load Data////////////////////////////////
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Remove null object
                            listData.remove(listData.size() - 1);
                            // After the removal, listData.size() equals the null entry's former
                            // index. The entry must go before GETDATA appends, or it would be left
                            // in the middle of the list.
                            adapter.notifyItemRemoved(listData.size());
                            //Next Page
                            gCurrPage++;
                            //Get Data next page
                            GETDATA((gCurrPage-1)*O_ChannelsItems.ItemsInPAGE);
                            //Notifi change data list on RecycleView
                            adapter.notifyDataSetChanged();
                            //Close loading
                            adapter.setLoaded();
                        }
                    }, 900);
                } else {
                    Toast.makeText(YTPlayerOffline.this, "Loading data completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    ///////////ON CLICKED ON RecycleView////////////////////
    @Override
    public void onItemClick(int position) {
        // Rewinds and zeroes CURRENT_POSITION so onPrepared does not seek into the chosen video.
        // The row position is used as the playlist index, so rows and playlist entries are
        // expected to be in the same order.
        m_Player.seekTo(0);
        CURRENT_POSITION = 0;
        VIDEO_POSITION = position;
        if (!IsViewOnline) {
            if (VIDEO_POSITION < VIDEO_LIST_OFFLINE.size()) {
                VIDEO_ID_OFFLINE = VIDEO_LIST_OFFLINE.get(VIDEO_POSITION);
                PLAY_OFFLINE(VIDEO_ID_OFFLINE);
            } else {
                // A position past the end is lowered by one and a toast is shown instead of
                // playing.
                VIDEO_POSITION--;
                Toast.makeText(YTPlayerOffline.this, "This is the last", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (VIDEO_POSITION < VIDEO_LIST_ONLINE.size()) {
                VIDEO_ID_ONLINE = VIDEO_LIST_ONLINE.get(VIDEO_POSITION);
                PLAY_ONLINE(VIDEO_ID_ONLINE);
            } else {
                VIDEO_POSITION--;
                Toast.makeText(YTPlayerOffline.this, "This is the last", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //////////////////////////////REGION EVENT HANDLING//////////////////////////////////////////
    View.OnClickListener mPrevious = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag is set before the load so that onPrepared skips its seek. Stepping below 0
            // is undone, which keeps the index at 0 with a "first" toast.
            IsPrevisous = true;
            VIDEO_POSITION--;
            if (!IsViewOnline) {
                if (VIDEO_POSITION >= 0) {
                    VIDEO_ID_OFFLINE = VIDEO_LIST_OFFLINE.get(VIDEO_POSITION);
                    PLAY_OFFLINE(VIDEO_ID_OFFLINE);
                } else {
                    VIDEO_POSITION++;
                    Toast.makeText(YTPlayerOffline.this, "This is the first", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (VIDEO_POSITION >= 0) {
                    VIDEO_ID_ONLINE = VIDEO_LIST_ONLINE.get(VIDEO_POSITION);
                    PLAY_ONLINE(VIDEO_ID_ONLINE);
                } else {
                    VIDEO_POSITION++;
                    Toast.makeText(YTPlayerOffline.this, "This is the first", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    View.OnClickListener mPlay = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (m_Player != null) {
                // The icon shows the action the next tap will perform: play while paused and pause
                // while playing.
                if (m_Player.isPlaying()) {
                    imgPlay.setImageResource(R.drawable.play_64);
                    m_Player.requestFocus();
                    m_Player.pause();
                } else {
                    imgPlay.setImageResource(R.drawable.pause_64);
                    m_Player.requestFocus();
                    m_Player.start();
                }
                // Refreshes the time once and starts polling; after a pause that chain ends at its
                // first tick because the player is no longer playing.
                displayCurrentTime();
                updateCurrentTime();
            }
        }
    };

    View.OnClickListener mNext = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Mirror of mPrevious: the flag is set before the load, and a step past the last entry
            // is undone with a toast.
            IsNext = true;
            VIDEO_POSITION++;
            if (!IsViewOnline) {
                if (VIDEO_POSITION < VIDEO_LIST_OFFLINE.size()) {
                    VIDEO_ID_OFFLINE = VIDEO_LIST_OFFLINE.get(VIDEO_POSITION);
                    PLAY_OFFLINE(VIDEO_ID_OFFLINE);
                } else {
                    VIDEO_POSITION--;
                    Toast.makeText(YTPlayerOffline.this, "This is the last", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (VIDEO_POSITION < VIDEO_LIST_ONLINE.size()) {
                    VIDEO_ID_ONLINE = VIDEO_LIST_ONLINE.get(VIDEO_POSITION);
                    PLAY_ONLINE(VIDEO_ID_ONLINE);
                } else {
                    VIDEO_POSITION--;
                    Toast.makeText(YTPlayerOffline.this, "This is the last", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    //////////////////////////SEEK BAR HANDLING//////////////////////////////////////////////////
    SeekBar.OnSeekBarChangeListener mVideoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for both user drags and programmatic updates such as polling, so the label
            // always shows the bar's current value in milliseconds.
            txtCurrentTime.setText(YTManagement.formatTime(seekBar.getProgress()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing ends any polling chain at its next tick, so polling does not move the bar
            // while it is being dragged.
            m_Player.pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks to the released value, which is in milliseconds because the bar's max is the
            // duration, then restarts polling and playback, even if the video was paused before
            // the drag.
            m_Player.seekTo(seekBar.getProgress());
            txtCurrentTime.setText(YTManagement.formatTime(m_Player.getCurrentPosition()));
            updateCurrentTime();
            m_Player.start();
        }
    };
    //////////////////////////END REGION EVENT HANDLING//////////////////////////////////////////
}
