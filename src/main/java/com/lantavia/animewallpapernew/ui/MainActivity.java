/*
 * Sets up a ViewPager of five fragments in a fixed order, links it to the TabLayout and copies the
 * selected index into AppConstants.currentPage. The fragment order in getItem must match TITLES,
 * because setupWithViewPager titles tab i with getPageTitle(i).
 */
package com.lantavia.animewallpapernew.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.lantavia.animewallpapernew.R;
import com.lantavia.animewallpapernew.config.AppConstants;
import com.lantavia.animewallpapernew.ui.home.CategoriesFragment;
import com.lantavia.animewallpapernew.ui.home.FavoriteFragment;
import com.lantavia.animewallpapernew.ui.home.HomeFragment;
import com.lantavia.animewallpapernew.ui.home.LatestWallpapersFragment;
import com.lantavia.animewallpapernew.ui.home.PopularWallpapersFragment;

/**
 * The start: the five tabs in a pager. All five pages stay alive, so each view exists before its
 * tab becomes visible; the selected tab's index goes to AppConstants.currentPage.
 */
public class MainActivity extends AppCompatActivity {
    private static final int[] TITLES = {R.string.tab_home, R.string.tab_latest, R.string.tab_popular,
            R.string.tab_categories, R.string.tab_favorites};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // A limit of 4 keeps every other page attached, so with five pages all fragments are
        // created at start; the tests rely on this when they look up each fragment's view.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getItem runs only when the fragment manager has no fragment for a position yet.
                switch (position) {
                    case 0:
                        return new HomeFragment();
                    case 1:
                        return new LatestWallpapersFragment();
                    case 2:
                        return new PopularWallpapersFragment();
                    case 3:
                        return new CategoriesFragment();
                    default:
                        return new FavoriteFragment();
                }
            }

            @Override
            public int getCount() {
                // Five pages, so the default branch above serves only position 4.
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppConstants.currentPage = position;
            }
        });
        // The listener isn't called for the page shown at start, so the index is stored once here
        // as well; it is 0 on a fresh start.
        AppConstants.currentPage = viewPager.getCurrentItem();
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }
}
