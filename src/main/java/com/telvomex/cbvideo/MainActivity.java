/*
 * Lists videos fetched through ApiService and lets the user open or favourite them. On creation it
 * gets a user id from the server, keyed by the device's ANDROID_ID, when none is stored. It then
 * loads and saves the settings, and only after that shows the home list with the ad view set by
 * Util.shouldShowAds. Taps open videos, long presses toggle favourites, and the menu switches
 * between home and favourites. Every request goes through call.
 */
package com.telvomex.cbvideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.telvomex.cbvideo.adapter.ClickListener;
import com.telvomex.cbvideo.model.Video;
import com.telvomex.cbvideo.navigation.NavigationManager;
import com.telvomex.cbvideo.service.ApiService;
import com.telvomex.cbvideo.util.Util;

import java.util.List;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends Activity implements NavigationManager, ClickListener {

  private ApiService api;
  private ListView list;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    list = findViewById(R.id.list);
    list.setOnItemClickListener((parent, view, position, id) -> onClick(view, position));
    // Returning true consumes the long press, so the item click listener does not also fire and
    // open the video.
    list.setOnItemLongClickListener((parent, view, position, id) -> {
      onLongClick(view, position);
      return true;
    });
    api = ApiService.create(this);
    // The nested order matters: loadSettings reads the user id back from Util, so it runs only
    // after the new id has been saved.
    if (Util.getUserId(this).isEmpty())
      call(api.getUserId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)), userId -> {
        Util.saveUserId(this, userId);
        loadSettings();
      });
    else
      loadSettings();
  }

  private void loadSettings() {
    call(api.getSettings(Util.getUserId(this), Util.getAppOpenCount(this)), setting -> {
      Util.saveSetting(this, setting);
      defaultFragment(0, Util.shouldShowAds(this));
    });
  }

  @Override
  public void defaultFragment(int position, boolean showAds) {
    findViewById(R.id.ad).setVisibility(showAds ? View.VISIBLE : View.GONE);
    // Home is always requested from offset 0 with no filter, and position is applied only once the
    // list arrives.
    call(api.getHomeVideos(Util.getUserId(this), 0, null), videos -> show(videos, position));
  }

  @Override
  public void favouriteFragment() {
    call(api.getFavouriteVideos(Util.getUserId(this)), videos -> show(videos, 0));
  }

  private void show(List<Video> videos, int position) {
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, videos));
    list.setSelection(position);
  }

  @Override
  public void onClick(View view, int position) {
    Video video = (Video) list.getItemAtPosition(position);
    // The answer to the watch record is ignored, and the link opens at once without waiting for
    // it.
    call(api.insertUserVideo(Util.getUserId(this), video.getId(), String.valueOf(video.getCategory_id())), count -> { });
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getLink())));
  }

  @Override
  public void onLongClick(View view, int position) {
    // The toast follows the favourite flag the server returns, not any local state.
    call(api.setFavouriteVideo(Util.getUserId(this), ((Video) list.getItemAtPosition(position)).getId()),
        favourite -> Toast.makeText(this, favourite.isFavourite() ? R.string.favourite_added : R.string.favourite_removed,
            Toast.LENGTH_SHORT).show());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The string resource ids double as menu item ids, which onOptionsItemSelected compares; any
    // item other than home opens favourites.
    menu.add(0, R.string.home, 0, R.string.home);
    menu.add(0, R.string.favourites, 0, R.string.favourites);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.string.home) defaultFragment(0, Util.shouldShowAds(this));
    else favouriteFragment();
    return true;
  }

  /**
   * Requests run asynchronously; an unsuccessful response or a failure calls nothing, so the
   * screen keeps what it showed.
   */
  private <T> void call(Call<T> call, Consumer<T> then) {
    call.enqueue(new Callback<T>() {
      @Override
      public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) then.accept(response.body());
      }

      @Override
      public void onFailure(Call<T> call, Throwable t) {
      }
    });
  }
}
