/*
 * Keeps one lazily created PreferenceStore that reads and writes the private "config"
 * SharedPreferences: search URLs, counters, flags and the home site lists stored as JSON strings.
 * Every write builds an editor and calls commit, so the value is saved synchronously before the
 * method returns. The JSONArray fields for recent, top, white, black and favorite sites are only
 * held in memory and are never written to preferences here. The constructor already loads prefs
 * from the application, so ensureInitialized only acts if prefs is still null.
 */
package com.cy.browser.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.cy.browser.BrowserApplication;
import com.cy.browser.utils.ValidDomains;

import org.json.JSONArray;

/**
 * Singleton wrapper around the "config" shared preferences, also holding
 * a few in-memory JSON lists.
 */
public class PreferenceStore {

    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static PreferenceStore instance;
    private SharedPreferences prefs;
    private JSONArray recentSites;
    private JSONArray topSites;
    private JSONArray whitelist;
    private JSONArray blacklist;
    private JSONArray favorites;
    private String whitelistKey = "whitelist_hwz";
    private String blacklistKey = "blacklist_hwz";

    private PreferenceStore() {
        BrowserApplication application = BrowserApplication.getInstance();

        // prefs is always null in a freshly built object, so this check always passes and loads
        // "config" through the application context.
        if (prefs == null) {
            prefs = application.getSharedPreferences(
                    "config", Context.MODE_PRIVATE);
        }

    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public void setDefaultSearchUrl(Context context, String searchUrl) {
        ensureInitialized(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("defaultsearchurl", searchUrl);
        editor.commit();
    }

    public void setHasChangeSearchEngine(Context context, boolean changeSearchEngine) {
        ensureInitialized(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hasChangeSearchEngine", changeSearchEngine);
        editor.commit();
    }

    public boolean hasChangeSearchEngine(Context context) {
        ensureInitialized(context);
        return prefs.getBoolean("hasChangeSearchEngine", false);
    }

    /**
     * Without a stored default this returns the Baidu mobile URL, which ends in its query
     * parameter so a search term can be appended directly.
     */
    public String getDefaultSearchUrl(Context context) {
        ensureInitialized(context);
        return prefs.getString("defaultsearchurl", "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&word=");
    }

    public void setBaiduSearchUrl(Context context, String baiduSearchUrl) {
        ensureInitialized(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("baidusearchurl", baiduSearchUrl);
        editor.commit();
    }

    public String getBaiduSearchUrl(Context context) {
        ensureInitialized(context);
        return prefs.getString("baidusearchurl", "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&word=");
    }

    public void setSougouSearchUrl(Context context, String sougouSearchUrl) {
        ensureInitialized(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sougousearchurl", sougouSearchUrl);
        editor.commit();
    }

    public String getSougouSearchUrl(Context context) {
        ensureInitialized(context);
        return prefs.getString("sougousearchurl", "https://wap.sogou.com/web/sl?bid=SOGOU_PARTNER_ID&keyword=");
    }

    /**
     * Unlike the methods that take a Context, this and the methods below use prefs directly
     * without ensureInitialized, relying on the constructor having loaded it.
     */
    public void setMarketCommentState(int state) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("marketcomment_state", state);
        editor.commit();
    }

    public int getMarketCommentState() {
        return prefs.getInt("marketcomment_state", 0);
    }

    public void putPreferenceString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public JSONArray getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(JSONArray blacklist) {
        this.blacklist = blacklist;
    }

    public JSONArray getWhitelist() {
        return whitelist;
    }

    public void setWhitelist(JSONArray whitelist) {
        this.whitelist = whitelist;
    }

    public JSONArray getTopSites() {
        return topSites;
    }

    public void setTopSites(JSONArray topSites) {
        this.topSites = topSites;
    }

    public JSONArray getRecentSites() {
        return recentSites;
    }

    public void setRecentSites(JSONArray recentSites) {
        this.recentSites = recentSites;
    }

    public JSONArray getFavorites() {
        return favorites;
    }

    public void setFavorites(JSONArray favorites) {
        this.favorites = favorites;
    }

    public void toggleNewGameNews() {
        SharedPreferences.Editor editor = prefs.edit();
        // Reads an unset flag as true, so the first call stores false and each later call flips
        // the stored value.
        editor.putBoolean("push_new_game_news", !prefs.getBoolean("push_new_game_news", true));
        editor.commit();
    }

    /**
     * Loads the "config" preferences from the given context
     * if they have not been loaded yet.
     */
    public void ensureInitialized(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
    }

    public void setSettingNumber(int number) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("settingnumber_key", number);
        editor.commit();
    }

    public int getSettingNumber() {
        return prefs.getInt("settingnumber_key", 0);
    }

    public void setDefNumber(long number) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("app_def_number_key", number);
        editor.commit();
    }

    public long getDefNumber() {
        return prefs.getLong("app_def_number_key", 0);
    }

    /**
     * Reads the current value and writes it plus one; starting from an unset key (read as 0), the
     * first call stores 1.
     */
    public void incrementDefNumber() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("app_def_number_key", getDefNumber() + 1);
        editor.commit();
    }

    public void incrementRunNumber() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("app_run_number_key", getRunNumber() + 1);
        editor.commit();
    }

    public void incrementNewRunNumber() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("app_new_run_number_key", getNewRunNumber() + 1);
        editor.commit();
    }

    /**
     * Resets to 1, not 0, so after a reset getNewRunNumber returns 1, while a key that was never
     * set returns 0.
     */
    public void resetNewRunNumber() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("app_new_run_number_key", 1);
        editor.commit();
    }

    public long getNewRunNumber() {
        return prefs.getLong("app_new_run_number_key", 0);
    }

    public long getRunNumber() {
        return prefs.getLong("app_run_number_key", 0);
    }

    /**
     * The home site list as parallel JSON arrays under the keys "titles", "urls", "imgs", "keys"
     * and "siteids" (written with putPreference); null while a key is unset.
     */
    public JSONArray getTitles() {
        return getJsonArray("titles");
    }

    public JSONArray getUrls() {
        return getJsonArray("urls");
    }

    public JSONArray getImgs() {
        return getJsonArray("imgs");
    }

    public JSONArray getKeys() {
        return getJsonArray("keys");
    }

    public JSONArray getSiteIds() {
        return getJsonArray("siteids");
    }

    /**
     * Returns null both when the key is unset and when the stored text does not parse as a JSON
     * array; the parse error is only printed.
     */
    private JSONArray getJsonArray(String key) {
        String json = prefs.getString(key, null);
        try {
            return json == null ? null : new JSONArray(json);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getValidDomain() {
        // Without a stored "validdomain" this returns the first entry of ValidDomains.DOMAINS.
        return prefs.getString("validdomain", ValidDomains.DOMAINS[0]);
    }


    /**
     * Behaves the same as putPreferenceString: it stores a string under any key and commits it.
     */
    public void putPreference(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }


    public String getBdFilmUrl(Context context) {
        // The default is the Baidu search URL with a fixed percent-encoded term appended;
        // getInstance() here returns this same object, and the Baidu lookup also runs
        // ensureInitialized with the given context.
        return prefs.getString("bdfilmurl", getInstance().getBaiduSearchUrl(context) + "%E7%94%B5%E5%BD%B1");
    }
}
