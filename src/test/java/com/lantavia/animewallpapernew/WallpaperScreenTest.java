/*
 * Robolectric tests of the wallpaper viewer as it is reached from the app's grids, run against the
 * local wallpaper server held in server. Each test starts the main screen and lets a grid load. It
 * then taps a cell to get a WallpaperActivity, drives it by swipes and clicks, and waits for the
 * effect to reach the server, the shared AppConstants fields, the grid's adapter, external storage
 * or the shadow WallpaperManager. The viewer's pages index AppConstants.wallpapers directly, so
 * the grid and the viewer share one list, and a page the viewer loads must also show up in the
 * grid.
 */
package com.lantavia.animewallpapernew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavia.animewallpapernew.config.AppConstants;
import com.lantavia.animewallpapernew.model.Wallpaper;
import com.lantavia.animewallpapernew.storage.FavoritesStore;
import com.lantavia.animewallpapernew.ui.WallpaperActivity;
import com.lantavia.animewallpapernew.ui.home.HomeFragment;
import com.lantavia.animewallpapernew.ui.home.LatestWallpapersFragment;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class WallpaperScreenTest extends AppTestBase {
    /**
     * Kept from the last openFromHome so a test can still check the home grid after the viewer has
     * appended pages to the shared list.
     */
    private RecyclerView homeGrid;

    /**
     * Opens the viewer on the home grid's cell at position once the grid holds loaded items. The
     * grid is first given 30, the size of the first load, so only a larger loaded scrolls to the
     * end to pull more pages (60 for two full pages, 45 or 70 to reach a short last page).
     */
    private WallpaperActivity openFromHome(int position, int loaded) {
        startMain();
        homeGrid = grid(fragment(HomeFragment.class), R.id.recycle_view_home_fragment, 30);
        if (loaded > 30) {
            scrollToEnd(homeGrid, loaded);
        }
        return open(homeGrid, position).get();
    }

    /**
     * Reads the wallpaper on screen by using the pager's current item as an index into
     * AppConstants.wallpapers, which relies on the viewer's pages following that shared list one
     * to one.
     */
    private static Wallpaper shown(WallpaperActivity viewer) {
        return AppConstants.wallpapers.get(((ViewPager) viewer.findViewById(R.id.image_slider)).getCurrentItem());
    }

    @Test
    public void tappingACellOpensThatWallpaperWithItsImage() {
        WallpaperActivity viewer = openFromHome(3, 30);
        // The tapped position reaches the viewer as the possitionWall extra; the default -1
        // appears only if the extra is missing.
        assertEquals(3, viewer.getIntent().getIntExtra("possitionWall", -1));
        // On the default server ids count down from 70 with position (0 is 70, 1 is 69), so
        // position 3 is 70 - 3 = 67.
        assertEquals(67, (int) shown(viewer).getId());
        ViewPager pager = viewer.findViewById(R.id.image_slider);
        ImageView[] image = new ImageView[1];
        // A ViewPager keeps neighbouring pages as children side by side, so the page in view is
        // the child whose left edge equals the pager's scroll offset. The wait ends only once that
        // page's ImageView holds a 320-pixel-wide bitmap.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    image[0] = pager.getChildAt(i).findViewById(R.id.image);
                }
            }
            return image[0].getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image[0].getDrawable()).getBitmap().getWidth() == 320;
        });
        // Wallpaper 67's image is the green one.
        assertEquals(Color.parseColor("#43A047"), ((BitmapDrawable) image[0].getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void swipingNearTheEndLoadsTheNextPageIntoTheGridAndBackReturns() {
        // Position 55 of 60 loaded items, so one swipe must fetch the third page, which on the
        // 70-item server is short: 60 + 10 = 70.
        WallpaperActivity viewer = openFromHome(55, 60);
        swipeTo(viewer, 56);
        waitFor(() -> AppConstants.wallpapers.size() == 70);
        // The grid's adapter must report 70 too, so the page the viewer fetched went into the list
        // the grid shows; index 69 holds id 70 - 69 = 1.
        assertEquals(70, homeGrid.getAdapter().getItemCount());
        assertEquals(1, (int) AppConstants.wallpapers.get(69).getId());
        assertEquals(3, AppConstants.selectedIndex);
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aPartialLastPageIsNotAppendedTwice() throws Exception {
        // Swaps the default server for one serving 45 wallpapers: a full page of 30, then a short
        // one of 15.
        server.stop();
        server = serve(45);
        WallpaperActivity viewer = openFromHome(40, 45);
        // Settling before reading the request count keeps requests still in flight from the scroll
        // from being taken for the swipe's.
        settle();
        int before = server.pageRequests();
        swipeTo(viewer, 41);
        // Exactly one more page request, the one the swipe to 41 of 45 sets off. Whatever it
        // returns must not add the last 15 again, so the adapter stays at 45 and all 45 ids stay
        // distinct.
        waitFor(() -> server.pageRequests() == before + 1);
        settle();
        assertEquals(45, homeGrid.getAdapter().getItemCount());
        assertEquals(45, AppConstants.wallpapers.stream().map(Wallpaper::getId).distinct().count());
    }

    /**
     * Opening cell 25 of the second tab and swiping once makes the viewer load the second page
     * into the shared list (30 + 30 = 60). After back and a pause and resume of the main activity,
     * scrolling that tab to the end must give 70 items with 70 distinct ids. So the tab must ask
     * only for what comes after 60; fetching 31 to 60 again would give duplicates.
     */
    @Test
    public void pagesTheViewerAddedAreNotLoadedAgainByTheTab() {
        startMain();
        selectTab(1);
        RecyclerView grid = grid(fragment(LatestWallpapersFragment.class), R.id.recycle_view_home_fragment, 30);
        WallpaperActivity viewer = open(grid, 25).get();
        swipeTo(viewer, 26);
        waitFor(() -> AppConstants.wallpapers.size() == 60);
        viewer.onBackPressed();
        mainController.pause().resume();
        scrollToEnd(grid, 70);
        settle();
        List<Wallpaper> items = items(grid);
        HashSet<Integer> ids = new HashSet<>();
        for (Wallpaper wallpaper : items) {
            ids.add(wallpaper.getId());
        }
        assertEquals(70, items.size());
        assertEquals(70, ids.size());
    }

    @Test
    public void favouriteToggleIsStoredAndReportedWithTheDeviceId() {
        // Fixes the device id that the favourite report must carry; wallpaper 70 is the one at
        // position 0.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        WallpaperActivity viewer = openFromHome(0, 30);
        View favorite = viewer.findViewById(R.id.like_button_fav_wallpaper);
        // The first click stores and reports the favourite, and the second click on the same view
        // removes it from both the server and FavoritesStore, so the button toggles rather than
        // only adding.
        favorite.performClick();
        waitFor(() -> server.favoriteDevices(70).contains("device-1"));
        assertEquals(70, (int) new FavoritesStore(viewer).getFavorites().get(0).getId());
        favorite.performClick();
        waitFor(() -> server.favoriteDevices(70).isEmpty());
        assertTrue(new FavoritesStore(viewer).getFavorites().isEmpty());
    }

    @Test
    public void downloadSavesTheShownWallpaperAndCountsIt() {
        // Storage is granted here; the next test shows that without it nothing is written.
        grantStorage();
        WallpaperActivity viewer = openFromHome(0, 30);
        // Moving to position 1 (id 69) makes the download follow the page on screen rather than
        // the one first opened (id 70), whose count must stay as it was.
        swipeTo(viewer, 1);
        Wallpaper shown = shown(viewer);
        int before = server.downloads(69);
        int opened = server.downloads(70);
        viewer.findViewById(R.id.like_button_download_wallpaper).performClick();
        // The file is named from the title followed by the id, 69 here, as a PNG under
        // AnimeWallpapers in external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "AnimeWallpapers/" + shown.getTitle() + "69.png");
        waitFor(() -> "Wallpaper saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.length() > 0);
        // The count reaches the server after the toast, so the test waits for it and then settles,
        // so that a second count would be caught.
        waitFor(() -> server.downloads(69) == before + 1);
        settle();
        assertEquals(before + 1, server.downloads(69));
        assertEquals(opened, server.downloads(70));
    }

    /**
     * Without grantStorage, the tap must request READ and then WRITE storage permission, and must
     * neither create the AnimeWallpapers folder nor count a download.
     */
    @Test
    public void withoutStoragePermissionBothAreAskedForAndNothingIsSaved() {
        WallpaperActivity viewer = openFromHome(0, 30);
        int before = server.downloads(70);
        viewer.findViewById(R.id.like_button_download_wallpaper).performClick();
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "AnimeWallpapers").exists());
        assertEquals(before, server.downloads(70));
    }

    /** Taps Set, crops in uCrop and hands the result back: the dialog it shows. */
    private Dialog cropAndShowDialog(WallpaperActivity viewer) {
        while (shadowOf(viewer).getNextStartedActivityForResult() != null) {
            // Drops what an earlier test started: only this tap's cropper counts.
        }
        viewer.findViewById(R.id.like_button_set_wallpaper).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each getNextStartedActivityForResult call takes one entry off the shadow's queue, so the
        // wait keeps the one it got. That intent both starts uCrop and is what the result is
        // matched to.
        waitFor(() -> (started[0] = shadowOf(viewer).getNextStartedActivityForResult()) != null);
        // setup takes the cropper through its lifecycle to resumed with the intent the viewer
        // sent.
        ActivityController<UCropActivity> crop = Robolectric.buildActivity(UCropActivity.class, started[0].intent).setup();
        UCropView cropView = crop.get().findViewById(com.yalantis.ucrop.R.id.ucrop);
        // Cropping works only once uCrop has put the image into its view, so the menu click waits
        // for a drawable.
        waitFor(() -> cropView.getCropImageView().getDrawable() != null);
        shadowOf(crop.get()).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitFor(() -> shadowOf(crop.get()).getResultCode() == Activity.RESULT_OK);
        // Robolectric does not pass a started activity's result back by itself. receiveResult
        // delivers it to the viewer's onActivityResult for the request made with that intent, and
        // the dialog is expected to be showing right after.
        shadowOf(viewer).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(crop.get()).getResultIntent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The bitmap the shadow WallpaperManager holds for the home screen; null until something has
     * set it.
     */
    private static Bitmap wallpaper() {
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void setCropsAndTheDialogSetsTheWallpaperEachTime() {
        grantStorage();
        WallpaperActivity viewer = openFromHome(0, 30);
        Bitmap first = null;
        for (int round = 0; round < 2; round++) {
            Dialog dialog = cropAndShowDialog(viewer);
            // Idling lets the dialog lay out; getLineCount gives 0 until a TextView has a layout.
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : new int[]{R.id.like_button_set_wallpaper_dialog, R.id.like_button_download_wallpaper_dialog,
                    R.id.like_button_share_wallpaper_dialog}) {
                assertEquals("one line", 1, ((TextView) dialog.findViewById(id)).getLineCount());
            }
            dialog.findViewById(R.id.like_button_set_wallpaper_dialog).performClick();
            assertNotNull(wallpaper());
            // In round 0, first is null, so this check matters only in round 1, where the second
            // Set must hand over a new bitmap rather than leave the first in place.
            assertNotSame(first, wallpaper());
            first = wallpaper();
            dialog.findViewById(R.id.close_dialog).performClick();
        }
    }

    @Test
    public void theDialogsDownloadCountsOneDownload() {
        grantStorage();
        WallpaperActivity viewer = openFromHome(0, 30);
        Dialog dialog = cropAndShowDialog(viewer);
        // The baseline is taken only after the flow so far has already counted a download for id
        // 70, so the + 1 below measures the dialog tap alone.
        waitFor(() -> server.downloads(70) > 0);
        int before = server.downloads(70);
        dialog.findViewById(R.id.like_button_download_wallpaper_dialog).performClick();
        waitFor(() -> "Wallpaper saved".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(before + 1, server.downloads(70));
    }

    @Test
    public void withoutACropperTheWallpaperIsSetFromItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // With uCrop removed from the package manager and checkActivities on, starting it throws
        // ActivityNotFoundException, so the viewer must set the wallpaper without cropping. The
        // finally turns the check off again so later tests in the same run start activities as
        // usual.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, UCropActivity.class));
        shadowOf(app).checkActivities(true);
        grantStorage();
        WallpaperActivity viewer = openFromHome(0, 30);
        try {
            viewer.findViewById(R.id.like_button_set_wallpaper).performClick();
            waitFor(() -> wallpaper() != null);
        } finally {
            shadowOf(app).checkActivities(false);
        }
        // Twice the screen's width, as SetWallpaperTask scales it.
        assertEquals(2 * app.getResources().getDisplayMetrics().widthPixels, wallpaper().getWidth());
    }

    @Test
    public void shareSendsAProviderUriThroughAChooser() {
        grantStorage();
        WallpaperActivity viewer = openFromHome(0, 30);
        viewer.findViewById(R.id.like_button_share_wallpaper).performClick();
        Intent[] chooser = new Intent[1];
        // getNextStartedActivity takes one started intent per call, so the wait skips any earlier
        // intent until a chooser arrives.
        waitFor(() -> (chooser[0] = shadowOf(viewer).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The ACTION_SEND sits inside the chooser as EXTRA_INTENT, and its stream must be a
        // content URI under the app's provider authority.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.lantavia.animewallpapernew.provider", uri.getAuthority());
    }

    @Test
    public void anInterstitialIsCheckedEveryStatusAdPlusOneSwipes() {
        // With a status ad of 1, the first argument, the check comes on every 1 + 1 = 2 swipes:
        // the first swipe leaves lastCheckTime at 0 and the second sets it.
        setRemoteConfig("1", "60");
        WallpaperActivity viewer = openFromHome(0, 30);
        swipeTo(viewer, 1);
        assertEquals(0, AppConstants.lastCheckTime);
        swipeTo(viewer, 2);
        assertTrue(AppConstants.lastCheckTime > 0);
    }

    @Test
    public void shouldShowAdAllowsOneAdPerCheckTime() {
        // All three screens must keep the same rule on the shared AppConstants.lastCheckTime. A
        // value of 0 allows an ad, and the allowing call records the time, so an immediate second
        // call is refused. The 59 s and 62 s offsets bracket a gap of about a minute. The
        // fragments are created with new and never attached, so shouldShowAd must work without a
        // view.
        WallpaperActivity viewer = openFromHome(0, 30);
        for (Object screen : new Object[]{viewer, new HomeFragment(), new LatestWallpapersFragment()}) {
            AppConstants.lastCheckTime = 0;
            assertTrue(show(screen));
            assertFalse(show(screen));
            AppConstants.lastCheckTime = System.currentTimeMillis() - 59_000;
            assertFalse(show(screen));
            AppConstants.lastCheckTime = System.currentTimeMillis() - 62_000;
            assertTrue(show(screen));
        }
    }

    /**
     * Anything that is neither a WallpaperActivity nor a HomeFragment is cast to
     * LatestWallpapersFragment, so other types fail with ClassCastException.
     */
    private static boolean show(Object screen) {
        if (screen instanceof WallpaperActivity) {
            return ((WallpaperActivity) screen).shouldShowAd();
        }
        return screen instanceof HomeFragment ? ((HomeFragment) screen).shouldShowAd()
                : ((LatestWallpapersFragment) screen).shouldShowAd();
    }
}
