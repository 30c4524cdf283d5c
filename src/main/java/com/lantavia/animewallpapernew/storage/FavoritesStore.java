/*
 * Persists the whole favourites list as one JSON string under one key, so each save replaces it
 * and each read parses it anew. apply() updates the in-memory preferences at once and writes to
 * disk in the background.
 */
package com.lantavia.animewallpapernew.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantavia.animewallpapernew.model.Wallpaper;

import java.util.List;

/**
 * The favourite wallpapers, kept as JSON in SharedPreferences in the order they were added.
 */
public class FavoritesStore {
    private static final String PREFS = "favorites";
    private static final String KEY = "wallpapers";

    private final SharedPreferences preferences;

    public FavoritesStore(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Null while nothing is stored. */
    public List<Wallpaper> getFavorites() {
        String json = preferences.getString(KEY, null);
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds Wallpaper
        // objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<Wallpaper>>() {}.getType());
    }

    public void saveFavorites(List<Wallpaper> favorites) {
        preferences.edit().putString(KEY, new Gson().toJson(favorites)).apply();
    }
}
