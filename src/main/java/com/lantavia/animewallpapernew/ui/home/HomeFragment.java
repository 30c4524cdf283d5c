/*
 * Shows the newest wallpapers in a grid that loads more pages from the API as the user scrolls
 * down, with an interstitial ad sometimes shown when a new page is requested. loadFirstPage fills
 * the list and sets loaded, and loadNextPage appends further pages. Both use the shared page
 * counter and advance it only after a non-empty response. canLoadMore blocks further page requests
 * while one is running. Pull-to-refresh and retry reset the counter, the flag and the list before
 * calling loadFirstPage again. shouldShowAd limits ads using a timestamp kept in AppConstants and
 * an interval from remote config.
 */
package com.lantavia.animewallpapernew.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lantavia.animewallpapernew.R;
import com.lantavia.animewallpapernew.adapter.WallpaperAdapter;
import com.lantavia.animewallpapernew.api.ApiClient;
import com.lantavia.animewallpapernew.api.WallpaperService;
import com.lantavia.animewallpapernew.config.AppConstants;
import com.lantavia.animewallpapernew.config.RemoteConfigManager;
import com.lantavia.animewallpapernew.model.Wallpaper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeFragment extends Fragment {
    private View rootView;

    private List<Wallpaper> wallpapers = new ArrayList<>();

    private RelativeLayout layout, loadMoreLayout;
    private LinearLayout errorLayout;

    private SwipeRefreshLayout refreshLayout;
    private ImageView emptyImage;

    private RecyclerView homeRecycler;
    private GridLayoutManager gridLayoutManager;

    private Button retryButton;
    /**
     * The number of the next page to request. It starts at 0 and goes up by one after each
     * non-empty response, so a failed or empty request is retried with the same number.
     */
    private Integer page = 0;

    private WallpaperAdapter homeAdapter;
    /**
     * A field of the fragment, so it survives a rebuilt view. When it is true, onCreateView skips
     * the fetch and the new adapter shows the wallpapers already in the list.
     */
    private Boolean loaded = false;

    private int visibleCount, totalCount, firstVisibleItem;
    /**
     * Cleared when the end of the list is reached, and set again only by a non-empty page in
     * loadNextPage. After an empty or failed page, further scrolling loads nothing until a refresh
     * or retry.
     */
    private boolean canLoadMore = true;

    private InterstitialAd interstitialAd;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // The ad starts loading before the views exist, so it has a chance to be ready by the time
        // the user first reaches the end of the list.
        loadInterstitialAd();
        initViews();
        setListeners();

        if(!loaded){
            loadFirstPage();
        }

        return rootView;
    }

    private void initViews() {
        layout = rootView.findViewById(R.id.relative_layout_home_fragment);
        refreshLayout = rootView.findViewById(R.id.swipe_refreshl_home_fragment);
        emptyImage = rootView.findViewById(R.id.image_view_empty);
        homeRecycler = rootView.findViewById(R.id.recycle_view_home_fragment);
        loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more);
        errorLayout = rootView.findViewById(R.id.linear_layout_page_error);
        retryButton = rootView.findViewById(R.id.button_try_again);

        if(getResources().getBoolean(R.bool.isTablet)){
            gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 4, LinearLayoutManager.VERTICAL, false);
        }
        else {
            gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2, LinearLayoutManager.VERTICAL, false);
        }

        homeAdapter = new WallpaperAdapter(wallpapers, getActivity());
        homeRecycler.setHasFixedSize(true);
        homeRecycler.setAdapter(homeAdapter);
        homeRecycler.setLayoutManager(gridLayoutManager);
    }

    private void setListeners() {
        homeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging; upward scrolls and scrolls with dy of
                // 0 are ignored.
                if (dy > 0) {
                    visibleCount = gridLayoutManager.getChildCount();
                    totalCount = gridLayoutManager.getItemCount();
                    firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                    if(canLoadMore){
                        // Triggers when the last item is on screen. For example, 6 visible
                        // children starting at position 14 with 20 items gives 20 >= 20, so the
                        // next page is requested.
                        if ((visibleCount + firstVisibleItem) >= totalCount) {
                            // Cleared before any request is made, so the scroll events that follow
                            // cannot start a second request for the same page.
                            canLoadMore = false;

                            if(interstitialAd.isLoaded()){
                                if(shouldShowAd()){
                                    // The next page is requested before the ad is shown, so it
                                    // loads behind the ad.
                                    loadNextPage();
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            // After the ad is closed a fresh one is requested,
                                            // because this interstitial has to be loaded again
                                            // before isLoaded is true.
                                            interstitialAd.loadAd(new AdRequest.Builder().build());
                                        }
                                    });
                                }
                                else {
                                    loadNextPage();
                                }
                            }
                            else {
                                loadNextPage();
                            }
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before the request, so old
                // wallpapers are not shown under the new first page.
                page = 0;
                canLoadMore = true;
                wallpapers.clear();
                homeAdapter.notifyDataSetChanged();
                loadFirstPage();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                canLoadMore = true;
                wallpapers.clear();
                homeAdapter.notifyDataSetChanged();
                loadFirstPage();
            }
        });
    }

    /**
     * Shows the load-more footer during the request and hides it on every outcome. The same
     * "created" order and page counter as loadFirstPage are used, so pages continue where the
     * first one stopped.
     */
    private void loadNextPage(){
        Log.d("page123", ""+page);
        loadMoreLayout.setVisibility(View.VISIBLE);
        ApiClient.getClient().create(WallpaperService.class).getWallpapers("created", page)
                .enqueue(new Callback<List<Wallpaper>>() {
                    @Override
                    public void onResponse(Call<List<Wallpaper>> call, Response<List<Wallpaper>> response) {
                        if (response.isSuccessful()) {
                            if(response.body().size()!= 0) {
                                for (int i = 0; i < response.body().size(); i++) {
                                    wallpapers.add(response.body().get(i));
                                }
                                homeAdapter.notifyDataSetChanged();

                                page += 1;
                                canLoadMore = true;
                            }
                        }
                        loadMoreLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<Wallpaper>> call, Throwable t) {
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Appends to the list at the current page number; callers reset page to 0 and clear the list
     * first when they want a fresh start. This method does not turn the refresh indicator on, but
     * every path turns it off.
     */
    private void loadFirstPage(){
        ApiClient.getClient().create(WallpaperService.class).getWallpapers("created", page)
                .enqueue(new Callback<List<Wallpaper>>() {
                    @Override
                    public void onResponse(Call<List<Wallpaper>> call, Response<List<Wallpaper>> response) {
                        if (response.isSuccessful()) {
                            if(response.body().size()!= 0) {
                                for (int i = 0; i < response.body().size(); i++) {
                                    wallpapers.add(response.body().get(i));
                                }
                                homeAdapter.notifyDataSetChanged();

                                page += 1;

                                // Set only for a non-empty first page, so an empty or failed first
                                // load is tried again the next time the view is created.
                                loaded = true;

                                homeRecycler.setVisibility(View.VISIBLE);
                                emptyImage.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                            } else {
                                homeRecycler.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                            }
                        } else {
                            homeRecycler.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<Wallpaper>> call, Throwable t) {
                        homeRecycler.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only when AppConstants.currentPage is 0, and, as in FavoriteFragment, it uses
        // adEnabled as a one-shot flag that is cleared on first use.
        if (AppConstants.currentPage == 0) {
            if (AppConstants.adEnabled) {
                AppConstants.adEnabled = false;

                if (AppConstants.wallpapers != null) {
                    page = AppConstants.selectedIndex;

                    wallpapers.containsAll(AppConstants.wallpapers);
                    homeAdapter.notifyDataSetChanged();
                    homeRecycler.scrollToPosition(AppConstants.totalPages);
                }
            }
        }
    }

    /**
     * Returns true at most once per interval and records the time whenever it does. For example,
     * with the last time at 1,000,000 ms and now at 1,125,000 ms, the gap is 125 s, which beats a
     * check_time of 60, so it returns true and stores 1,125,000. A lastCheckTime of 0 means no ad
     * has been shown yet.
     */
    public boolean shouldShowAd() {
        long currentCheckTime = new Date().getTime();
        long lastCheckTime = AppConstants.lastCheckTime;
        long differenceCheckTime = 0;
        // Nothing recorded yet: show the ad right away and remember the time.
        if (lastCheckTime == 0) {
            AppConstants.lastCheckTime = currentCheckTime;
            return true;
        } else {
            differenceCheckTime = currentCheckTime - lastCheckTime;
            // Converts milliseconds to whole seconds by integer division, so the remote check_time
            // value is read as seconds.
            differenceCheckTime /= 1000;
            // check_time must be a decimal integer string, otherwise Integer.parseInt throws
            // NumberFormatException.
            int checkTime = Integer.parseInt(RemoteConfigManager.getInstance().getRemoteConfig().getString("check_time"));
            if (differenceCheckTime > checkTime) {
                AppConstants.lastCheckTime = currentCheckTime;
                return true;
            }
        }
        return false;
    }

    /**
     * Only starts loading the ad; the scroll listener checks isLoaded before showing it and falls
     * back to loading the page alone when it is not ready.
     */
    private void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
