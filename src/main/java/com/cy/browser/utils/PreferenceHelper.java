/*
 * Persists app settings, flags and counters as typed key/value entries in one private
 * SharedPreferences file named "config", which every accessor reaches through getPreferences. Most
 * public methods are setter/getter pairs that tie a literal key to one value type and to a default
 * returned when the key is absent. Setters write either synchronously with commit or
 * asynchronously with apply. A few methods derive what they store: counters read the current value
 * and write it plus one; a per-version flag appends the installed version name to its key; a
 * per-domain map of string maps is kept as one JSON string through Gson; and a string list is
 * spread over a count key plus one indexed key per element. The class keeps no state of its own,
 * so reads see whatever is currently stored in the shared file.
 */
package com.cy.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only helper; since each call re-fetches the preferences object, callers may pass any
 * Context whose getSharedPreferences reaches this app's "config" file.
 */
public class PreferenceHelper {
    /**
     * Key for the element count that setHashCodeList writes and getHashCodeList reads first; both
     * methods must use this same key or the list reads back empty.
     */
    private static String hashCodeListCountKey="hashcodelistfragmentno";
    /**
     * Element i of the stored list lives under this prefix with i appended, for example index 0
     * under "hashcodelistfragmentstring0".
     */
    private static String hashCodeListPrefix="hashcodelistfragmentstring";
    /**
     * Key written by setIsGetNews through this field rather than a literal.
     */
    private static String getNewsKey="isgetnews_money";

    /**
     * Key written by setFirstRegister through this field rather than a literal.
     */
    private static String firstRegisterKey="first_register";

    public static void setRunNumNight(Context context,int runNumNight){
        // commit writes to disk synchronously and returns a success boolean, which this setter
        // discards, so a failed write is not reported to the caller.
        getPreferences(context).edit().putInt("runNum_night",runNumNight).commit();
    }
    public static int getRunNumNight(Context context){
        // Returns 0 until a value has been stored.
        return getPreferences(context).getInt("runNum_night",0);
    }


    public static void setCommentDate(Context context,String commentDate){
        getPreferences(context).edit().putString("comment_date", commentDate).commit();
    }

    public static String getCommentDate(Context context){
        // Returns the string "0" when unset rather than null, so callers can call String methods
        // on the result without a null check.
        return  getPreferences(context).getString("comment_date", "0");
    }

    public static void setCommentDateNight(Context context,String commentDate){
        getPreferences(context).edit().putString("comment_date_night", commentDate).commit();
    }

    public static String getCommentDateNight(Context context){
        // Same "0" default as getCommentDate, but under its own key, so the two dates are stored
        // independently.
        return  getPreferences(context).getString("comment_date_night", "0");
    }

    public static int getDownloadPosition(Context context){
        // Default is 2 when nothing has been stored.
        return getPreferences(context).getInt("download_position", 2);
    }
    public static void setDownloadPosition(Context context,int downloadPosition){
        getPreferences(context).edit().putInt("download_position", downloadPosition).commit();
    }

    public static void setRunDate(Context context,String rundate){
        getPreferences(context).edit().putString("run_date", rundate).commit();
    }

    public static String getRunDate(Context context){
        return  getPreferences(context).getString("run_date", "0");
    }

    public static void setClearCacheType(Context context,String type){
        getPreferences(context).edit().putString("name_clear_cache_type", type).commit();
    }

    public static String getClearCacheType(Context context){
        // Returns the empty string, not null, when unset.
        return  getPreferences(context).getString("name_clear_cache_type", "");
    }

    public static void setFullY(Context context,int y){
        // apply updates the in-memory value at once and writes to disk in the background, so
        // getFullY sees the new value immediately even before it is persisted.
        getPreferences(context).edit().putInt("full_y",y).apply();
    }

    public static int getFullY(Context context){
        // Returns -1 when unset, which differs from any non-negative stored value.
        return getPreferences(context).getInt("full_y",-1);
    }

    public static void setFullX(Context context,int x){
        getPreferences(context).edit().putInt("full_x",x).apply();
    }

    public static int getFullX(Context context){
        // Same -1 default as getFullY.
        return getPreferences(context).getInt("full_x",-1);
    }

    public static void setFullFirstOpen(Context context,boolean fullFirstOpen){
        getPreferences(context).edit().putBoolean("full_firstOpen", fullFirstOpen).commit();
    }

