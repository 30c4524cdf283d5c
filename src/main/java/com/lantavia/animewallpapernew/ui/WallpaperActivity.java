/*
 * Shows the wallpapers held in the shared list AppConstants.wallpapers in a full-screen pager,
 * opening at the position passed in the intent, and lets the user favorite, download, share, or
 * crop and set the wallpaper shown. Each time a swipe settles, the activity refreshes the favorite
 * button, counts toward an interstitial ad, copies the current wallpaper's fields, and may fetch
 * the next page from the server into the same shared list. Download, share and crop each stream
 * the image into the external download folder in an AsyncTask and report a percentage through a
 * progress panel that slides in and out. Cropping hands the downloaded file to UCrop, and its
 * result comes back through onActivityResult into a dialog that sets, saves or shares the cropped
 * image. Favorites are saved through FavoritesStore, mirrored in the favorites field and reported
 * to the server.
 */
package com.lantavia.animewallpapernew.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.like.LikeButton;
import com.like.OnAnimationEndListener;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.lantavia.animewallpapernew.R;
import com.lantavia.animewallpapernew.adapter.TouchImageView;
import com.lantavia.animewallpapernew.api.ApiClient;
import com.lantavia.animewallpapernew.api.WallpaperService;
import com.lantavia.animewallpapernew.config.AppConstants;
import com.lantavia.animewallpapernew.config.RemoteConfigManager;
import com.lantavia.animewallpapernew.model.ApiResponse;
import com.lantavia.animewallpapernew.model.Wallpaper;
import com.lantavia.animewallpapernew.storage.FavoritesStore;
import com.yalantis.ucrop.UCrop;

import a.a.a.c_2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity reads and writes several static fields of AppConstants, so the list it pages
 * through and the page counters it leaves behind are shared with whatever screen launched it.
 */
public class WallpaperActivity extends AppCompatActivity {

    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;

    private LikeButton favoriteButton;
    /**
     * Replaced by a new Dialog each time showWallpaperDialog runs; the close handler dismisses
     * whichever dialog the field holds at that moment.
     */
    Dialog dialog;
    private LikeButton downloadButton, setButton, shareButton;
    private LinearLayoutManager layoutManager;
    /**
     * Copied from the wallpaper shown. itemTitle, itemId, fileExtension and imageUrl are refreshed
     * after every settled swipe, while the other fields keep the values set in onCreate.
     */
    private String imageUrl, thumbnailUrl, itemTitle, itemImage, itemResolution, itemSize, itemType, fileExtension;
    /**
     * pageIndex is the next server page to request. wallpaperTotal is the list size used for the
     * load-more threshold, and it is refreshed only when a page arrives.
     */
    private int pageIndex, wallpaperTotal, itemId, itemDownloads;
    /**
     * Lets only one page request run at a time; it is cleared before a request and set again only
     * when that request brings at least one wallpaper.
     */
    private boolean canLoadMore = true;
    /**
     * In-memory copy of the stored favorites, read by the swipe listener so it doesn't go back to
     * storage on every settle; toggleFavorite keeps it in step with what it saves.
     */
    private List<Wallpaper> favorites;
    private WallpaperPagerAdapter pagerAdapter;
    private ViewPager imageSlider;
    /**
     * When non-null, back and the toolbar home button start MainActivity and finish this activity,
     * instead of doing a normal back.
     */
    private String sourceTag;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a Target held in a
     * local variable could be collected before the image arrives.
     */
    private Target saveTarget;
    /**
     * Hands the bitmap Picasso loaded in setWallpaperFromUrl over to SetWallpaperTask, which reads
     * it on its background thread.
     */
    private Bitmap bitmap;

    private InterstitialAd interstitialAd, videoAd;
    /**
     * Counts settled swipes since the last interstitial check; it is compared with the remote
     * value "status_ad".
     */
    private int adCounter = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // The ads SDK is initialised before any ad is requested by the setup calls below.
        MobileAds.initialize(this,
                getString(R.string.admob_app_id));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The starting size for the load-more threshold in the swipe listener.
        wallpaperTotal = AppConstants.wallpapers.size();

        dialog = new Dialog(this);


        // The video and interstitial ads are created here, before the button and swipe listeners
        // that call isLoaded on them can run.
        setupAdView();
        setupVideoAd();
        setupInterstitialAd();

        // The launching intent must carry extras with this key, spelled as it stands, holding a
        // valid index into AppConstants.wallpapers; without extras getExtras returns null and this
        // line throws.
        final int wallpaperPosition = getIntent().getExtras().getInt("possitionWall");
        // AppConstants.totalPages holds the position currently shown, and the swipe listener
        // updates it on every settle.
        AppConstants.totalPages = wallpaperPosition;

        // A shared flag set on every open of this screen.
        AppConstants.adEnabled = true;

        // This assumes pages of 30 items numbered from 0, so this is the next page to ask for:
        // the pages already held, a partial last page counted. 90 items give 3; 95 items give 4.
        pageIndex = (AppConstants.wallpapers.size() + 29) / 30;

