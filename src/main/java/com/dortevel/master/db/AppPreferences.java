/*
 * Persists app settings, theme values, user profile and media state in one private
 * SharedPreferences file, "fwprefs", opened once per instance. Most members are getter/setter
 * pairs over a fixed key; each getter supplies a default that holds until something is written,
 * and setters either apply (memory at once, disk later) or commit (on disk before returning).
 * saveLaunchData copies a launch settings JSON object in under its own key names, which is how
 * getters without a setter here can see values. Some keys append an argument to a prefix, giving
 * one entry per email, position or id triple.
 */
package com.dortevel.master.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;

import catalog.utils.Utility;

import com.google.gson.Gson;
import com.dortevel.master.bean.Navigation;
import com.dortevel.master.bean.Retail;
import com.dortevel.master.global.AppGlobals;

public class AppPreferences {
    public static final String TAG = "d";
    /**
     * Key strings mix naming styles, and a getter finds a value only when it was written under
     * exactly the same string, case included.
     */
    private final String APP_TYPE = "app_type";
    private final String LAUNCH_DATA = "launchData";
    private final String CONTENT_APP_ID = "CONTENT_APP_ID";
    private final String PRIMARY_APP_ID = "primary_app_id";
    private final String PRIMARY_APP_TYPE = "primary_app_type";
    private final String RETAIL_APP_ID = "RETAIL_APP_ID";
    private final String SECONDARY_APP_ID = "secondary_app_id";
    private final String SECONDARY_APP_TYPE = "secondary_app_type";
    private final String PRIMARY_TOOLBAR_COLOR = "primary_toolbar_color";
    private final String CONTENT_TOOLBAR_COLOR = "content_toolbar_color";
    private final String RETAIL_TOOLBAR_COLOR = "RETAIL_TOOLBAR_COLOR";
    private final String AUTH_TOKEN = "auth_token";
    private final String HEADING_TYPEFACE = "heading_typeface";
    private final String SUBHEADING_TYPEFACE = "subheading_typeface";
    private final String NORMAL_TYPEFACE = "normal_typeface";
    private final String HEADING_FONT_SIZE = "heading_font_size";
    private final String SUBHEADING_FONT_SIZE = "subheading_font_size";
    private final String NORMAL_FONT_SIZE = "normal_font_size";
    private final String HEADING_COLOR = "heading_color";
    private final String SUBHEADING_COLOR = "subheading_color";
    private final String DEFAULT_TEXT_COLOR = "default_text_color";
    private final String BACKGROUND_COLOR = "background_color";
    private final String FILTER_LIST = "filterList";
    private final String PRODUCT_FILTER_LIST = "PRODUCT_FILTER_LIST";
    private final String CONTACT_PHONE = "contact_phone";
    private final String AD_MOB_UNIT_ID = "ad_mob_unit_id";
    private final String DEFAULT_CURRENCY = "default_currency";
    public static final String SAVED_SCREEN_ID = "savedScreenId";
    private final String PUSH_TOKEN = "pushToken";
    private final String NOTIFICATION_STATUS = "NOTIFICATION_STATUS";