    public static boolean isFullFirstOpen(Context context){
        return  getPreferences(context).getBoolean("full_firstOpen", false);
    }

    public static String getShearPlate(Context context){
        // Only a getter exists here for this key; the default is the string "-1", not a number.
        return getPreferences(context).getString("shear_plate","-1");
    }

    public static void setShowDownloadNotice(Context context,boolean showDownloadNotice){
        getPreferences(context).edit().putBoolean("show_download_notice",showDownloadNotice).commit();
    }

    public static boolean isShowDownloadNotice(Context context){
        return  getPreferences(context).getBoolean("show_download_notice",false);
    }

    public static void setHasComment(Context context,boolean hasComment){
        getPreferences(context).edit().putBoolean("hasComment", hasComment).commit();
    }

    public static boolean hasComment(Context context){
        return  getPreferences(context).getBoolean("hasComment",false);
    }

    public static void setShowImgNotice(Context context,boolean show){
        getPreferences(context).edit().putBoolean("show_img_notice",show).commit();
    }

    public static boolean isShowImgNotice(Context context){
        return  getPreferences(context).getBoolean("show_img_notice",false);
    }

    public static void setIsGetNews(Context context,boolean value){
        // Uses the getNewsKey field as its key.
        getPreferences(context).edit().putBoolean(getNewsKey, value).commit();
    }

    public static void setIsNewUserNews(Context context,boolean value){
        getPreferences(context).edit().putBoolean("ISNEWUSERNEWS", value).apply();
    }

    public static boolean isNewUserNews(Context context){
        return  getPreferences(context).getBoolean("ISNEWUSERNEWS", false);
    }

    public static boolean hasHwComment(Context context){
        return  getPreferences(context).getBoolean("whether_hw_comment",false);
    }

    public static void setWhetherHwComment(Context context,boolean value){
        getPreferences(context).edit().putBoolean("whether_hw_comment", value).apply();
    }

    public static Boolean isCancelPlayerDialog(Context context){
        // The primitive from getBoolean is autoboxed, so this Boolean is never null.
        return  getPreferences(context).getBoolean("cancelplayerDialog",false);
    }

    public static void setCancelPlayerDialog(Context context,boolean value){
        getPreferences(context).edit().putBoolean("cancelplayerDialog", value).apply();
    }

    public static void setCancelSearchDialog(Context context,boolean value){
        // Read back by isCancelSearchDialog further down; the key string must match exactly,
        // including its mixed case.
        getPreferences(context).edit().putBoolean("cancelsearchDialog", value).apply();
    }

    public static void setCancelNovelDialog(Context context,boolean value){
        // Read back by isCancelNovelDialog further down under the same all-lowercase key.
        getPreferences(context).edit().putBoolean("cancelnoveldialog", value).apply();
    }

    public static void setFirstRegister(Context context,boolean value){
        getPreferences(context).edit().putBoolean(firstRegisterKey, value).commit();
    }

    public static void setShowExchange(Context context,boolean showExchange){
        getPreferences(context).edit().putBoolean("show_exchange", showExchange).commit();
    }

    public static void setCanRestore(Context context,boolean canRestore){
        getPreferences(context).edit().putBoolean("getCanRestore", canRestore).commit();
    }

    public static boolean isCanRestore(Context context){
        return  getPreferences(context).getBoolean("getCanRestore", false);
    }

    public static void setFontSize(Context context,int fontsize){
        getPreferences(context).edit().putInt("fontsize",fontsize).commit();
    }

    public static int getFontSize(Context context){
        // Default 100 when no size has been stored.
        return getPreferences(context).getInt("fontsize",100);
    }

    public static void setTestNum(Context context,int num){
        getPreferences(context).edit().putInt("getTestNum",num).commit();
    }

    public static int getTestNum(Context context){
        // Returns -1 when unset.
        return getPreferences(context).getInt("getTestNum",-1);
    }

    public static boolean isCanZoomp(Context context){
        return  getPreferences(context).getBoolean("canzoomp",false);
    }

    public static void setCanZoomp(Context context,boolean canzoomp){
        getPreferences(context).edit().putBoolean("canzoomp", canzoomp).commit();
    }

    public static boolean isReviewPassed(Context context){
        // True only when the per-version flag for the installed version equals "1"; passing ""
        // makes getReviewState resolve the version name itself.
        return  getReviewState(context,"").equals("1");
    }

