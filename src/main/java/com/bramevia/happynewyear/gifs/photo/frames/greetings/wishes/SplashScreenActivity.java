/*
 * Plays two text-path animations on launch while preparing ads, then moves on to FrontActivity.
 * onCreate initialises the Mobile Ads SDK. It fills five AdHolder slots and the shared nativeAds
 * list, and starts loading an interstitial; static fields expose these to other classes. When the
 * first animation ends, the second starts. When the second ends, after 500 ms, the interstitial is
 * shown if loaded; otherwise FrontActivity starts directly. Closing the interstitial starts
 * FrontActivity, bumps adShownCount, starts the cooldown timer and requests a new interstitial.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Path;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import yanzhikai.textpath.AsyncTextPathView;
import yanzhikai.textpath.SyncTextPathView;

public class SplashScreenActivity extends AppCompatActivity {


    /**
     * Static, so it outlives this activity; loadNativeAd's callback appends each native ad it
     * gets, up to five from one request. Nothing in this class removes entries.
     */
    public static List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * runnables posted to it run on that thread, where show and startActivity are called.
     */
    private Handler handler = new Handler();

    public static InterstitialAd interstitialAd;
    public static CountDownTimer adCooldownTimer;

    /**
     * Incremented once per interstitial close in onAdClosed and never reset here.
     */
    public static int adShownCount = 0;

    private AsyncTextPathView wish;
    private SyncTextPathView stpv;

    TextView loadingText;

    /**
     * Starts false and stays false until the cooldown timer first finishes. The timer is first
     * started only after the interstitial listener's onAdClosed runs.
     */
    public static boolean adCooldownActive = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen2);

        // Runs before any ad request below.
        MobileAds.initialize(this, getString(R.string.admob_app_id));


        // The device id from resources is registered as a test device for every later request.
        List<String> testDeviceIds = new ArrayList<>();

        testDeviceIds.add(getString(R.string.test_device));

        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        // Native slots are requested first, then the shared list, then the interstitial; all load
        // asynchronously.
        initAdSlots();
        loadNativeAd();

        // Assigns the static adRequest declared further down; onAdClosed replaces it.
        adRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(this.getString(R.string.intertitial_id));
        interstitialAd.loadAd(adRequest);
        // the cooldown flag turns true once 45 seconds have passed since the timer was started
        adCooldownTimer = new CountDownTimer(45000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Fires every 50 ms for the whole 45 seconds. If the timer is restarted after it
                // has finished once, the flag drops back to false on the first tick.
                adCooldownActive = false;
            }

            @Override
            public void onFinish() {
                adCooldownActive = true;

            }
        };

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Navigation happens only here when an interstitial was shown, since show() itself
                // does not leave the screen.
                Intent nextActivity = new Intent(SplashScreenActivity.this, FrontActivity.class);
                startActivity(nextActivity);
                finish();
                // These steps still run after finish(), which only schedules the activity's
                // teardown.
                adShownCount++;
                adCooldownTimer.start();

                // A new request, this time marked with the test device, replaces the static
                // adRequest and preloads the next interstitial.
                adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
                interstitialAd.loadAd(adRequest);
            }
        });

        loadingText = findViewById(R.id.loading);
        wish = findViewById(R.id.atpv_2);
        stpv = findViewById(R.id.stpv_wish);

        //setting animation path paint
        stpv.setPathPainter(new yanzhikai.textpath.painter.ArrowPainter());
        wish.setPathPainter(new yanzhikai.textpath.painter.AsyncPathPainter() {
            @Override
            public void onDrawPaintPath(float pointX, float pointY, Path path) {
                // Draws a circle of radius 6 at each point as the text path is traced, acting as
                // the pen tip.
                path.addCircle(pointX, pointY, 6, Path.Direction.CCW);
            }
        });

        /**
         * Setting Animation Listener
         */

        wish.setAnimatorListener(new yanzhikai.textpath.PathAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Chains the animations so stpv runs its full 0-to-1 progress only after wish has
                // finished.
                stpv.startAnimation(0.0f, 1.0f);

            }
        });
        stpv.setAnimatorListener(new yanzhikai.textpath.PathAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 500 ms after the second animation ends, one of two branches runs. Either the
                // interstitial is shown and FrontActivity is opened from its listener's
                // onAdClosed, or FrontActivity is started directly.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // isLoaded is false while the load is pending or has failed; in either
                        // case the ad is skipped.
                        if (interstitialAd.isLoaded()) {


                            interstitialAd.show();

                        } else {
                            Intent nextActivity = new Intent(SplashScreenActivity.this, FrontActivity.class);
                            startActivity(nextActivity);

                            finish();

                        }

                    }
                }, 500);

            }
        });



        //start animation
        wish.startAnimation(0.0f, 1.0f);
    }

    /**
     * method to load native ad
     */
    public void loadNativeAd() {
        /*
         *loading ads on initialize
         */
        new AdLoader.Builder(this, getString(R.string.admob_content_unit_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Callbacks arrive asynchronously, so the list keeps growing after
                        // onCreate returns.
                        nativeAds.add(unifiedNativeAd);

                    }
                })
                .withAdListener(new AdListener() {
                    // Failures are ignored; the list simply holds fewer ads.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                })
                .build()
                .loadAds(
                        new AdRequest.Builder().build()
                        , 5);
    }



    /* start code related to custom ad */

    public static ArrayList<AdHolder> adSlots;
    /**
     * Shared static request, first built in onCreate and rebuilt after each interstitial close.
     */
    public static AdRequest adRequest;

    /**
     * Kept as fields so the load callbacks can reach their own slot; each callback may fire long
     * after initAdSlots returns.
     */
    AdHolder adSlotOne, adSlotTwo, adSlotThree, adSlotFour, adSlotFive;
    private void initAdSlots() {
        // A fresh list replaces any list left by an earlier instance of this activity.
        adSlots = new ArrayList<>();

        adSlotOne = new AdHolder();
        adSlotTwo = new AdHolder();
        adSlotThree = new AdHolder();
        adSlotFour = new AdHolder();
        adSlotFive = new AdHolder();

        // List order matches slot numbering: index 0 is adSlotOne, index 4 is adSlotFive.
        adSlots.add(adSlotOne);
        adSlots.add(adSlotTwo);
        adSlots.add(adSlotThree);
        adSlots.add(adSlotFour);
        adSlots.add(adSlotFive);


        // Five separate requests, each with its own AdLoader and callback, so each slot fills on
        // its own; a slot whose request fails is never marked loaded.
        loadFirstAd();
        loadSecondAd();
        loadThirdAd();
        loadFourthAd();
        loadFifthAd();




    }

    private void loadFirstAd() {

        try{
            // Uses the application context. Any exception from building or starting the load is
            // printed and swallowed, leaving adSlotOne unfilled.
            AdLoader.Builder adLoader = new AdLoader.Builder(getApplicationContext(), this.getString(R.string.admob_content_unit_id));

            adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    // The ad is stored in the slot first, then the slot is marked loaded.
                    adSlotOne.setAd(unifiedNativeAd);
                    adSlotOne.markAdLoaded();
                }
            });

            adLoader.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadSecondAd() {

        try{
            // Same steps as loadFirstAd, filling adSlotTwo.
            AdLoader.Builder adLoader = new AdLoader.Builder(getApplicationContext(), this.getString(R.string.admob_content_unit_id));

            adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    adSlotTwo.setAd(unifiedNativeAd);
                    adSlotTwo.markAdLoaded();
                }
            });

            adLoader.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadThirdAd() {

        try{
            // Same steps as loadFirstAd, filling adSlotThree.
            AdLoader.Builder adLoader = new AdLoader.Builder(getApplicationContext(), this.getString(R.string.admob_content_unit_id));

            adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    adSlotThree.setAd(unifiedNativeAd);
                    adSlotThree.markAdLoaded();
                }
            });

            adLoader.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadFourthAd() {

        try{
            // Same steps as loadFirstAd, filling adSlotFour.
            AdLoader.Builder adLoader = new AdLoader.Builder(getApplicationContext(), this.getString(R.string.admob_content_unit_id));

            adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    adSlotFour.setAd(unifiedNativeAd);
                    adSlotFour.markAdLoaded();
                }
            });

            adLoader.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadFifthAd() {

        try{
            // Same steps as loadFirstAd, filling adSlotFive.
            AdLoader.Builder adLoader = new AdLoader.Builder(getApplicationContext(), this.getString(R.string.admob_content_unit_id));

            adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                    adSlotFive.setAd(unifiedNativeAd);
                    adSlotFive.markAdLoaded();
                }
            });

            adLoader.build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }




    //disable back press
    @Override
    public void onBackPressed()
    {
    }


}
