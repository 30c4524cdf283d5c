package com.lantavia.animewallpapernew.config;

import com.lantavia.animewallpapernew.model.Wallpaper;

import java.util.List;

/**
 * State shared by the tabs and the wallpaper screen.
 */
public class AppConstants {
    /** The list of the grid a wallpaper was opened from; the wallpaper screen appends pages to it. */
    public static List<Wallpaper> wallpapers;
    /** The wallpaper screen's current position, for the grid to scroll to. */
    public static int totalPages;
    /** Set when the wallpaper screen opens; the tab's onResume clears it as it restores. */
    public static boolean adEnabled;
    /** The next page to ask for. */
    public static int selectedIndex;
    /** The selected tab: 0 Home, 1 Latest, 2 Popular, 3 Categories, 4 Favorites. */
    public static int currentPage;
    /** When an interstitial last passed shouldShowAd, in milliseconds; 0 for never. */
    public static long lastCheckTime;
}
