/*
 * Builds the app's launch screen: square shortcut tiles, a native ad slot, a promoted-app banner
 * and a grid of other apps to install. onCreate fills the ad slot from a preloaded holder in
 * SplashScreenActivity.adSlots or loads a new ad through loadNativeAd, then populateAdView binds
 * it. The grid starts from the shared ads file or a built-in list of six apps, and a background
 * poll rebuilds it from that file once FrontActivity reports the exit ads loaded. When online,
 * DownloadShareAdsTask fetches the frames list, writeJson saves it and loadJsonAds points the
 * promotion banner at the entries under "Online Ad". onDestroy stops the poll and destroys the
 * kept native ad.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.KprogressHUD.ProgressHud;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations.Creations;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.AdsEntry;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.AdsGridAdapter;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchPage extends AppCompatActivity {
    /**
     * The list the grid shows and the item click listener indexes. It is replaced as a whole by
     * each parse and then handed to setupGrid, so the adapter and this field hold the same list.
     */
    private ArrayList<AdsEntry> adItems;
    private MyGridView gridView;
    /**
     * Only ads loaded by loadNativeAd are kept here. The previous one is destroyed when a new one
     * arrives, and the last one is destroyed in onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    ImageView favCheckbox, adImage, promotionImage;
    RelativeLayout adLayout;
    TextView attrText, loadText;
    String colorName;
    /**
     * Read by readShareAdsFile, both at start-up and again by the poll once the exit ads are
     * loaded. This class only reads it.
     */
    String shareAdsFilePath = Environment.getExternalStorageDirectory() + "/.BrameVia/shareAds.txt";
    /**
     * Stays null when neither storage permission was granted at the time of the check in onCreate,
     * and the built-in list is used instead.
     */
    String cachedShareAds;
    /**
     * Runs the exit-ad poll. It is shut down by the poll itself once the ads are loaded, or by
     * onDestroy.
     */
    ScheduledExecutorService scheduler;
    LinearLayout savedPicsLayout, withNameLayout, adLaunchLayout, rateLayout, shareLayout, moreLayout;

    DisplayMetrics displayMetrics;

    /**
     * JSON keys read from each entry of the "share_ads" array in parseAdItems; only the local icon
     * path is optional.
     */
    String appNameKey = "app_name", playStoreLinkKey = "app_play_store_link", iconLinkKey = "app_icon_link";
    String versionNumberKey = "version_number", localIconPathKey = "local_path_for_app_icon";

    /**
     * The parsed root of the downloaded frames list, set by loadJsonAds.
     */
    private JSONObject jsonRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        setupHeader();
        favCheckbox = findViewById(R.id.fav_checkbox_cat);
        favCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LaunchPage.this, Selection_Activity.class);
                intent.putExtra("type", "Favourite");
                intent.putExtra("from", "category");
                // The favourites screen gets a colour picked fresh on every tap, not the colorName
                // shared by the other tiles.
                intent.putExtra("color", FrameAssets.colorHexes[new Random().nextInt(FrameAssets.colorHexes.length)]);
                startActivity(intent);
                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
            }
        });
        adImage = findViewById(R.id.addimage);

        adLayout = findViewById(R.id.adLayout);
        attrText = findViewById(R.id.adattrid);
        loadText = findViewById(R.id.adload);
        FrameLayout fl_adplaceholder = findViewById(R.id.fl_adplaceholder);

        if (FrameAssets.isNetworkAvailable(LaunchPage.this)) {

            // Prefers an ad preloaded on the splash screen. With no slots, or a slot whose ad
            // isn't loaded yet, a new request is made instead.
            if (null != SplashScreenActivity.adSlots && SplashScreenActivity.adSlots.size() > 0) {

                // Picks one slot at random: with three slots nextInt(3) yields index 0, 1 or 2.
                AdHolder holder = SplashScreenActivity.adSlots.get(new Random().nextInt(SplashScreenActivity.adSlots.size()));

                if (holder.isAdLoaded()) {
                    loadText.setVisibility(View.GONE);
                    adImage.setVisibility(View.GONE);
                    showNativeAd(fl_adplaceholder, holder.getAd());

                } else {
                    loadNativeAd(fl_adplaceholder);
                }
            } else {
                loadNativeAd(fl_adplaceholder);
            }

        } else {
            // Offline, the ad area is hidden and the static image takes its place.
            adLayout.setVisibility(View.GONE);
            adImage.setVisibility(View.VISIBLE);
        }
        // Picked once per creation of this screen and passed to both Categories_Activity and
        // Creations, so they share one colour.
        colorName = FrameAssets.colorHexes[new Random().nextInt(FrameAssets.colorHexes.length)];

        int REQUEST_ID_READ_PERMISSION = 0;
        // The request shows its dialog asynchronously; onCreate goes on without waiting for the
        // user's answer.
        ActivityCompat.requestPermissions(LaunchPage.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_ID_READ_PERMISSION);

        ensureDirectories();

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        final Animation buttonAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

        savedPicsLayout = findViewById(R.id.savedpics);
        withNameLayout = findViewById(R.id.withname);
        promotionImage = findViewById(R.id.promotion_image);
        // The content description doubles as storage for the store link that the promotion tile
        // opens; loadJsonAds overwrites it with the package from the downloaded list.
        promotionImage.setContentDescription("market://details?id=examplestudio.happy_new_year_2017_celebrations_photo_frames_greetings_and_messages");

        adLaunchLayout = findViewById(R.id.ad_launch);
        rateLayout = findViewById(R.id.rate);
        shareLayout = findViewById(R.id.share);
        moreLayout = findViewById(R.id.more);

        // Both tiles are made square at a third of the screen width, e.g. 1080 px wide gives 360 ×
        // 360 px.
        withNameLayout.getLayoutParams().height = displayMetrics.widthPixels / 3;
        withNameLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;

        savedPicsLayout.getLayoutParams().height = displayMetrics.widthPixels / 3;
        savedPicsLayout.getLayoutParams().width = displayMetrics.widthPixels / 3;

        // Starts the attention animation on the promotion tile as soon as the screen opens.
        adLaunchLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale));

        adLaunchLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // buttonAnim is one object shared by all tiles. Each tap sets a new listener on
                // it, so the action that runs when the animation ends is the one of the most
                // recently tapped tile.
                adLaunchLayout.startAnimation(buttonAnim);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Tries the store app's market scheme first. If no activity handles
                            // it, the web store page is opened with the same package id, taken by
                            // removing the market prefix. Any other failure is swallowed and
                            // nothing opens.
                            Uri uri = Uri.parse((String) promotionImage.getContentDescription());
                            Intent go = new Intent(Intent.ACTION_VIEW, uri);
                            go.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(go);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + promotionImage.getContentDescription().toString().replace("market://details?id=", ""))));
                            }

                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        withNameLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                withNameLayout.startAnimation(buttonAnim);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // FrameAssets.listDownloaded is set to true only after a successful list
                        // download. Until then, a tap downloads the list first and opens
                        // Categories_Activity only on success; on failure a toast is shown and
                        // nothing opens. Offline, or once the list is downloaded,
                        // Categories_Activity opens at once.
                        if (FrameAssets.isNetworkAvailable(LaunchPage.this)) {

                            if (!FrameAssets.listDownloaded) {
                                // True makes the task open Categories_Activity after a successful
                                // download.
                                new DownloadShareAdsTask(FrameAssets.framesListUrl, true).execute();
                            } else {
                                Intent intent = new Intent(LaunchPage.this, Categories_Activity.class);
                                intent.putExtra("color", colorName);
                                startActivity(intent);
                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                            }
                        } else {
                            Intent intent = new Intent(LaunchPage.this, Categories_Activity.class);
                            intent.putExtra("color", colorName);
                            startActivity(intent);
                            overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                        }
                    }
                });
            }
        });

        savedPicsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                savedPicsLayout.startAnimation(buttonAnim);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(LaunchPage.this, Creations.class);
                        intent.putExtra("color", colorName);
                        startActivity(intent);
                        overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                    }
                });


            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                moreLayout.startAnimation(buttonAnim);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Opens a store search for the publisher. With no store app the
                            // exception is only printed.
                            Uri uri = Uri.parse("market://search?q=pub:ExampleStudio&hl=en");
                            Intent go = new Intent(Intent.ACTION_VIEW);
                            go.setData(uri);
                            startActivity(go);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                rateLayout.startAnimation(buttonAnim);
                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Opens this app's own store page, falling back to the web page when
                            // no activity handles the market link.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent go = new Intent(Intent.ACTION_VIEW, uri);
                            go.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(go);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }

                        } catch (Exception e) {
                        }
                    }
                });

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                shareLayout.startAnimation(buttonAnim);

                buttonAnim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Shares a plain-text recommendation with this app's store link
                            // through the system chooser.
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "All in Photo Frame Maker, Editor");
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                            startActivity(Intent.createChooser(sharingIntent, "choose one"));
                        } catch (Exception e) {
                        }
                    }

                });
            }
        });

        ensureDirectories();

        gridView = findViewById(R.id.gridView);
        adItems = new ArrayList<>();

        // Either storage permission is enough. The request above does
        // not wait for an answer, so on a first launch this check runs before the user replies and
        // the built-in list below is shown.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            cachedShareAds = readShareAdsFile();
        }

        if (null != cachedShareAds && cachedShareAds.length() > 0) {
            adItems = parseAdItems(cachedShareAds);
            setupGrid(gridView, adItems);
        } else {
            // No shared ads file yet: fill the grid with a built-in list
            for (int i = 12; i < 18; i++) {
                AdsEntry ads = new AdsEntry();

                if (i == 12) {
                    // The https link is set only if setting the market link throws.
                    try {
                        ads.setPlayStoreLink("market://details?id=" + "com.examplestudio" + "." + "weddingvideomaker" + "." + "wedding.video.maker.music.slideshow" + "." + "editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=" + "com.examplestudio" + "." + "weddingvideomaker" + "." + "wedding.video.maker.music.slideshow" + "." + "editor");
                    }
                    ads.setAppName("Wedding Video Maker");

                } else if (i == 13) {
                    try {
                        ads.setPlayStoreLink("market://details?id=" + "com.examplestudio" + "." + "birthdaywishesmaker" + "." + "birtday.wishes.maker" + "." + "photo.frames.greetings.video.cards.songs" + "." + "editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=" + "com.examplestudio" + "." + "birthdaywishesmaker" + "." + "birtday.wishes.maker" + "." + "photo.frames.greetings.video.cards.songs" + "." + "editor");
                    }
                    ads.setAppName("Birthday Wishes Maker");

                } else if (i == 14) {
                    try {
                        ads.setPlayStoreLink("market://details?id=" + "examplestudio.mobile_sim_and_location_info");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=" + "examplestudio.mobile_sim_and_location_info");
                    }
                    ads.setAppName("Mobile, SIM and Location Info");

                } else if (i == 15) {
                    try {
                        ads.setPlayStoreLink("market://details?id=" + "com.examplestudio" + "." + "wild.life.background.changer" + "." + "wild.animal.photo.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=" + "com.examplestudio" + "." + "wild.life.background.changer" + "." + "wild.animal.photo.editor");
                    }
                    ads.setAppName("Wild Animal Photo Editor");
                } else if (i == 16) {
                    try {
                        ads.setPlayStoreLink("market://details?id=" + "com.examplestudio" + "." + "pic_collage" + "." + "photo_frames" + "." + "photo_collage" + "." + "pip" + '.' + "mirror" + "." + "maker" + "." + "editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=" + "com.examplestudio" + "." + "pic_collage" + "." + "photo_frames" + "." + "photo_collage" + "." + "pip" + '.' + "mirror" + "." + "maker" + "." + "editor");
                    }
                    ads.setAppName("Pic collage");
                } else {
                    try {
                        ads.setPlayStoreLink("market://details?id=" + "s.hd_live_wallpaper.cell_phone_location_tracker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=" + "s.hd_live_wallpaper.cell_phone_location_tracker");
                    }
                    ads.setAppName("Cell Phone Location Tracker");
                }

                adItems.add(ads);
            }
            setupGrid(gridView, adItems);
        }

        // Poll until the exit ads are loaded, then reload the grid from the shared file once
        scheduler = Executors.newScheduledThreadPool(5);
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        try {
                            if (FrontActivity.isExitAdLoaded()) {
                                System.out.println("AAAA loaded share");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Reads the file 500 ms later, and only replaces the grid
                                        // when the file has content, so the current grid stays if
                                        // it is empty.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                String shareAdsJson = readShareAdsFile();
                                                System.out.println("AAAA  length=" + shareAdsJson.length());
                                                if (shareAdsJson.length() > 0) {
                                                    System.out.println("AAAA  length>0");
                                                    adItems = parseAdItems(shareAdsJson);
                                                    setupGrid(gridView, adItems);
                                                }
                                                // Stops polling after the first reload attempt,
                                                // whether or not the file had content.
                                                scheduler.shutdownNow();
                                            }
                                        }, 500);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, 2, TimeUnit.SECONDS);

        // The clicked position indexes the adItems field. This matches the adapter because every setupGrid
        // call is given that same list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Each entry's link is opened with ACTION_VIEW; a failure, such as no app for
                    // the link, is only printed.
                    Uri uri = Uri.parse(adItems.get(position).getPlayStoreLink());
                    Intent go = new Intent(Intent.ACTION_VIEW);
                    go.setData(uri);
                    startActivity(go);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (FrameAssets.isNetworkAvailable(LaunchPage.this)) {
            if (!FrameAssets.listDownloaded) {
                // False: the download only refreshes the saved list and the promotion banner, with
                // no screen opened afterwards.
                new DownloadShareAdsTask(FrameAssets.framesListUrl, false).execute();
            } else {
                File savedList = new File(FrameAssets.downloadedListFile);
                if (savedList.exists()) {
                    try {
                        // The list was already downloaded, so the saved copy is read for the
                        // "Online Ad" promotion instead of fetching again.
                        loadJsonAds("Online Ad");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sets the fixed header title and makes its back arrow behave like the system back button.
     */
    private void setupHeader() {
        ImageView headerBack = findViewById(R.id.header_back);
        TextView titleText = findViewById(R.id.header_text);
        titleText.setText("Photo Frames Unlimited");

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows a preloaded ad by inflating the ad layout, binding it through its child with id ad,
     * and replacing whatever the placeholder held. The ad is not stored in the nativeAd field, so
     * onDestroy does not destroy it. Any failure is printed and the placeholder is left as it was.
     */
    public void showNativeAd(FrameLayout fl_adplaceholder, UnifiedNativeAd nativeAd) {
        try {
            View adView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            populateAdView(nativeAd, (UnifiedNativeAdView) adView.findViewById(R.id.ad));
            fl_adplaceholder.removeAllViews();
            fl_adplaceholder.addView(adView);
            fl_adplaceholder.invalidate();
            adImage.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a new native ad with the unit id from resources. The static image is hidden up
     * front; the placeholder fills only when the load callback runs.
     */
    private void loadNativeAd(final FrameLayout fl_adplaceholder) {
        adImage.setVisibility(View.GONE);
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Destroys the previously kept ad before replacing it, so at most one loaded ad is
                // held here.
                if (LaunchPage.this.nativeAd != null) {
                    LaunchPage.this.nativeAd.destroy();
                }
                LaunchPage.this.nativeAd = unifiedNativeAd;
                // Here the inflated root is the ad view itself, unlike showNativeAd, which looks
                // up a child view.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateAdView(unifiedNativeAd, adView);
                fl_adplaceholder.removeAllViews();
                fl_adplaceholder.addView(adView);
                loadText.setVisibility(View.GONE);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failed load does nothing, so the placeholder stays empty and the loading text stays
        // visible.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds the ad's assets to the views of the ad layout. The asset views must be registered
     * before setNativeAd is called. Any exception, such as a view of an unexpected type, is
     * printed and leaves the view partly filled.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);


            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {

                    // Images the media view adds resize within their bounds, keeping their aspect
                    // ratio.
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }

                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });


            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            // A missing body or call to action is made INVISIBLE, which keeps its space, while a
            // missing icon below is made GONE, which frees it.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // Registers the ad with its view, which lets the ad library track impressions and
            // clicks on the assets set above.
            adView.setNativeAd(nativeAd);

            loadText.setVisibility(View.GONE);

            VideoController mediaController = nativeAd.getVideoController();

            // Only ads with video get callbacks, and the end-of-video callback adds nothing beyond
            // the default.
            if (mediaController.hasVideoContent()) {
                mediaController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the photo frames folder and any missing parents; a failed mkdirs is ignored.
     */
    private void ensureDirectories() {
        if (!FrameAssets.photoFramesDir.exists()) {
            FrameAssets.photoFramesDir.mkdirs();
        }
    }


    @Override
    public void onBackPressed() {
        // The transition is set after super so it applies to the closing of this screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.stickerviewsticker_scale_zoom_in);
    }

    @Override
    protected void onDestroy() {
        // The poll and the kept native ad go with the screen, whether or not the exit ads loaded.
        scheduler.shutdownNow();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a new adapter on each call rather than updating the old one, then sizes the grid.
     * updateGridHeight reads the adItems field, not this parameter, so callers set the field
     * first.
     */
    private void setupGrid(GridView moreAppsGrid, ArrayList<AdsEntry> adItems) {

        AdsGridAdapter adsGridAdapter = new AdsGridAdapter(getApplicationContext(), adItems, 2);
        adsGridAdapter.notifyDataSetChanged();
        moreAppsGrid.setAdapter(adsGridAdapter);
        updateGridHeight();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home falls through to super after onBackPressed, since there is no break or return.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Up to six items, the grid expands to show all rows. Above six it gets a fixed height with
     * scrolling.
     */
    private void updateGridHeight() {

        if (adItems.size() <= 6) {
            gridView.setExpanded(true);
        } else {
            gridView.setExpanded(false);
            int height;

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // E.g. a 1920 px tall screen gives 1920 / 2.25 = 853.33, cut to 853 px.
            float div = 2.25f;
            float exactHeight = ((float) dm.heightPixels) / div;
            height = (int) exactHeight;

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
            gridView.setLayoutParams(linearLayoutParams);
        }
    }

    /**
     * Returns the shared ads file as one string with its lines joined without separators. A
     * missing file gives an empty string, and so does a read error, since the partial text is
     * cleared; the result is never null.
     */
    public String readShareAdsFile() {

        StringBuilder text = new StringBuilder();
        File file = new File(shareAdsFilePath);

        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                // Newlines are dropped, which is harmless for JSON since they only separate
                // tokens.
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (text.length() > 0) {
                    text.delete(0, text.length());
                }
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * Expects an object holding a "share_ads" array and builds one entry per element. Invalid JSON
     * gives an empty list. A missing required key throws to the outer catch, so the list keeps
     * only the entries built before it.
     */
    private ArrayList<AdsEntry> parseAdItems(String adsJson) {
        ArrayList<AdsEntry> adItems = new ArrayList<>();

        JSONObject result;

        try {
            result = new JSONObject(adsJson);

            if (result != JSONObject.NULL) {

                JSONArray jsonArray = result.getJSONArray("share_ads");

                if (jsonArray != null && jsonArray.length() > 0) {

                    // Reads the first six elements, the same count as the built-in list.
                    for (int i = 0; i < 6; i++) {

                        JSONObject entry = jsonArray.getJSONObject(i);

                        if (entry != JSONObject.NULL) {

                            AdsEntry ad = new AdsEntry();
                            ad.setAppName(entry.getString(appNameKey));
                            ad.setIconLink(entry.getString(iconLinkKey));

                            // The local icon path is optional: a missing key is caught here and
                            // the entry is still added.
                            try {
                                String localIconPath = entry.getString(localIconPathKey);
                                if (null != localIconPath) {
                                    ad.setLocalIconPath(localIconPath);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The store link and version number are required; getInt also accepts
                            // a numeric string.
                            ad.setPlayStoreLink(entry.getString(playStoreLinkKey));
                            ad.setVersionNumber(entry.getInt(versionNumberKey));

                            adItems.add(ad);

                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adItems;
    }

    /**
     * Replaces the saved frames list with the downloaded text. Errors are printed, which can leave
     * the file missing or partly written.
     */
    private void writeJson(String framesJson) {

        FileOutputStream downloadedJsonStream = null;

        try {
            File jsonDown = new File(FrameAssets.downloadedListFile);
            // Creates the parent folders first, because FileOutputStream won't create them.
            jsonDown.getParentFile().mkdirs();

            // The old file is removed before writing, so the stream starts on an empty file.
            if (jsonDown.exists()) {
                jsonDown.delete();
            }

            downloadedJsonStream = new FileOutputStream(jsonDown);
            // Encodes with the platform's default charset.
            downloadedJsonStream.write(framesJson.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != downloadedJsonStream) {
                try {
                    downloadedJsonStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the saved frames list and sets the promotion banner from the array under the given
     * key. Each entry sets the banner's link and loads its image with a placeholder, so with
     * several entries the last one wins. Any error is printed, keeping whatever earlier entries
     * already applied.
     */
    public void loadJsonAds(String adSource) {
        try {
            File file = new File(FrameAssets.downloadedListFile);
            final StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
            br.close();
            jsonRoot = new JSONObject(sb.toString());
            JSONArray adList = jsonRoot.getJSONArray(adSource);
            // E.g. three entries load three images in turn into the same view, leaving the third
            // one's package and image.
            for (int i = 0; i < adList.length(); i++) {
                final JSONObject entry = adList.getJSONObject(i);
                String appPackage = entry.getString("package");
                // The value is unused, but a missing "name" key throws and stops the loop at that
                // entry.
                entry.getString("name");
                String appImageUrl = entry.getString("url");
                promotionImage.setContentDescription(appPackage);
                Glide.with(LaunchPage.this).load(appImageUrl).placeholder(R.drawable.ad_launch_final1).into(promotionImage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the frames list from a URL while a blocking progress dialog is shown, then saves
     * it and refreshes the promotion banner on success. The startCategories flag decides whether
     * Categories_Activity opens afterwards.
     */
    private class DownloadShareAdsTask extends AsyncTask<String, Void, String> {
        private HttpURLConnection connection;
        ProgressHud progressHud;
        String url;
        boolean startCategories;

        public DownloadShareAdsTask(String url, boolean startCategories) {
            this.url = url;
            this.startCategories = startCategories;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, with the background dimmed by half, so the user can't act until
            // handleResult dismisses it.
            progressHud = ProgressHud.create(LaunchPage.this)
                    .setStyle(ProgressHud.Style.SPIN_DETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false)
                    .setDimAmount(.5f);
            progressHud.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Uses the URL given to the constructor; execute passes no params and the params
            // argument is unused.
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O error clears any partial body, and handleResult treats the empty result
                // as a failure.
                result.setLength(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, which is why handleResult can touch views and start an
            // activity.
            handleResult(result);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            // An empty body, or one containing "error" anywhere, counts as failure: the dialog is
            // dismissed and a toast shown. Only success sets FrameAssets.listDownloaded, which stops
            // later launches from downloading again.
            if (!result.isEmpty()) {
                // A "contains" test, so any body that has the word "error" anywhere, even inside
                // valid data, is treated as a failure.
                if (!result.contains("error")) {
                    FrameAssets.listDownloaded = true;
                    writeJson(result);
                    loadJsonAds("Online Ad");
                    if (progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    if (startCategories) {
                        Intent intent = new Intent(LaunchPage.this, Categories_Activity.class);
                        intent.putExtra("color", colorName);
                        startActivity(intent);
                        overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                    }
                } else {
                    if (progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    Toast.makeText(LaunchPage.this, "Try after sometime,Server Busy", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                Toast.makeText(LaunchPage.this, "Try after sometime,Server is busy", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
