/*
 * Declares the Retrofit endpoints: paged wallpaper lists under an order segment, categories,
 * colours, adding and removing favourites per device, and a download counter. Paths are relative
 * to the base URL of ApiClient's Retrofit.
 */
package com.lantavia.animewallpapernew.api;

import com.lantavia.animewallpapernew.model.ApiResponse;
import com.lantavia.animewallpapernew.model.Category;
import com.lantavia.animewallpapernew.model.Coupon;
import com.lantavia.animewallpapernew.model.Wallpaper;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The wallpaper API. Pages hold 30 wallpapers and are numbered from 0.
 */
public interface WallpaperService {
    @GET("api/wallpapers/{order}/{page}")
    Call<List<Wallpaper>> getWallpapers(@Path("order") String order, @Path("page") Integer page);

    @GET("api/top/{order}/{page}")
    Call<List<Wallpaper>> getTopWallpapers(@Path("order") String order, @Path("page") Integer page);

    @GET("api/categories")
    Call<List<Category>> getCategories();

    @GET("api/colors")
    Call<List<Coupon>> getColors();

    /**
     * The device id goes into the query string, as in api/favorites/4?device=device-a.
     */
    @POST("api/favorites/{id}")
    Call<ApiResponse> addFavorite(@Path("id") Integer id, @Query("device") String deviceId);

    @DELETE("api/favorites/{id}")
    Call<ApiResponse> removeFavorite(@Path("id") Integer id, @Query("device") String deviceId);

    @POST("api/downloads/{id}")
    Call<Integer> addDownload(@Path("id") Integer id);
}
