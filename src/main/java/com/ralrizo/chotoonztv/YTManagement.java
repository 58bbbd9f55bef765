package com.ralrizo.chotoonztv;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the YouTube Data API's request URLs from Settings, reads its answers, and formats the
 * dates and times the lists and the player show.
 */
public class YTManagement {
    /**
     * The stored date's form; it sorts as text in date order, which the lists' ORDER BY needs.
     */
    public static final String YT_FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";
    public static final String YT_FORMAT_DATE_SHOW = "dd/MM/yyyy HH:mm";
    public static final int REQUEST_VIDEO = 325;
    /**
     * Entries in one page of the channel's videos.
     */
    public static final int MAX_RESULTS = 25;
    private static final Pattern ISO_DURATION = Pattern.compile("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    private Settings settings;

    public YTManagement(Context pContext) {
        settings = new Settings(pContext);
    }

    public String YT_ChannelID() {
        return settings.getYT_ChannelID();
    }

    public String YT_API_KEY() {
        return settings.getYT_API_KEY();
    }

    /**
     * One page of the channel's videos, newest first: search results, or with GetByUserName on the
     * items of the channel's uploads playlist. The empty token asks for the first page.
     */
    public String YT_API_ChannelsItems(String pChannelID, String pKey, String pPageToken) {
        String lURL;
        if (settings.getGetByUserName()) {
            String lPlaylistID = pChannelID.startsWith("UC") ? "UU" + pChannelID.substring(2) : pChannelID;
            lURL = settings.getYT_API_URL() + "playlistItems?part=snippet&playlistId=" + lPlaylistID;
        } else {
            lURL = settings.getYT_API_URL() + "search?part=snippet&type=video&order=date&channelId=" + pChannelID;
        }
        lURL += "&maxResults=" + MAX_RESULTS + "&key=" + pKey;
        if (!pPageToken.equals("")) {
            lURL += "&pageToken=" + pPageToken;
        }
        return lURL;
    }

    public String YT_API_Duration(String pVideoID, String pKey) {
        return settings.getYT_API_URL() + "videos?part=contentDetails&id=" + pVideoID + "&key=" + pKey;
    }

    /**
     * Takes items[0].contentDetails.duration out of a videos answer, or "" when it is not there.
     */
    public String GetDuration(String pJSON) {
        JSONObject response = JSONManagement.GetJsonObjectFrmString(pJSON);
        JSONObject item = JSONManagement.GetJsonObjectFrmArray(JSONManagement.GetJsonArrayFrmObject(response, "items"), 0);
        return JSONManagement.GetValueFrmJsonObject(JSONManagement.GetJsonObjectFrmObject(item, "contentDetails"), "duration");
    }

    /**
     * Turns an ISO 8601 duration such as PT1H2M3S into 1:02:03, or PT4M5S into 4:05; any other
     * text, such as a value already converted, comes back unchanged.
     */
    public String GetTimeFromDuration(String pDuration) {
        Matcher matcher = ISO_DURATION.matcher(pDuration);
        if (!matcher.matches()) {
            return pDuration;
        }
        long seconds = 0;
        int[] unitSeconds = {86400, 3600, 60, 1};
        for (int i = 0; i < unitSeconds.length; i++) {
            if (matcher.group(i + 1) != null) {
                seconds += Long.parseLong(matcher.group(i + 1)) * unitSeconds[i];
            }
        }
        return formatTime((int) (seconds * 1000));
    }

    /**
     * Parses the API's publishedAt, a UTC time with or without fractions of a second; null when
     * it is not one.
     */
    public Date CONVERT_STRING_TO_DATE(String pDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(pDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from an hour on.
     */
    public static String formatTime(int pMillis) {
        int seconds = pMillis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Reads every page of pURL and stores each video that is not stored yet.
     */
    public void GetAllItems(String pURL) {
        HTTP http = new HTTP();
        String lPageToken = "";
        do {
            String lURL = lPageToken.equals("") ? pURL : pURL + "&pageToken=" + lPageToken;
            JSONObject response = JSONManagement.GetJsonObjectFrmString(http.HTTP_GET(lURL));
            JSONArray jsonItems = JSONManagement.GetJsonArrayFrmObject(response, "items");
            for (int i = 0; jsonItems != null && i < jsonItems.length(); i++) {
                JSONObject jsonItem = JSONManagement.GetJsonObjectFrmArray(jsonItems, i);
                JSONObject jsonSnippet = JSONManagement.GetJsonObjectFrmObject(jsonItem, "snippet");
                String lVideoID = JSONManagement.GetValueFrmJsonObject(JSONManagement.GetJsonObjectFrmObject(jsonItem, "id"), "videoId");
                if (lVideoID.equals("")) {
                    lVideoID = JSONManagement.GetValueFrmJsonObject(JSONManagement.GetJsonObjectFrmObject(jsonSnippet, "resourceId"), "videoId");
                }
                O_ChannelsItems item = new O_ChannelsItems();
                if (jsonSnippet != null && !lVideoID.equals("") && !item.IsExistVideo(ActivityMain.database, lVideoID)) {
                    JSONObject jsonIMG = JSONManagement.GetJsonObjectFrmObject(JSONManagement.GetJsonObjectFrmObject(jsonSnippet, "thumbnails"), "high");
                    item.setYT_ID(lVideoID);
                    item.setYT_Title(JSONManagement.GetValueFrmJsonObject(jsonSnippet, "title"));
                    item.setYT_Description(JSONManagement.GetValueFrmJsonObject(jsonSnippet, "description"));
                    item.setYT_PublishedAt(CONVERT_STRING_TO_DATE(JSONManagement.GetValueFrmJsonObject(jsonSnippet, "publishedAt")));
                    item.setYT_IMG(JSONManagement.GetValueFrmJsonObject(jsonIMG, "url"));
                    item.setActive(true);
                    item.setChannelNo(YT_ChannelID());
                    item.INSERT(ActivityMain.database, item);
                }
            }
            lPageToken = JSONManagement.GetValueFrmJsonObject(response, "nextPageToken");
        } while (!lPageToken.equals(""));
    }
}
