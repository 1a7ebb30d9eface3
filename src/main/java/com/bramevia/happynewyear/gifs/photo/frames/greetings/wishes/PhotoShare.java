/*
 * Shows a just-saved image and offers ways to send it on. Tapping the preview opens a full-screen
 * viewer, the icons hand a content or file Uri of the image to specific apps or to a generic
 * chooser, and the header buttons leave the screen. onCreate wires everything from the launch
 * extras "uri" and "color", fills the native ad slot from a preloaded slot or a fresh request, and
 * fills a grid of app promotions from a JSON file on external storage or from a fixed fallback
 * list. A background poll rereads that file once the exit ads report loaded, and onDestroy stops
 * it. Leaving the screen is gated by shared interstitial state in SplashScreenActivity: a close
 * listener is registered first, so the leave action runs after the ad closes, or runs at once when
 * no ad is shown.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations.ImageViewer;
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoShare extends AppCompatActivity {

    /**
     * facebookSecondButton sends the image the same way as facebookButton, while
     * whatsappSecondButton attaches the image as data instead of sending it as a message.
     */
    ImageView facebookButton, facebookSecondButton;
    ImageView whatsappButton, whatsappSecondButton;
    ImageView homeButton;
    ImageView hikeButton;
    RelativeLayout moreLayout;
    RelativeLayout headerLayout;
    ImageView savedImage;
    CardView viewLayout;
    CardView savedImageLayout;
    int screenWidth;
    /**
     * Plain filesystem path taken from the "uri" extra; Glide loads it directly and getImageUri
     * wraps it in a File, so a Uri string here would not resolve to the file.
     */
    private String imagePath;
    DisplayMetrics displayMetrics;
    SharedPreferences.Editor prefsEditor;
    /**
     * Not used on this screen; only passed on unchanged to ImageViewer.
     */
    String color;
    Intent launchIntent;
    /**
     * Each list is replaced as a whole and never edited in place; updateGridHeight and the item
     * click listener read this field, so it has to match the list last given to the adapter.
     */
    private MyGridView shareAdsGrid;
    private ArrayList<AdsEntry> shareAds;

    /**
     * Runs the exit-ad poll; it is shut down once the file has been reread, or when the screen is
     * destroyed.
     */
    ScheduledExecutorService scheduler;
    /**
     * Stays null when neither storage permission is granted, which selects the fallback list in
     * onCreate.
     */
    String shareAdsJson;
    /**
     * Hidden folder at the root of external storage; read by readShareAdsFile both at start and by
     * the poll.
     */
    String shareAdsFilePath = Environment.getExternalStorageDirectory() + "/.BrameVia/shareAds.txt";

    RelativeLayout adLayout;

    TextView adAttributionText, adLoadingText;

    /**
     * Holds only ads requested by loadNativeAd, so they can be destroyed when replaced or in
     * onDestroy; an ad shown from a preloaded slot is never stored here.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Keys read from each entry of the share_ads array by parseShareAds; local_path_for_app_icon
     * is optional, and the other four are required.
     */
    String appNameKey = "app_name";
    String appPlayStoreLinkKey = "app_play_store_link";
    String appIconLinkKey = "app_icon_link";
    String versionNumberKey = "version_number";
    String localAppIconPathKey = "local_path_for_app_icon";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_share);

        adLayout = findViewById(R.id.adLayout);
        adAttributionText = findViewById(R.id.adattrid);
        adLoadingText = findViewById(R.id.adload);
        final FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
        // With no network the ad area is hidden and no request is made; otherwise an ad from the
        // shared preloaded slots is preferred over a new request.
        if (FrameAssets.isNetworkAvailable(this)) {
            if (SplashScreenActivity.adSlots != null && SplashScreenActivity.adSlots.size() > 0) {
                Random random = new Random();
                // Picks one slot at random; for example, with 3 slots nextInt(3) gives 0, 1 or 2.
                // The size check above keeps nextInt from getting zero, which would throw.
                int randomNumber = random.nextInt(SplashScreenActivity.adSlots.size());
                AdHolder adHolder = SplashScreenActivity.adSlots.get(randomNumber);
                if (adHolder.isAdLoaded()) {
                    adLoadingText.setVisibility(View.GONE);
                    showNativeAd(frameLayout, adHolder.getAd());
                } else {
                    // The chosen slot is not ready yet, so a fresh ad is requested rather than
                    // waiting for it or trying another slot.
                    loadNativeAd(frameLayout);
                }
            } else {
                loadNativeAd(frameLayout);
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }

        launchIntent = getIntent();
        // getExtras() is used without a null check, so the screen must be started with the "uri"
        // and "color" extras or this line throws.
        imagePath = launchIntent.getExtras().getString("uri");
        color = launchIntent.getExtras().getString("color");
        headerLayout = findViewById(R.id.header);
        setupHeader();
        savedImage = findViewById(R.id.saved_image);
        Glide.with(getApplicationContext()).load(imagePath).into(savedImage);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        // The zoom animation runs once on the preview as the screen opens.
        savedImage.startAnimation(animation);
        savedImage.setVisibility(View.VISIBLE);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        facebookButton = findViewById(R.id.facebook);
        whatsappButton = findViewById(R.id.whatsapp);
        moreLayout = findViewById(R.id.more);
        homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home leaves the way close does
                findViewById(R.id.close).performClick();
            }
        });
        facebookSecondButton = findViewById(R.id.facebook1);
        whatsappSecondButton = findViewById(R.id.whatsapp1);
        hikeButton = findViewById(R.id.hike1);
        DisplayMetrics dis = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dis);
        viewLayout = findViewById(R.id.view_layout);

        savedImageLayout = findViewById(R.id.saved_image_layout);
        // Square preview at 40% of the screen width; for example, 1080 px gives (int)(1080/2.5) =
        // 432 px per side. Changing the params in place takes effect because the first layout pass
        // has not run yet.
        savedImageLayout.getLayoutParams().height = (int)(displayMetrics.widthPixels/2.5);
        savedImageLayout.getLayoutParams().width = (int)(displayMetrics.widthPixels/2.5);

        savedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener registered here opens ImageViewer with the same extras, increments
                // adShownCount, restarts adCooldownTimer and calls loadAd() again with the shared
                // adRequest.
                if (SplashScreenActivity.interstitialAd != null) {
                    SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent in = new Intent(PhotoShare.this, ImageViewer.class);
                            in.putExtra("filepath", imagePath);
                            in.putExtra("from", "photoshare");
                            in.putExtra("color", color);
                            startActivity(in);
                            SplashScreenActivity.adShownCount++;
                            SplashScreenActivity.adCooldownTimer.start();
                            SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);
                        }
                    });
                } else {
                    // With no shared interstitial, the viewer opens here directly; every later
                    // branch checks for null, so nothing else runs.
                    Intent in = new Intent(PhotoShare.this, ImageViewer.class);
                    in.putExtra("filepath", imagePath);
                    in.putExtra("from", "photoshare");
                    in.putExtra("color", color);
                    startActivity(in);
                }
                // The ad is shown only on the first leave before any cooldown (flag off, count 0),
                // or while the cooldown flag is set and at least one ad has been shown. For
                // example, flag off with count 2 takes the else branch and opens the viewer
                // without an ad. When the gate passes but the ad is not loaded, the viewer opens
                // at once.
                if ((!SplashScreenActivity.adCooldownActive && SplashScreenActivity.adShownCount == 0) || (SplashScreenActivity.adCooldownActive && SplashScreenActivity.adShownCount > 0)) {
                    if (SplashScreenActivity.interstitialAd != null) {
                        if (SplashScreenActivity.interstitialAd.isLoaded()) {
                            SplashScreenActivity.interstitialAd.show();
                        } else {
                            Intent in = new Intent(PhotoShare.this, ImageViewer.class);
                            in.putExtra("filepath", imagePath);
                            in.putExtra("from", "photoshare");
                            in.putExtra("color", color);
                            startActivity(in);
                        }
                    }
                } else if (SplashScreenActivity.interstitialAd != null) {
                    Intent in = new Intent(PhotoShare.this, ImageViewer.class);
                    in.putExtra("filepath", imagePath);
                    in.putExtra("from", "photoshare");
                    in.putExtra("color", color);
                    startActivity(in);
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each direct share first checks that the target package is installed. setPackage
                // limits the intent to that one app, so the chooser lists only it.
                if (isPackageInstalled("com.facebook.katana")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri());
                    shareIntent.setType("image/jpeg");
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled("com.whatsapp")) {
                    // Content Uri of the imagePath file.
                    Uri imageUri = getImageUri();
                    // Sent straight to the app without a chooser. The read grant lets the
                    // receiving app open the FileProvider content Uri.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Creation");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    sendIntent.setType("image/jpeg");
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
            }
        });
        facebookSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled("com.facebook.katana")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri());
                    shareIntent.setType("image/jpeg");
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
            }
        });
        whatsappSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled("com.whatsapp")) {
                    Uri imageUri = getImageUri();
                    // ACTION_ATTACH_DATA asks the target app to use the image as attached data,
                    // such as a profile picture, rather than sending it as a message. The mimeType
                    // extra repeats the type for apps that read it from there.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setPackage("com.whatsapp");
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Profile Pic"));
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
            }
        });
        hikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled("com.hike.chat.stickers")) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setPackage("com.hike.chat.stickers");
                    // This target gets the type "image/jpg", not the "image/jpeg" used by the send
                    // intents.
                    intent.setDataAndType(getImageUri(), "image/jpg");
                    intent.putExtra("mimeType", "image/jpg");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Profile Pic"));
                } else {
                    Toast.makeText(getApplicationContext(), "Hike is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Generic share to any app that accepts images, with "Creation" as the text and a
                // chooser titled "Share to".
                shareImage("image/*", "Creation");
            }
        });
        shareAdsGrid = findViewById(R.id.gridView);
        shareAds = new ArrayList<AdsEntry>();
        // Either permission being granted is enough to try the read; with neither, shareAdsJson
        // stays null and the fixed list below is used.
        int readPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermission == PackageManager.PERMISSION_GRANTED || writePermission == PackageManager.PERMISSION_GRANTED) {
            shareAdsJson = readShareAdsFile();
        }
        // An empty string, returned when the file is missing or unreadable, also selects the
        // fallback list.
        if (shareAdsJson != null && shareAdsJson.length() > 0) {
            shareAds = parseShareAds(shareAdsJson);
            setShareAdsAdapter(shareAdsGrid, shareAds);
        } else {
            // No share ads file available: fall back to a fixed list of apps
            for (int curr = 12; curr < 18; curr++) {
                AdsEntry adsEntry = new AdsEntry();
                if (curr == 12) {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=com.bramevia.weddingvideomaker.wedding.video.maker.music.slideshow.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.weddingvideomaker.wedding.video.maker.music.slideshow.editor");
                    }
                    adsEntry.setAppName("Wedding Video Maker");
                } else if (curr == 13) {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=com.bramevia.birthdaywishesmaker.birtday.wishes.maker.photo.frames.greetings.video.cards.songs.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.birthdaywishesmaker.birtday.wishes.maker.photo.frames.greetings.video.cards.songs.editor");
                    }
                    adsEntry.setAppName("Birthday Wishes Maker");
                } else if (curr == 14) {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=bramevia.mobile_sim_and_location_info");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=bramevia.mobile_sim_and_location_info");
                    }
                    adsEntry.setAppName("Mobile, SIM and Location Info");
                } else if (curr == 15) {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=com.bramevia.wild.life.background.changer.wild.animal.photo.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.wild.life.background.changer.wild.animal.photo.editor");
                    }
                    adsEntry.setAppName("Wild Animal Photo Editor");
                } else if (curr == 16) {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=com.bramevia.pic_collage.photo_frames.photo_collage.pip.mirror.maker.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.pic_collage.photo_frames.photo_collage.pip.mirror.maker.editor");
                    }
                    adsEntry.setAppName("Pic collage");
                } else {
                    try {
                        adsEntry.setPlayStoreLink("market://details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        adsEntry.setPlayStoreLink("https://play.google.com/store/apps/details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                    }
                    adsEntry.setAppName("Cell Phone Location Tracker");
                }
                shareAds.add(adsEntry);
            }
            setShareAdsAdapter(shareAdsGrid, shareAds);
        }
        // Poll until the exit ads are loaded, then reload the share ads from the file once
        scheduler = Executors.newScheduledThreadPool(5);
        // The first tick runs at once, then every 2 seconds on a pool thread rather than the UI
        // thread, so the grid update is posted back through runOnUiThread.
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        try {
                            // Until this reports true, each tick only logs. Once it does, the file
                            // is reread on the UI thread after a 500 ms delay, and the poll is
                            // stopped.
                            if (FrontActivity.isExitAdLoaded()) {
                                System.out.println("AAAA loaded share");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                String shareAdsJson = readShareAdsFile();
                                                System.out.println("AAAA  length=" + shareAdsJson.length());
                                                // readShareAdsFile never returns null; on an empty
                                                // result the grid keeps its current list.
                                                if (shareAdsJson.length() > 0) {
                                                    System.out.println("AAAA  length>0");
                                                    shareAds = parseShareAds(shareAdsJson);
                                                    setShareAdsAdapter(shareAdsGrid, shareAds);
                                                }
                                                // Stops further ticks; the second shutdownNow call
                                                // in onDestroy then has no further effect.
                                                scheduler.shutdownNow();
                                            }
                                        }, 500); // in Millisecond
                                    }
                                });
                            } else {
                                System.out.println("AAAA run share");
                            }
                        } catch (Exception e) {
                            // Catching here keeps the poll alive, since scheduleAtFixedRate
                            // cancels all later runs after a task throws.
                            e.printStackTrace();
                        }
                    }
                }, 0, 2, TimeUnit.SECONDS);


        shareAdsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes the shareAds field, which holds the list currently
                    // shown. A bad link, or no activity to open it, is caught and only logged.
                    Uri uri = Uri.parse(shareAds.get(position).getPlayStoreLink());
                    Intent appIntent = new Intent(Intent.ACTION_VIEW);
                    appIntent.setData(uri);
                    startActivity(appIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Displays an ad taken from a preloaded slot by inflating ad_unified, filling the view with id
     * ad inside it, and replacing whatever the frame held. The ad is not stored in nativeAd, so
     * this screen never destroys it. Failures are only logged.
     */
    public void showNativeAd(final FrameLayout frameLayout, UnifiedNativeAd admobnativeAd) {
        try {
            View adLayoutView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            UnifiedNativeAdView adView = adLayoutView.findViewById(R.id.ad);
            populateNativeAdView(admobnativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adLayoutView);
            frameLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad for the admob_content_unit_id unit with default video options. On
     * success, the callback swaps the ad into the frame and hides the loading text. The failure
     * listener is empty, so after a failure the loading text stays visible and no retry is made.
     */
    private void loadNativeAd(final FrameLayout frameLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd admobnativeAd) {
                // Release the previously loaded ad before keeping the new one
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = admobnativeAd;
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                populateNativeAdView(admobnativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                adLoadingText.setVisibility(View.GONE);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Each asset view is registered with adView before setNativeAd, which comes last so the SDK
     * can track those views. Everything runs inside one catch, so a missing view or a wrong cast
     * leaves the ad partly filled and is only logged.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // Images the SDK adds to the media view get adjustViewBounds, so they keep their
            // aspect ratio inside the slot.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {}
            });

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // A missing body or call to action hides its view with INVISIBLE, which keeps its
            // space in the layout, while a missing icon uses GONE, which frees the space.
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
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            adView.setNativeAd(nativeAd);
            // Hidden here as well, so both display paths clear the loading text.
            adLoadingText.setVisibility(View.GONE);
            // Obtain the video controller for the ad.
            VideoController videoController = nativeAd.getVideoController();

            // The end callback only calls super, so the end of a video changes nothing on this
            // screen.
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
     * Builds a new adapter for every list rather than updating the old one, and passes the 2
     * through to AdsGridAdapter. It then resizes the grid from the shareAds field, which every
     * caller passes in as adsEntries.
     */
    private void setShareAdsAdapter(GridView gridView, ArrayList<AdsEntry> adsEntries) {
        AdsGridAdapter adapter = new AdsGridAdapter(getApplicationContext(), adsEntries, 2);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        updateGridHeight();
    }

    private void updateGridHeight() {
        // Up to six entries use the grid's expanded mode. More entries get a fixed height of the
        // screen height divided by 2.25; for example, 1920 px gives (int)(1920/2.25f) = 853 px.
        if (shareAds.size() <= 6) {
            shareAdsGrid.setExpanded(true);
        } else {
            shareAdsGrid.setExpanded(false);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            float gridHeight = (displaymetrics.heightPixels)/2.25f;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)gridHeight);
            shareAdsGrid.setLayoutParams(params);
        }
    }

    /**
     * Turns {"share_ads":[...]} into entries and reads only indexes 0 to 5. A missing required key
     * or index throws JSONException, which ends the whole loop, and the entries added before it
     * are still returned. Malformed JSON gives an empty list.
     */
    private ArrayList<AdsEntry> parseShareAds(String jsonString) {
        ArrayList<AdsEntry> shareAdsList = new ArrayList<AdsEntry>();
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
            if (json != JSONObject.NULL) {
                JSONArray shareAds = json.getJSONArray("share_ads");
                AdsEntry adsEntry;
                if (shareAds != null && shareAds.length() > 0) {
                    for (int current = 0; current < 6; current++) {
                        JSONObject adJson = shareAds.getJSONObject(current);
                        if (adJson != JSONObject.NULL) {
                            adsEntry = new AdsEntry();
                            adsEntry.setAppName(adJson.getString(appNameKey));
                            adsEntry.setIconLink(adJson.getString(appIconLinkKey));
                            // The local icon path has its own try, so a missing key skips only
                            // this field and keeps the entry.
                            try {
                                String localIconPath = adJson.getString(localAppIconPathKey);
                                if (localIconPath != null) {
                                    adsEntry.setLocalIconPath(localIconPath);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adsEntry.setPlayStoreLink(adJson.getString(appPlayStoreLinkKey));
                            adsEntry.setVersionNumber(adJson.getInt(versionNumberKey));
                            shareAdsList.add(adsEntry);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareAdsList;
    }

    /**
     * Returns the file's lines joined without separators, or an empty string when the file does
     * not exist or a read fails; the result is never null. Public because the poll in onCreate
     * also calls it.
     */
    public String readShareAdsFile() {
        StringBuilder output = new StringBuilder();
        BufferedReader bufferedReader = null;
        File file = new File(shareAdsFilePath);
        if (file.exists()) {
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    output.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A read error clears what was already read, so a truncated JSON string is never
                // returned.
                if (output.length() > 0) {
                    output.delete(0, output.length());
                }
            } finally {
                // The reader is closed in finally on both the success and the error path.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return output.toString();
    }

    /**
     * Sets the title, then wires back to onBackPressed and close to the launch page. The home icon
     * performs a click on close, so the same gating applies to both.
     */
    private void setupHeader() {
        ImageView back = findViewById(R.id.header_back);
        ImageView close = findViewById(R.id.close);
        TextView headerText = findViewById(R.id.header_text);
        headerText.setText("Image Saved to My Creations");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SplashScreenActivity.interstitialAd != null) {
                    SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Intent mainPage = new Intent(getApplicationContext(), LaunchPage.class);
                            // CLEAR_TOP returns to an existing LaunchPage by closing the
                            // activities above it, and finish() ends this screen as well.
                            mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainPage);
                            finish();
                            SplashScreenActivity.adShownCount++;
                            SplashScreenActivity.adCooldownTimer.start();
                            SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);
                        }
                    });
                } else {
                    Intent mainPage = new Intent(getApplicationContext(), LaunchPage.class);
                    mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainPage);
                    finish();
                }
                // Same interstitial gate as the preview tap, with the launch page as the
                // destination.
                if ((!SplashScreenActivity.adCooldownActive && SplashScreenActivity.adShownCount == 0) || (SplashScreenActivity.adCooldownActive && SplashScreenActivity.adShownCount > 0)) {
                    if (SplashScreenActivity.interstitialAd != null) {
                        if (SplashScreenActivity.interstitialAd.isLoaded()) {
                            SplashScreenActivity.interstitialAd.show();
                        } else {
                            Intent mainPage = new Intent(getApplicationContext(), LaunchPage.class);
                            mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mainPage);
                            finish();
                        }
                    }
                } else if (SplashScreenActivity.interstitialAd != null) {
                    Intent mainPage = new Intent(getApplicationContext(), LaunchPage.class);
                    mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainPage);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back; the item is still passed to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * type and extra are given by the caller; the image always comes from getImageUri.
     */
    public void shareImage (String type, String extra) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri());
        shareIntent.putExtra(Intent.EXTRA_TEXT, extra);
        startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    private Uri getImageUri() {
        Uri uri;
        // From API 23 on, a FileProvider content Uri is used whose authority is the package name
        // plus ".provider"; older versions get a plain file Uri. A new Uri is built from imagePath
        // on every call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider",new File(imagePath));
        } else {
            uri = Uri.fromFile(new File(imagePath));
        }
        return uri;
    }

    private boolean isPackageInstalled(String packageName) {
        android.content.pm.PackageManager pm = this.getPackageManager();
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. The
            // GET_META_DATA flag only adds metadata to a result that is discarded here.
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed ;
    }

    @Override
    public void onBackPressed() {
        // The listener's callback finishes this screen, counts the show, restarts the cooldown
        // timer and calls loadAd() again with the shared adRequest.
        if (SplashScreenActivity.interstitialAd != null) {
            SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                    SplashScreenActivity.adShownCount++;
                    SplashScreenActivity.adCooldownTimer.start();
                    SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);
                }
            });
        } else {
            finish();
        }
        // Same interstitial gate as the preview tap, with finishing the screen as the action.
        if ((!SplashScreenActivity.adCooldownActive && SplashScreenActivity.adShownCount == 0) || (SplashScreenActivity.adCooldownActive && SplashScreenActivity.adShownCount > 0)) {
            if (SplashScreenActivity.interstitialAd != null) {
                if (SplashScreenActivity.interstitialAd.isLoaded()) {
                    SplashScreenActivity.interstitialAd.show();
                } else {
                    finish();
                }
            }
        } else if (SplashScreenActivity.interstitialAd != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The poll and the kept native ad go with the screen, whether or not the exit ads loaded.
        scheduler.shutdownNow();
        // nativeAd is null when the shown ad came from a preloaded slot or when no request ever
        // succeeded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
