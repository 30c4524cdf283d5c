/*
 * Shows the user's saved favourite wallpapers in a grid, read from a local FavoritesStore rather
 * than the network. loadFavorites runs when the tab becomes visible and on pull-to-refresh, and
 * shows the newest favourite first. onResume reacts to a one-shot flag in AppConstants by
 * refreshing the adapter and scrolling to a position read from AppConstants.
 */
package com.lantavia.animewallpapernew.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantavia.animewallpapernew.R;
import com.lantavia.animewallpapernew.adapter.WallpaperAdapter;
import com.lantavia.animewallpapernew.config.AppConstants;
import com.lantavia.animewallpapernew.model.Banner;
import com.lantavia.animewallpapernew.model.Wallpaper;
import com.lantavia.animewallpapernew.storage.FavoritesStore;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {
    private View rootView;

    private List<Wallpaper> favorites = new ArrayList<>();
    private List<Banner> collections = new ArrayList<>();

    private RelativeLayout layout, loadMoreLayout;
    private LinearLayout errorLayout;

    private SwipeRefreshLayout refreshLayout;

    private ImageView emptyImage;

    private RecyclerView favoritesRecycler;

    private GridLayoutManager gridLayoutManager;

    private Button retryButton;

    private Integer page = 0;

    private WallpaperAdapter favoriteAdapter;

    /**
     * Nothing in this class sets it to true, so each time the tab becomes visible the favourites
     * are read again from the store.
     */
    private Boolean loaded = false;

    private int visibleCount, totalCount, firstVisibleItem;

    private boolean canLoadMore = true;

    public FavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        initViews();
        setListeners();

        return rootView;
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFavorites();
            }
        });
    }

    private void initViews() {
        layout = rootView.findViewById(R.id.relative_layout_favorites_fragment);
        refreshLayout = rootView.findViewById(R.id.swipe_refreshl_favorites_fragment);
        emptyImage = rootView.findViewById(R.id.image_view_empty);
        favoritesRecycler = rootView.findViewById(R.id.recycle_view_favorites_fragment);
        loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more);
        errorLayout = rootView.findViewById(R.id.linear_layout_page_error);
        retryButton = rootView.findViewById(R.id.button_try_again);


        // Tablets get 4 columns and other devices 2, chosen from the isTablet boolean resource.
        if (getResources().getBoolean(R.bool.isTablet)) {
            gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 4, LinearLayoutManager.VERTICAL, false);
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2, LinearLayoutManager.VERTICAL, false);
        }

        favoriteAdapter = new WallpaperAdapter(favorites, collections, getActivity(), true);
        favoritesRecycler.setHasFixedSize(true);
        favoritesRecycler.setAdapter(favoriteAdapter);
        favoritesRecycler.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!loaded) {
                loadFavorites();
            }
        }
    }

    /**
     * Runs synchronously on the calling thread, so the indicator is switched on and off within one
     * call. A null result from the store is treated as an empty list.
     */
    private void loadFavorites() {
        refreshLayout.setRefreshing(true);
        FavoritesStore store = new FavoritesStore(getActivity().getApplicationContext());
        List<Wallpaper> favs = store.getFavorites();
        if (favs == null) {
            favs = new ArrayList<>();
        }

        // When the store is empty, the existing list is left as it is and only hidden behind the
        // empty image.
        if (favs.size() != 0) {
            favorites.clear();

            // Copies in reverse so the last stored favourite shows first. For example, stored [A,
            // B, C] is shown as [C, B, A].
            for (int i = favs.size() - 1; i >= 0; i--) {
                favorites.add(favs.get(i));
            }

            favoriteAdapter.notifyDataSetChanged();
            emptyImage.setVisibility(View.GONE);
            favoritesRecycler.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            favoritesRecycler.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // AppConstants.adEnabled works as a one-shot signal: it is cleared before anything else,
        // so this block runs once each time other code sets it.
        if (AppConstants.adEnabled) {
            AppConstants.adEnabled = false;

            if (AppConstants.wallpapers != null) {
                page = AppConstants.selectedIndex;

                favorites.containsAll(AppConstants.wallpapers);
                favoriteAdapter.notifyDataSetChanged();
                // The scroll target is AppConstants.totalPages, used directly as an adapter
                // position.
                favoritesRecycler.scrollToPosition(AppConstants.totalPages);
            }
        }

    }
}