    public static String getReviewState(Context context,String versionName){
        // When called with the "" literal, as the method above does, the installed package's
        // versionName replaces it, so the flag is scoped to the running version: a version name V
        // gives the key "ReviewStateV".
        if (versionName==""){
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info=pm.getPackageInfo(context.getPackageName(),0);
                versionName=info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returns "0" when the key for that version has never been set.
        return  getPreferences(context).getString("ReviewState"+versionName,"0");
    }

    public static void setReviewState(Context context,String versionName){
        // Always stores "1"; versionName must be the same string the reader resolves, or the flag
        // lands under a different key than isReviewPassed reads.
        getPreferences(context).edit().putString("ReviewState"+versionName, "1").commit();
    }

    public static void setWeatherTime(Context context,long weatherTime){
        getPreferences(context).edit().putLong("weather_time", weatherTime).commit();
    }

    public static long getWeatherTime(Context context){
        // Returns 0 when no time has been stored.
        return  getPreferences(context).getLong("weather_time",0);
    }

    public static void setShowPushBo(Context context,boolean showPushBo){
        getPreferences(context).edit().putBoolean("name_setting_show_push_bo", showPushBo).commit();
    }

    public static boolean isSettingShowPushBo(Context context){
        // Defaults to true, so the setting reads as enabled until a false value is stored.
        return getPreferences(context).getBoolean("name_setting_show_push_bo",true);
    }

    public static void setSettingNoNotice(Context context,boolean noNotice){
        getPreferences(context).edit().putBoolean("name_setting_no_notice", noNotice).commit();
    }

    public static boolean isSettingNoNotice(Context context){
        // Also defaults to true when unset.
        return getPreferences(context).getBoolean("name_setting_no_notice",true);
    }


    public static void setOpenTranslateType(Context context,boolean type){
        getPreferences(context).edit().putBoolean("OPEN_TRANSLATE_TYPE", type).commit();
    }

    public static boolean isOpenTranslateType(Context context){
        return  getPreferences(context).getBoolean("OPEN_TRANSLATE_TYPE",false);
    }


    public static boolean isSettingShowNews(Context context){
        // This and the next two getters have no setters in this class; each returns true until
        // something else writes its key.
        return getPreferences(context).getBoolean("name_setting_show_news_bo",true);
    }

    public static boolean isSettingShowBook(Context context){
        return getPreferences(context).getBoolean("name_setting_show_book_bo",true);
    }

    public static boolean isSettingShowGame(Context context){
        return getPreferences(context).getBoolean("name_setting_show_game_bo",true);
    }

    public static int getUaStatus(Context context){
        // Default status is 1.
        return getPreferences(context).getInt("name_ua_status",1);
    }

    public static void setUaStatus(Context context,int status){
        getPreferences(context).edit().putInt("name_ua_status", status).commit();
    }

    public static int getOriStatus(Context context){
        // Default status is 1.
        return getPreferences(context).getInt("ori_status",1);
    }

    public static void setOriStatus(Context context,int status){
        getPreferences(context).edit().putInt("ori_status", status).commit();
    }

    public static int getForwardBackSpeed(Context context){
        // Default is 1; the matching setter uses apply, so the new value is visible at once but
        // written to disk later.
        return getPreferences(context).getInt("FORWARDBACKSPEED",1);
    }

    public static void setForwardBackSpeed(Context context,int status){
        getPreferences(context).edit().putInt("FORWARDBACKSPEED", status).apply();
    }


    public static boolean isHavePermission(Context context){
        return  getPreferences(context).getBoolean("is_have_permission",false);
    }

    public static void setHavePermission(Context context,boolean permission){
        getPreferences(context).edit().putBoolean("is_have_permission", permission).apply();
    }

    public static void setScreenWidth(Context context,int width){
        getPreferences(context).edit().putInt("ScreenWidth_int", width).commit();
    }

    public static int getScreenWidth(Context context){
        // Returns 360 until a width has been stored; isScreenWidthSaved tells a stored width apart
        // from this default.
        return  getPreferences(context).getInt("ScreenWidth_int",360);
    }

    public static void setScreenWidthSaved(Context context,boolean saved){
        getPreferences(context).edit().putBoolean("screen_width_saved", saved).commit();
    }

    public static boolean isScreenWidthSaved(Context context){
        return getPreferences(context).getBoolean("screen_width_saved",false);
    }

    public static void setSysWidth(Context context,int width){
        getPreferences(context).edit().putInt("sys_width", width).commit();
    }

    public static int getSysWidth(Context context){
        // Returns 0 when unset.
        return  getPreferences(context).getInt("sys_width",0);
    }

    public static void setSysHeight(Context context,int Height){
        getPreferences(context).edit().putInt("sys_height", Height).commit();
    }


    public static void setActivityFinishState(Context context,Boolean bool){
        getPreferences(context).edit().putBoolean("ACTIVITYFINISHSTATE", bool).commit();
    }

    public static Boolean getActivityFinishState(Context context){
        // Boxed from a primitive, so never null; defaults to false.
        return getPreferences(context).getBoolean("ACTIVITYFINISHSTATE", false);
    }

    public static void setCanRestoreWebView(Context context, boolean canRestoreWebView){
        getPreferences(context).edit().putBoolean("restorewebview", canRestoreWebView).commit();
    }

    public static boolean isCanRestoreWebView(Context context){
        // Defaults to true, unlike most flags here.
        return  getPreferences(context).getBoolean("restorewebview",true);
    }


    public static void setIsFullScreen(Context context,boolean isFullScreen){
        getPreferences(context).edit().putBoolean("name_isfullscreen_sp", isFullScreen).commit();
    }

    public static boolean isFullScreen(Context context){
        return getPreferences(context).getBoolean("name_isfullscreen_sp", false);
    }

    public static void setShowAd(Context context,boolean isShow){
        getPreferences(context).edit().putBoolean("name_isshowad_sp", isShow).commit();
    }

    public static boolean isShowAd(Context context){
        // Defaults to true when unset.
        return getPreferences(context).getBoolean("name_isshowad_sp", true);
    }


    public static void setIsRefreshPauseTime(Context context,boolean isupdate){
        getPreferences(context).edit().putBoolean("getIsRefreshPauseTime", isupdate).commit();
    }

    public static boolean isRefreshPauseTime(Context context){
        // Defaults to false when unset.
        return  getPreferences(context).getBoolean("getIsRefreshPauseTime",false);
    }

    public static void setNightColorMd5(Context context,int color){
        getPreferences(context).edit().putInt("name_nightcolor_md5", color).commit();
    }

    public static int getNightColorMd5(Context context){
        return  getPreferences(context).getInt("name_nightcolor_md5",92);
    }

    public static void setUserIcon(Context context,String userIcon){
        getPreferences(context).edit().putString("name_usericon_sp", userIcon).commit();
    }

    public static String getUserIcon(Context context){
        // Returns null when unset, so callers must handle a missing icon.
        return  getPreferences(context).getString("name_usericon_sp",null);
    }

    public static void setUserIsPost(Context context,boolean isPost){
        getPreferences(context).edit().putBoolean("name_userispost_sp", isPost).commit();
    }


    public static void setUserLoginType(Context context,int type){
        getPreferences(context).edit().putInt("name_userlogintype_sp", type).commit();
    }

    public static int getUserLoginType(Context context){
        // Returns 0 when no login type has been stored.
        return  getPreferences(context).getInt("name_userlogintype_sp",0);
    }

    public static String getMoneyLoginLd(Context context){
        // Returns the empty string when unset.
        return getPreferences(context).getString("money_login_ld","");
    }

    public static void setMoneyLoginLd(Context context,String ld){
        getPreferences(context).edit().putString("money_login_ld", ld).apply();
    }

    public static void setMoneyUserLoginType(Context context,int type){
        getPreferences(context).edit().putInt("name_money_userlogintype_sp", type).apply();
    }

    public static int getMoneyUserLoginType(Context context){
        // Returns 0 when unset; this key is separate from the one used by getUserLoginType.
        return  getPreferences(context).getInt("name_money_userlogintype_sp",0);
    }

    public static void setUsername(Context context,String username){
        getPreferences(context).edit().putString("name_username_sp", username).commit();
    }

    public static String getUsername(Context context){
        // Returns null when unset.
        return  getPreferences(context).getString("name_username_sp",null);
    }

    public static void setCurrentCity(Context context,String city){
        getPreferences(context).edit().putString("sp_currentcity", city).commit();
    }

    public static void setCurrentPosition(Context context,int currentposition){
        getPreferences(context).edit().putInt("getCurrentPosition", currentposition).commit();
    }

    public static int getCurrentPosition(Context context){
        return  getPreferences(context).getInt("getCurrentPosition",0);
    }

    public static void setCurrentChoiceCity(Context context,String choiceCity){
        getPreferences(context).edit().putString("name_current_choice_city", choiceCity).commit();
    }

    public static String getCurrentChoiceCity(Context context){
        // Returns the empty string when no city has been chosen.
        return  getPreferences(context).getString("name_current_choice_city","");
    }

    public static void setFeedback(Context context,boolean feedback){
        getPreferences(context).edit().putBoolean("name_feedback", feedback).commit();
    }

    public static boolean isFeedback(Context context){
        return  getPreferences(context).getBoolean("name_feedback",false);
    }

    public static void setVersionInt(Context context,boolean versionInt){
        getPreferences(context).edit().putBoolean("name_version_int", versionInt).commit();
    }

    public static boolean isVersionInt(Context context){
        // Defaults to true when unset.
        return  getPreferences(context).getBoolean("name_version_int",true);
    }

    public static void setSugMd5(Context context,String sugMd5){
        getPreferences(context).edit().putString("name_sug_md5", sugMd5).commit();
    }

    public static String getSugMd5(Context context){
        // Returns the empty string when unset.
        return  getPreferences(context).getString("name_sug_md5","");
    }

    public static void setStoragePermissionState(Context context,boolean storagePermissionState){
        getPreferences(context).edit().putBoolean("storage_permission_state", storagePermissionState).apply();
    }

    public static boolean isStoragePermissionState(Context context){
        // Each permission flag below defaults to false and is written with apply.
        return  getPreferences(context).getBoolean("storage_permission_state", false);
    }

    public static void setCameraPermissionState(Context context,boolean cameraPermissionState){
        getPreferences(context).edit().putBoolean("camera_permission_state", cameraPermissionState).apply();
    }

    public static boolean isCameraPermissionState(Context context){
        return  getPreferences(context).getBoolean("camera_permission_state", false);
    }

    public static void setLocationPermissionState(Context context,boolean locationPermissionState){
        getPreferences(context).edit().putBoolean("location_permission_state", locationPermissionState).apply();
    }

    public static boolean isLocationPermissionState(Context context){
        return  getPreferences(context).getBoolean("location_permission_state", false);
    }

    public static void setOldUserReplace(Context context,boolean oldUserReplace){
        getPreferences(context).edit().putBoolean("set_old_user_replace", oldUserReplace).commit();
    }

    public static boolean isSetOldUserReplace(Context context){
        return  getPreferences(context).getBoolean("set_old_user_replace",false);
    }

    public static void setTabCount(Context context,int tabCount){
        getPreferences(context).edit().putInt("getTabCount", tabCount).commit();
    }

    public static int getTabCount(Context context){
        // Returns 0 when no count has been stored.
        return  getPreferences(context).getInt("getTabCount",0);
    }

    public static void setVersionCode(Context context,int VersionCode){
        getPreferences(context).edit().putInt("VersionCode_app", VersionCode).commit();
    }

    public static int getVersionCode(Context context){
        // Returns 0 when unset, which no stored version code has been recorded as yet.
        return  getPreferences(context).getInt("VersionCode_app",0);
    }

    public static void setNoLocation(Context context,String isNoLocation){
        getPreferences(context).edit().putString("spNoLocation", isNoLocation).commit();
    }

    public static void setCountDown(Context context,String countdown){
        getPreferences(context).edit().putString("count_down", countdown).commit();
    }

    public static void setWebUrls(Context context,String weburl){
        getPreferences(context).edit().putString("getWebUrls", weburl).commit();
    }

    public static String getWebUrls(Context context){
        // When nothing is stored, the caller receives this default string verbatim; it begins with
        // "^" and names a page under the app's android_asset folder.
        return  getPreferences(context).getString("getWebUrls","^file:///android_asset/home/custompage.html");
    }

    public static void setVideoGuide(Context context,boolean videoGuide){
        getPreferences(context).edit().putBoolean("video_guide", videoGuide).commit();
    }

    public static boolean isVideoGuide(Context context){
        return  getPreferences(context).getBoolean("video_guide",false);
    }

    public static void setVideoPlayerNoDestory(Context context,Boolean value){
        getPreferences(context).edit().putBoolean("MYVIDEOPLAYERNODESTORY", value).commit();
    }

    public static Boolean isVideoPlayerNoDestory(Context context){
        // Autoboxed, so never null; defaults to false.
        return getPreferences(context).getBoolean("MYVIDEOPLAYERNODESTORY", false);
    }

    public static void setString(Context context, String key, String value) {
        // Writes under a caller-chosen key in the same file as every fixed key above, so a
        // matching key overwrites that setting.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getStringValue(Context context,String key){
        // Returns the empty string when the key is absent.
        return getString2(context,key,"");
    }

    public static String getString2(Context context,String key,String value){
        // The third argument is the default returned for a missing key; nothing is written.
        return getPreferences(context).getString(key,value);
    }




    public static void setBookmarkRecyclerViewPosition(Context context, int pos){
        getPreferences(context).edit().putInt("BOOKMARK_RECYCLERVIEW_POSTION", pos).commit();
    }

    public static int getBookmarkRecyclerViewPosition(Context context){
        // Returns 0 when no position has been stored.
        return  getPreferences(context).getInt("BOOKMARK_RECYCLERVIEW_POSTION",0);
    }

    public static Boolean isCancelNovelDialog(Context context){
        // Reads the key written by setCancelNovelDialog; false when unset.
        return  getPreferences(context).getBoolean("cancelnoveldialog",false);
    }

    public static Boolean isCancelSearchDialog(Context context){
        // Reads the key written by setCancelSearchDialog; false when unset.
        return  getPreferences(context).getBoolean("cancelsearchDialog",false);
    }

    public static int getDialogTimesNight(Context context){
        // Returns 0 when unset, which is the base the increment below starts from.
        return getPreferences(context).getInt("dialog_times_night", 0);
    }

    public static void increaseDialogTimesNight(Context context){
        // Reads the current count and commits it plus one: a stored 3 becomes 4, and an unset key
        // becomes 1.
        getPreferences(context).edit().putInt("dialog_times_night", getDialogTimesNight(context) + 1).commit();
    }

    public static void setEnabledAbp(Context context, boolean enabledAbp) {
        getPreferences(context).edit().putBoolean("enabledAbp", enabledAbp).apply();
    }

    public static boolean isEnabledAbp(Context context) {
        // Defaults to true when unset.
        return getPreferences(context).getBoolean("enabledAbp", true);
    }

    public static boolean isManualStoragePermission(Context context) {
        // Defaults to true when unset.
        return getPreferences(context).getBoolean("manual_storage_permission", true);
    }

    public static void setManualStoragePermission(Context context, boolean isStoragePermission) {
        getPreferences(context).edit().putBoolean("manual_storage_permission", isStoragePermission).commit();
    }

    /**
     * 更新暂停时间为当前时间
     */
    public static void updatePauseTime(Context context){
        // Stores wall-clock milliseconds since the epoch.
        getPreferences(context).edit().putLong("name_pausetime", System.currentTimeMillis()).apply();
    }

    /**
     * 重置暂停时间
     */
    public static void resetPauseTime(Context context){
        // Writes 0, the same value getPauseTime returns when the key is absent, so a reset time
        // and a never-set time read the same.
        getPreferences(context).edit().putLong("name_pausetime", 0L).apply();
    }

    /**
     * 获取暂停时间
     */
    public static long getPauseTime(Context context){
        // Returns 0 when unset or after resetPauseTime.
        return getPreferences(context).getLong("name_pausetime", 0);
    }

    public static int getWatchTvNum(Context context) {
        return getPreferences(context).getInt("save_watchtv_num", 0);
    }

    /**
     * A tag of 0 resets the count; any other tag adds one, so a stored 2 with tag 5 becomes 3, not
     * 7.
     */
    public static void updateWatchTvNum(Context context, int tag) {
        if(tag==0){
            getPreferences(context).edit().putInt("save_watchtv_num", 0).apply();
        }else{
            // The increment reads via getWatchTvNum first, so an unset count becomes 1.
            getPreferences(context).edit().putInt("save_watchtv_num", getWatchTvNum(context) + 1).apply();
        }
    }

    /**
     * 获取搜索次数
     */
    public static int getSaveSearchNum(Context context) {
        return getPreferences(context).getInt("save_search_num", 0);
    }

    /**
     * 更新搜索次数
     * @param tag 0清零，其他值加一
     */
    public static void updateSearchNum(Context context, int tag) {
        if(tag==0){
            getPreferences(context).edit().putInt("save_search_num", 0).apply();
        }else{
            // A stored 4 becomes 5; an unset count becomes 1, since the getter defaults to 0.
            getPreferences(context).edit().putInt("save_search_num", getSaveSearchNum(context) + 1).apply();
        }
    }


    public static int getSaveFictionNum(Context context) {
        return getPreferences(context).getInt("save_fiction_num", 0);
    }

    /**
     * Same pattern as updateSearchNum: 0 clears, any other tag adds exactly one.
     */
    public static void updateFictionNum(Context context, int tag) {
        if(tag==0){
            getPreferences(context).edit().putInt("save_fiction_num", 0).apply();
        }else{
            getPreferences(context).edit().putInt("save_fiction_num", getSaveFictionNum(context) + 1).apply();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; all accessors share this single file, so every key in
        // the class lives in one namespace.
        return context.getSharedPreferences("config", 0);
    }


    public static void saveDomainLoginInfo(Context context, String domain, Map<String, String> map) {
        // Read-modify-write of the whole map: all stored domains are loaded, this domain's entry
        // is replaced, and the full map is saved back as one JSON string.
        Gson gson = new Gson();
        Map<String, Map<String, String>> domainLoginMap = getDomainLoginMap(context);
        // Map.put replaces an existing entry, so saving the same domain twice keeps only the newer
        // map.
        domainLoginMap.put(domain, map);
        String json = gson.toJson(domainLoginMap);
        // apply writes in the background; a following getDomainLoginMap still sees the new JSON
        // because the in-memory value is updated at once.
        getPreferences(context).edit().putString("domain_logininfo", json).apply();
    }

    public static Map<String, Map<String, String>> getDomainLoginMap(Context context) {
        Gson gson = new Gson();
        // Starts as an empty HashMap so that an unset or cleared value yields an empty map, never
        // null, and the save path can put into it directly.
        Map<String, Map<String, String>> resultMap = new HashMap<>();
        String domainstr = getPreferences(context).getString("domain_logininfo", "");
        // The empty string is the default and also what clearDomainLoginInfo writes, so both cases
        // skip parsing.
        if (!domainstr.equals("")) {
            // Otherwise Gson parses the stored JSON into the class of resultMap.
            resultMap = gson.fromJson(domainstr, resultMap.getClass());
        }
        return resultMap;
    }


    public static Map<String, String> getDomainLogin(Context context, String domain) {
        Map<String, Map<String, String>> resultMap = getDomainLoginMap(context);
        // Returns null when no entry has been saved for this domain.
        return resultMap.get(domain);
    }

    public static void clearDomainLoginInfo(Context context) {
        // Stores "" instead of removing the key; getDomainLoginMap treats "" as an empty map.
        getPreferences(context).edit().putString("domain_logininfo", "").apply();
    }

    public static void setHashCodeList(Context context,List<String> hashCodeList){
        // One editor collects the count and all elements, so they are persisted together by the
        // single commit below.
        SharedPreferences.Editor preferences = getPreferences(context).edit();
        // 保存列表的大小
        preferences.putInt(hashCodeListCountKey, hashCodeList.size());
        // 保存列表的每个元素
        for (int i = 0; i < hashCodeList.size(); i++) {
            // For the list ["a","b"] this writes count 2, "a" under the prefix plus 0 and "b"
            // under the prefix plus 1.
            String item = hashCodeList.get(i);
            // Keys for indices at or beyond the new size are not removed; getHashCodeList ignores
            // them because it stops at the stored count.
            preferences.putString(hashCodeListPrefix + i, item);
        }
        // 提交更改
        preferences.commit();
    }

    public static List<String> getHashCodeList(Context context){
        List<String> hashCodeList = new ArrayList<>();
        // An unset count yields 0 iterations, so the result is an empty list, not null.
        SharedPreferences preferences = getPreferences(context);
        // 读取列表的大小
        int count = preferences.getInt(hashCodeListCountKey, 0);
        // 读取列表的每个元素并添加到列表中
        for (int i = 0; i < count; i++) {
            // If an index key is missing while the count says it exists, null is added at that
            // position instead of the element being skipped.
            String item = preferences.getString(hashCodeListPrefix + i, null);
            hashCodeList.add(item);
        }
        // A new list is built on every call, so changes to it are not stored until passed back to
        // setHashCodeList.
        return hashCodeList;
    }


}
