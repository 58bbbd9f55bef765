/*
 * Shows the channel's videos from a local SQLite table in a paged, searchable list, and refreshes
 * that table from the YouTube Data API. Fetching runs as a chain: INIT_DATA builds a request URL
 * for a page token, GET_DATA downloads it off the main thread, GET_VIDEOS stores unseen videos,
 * and onPostExecute either requests the next token or ends the chain by clearing the list and
 * reloading page one from the database. listData backs the adapter and grows as the user scrolls,
 * while listDataOriginal holds the same rows unfiltered so search always starts from the full set.
 * A progress dialog tracks the fetch and is dismissed when the chain ends.
 */
package com.ralrizo.chotoonztv;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    SQLiteDatabase databaseINT;
    /**
     * Static so ActivityMainOffline reads the same database; it is assigned only in onCreate here.
     */
    public static SQL_Management database;
    private SwipeRefreshLayout mSrlLayout;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private O_ChannelsItemsAdapter adapter;
    /**
     * Rows the adapter displays; it briefly holds a null placeholder while LoadMore waits to read
     * a page.
     */
    private ArrayList<O_ChannelsItems> listData = new ArrayList<>();
    /**
     * Every row loaded so far, never filtered; search results and the restore on closing search
     * are both taken from here.
     */
    private ArrayList<O_ChannelsItems> listDataOriginal = new ArrayList<>();
    O_ChannelsItems currObject = new O_ChannelsItems();
    /**
     * Static and created in INIT_CONTROL; the page size, ad app id and fetch options come from it,
     * so it must exist before GETDATA or GET_VIDEOS run.
     */
    public static Settings settings;

    private ProgressDialog mProgressDialog;
    private YTManagement YTMgt;
    private Handler mHandlerProgress;
    /**
     * One-based number of the last page read from the database, 0 meaning none yet. Page n starts
     * at row (n-1) times the page size, so with 10 rows per page, page 3 starts at row 20.
     */
    private int gCurrPage = 0;

    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red)));

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Download completion broadcasts go to a receiver held statically in YTDownloadManager.
        registerReceiver(YTDownloadManager.downloadReceiver, filter);

        // Lifts the main-thread StrictMode checks, so disk and network work done on this thread is
        // not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The database is opened and its table created before INIT_CONTROL and GETDATA, both of
        // which read from it.
        databaseINT = INIT_DATABASSE.initDATABASE(this, "ChotoonzTV.SQLITE");
        database = new SQL_Management(this);
        database.CREATE_TABLE(database);

        // Must run before the first GETDATA: it creates settings, which supplies the page size,
        // and the adapter that GETDATA notifies.
        this.INIT_CONTROL();

        gCurrPage++;
        // Stored rows appear at once; the network refresh then starts from the first page, marked
        // by the empty token.
        GETDATA((gCurrPage-1)*settings.getTotal_Item_PAGE());

        INIT_DATA("");

        LoadMore();
    }

    @Override
    protected void onDestroy() {
        // Releases this screen's registration of the download receiver made in onCreate.
        unregisterReceiver(YTDownloadManager.downloadReceiver);
        super.onDestroy();
    }

    private void INIT_CONTROL(){
        this.setTitle(R.string.yt_items);
        settings = new Settings(this);

        YTMgt = new YTManagement(this);
        mSrlLayout = this.findViewById(R.id.srlLayout);
        recyclerView = this.findViewById(R.id.l_RecyclerviewList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new O_ChannelsItemsAdapter(this, listData, recyclerView);
        recyclerView.setAdapter(adapter);
        mSrlLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        mSrlLayout.setOnRefreshListener(this);

        mProgressDialog = new ProgressDialog(this);
        // Shown here so the dialog is already up while the first fetch started in onCreate runs.
        ShowProgressDialog();

        // Each message adds 2 on top of the value set in onProgressUpdate, so a page that sets 15
        // ends at 17.
        mHandlerProgress = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                mProgressDialog.incrementProgressBy(2);
            }
        };

        MobileAds.initialize(this, settings.getAPP_ID());
    }

    @Override
    public void onRefresh() {
        ShowProgressDialog();
        mSrlLayout.setRefreshing(false);
        INIT_DATA("");
    }

    /**
     * Reads one page starting at row offset pPage and appends it to both lists; a null or empty
     * result leaves the lists and the adapter untouched.
     */
    private void GETDATA(int pPage){
        ArrayList<O_ChannelsItems> listDataTemp = currObject.SELECT_ALL_TABLE(database, pPage);

        if (listDataTemp != null && listDataTemp.size() > 0){
            listData.addAll(listDataTemp);
            listDataOriginal.addAll(listDataTemp);

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.page_list, menu);

        MenuItem menuItem = menu.findItem(R.id.menuSearch);
        searchView = (SearchView) menuItem.getActionView();
        EditText searchPlate = searchView.findViewById(R.id.search_src_text);
        searchPlate.setHintTextColor(getResources().getColor(R.color.While));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting only collapses the search view; returning false leaves the default
                // submit handling in place.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.setFiltering();
                List<O_ChannelsItems> itemsFilter = FilterByName(listDataOriginal, s);
                adapter.setFilter(itemsFilter);

                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing search hands the full unfiltered list back to the adapter.
                adapter.setFiltered(listDataOriginal);
                Toast.makeText(ActivityMain.this, "Closed", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menuExit:
                finish();
                break;

            // Opens the list of stored videos in ActivityMainOffline.
            case R.id.menuOffline:
                Intent intent = new Intent(this, ActivityMainOffline.class);
                this.startActivity(intent);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case-insensitive substring match on the title: an empty query keeps every non-null row, null
     * rows are skipped, and a new list is returned, leaving plistData as it was.
     */
    private List<O_ChannelsItems> FilterByName(List<O_ChannelsItems> plistData, String query){
        query = query.toLowerCase();
        final List<O_ChannelsItems> itemFilters = new ArrayList<O_ChannelsItems>();
        for (O_ChannelsItems itemFilter : plistData){
            if (itemFilter != null) {
                String text = itemFilter.getYT_Title().toLowerCase();
                if (text.contains(query)) {
                    itemFilters.add(itemFilter);
                }
            }
        }

        return itemFilters;
    }

    private void LoadMore(){
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                O_ChannelsItems item = new O_ChannelsItems();
                if(listData.size() < item.TotalItems(database)){
                    listData.add(null);
                    adapter.notifyItemInserted(listData.size() - 1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listData.remove(listData.size() - 1);
                            adapter.notifyItemInserted(listData.size());

                            // Advancing the page first gives the next offset: going from page 2 to
                            // 3 with 10 rows per page reads from row 20.
                            gCurrPage++;
                            GETDATA((gCurrPage-1)*settings.getTotal_Item_PAGE());

                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();

                        }
                    }, 900);
                } else {
                    Toast.makeText(ActivityMain.this, "Loading data completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Takes the video id from a thumbnail URL of the form https://i.ytimg.com/<dir>/<id>/<file>
    private String GetVideoIDFrmIMG(String pURL){
        String URLPRX = "https://i.ytimg.com/";
        String ID = "";

        // pURL must be at least as long as the prefix or substring throws; the prefix is skipped
        // by length, not compared.
        String result = pURL.substring(URLPRX.length());
        int posID =  result.indexOf("/");
        // For .../vi/abc/hq.jpg the rest is vi/abc/hq.jpg; the slash at index 2 leaves abc/hq.jpg,
        // and the slash at index 3 yields abc. If either slash is missing or comes first, the
        // empty ID is returned.
        if (posID > 0)
        {
            result = result.substring(posID+1);

            posID =  result.indexOf("/");
            if (posID > 0)
            {
                ID = result.substring(0, posID);
            }
        }

        return ID;
    }

    /**
     * Yields an empty string when the object is null or the key cannot be read; JSON errors are
     * printed, not thrown.
     */
    private String GetStringJSON(JSONObject pJSONObj, String pKey){
        String value = "";
        if (pJSONObj == null){
            value = "";
        } else{
            try {
                value = pJSONObj.getString(pKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * Yields the named thumbnail object, or null when the key is absent.
     */
    private JSONObject GetIMG(JSONObject pJson, String pIMGType){
        JSONObject jsonIMG = null;
        try {
            jsonIMG = pJson.getJSONObject(pIMGType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonIMG;
    }

    /**
     * With no connection the progress dialog is closed and nothing is fetched; otherwise one page
     * of channel items is requested for pPageToken, the empty token meaning the first page.
     */
    private void INIT_DATA(String pPageToken){
        InternetStatus internetStatus = new InternetStatus(this);
        if (!internetStatus.IsInternet()){
            mProgressDialog.dismiss();
            Toast.makeText(this, "No internet..", Toast.LENGTH_SHORT).show();
        } else{
            String URL = YTMgt.YT_API_ChannelsItems(YTMgt.YT_ChannelID(), YTMgt.YT_API_KEY(), pPageToken);
            new GET_DATA().execute(URL);
        }
    }

    /**
     * Resets the dialog to 5 of 100 and shows it; the user cannot cancel it, so only onPostExecute
     * or the no-internet branch close it.
     */
    private void ShowProgressDialog(){
        mProgressDialog.setMax(100);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setTitle("Loading Data....");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgress(5);
    }

    /**
     * Runs on the GET_DATA background thread. Each entry of the items array whose video id is not
     * stored yet is inserted, then optionally given its duration and thumbnail bytes. Returns
     * false to end paging once 20 entries in this response were already stored or had no id;
     * otherwise true, including for a null response.
     */
    private Boolean GET_VIDEOS(JSONObject response){
        if (response != null) {
            JSONArray jsonItems = JSONManagement.GetJsonArrayFrmObject(response, "items");
            int itemCount = jsonItems.length();

            JSONObject jsonID = null;
            JSONObject jsonItem = null;
            JSONObject jsonSnippet = null;
            JSONObject jsonThumbnail = null;
            JSONObject jsonIMG = null;
            JSONObject jsonResourceID = null;
            String lDuration = "";

            // One item object is refilled for every entry and handed to INSERT, so each entry
            // overwrites the fields set by the previous one.
            O_ChannelsItems item = new O_ChannelsItems();
            int VideoExist = 0;
            for (int i = 0; i < itemCount; i++){
                jsonItem = JSONManagement.GetJsonObjectFrmArray(jsonItems, i);
                jsonSnippet = JSONManagement.GetJsonObjectFrmObject(jsonItem, "snippet");

                if (jsonItem != null && jsonSnippet != null){
                    item.setYT_Title(JSONManagement.GetValueFrmJsonObject(jsonSnippet,"title"));
                    item.setYT_Description(JSONManagement.GetValueFrmJsonObject(jsonSnippet,"description"));
                    item.setYT_PublishedAt(YTMgt.CONVERT_STRING_TO_DATE(JSONManagement.GetValueFrmJsonObject(jsonSnippet,"publishedAt")));

                    jsonThumbnail = JSONManagement.GetJsonObjectFrmObject(jsonSnippet,"thumbnails");
                    // Prefers the standard thumbnail and falls back to high; if neither exists the
                    // image URL keeps its earlier value.
                    jsonIMG = GetIMG(jsonThumbnail,"standard");
                    if (jsonIMG != null)
                        item.setYT_IMG(JSONManagement.GetValueFrmJsonObject(jsonIMG, "url"));
                    else {
                        jsonIMG = GetIMG(jsonThumbnail, "high");
                        if (jsonIMG != null)
                            item.setYT_IMG(JSONManagement.GetValueFrmJsonObject(jsonIMG, "url"));
                    }

                    // The id's place depends on the setting: snippet.resourceId when listing by
                    // user name, otherwise id, with the thumbnail URL as the last source.
                    if (settings.getGetByUserName()){
                        jsonResourceID = JSONManagement.GetJsonObjectFrmObject(jsonSnippet, "resourceId");
                        item.setYT_ID(JSONManagement.GetValueFrmJsonObject(jsonResourceID, "videoId"));
                    } else {
                        jsonID = JSONManagement.GetJsonObjectFrmObject(jsonItem, "id");

                        String VideoID = JSONManagement.GetValueFrmJsonObject(jsonID, "videoId");
                        if (VideoID != ""){
                            item.setYT_ID(VideoID);
                        }else{
                            VideoID = GetVideoIDFrmIMG(item.getYT_IMG());
                            item.setYT_ID(VideoID);
                        }
                    }

                    item.setActive(true);
                    item.setChannelNo(YTMgt.YT_ChannelID());

                    if (item.getYT_ID() != "" && (!item.IsExistVideo(database, item.getYT_ID()))){
                        // Inserting first sets the generated ID on the item before the UPDATE
                        // calls that add duration and image.
                        int ID = item.INSERT(database, item);
                        item.setID(ID);

                        HTTP http = new HTTP();
                        if (settings.getGetDuration()){
                            String lURL = YTMgt.YT_API_Duration(item.getYT_ID(), YTMgt.YT_API_KEY());
                            lDuration = http.HTTP_GET(lURL);
                            // The duration is taken from the API response and reformatted; an
                            // empty result at either step leaves the duration unset, yet the row
                            // is still updated.
                            lDuration = YTMgt.GetDuration(lDuration);
                            if (!lDuration.equals(""))
                                lDuration = YTMgt.GetTimeFromDuration(lDuration);

                            if (!lDuration.equals(""))
                                item.setYT_Duration(lDuration);
                            item.UPDATE(database, item);
                        }

                        if (settings.getGetIMG() && !item.getYT_IMG().equals("")){
                            byte[] imgBLOB = http.HTTP_GETIMG(item.getYT_IMG());
                            if (imgBLOB != null){
                                item.setYT_IMGBLOB(imgBLOB);
                                item.UPDATE(database, item);
                            }
                        }

                    } else{
                        // Stop paging once enough already stored videos have been met
                        if ((VideoExist + 1) >= 20){
                            // Reached on the 20th such entry, since the count starts at 0 on every
                            // call; the remaining entries of this response are not processed.
                            return false;
                        } else {
                            VideoExist++;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Fetches one API page and stores its videos in the background, then on the main thread either
     * chains the next page through INIT_DATA or finishes by reloading page one from the database.
     */
    private class GET_DATA extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            HTTP http = new HTTP();
            JSONObject response = null;

            String html = http.HTTP_GET(strings[0]);
            String lPageToken = "";

            try {
                response = new JSONObject(html);
                if (response != null){
                    if (GET_VIDEOS(response)){
                        // Each stored page moves the bar 10 further, capped at 99, so 100 is
                        // reached only when the chain ends; for example 5 becomes 15.
                        int i = mProgressDialog.getProgress() + 10;
                        if (i >= mProgressDialog.getMax())
                            i = mProgressDialog.getMax() -1;

                        publishProgress(i);
                        // A JSON error or a false from GET_VIDEOS leaves the empty literal
                        // instead, which ends the chain in onPostExecute.
                        lPageToken = JSONManagement.GetValueFrmJsonObject(response, "nextPageToken");
                    } else {
                        lPageToken = "";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return lPageToken;
        }

        @Override
        protected void onPostExecute(String pPageToken) {
            super.onPostExecute(pPageToken);

            // Chain finished: the page counter returns to 1 and both lists are cleared so the rows
            // are reread from the database, now including anything just inserted.
            if (pPageToken == ""){
                gCurrPage = 0;
                gCurrPage++;

                listData.clear();
                listDataOriginal.clear();

                GETDATA((gCurrPage-1)*settings.getTotal_Item_PAGE());
                mProgressDialog.setProgress(mProgressDialog.getMax());
                mProgressDialog.dismiss();
            } else {
                INIT_DATA(pPageToken);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Values at or above the maximum are ignored; otherwise the new progress is followed
            // by the handler's extra 2.
            if(values[0] < mProgressDialog.getMax()) {
                mProgressDialog.setProgress(values[0]);
                mHandlerProgress.sendMessage(mHandlerProgress.obtainMessage());
            }
        }
    }
}
