/*
 * End-to-end checks of the five tabs against a server holding 70 wallpapers. They cover the titles
 * and tab tracking, paging order on Home and Latest, Popular's ranking with favourites, the
 * Categories layout, the Favorites store, error and empty states, and where paging stops. Each
 * test starts MainActivity itself and reads a grid's data through items, which taps a cell and
 * takes the list handed to the wallpaper screen.
 */
package com.lantavia.animewallpapernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.lantavia.animewallpapernew.api.ApiClient;
import com.lantavia.animewallpapernew.api.WallpaperService;
import com.lantavia.animewallpapernew.config.AppConstants;
import com.lantavia.animewallpapernew.model.Wallpaper;
import com.lantavia.animewallpapernew.storage.FavoritesStore;
import com.lantavia.animewallpapernew.ui.MainActivity;
import com.lantavia.animewallpapernew.ui.home.CategoriesFragment;
import com.lantavia.animewallpapernew.ui.home.FavoriteFragment;
import com.lantavia.animewallpapernew.ui.home.HomeFragment;
import com.lantavia.animewallpapernew.ui.home.LatestWallpapersFragment;
import com.lantavia.animewallpapernew.ui.home.PopularWallpapersFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class TabsTest extends AppTestBase {
    @Test
    public void startShowsFiveLiveTabsAndTracksTheSelectedOne() {
        MainActivity activity = startMain();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.getTabAt(i).getText().toString();
        }
        // The titles come from the string resources, in TITLES order.
        assertEquals(Arrays.asList("Home", "Latest", "Popular", "Categories", "Favorites"), Arrays.asList(titles));
        for (Class<?> tab : Arrays.asList(HomeFragment.class, LatestWallpapersFragment.class,
                PopularWallpapersFragment.class, CategoriesFragment.class, FavoriteFragment.class)) {
            // Every tab has a view without being selected, because the pager keeps all pages
            // alive.
            assertTrue(tab + " has its view", fragment(tab.asSubclass(android.support.v4.app.Fragment.class)).getView() != null);
        }
        selectTab(3);
        // Selecting a tab passes its index through onPageSelected.
        assertEquals(3, AppConstants.currentPage);
    }

    @Test
    public void homePagesNewestFirstAndRefreshStartsOver() throws Exception {
        startMain();
        RecyclerView grid = grid(fragment(HomeFragment.class), R.id.recycle_view_home_fragment, 30);
        // Exactly 30: only the first page loads until the grid is scrolled.
        assertEquals(30, grid.getAdapter().getItemCount());
        scrollToEnd(grid, 60);
        List<Wallpaper> items = items(grid);
        assertEquals(60, items.size());
        for (int i = 0; i < 60; i++) {
            // Newest first by id: item 0 is 70 and item 59 is 11.
            assertEquals(70 - i, (int) items.get(i).getId());
        }
        refreshAndScroll(fragment(HomeFragment.class), grid);
        settle();
        // Back to 30: the refresh started again at page 0, and the scroll made during it didn't
        // bring a second page.
        assertEquals(30, grid.getAdapter().getItemCount());
    }

    @Test
    public void latestPagesByDownloads() {
        startMain();
        RecyclerView grid = grid(fragment(LatestWallpapersFragment.class), R.id.recycle_view_home_fragment, 30);
        scrollToEnd(grid, 60);
        List<Wallpaper> items = items(grid);
        // Sixty distinct ids show that the two pages don't overlap.
        assertEquals(60, new HashSet<>(ids(items)).size());
        for (int i = 1; i < items.size(); i++) {
            // Download counts never rise along the list; ties may come in either order.
            assertTrue(items.get(i - 1).getDownloads() >= items.get(i).getDownloads());
        }
    }

    @Test
    public void popularShowsTheTopListWithFavouritesCounted() throws Exception {
        // Wallpaper 27 has the most downloads (49); 4 has 48 and, with two favourites, tops the list.
        WallpaperService service = ApiClient.getClient().create(WallpaperService.class);
        // These calls run synchronously on the test thread through the same client the app uses,
        // so the favourites exist before the tabs load.
        service.addFavorite(4, "device-a").execute();
        service.addFavorite(4, "device-b").execute();
        startMain();
        RecyclerView popular = grid(fragment(PopularWallpapersFragment.class), R.id.recycle_view_home_fragment, 30);
        RecyclerView latest = grid(fragment(LatestWallpapersFragment.class), R.id.recycle_view_home_fragment, 30);
        // Popular puts 4 first, while Latest, ordered by downloads alone, puts 27 first.
        assertEquals(4, (int) items(popular).get(0).getId());
        assertEquals(27, (int) items(latest).get(0).getId());
        refreshAndScroll(fragment(PopularWallpapersFragment.class), popular);
        // Exactly 30 after the refresh: the list was replaced, not extended, and 4 still leads it.
        waitFor(() -> popular.getAdapter().getItemCount() == 30);
        assertEquals(4, (int) items(popular).get(0).getId());
    }

    @Test
    public void categoriesShowColoursThenCategories() {
        startMain();
        selectTab(3);
        View view = fragment(CategoriesFragment.class).getView();
        RecyclerView colors = view.findViewById(R.id.recycle_view_color_items);
        RecyclerView categories = view.findViewById(R.id.recycle_view_categories_fragment);
        // Five category rows; the colour list of 6 entries is hidden and takes no space above
        // them.
        waitFor(() -> categories.getAdapter().getItemCount() == 5);
        assertEquals(6, colors.getAdapter().getItemCount());
        assertEquals(View.GONE, colors.getVisibility());
        // A top of 0 means nothing is laid out above the categories list.
        assertEquals(0, ((View) categories.getParent()).getTop());
        // Entry 0 is the priority-2 colours row and entry 1 is an ordinary category.
        assertEquals(2, categories.getAdapter().getItemViewType(0));
        assertEquals(0, categories.getAdapter().getItemViewType(1));
    }

    @Test
    public void favoritesShowNewestFirstOrTheEmptyImage() {
        startMain();
        selectTab(4);
        View view = fragment(FavoriteFragment.class).getView();
        // With nothing stored, the empty image shows.
        assertEquals(View.VISIBLE, view.findViewById(R.id.image_view_empty).getVisibility());

        Gson gson = new Gson();
        // Minimal JSON sets only id and title, so the other fields stay null; wallpaper 1 is saved
        // before 2.
        new FavoritesStore(RuntimeEnvironment.getApplication()).saveFavorites(Arrays.asList(
                gson.fromJson("{\"id\":1,\"title\":\"A\"}", Wallpaper.class),
                gson.fromJson("{\"id\":2,\"title\":\"B\"}", Wallpaper.class)));
        // Leaving the tab and returning to it is what makes it read the store again.
        selectTab(0);
        selectTab(4);
        RecyclerView grid = grid(fragment(FavoriteFragment.class), R.id.recycle_view_favorites_fragment, 2);
        // Shown newest first, so the stored order is reversed.
        assertEquals(Arrays.asList(2, 1), ids(items(grid)));
        assertEquals(View.GONE, view.findViewById(R.id.image_view_empty).getVisibility());
    }

    @Test
    public void serverDownShowsTheErrorAndRetryLoads() throws Exception {
        // With no server the first load fails, and the error layout appears.
        server.stop();
        startMain();
        View view = fragment(HomeFragment.class).getView();
        waitFor(() -> view.findViewById(R.id.linear_layout_page_error).getVisibility() == View.VISIBLE);
        // The new server binds the same port, because the app's base URL is fixed for the whole
        // run.
        server = serve(70);
        view.findViewById(R.id.button_try_again).performClick();
        RecyclerView grid = grid(fragment(HomeFragment.class), R.id.recycle_view_home_fragment, 30);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.linear_layout_page_error).getVisibility());
    }

    @Test
    public void emptyFirstPageShowsTheEmptyImage() throws Exception {
        server.stop();
        // Zero wallpapers, so the first page comes back empty.
        server = serve(0);
        startMain();
        View view = fragment(HomeFragment.class).getView();
        waitFor(() -> view.findViewById(R.id.image_view_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.recycle_view_home_fragment).getVisibility());
    }

    @Test
    public void pagingStopsAfterAnEmptyPage() {
        startMain();
        RecyclerView grid = grid(fragment(HomeFragment.class), R.id.recycle_view_home_fragment, 30);
        scrollToEnd(grid, 60);
        // 70 after three pages of 30, 30 and 10.
        scrollToEnd(grid, 70);
        int before = server.pageRequests();
        grid.scrollBy(0, -1000);
        grid.scrollBy(0, 1_000_000);
        // Leaving the end and coming back asks once more, for the page after the 70th item, and
        // that page is empty.
        waitFor(() -> server.pageRequests() == before + 1);
        grid.scrollBy(0, -1000);
        grid.scrollBy(0, 1_000_000);
        settle();
        // The same scroll again sends no request: an empty page ends paging.
        assertEquals(before + 1, server.pageRequests());
        assertEquals(70, grid.getAdapter().getItemCount());
    }

    private static List<Integer> ids(List<Wallpaper> items) {
        // Arrays.asList over the array gives a fixed-size list that compares element by element
        // with the expected lists.
        Integer[] ids = new Integer[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getId();
        }
        return Arrays.asList(ids);
    }
}
