/*
 * Runs the opening screen: a start button that bounces and then opens LaunchPage once storage
 * permission is held, an adaptive banner ad, a popup native ad behind a pulsing button, and a grid
 * of promoted apps. The grid is built from a JSON list cached in a file on external storage, which
 * MainAdsLoader refreshes when the network is up; without a cache it falls back to six built-in
 * entries. Storage permission is requested in onCreate, and setupGrid runs again on each
 * permission result, so the grid is rebuilt once access is granted. Back either closes the
 * native-ad popup or opens ExitAddsActivity, whose OK result finishes this screen.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.AdsEntry;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.AdsGridAdapter;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.ExitAddsActivity;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.ExitAdsListener;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds.MainAdsLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrontActivity extends Activity {

    /**
     * Set by the exit-ads listener in setupGrid when MainAdsLoader reports a failure; the flag is
     * static, so it holds the last report from any instance.
     */
    public static boolean isExitAdFailed() {
        return exitAdFailed;
    }

    /**
     * Set by the exit-ads listener when MainAdsLoader reports a load; like the failure flag, it is
     * static and never reset in this class.
     */
    public static boolean isExitAdLoaded() {
        return exitAdLoaded;
    }

    /**
     * Repeated Back events and all other keys return false here. A first Back with the popup
     * hidden goes to the default handling, which leads on to onBackPressed and the exit screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the ad popup when it is showing
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (popupLayout != null && popupLayout.getVisibility() == View.VISIBLE) {
                // The popup has used up the current ad, so a fresh one is requested; the popup
                // button only reappears when that load succeeds.
                loadNativeAd();
                popupAdContainer.removeAllViews();
                popupLayout.setVisibility(View.GONE);
                popupOpen = false;
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Order matters: initViews must run before anything touches the popup views. Storage
     * permission is asked for at once with request code 0, and the answer re-runs setupGrid
     * through onRequestPermissionsResult.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = new DisplayMetrics();

        setContentView(R.layout.activity_front);

        initViews();
        ActivityCompat.requestPermissions(FrontActivity.this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 0);

        startButton = findViewById(R.id.start);
        // The start button only plays this animation; navigation waits for onAnimationEnd, so the
        // bounce finishes before anything opens.
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Below API 23 permissions are granted at install time, so the check is skipped
                // and LaunchPage opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getApplicationContext(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // State 0 makes showPermissionDialog use the storage-access wording.
                        permissionState = 0;
                        showPermissionDialog();
                    } else {
                        startActivity(new Intent(getApplicationContext(), LaunchPage.class));
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), LaunchPage.class));
                }
            }
        });

        RelativeLayout adLayout = findViewById(R.id.ad_lay);

        // When offline, the banner area is hidden instead of loading an ad.
        if (isNetworkAvailable()) {
            loadBannerAd();
        } else {
            adLayout.setVisibility(View.GONE);
        }

        startButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startButton.startAnimation(bounceAnimation);
            }
        });

        // Runs now with whatever permission is already held, and runs again after the permission
        // answer.
        setupGrid();
    }

    /**
     * Builds the banner in code so that its size can be computed from the screen. Each call adds
     * one more AdView to the container.
     */
    public void loadBannerAd() {
        FrameLayout adContainer = findViewById(R.id.add_bannerlayout);
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device))
                .build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        // The adaptive size takes the width in dp: for example, 1080 px at density 2.75 gives 1080
        // / 2.75 = 392.7, truncated to 392.
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    /**
     * True while a network is connected or connecting; false when there is no active network at
     * all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Binds a loaded native ad's assets into the popup layout. Every step sits in one try block,
     * so a missing view or a failed cast is logged and leaves the ad partly bound instead of
     * crashing.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // Lets image children keep their aspect ratio inside the media view.
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));

            // The close button lives inside the inflated ad layout, so closing only works once
            // this binding has run. It does the same as Back does in onKeyDown: clear, hide, reset
            // the flag and request a new ad.
            View closeButton = adView.findViewById(R.id.close_ad_popup);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupAdContainer.removeAllViews();
                    popupLayout.setVisibility(View.GONE);
                    popupOpen = false;
                    loadNativeAd();
                }
            });

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Assets that are missing from the ad are hidden.
            if (nativeAd.getBody() == null) {
                // Missing text assets use INVISIBLE so the layout keeps their space; the icon
                // below uses GONE and collapses instead.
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
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // The ad is registered only after every asset view has been set and filled, so it is
            // tied to the views already in place.
            adView.setNativeAd(nativeAd);

            VideoController videoController = nativeAd.getVideoController();
            // The callback only defers to the default behaviour when the video ends.
            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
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
     * Entries shown in the grid. setupGrid and the refresh after an exit ad closes both replace
     * the whole list; the click listener and updateGridHeight read it.
     */
    ArrayList<AdsEntry> adItems;
    MyGridView adGrid;
    /**
     * Raw JSON last read from the cache file. It stays null while no storage permission is held,
     * and keeps its old value across later setupGrid calls that cannot read.
     */
    String cachedJson;
    /**
     * Set true by the first successful native load and never reset here, so the popup inflates an
     * ad view whenever any ad has loaded.
     */
    static public boolean adLoaded;
    /**
     * The ad the popup shows; each successful load replaces it.
     */
    static public UnifiedNativeAd popupNativeAd;
    private LinearLayout popupButton;

    /**
     * Written by the exit-ads listener and read through the two static getters.
     */
    static boolean exitAdLoaded, exitAdFailed;

    public static String allAppsUrl = "https://ads-storage.example/ads/TextFiles/allapps.txt";
    public static String selectedAppsUrl = "https://ads-storage.example/ads/TextFiles/selectedapps.txt";
    MainAdsLoader mainAdsLoader;

    /**
     * JSON keys that parseAdItems reads from each object of the main_ads array.
     */
    String appNameKey = "app_name", appPlayStoreLinkKey = "app_play_store_link", appIconLinkKey = "app_icon_link", versionNumberKey = "version_number",
            localPathForAppIconKey = "local_path_for_app_icon";

    ExitAdsListener adListener;

    /**
     * Cache file of the promoted-apps JSON, in a hidden folder at the external storage root;
     * readCachedJson reads it.
     */
    String mainAdsFilePath = Environment.getExternalStorageDirectory() + "/" + ".BrameVia/mainAds.txt";
    LinearLayout startButton;
    Animation bounceAnimation, scaleAnimation;
    DisplayMetrics displayMetrics;
    /**
     * True from the popup button's click until Back or the close button hides the popup; it blocks
     * a second open.
     */
    private boolean popupOpen = false;

    /**
     * Sets up the popup: it starts invisible over a click-absorbing background, the button opens
     * it, and loadNativeAd is called last so that the views it updates have already been found.
     */
    private void initViews() {
        // The ads SDK is initialised here, before the first native ad request at the end of this
        // method.
        MobileAds.initialize(FrontActivity.this, getString(R.string.admob_app_id));
        popupButton = findViewById(R.id.popupButton);
        popupAdContainer = findViewById(R.id.popup_adplaceholder);
        popupLayout = findViewById(R.id.layoutContainer);
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
        popupImageView = findViewById(R.id.popUpImageView);
        adHint = findViewById(R.id.ad_hint);
        // Swallows clicks so they don't reach the views behind the popup
        popupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        popupLayout.setVisibility(View.INVISIBLE);
        popupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks while the popup is already open.
                if (popupOpen)
                    return;

                // Stops the pulsing, then hides and disables the button so the same ad can't be
                // opened twice; only the next successful loadNativeAd shows it again.
                scaleAnimation.cancel();
                scaleAnimation.reset();
                popupButton.clearAnimation();
                popupButton.setVisibility(View.GONE);
                popupButton.setEnabled(false);
                popupLayout.setVisibility(View.VISIBLE);
                popupOpen = true;
                if (popupLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Without a loaded ad the popup opens empty. With one, a fresh layout is inflated
                // on every open and replaces any previous content.
                if (adLoaded) {
                    @SuppressLint("InflateParams") View nativeAdView = FrontActivity.this.getLayoutInflater().inflate(R.layout.ad_unified_popup, null);
                    populateNativeAd(popupNativeAd, nativeAdView.findViewById(R.id.ad));
                    popupAdContainer.removeAllViews();
                    popupAdContainer.addView(nativeAdView);
                }
            }
        });
        // Pulses without end while an ad with an icon is waiting; it is cleared when the popup
        // opens or when a new ad has no icon.
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        loadNativeAd();
    }

    /**
     * Returns null when the ad has no icon or the icon has no drawable; loadNativeAd then uses its
     * animated fallback image.
     */
    private Bitmap getAdBitmap(UnifiedNativeAd nativeAd) {
        NativeAd.Image adImage = nativeAd.getIcon();

        if (adImage == null) return null;

        Drawable drawable = adImage.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Assumes the image drawable is a BitmapDrawable; any other type throws ClassCastException
        // here. This is the same nativeAd.getIcon() image that populateNativeAd puts in the icon view.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Requests one native ad. On success the popup button is refreshed, shown and enabled. A
     * failure is ignored, so the button keeps its state, which is hidden after the popup has been
     * used.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FrontActivity.adLoaded = true;
                // With an icon bitmap, the button shows it with the hint and pulses. Without one
                // it shows the built-in drawable, which is cast to AnimationDrawable and started,
                // so that resource has to be an animation list.
                Bitmap bitmap = getAdBitmap(nativeAd);
                if (bitmap != null) {
                    popupImageView.setImageBitmap(bitmap);
                    adHint.setVisibility(View.VISIBLE);
                    popupButton.startAnimation(scaleAnimation);

                } else {
                    popupImageView.setImageResource(R.drawable.ad);
                    popupButton.clearAnimation();
                    adHint.setVisibility(View.GONE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) popupImageView.getDrawable();
                    animationDrawable.start();
                }
                // Stored after the button image is set, so the popup opens with the ad whose icon
                // the button shows.
                popupNativeAd = nativeAd;
                popupButton.setVisibility(View.VISIBLE);
                popupButton.setEnabled(true);

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
    }

    FrameLayout popupAdContainer;
    RelativeLayout popupLayout;
    ImageView popupImageView;
    private TextView adHint;

    /**
     * Builds the promoted-apps grid. When online it also starts MainAdsLoader, whose close
     * callback rebuilds the grid from the refreshed cache. It then fills the grid from the cache
     * file or from six built-in entries and wires item clicks to open store links. Each call makes
     * new lists and adapters, and a second online call with permission starts another loader.
     */
    public void setupGrid() {
        adGrid = findViewById(R.id.gridView);
        adItems = new ArrayList<>();

        if (FrameAssets.isNetworkAvailable(getApplicationContext())) {
            adListener = new ExitAdsListener() {
                @Override
                public void onAdClosed() {
                    // runOnUiThread puts the grid work on the UI thread whatever thread delivers
                    // the callback; the rebuild then waits 500 ms before reading the cache file.
                    FrontActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A local string that shadows the field. An empty read leaves
                                    // the grid as it was.
                                    String cachedJson = readCachedJson();
                                    System.out.println("AAAA  length=" + cachedJson.length());
                                    if (cachedJson.length() > 0) {
                                        System.out.println("AAAA  length>0");
                                        FrontActivity.this.adItems = parseAdItems(cachedJson);
                                        AdsGridAdapter adapter = new AdsGridAdapter(getApplicationContext(), FrontActivity.this.adItems, 1);
                                        adapter.notifyDataSetChanged();
                                        adGrid.setAdapter(adapter);
                                        updateGridHeight();
                                    }
                                }
                            }, 500);
                        }
                    });
                }

                @Override
                public void onAdLoaded() {
                    exitAdLoaded = true;
                }

                @Override
                public void onAdFailed() {
                    exitAdFailed = true;
                }
            };
            // Either one of the two storage permissions is enough to start the loader.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mainAdsLoader = new MainAdsLoader(FrontActivity.this.getApplicationContext(), adListener);
                mainAdsLoader.start();
            }
        }

        // The cache is read only with a storage permission; otherwise cachedJson keeps its
        // previous value, null on the first call.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cachedJson = readCachedJson();
        }

        // Any non-empty cache takes this branch even if it parses to few or no entries, so the
        // grid can end up short or empty rather than showing the defaults.
        if (cachedJson != null && cachedJson.length() > 0) {
            adItems = parseAdItems(cachedJson);
        } else {
            // Default entries when no cached ad list is available
            for (int i = 0; i < 6; i++) {
                AdsEntry adsEntry = new AdsEntry();
                // Each default entry gets only a name and a store link. The https link is set
                // last, so it is the link that is kept.
                if (i == 0) {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=com.bramevia.birthdayvideomakerwithmusic.birthday.video.maker.music.slideshow.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.birthdayvideomakerwithmusic.birthday.video.maker.music.slideshow.editor");
                    adsEntry.setAppName("Birthday Video Maker");
                } else if (i == 1) {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=com.bramevia.name.photo.art.creation.photos.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.name.photo.art.creation.photos.editor");
                    adsEntry.setAppName("Name Art");
                } else if (i == 2) {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=com.bramevia.tatoo.name.on.my.photo.editor.maker.fashion.art.designs");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.tatoo.name.on.my.photo.editor.maker.fashion.art.designs");
                    adsEntry.setAppName("Tattoo Name");
                } else if (i == 3) {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=com.bramevia.nature.photo.editor.background.changer.eraser.nature.photo.frames");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.nature.photo.editor.background.changer.eraser.nature.photo.frames");
                    adsEntry.setAppName("Nature Photo Editor");
                } else if (i == 4) {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=s.hd_live_wallpaper.birthday_greeting_cards_maker");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=s.hd_live_wallpaper.birthday_greeting_cards_maker");
                    adsEntry.setAppName("Birthday Greeting");
                } else {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker");
                    adsEntry.setAppName("Photo Video");
                }
                adItems.add(adsEntry);
            }
        }
        // The fresh adapter is notified before it is attached; setting it on the grid is what
        // shows the list.
        AdsGridAdapter adsGridAdapter = new AdsGridAdapter(getApplicationContext(), adItems, 1);
        adsGridAdapter.notifyDataSetChanged();
        adGrid.setAdapter(adsGridAdapter);
        updateGridHeight();
        // Opens the tapped entry's link with ACTION_VIEW. A bad link, or no app to handle it, is
        // logged and ignored.
        adGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Uri uri = Uri.parse(adItems.get(position).getPlayStoreLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the first six objects of main_ads into entries. Invalid JSON or a missing main_ads
     * gives an empty list. With fewer than six objects, or an object missing a required key, the
     * JSONException stops the loop and the entries built so far are returned; for example, four
     * objects give a four-item list. Objects after the sixth are skipped.
     */
    private ArrayList<AdsEntry> parseAdItems(String json) {
        ArrayList<AdsEntry> adItems = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != JSONObject.NULL) {
                JSONArray mainAds = jsonObject.getJSONArray("main_ads");
                if (mainAds != null && mainAds.length() > 0) {
                    for (int i = 0; i < 6; i++) {
                        JSONObject ad = mainAds.getJSONObject(i);
                        if (ad != JSONObject.NULL) {
                            AdsEntry adsEntry = new AdsEntry();
                            adsEntry.setAppName(ad.getString(appNameKey));
                            adsEntry.setIconLink(ad.getString(appIconLinkKey));
                            // The local icon path is optional: a missing key throws, the error is
                            // logged, and the entry is still added.
                            try {
                                String localPath = ad.getString(localPathForAppIconKey);
                                if (localPath != null) {
                                    adsEntry.setLocalIconPath(localPath);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adsEntry.setPlayStoreLink(ad.getString(appPlayStoreLinkKey));
                            adsEntry.setVersionNumber(ad.getInt(versionNumberKey));
                            adItems.add(adsEntry);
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
     * Up to six items, the grid is expanded. With more, it gets a fixed height of the screen
     * height divided by 2.25; for example, 1920 px gives 853 px.
     */
    private void updateGridHeight() {
        if (adItems.size() <= 6) {
            adGrid.setExpanded(true);
        } else {
            adGrid.setExpanded(false);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            float height = displaymetrics.heightPixels / 2.25f;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
            adGrid.setLayoutParams(params);
        }
    }

    /**
     * Joins the file's lines into one string with no separators. Returns an empty string when the
     * file is missing, and also on a read error, since any partial text is cleared.
     */
    public String readCachedJson() {
        StringBuilder text = new StringBuilder();

        File file = new File(mainAdsFilePath);
        if (file.exists()) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (text.length() > 0)
                    text.delete(0, text.length());
            } finally {
                try {
                    if (br != null)
                        br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text.toString();
    }

    /**
     * Back always opens the exit screen with request code 10 instead of closing; onActivityResult
     * closes this screen on an OK result.
     */
    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(getApplicationContext(), ExitAddsActivity.class), 10);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled exit screen, keeps this screen open.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        setupGrid();
    }

    private Dialog permissionDialog;
    private int permissionState;

    /**
     * When the system would show no rationale for either permission, for instance after the user
     * chose not to be asked again, the app's settings page opens with a toast. Otherwise a custom
     * dialog offers to request both permissions again.
     */
    private void showPermissionDialog() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(FrontActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(FrontActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Intent settingsIntent = new Intent();
            settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
            settingsIntent.setData(Uri.parse("package:" + getPackageName()));
            // These flags keep the settings page out of this app's back stack and out of recents.
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(settingsIntent);
            Toast.makeText(FrontActivity.this, "Click on Permissions and Allow Permissions", Toast.LENGTH_LONG).show();

        } else {

            permissionDialog = new Dialog(this);
            permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            permissionDialog.setContentView(R.layout.permissions_dialog);

            TextView notNow = permissionDialog.findViewById(R.id.notnow);
            TextView dialogText = permissionDialog.findViewById(R.id.dialogtext);
            // Only state 0 sets the text; any other state keeps the layout's own text.
            if (permissionState == 0) {
                dialogText.setText("Allow " +
                        getResources().getString(R.string.app_name) + " to Access Storage");
            }
            TextView continueButton = permissionDialog.findViewById(R.id.continue1);
            notNow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });
            continueButton.setOnClickListener(new OnClickListener() {
                @SuppressLint("InlinedApi")
                @Override
                public void onClick(View v) {
                    // Requests again with code 0, so the answer re-runs setupGrid through
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(FrontActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 0);
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();
        }
    }
}
