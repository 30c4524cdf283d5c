/*
 * Shared Robolectric setup for the app tests. Each test gets a fresh WallpaperApiServer on one
 * fixed local port and reset static app state, and helpers drive the tabs, the grids and the
 * wallpaper screen. ApiClient builds its Retrofit once from the api.base.url property, so that
 * property is set only once per run, and every server binds the same port, including restarts
 * inside a test. The helpers advance the main looper's clock while sleeping briefly, so network
 * threads can deliver the callbacks they post to it.
 */
package com.lantavia.animewallpapernew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.lantavia.animewallpapernew.config.AppConstants;
import com.lantavia.animewallpapernew.config.RemoteConfigManager;
import com.lantavia.animewallpapernew.model.Wallpaper;
import com.lantavia.animewallpapernew.ui.MainActivity;
import com.lantavia.animewallpapernew.ui.WallpaperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.WallpaperApiServer;

/**
 * Runs the app against the wallpaper API stand-in, started for each test on one port of this
 * machine that the app's API setting names for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected WallpaperApiServer server;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void startServer() throws IOException {
        // A free port is found by binding port 0 and closing the socket at once; the property then
        // keeps that port for all later tests.
        if (System.getProperty("api.base.url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("api.base.url", "http://localhost:" + socket.getLocalPort() + "/");
            }
        }
        // These fields are static, so values left by an earlier test would otherwise carry over.
        AppConstants.wallpapers = null;
        AppConstants.adEnabled = false;
        AppConstants.currentPage = 0;
        AppConstants.lastCheckTime = 0;
        setRemoteConfig("3", "60");
        // 70 wallpapers, served as pages of 30, 30 and 10, which the paging tests expect.
        server = serve(70);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static WallpaperApiServer serve(int count) throws IOException {
        String url = System.getProperty("api.base.url");
        // Takes the port between the last ':' and the trailing '/': a URL ending in ":54321/"
        // gives 54321, so the URL must end in a slash.
        int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1, url.length() - 1));
        return new WallpaperApiServer(port, count);
    }

    protected static void setRemoteConfig(String statusAd, String checkTime) {
        java.util.Map<String, Object> values = new java.util.HashMap<>();
        values.put("status_ad", statusAd);
        values.put("check_time", checkTime);
        // setDefaults on the shared instance replaces the values the app reads until fetched
        // values are activated.
        RemoteConfigManager.getInstance().getRemoteConfig().setDefaults(values);
    }

    /** Idles the main looper while background work goes on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 400 ticks, which is 20 s of looper time and at least 4 s of real sleep. The
        // condition is checked after each tick, so at least one tick always runs.
        for (int i = 0; i < 400; i++) {
            tick();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("condition not reached");
    }

    protected static void settle() {
        // Twenty ticks with no condition, used where a test checks that nothing more happens.
        for (int i = 0; i < 20; i++) {
            tick();
        }
    }

    /** 50 ms of the main looper's clock, and a little real time for the threads behind it. */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            // The sleep gives OkHttp's threads time to finish and post their callbacks before the
            // next idle.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected MainActivity startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        return mainController.get();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment(Class<T> type) {
        // Finds every tab's fragment because the pager keeps all five attached; a type that isn't
        // there fails with an AssertionError.
        for (Fragment fragment : mainController.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    protected void selectTab(int index) {
        ((ViewPager) mainController.get().findViewById(R.id.view_pager)).setCurrentItem(index);
        // Running the posted tasks lets page-change listeners, and any load the selection starts,
        // run before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab's grid once it holds at least count items. */
    protected RecyclerView grid(Fragment fragment, int id, int count) {
        RecyclerView grid = fragment.getView().findViewById(id);
        waitFor(() -> grid.getAdapter().getItemCount() >= count);
        return grid;
    }

    /** Scrolls the grid to its end and waits until it holds count items. */
    protected static void scrollToEnd(RecyclerView grid, int count) {
        // A million pixels is far past any grid's end; RecyclerView stops at the last item, and
        // reaching it makes the app load the next page.
        grid.scrollBy(0, 1_000_000);
        waitFor(() -> grid.getAdapter().getItemCount() >= count);
    }

    /** Pulls the tab's grid to refresh, then scrolls it before the new first page arrives. */
    protected static void refreshAndScroll(Fragment tab, RecyclerView grid) throws ReflectiveOperationException {
        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.swipe_refreshl_home_fragment);
        // The listener field is private, and setRefreshing(true) doesn't call it, so reflection
        // invokes it directly; renaming the field in the support library breaks this lookup.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Scrolling right after the refresh, while the first page is still on its way, checks that
        // the scroll doesn't append a page to the list being reset.
        grid.scrollBy(0, 2000);
    }

    /** Taps the cell at position and starts the wallpaper screen it asks for. */
    protected ActivityController<WallpaperActivity> open(RecyclerView grid, int position) {
        // The holder must be laid out first, or findViewHolderForAdapterPosition returns null.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric records the intent instead of starting the screen, so the screen is built
        // here from that intent.
        Intent intent = shadowOf(mainController.get()).getNextStartedActivity();
        return Robolectric.buildActivity(WallpaperActivity.class, intent).setup();
    }

    /** Swipes the pager to position and lets it settle, drawing its frames as a screen would. */
    protected static void swipeTo(WallpaperActivity viewer, int position) {
        ViewPager pager = viewer.findViewById(R.id.image_slider);
        pager.setCurrentItem(position, true);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Robolectric draws no frames, so computeScroll is called after each 50 ms step to
            // move the smooth scroll along.
            pager.computeScroll();
        }
        settle();
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The list behind a grid, as a tap on its first cell hands it to the wallpaper screen. */
    protected List<Wallpaper> items(RecyclerView grid) {
        // Any cell hands over the whole list, so the first attached child serves even after
        // scrolling; the recorded intent is taken here so that a later open doesn't receive it.
        grid.getChildAt(0).performClick();
        shadowOf(mainController.get()).getNextStartedActivity();
        return AppConstants.wallpapers;
    }
}
