/*
 * Lists the videos already stored in the database, 30 rows per page, with the same title search
 * and scroll-driven paging as ActivityMain but without the network refresh. All reads go through
 * ActivityMain.database, so ActivityMain must have run onCreate first to set that static. listData
 * backs the adapter and may hold a null placeholder while a page loads, while listDataOriginal
 * keeps every loaded row for filtering.
 */
package com.ralrizo.chotoonztv;

import android.app.DownloadManager;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ActivityMainOffline extends AppCompatActivity {
    SQLiteDatabase databaseINT;
    public static SQL_Management database;

    private SwipeRefreshLayout mSrlLayout;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private DividerItemDecoration dividerItemDecoration;
    private O_ChannelsItemsAdapterOffline adapter;
    private ArrayList<O_ChannelsItems> listData = new ArrayList<O_ChannelsItems>();
    private ArrayList<O_ChannelsItems> listDataOriginal = new ArrayList<O_ChannelsItems>();
    O_ChannelsItems currObject = new O_ChannelsItems();

    private AdView mAdView;
    SearchView searchView;

    public static DownloadManager downloadManager;

    /**
     * One-based page last read; page n starts at row (n-1) times 30, so page 2 starts at row 30.
     */
    private int gCurrPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main_offline);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.offline)));

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registers the same static download receiver as ActivityMain.
        registerReceiver(YTDownloadManager.downloadReceiver, filter);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // This instance is kept in the static field here, while the reads below use
        // ActivityMain.database.
        database = new SQL_Management(this);

        // INIT_CONTROL creates the adapter before GETDATA notifies it and before LoadMore attaches
        // its listener.
        this.INIT_CONTROL();

        // 30 items per page
        gCurrPage++;
        GETDATA((gCurrPage-1)*O_ChannelsItems.ItemsInPAGE);

        LoadMore();
    }

    @Override
    protected void onDestroy() {
        // Releases this screen's registration of the download receiver made in onCreate.
        unregisterReceiver(YTDownloadManager.downloadReceiver);
        super.onDestroy();
    }

    private void INIT_CONTROL(){
        this.setTitle(R.string.yt_items_offlines);

        mSrlLayout = this.findViewById(R.id.srlLayout);
        recyclerView = this.findViewById(R.id.l_RecyclerviewList);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter = new O_ChannelsItemsAdapterOffline(this, listData, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends the page at offset pPage from the offline query to both lists; a null or empty
     * result changes nothing.
     */
    private void GETDATA(int pPage){
        ArrayList<O_ChannelsItems> listDataTemp = currObject.SELECT_ALL_TABLE_OFFLINE(ActivityMain.database, pPage);

        if (listDataTemp != null && listDataTemp.size() > 0){
            listData.addAll(listDataTemp);
            listDataOriginal.addAll(listDataTemp);

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * On the first run, marked by the install flag in the config table, sets the flag, fetches
     * every channel item through YTManagement.GetAllItems and then reads the next page; later
     * calls do nothing.
     */
    private void INIT_DATA(){
        O_Config config = new O_Config();

        if (!config.IsInstall(ActivityMain.database)){
            config.SetIsInstall(ActivityMain.database,true);
            YTManagement YT = new YTManagement(this);
            YT.GetAllItems(YT.YT_API_ChannelsItems(YT.YT_ChannelID(), YT.YT_API_KEY(), ""));

            gCurrPage++;
            GETDATA((gCurrPage-1)*O_ChannelsItems.ItemsInPAGE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.page_list_offline, menu);

        MenuItem menuItem = menu.findItem(R.id.menuSearch);
        searchView = (SearchView) menuItem.getActionView();
        EditText searchPlate = searchView.findViewById(R.id.search_src_text);
        searchPlate.setHintTextColor(getResources().getColor(R.color.While));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters from the full loaded list each time, so shortening the query widens the
                // results again.
                adapter.setFiltering();
                List<O_ChannelsItems> itemsFilter = FilterByName(listDataOriginal, s);
                adapter.setFilter(itemsFilter);

                return true;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing search restores the full loaded list in the adapter.
                adapter.setFiltered(listDataOriginal);
                Toast.makeText(ActivityMainOffline.this, "Closed", Toast.LENGTH_SHORT).show();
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
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case-insensitive title substring match; an empty query keeps every non-null row, and a new
     * list is returned.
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
                // While fewer rows are shown than the offline total, a null placeholder is
                // appended, and after 1500 ms it is removed, the next 30 rows are read and
                // setLoaded lets the adapter request more; once all rows are shown only a toast
                // appears.
                if(listData.size() < item.TotalItemsOffline(ActivityMain.database)){
                    listData.add(null);
                    adapter.notifyItemInserted(listData.size() - 1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listData.remove(listData.size() - 1);
                            adapter.notifyItemInserted(listData.size());

                            gCurrPage++;
                            GETDATA((gCurrPage-1)*O_ChannelsItems.ItemsInPAGE);

                            adapter.notifyDataSetChanged();
                            adapter.setLoaded();

                        }
                    }, 1500);
                } else {
                    Toast.makeText(ActivityMainOffline.this, "Loading data completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
