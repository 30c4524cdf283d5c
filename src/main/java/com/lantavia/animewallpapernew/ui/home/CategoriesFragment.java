/*
 * Shows a tab with a horizontal strip of colours above a single-column list of categories, both
 * fetched from the wallpaper API and loaded the first time the tab becomes visible. loadColors
 * clears both lists, starts the refresh indicator and requests colours, and on success it chains
 * into loadCategories, so the two requests always run in that order. Both adapters are handed the
 * fragment's own list fields, and after each change the fragment calls notifyDataSetChanged. The
 * list, the empty image and the error layout are switched so that one of them is visible at a
 * time. Pull-to-refresh and the retry button both restart the whole chain from loadColors.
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
import com.lantavia.animewallpapernew.adapter.CategoriesAdapter;
import com.lantavia.animewallpapernew.adapter.ColorAdapter;
import com.lantavia.animewallpapernew.api.ApiClient;
import com.lantavia.animewallpapernew.api.WallpaperService;
import com.lantavia.animewallpapernew.model.Category;
import com.lantavia.animewallpapernew.model.Coupon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends Fragment {
    private View rootView;

    /**
     * Filled by loadCategories after loadColors has put its optional priority-2 entry at the
     * front, so that entry, when present, is always at index 0.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Given to both CategoriesAdapter and ColorAdapter, so one fetch feeds the colour strip and
     * the category list.
     */
    private List<Coupon> colors = new ArrayList<>();

    /**
     * Set only when the categories request succeeds, whether or not it returned items; a failure
     * in either request leaves it false, so the next time the tab is shown it loads again.
     */
    private boolean loaded;

    private RelativeLayout categoriesLayout, loadMoreLayout;
    private LinearLayout errorLayout;

    private SwipeRefreshLayout refreshLayout;

    private ImageView emptyImage;

    private RecyclerView colorRecycler;
    private RecyclerView categoriesRecycler;

    private LinearLayoutManager colorLayoutManager;

    private GridLayoutManager gridLayoutManager;

    private Button retryButton;

    private CategoriesAdapter categoriesAdapter;
    private ColorAdapter colorAdapter;

    public CategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        initViews();
        setListeners();

        return rootView;
    }

    /**
     * Loading is lazy and happens when the tab is shown, not in onCreateView. Once loaded is true,
     * later visits keep the lists already shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(!loaded){
                loadColors();
            }
        }
    }

    /**
     * Clears both lists before the request, so a refresh never appends to old data. The visibility
     * changes here reset any earlier error or empty state while the spinner runs.
     */
    private void loadColors(){
        colors.clear();
        categories.clear();
        categoriesRecycler.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        ApiClient.getClient().create(WallpaperService.class).getColors().enqueue(new Callback<List<Coupon>>() {
            @Override
            public void onResponse(Call<List<Coupon>> call, Response<List<Coupon>> response) {
                // The response is passed to ApiClient.handleResponse with the activity before its
                // success is checked.
                ApiClient.handleResponse(getActivity(), response);
                if (response.isSuccessful()) {
                    // For an empty colour list no priority-2 entry is added, so the category list
                    // starts directly with real categories.
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            colors.add(response.body().get(i));
                        }
                        // Adds one Category with priority 2 as the first row of the category list,
                        // ahead of the categories that are added later. For example, 5 colours and
                        // 3 categories give 4 rows, with this entry first.
                        categories.add(new Category().setPriority(2));
                    }

                    categoriesAdapter.notifyDataSetChanged();
                    colorAdapter.notifyDataSetChanged();

                    // Chained from here so the categories are appended after the entry above; the
                    // spinner stays on until loadCategories ends.
                    loadCategories();

                } else {
                    // A failed colour response never reaches loadCategories, so this branch must
                    // stop the spinner itself.
                    categoriesRecycler.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<Coupon>> call, Throwable t) {
                categoriesRecycler.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Appends to the categories list without clearing it, because loadColors has already cleared
     * it and may have added its first entry. Every path through both callbacks stops the refresh
     * indicator.
     */
    private void loadCategories(){
        ApiClient.getClient().create(WallpaperService.class).getCategories()
                .enqueue(new Callback<List<Category>>() {
                    @Override
                    public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().size() != 0) {
                                for (int i = 0; i < response.body().size(); i++) {
                                    categories.add(response.body().get(i));
                                }

                                categoriesAdapter.notifyDataSetChanged();

                                categoriesRecycler.setVisibility(View.VISIBLE);
                                emptyImage.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                            }
                            else {
                                // An empty but successful category response shows the empty image.
                                // Any colour entry already added stays in the list, but the list
                                // is hidden.
                                categoriesRecycler.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.VISIBLE);
                                errorLayout.setVisibility(View.GONE);
                            }
                            loaded = true;
                        } else {
                            categoriesRecycler.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<Category>> call, Throwable t) {
                        categoriesRecycler.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Both triggers call loadColors rather than loadCategories, so a refresh always fetches
     * colours first.
     */
    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadColors();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadColors();
            }
        });
    }

    private void initViews() {
        categoriesLayout = rootView.findViewById(R.id.relative_layout_categories_fragment);
        refreshLayout = rootView.findViewById(R.id.swipe_refreshl_categories_fragment);
        emptyImage = rootView.findViewById(R.id.image_view_empty);
        categoriesRecycler = rootView.findViewById(R.id.recycle_view_categories_fragment);
        colorRecycler = rootView.findViewById(R.id.recycle_view_color_items);
        loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more);
        errorLayout = rootView.findViewById(R.id.linear_layout_page_error);
        retryButton = rootView.findViewById(R.id.button_try_again);

        // A span count of 1 makes the grid a single vertical column.
        gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1, LinearLayoutManager.VERTICAL, false);
        categoriesAdapter = new CategoriesAdapter(categories, colors, getActivity());
        categoriesRecycler.setHasFixedSize(true);
        categoriesRecycler.setAdapter(categoriesAdapter);
        categoriesRecycler.setLayoutManager(gridLayoutManager);

        colorLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        colorAdapter = new ColorAdapter(colors, getActivity());
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setLayoutManager(colorLayoutManager);
    }
}
