package com.telvomex.cbvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telvomex.cbvideo.R;
import com.telvomex.cbvideo.model.Setting;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

  private final Context context = RuntimeEnvironment.getApplication();

  private void save(String settingJson) {
    Util.saveSetting(context, new Gson().fromJson(settingJson, Setting.class));
  }

  /** Saves the setting once per open and lists the opens on which the dialog shows. */
  private String opensShowing(String settingJson, int opens, Predicate<Context> dialog) {
    String shown = "";
    for (int i = 0; i < opens; i++) {
      save(settingJson);
      if (dialog.test(context)) shown += Util.getAppOpenCount(context) + " ";
    }
    return shown;
  }

  @Test
  public void saveSettingStoresLinksAndAdsFlagAndCountsOneOpen() {
    save("{\"exit_image_link\":\"http://x/exit.png\",\"ads_visibility\":2}");
    assertEquals("http://x/exit.png", Util.getExitImageLink(context));
    assertEquals(context.getString(R.string.exit_ad_image_click_default_link), Util.getExitImageClickLink(context));
    assertTrue(Util.shouldShowAds(context));
    assertEquals(1, Util.getAppOpenCount(context));

    save("{\"ads_visibility\":0}");
    assertEquals(context.getString(R.string.exit_ad_image_default_link), Util.getExitImageLink(context));
    assertFalse(Util.shouldShowAds(context));
    assertEquals(2, Util.getAppOpenCount(context));
  }

  @Test
  public void rateDialogShowsEveryThirdOpenUntilRated() {
    assertEquals("3 6 9 ", opensShowing("{}", 9, Util::shouldShowRateDialog));
    Util.saveAppRatedToTrue(context);
    assertEquals("", opensShowing("{}", 3, Util::shouldShowRateDialog));
  }

  @Test
  public void localAdDialogShowsEveryNthOpenAndNeverAtZero() {
    assertEquals("4 8 ", opensShowing("{\"local_ad_frequency\":4}", 8, Util::shouldShowLocalAdsDialog));
    assertEquals("", opensShowing("{\"local_ad_frequency\":0}", 4, Util::shouldShowLocalAdsDialog));
  }

  @Test
  public void adsHideOnlyWhenBothShareCountsAreZero() {
    SharedPreferences prefs = context.getSharedPreferences(Util.SHARED_PREFS, Context.MODE_PRIVATE);
    prefs.edit().putInt(Util.VIDEO_SHARE_COUNT, 0).apply();
    assertTrue(Util.shouldShowAds(context));
    prefs.edit().putInt(Util.VIDEO_FB_SHARE_COUNT, 0).apply();
    assertFalse(Util.shouldShowAds(context));
  }

  @Test
  public void getTypefaceLoadsBundledFontsAndThrowsForMissingOne() {
    for (String font : new String[] {Util.MUKTAVANI_BOLD, Util.MUKTAVANI_SEMIBOLD, Util.MUKTAVANI_MEDIUM})
      assertNotNull(Util.getTypeface(context, font));
    assertThrows(RuntimeException.class, () -> Util.getTypeface(context, "Missing.ttf"));
  }
}
