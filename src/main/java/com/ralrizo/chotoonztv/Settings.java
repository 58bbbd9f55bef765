/*
 * Wraps the default SharedPreferences in one typed getter per option. Each getter looks the option
 * up under a fixed key and falls back to the matching resource. A value committed under that key,
 * as StartApp and the tests do for the API address and channel, therefore replaces the packaged
 * default without any rebuild.
 */
package com.ralrizo.chotoonztv;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * The app's options: each is read from the default SharedPreferences under its own name, with its
 * default in res/values/settings.xml.
 */
public class Settings {
    private SharedPreferences preferences;
    private Resources resources;

    public Settings(Context pContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        resources = pContext.getResources();
    }

    /**
     * The resource default is resolved on every call, even when a stored value exists, so an
     * unknown resource id throws whether or not the option was ever saved.
     */
    private String getString(String pName, int pDefault) {
        return preferences.getString(pName, resources.getString(pDefault));
    }

    /**
     * Although it returns a boxed Boolean, the result is never null, because
     * SharedPreferences.getBoolean yields a primitive.
     */
    private Boolean getBoolean(String pName, int pDefault) {
        return preferences.getBoolean(pName, resources.getBoolean(pDefault));
    }

    /**
     * This option must be stored as an int; a String saved under this key makes getInt throw
     * ClassCastException, and the tests' setting helper stores every non-Boolean value as a
     * String.
     */
    public int getTotal_Item_PAGE() {
        return preferences.getInt("Total_Item_PAGE", resources.getInteger(R.integer.Total_Item_PAGE));
    }

    public Boolean getShowAd_BANNER() {
        return getBoolean("ShowAd_BANNER", R.bool.ShowAd_BANNER);
    }

    public Boolean getShowAd_FULLBANNER() {
        return getBoolean("ShowAd_FULLBANNER", R.bool.ShowAd_FULLBANNER);
    }

    public Boolean getGetDuration() {
        return getBoolean("GetDuration", R.bool.GetDuration);
    }

    public Boolean getGetIMG() {
        return getBoolean("GetIMG", R.bool.GetIMG);
    }

    public Boolean getGetByUserName() {
        return getBoolean("GetByUserName", R.bool.GetByUserName);
    }

    public Boolean getDownloadVideo() {
        return getBoolean("DownloadVideo", R.bool.DownloadVideo);
    }

    public String getDownloadVideoText() {
        return getString("DownloadVideoText", R.string.DownloadVideoText);
    }

    public String getAPP_ID() {
        return getString("APP_ID", R.string.APP_ID);
    }

    public String getAPP_BANNER() {
        return getString("APP_BANNER", R.string.APP_BANNER);
    }

    public String getAPP_FULL_BANNER() {
        return getString("APP_FULL_BANNER", R.string.APP_FULL_BANNER);
    }

    /**
     * The YouTube Data API's address, ending in a slash; a run points it at this machine.
     */
    public String getYT_API_URL() {
        // Callers append paths such as search?, playlistItems? or videos? directly onto this
        // value, so pointing it at another server redirects every API request the app builds.
        return getString("YT_API_URL", R.string.YT_API_URL);
    }

    public String getYT_API_KEY() {
        return getString("YT_API_KEY", R.string.YT_API_KEY);
    }

    public String getYT_ChannelID() {
        return getString("YT_ChannelID", R.string.YT_ChannelID);
    }
}