        // Publishes the next page number so the list screen can continue paging from where this
        // screen starts.
        AppConstants.selectedIndex = pageIndex;

        // These fields describe the wallpaper shown; they are read again where a swipe settles.
        // The download, share and crop tasks build their file names from itemId and fileExtension,
        // and recordDownload reports itemId.
        itemTitle = AppConstants.wallpapers.get(wallpaperPosition).getTitle();
        itemId = AppConstants.wallpapers.get(wallpaperPosition).getId();
        itemImage = AppConstants.wallpapers.get(wallpaperPosition).getImage();
        itemDownloads = AppConstants.wallpapers.get(wallpaperPosition).getDownloads();
        itemResolution = AppConstants.wallpapers.get(wallpaperPosition).getResolution();
        itemSize = AppConstants.wallpapers.get(wallpaperPosition).getSize();
        itemType = AppConstants.wallpapers.get(wallpaperPosition).getType();
        // Passed through toFileNamePart because the extension becomes part of every file name
        // written below.
        fileExtension = toFileNamePart(AppConstants.wallpapers.get(wallpaperPosition).getExtension());
        imageUrl = AppConstants.wallpapers.get(wallpaperPosition).getWallpaper();
        thumbnailUrl = AppConstants.wallpapers.get(wallpaperPosition).getThumbnail();

        // setupToolbar binds the views, including progressLayout and the LikeButtons, that
        // setupActionButtons uses right away, so it must run first.
        setupToolbar();
        setupActionButtons();

        // The stored list may come back null, and then an empty list takes its place so the loops
        // below and later add calls work.
        FavoritesStore store = new FavoritesStore(getApplicationContext());
        favorites = store.getFavorites();
        boolean isFav = false;
        if (favorites == null) {
            favorites = new ArrayList<Wallpaper>();
        }
        for (int i = 0; i < favorites.size(); i++) {
            // The loop checks every entry without stopping early, so duplicate ids in the stored
            // list still give the same answer; equals compares the id values, not the objects.
            if (favorites.get(i).getId().equals(itemId)) {
                isFav = true;
            }
        }
        favoriteButton.setLiked(isFav);


        // The adapter has to be attached before setCurrentItem, or there are no pages to move to.
        pagerAdapter = new WallpaperPagerAdapter();
        imageSlider.setAdapter(pagerAdapter);
        imageSlider.setCurrentItem(wallpaperPosition);