    /**
     * Every accessor below reads from or edits this one store, so writes through any method are
     * visible to all the others.
     */
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("fwprefs", Context.MODE_PRIVATE);
    }

    /**
     * Opens the same file name and mode as the constructor; Android hands back the same shared
     * store for a given name within a process, so edits made either way are seen by both.
     */
    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("fwprefs", Context.MODE_PRIVATE);
    }

    /**
     * Drops every key, including the launch flag and the composed per-email and per-position keys;
     * commit writes synchronously, so the cleared state is on disk when this returns.
     */
    public void clearAll() {
        prefs.edit().clear().commit();
    }

    /**
     * An empty string is the "not stored" value for this and the other id getters.
     */
    public String getPrimaryAppId() {
        return prefs.getString(PRIMARY_APP_ID, "");
    }

    public void setPrimaryAppId(String appId) {
        prefs.edit().putString(PRIMARY_APP_ID, appId).apply();
    }

    public String getFilterList() {
        return prefs.getString(FILTER_LIST, "");
    }

    public void setFilterList(String filterList) {
        prefs.edit().putString(FILTER_LIST, filterList).apply();
    }

    public String getProductFilterList() {
        return prefs.getString(PRODUCT_FILTER_LIST, "");
    }

    public void setProductFilterList(String filterList) {
        prefs.edit().putString(PRODUCT_FILTER_LIST, filterList).apply();
    }

    public String getContentAppId() {
        return prefs.getString(CONTENT_APP_ID, "");
    }

    /**
     * No method in this class writes this key except saveLaunchData, and that stores it as an int
     * only when the launch settings give a JSON integer; other value types are stored as strings,
     * and getInt on a string entry throws ClassCastException.
     */
    public int getPrimaryAppType() {
        return prefs.getInt(PRIMARY_APP_TYPE, 0);
    }

    public String getRetailAppId() {
        return prefs.getString(RETAIL_APP_ID, "");
    }

    public String getSecondaryAppId() {
        return prefs.getString(SECONDARY_APP_ID, "");
    }

    public int getSecondaryAppType() {
        return prefs.getInt(SECONDARY_APP_TYPE, 0);
    }

    /**
     * Colours are kept as hex text and returned unparsed; these defaults apply until launch
     * settings supply values.
     */
    public String getPrimaryToolbarColor() {
        return prefs.getString(PRIMARY_TOOLBAR_COLOR, "#d5d5d5");
    }

    public String getContentToolbarColor() {
        return prefs.getString(CONTENT_TOOLBAR_COLOR, "#979797");
    }

    public String getRetailToolbarColor() {
        return prefs.getString(RETAIL_TOOLBAR_COLOR, "#979797");
    }

    public String getAuthToken() {
        return prefs.getString(AUTH_TOKEN, "");
    }

    public void setAuthToken(String authToken) {
        prefs.edit().putString(AUTH_TOKEN, authToken).apply();
    }

    public String getNotificationStatus() {
        return prefs.getString(NOTIFICATION_STATUS, "");
    }

    public void setNotificationStatus(String status) {
        prefs.edit().putString(NOTIFICATION_STATUS, status).apply();
    }

    public String getHeadingTypeface() {
        return prefs.getString(HEADING_TYPEFACE, "Roboto-Regular.ttf");
    }

    public String getSubheadingTypeface() {
        return prefs.getString(SUBHEADING_TYPEFACE, "Roboto-Regular.ttf");
    }

    public String getNormalTypeface() {
        return prefs.getString(NORMAL_TYPEFACE, "Roboto-Regular.ttf");
    }

    /**
     * Defaults of 18, 16 and 14 for heading, subheading and normal text hold until an int is
     * stored under these keys.
     */
    public int getHeadingFontSize() {
        return prefs.getInt(HEADING_FONT_SIZE, 18);
    }

    public int getSubheadingFontSize() {
        return prefs.getInt(SUBHEADING_FONT_SIZE, 16);
    }

    public int getNormalFontSize() {
        return prefs.getInt(NORMAL_FONT_SIZE, 14);
    }

    public String getHeadingColor() {
        return prefs.getString(HEADING_COLOR, "#000000");
    }

    public String getSubheadingColor() {
        return prefs.getString(SUBHEADING_COLOR, "#939393");
    }

    public String getDefaultTextColor() {
        return prefs.getString(DEFAULT_TEXT_COLOR, "#4d4d4d");
    }

    public String getBackgroundColor() {
        return prefs.getString(BACKGROUND_COLOR, "#FFFFFF");
    }

    public String getContactPhone() {
        return prefs.getString(CONTACT_PHONE, "");
    }

    public String getAdMobUnitId() {
        return prefs.getString(AD_MOB_UNIT_ID, "");
    }

    public String getDefaultCurrency() {
        return prefs.getString(DEFAULT_CURRENCY, "");
    }

    /**
     * Returns 0 when no screen has been saved, so callers cannot tell "unset" from a real id 0.
     */
    public int getSavedScreenId() {
        return prefs.getInt(SAVED_SCREEN_ID, 0);
    }

    public void setSavedScreenId(int screenId) {
        prefs.edit().putInt(SAVED_SCREEN_ID, screenId).commit();
    }

    public void setAppType(String appType) {
        prefs.edit().putString(APP_TYPE, appType).commit();
    }

    /**
     * Stays false until saveLaunchData runs or setLaunchData(true) is called; clearAll resets it
     * to false.
     */
    public boolean isLaunchData() {
        return prefs.getBoolean(LAUNCH_DATA, false);
    }

    public void setLaunchData(boolean launchData) {
        prefs.edit().putBoolean(LAUNCH_DATA, launchData).commit();
    }

    private final String R_EMAIL_ID = "r_emailId";

    public String getEmailId() {
        return prefs.getString(R_EMAIL_ID, "");
    }

    public void setEmailId(String emailId) {
        prefs.edit().putString(R_EMAIL_ID, emailId).apply();
    }

    private final String R_MESSAGE = "r_message";

    public void setMessage(String message) {
        prefs.edit().putString(R_MESSAGE, message).apply();
    }

    public String getMessage() {
        return prefs.getString(R_MESSAGE, "");
    }

    private final String R_REASON = "r_reason";

    /**
     * -1 marks "no reason stored", distinct from any reason code a caller saves.
     */
    public int getReason() {
        return prefs.getInt(R_REASON, -1);
    }

    public void setReason(int reason) {
        prefs.edit().putInt(R_REASON, reason).apply();
    }

    public String getPushToken() {
        return prefs.getString(PUSH_TOKEN, "");
    }

    public void setPushToken(String pushToken) {
        prefs.edit().putString(PUSH_TOKEN, pushToken).commit();
    }

    /**
     * One flag per email: the key is the prefix followed by the email, e.g. "user1" gives
     * "pushSendToServeruser1", and a null email becomes "pushSendToServernull".
     */
    public void markPushSentToServer(String email) {
        prefs.edit().putBoolean("pushSendToServer" + email, true).commit();
    }

    public boolean isPushSentToServer(String email) {
        return prefs.getBoolean("pushSendToServer" + email, false);
    }

    private final String PUSH_EVENT_ID = "local_event_id";

    /**
     * Returns the stored value and saves one more, so successive calls yield 0, 1, 2 and so on;
     * past Integer.MAX_VALUE the stored value wraps to Integer.MIN_VALUE.
     */
    public int nextLocalEventId() {
        int eventId = prefs.getInt(PUSH_EVENT_ID, 0);
        prefs.edit().putInt(PUSH_EVENT_ID, eventId + 1).commit();
        return eventId;
    }

    /**
     * The unset count reads as 1, so the first increment stores 2 and the getter always reports
     * one more than the number of increments.
     */
    public void incrementPopupLaunchCount() {
        int noTimesPopupLaunched = prefs.getInt("no_times_apopup_launched", 1);
        prefs.edit().putInt("no_times_apopup_launched", noTimesPopupLaunched + 1).commit();
    }

    public int getPopupLaunchCount() {
        return prefs.getInt("no_times_apopup_launched", 1);
    }

    public boolean isLiked() {
        return prefs.getBoolean("is_liked", false);
    }

    public void setLiked(boolean liked) {
        prefs.edit().putBoolean("is_liked", liked).apply();
    }

    /**
     * 0 means no launch time has been recorded.
     */
    public long getLastTimeAppLaunched() {
        return prefs.getLong("last_time_app_launched", 0);
    }

    public void setLastTimeAppLaunched(long timeLaunched) {
        prefs.edit().putLong("last_time_app_launched", timeLaunched).commit();
    }

    /**
     * One entry per position: position 3 is stored under "add_screen_id3"; getAddScreenId returns
     * 0 for a position never set.
     */
    public void setAddScreenId(long addScreenId, int position) {
        prefs.edit().putLong("add_screen_id" + position, addScreenId).commit();
    }

    public long getAddScreenId(int position) {
        return prefs.getLong("add_screen_id" + position, 0);
    }

    /**
     * The "string" prefix keeps caller-chosen keys apart from the named keys above; getStringValue
     * returns null, not an empty string, when the key is absent.
     */
    public void setStringValue(String key, String value) {
        prefs.edit().putString("string" + key, value).commit();
    }

    public String getStringValue(String key) {
        return prefs.getString("string" + key, null);
    }

    /**
     * The key joins the prefix and the three arguments with no separator, and getAppIdKey returns
     * null when no key was saved for that combination.
     */
    public void setAppIdKey(String profileId, String appId, String baseUrl, String key) {
        prefs.edit().putString("appId_key" + profileId + appId + baseUrl, key).commit();
    }

    public String getAppIdKey(String profileId, String appId, String baseUrl) {
        return prefs.getString("appId_key" + profileId + appId + baseUrl, null);
    }

    public void setCurrentAppIdKey(String key) {
        prefs.edit().putString("current_appId_key", key).commit();
    }

    /**
     * -1 means the login flag has never been stored, separate from whatever values callers store.
     */
    public int getLoginEnabled() {
        return prefs.getInt("login_enabled", -1);
    }

    public void setLoginEnabled(int isLoginEnabled) {
        prefs.edit().putInt("login_enabled", isLoginEnabled).commit();
    }

    public String getLoginJson() {
        return prefs.getString("login_json", "");
    }

    public void setLoginJson(String loginJson) {
        prefs.edit().putString("login_json", loginJson).apply();
    }

    public void setContentHomeScreenId(int contentHomeScreenId) {
        prefs.edit().putInt("content_home_screen_id", contentHomeScreenId).commit();
    }

    public void setVersionCode(int versionCode) {
        prefs.edit().putInt("versionCode", versionCode).commit();
    }

    /**
     * Reads the JSON written by saveLaunchData; an empty or missing value makes Gson return null,
     * and malformed JSON makes fromJson throw.
     */
    public Navigation getNavigation() {
        String navigationString = prefs.getString("NAVIAGTION_DATA", "");
        return new Gson().fromJson(navigationString, Navigation.class);
    }

    /**
     * No setter in this class writes "RETAIL_DATA", so a value exists only if the launch settings
     * carried that key; otherwise Gson returns null.
     */
    public Retail getRetail() {
        String retailString = prefs.getString("RETAIL_DATA", "");
        return new Gson().fromJson(retailString, Retail.class);
    }

    /**
     * The type is stored as text and parsed here: the unset default "2" gives 2, and text such as
     * "abc" throws NumberFormatException. An int entry stored by saveLaunchData makes getString
     * throw ClassCastException. Both exceptions are caught and mapped to -1.
     */
    public int getRetailAppType() {
        try {
            return Integer.valueOf(prefs.getString("RETAIL_APP_TYPE", "2"));
        } catch (Exception e) {
            return -1;//Invalid
        }
    }

    public void setRetailAppType(String type) {
        prefs.edit().putString("RETAIL_APP_TYPE", type).apply();
    }

    public String getRetailDiscountColor() {
        return prefs.getString("RETAIL_DISCOUNT_COLOR", "#dbdbdb");
    }

    public String getRetailFontColor() {
        return prefs.getString("RETAIL_FONT_COLOR", "#dbdbdb");
    }

    public String getRetailBackgroundColor() {
        return prefs.getString("RETAIL_BACKGROUND_COLOR", "#ffffff");
    }

    public String getUserPhoto() {
        return prefs.getString("USER_PHOTO", "");
    }

    public void setUserPhoto(String userPhoto) {
        prefs.edit().putString("USER_PHOTO", userPhoto).apply();
    }

    public String getUserCoverPhoto() {
        return prefs.getString("USER_COVER_PHOTO", "");
    }

    public void setUserCoverPhoto(String userCoverPhoto) {
        prefs.edit().putString("USER_COVER_PHOTO", userCoverPhoto).apply();
    }

    public String getUserName() {
        return prefs.getString("USER_NAME", "");
    }

    public void setUserName(String userName) {
        prefs.edit().putString("USER_NAME", userName).apply();
    }

    public String getUserGender() {
        return prefs.getString("USER_GENDER", "");
    }

    public void setUserGender(String userGender) {
        prefs.edit().putString("USER_GENDER", userGender).apply();
    }

    public String getUserEmail() {
        return prefs.getString("USER_EMAIL", "");
    }

    public void setUserEmail(String userEmail) {
        prefs.edit().putString("USER_EMAIL", userEmail).apply();
    }

    public String getUserId() {
        return prefs.getString("USER_ID", "");
    }

    public void setUserId(String userId) {
        prefs.edit().putString("USER_ID", userId).apply();
    }

    public String getUserPhone() {
        return prefs.getString("USER_PHONE", "");
    }

    public void setUserPhone(String userPhone) {
        prefs.edit().putString("USER_PHONE", userPhone).apply();
    }

    public String getUserAddress() {
        return prefs.getString("USER_ADDRESS", "");
    }

    public void setUserAddress(String userAddress) {
        prefs.edit().putString("USER_ADDRESS", userAddress).apply();
    }

    /**
     * Profile fields are overwritten with empty strings rather than removed, which getters read
     * the same as absent. Each apply updates memory at once, so by the time onUserDataCleared runs
     * it already reads blank profile values and a zero cart count.
     */
    public void clearUserData() {
        setUserCoverPhoto("");
        setUserPhoto("");
        setUserName("");
        setUserGender("");
        setUserEmail("");
        setUserPhone("");
        setUserId("");
        setUserAddress("");
        Utility.getAppPreferences(AppGlobals.getInstance().application).edit().putInt("CART_COUNT", 0).apply();
        AppGlobals.getInstance().application.onUserDataCleared();
    }

    public String getCurrentMediaType() {
        return prefs.getString("current_media_type", "");
    }

    public void setCurrentMediaType(String currentMediaType) {
        prefs.edit().putString("current_media_type", currentMediaType).apply();
    }

    public void setAppValidity(boolean isValid) {
        prefs.edit().putBoolean("app_validity", isValid).apply();
    }

    /**
     * Defaults to true, so the app counts as valid until setAppValidity(false) is called.
     */
    public boolean isAppValid() {
        return prefs.getBoolean("app_validity", true);
    }

    public void setVideoComponentId(int componentId) {
        prefs.edit().putInt("video_component_id", componentId).apply();
    }

    public void setVideoScreenId(int screenId) {
        prefs.edit().putInt("video_screen_id", screenId).apply();
    }

    public long getVideoSeekTime() {
        return prefs.getLong("video_seek_time", 0L);
    }

    public void setVideoSeekTime(long seekTime) {
        prefs.edit().putLong("video_seek_time", seekTime).apply();
    }

    /**
     * Zeroes screen, component and seek time together so no stale part of a previous video
     * position survives.
     */
    public void resetVideoState() {
        setVideoScreenId(0);
        setVideoComponentId(0);
        setVideoSeekTime(0);
    }

    public boolean isAudioRepeat() {
        return prefs.getBoolean("audio_repeat", false);
    }

    public void setAudioRepeat(boolean isAudioRepeat) {
        prefs.edit().putBoolean("audio_repeat", isAudioRepeat).apply();
    }

    public boolean isAudioShuffle() {
        return prefs.getBoolean("audio_shuffle", false);
    }

    public void setAudioShuffle(boolean isAudioShuffle) {
        prefs.edit().putBoolean("audio_shuffle", isAudioShuffle).apply();
    }

    public boolean isMediaIconShown() {
        return prefs.getBoolean("media_icon_status", false);
    }

    public void setMediaIconStatus(boolean status) {
        prefs.edit().putBoolean("media_icon_status", status).apply();
    }

    /**
     * Defaults to true, and no setter in this class writes it.
     */
    public boolean isFirebaseChatEnabled() {
        return prefs.getBoolean("firebase_chat", true);
    }

    public boolean isReviewAdded() {
        return prefs.getBoolean("REVIEW_ADDED", false);
    }

    public void setReviewAdded(boolean isReview) {
        prefs.edit().putBoolean("REVIEW_ADDED", isReview).apply();
    }

    /**
     * These two merchant values have no setter in this class; they appear only if the launch
     * settings carry these key names.
     */
    public String getCcavenueMerchantId() {
        return prefs.getString("CCAVAENUE_MERCHANT_ID", "");
    }

    public String getCcavenueMerchantAccessCode() {
        return prefs.getString("CCAVAENUE_MERCHANT_ACCESS_CODE", "");
    }

    public void setFirebaseUserId(String id) {
        prefs.edit().putString("firebase_user_id", id).apply();
    }

    public String getFirebaseUserId() {
        return prefs.getString("firebase_user_id", "");
    }

    public void setFirebaseUserPic(String userPic) {
        prefs.edit().putString("firebase_user_pic", userPic).apply();
    }

    public String getFirebaseUserPic() {
        return prefs.getString("firebase_user_pic", "");
    }

    public void setLoggedOutUserId(int id) {
        prefs.edit().putInt("logged_out_user_id", id).apply();
    }

    /**
     * 0 is returned when no logged-out id has been stored.
     */
    public int getLoggedOutUserId() {
        return prefs.getInt("logged_out_user_id", 0);
    }

    public String getActionBarHeadingColor() {
        return prefs.getString("action_bar_heading_color", "#FFFFFF");
    }

    public void setVuforiaLicenseKey(String key) {
        prefs.edit().putString("vuforia_license_key", key).apply();
    }

    public String getVuforiaLicenseKey() {
        return prefs.getString("vuforia_license_key", "");
    }

    public void setImageTargetId(String imageTargetId) {
        prefs.edit().putString("image_target_id", imageTargetId).apply();
    }

    public String getImageTargetId() {
        return prefs.getString("image_target_id", "");
    }

    /**
     * Keeps the launch data's settings under their own names, and its navigation for getNavigation.
     */
    public void saveLaunchData(JSONObject settings, String navigation) {
        // One editor batches every write and commits once at the end, so the settings, the
        // navigation and the launch flag are stored together.
        SharedPreferences.Editor editor = prefs.edit();
        // A null settings object gives an empty loop, and the navigation and launch flag are still
        // written.
        Iterator<String> keys = settings == null ? Collections.<String>emptyIterator() : settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null comes back as JSONObject.NULL, which falls to the string branch and is
            // stored as the text "null".
            Object value = settings.opt(key);
            // Only Integer and Boolean keep their type; a Long such as 3000000000 or a Double such
            // as 1.5 is stored as its text, so keys read with getInt must arrive as JSON integers.
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        // Written after the loop, so a settings key named "launchData" or "NAVIAGTION_DATA" is
        // overwritten here; a null navigation passed to putString removes the key, and
        // getNavigation then returns null.
        editor.putString("NAVIAGTION_DATA", navigation).putBoolean(LAUNCH_DATA, true).commit();
    }

    /**
     * No setter in this class writes this flag; it is true only if launch settings stored a
     * boolean under "sync_required".
     */
    public boolean isSyncRequired() {
        return prefs.getBoolean("sync_required", false);
    }

    /**
     * No getter in this class reads this key back.
     */
    public void setSelectedPosition(int position) {
        prefs.edit().putInt("selected_position", position).apply();
    }

    public void setVuforiaMediaType(String type) {
        prefs.edit().putString("vuforia_media_type", type).apply();
    }

    public String getVuforiaMediaType() {
        return prefs.getString("vuforia_media_type", "");
    }

    public void setVuforiaMediaUrl(String url) {
        prefs.edit().putString("vuforia_media_url", url).apply();
    }

    public String getVuforiaMediaUrl() {
        return prefs.getString("vuforia_media_url", "");
    }
}
