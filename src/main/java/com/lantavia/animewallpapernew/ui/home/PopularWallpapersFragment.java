/*
 * Shows a paged grid of top wallpapers fetched through WallpaperService.getTopWallpapers with the
 * "downloads" argument and a zero-based page counter. Creating the view builds the grid, registers
 * the scroll, refresh and retry listeners, and loads the first page unless one has already
 * arrived. Reaching the bottom row then appends further pages. The network callbacks share the
 * page counter, the wallpapers list and the canLoadMore flag. A refresh or retry clears them and
 * starts over at page 0, and a page load may show an interstitial ad, rate-limited through
 * shouldShowAd.
 */
package com.lantavia.animewallpapernew.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.lantavia.animewallpapernew.api.ApiClient;
import com.lantavia.animewallpapernew.api.WallpaperService;
import com.lantavia.animewallpapernew.adapter.WallpaperAdapter;
import com.lantavia.animewallpapernew.config.AppConstants;
import com.lantavia.animewallpapernew.config.RemoteConfigManager;
import com.lantavia.animewallpapernew.model.Wallpaper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PopularWallpapersFragment extends Fragment {

    /**
     * Zero-based index of the next page to fetch; only a successful response with items advances
     * it, so a failed or empty request leaves it where it was.
     */
    private Integer page = 0;
    /**
     * Becomes true after the first page arrives; onCreateView then skips the initial fetch and the
     * new adapter shows the items kept in wallpapers.
     */
    private Boolean loaded = false;

    private View rootView;
    private RelativeLayout rootLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView emptyImage;
    private RecyclerView recyclerView;
    private RelativeLayout loadMoreLayout;
    private LinearLayout errorLayout;
    private Button tryAgainButton;

    private GridLayoutManager layoutManager;

    /**
     * Set to false before each next-page request and back to true only when that request returns
     * items, so one load is pending at a time; an empty or failed page leaves it false until a
     * refresh or retry.
     */
    private boolean canLoadMore = true;

    private int firstVisiblePosition, visibleCount, totalCount;

    /**
     * The same list instance backs the adapter, and every callback changes it in place before
     * calling notifyDataSetChanged.
     */
    private List<Wallpaper> wallpapers = new ArrayList<>();
    private WallpaperAdapter adapter;

    private InterstitialAd interstitialAd;

    public PopularWallpapersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // The ad starts loading when the view is created so that it may be ready by the first
        // end-of-grid trigger.
        loadInterstitialAd();

        initViews();

        setListeners();

        if (!loaded) {
            loadFirstPage();
        }

        return rootView;
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void initViews(){

        rootLayout = rootView.findViewById(R.id.relative_layout_home_fragment);

        swipeRefresh = rootView.findViewById(R.id.swipe_refreshl_home_fragment);

        emptyImage = rootView.findViewById(R.id.image_view_empty);

        recyclerView = rootView.findViewById(R.id.recycle_view_home_fragment);

        loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more);

        errorLayout = rootView.findViewById(R.id.linear_layout_page_error);

        tryAgainButton = rootView.findViewById(R.id.button_try_again);

        // The span is four columns when the isTablet resource is true and two otherwise.
        if (getResources().getBoolean(R.bool.isTablet)){
            layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
        }else {
            layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        }

        adapter = new WallpaperAdapter(wallpapers, getActivity());

        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);
    }

    private void setListeners(){

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls (negative dy) and horizontal-only scrolls are ignored.
                if (dy > 0){
                    visibleCount = layoutManager.getChildCount();

                    totalCount = layoutManager.getItemCount();

                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // A load starts once the first visible position plus the child count
                        // reaches the item count; for example, 10 items with first visible 6 and 4
                        // children gives 6 + 4 = 10.
                        if ((visibleCount + firstVisiblePosition) >= totalCount) {
                            canLoadMore = false;
                            // loadNextPage runs in all three branches; the interstitial is shown
                            // only when it is already loaded and the shared time gate allows it.
                            if (interstitialAd.isLoaded()){
                                if (shouldShowAd()){
                                    loadNextPage();

                                    interstitialAd.show();

                                    // Closing the ad requests a replacement so that isLoaded can
                                    // be true at a later trigger.
                                    interstitialAd.setAdListener(new AdListener(){
                                        @Override
                                        public void onAdClosed() {
                                            interstitialAd.loadAd(new AdRequest.Builder().build());
                                        }
                                    });

                                }else{
                                    loadNextPage();
                                }
                            }else {
                                loadNextPage();
                            }
                        }
                    }
                }

            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before reloading, because
                // loadFirstPage appends to the existing contents.
                page = 0;
                canLoadMore = true;
                wallpapers.clear();
                adapter.notifyDataSetChanged();
                loadFirstPage();
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 0;
                canLoadMore = true;
                wallpapers.clear();
                adapter.notifyDataSetChanged();
                loadFirstPage();
            }
        });
    }

    /**
     * Requests the page at the current counter and appends its items; the load-more indicator is
     * shown during the call and hidden on every outcome.
     */
    private void loadNextPage(){
        Log.d("page123", "" + page);
        loadMoreLayout.setVisibility(View.VISIBLE);
        WallpaperService service = ApiClient.getClient().create(WallpaperService.class);
        Call<List<Wallpaper>> call = service.getTopWallpapers("downloads", page);
        call.enqueue(new Callback<List<Wallpaper>>() {
            @Override
            public void onResponse(Call<List<Wallpaper>> call, Response<List<Wallpaper>> response) {
                // An empty page means no more data: nothing is appended and canLoadMore stays
                // false.
                if (response.isSuccessful() && response.body().size()!=0){
                    for (int i = 0; i < response.body().size(); i++) {
                        wallpapers.add(response.body().get(i));
                    }

                    adapter.notifyDataSetChanged();
                    page++;
                    canLoadMore = true;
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
     * Fetches the page at the current counter and shows the grid when items arrive, the empty
     * image when a successful response has none, and the error layout on a bad status or network
     * failure. Each path stops the refresh spinner.
     */
    private void loadFirstPage(){
        WallpaperService service = ApiClient.getClient().create(WallpaperService.class);
        Call<List<Wallpaper>> call = service.getTopWallpapers("downloads", page);
        call.enqueue(new Callback<List<Wallpaper>>() {
            @Override
            public void onResponse(Call<List<Wallpaper>> call, Response<List<Wallpaper>> response) {
                if (response.isSuccessful()){
                    if (response.body().size()==0){
                        recyclerView.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    }else {
                        for (int i = 0; i < response.body().size(); i++) {
                            wallpapers.add(response.body().get(i));
                        }

                        adapter.notifyDataSetChanged();
                        // The counter moves from 0 to 1 here, so the first scroll-triggered load
                        // asks for page 1.
                        page++;

                        loaded = true;

                        recyclerView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }
                }else{
                    recyclerView.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<Wallpaper>> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Acts only when AppConstants.currentPage is 2 and adEnabled is set; clearing the flag
        // first keeps this from repeating on the next resume, and the Latest fragment consumes the
        // same flag for the value 1.
        if (AppConstants.currentPage == 2 && AppConstants.adEnabled){
            AppConstants.adEnabled = false;

            if (AppConstants.wallpapers != null) {
                // Takes the page counter from AppConstants.selectedIndex and scrolls to the
                // position stored in AppConstants.totalPages.
                page = AppConstants.selectedIndex;
                wallpapers.containsAll(AppConstants.wallpapers);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(AppConstants.totalPages);
            }
        }
    }

    /**
     * Returns true on the first call and afterwards only when more seconds than the remote
     * "check_time" value have passed since the stored time, restarting the interval whenever it
     * returns true. The timestamp lives in static AppConstants.lastCheckTime, which the Latest
     * fragment shares.
     */
    public boolean shouldShowAd(){
        long current = new Date().getTime();

        if (AppConstants.lastCheckTime == 0) {
            AppConstants.lastCheckTime = current;
            return true;
        }else {
            // Whole seconds since the last shown ad, truncated; with check_time "120", 121 seconds
            // returns true and 90 returns false.
            long diff = (current - AppConstants.lastCheckTime) / 1000;

            // A non-numeric remote value makes Integer.parseInt throw NumberFormatException.
            if (diff > Integer.parseInt(RemoteConfigManager.getInstance().getRemoteConfig().getString("check_time"))) {
                AppConstants.lastCheckTime = current;
                return true;
            }else {
                return false;
            }
        }

    }
}