        // Only the settle to idle is handled; by then getCurrentItem is the page the user landed
        // on.
        imageSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Idle follows every drag or fling, so the work below also runs after a drag that
                // snaps back to the same page.
                if (i == ViewPager.SCROLL_STATE_IDLE) {

                    // Fetch the next page once the user is within 10 items of the end
                    int lastPosition = wallpaperTotal - 10;

                    // With 90 wallpapers the threshold is 80, so landing on index 80 or later
                    // starts a load. If the request fails or returns no items, canLoadMore stays
                    // false and no further page is requested while this activity lives.
                    if (canLoadMore && imageSlider.getCurrentItem() >= lastPosition) {
                        canLoadMore = false;
                        loadMoreWallpapers();
                    }

                    // The favorite state is worked out again for the page now shown, from the
                    // in-memory favorites list.
                    boolean isFav = false;

                    for (int j = 0; j < favorites.size(); j++) {
                        if (favorites.get(j).getId().equals(AppConstants.wallpapers.get(imageSlider.getCurrentItem()).getId())) {
                            isFav = true;
                        }
                    }

                    favoriteButton.setLiked(isFav);


                    // The remote value must parse as an int; otherwise parseInt throws
                    // NumberFormatException.
                    final int statusAd = Integer.parseInt(RemoteConfigManager.getInstance().getRemoteConfig().getString("status_ad"));
                    // With status_ad set to 3, the counter goes 0, 1, 2, 3 over the first three
                    // settles, and the fourth settle finds it equal to 3, may show the ad, and
                    // resets the counter to 0.
                    if (adCounter == statusAd) {
                        // The ad shows only if it has finished loading and shouldShowAd allows it
                        // by time; otherwise this turn is skipped.
                        if (interstitialAd.isLoaded() && shouldShowAd()) {
                            interstitialAd.show();
                            // The listener is attached after show and reloads the ad when it is
                            // closed, so a fresh ad is ready for the next turn.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    interstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                            });

                        }
                        // The counter is reset whether or not the ad was shown, so a skipped ad
                        // waits a full cycle.
                        adCounter = 0;
                    } else {
                        adCounter++;
                    }


                    // These are the fields the file-writing tasks and recordDownload read, so they
                    // must follow the page shown.
                    AppConstants.totalPages = imageSlider.getCurrentItem();
                    Wallpaper current = AppConstants.wallpapers.get(imageSlider.getCurrentItem());
                    itemTitle = current.getTitle();
                    itemId = current.getId();
                    fileExtension = toFileNamePart(current.getExtension());
                    imageUrl = current.getWallpaper();


                }

            }
        });


    }

    /**
     * Slashes and backslashes are replaced so the value cannot add folders to a file path: "jpg/x"
     * becomes "jpg_x". Null is returned unchanged, and it appears as "null" when joined into a
     * name.
     */
    private static String toFileNamePart(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("/", "_").replace("\\", "_");
    }

    /**
     * Called from onActivityResult with UCrop's output URI. The dialog previews the cropped image
     * and offers set, save and share for it.
     */
    private void showWallpaperDialog(final Uri uri) {
        // The no-title feature must be requested before setContentView; Android rejects it once
        // content exists, so each showing gets a new dialog.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custompopup);


        // The dialog is sized from the screen: on a 1080 by 1920 display it is 756 pixels wide and
        // 1536 high.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = (int) (dm.heightPixels * 0.8);
        int width = (int) (dm.widthPixels * 0.7);

        dialog.getWindow().setLayout(width, height);


        LikeButton setWallpaperDialog =
                dialog.findViewById(R.id.like_button_set_wallpaper_dialog);
        LikeButton downloadWallpaperDialog =
                dialog.findViewById(R.id.like_button_download_wallpaper_dialog);
        LikeButton shareWallpaperDialog =
                dialog.findViewById(R.id.like_button_share_wallpaper_dialog);
        ImageView wallpaperImage = dialog.findViewById(R.id.photo_dialog);
        TextView closeDialog = dialog.findViewById(R.id.close_dialog);

        // Shows the cropped file as it is, without the scaling SetWallpaperTask applies.
        wallpaperImage.setImageURI(uri);

        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);


        setWallpaperDialog.setOnAnimationEndListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {

                try {
                    // If the URI cannot be opened or setBitmap fails, the IOException is caught
                    // and an error is shown instead of the confirmation.
                    InputStream input = getContentResolver().openInputStream(uri);
                    Bitmap croppedBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    wallpaperManager.setBitmap(croppedBitmap);

                    c_2.d(getApplicationContext(),
                            getResources().getString(R.string.wallpaper_set_success),
                            Toast.LENGTH_LONG).show();
                } catch (IOException ioex) {
                    c_2.e(getApplicationContext(),
                            getResources().getString(R.string.wallpaper_set_error), Toast.LENGTH_LONG).show();
                }
            }
        });

        downloadWallpaperDialog.setOnAnimationEndListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {

                // The crop output is a file: URI in the cache folder, which java.net.URL can open,
                // so SaveWallpaperTask copies the cropped file into the download folder like any
                // other download.
                saveWallpaper(uri.toString());

            }
        });

        shareWallpaperDialog.setOnAnimationEndListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {
                // The cropped file is shared through the same task as a remote image, so it is
                // also copied to the temp file first.
                shareWallpaper(uri.toString());
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog currently in the field, which is the one just shown.
                dialog.dismiss();
            }
        });

        // Replaces the default window background with the app's dark color.
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));

        dialog.show();

    }

    /**
     * Called only from the swipe listener after canLoadMore is cleared. AppConstants.currentPage
     * picks the list to continue: 0 asks getWallpapers for "created", 1 asks getWallpapers for
     * "downloads", 2 asks getTopWallpapers for "downloads". Any other value sends nothing, and
     * canLoadMore stays false.
     */
    private void loadMoreWallpapers() {
        // pageIndex is the page asked for; it advances only when that page brings wallpapers.
        WallpaperService service = ApiClient.getClient().create(WallpaperService.class);

        if (AppConstants.currentPage == 0) {
            service.getWallpapers("created", pageIndex)
                    .enqueue(new Callback<List<Wallpaper>>() {
                        @Override
                        public void onResponse(Call<List<Wallpaper>> call, Response<List<Wallpaper>> response) {
                            if (response.isSuccessful()) {
                                // A successful empty page counts as the end of the list:
                                // canLoadMore is not set again, so no further requests follow.
                                if (response.body().size() != 0) {
                                    for (int i = 0; i < response.body().size(); i++) {
                                        AppConstants.wallpapers.add(response.body().get(i));
                                    }
                                    // The adapter's getCount reads the shared list directly, so
                                    // this notify is enough for the pager to show the added pages.
                                    pagerAdapter.notifyDataSetChanged();
                                    wallpaperTotal = AppConstants.wallpapers.size();
                                    canLoadMore = true;
                                    // The next page to ask for goes back to the tab.
                                    AppConstants.selectedIndex = ++pageIndex;

                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Wallpaper>> call, Throwable t) {
                        }
                    });
        } else if (AppConstants.currentPage == 1) {
            // Same handling as the "created" branch, against the list sorted by downloads.
            service.getWallpapers("downloads", pageIndex)
                    .enqueue(new Callback<List<Wallpaper>>() {
                        @Override
                        public void onResponse(Call<List<Wallpaper>> call, Response<List<Wallpaper>> response) {
                            if (response.isSuccessful()) {
                                if (response.body().size() != 0) {
                                    for (int i = 0; i < response.body().size(); i++) {
                                        AppConstants.wallpapers.add(response.body().get(i));
                                    }
                                    pagerAdapter.notifyDataSetChanged();
                                    wallpaperTotal = AppConstants.wallpapers.size();
                                    canLoadMore = true;
                                    AppConstants.selectedIndex = ++pageIndex;
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Wallpaper>> call, Throwable t) {
                        }
                    });
        } else if (AppConstants.currentPage == 2) {
            // Same handling again, against the top wallpapers endpoint.
            service.getTopWallpapers("downloads", pageIndex)
                    .enqueue(new Callback<List<Wallpaper>>() {
                        @Override
                        public void onResponse(Call<List<Wallpaper>> call, Response<List<Wallpaper>> response) {
                            if (response.isSuccessful()) {
                                if (response.body().size() != 0) {
                                    for (int i = 0; i < response.body().size(); i++) {
                                        AppConstants.wallpapers.add(response.body().get(i));
                                    }
                                    pagerAdapter.notifyDataSetChanged();
                                    wallpaperTotal = AppConstants.wallpapers.size();
                                    canLoadMore = true;
                                    AppConstants.selectedIndex = ++pageIndex;
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<List<Wallpaper>> call, Throwable t) {
                        }
                    });
        }


    }

    /**
     * Besides the toolbar, this binds every view field the activity uses, so it must run before
     * anything touches them.
     */
    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        // An empty title leaves the toolbar showing only the up arrow enabled below.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The status bar color can be set only from Lollipop on; older versions keep the
        // fullscreen flag from onCreate alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }

        progressBar = findViewById(R.id.progress_bar_progress_wallpaper);
        progressText = findViewById(R.id.text_view_progress_progress_wallpaper);
        progressLayout = findViewById(R.id.relative_layout_progress_wallpaper);
        favoriteButton = findViewById(R.id.like_button_fav_wallpaper);
        downloadButton = findViewById(R.id.like_button_download_wallpaper);
        setButton = findViewById(R.id.like_button_set_wallpaper);
        shareButton = findViewById(R.id.like_button_share_wallpaper);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        imageSlider = findViewById(R.id.image_slider);

    }

    private void setupActionButtons() {

        // The panel is hidden as soon as this animation starts, so it begins out of sight and
        // toggleProgressPanel's first call slides it up.
        Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.initial);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        progressLayout.startAnimation(slideDownAnimation);


        // Both callbacks run the same toggle, which decides from the stored list rather than from
        // the button's new state, and then sets the button itself.
        favoriteButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                toggleFavorite();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                toggleFavorite();
            }
        });

        // The action runs when the button's animation ends, not on the tap. When a video ad is
        // loaded it is shown and the download starts at the same time; the close listener only
        // reloads the ad.
        downloadButton.setOnAnimationEndListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {
                // The bar is reset to 0 before the task's onPreExecute slides the panel in.
                updateProgress(0);
                if (videoAd.isLoaded()) {
                    videoAd.show();
                    videoAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            videoAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                    // The URL is read from the shared list at the current pager position, while
                    // the file name comes from the fields the swipe listener updated.
                    saveWallpaper(AppConstants.wallpapers.get(imageSlider.getCurrentItem()).getWallpaper());
                } else {
                    saveWallpaper(AppConstants.wallpapers.get(imageSlider.getCurrentItem()).getWallpaper());
                }


            }
        });

        // Unlike download, cropping waits for the video ad to be closed before starting, and a
        // fresh ad is requested after it.
        setButton.setOnAnimationEndListener(new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeButton likeButton) {
                updateProgress(0);
                if (videoAd.isLoaded()) {
                    videoAd.show();
                    videoAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            cropWallpaper(AppConstants.wallpapers.get(imageSlider.getCurrentItem()).getWallpaper());
                            videoAd.loadAd(new AdRequest.Builder().build());

                        }
                    });
                } else {
                    cropWallpaper(AppConstants.wallpapers.get(imageSlider.getCurrentItem()).getWallpaper());
                }

            }
        });

        // Share uses a plain click, so it starts at once without waiting for the like animation.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWallpaper(AppConstants.wallpapers.get(imageSlider.getCurrentItem()).getWallpaper());
            }
        });

    }

    /**
     * Both paths run the same slide transition.
     */
    @Override
    public void onBackPressed() {

        if (sourceTag != null) {
            Intent myIntent = new Intent(this, MainActivity.class);
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
            finish();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
        }


    }

    /**
     * The home (up) button is handled the same way as onBackPressed; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (sourceTag != null) {

                    Intent myIntent = new Intent(this, MainActivity.class);

                    startActivity(myIntent);
                    overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
                    finish();

                } else {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For 40 the panel reads "Loading : 40%". The Integer is unboxed for setProgress, so null
     * would throw.
     */
    public void updateProgress(Integer progress) {
        progressBar.setProgress(progress);
        progressText.setText("Loading : " + progress + "%");

    }

    /**
     * Flips the panel by its present visibility, so calls must come in pairs: each task's
     * onPreExecute shows the panel and its onPostExecute hides it. Visibility changes when the
     * animation starts, so a second call during an animation already sees the new state.
     */
    public void toggleProgressPanel() {


        if (progressLayout.getVisibility() == View.GONE) {
            Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    progressLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }


            });

            progressLayout.startAnimation(slideUpAnimation);

        } else {
            Animation slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }


            });
            progressLayout.startAnimation(slideDownAnimation);

        }


    }

    /**
     * The favorites are read again from storage rather than from the field, so the choice between
     * add and remove follows what is saved. Both branches save a new list, set the button, update
     * the in-memory list, then tell the server.
     */
    public void toggleFavorite() {

        FavoritesStore store = new FavoritesStore(getApplicationContext());
        List<Wallpaper> favorites = store.getFavorites();
        Integer currentId = AppConstants.wallpapers.get(imageSlider.getCurrentItem()).getId();

        boolean isFav = false;
        if (favorites == null) {
            favorites = new ArrayList<Wallpaper>();
        }
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getId().equals(currentId)) {
                isFav = true;
            }
        }
        // Adding copies the stored entries into a new list and appends the wallpaper shown, so the
        // stored order follows the order they were added.
        if (!isFav) {
            ArrayList<Wallpaper> newFavorites = new ArrayList<Wallpaper>();


            for (int i = 0; i < favorites.size(); i++) {
                newFavorites.add(favorites.get(i));
            }
            newFavorites.add(AppConstants.wallpapers.get(imageSlider.getCurrentItem()));
            store.saveFavorites(newFavorites);

            favoriteButton.setLiked(true);

            this.favorites.add(AppConstants.wallpapers.get(imageSlider.getCurrentItem()));


            try {


                // The server call is tied to the device's ANDROID_ID. Any exception while building
                // or queuing the request is caught, and the callbacks ignore the reply, so the
                // local change stands whatever the server does.
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                ApiClient.getClient().create(WallpaperService.class)
                        .addFavorite(AppConstants.wallpapers.get(imageSlider.getCurrentItem()).getId(), androidId)
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {

                            }
                        });
            } catch (Exception ex) {


            }


        } else {
            // Removing keeps every entry whose id differs, which also drops any duplicates of the
            // current id.
            ArrayList<Wallpaper> newFavorites = new ArrayList<Wallpaper>();

            for (int i = 0; i < favorites.size(); i++) {
                if (!favorites.get(i).getId().equals(currentId)) {
                    newFavorites.add(favorites.get(i));
                }
            }
            store.saveFavorites(newFavorites);

            favoriteButton.setLiked(false);

            // The loop runs backwards so that removing an entry does not shift the next one into
            // the index just checked.
            for (int i = this.favorites.size() - 1; i >= 0; i--) {
                if (this.favorites.get(i).getId().equals(currentId)) {
                    this.favorites.remove(i);
                }
            }


            try {


                // As with adding, the result of the removal request is ignored.
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                ApiClient.getClient().create(WallpaperService.class)
                        .removeFavorite(AppConstants.wallpapers.get(imageSlider.getCurrentItem()).getId(), androidId)
                        .enqueue(new Callback<ApiResponse>() {
                            @Override
                            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                            }

                            @Override
                            public void onFailure(Call<ApiResponse> call, Throwable t) {

                            }
                        });
            } catch (Exception ex) {


            }
        }

    }

    /**
     * Runs the download only when both storage permissions are already granted. Otherwise it asks
     * for them with request code 0 and does not start the task on this call.
     */
    public void saveWallpaper(String path) {

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int writeCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED && writeCheck == PackageManager.PERMISSION_GRANTED) {

            new SaveWallpaperTask().execute(path);
            // The download is reported right after the task is queued, before it finishes, so a
            // failed download is still counted.
            recordDownload();

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

    }

    /**
     * Same permission check as saveWallpaper; the crop flow then continues in CropWallpaperTask
     * and onActivityResult.
     */
    public void cropWallpaper(String path) {

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int writeCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED && writeCheck == PackageManager.PERMISSION_GRANTED) {

            // The activity is passed in so the task can start UCrop on it, which routes the result
            // back to onActivityResult.
            new CropWallpaperTask(this).execute(path);
            recordDownload();

        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

    }

    /**
     * Same permission check; the file is downloaded to a temp name and then offered to a share
     * chooser.
     */
    public void shareWallpaper(String path) {

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int writeCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED && writeCheck == PackageManager.PERMISSION_GRANTED) {

            new ShareWallpaperTask().execute(path);
            // A share is reported to the server as a download.
            recordDownload();

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

    }

    /**
     * Builds each page on demand from the shared list, so pages added by loadMoreWallpapers appear
     * without copying data.
     */
    private class WallpaperPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public WallpaperPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return AppConstants.wallpapers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so the key matches
            // exactly its own view.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching; it is added to the container by hand below.
            View imageLayout = inflater.inflate(R.layout.viewpager_item, view, false);
            assert imageLayout != null;

            TouchImageView imageView = imageLayout.findViewById(R.id.image);

            final ProgressBar spinner = imageLayout.findViewById(R.id.loading);

            // Picasso loads the full wallpaper into the zoomable view, showing the placeholder
            // first. The spinner is hidden on success and on error, so a failed load shows no
            // spinner.
            Picasso.with(getApplicationContext())
                    .load(AppConstants.wallpapers.get(position).getWallpaper())
                    .placeholder(R.drawable.placeholder).into(imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    spinner.setVisibility(View.GONE);
                }
            });

            // Index 0 puts the new page under the views already in the container.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the pager gives back, which is the same object instantiateItem
            // returned.
            container.removeView((View) object);
        }

    }

    /**
     * Copies one URL into the download folder under a name built from the title, id and extension.
     * filePath is set only after every step succeeds, and onPostExecute reads null as a failure.
     */
    class SaveWallpaperTask extends AsyncTask<String, String, String> {

        private String filePath = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleProgressPanel();

        }

        /**
         * True only for an existing directory; a missing path or a plain file both give false.
         */
        public boolean directoryExists(String dirPath) {
            boolean ret = false;
            File file = new File(dirPath);
            if (file.exists() && file.isDirectory()) {
                ret = true;
            }
            return ret;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Two requests are made: the first connection supplies only the content length,
                // and url.openStream opens the second one, which is read.
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // The folder string from resources is joined directly to the storage root, and the
                // file name is joined to it the same way, so the resource has to begin and end
                // with a path separator.
                String rootpath = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.DownloadFolder);

                if (directoryExists(rootpath) == false) {
                    File file = new File(rootpath);
                    // mkdirs creates any missing parents. mkdir afterwards only logs whether it
                    // created anything, and neither result stops the download.
                    boolean result = file.mkdirs();
                    if (result) {
                        Log.v("dir", "is created 1");
                    } else {
                        Log.v("dir", "not created 1");
                    }

                    boolean result2 = file.mkdir();
                    if (result2) {
                        Log.v("dir", "is created 2");
                    } else {
                        Log.v("dir", "not created 2");
                    }
                } else {
                    Log.v("dir", "is exist");
                }

                // For title "Sky/Night", id 42 and extension "jpg" the file is "Sky_Night42.jpg".
                // The same wallpaper saved twice overwrites the file.
                OutputStream output = new FileOutputStream(rootpath + itemTitle.replace("/", "_") + itemId + "." + fileExtension);

                byte[] data = new byte[1024];

                long downloadedFileSize = 0;
                int downloadCount;

                while ((downloadCount = input.read(data)) != -1) {
                    downloadedFileSize += downloadCount;
                    // The percentage is done in long arithmetic before the cast, so large files
                    // don't overflow: 51200 of 204800 bytes gives 25.
                    publishProgress("" + (int) ((downloadedFileSize * 100) / fileLength));
                    output.write(data, 0, downloadCount);
                }

                output.flush();

                output.close();

                input.close();

                // The media scanner is asked to index the new file so it shows up in gallery apps.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{rootpath + itemTitle.replace("/", "_") + itemId + "." + fileExtension}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

                // From KitKat on, only the single file is announced; older versions announce the
                // whole external storage as mounted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(new File(rootpath + itemTitle.replace("/", "_") + itemId + "." + fileExtension)));
                    sendBroadcast(scanIntent);

                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

                }

                filePath = rootpath + itemTitle.replace("/", "_") + itemId + "." + fileExtension;

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // publishProgress sends the percentage as text, and it is parsed back here on the main
            // thread.
            updateProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String fileName) {
            // Both branches hide the panel that onPreExecute showed.
            if (filePath == null) {
                c_2.e(getApplicationContext(),
                        getResources().getString(R.string.wallpaper_download_error), Toast.LENGTH_LONG).show();
                toggleProgressPanel();

            } else {
                c_2.d(getApplicationContext(),
                        getResources().getString(R.string.wallpaper_download_success), Toast.LENGTH_LONG).show();
                toggleProgressPanel();
            }
        }
    }

    /**
     * Downloads the same way as SaveWallpaperTask but to "temp-<id>.<ext>", which each share of
     * that wallpaper overwrites. The file is not sent to the media scanner.
     */
    class ShareWallpaperTask extends AsyncTask<String, String, String> {

        private String filePath = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleProgressPanel();
        }

        public boolean directoryExists(String dirPath) {
            boolean ret = false;
            File file = new File(dirPath);
            if (file.exists() && file.isDirectory()) {
                ret = true;
            }
            return ret;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String rootpath = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.DownloadFolder);

                if (directoryExists(rootpath) == false) {

                    File file = new File(rootpath);
                    boolean result = file.mkdirs();
                    if (result) {
                        Log.v("dir", "is created 1");
                    } else {
                        Log.v("dir", "not created 1");
                    }
                    boolean result2 = file.mkdir();
                    if (result2) {
                        Log.v("dir", "is created 2");
                    } else {
                        Log.v("dir", "not created 2");
                    }


                } else {
                    Log.v("dir", "is exist");

                }

                // For id 42 and extension "png" the file is "temp-42.png" in the download folder.
                OutputStream output = new FileOutputStream(rootpath + "temp-" + itemId + "." + fileExtension);

                byte[] data = new byte[1024];

                long downloadedFileSize = 0;
                int downloadCount;

                while ((downloadCount = input.read(data)) != -1) {

                    downloadedFileSize += downloadCount;

                    publishProgress("" + (int) ((downloadedFileSize * 100) / fileLength));

                    output.write(data, 0, downloadCount);
                }

                output.flush();

                output.close();

                input.close();

                filePath = rootpath + "temp-" + itemId + "." + fileExtension;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            updateProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String fileName) {
            if (filePath == null) {
                c_2.e(getApplicationContext(),
                        getResources().getString(R.string.wallpaper_download_error), Toast.LENGTH_LONG).show();
                toggleProgressPanel();

            } else {

                // The path is built again from the same parts doInBackground used, so it points to
                // the file just written.
                String rootpath = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.DownloadFolder);
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for this app; it turns the file into a content URI other apps can be
                // granted.
                Uri contentUri = FileProvider.getUriForFile(WallpaperActivity.this, getApplicationContext().getPackageName() + ".provider", new File(rootpath + "temp-" + itemId + "." + fileExtension));

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The image goes in EXTRA_STREAM and a text line with the app name goes in
                // EXTRA_TEXT; the chooser lets the user pick the target app.
                share.putExtra(Intent.EXTRA_STREAM, contentUri);

                share.putExtra(Intent.EXTRA_TEXT, "Shared via" + getResources().getString(R.string.app_name) + " - Download it from : https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Shared via" + getResources().getString(R.string.app_name)));
                toggleProgressPanel();

            }
        }
    }

    /**
     * Downloads to the same temp file as ShareWallpaperTask, then opens UCrop on it. The cropped
     * result arrives later in onActivityResult.
     */
    class CropWallpaperTask extends AsyncTask<String, String, String> {

        private String filePath = null;
        /**
         * Held so UCrop.start can deliver its result to this activity.
         */
        private Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleProgressPanel();

        }

        public CropWallpaperTask(Activity activity) {
            this.activity = activity;
        }

        public boolean directoryExists(String dirPath) {
            boolean ret = false;
            File file = new File(dirPath);
            if (file.exists() && file.isDirectory()) {
                ret = true;
            }
            return ret;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                int fileLength = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String rootpath = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.DownloadFolder);

                if (directoryExists(rootpath) == false) {

                    File file = new File(rootpath);
                    boolean result = file.mkdirs();
                    if (result) {
                        Log.v("dir", "is created 1");
                    } else {
                        Log.v("dir", "not created 1");
                    }
                    boolean result2 = file.mkdir();
                    if (result2) {
                        Log.v("dir", "is created 2");
                    } else {
                        Log.v("dir", "not created 2");
                    }


                } else {
                    Log.v("dir", "is exist");
                }

                // The same temp name as sharing, so a crop and a share of one wallpaper write the
                // same file.
                OutputStream output = new FileOutputStream(rootpath + "temp-" + itemId + "." + fileExtension);

                byte[] data = new byte[1024];

                long downloadedFileSize = 0;
                int downloadCount;

                while ((downloadCount = input.read(data)) != -1) {

                    downloadedFileSize += downloadCount;

                    publishProgress("" + (int) ((downloadedFileSize * 100) / fileLength));

                    output.write(data, 0, downloadCount);
                }

                output.flush();

                output.close();

                input.close();

                filePath = rootpath + "temp-" + itemId + "." + fileExtension;

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            updateProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String fileName) {
            if (filePath == null) {
                c_2.e(getApplicationContext(),
                        getResources().getString(R.string.wallpaper_download_error), Toast.LENGTH_LONG).show();
                toggleProgressPanel();

            } else {

                try {

                    Uri imageUri = Uri.fromFile(new File(filePath));
                    // Crop ratio and maximum output size both come from the screen: on 1080 by
                    // 1920 the crop box is 1080:1920 and the result is at most that size.
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int width = dm.widthPixels;
                    int height = dm.heightPixels;

                    // The cropped image goes to one fixed name in the cache folder, overwritten by
                    // each crop.
                    Uri imageDestination = Uri.fromFile(new File(getCacheDir(), "SampleCropImage." + fileExtension));

                    UCrop.of(imageUri, imageDestination)
                            .withAspectRatio(width, height)
                            .withMaxResultSize(width, height)
                            .start(activity);

                    // The panel is hidden once the crop screen has been started.
                    toggleProgressPanel();


                } catch (Exception ex) {
                    // If the cropper cannot start, the wallpaper is set without cropping, from
                    // imageUrl of the wallpaper shown.
                    setWallpaperFromUrl(imageUrl);
                }


            }
        }
    }

    /**
     * Makes a Target that saves a loaded bitmap as a JPEG at quality 80 under the download folder
     * with the given file name. The write runs on a new thread because Picasso calls
     * onBitmapLoaded on the main thread.
     */
    private static Target createSaveCallback(final String fileUrl, final String fileName, final Context context) {
        return new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String storagePath = Environment.getExternalStorageDirectory().toString();

                        File file = new File(storagePath + context.getResources().getString(R.string.DownloadFolder) + fileName);
                        try {
                            // createNewFile returns false when the file already exists, and the
                            // stream below overwrites it anyway.
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                            ostream.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();
                Log.v("ok", "onBitmapLoaded");
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.v("ok", "onBitmapFailed");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.v("ok", "onPrepareLoad");
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful UCrop result opens the dialog; a cancelled crop is ignored.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            showWallpaperDialog(resultUri);

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The crop error is read but not shown, so a failed crop ends silently.
            final Throwable cropError = UCrop.getError(data);
        }
    }

    /**
     * The Target is created once and reused for later calls, so every load ends in the same
     * handoff: the bitmap goes into the field, then SetWallpaperTask applies it. A failed load
     * does nothing.
     */
    public void setWallpaperFromUrl(String url) {
        if (saveTarget == null) {
            saveTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    WallpaperActivity.this.bitmap = bitmap;
                    new SetWallpaperTask().execute("");
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        }

        Picasso.with(this).load(url).into(saveTarget);
    }

    /**
     * Scales the bitmap held in the bitmap field to the wallpaper size and applies it. A null
     * result means setBitmap threw.
     */
    private class SetWallpaperTask extends AsyncTask<String, Bitmap, String> {

        private ProgressDialog pdialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // Sleeps 10 ms before working; an interrupt is cleared and ignored.
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                Thread.interrupted();
            }

            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;

            // The wallpaper spans two screen widths, height keeps the bitmap's aspect ratio
            int wallpaperWidth = screenWidth * 2;
            // On a 1080-pixel-wide screen the width is 2160; a 1600 by 1200 bitmap then scales by
            // 1.35 to a height of 1620.
            int wallpaperHeight = (int) (((float) wallpaperWidth / (float) bitmap.getWidth()) * bitmap.getHeight());

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, wallpaperWidth, wallpaperHeight, true);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            // Offset steps of 1.0 give the launcher's scrolling one step that covers the whole
            // width, and the desired size is suggested to match the scaled bitmap.
            wallpaperManager.setWallpaperOffsetSteps(1.0f, 1.0f);
            wallpaperManager.suggestDesiredDimensions(wallpaperWidth, wallpaperHeight);

            try {
                wallpaperManager.setBitmap(scaledBitmap);


            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute reads null as a failure.
                return null;
            }

            return "Executed";
        }

        @Override
        protected void onProgressUpdate(Bitmap... bmp) {
        }

        @Override
        protected void onPostExecute(String result) {
            // This is the only hide for the panel CropWallpaperTask showed on the path where the
            // cropper could not start.
            toggleProgressPanel();
            if (result == null) {
                c_2.e(getApplicationContext(),
                        getResources().getString(R.string.wallpaper_set_error), Toast.LENGTH_LONG).show();
            } else {
                c_2.c(getApplicationContext(),
                        getResources().getString(R.string.wallpaper_set_success),
                        Toast.LENGTH_LONG).show();
            }


        }

    }

    /**
     * Reports itemId, the wallpaper last settled on, to the server's download count. The result
     * and any failure are ignored.
     */
    public void recordDownload() {
        ApiClient.getClient().create(WallpaperService.class)
                .addDownload(itemId)
                .enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {


                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {

                    }
                });
    }

    /**
     * The banner stays at its layout visibility until an ad loads, then it is made visible.
     */
    private void setupAdView() {
        final AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Loaded once here, then reloaded only when the user closes it after a download or crop.
     */
    private void setupVideoAd() {
        videoAd = new InterstitialAd(this);
        videoAd.setAdUnitId(getResources().getString(R.string.ad_video_id_interstitial));
        videoAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loaded once here, then reloaded each time it is closed after the swipe listener shows it.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Allows an interstitial only after the remotely configured number of seconds has passed
    public boolean shouldShowAd() {
        // AppConstants.lastCheckTime is static, so the interval is shared by every open of this
        // screen for the life of the process.
        long currentTimeStamp = (new Date()).getTime();

        // Zero means no interstitial has been allowed yet, so the first check allows one and
        // starts the clock.
        if (AppConstants.lastCheckTime == 0) {
            AppConstants.lastCheckTime = currentTimeStamp;
            return true;
        } else {
            long diff = currentTimeStamp - AppConstants.lastCheckTime;
            // The division is in whole milliseconds before the float conversion, so 30999 ms
            // counts as 30 seconds.
            float seconds = diff / 1000;
            int showtime = Integer.parseInt(RemoteConfigManager.getInstance().getRemoteConfig().getString("check_time"));
            // The comparison is strict: with check_time 30, 30.9 s counts as 30 and is refused, 31
            // s is allowed. Only an allowed check moves lastCheckTime forward.
            if (seconds > showtime) {
                AppConstants.lastCheckTime = currentTimeStamp;
                return true;
            }
        }
        return false;

    }
}
