package com.telvomex.cbvideo;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvomex.cbvideo.model.Video;
import com.telvomex.cbvideo.service.ApiService;
import com.telvomex.cbvideo.util.Util;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final ApiService api = ApiService.create(context);
  private Backend backend;

  @Before
  public void startBackend() throws Exception {
    backend = new Backend(URI.create(context.getString(R.string.base_url)).getPort());
  }

  @After
  public void stopBackend() {
    backend.stop();
  }

  private static <T> T get(Call<T> call) throws Exception {
    return call.execute().body();
  }

  private static String ids(List<Video> videos) {
    return videos.stream().map(Video::getId).collect(Collectors.joining(" "));
  }

  @Test
  public void userIdSettingsFavouritesAndHistory() throws Exception {
    String user = get(api.getUserId("device-1"));
    assertEquals(user, get(api.getUserId("device-1")));
    Util.saveSetting(context, get(api.getSettings(user, 1)));
    assertTrue(Util.shouldShowAds(context));
    assertEquals(context.getString(R.string.exit_ad_image_default_link), Util.getExitImageLink(context));
    get(api.updateOnServerThatUserMadeAdFree(user));
    Util.saveSetting(context, get(api.getSettings(user, 2)));
    assertFalse(Util.shouldShowAds(context));

    assertTrue(get(api.setFavouriteVideo(user, "1")).isFavourite());
    assertEquals("1", ids(get(api.getFavouriteVideos(user))));
    assertEquals("2 3 9", ids(get(api.getSuggestedVideos(user, "1", 1)).getVideos()));
    get(api.insertUserVideo(user, "2", "1"));
    get(api.insertUserVideo(user, "7", "3"));
    assertEquals("7 2", ids(get(api.getHistoryVideos(user, 0))));
    assertEquals("4", get(api.getNotificationVideo(user)).getId());
  }

  @Test
  public void feedsArePagedFilteredAndSorted() throws Exception {
    assertEquals("1 8 10", ids(get(api.getHomeVideos("1", 0, "RACE"))));
    assertEquals("7 4 9 2", ids(get(api.getLatestVideos(0, null))));
    assertEquals("4 7 2 9", ids(get(api.getTrendingVideos(0, null))));
    assertEquals("10", ids(get(api.getHDVideos(4))));
    assertEquals("4 5 6", ids(get(api.getHomeVideosByCategoryId(0, 2, null))));
    assertEquals("3 9", ids(get(api.getHomeVideosBySubCategoryId(0, 12, null))));
    assertEquals("4 5", ids(get(api.getSearchVideos("1", "song", 0))));
    assertEquals("5 6 7 8", ids(get(api.getSearchVideos("1", null, 4))));
  }

  @Test
  public void categoriesCommentsReviewsAndErrorReports() throws Exception {
    assertEquals("Songs", get(api.getCategories()).get(1).getName());
    get(api.addComment("1", "Nice one", "5"));
    assertEquals("Nice one", get(api.getComments("1", "5")).get(0).getComment());
    assertEquals("1", get(api.saveReview("1", "Five stars")));
    assertEquals("2", get(api.updateVideoError("does not play", "5", "1")));
  }

  @Test
  public void rateAndLocalAdDialogsFollowTheOpenCount() throws Exception {
    assertFalse(Util.shouldShowLocalAdsDialog(context));
    String shown = "";
    for (int open = 1; open <= 12; open++) {
      if (open == 10) Util.saveAppRatedToTrue(context);
      Util.saveSetting(context, get(api.getSettings("1", open)));
      if (Util.shouldShowRateDialog(context)) shown += "rate" + open + " ";
      if (Util.shouldShowLocalAdsDialog(context)) shown += "ad" + open + " ";
    }
    assertEquals("rate3 ad4 rate6 ad8 rate9 ad12 ", shown);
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
  public void getTypefaceLoadsBundledFontAndThrowsForMissingOne() {
    assertNotNull(Util.getTypeface(context, Util.MUKTAVANI_BOLD));
    assertThrows(RuntimeException.class, () -> Util.getTypeface(context, "Missing.ttf"));
  }
}
