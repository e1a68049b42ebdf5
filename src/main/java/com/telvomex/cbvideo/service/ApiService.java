/*
 * Declares the remote server's HTTP GET endpoints as a Retrofit interface and builds a client for
 * them. Every path carries the fixed `name` constant as its dbname query parameter, and the rest
 * of the request comes from per-call @Query arguments. Gson decodes responses into model types or
 * String. create() ties it together: it takes the base URL from a string resource, converts with
 * Gson and hands enqueue callbacks to the main looper.
 */
package com.telvomex.cbvideo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telvomex.cbvideo.R;
import com.telvomex.cbvideo.model.Category;
import com.telvomex.cbvideo.model.Comment;
import com.telvomex.cbvideo.model.Favourite;
import com.telvomex.cbvideo.model.Setting;
import com.telvomex.cbvideo.model.Video;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so this constant can be concatenated
     * into the annotation paths below; changing it changes the dbname on every request.
     */
    String name = "appmaker_chhotabhim";

    /** The app's client, at the base_url resource; callbacks run on the main thread. */
    static ApiService create(Context context) {
        // Retrofit's baseUrl rejects a URL whose path does not end in '/'. The Handler::post
        // reference serves as the callback Executor.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }

    @GET("getCategories.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories();

    @GET("getUserId.php?dbname=" + name)
    Call<String> getUserId(@Query("deviceid") String deviceId);

    /**
     * Returns the Setting shape that Util.saveSetting persists.
     */
    @GET("getSettings.php?dbname=" + name)
    Call<Setting> getSettings(@Query("userid") String uid, @Query("count") int latestAppOpenCount);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userid);

    /**
     * Video-list endpoints differ only in path and parameters; the offset ints are sent unchanged
     * for the server to interpret.
     */
    @GET("getHDVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    @GET("getSearchVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid, @Query("keyword") String keyword, @Query("offset") int offset);

    @GET("getLatestVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getTrendingVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getHomeVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("filter") String filter);

    @GET("getHomeVideosByCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset, @Query("categoryid") int categoryId, @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset, @Query("subcategoryid") int subCategoryId, @Query("filter") String filter);

    /**
     * Decodes into a single Favourite object rather than a list.
     */
    @GET("setFavouriteVideo.php?dbname=" + name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userId, @Query("videoid") String videoId);

    @GET("getFavouriteVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userId);

    @GET("getHistoryVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userId, @Query("offset") int offset);

    /**
     * The category id goes out as a String here, while other endpoints take an int categoryid.
     */
    @GET("insertUserVideo.php?dbname=" + name)
    Call<String> insertUserVideo(@Query("userid") String userId, @Query("videoid") String videoId, @Query("catid") String catId);


    @GET("updateVideoError.php?dbname=" + name)
    Call<String> updateVideoError(@Query("reason") String reason, @Query("videoid") String videoId, @Query("userid") String userId);

    @GET("saveReview.php?dbname=" + name)
    Call<String> saveReview(@Query("userid") String userId, @Query("review") String review);

    /**
     * Despite returning suggestions, this decodes into Favourite, not ArrayList<Video>.
     */
    @GET("getSuggestedVideos.php?dbname=" + name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userId, @Query("videoid") String videoId, @Query("categoryid") int categoryId);

    @GET("getComments.php?dbname=" + name)
    Call<ArrayList<Comment>> getComments(@Query("userid") String userId, @Query("videoid") String videoId);

    /**
     * Argument order is userid, comment, videoid, unlike getComments, which takes videoid last of
     * two.
     */
    @GET("addComment.php?dbname=" + name)
    Call<String> addComment(@Query("userid") String userid, @Query("comment") String comment, @Query("videoid") String videoid);

    @GET("getNotificationVideo.php?dbname=" + name)
    Call<Video> getNotificationVideo(@Query("userid") String userid);

}
