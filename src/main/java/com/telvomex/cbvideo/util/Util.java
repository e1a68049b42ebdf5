/*
 * Keeps per-user state in one private SharedPreferences file: the user id, settings pushed by the
 * server, and counters. Getters fall back to resource strings or fixed values when a key is
 * absent. saveSetting writes every server setting in one edit and bumps the open count, and the
 * shouldShow* checks read that count to decide when a rate dialog or local ad is due. Ads need the
 * server flag, the share counters and a build resource to agree.
 */
package com.telvomex.cbvideo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.telvomex.cbvideo.R;
import com.telvomex.cbvideo.model.Setting;

public class Util {

  /**
   * Every key below lives in the SHARED_PREFS file; renaming one orphans values already stored
   * under the old name.
   */
  public static final String USER_ID = "userid";
  /**
   * Read only by shouldShowAds; nothing in this class writes these two, so their defaults apply
   * until something else stores them.
   */
  public static final String VIDEO_SHARE_COUNT = "videoShare";
  public static final String VIDEO_FB_SHARE_COUNT = "videoFbShare";
  public static final String SHARED_PREFS = "sharedPrefs";

  public static final String IS_APP_RATED = "isAppRated";
  public static final String YOUTUBE_API_KEY = "youtubeApi";
  public static final String APP_OPEN_COUNT = "appOpencount";
  public static final String EXIT_IMAGE_LINK = "exitImage";
  public static final String EXIT_IMAGE_CLICK_LINK = "exitImageClick";

  /**
   * Asset file names under assets/fonts, passed to getTypeface.
   */
  public static final String MUKTAVANI_BOLD = "MuktaVaani-Bold.ttf";
  public static final String MUKTAVANI_SEMIBOLD = "MuktaVaani-SemiBold.ttf";
  public static final String MUKTAVANI_MEDIUM = "MuktaVaani-Medium.ttf";

  public static final String ADS_VISIBILITY = "adsVisibility";

  /**
   * Written only by saveSetting, read by the local-ad getters and shouldShowLocalAdsDialog.
   */
  public static final String LOCAL_AD_IMG_FREQUENCY = "adImgFreq";
  public static final String LOCAL_AD_IMG_CLICK_LINK = "adImgClickLink";
  public static final String LOCAL_AD_IMG_LINK = "adImgLink";
  public static final String LOCAL_AD_IMG_TYPE = "adImgType";

  public static Typeface getTypeface(Context context, String font) {
    // Builds a new Typeface on each call, with no caching; a missing asset makes createFromAsset
    // throw a RuntimeException.
    return Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
  }

  public static void saveUserId(Context context, String userid) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(USER_ID, userid);
    // apply() updates the in-memory map at once and writes to disk later, so a following getUserId
    // in this process already sees the id.
    editor.apply();
  }

  public static String getUserId(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    // Empty string until saveUserId has run.
    return prefs.getString(USER_ID, "");
  }

  public static int getAppOpenCount(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    // Defaults to 1 when absent; saveSetting starts from 0, so its first call stores 1, which
    // matches this default.
    return prefs.getInt(APP_OPEN_COUNT, 1);
  }

  public static String getYoutubeApiKey(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    // The server-sent key overrides the resource key once saveSetting has stored a non-null value.
    return prefs.getString(YOUTUBE_API_KEY, context.getResources().getString(R.string.apiKey));
  }

  public static String getExitImageLink(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    return prefs.getString(EXIT_IMAGE_LINK, context.getString(R.string.exit_ad_image_default_link));
  }

  public static String getExitImageClickLink(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    return prefs.getString(EXIT_IMAGE_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
  }

  public static String getLocalAdImageLink(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    // Falls back to the same resource defaults as the exit-image getters.
    return prefs.getString(LOCAL_AD_IMG_LINK, context.getString(R.string.exit_ad_image_default_link));
  }

  public static String getLocalAdImageClickLink(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    return prefs.getString(LOCAL_AD_IMG_CLICK_LINK, context.getString(R.string.exit_ad_image_click_default_link));
  }

  public static String getLocalAdImageType(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    return prefs.getString(LOCAL_AD_IMG_TYPE, "app");
  }

  public static boolean shouldShowAds(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    // With the defaults 10 and 1 the share check passes; it fails only when both stored counters
    // are 0.
    int videoShare = prefs.getInt(VIDEO_SHARE_COUNT, 10);
    int videoFbShare = prefs.getInt(VIDEO_FB_SHARE_COUNT, 1);
    boolean sharesAllowAds = false;

    if (videoShare != 0 || videoFbShare != 0)
      sharesAllowAds = true;

    // All three must hold: the server flag (true by default), the share check, and the resource
    // string equal to exactly "YES", case-sensitive.
    return prefs.getBoolean(ADS_VISIBILITY, true) && sharesAllowAds &&
        context.getString(R.string.ADS_VISIBILITY).equals("YES");
  }

  public static boolean shouldShowRateDialog(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    boolean isAppRated = prefs.getBoolean(IS_APP_RATED, false);
    if (!isAppRated) {
      int count = prefs.getInt(APP_OPEN_COUNT, 1);
      // Every third open counted: 3, 6 and 9 give true, 4 gives false. Once the app is rated, this
      // never shows again.
      return (count % 3 == 0);
    }
    return false;
  }

  public static boolean shouldShowLocalAdsDialog(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    int adFrequency = prefs.getInt(LOCAL_AD_IMG_FREQUENCY, 0);
    // Frequency 0, the default, disables local ads and also avoids a modulo by zero. With
    // frequency 4, count 8 gives true and count 9 gives false.
    if (adFrequency != 0) {
      int count = prefs.getInt(APP_OPEN_COUNT, 1);
      return (count % adFrequency == 0);
    }
    return false;
  }

  public static void saveAppRatedToTrue(Context context) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(IS_APP_RATED, true);
    // Nothing in this class resets the rated flag.
    editor.apply();
  }

  public static void saveSetting(Context context, Setting setting) {
    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // putString with a null value removes the key, so a missing server field makes the getters
    // fall back to their defaults.
    editor.putString(EXIT_IMAGE_LINK, setting.getExit_image_link());
    editor.putString(EXIT_IMAGE_CLICK_LINK, setting.getExit_image_click_link());
    editor.putString(YOUTUBE_API_KEY, setting.getYoutube_api_key());
    editor.putString(LOCAL_AD_IMG_CLICK_LINK, setting.getLocal_ad_click_link());
    editor.putInt(LOCAL_AD_IMG_FREQUENCY, setting.getLocal_ad_frequency());
    editor.putString(LOCAL_AD_IMG_TYPE, setting.getLocal_ad_img_type());
    editor.putString(LOCAL_AD_IMG_LINK, setting.getLocal_ad_img_link());
    // Positive values enable ads; 0 or negative values disable them.
    if (setting.getAds_visibility() > 0)
      editor.putBoolean(ADS_VISIBILITY, true);
    else
      editor.putBoolean(ADS_VISIBILITY, false);

    // The open count actually counts saveSetting calls: the first call stores 1, the second 2, and
    // so on.
    int appOpenCount = prefs.getInt(APP_OPEN_COUNT, 0);
    appOpenCount += 1;
    editor.putInt(APP_OPEN_COUNT, appOpenCount);

    // Settings and the incremented count are committed together in this single apply().
    editor.apply();
  }


}
