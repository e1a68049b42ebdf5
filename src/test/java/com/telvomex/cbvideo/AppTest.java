/*
 * Robolectric tests that drive MainActivity, ApiService and Util against a local Backend. A fresh
 * Backend is started before each test and stopped after it, on the port in R.string.base_url, so
 * every test begins with fresh server data. Direct requests use get, which blocks on Retrofit's
 * execute. Activity flows run asynchronously and are awaited with waitFor; start builds the
 * activity and returns its list once videos have arrived.
 */
package com.telvomex.cbvideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.telvomex.cbvideo.model.Video;
import com.telvomex.cbvideo.service.ApiService;
import com.telvomex.cbvideo.util.Util;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final ApiService api = ApiService.create(context);
  private Backend backend;

  @Before
  public void startBackend() throws Exception {
    // getPort gives -1 when base_url names no explicit port, so the URL must carry one for the
    // backend to bind where the app connects.
    backend = new Backend(URI.create(context.getString(R.string.base_url)).getPort());
  }

  @After
  public void stopBackend() {
    backend.stop();
  }

  /**
   * Runs the request on the calling thread; body() is null for a non-2xx answer, so callers see
   * null rather than an exception.
   */
  private static <T> T get(Call<T> call) throws Exception {
    return call.execute().body();
  }

  /**
   * Joins ids with single spaces, e.g. videos 4 and 5 give "4 5".
   */
  private static String ids(List<Video> videos) {
    return videos.stream().map(Video::getId).collect(Collectors.joining(" "));
  }

  // Idles the main looper until done holds, so Retrofit's answers reach the activity.
  private static void waitFor(BooleanSupplier done) throws Exception {
    // At most 500 rounds of about 10 ms each, so a flow gets roughly five seconds before the
    // assertion fails.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  private static ListView start() throws Exception {
    ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.list);
    // The list fills only after the chained user id, settings and home video callbacks, hence the
    // wait for a non-empty list.
    waitFor(() -> list.getCount() > 0);
    return list;
  }

  @Test
  public void startRegistersDeviceSavesSettingsAndShowsHomeWithAdsByFlag() throws Exception {
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    ListView list = start();
    String user = Util.getUserId(context);
    assertEquals(user, get(api.getUserId("device-1")));
    assertEquals(1, Util.getAppOpenCount(context));
    assertEquals(context.getString(R.string.exit_ad_image_default_link), Util.getExitImageLink(context));
    assertEquals("Jungle Race", list.getItemAtPosition(0).toString());
    assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.ad).getVisibility());

    get(api.updateOnServerThatUserMadeAdFree(user));
    // With the user marked ad-free on the same backend, a second start reloads settings and is
    // expected to hide the ad view and count a second open.
    list = start();
    assertEquals(2, Util.getAppOpenCount(context));
    assertEquals(View.GONE, list.getRootView().findViewById(R.id.ad).getVisibility());
  }

  @Test
  public void tapRecordsWatchAndOpensVideoAndLongPressTogglesFavourite() throws Exception {
    ListView list = start();
    MainActivity activity = (MainActivity) list.getContext();
    String user = Util.getUserId(context);
    list.performItemClick(null, 1, 1);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("https://example.com/v2.mp4", intent.getDataString());

    list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(context.getString(R.string.favourite_added), ShadowToast.getTextOfLatestToast());
    shadowOf(activity).clickMenuItem(R.string.favourites);
    waitFor(() -> list.getCount() == 1);

    get(api.insertUserVideo(user, "7", "3"));
    // History is newest first: 7, recorded last, then 2, recorded by the tap on row 1.
    assertEquals("7 2", ids(get(api.getHistoryVideos(user, 0))));
    assertEquals("4", get(api.getNotificationVideo(user)).getId());
    assertEquals("2 3 9", ids(get(api.getSuggestedVideos(user, "1", 1)).getVideos()));
  }

  @Test
  public void feedsArePagedFilteredAndSorted() throws Exception {
    assertEquals("1 8 10", ids(get(api.getHomeVideos("1", 0, "RACE"))));
    assertEquals("7 4 9 2", ids(get(api.getLatestVideos(0, null))));
    assertEquals("4 7 2 9", ids(get(api.getTrendingVideos(0, null))));
    // Offsets count videos, not pages: with the backend's page size of 4, offset 4 starts the
    // second page.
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
    // Reviews and error reports share one list on the backend, so the second report returns "2".
    assertEquals("1", get(api.saveReview("1", "Five stars")));
    assertEquals("2", get(api.updateVideoError("does not play", "5", "1")));
  }

  @Test
  public void rateAndLocalAdDialogsFollowTheOpenCount() throws Exception {
    assertFalse(Util.shouldShowLocalAdsDialog(context));
    String shown = "";
    // Each pass saves settings requested with that open count. The expected string asks for the
    // rate dialog every third pass and the local ad dialog every fourth, matching the frequency of
    // 4 in the settings. Marking the app rated before pass 10 removes the rate dialog on pass 12.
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
    // Setting only VIDEO_SHARE_COUNT to 0 still shows ads; hiding them also needs
    // VIDEO_FB_SHARE_COUNT at 0.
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
