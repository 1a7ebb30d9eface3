/*
 * Shows the saved .jpg images from the photo frames directory in a two-column grid, newest first,
 * and lets the user open, share or delete them. onCreate loads the paths into the static
 * imagePaths list and then picks one of two adapters. When the device is online and the splash
 * screen holds native ads, it uses a mixed grid with a native ad in every eleventh slot; otherwise
 * it uses a plain image grid, and galleryMode records which. Taps open ImageViewer through the
 * shared splash interstitial and its cooldown gate, while long taps start an action mode whose
 * callback shares or deletes the selected files. With no images, a placeholder image and empty
 * text appear instead, plus a native ad card when online, taken from a preloaded splash slot or
 * requested here.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.creations;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.AdHolder;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.FrameAssets;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.SplashScreenActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Creations extends AppCompatActivity {
    /**
     * Reused for each share: it is emptied and refilled with one URI per selected file before the
     * send intent is built.
     */
    ArrayList<Uri> shareUris = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * Absolute paths of the listed .jpg files, newest first; static and public, rebuilt from
     * scratch by every loadImages call, and the list that selected adapter values are looked up in
     * when sharing or deleting.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Directory listing that loadImages sorts in place; imagePaths keeps only its .jpg entries, so
     * indexes into the two lists differ whenever other files are present.
     */
    static File[] imageFiles;
    TextView emptyText;
    Intent intent;
    /**
     * Non-null only while selection mode is open; clicks check it to choose between toggling a
     * selection and opening the viewer, and onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    /**
     * Number of paths gathered in the last onActionItemClicked, used to word the delete prompt.
     */
    private int selectedCount;
    private GalleryAdapter offlineAdapter;


    /**
     * Set only when an adapter is attached, so it stays null when there are no images; the action
     * mode callback reads it to know which adapter holds the selection.
     */
    String galleryMode; // online or offline
    TextView adAttributionText;
    RelativeLayout adCard;
    ImageView noImagesView;
    FrameLayout adPlaceholder;
    TextView adLoadingText;
    /**
     * Native ad requested by loadNativeAd; an older one is destroyed when a newer one arrives, and
     * onDestroy destroys the last one held.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Preloaded slot taken from the splash screen's list when that list is long enough.
     */
    AdHolder adWrapper;
    /**
     * One callback instance, shared by every startSupportActionMode call in both grid modes.
     */
    private ActionModeCallback selectionCallback
            = new ActionModeCallback();
    public final String prefsName =  "rate_dailog_";

    private RecyclerView recyclerView;
    private ConnectivityManager cm;
    private NetworkInfo networkInfo;
    /**
     * Contents of the mixed grid: Integer image indexes with native ads inserted among them by
     * insertAds.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Parallel to items: holds the image index at image slots and 0 at ad slots.
     */
    private List<Integer> itemPositions = new ArrayList<>();
    /**
     * Count of splash native ads; it is always positive when insertAds runs, because it is the
     * bound for that method's random pick.
     */
    public int adCount = 0;
    private MixedAdapter mixedAdapter;
    Point thumbSize;
    String themeColor;

    /**
     * Builds the screen in a fixed order: load the paths, set the ad card from connectivity and
     * image count, install the toolbar, then choose and attach the grid adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        intent = getIntent();
        // The launching intent must carry extras with a "color" string; it is forwarded to
        // ImageViewer and to the screen relaunched after a delete.
        themeColor = intent.getExtras().getString("color");

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Paths load before any view decision, because both the ad card branch and the adapter
        // choice below test imagePaths.size().
        loadImages();
        noImagesView = findViewById(R.id.no_images);
        // Square placeholder a third of the screen width, e.g. 360 by 360 pixels on a display 1080
        // pixels wide.
        noImagesView.getLayoutParams().width = displayMetrics.widthPixels / 3;
        noImagesView.getLayoutParams().height = displayMetrics.widthPixels / 3;

        adCard = findViewById(R.id.ad_card);
        adAttributionText = findViewById(R.id.adattrid);
        adLoadingText = findViewById(R.id.adload);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);

        // Connectivity is read once here; the ad card and grid choice are not redone if the
        // network changes while the screen is open.
        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = cm.getActiveNetworkInfo();

        // Online with images, the grid fills the screen, so the ad card and placeholder image are
        // hidden. Online without images, the card shows a native ad. Offline, both are hidden and
        // only the empty text can remain.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            if (imagePaths.size() != 0) {
                adCard.setVisibility(View.GONE);
                noImagesView.setVisibility(View.GONE);
            } else {
                // Index 3 of the splash screen's preloaded slots is the one used here; the size
                // check guards that index, and a missing or unloaded slot falls back to a fresh
                // request.
                if (SplashScreenActivity.adSlots != null && SplashScreenActivity.adSlots.size() > 3) {
                    adWrapper = SplashScreenActivity.adSlots.get(3);
                    if (adWrapper.isAdLoaded()) {
                        adLoadingText.setVisibility(View.GONE);
                        showNativeAd(adPlaceholder, adWrapper.getAd());
                    } else if (networkInfo.isConnectedOrConnecting()) {
                        loadNativeAd(adPlaceholder);
                    }
                } else if (networkInfo.isConnectedOrConnecting()) {
                    loadNativeAd(adPlaceholder);
                }
            }
        }
        else {
            adCard.setVisibility(View.GONE);
            noImagesView.setVisibility(View.GONE);
        }

        // The toolbar becomes the action bar with a back arrow, whose home press
        // onOptionsItemSelected handles.
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle("My Creations");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        emptyText = findViewById(R.id.textempty);
        thumbSize = new Point();
        thumbSize.set(200, 200);
        // MODE_PRIVATE makes the preferences file readable only by this app.
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        recyclerView = findViewById(R.id.recyclerView);

        // A grid is built only when images exist; otherwise the placeholder and empty text show,
        // and neither an adapter nor galleryMode is set.
        if (imagePaths.size() != 0) {
            emptyText.setVisibility(View.INVISIBLE);
            noImagesView.setVisibility(View.GONE);

            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

                // The splash list of native ads decides the mode: at least one ad selects the
                // mixed grid, and none selects the plain grid.
                adCount = SplashScreenActivity.nativeAds.size();

                if (adCount > 0) {

                    // insertAds must run before the adapter is built, because the adapter receives
                    // the items and itemPositions lists that insertAds fills.
                    insertAds();

                    mixedAdapter = new MixedAdapter(new MixedAdapter.MixedViewHolder.MixedItemListener() {
                        @Override
                        public void onItemClick(int position) {

                            // While selection mode is open, a tap only toggles the item; otherwise
                            // it leads to the viewer.
                            if (actionMode != null) {
                                toggleOnlineSelection(position);

                            } else {
                                // The listener is attached before the gate below may call show(),
                                // so the viewer opens for this position once the ad closes; it
                                // replaces whatever listener the shared interstitial held before.
                                if (SplashScreenActivity.interstitialAd != null) {
                                    SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                            intent.putExtra("position", position);
                                            intent.putExtra("color", themeColor);
                                            intent.putExtra("from", "gallery");
                                            startActivity(intent);

                                            /** Count the shown ad, start the cooldown and load the next one */
                                            SplashScreenActivity.adShownCount++;
                                            SplashScreenActivity.adCooldownTimer.start();
                                            SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);

                                        }
                                    });
                                }

                                else {
                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("color", themeColor);
                                    intent.putExtra("from", "gallery");
                                    startActivity(intent);
                                }

                                // This gate reads shared splash state. It passes before any ad has
                                // been shown while no cooldown runs, and again while the cooldown
                                // is active after at least one ad was shown. With the cooldown off
                                // and a count above zero, or on with a count of zero, the viewer
                                // is started directly, here or, with no interstitial, above.
                                if ((SplashScreenActivity.adCooldownActive == false && SplashScreenActivity.adShownCount == 0)
                                        || (SplashScreenActivity.adCooldownActive == true && SplashScreenActivity.adShownCount > 0)) {
                                    // Inside the gate, a loaded interstitial is shown and the
                                    // viewer waits for onAdClosed, while an unloaded one opens the
                                    // viewer at once. Combined with the branches above, each tap
                                    // starts the viewer exactly once, either now or after the ad
                                    // closes.
                                    if (SplashScreenActivity.interstitialAd != null) {
                                        if (SplashScreenActivity.interstitialAd.isLoaded()) {
                                            SplashScreenActivity.interstitialAd.show();
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                            intent.putExtra("position", position);
                                            intent.putExtra("color", themeColor);
                                            intent.putExtra("from", "gallery");
                                            startActivity(intent);
                                        }
                                    }

                                } else if (SplashScreenActivity.interstitialAd != null) {
                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("color", themeColor);
                                    intent.putExtra("from", "gallery");
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public boolean onItemLongClick(int position) {

                            // The first long tap opens selection mode and then toggles the pressed
                            // item, so that item becomes the first selection.
                            if (actionMode == null) {
                                actionMode = startSupportActionMode(selectionCallback);
                            }
                            toggleOnlineSelection(position);
                            return true;
                        }
                    }, this, items, itemPositions);
                    // Two columns; the lookup below lets ad rows span both.
                    GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The value returned for position picks its width in the two-column grid:
                            // 0 takes one column and 1 takes the whole row.
                            switch (mixedAdapter.getItemViewType(position)) {
                                case 0:
                                    return 1;
                                case 1:
                                    return 2;
                                default:
                                    return -1;
                            }
                        }
                    });

                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(mixedAdapter);

                    // Records the adapter choice for the action mode callback.
                    galleryMode = "online";
                }
                else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

                    // Plain grid used when the device is online but the splash screen has no
                    // native ads; its taps follow the same interstitial routing as the mixed grid.
                    offlineAdapter = new GalleryAdapter(new GalleryAdapter.GalleryViewHolder.GalleryItemListener() {
                        @Override
                        public void onItemClick(int position) {

                            if (actionMode != null) {
                                toggleOfflineSelection(position);

                            } else {
                                if (SplashScreenActivity.interstitialAd != null) {
                                    SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                            intent.putExtra("position", position);
                                            intent.putExtra("color", themeColor);
                                            intent.putExtra("from", "gallery");
                                            startActivity(intent);

                                            /** Count the shown ad, start the cooldown and load the next one */
                                            SplashScreenActivity.adShownCount++;
                                            SplashScreenActivity.adCooldownTimer.start();
                                            SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);

                                        }
                                    });
                                }

                                else {
                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("color", themeColor);
                                    intent.putExtra("from", "gallery");
                                    startActivity(intent);
                                }

                                // Same interstitial gate and single viewer start as in the mixed
                                // grid handler.
                                if ((SplashScreenActivity.adCooldownActive == false && SplashScreenActivity.adShownCount == 0)
                                        || (SplashScreenActivity.adCooldownActive == true && SplashScreenActivity.adShownCount > 0)) {
                                    if (SplashScreenActivity.interstitialAd != null) {
                                        if (SplashScreenActivity.interstitialAd.isLoaded()) {
                                            SplashScreenActivity.interstitialAd.show();
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                            intent.putExtra("position", position);
                                            intent.putExtra("color", themeColor);
                                            intent.putExtra("from", "gallery");
                                            startActivity(intent);
                                        }
                                    }

                                } else if (SplashScreenActivity.interstitialAd != null) {
                                    Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                    intent.putExtra("position", position);
                                    intent.putExtra("color", themeColor);
                                    intent.putExtra("from", "gallery");
                                    startActivity(intent);
                                }
                            }
                        }

                        @Override
                        public boolean onItemLongClick(int position) {

                            if (actionMode == null) {
                                actionMode = startSupportActionMode(selectionCallback);
                            }
                            toggleOfflineSelection(position);
                            return true;
                        }
                    }, this);
                    recyclerView.setAdapter(offlineAdapter);

                    galleryMode = "offline";
                }
            }
            else {
                // Offline: a plain grid of images with no native ads; the interstitial routing
                // still runs whenever the splash screen holds an interstitial.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                offlineAdapter = new GalleryAdapter(new GalleryAdapter.GalleryViewHolder.GalleryItemListener() {
                    @Override
                    public void onItemClick(int position) {

                        if (actionMode != null) {
                            toggleOfflineSelection(position);

                        } else {
                            if (SplashScreenActivity.interstitialAd != null) {
                                SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                        intent.putExtra("position", position);
                                        intent.putExtra("color", themeColor);
                                        intent.putExtra("from", "gallery");
                                        startActivity(intent);

                                        /** Count the shown ad, start the cooldown and load the next one */
                                        SplashScreenActivity.adShownCount++;
                                        SplashScreenActivity.adCooldownTimer.start();
                                        SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);

                                    }
                                });
                            }

                            else {
                                Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                intent.putExtra("position", position);
                                intent.putExtra("color", themeColor);
                                intent.putExtra("from", "gallery");
                                startActivity(intent);
                            }

                            if ((SplashScreenActivity.adCooldownActive == false && SplashScreenActivity.adShownCount == 0) ||
                                    (SplashScreenActivity.adCooldownActive == true && SplashScreenActivity.adShownCount > 0)) {
                                if (SplashScreenActivity.interstitialAd != null) {
                                    if (SplashScreenActivity.interstitialAd.isLoaded()) {
                                        SplashScreenActivity.interstitialAd.show();
                                    } else {
                                        Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                        intent.putExtra("position", position);
                                        intent.putExtra("color", themeColor);
                                        intent.putExtra("from", "gallery");
                                        startActivity(intent);
                                    }
                                }

                            } else if (SplashScreenActivity.interstitialAd != null) {
                                Intent intent = new Intent(getApplicationContext(), ImageViewer.class);
                                intent.putExtra("position", position);
                                intent.putExtra("color", themeColor);
                                intent.putExtra("from", "gallery");
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public boolean onItemLongClick(int position) {

                        if (actionMode == null) {
                            actionMode = startSupportActionMode(selectionCallback);
                        }
                        toggleOfflineSelection(position);
                        return true;
                    }
                }, this);
                recyclerView.setAdapter(offlineAdapter);

                galleryMode = "offline";
            }
        }

        else {
            noImagesView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds items and itemPositions from imagePaths, then inserts a randomly chosen splash
     * native ad every eleven slots. The list grows as ads go in, and the loop bound grows with it.
     * With 25 images, ads go in at 0, 11 and 22 and the list reaches 28 entries. Each ad is then
     * followed by ten images, and the last block holds the remaining five.
     */
    private void insertAds() {
        /** Initialize the items list with image indices */
        items = new ArrayList<>();
        itemPositions = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            items.add(i);
            // Adding at index i to a list of size i appends, so both lists start as 0 to n-1.
            itemPositions.add(i, i);
        }

        /** Insert ads at intervals of 11 positions */
        Random random = new Random();
        for (int i = 0; i < items.size(); i++) {
            // Each inserted ad shifts the following entries right, so the next multiple of 11
            // falls ten images later.
            if ((i % 11) == 0) {
                items.add(i, SplashScreenActivity.nativeAds.get(random.nextInt(adCount)));
                // Ad slots carry 0 in the parallel position list.
                itemPositions.add(i, 0);
            }
        }
    }

    /**
     * Rebuilds imagePaths from the photo frames directory, newest first. A missing directory
     * leaves the list empty. Any exception is printed and keeps whatever paths were added before
     * it.
     */
    public void loadImages() {
        try {
            imagePaths = new ArrayList<String>();
            if (FrameAssets.photoFramesDir.isDirectory()) {
                imageFiles = FrameAssets.photoFramesDir.listFiles();
                // Orders by lastModified, descending: a newer file compares as -1 and sorts first,
                // and equal times give 0.
                Arrays.sort(imageFiles,new Comparator<Object>(){
                    public int compare(Object o1, Object o2) {

                        if (((File)o1).lastModified() > ((File)o2).lastModified()) {
                            return -1;
                        } else if (((File)o1).lastModified() < ((File)o2).lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                });

                for (File f : imageFiles) {
                    // The test is a substring match on the whole absolute path, so a path with
                    // ".jpg" anywhere is kept, while ".JPG" and other extensions are skipped.
                    if(f.getAbsolutePath().contains(".jpg"))
                        imagePaths.add(f.getAbsolutePath());
                }
            }
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Leaves the screen through the same interstitial gate as image taps. When an ad is shown,
     * onAdClosed finishes the activity and restarts the ad cooldown; otherwise finish() is called
     * directly. The toolbar's home item also comes here.
     */
    @Override
    public void onBackPressed() {

        if (SplashScreenActivity.interstitialAd != null) {
            SplashScreenActivity.interstitialAd.setAdListener((new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();

                    /** Count the shown ad, start the cooldown and load the next one */
                    SplashScreenActivity.adShownCount++;
                    SplashScreenActivity.adCooldownTimer.start();
                    SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);
                }
            }));
        }
        else
            finish();

        if ((SplashScreenActivity.adCooldownActive == false && SplashScreenActivity.adShownCount == 0) ||
                (SplashScreenActivity.adCooldownActive == true && SplashScreenActivity.adShownCount > 0)) {
            if (SplashScreenActivity.interstitialAd != null) {
                if (SplashScreenActivity.interstitialAd.isLoaded())
                    SplashScreenActivity.interstitialAd.show();
                else
                    finish();
            }
        }
        else if (SplashScreenActivity.interstitialAd != null)
            finish();
    }

    @Override
    protected void onDestroy() {
        // The kept native ad goes with the screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Home goes through onBackPressed so that the toolbar arrow and system back share the ad gate;
     * the item is still passed to the superclass afterwards.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both accessors go straight to the AppCompat delegate, which holds the toolbar installed in
     * onCreate.
     */
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void setSupportActionBar(Toolbar topToolBar) {
        getDelegate().setSupportActionBar(topToolBar);
    }

    /**
     * Toggles one item in the mixed grid and keeps the action mode title in line with the count. A
     * count of zero finishes the mode, which runs onDestroyActionMode, clears selections and nulls
     * actionMode. A count of one or more sets the singular or plural title. Every branch redraws
     * the whole grid so the selection highlights update.
     */
    private void toggleOnlineSelection(int position) {
        mixedAdapter.toggleSelection(position);
        int count = mixedAdapter.getSelectedCount();

        if (count == 0) {
            actionMode.finish();
            mixedAdapter.notifyDataSetChanged();
        } else if (count == 1) {
            actionMode.setTitle(String.valueOf(count) + " item selected");
            mixedAdapter.notifyDataSetChanged();
        } else {
            actionMode.setTitle(String.valueOf(count) + " items selected");
            // invalidate re-runs onPrepareActionMode, which returns false here, so the menu stays
            // as inflated.
            actionMode.invalidate();
            mixedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as toggleOnlineSelection, applied to the plain grid adapter.
     */
    private void toggleOfflineSelection(int position) {
        offlineAdapter.toggleSelection(position);
        int count = offlineAdapter.getSelectedCount();

        if (count == 0) {
            actionMode.finish();
            offlineAdapter.notifyDataSetChanged();
        } else if (count == 1) {
            actionMode.setTitle(String.valueOf(count) + " item selected");
            offlineAdapter.notifyDataSetChanged();
        } else {
            actionMode.setTitle(String.valueOf(count) + " items selected");
            actionMode.invalidate();
            offlineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selection-mode menu that shares or deletes the images selected in whichever adapter
     * galleryMode names.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        private final String tag = ActionModeCallback.class.getSimpleName();

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setSubtitle("Select Items");
            // The title starts singular because the long tap that opens the mode selects one item
            // right after.
            mode.setTitle("1 item selected");
            mode.getMenuInflater().inflate(R.menu.gallery_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            int id = item.getItemId();

            // Selected adapter values become file paths by indexing imagePaths before any action
            // runs, so the paths stay usable after mode.finish clears the selection.
            ArrayList<String> selectedPaths = new ArrayList<>();

            if (galleryMode.equals("online")) {
                for (int i = 0; i < mixedAdapter.getSelectedItems().size(); i++) {
                    selectedPaths.add(imagePaths.get(mixedAdapter.getSelectedItems().get(i)));
                }
            }
            else {
                for (int i = 0; i < offlineAdapter.getSelectedItems().size(); i++) {
                    selectedPaths.add(imagePaths.get(offlineAdapter.getSelectedItems().get(i)));
                }
            }

            selectedCount = selectedPaths.size();

            if (id == R.id.share1) {
                // From API 23 the files go out as content URIs from the app's FileProvider
                // authority; older releases send plain file URIs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // removeAll with the list itself empties it, so only the current selection is
                    // shared.
                    shareUris.removeAll(shareUris);
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        shareUris.add(FileProvider.getUriForFile(Creations.this,
                                "com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.provider",
                                new File(selectedPaths.get(i))));
                    }
                }
                else {
                    shareUris.removeAll(shareUris);
                    for (int i = 0; i < selectedPaths.size(); i++)
                        shareUris.add(Uri.fromFile(new File(selectedPaths.get(i))));
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // One intent carries all the URIs as an EXTRA_STREAM list, and the chooser lets
                // the user pick the receiving app.
                intent.putParcelableArrayListExtra(intent.EXTRA_STREAM, shareUris);
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, "Share images to.."));
                // Finishing the mode clears the selection through onDestroyActionMode.
                mode.finish();


            }
            else if (id == R.id.delete1) {
                // Untitled confirmation dialog that the back key cannot dismiss, so only its two
                // buttons close it.
                final Dialog dialog = new Dialog(Creations.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog_completed);
                dialog.setCancelable(false);
                TextView messageText = dialog.findViewById(R.id.dialouge_text);
                // Plural wording for any count other than one.
                if (selectedCount != 1) {
                    messageText.setText(Html.fromHtml("<font color='#000000'> Are you sure you want to delete this </font></font><font color='#000000'>"+selectedCount+"<font color='#000000'> images? </font>"));
                } else {
                    messageText.setText(Html.fromHtml("<font color='#000000'>Are you sure you want to delete this image?</font>"));
                }
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Each file is deleted, and a media scan broadcast for its path follows so
                        // media listings drop it.
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            new File(selectedPaths.get(i)).delete();
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(selectedPaths.get(i)))));
                        }
                        // The screen is relaunched instead of updating the adapter: the new
                        // instance, given the same color, reloads imagePaths in its onCreate, and
                        // this one finishes.
                        Intent intent = new Intent(getApplicationContext(), Creations.class);
                        intent.putExtra("color", themeColor);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        mode.finish();
                        finish();
                    }
                });
                dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            // Returns true for every item, marking the click as handled.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the selection in the adapter galleryMode names, then nulls actionMode so the
            // next tap opens the viewer again.
            if (galleryMode.equals("online"))
                mixedAdapter.clearSelections();
            else
                offlineAdapter.clearSelections();

            actionMode = null;
        }
    }

    /** Request a native ad and show it in the placeholder once loaded */
    private void loadNativeAd(final FrameLayout adPlaceholder) {

        // Start a new request for native ad.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.admob_content_unit_id));

        // Setting ad listener
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A newer ad replaces the held one, which is destroyed first so only the shown ad
                // stays alive.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // The inflated layout's root is used directly as the native ad view.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);

                populateAdView(unifiedNativeAd, adView);

                // Replacing the placeholder's children keeps a single ad on screen if a later load
                // arrives.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);

                adLoadingText.setVisibility(View.GONE);
            }
        });

        // Options to configure ad's media
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().build()).build());

        // Loading ad
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Nothing to execute at this moment
            }
        }).build();

        // Start loading the ad.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /** Setup the UI components with ad components */
    private void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView){
        // Each asset view is registered with adView and filled before setNativeAd below. Missing
        // optional assets are handled in two ways: body, call to action, price, store and stars
        // become INVISIBLE and keep their space, while a missing icon becomes GONE.
        try{// Set the media view.
            adView.setMediaView(adView.findViewById(R.id.ad_media));

            // Set other ad’s components
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));

            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

            // Hide the assets the ad does not provide
            if (unifiedNativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
            }

            if (unifiedNativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView())
                        .setText(unifiedNativeAd.getCallToAction());
            }

            if (unifiedNativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        unifiedNativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (unifiedNativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
            }

            if (unifiedNativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
            }

            if (unifiedNativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(unifiedNativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Hands the ad to its view only after every asset view has been registered and filled.
            adView.setNativeAd(unifiedNativeAd);

            // Hide the loading text
            adLoadingText.setVisibility(View.GONE);

            VideoController vc = unifiedNativeAd.getVideoController();

            // Register video callbacks when the ad has video content
            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                          @Override
                          public void onVideoEnd() {
                              super.onVideoEnd();
                          }
                      }
                );
            }
        }
        catch (Exception e){e.printStackTrace(); }
    }


    /** Show an already loaded native ad in the given layout */
    public void showNativeAd(FrameLayout loadedAdPlaceholder, UnifiedNativeAd unifiedNativeAd) {
        // Places an already loaded ad, such as the preloaded splash slot. The ad is bound and
        // shown but not stored in nativeAd, so onDestroy does not destroy it.
        try{ View adLayout = getLayoutInflater()
                .inflate(R.layout.ad_unified, null);
            // Here the native ad view is found by its id inside the inflated layout.
            populateAdView(unifiedNativeAd, adLayout.findViewById(R.id.ad));
            loadedAdPlaceholder.removeAllViews();
            loadedAdPlaceholder.addView(adLayout);
            loadedAdPlaceholder.invalidate();
        }
        catch (Exception e){e.printStackTrace();}
    }

}
