/*
 * Hosts the photo-frame editor, which shows the frame image from the incoming "path" extra over a
 * photo the user picks, lets them add text and image stickers on a shared layer, and saves the
 * composed layout as a JPEG that it hands to PhotoShare. onCreate reads the type, color and path
 * extras, prepares the frame folder, wires the tool buttons, and ticks the favorite box from a
 * JSON list kept in default SharedPreferences. Each tool button plays a scale animation and starts
 * its child screen only when that animation ends; onActivityResult then branches on the request
 * code it gets back. The frame and sticker pickers need a downloaded list file, and
 * FrameDownloadTask fetches it first when it is absent, then opens the picker it was given.
 * Bitmaps pass between screens through static fields in FrameAssets, and the back and next buttons
 * may first show the interstitial held in SplashScreenActivity.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.KprogressHUD.ProgressHud;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers.ComponentInfo;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers.DimenUtils;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers.ImageStickerView;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers.TextInfo;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.stickers.TextStickerView;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.touch.ImageTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Acts as the click listener for the five tool buttons and as the listener for every sticker it
 * creates, so sticker touches come back here to manage the selection borders.
 */
public class Editing_Activity extends AppCompatActivity implements OnClickListener, TextStickerView.TextStickerListener, ImageStickerView.ImageStickerListener {
    /**
     * Absolute path of the frame currently drawn in frameImageView; this same string is the entry
     * stored in and matched against the favorites list.
     */
    private String photoPath;
    ImageView frameImageView;
    ImageView galleryImageView;
    RelativeLayout imageLayout;
    /**
     * imageWidth, imageHeight, viewWidth and viewHeight are filled only inside fitImageLayout's
     * layout callback, so they stay zero until the first layout pass.
     */
    private int imageWidth, imageHeight;
    private int viewWidth, viewHeight;
    /**
     * Ratio of the fitted view width to the requested image width, also set up as a uniform scale
     * in scaleMatrix by fitImageLayout.
     */
    private float scale;
    private Matrix scaleMatrix;
    Intent intent;
    /**
     * Static, so it can be reached without an instance of this activity; it holds every
     * TextStickerView and ImageStickerView, and clearSelection walks its children.
     */
    public static RelativeLayout stickerLayer;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    CheckBox favCheckBox;
    /**
     * Parallel lists filled by loadFrameList: the entry at index i in frameNames is the file name
     * before its first dot, and at the same index framePaths holds that file's absolute path.
     */
    private ArrayList<String> framePaths, frameNames;
    private File[] frameFiles;
    RelativeLayout headerLayout, footerLayout;
    /**
     * Folder on external storage for the current frame type, built in onCreate from the "type"
     * extra.
     */
    private String frameDir;
    String type, color;
    LinearLayout pickFromGalleryButton, selectFrameButton, enhanceButton, addTextButton, addStickerButton;
    DisplayMetrics displayMetrics;
    ArrayList<TitledText> items = new ArrayList<TitledText>();
    /**
     * Private app-storage file that receives the raw bytes of a picked gallery image before it is
     * rotated and downsampled.
     */
    private File tempFile;
    /**
     * Colour type written into every ComponentInfo that addStickerView builds.
     */
    private String defaultColorType = "colored";
    /**
     * Frame paths marked as favorites; loadFavorites replaces this list with a new one read from
     * preferences, while saveFavorites writes it back.
     */
    ArrayList<String> favorites = new ArrayList<String>();

    /**
     * Adds an adaptive anchored banner to the ad frame; the width passed in is the screen width in
     * dp, not in pixels.
     */
    public void loadBannerAd() {
        FrameLayout frameLayout = findViewById(R.id.add_bannerlayout);
        AdView bannerView = new AdView(this);
        bannerView.setAdUnitId(getString(R.string.admob_banner_id));
        frameLayout.addView(bannerView);

        // The request also registers the test device id kept in string resources.
        AdRequest bannerRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels divided by density gives dp; for example, 1080 px at density 2.75 gives 392 dp
        // once the fraction is cut off.
        int adWidth = (int) (widthPixels / density);
        bannerView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
        bannerView.loadAd(bannerRequest);
    }
    /**
     * Returns true only when there is an active network that is connected or connecting; with no
     * active network the null check returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        // Target of the gallery copy in onActivityResult; it is reused and overwritten by each
        // pick.
        tempFile = new File(getFilesDir(), ".temp.jpg");
        prefs=PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        intent = getIntent();
        // The launching intent must carry extras, because getExtras() is dereferenced directly;
        // any of the three strings may still be null if its key is missing.
        type = intent.getExtras().getString("type");
        color = intent.getExtras().getString("color");
        photoPath = intent.getExtras().getString("path");
        frameDir = Environment.getExternalStorageDirectory() + File.separator + "Photo Frames Unlimited Pro" + File.separator + ".Downloads" + File.separator + type;
        // The folders are created before loadFrameList reads the type folder, so on a first run
        // the listing finds an existing, empty directory.
        createDirectories();
        loadFrameList();
        galleryImageView = findViewById(R.id.gallery_iv);
        favCheckBox = findViewById(R.id.fav_checkbox);
        RelativeLayout adContainer = findViewById(R.id.ad_lay);
        // The banner is requested only when a network is up; otherwise its container is hidden so
        // it takes no space.
        if (isNetworkAvailable ()) {
            loadBannerAd ();
        } else {
            adContainer.setVisibility (View.GONE);
        }
        // Unchecking removes the first entry equal to photoPath and saves; checking adds the path
        // only if it is missing, then saves and reloads. The setChecked calls in onCreate and
        // onActivityResult also reach this listener, but they always match what the list already
        // holds, so they neither add nor remove anything.
        favCheckBox.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener () {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    for (int i = 0; i < favorites.size(); i++) {
                        if (favorites.get(i).equals(photoPath)) {
                            favorites.remove(i);
                            saveFavorites();
                            break;
                        }
                    }
                } else {
                    if (!favorites.contains(photoPath)) {
                        favorites.add(photoPath);
                        saveFavorites();
                        loadFavorites();
                    }
                }
            }
        });
        stickerLayer = findViewById(R.id.txt_stkr_rel);
        // A touch on the sticker layer itself drops every border; returning false leaves the event
        // unconsumed, so it still reaches views and listeners further along.
        stickerLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearSelection();
                return false;
            }
        });
        frameImageView = findViewById(R.id.frame_iv);
        imageLayout = findViewById(R.id.image_layout);
        headerLayout = findViewById(R.id.header);
        footerLayout = findViewById(R.id.footer);
        pickFromGalleryButton = findViewById(R.id.pickfromgallery);
        enhanceButton = findViewById(R.id.enhance);
        addTextButton = findViewById(R.id.add_text);
        addStickerButton = findViewById(R.id.add_sticker);
        selectFrameButton = findViewById(R.id.selectframe);
        pickFromGalleryButton.setOnClickListener(this);
        selectFrameButton.setOnClickListener(this);
        enhanceButton.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        addStickerButton.setOnClickListener(this);
        setupHeader();
        displayMetrics = getResources().getDisplayMetrics();
        // Width and height are both the screen width, so fitImageLayout takes the equal branch and
        // makes the image area a square as wide as its laid-out width.
        fitImageLayout(imageLayout, displayMetrics.widthPixels, displayMetrics.widthPixels);
        frameImageView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        // Clears any photo left over from an earlier editing session, so the enhance button asks
        // for a new photo until one is picked here.
        FrameAssets.cachedBitmap = null;
        // Favorites load only when the key exists; on a fresh install the list stays the empty one
        // created with the field.
        if(prefs.contains("fav_list_frames")){
            loadFavorites();
        }
        if(favorites.contains(photoPath)){
            favCheckBox.setChecked(true);
        }else{
            favCheckBox.setChecked(false);
        }
    }

    /**
     * Replaces the downloaded frame list file with the given text, creating its parent folders
     * first; errors are only printed, and the stream is closed in the finally block whether or not
     * the write succeeded. getBytes() uses the platform default charset.
     */
    private void writeToFile(String data) {
        FileOutputStream out = null;
        try {
            File listFile = new File(FrameAssets.downloadedListFile);
            listFile.getParentFile().mkdirs();
            if(listFile.exists())
                listFile.delete();
            out = new FileOutputStream(listFile);
            out.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the whole favorites list as one JSON array string; apply() writes it to disk in the
     * background and does not report failure.
     */
    private void saveFavorites() {
        Gson gson = new Gson();
        String json = gson.toJson(favorites);
        editor.putString("fav_list_frames", json);
        editor.apply();
    }
    public void loadFavorites() {
        favorites = new ArrayList<String>();
        Gson gson = new Gson();
        String json = prefs.getString("fav_list_frames", null);
        // A TypeToken is needed because the generic element type String is otherwise erased and
        // Gson could not rebuild an ArrayList<String>.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        favorites = gson.fromJson(json, type);
    }

    /**
     * Builds a 200 by 100 dp text sticker from the text screen's results and adds it to the
     * sticker layer with its border showing.
     */
    public void addTextSticker(String text, String fontName, int color, int alpha) {
        TextInfo textInfo = new TextInfo();
        // Both x and y are half the screen width minus 100 dp, which matches the square image
        // area: on x this centers the 200 dp box, and on y it puts the box's top 100 dp above the
        // middle of the square.
        textInfo.setPosX((float) (displayMetrics.widthPixels / 2) - DimenUtils.dpToPx(this, 100));
        textInfo.setPosY((float) (displayMetrics.widthPixels / 2) - DimenUtils.dpToPx(this, 100));
        textInfo.setWidth(DimenUtils.dpToPx(this, 200));
        textInfo.setHeight(DimenUtils.dpToPx(this, 100));
        textInfo.setText(text);
        textInfo.setFontName(fontName);
        textInfo.setTextColor(color);
        textInfo.setTextAlpha(alpha);
        TextStickerView textStickerView = new TextStickerView(this);
        stickerLayer.addView(textStickerView);
        textStickerView.setTextInfo(textInfo, false);
        // generateViewId exists only from API 17; on older devices the sticker keeps no id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            textStickerView.setId(View.generateViewId());
        }
        // Registering this activity lets onTouchDown and onTouchUp keep only the touched sticker
        // bordered.
        textStickerView.setTextStickerListener(this);
        textStickerView.setBorderVisibility(true);
    }
    // Once laid out, resizes the layout to the given aspect ratio and centers it
    public void fitImageLayout(final RelativeLayout view, final int width, final int height) {
        // The size is read in a global-layout callback because getWidth and getHeight are still
        // zero before the first layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int layoutWidth = view.getWidth();
                int layoutHeight = view.getHeight();
                imageWidth = width;
                imageHeight = height;
                // The listener is removed before setLayoutParams, which starts another layout
                // pass; otherwise the callback would run again and again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // For example, a 1080 by 720 image in a layout 1000 wide gives 1000 by 666; a 720
                // by 1080 image in a layout 1500 high gives 1000 by 1500; equal sides give a
                // square of the layout width.
                if (imageWidth > imageHeight) {
                    viewWidth = layoutWidth;
                    viewHeight = layoutWidth * imageHeight / imageWidth;
                } else if (imageWidth < imageHeight) {
                    viewWidth = imageWidth * layoutHeight / imageHeight;
                    viewHeight = layoutHeight;
                } else {
                    viewWidth = viewHeight = layoutWidth;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.setLayoutParams(params);
                // For example, viewWidth 1000 over imageWidth 1080 gives a scale of about 0.926,
                // applied on both axes.
                scale = (float) viewWidth / (float) imageWidth;
                scaleMatrix = new Matrix();
                scaleMatrix.setScale(scale, scale);
                float[] values = new float[9];
                scaleMatrix.getValues(values);
                scaleMatrix.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
                view.invalidate();
            }
        });
    }
    /**
     * Creates the shared output folder and the folder for this frame type when they do not exist;
     * mkdirs also builds any missing parents.
     */
    private void createDirectories() {
        if (!FrameAssets.photoFramesDir.exists()) {
            FrameAssets.photoFramesDir.mkdirs();
        }
        File frameDir = new File(this.frameDir);
        if (!frameDir.exists()) {
            frameDir.mkdirs();
        }
    }
    /**
     * Sets the header title and its two buttons; back goes through onBackPressed, so it gets the
     * same ad handling as the system back key.
     */
    private void setupHeader() {
        ImageView backButton = findViewById(R.id.header_back);
        ImageView nextButton = findViewById(R.id.close);
        TextView title = findViewById(R.id.header_text);
        title.setText("Edit Photo Frame");
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextButton.setOnClickListener(new OnClickListener () {
            @Override
            public void onClick(View v) {
                // With an interstitial present, the capture and the PhotoShare launch move into
                // onAdClosed, which then counts the shown ad, starts the cooldown timer and loads
                // the next ad.
                if (SplashScreenActivity.interstitialAd != null) {
                    SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed ();
                            // Borders are cleared before the capture so that no selection frame
                            // ends up in the saved image.
                            clearSelection();
                            String bmpFilePath = saveBitmap(captureView(imageLayout));
                            Intent actionIntent = new Intent(Editing_Activity.this, PhotoShare.class);
                            actionIntent.putExtra("uri", bmpFilePath);
                            actionIntent.putExtra("color", color);
                            startActivity(actionIntent);
                            SplashScreenActivity.adShownCount++;
                            SplashScreenActivity.adCooldownTimer.start();
                            SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);
                        }
                    });

                } else {
                    clearSelection();
                    String bmpFilePath = saveBitmap(captureView(imageLayout));
                    Intent actionIntent = new Intent(Editing_Activity.this, PhotoShare.class);
                    actionIntent.putExtra("uri", bmpFilePath);
                    actionIntent.putExtra("color", color);
                    startActivity(actionIntent);
                }

                // Follows the shared ad counters in SplashScreenActivity. Every branch ends by
                // opening PhotoShare with the captured image, once: without an interstitial the
                // branch above has already opened it.
                if ((!SplashScreenActivity.adCooldownActive && SplashScreenActivity.adShownCount == 0) || (SplashScreenActivity.adCooldownActive && SplashScreenActivity.adShownCount > 0)) {
                    // The test above shows the ad when no cooldown is running and none has been
                    // shown yet, or when a cooldown is running after at least one was shown; in
                    // every other state the screen moves on at once.
                    if (SplashScreenActivity.interstitialAd != null) {
                        if (SplashScreenActivity.interstitialAd.isLoaded()) {
                            SplashScreenActivity.interstitialAd.show();
                        } else {
                            clearSelection();
                            String bmpFilePath = saveBitmap(captureView(imageLayout));
                            Intent actionIntent = new Intent(Editing_Activity.this, PhotoShare.class);
                            actionIntent.putExtra("uri", bmpFilePath);
                            actionIntent.putExtra("color", color);
                            startActivity(actionIntent);
                        }
                    }
                } else if (SplashScreenActivity.interstitialAd != null) {
                    clearSelection();
                    String bmpFilePath = saveBitmap(captureView(imageLayout));
                    Intent actionIntent = new Intent(Editing_Activity.this, PhotoShare.class);
                    actionIntent.putExtra("uri", bmpFilePath);
                    actionIntent.putExtra("color", color);
                    startActivity(actionIntent);
                }
            }
        });
    }
    /**
     * Follows the same ad rules as the next button, but the action is finish(). Without an
     * interstitial it finishes at once, and the later test does nothing more; with one, it
     * finishes after the ad closes or right away when no ad is shown.
     */
    @Override
    public void onBackPressed() {
        if (SplashScreenActivity.interstitialAd != null) {
            SplashScreenActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed ();
                    finish();
                    SplashScreenActivity.adShownCount++;
                    SplashScreenActivity.adCooldownTimer.start();
                    SplashScreenActivity.interstitialAd.loadAd(SplashScreenActivity.adRequest);
                }
            });

        } else {
            finish();
        }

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

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. It returns null when the
     * view is null or when creating or drawing fails; a zero width or height makes createBitmap
     * throw, which is caught here.
     */
    public Bitmap captureView(View v) {
        Bitmap screenshot = null;
        try {
            if (null != v) {
                screenshot = Bitmap.createBitmap(v.getWidth(),v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        // Only asks the runtime to collect garbage after the large allocation; the bitmap that is
        // returned stays referenced.
        System.gc();
        return screenshot;
    }
    /**
     * Writes the bitmap as a full-quality JPEG under a name built from the current millisecond
     * time, asks the media scanner to index it, and returns the path even when the write failed
     * and was only printed.
     */
    private String saveBitmap(Bitmap bitmap) {
        OutputStream outputStream = null;
        String fileName = "Image-"+System.currentTimeMillis()+".jpg";
        File file = new File(FrameAssets.photoFramesDir, fileName);

        if (file.exists ()) {
            file.delete ();
        }
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        return file.getAbsolutePath();
    }
    @Override
    public void onClick(View v) {
        // Every case plays the same scale animation on its button and does its work in
        // onAnimationEnd, so the child screen opens only after the press animation finishes.
        switch (v.getId()) {
            case R.id.pickfromgallery:
                Animation pickFromGalleryAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                pickFromGalleryButton.startAnimation(pickFromGalleryAnimation);
                pickFromGalleryAnimation.setAnimationListener (new Animation.AnimationListener () {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent ();
                        intent.setType ("image/*");
                        intent.setAction (Intent.ACTION_PICK);
                        // Request code 100 brings the picked image back to onActivityResult as a
                        // content URI.
                        startActivityForResult (Intent.createChooser (intent, "Select Picture"), 100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case R.id.enhance:
                Animation enhanceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                enhanceButton.startAnimation(enhanceAnimation);
                enhanceAnimation.setAnimationListener (new Animation.AnimationListener () {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Enhancing needs the photo that a gallery pick cached in
                        // FrameAssets.cachedBitmap; Enhance_Activity's result comes back as
                        // request 800.
                        if(FrameAssets.cachedBitmap!=null) {
                            Intent intent = new Intent(Editing_Activity.this, Enhance_Activity.class);
                            intent.putExtra("color", color);
                            startActivityForResult(intent, 800);
                        }else{
                            Toast.makeText(Editing_Activity.this, "Please add photo by clicking ADD PHOTO Button", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                break;
            case R.id.add_text:
                Animation addTextAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                addTextButton.startAnimation(addTextAnimation);
                addTextAnimation.setAnimationListener (new Animation.AnimationListener () {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(Editing_Activity.this, Text_Activity.class);
                        intent.putExtra("color", color);
                        startActivityForResult(intent, 400);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case R.id.add_sticker:
                Animation addStickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                addStickerButton.startAnimation(addStickerAnimation);
                addStickerAnimation.setAnimationListener (new Animation.AnimationListener () {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(Editing_Activity.this, Sticker_Selection.class);
                        // Needs a network in either case. With the list file already on disk the
                        // sticker picker opens at once; otherwise FrameDownloadTask fetches the
                        // list and then opens it with request 500, adding type, color and "from"
                        // extras to the same intent.
                        if(FrameAssets.isNetworkAvailable(getApplicationContext())){
                            if(new File(FrameAssets.downloadedListFile).exists()){
                                intent.putExtra("color", color);
                                startActivityForResult(intent, 500);
                            }else{
                                new FrameDownloadTask(FrameAssets.framesListUrl, true, 500, intent).execute();
                            }
                        }else{
                            Toast.makeText(Editing_Activity.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again... ", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case R.id.selectframe:
                Animation selectFrameAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                selectFrameButton.startAnimation(selectFrameAnimation);
                selectFrameAnimation.setAnimationListener (new Animation.AnimationListener () {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(Editing_Activity.this, Selection_Activity.class);
                        // Same rule as stickers: the frame picker opens with request 300 directly
                        // when the list file exists, or after FrameDownloadTask has written it.
                        if(FrameAssets.isNetworkAvailable(getApplicationContext())){
                            if(new File(FrameAssets.downloadedListFile).exists()){
                                intent.putExtra("type", type);
                                intent.putExtra("color", color);
                                intent.putExtra("from", "editing");
                                startActivityForResult(intent, 300);
                            }else{
                                new FrameDownloadTask(FrameAssets.framesListUrl, true, 300, intent).execute();
                            }
                        }else{
                            Toast.makeText(Editing_Activity.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again... ", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            default:
                break;
        }
    }
    /**
     * Copies in 1 KB chunks until read returns -1; only the number of bytes read is written each
     * time, and neither stream is closed here, so the caller must close them.
     */
    public void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1)
            output.write(buffer, 0, read);
    }
    // Downsamples to about 1000px on the long side, applies the EXIF rotation and writes a temporary JPEG
    private String rotateAndSaveImage(String filePath) {
        Bitmap rotatedBitmap=null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size and returns no pixels, so the sample size can
        // be chosen before the full decode.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        options.inJustDecodeBounds = false;
        // Picks a sample size that keeps the long side at about 1000 px or less: 4000 gives 4 and
        // 4000 / 4 = 1000, so it stays 4; 2500 gives 2, but 2500 / 2 = 1250 is still over 1000, so
        // it becomes 3.
        if(Math.max(actualWidth,actualHeight)>1000){
            options.inSampleSize=Math.max(actualWidth,actualHeight)/1000;
            if(Math.max(actualWidth,actualHeight)/options.inSampleSize>1000)
                options.inSampleSize++;
        }else{
            options.inSampleSize=1;
        }
        bmp = BitmapFactory.decodeFile(filePath, options);
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = 0;
            // Only plain 90, 180 and 270 degree orientations rotate the image; any other value,
            // including the mirrored ones, leaves the angle at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // Passing true turns on bilinear filtering for the rotated copy; with an angle of 0
            // the matrix is the identity.
            rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each call writes a new file named after the current millisecond time in the shared
        // downloads folder. If rotation failed, an empty file is still created and its path
        // returned.
        String fileName=".temp"+ System.currentTimeMillis() +".jpg";
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Photo Frames Unlimited Pro" + File.separator + ".Downloads", fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (rotatedBitmap != null) {
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the gallery pick. The chosen URI is first copied to tempFile, because
        // rotateAndSaveImage and ExifInterface need a file path rather than a content stream.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                InputStream input = getContentResolver().openInputStream(data.getData());
                FileOutputStream output = new FileOutputStream(tempFile);
                if (input != null) {
                    copyStream(input, output);
                }
                output.close();
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The downsampled and rotated copy is decoded and cached in FrameAssets, where the
                // enhance button checks for it.
                FrameAssets.cachedBitmap = BitmapFactory.decodeFile(rotateAndSaveImage(tempFile.getAbsolutePath()));
                // A new photo starts where the layout's scale type places it, not at the last one's matrix
                galleryImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                galleryImageView.setImageBitmap(FrameAssets.cachedBitmap);
                // Each new photo gets a new ImageTouchListener, which handles touch gestures on
                // the gallery photo.
                galleryImageView.setOnTouchListener(new ImageTouchListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(requestCode == 400){
            if(resultCode == RESULT_OK){
                String text = data.getStringExtra("text");
                String fontName = data.getStringExtra("font");
                // Missing color or alpha extras fall back to 0.
                int color = data.getIntExtra("color", 0);
                int alpha = data.getIntExtra("alpha", 0);
                addTextSticker(text, fontName, color, alpha);
            }
        }
        // The enhanced bitmap is shown, then the static field is cleared so it no longer keeps the
        // bitmap alive or hands it out a second time.
        if(requestCode == 800){
            if(resultCode == RESULT_OK){
                galleryImageView.setImageBitmap(FrameAssets.enhancedBitmap);
                FrameAssets.enhancedBitmap = null;
            }
        }
        // On request 200, a result other than OK closes this screen; request 300 below does the
        // same refresh but stays open on cancel.
        if(requestCode == 200){
            if(resultCode == RESULT_OK){
                photoPath = data.getStringExtra("path");
                frameImageView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
                if(prefs.contains("fav_list_frames")){
                    loadFavorites();
                }
                // The checkbox is set after the favorites reload so it reflects the new frame; the
                // change listener sees a state that already matches the list and so changes
                // nothing.
                if(favorites.contains(photoPath)){
                    favCheckBox.setChecked(true);
                }else{
                    favCheckBox.setChecked(false);
                }
            }else{
                finish();
            }
        }
        if(requestCode == 300){
            if(resultCode == RESULT_OK){
                photoPath = data.getStringExtra("path");
                frameImageView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
                if(prefs.contains("fav_list_frames")){
                    loadFavorites();
                }
                if(favorites.contains(photoPath)){
                    favCheckBox.setChecked(true);
                }else{
                    favCheckBox.setChecked(false);
                }
            }
        }
        // The sticker picker returns a file path, which is decoded into the image sticker's
        // bitmap.
        if(requestCode == 500){
            if(resultCode == RESULT_OK){
                String path = data.getStringExtra("path");
                addStickerView("", "", BitmapFactory.decodeFile(path));
            }
        }
    }
    /**
     * Clears every border before adding the new sticker, so only the new 140 dp square sticker,
     * centered across the screen width, shows its border.
     */
    private void addStickerView(String fontName, String data, Bitmap bitmap) {
        clearSelection();
        ComponentInfo stickerInfo = new ComponentInfo();
        stickerInfo.setPosX((float) (displayMetrics.widthPixels / 2) - DimenUtils.dpToPx(this, 70));
        stickerInfo.setPosY((float) (displayMetrics.widthPixels / 2) - DimenUtils.dpToPx(this, 70));
        stickerInfo.setWidth(DimenUtils.dpToPx(this, 140));
        stickerInfo.setHeight(DimenUtils.dpToPx(this, 140));
        stickerInfo.setRotation(0.0F);
        stickerInfo.setFontName(fontName);
        stickerInfo.setBitmap(bitmap);
        stickerInfo.setType("STICKER");
        // 255 is fully opaque.
        stickerInfo.setOpacity(255);
        stickerInfo.setColor(0);
        stickerInfo.setColorType(defaultColorType);
        stickerInfo.setData(data);
        stickerInfo.setOffset("0,0");
        ImageStickerView stickerView = new ImageStickerView(this);
        stickerView.setComponentInfo(stickerInfo);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            stickerView.setId(View.generateViewId());
        }
        stickerLayer.addView(stickerView);
        stickerView.setImageStickerListener(this);
        stickerView.setBorderVisibility(true);
    }
    /**
     * Touching any sticker clears all borders, and onTouchUp then turns on only the touched one's
     * border, so one sticker at most shows as selected.
     */
    @Override
    public void onTouchDown(View view) {
        clearSelection();
    }

    @Override
    public void onTouchUp(View view) {
        if (view instanceof TextStickerView)
            ((TextStickerView) view).setBorderVisibility(true);
        if (view instanceof ImageStickerView)
            ((ImageStickerView) view).setBorderVisibility(true);
    }

    @Override
    public void onTouchCancel() {

    }

    @Override
    public void onDelete(View view) {

    }

    @Override
    public void onRotateDown(View view) {

    }

    @Override
    public void onRotateMove(View view) {

    }

    @Override
    public void onRotateUp(View view) {

    }

    @Override
    public void onScaleDown(View view) {

    }

    @Override
    public void onScaleMove(View view) {

    }

    @Override
    public void onScaleUp(View view) {

    }

    @Override
    public void onTouchMove(View view) {

    }

    /**
     * Hides the border of every text or image sticker on the layer; children of any other type are
     * skipped.
     */
    public void clearSelection(){
        int count = stickerLayer.getChildCount();
        for (int i = 0; i<count ; i++){
            View view = stickerLayer.getChildAt(i);
            if (view instanceof TextStickerView)
                ((TextStickerView) view).setBorderVisibility(false);
            if (view instanceof ImageStickerView)
                ((ImageStickerView) view).setBorderVisibility(false);
        }
    }

    /**
     * Rebuilds both frame lists from the type folder. A name is cut at its first dot, so
     * "rose.frame.png" becomes "rose"; a name with no dot makes substring throw, and the catch
     * leaves the lists holding only the files read before it.
     */
    public void loadFrameList() {
        try {
            frameNames = new ArrayList<>();
            framePaths = new ArrayList<>();
            File frameDir = new File(this.frameDir);
            if (frameDir.isDirectory()) {
                frameFiles = frameDir.listFiles();
                for (File frameFile : frameFiles) {
                    String fileName = frameFile.getName();
                    int pos = fileName.indexOf(".");
                    String frameName = fileName.substring(0, pos);
                    frameNames.add(frameName);
                    framePaths.add(frameFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the frame list as text on a background thread while a non-cancellable spinner is
     * shown, saves it through writeToFile, and can then start the picker intent it was built with
     * under the stored request code.
     */
    private class FrameDownloadTask extends AsyncTask<String, Integer, String> {
        private HttpURLConnection httpURLConnection;
        ProgressHud progressHUD;
        boolean showResult;
        Intent resultIntent;
        int requestCode;
        String url;
        public FrameDownloadTask(String url, boolean showResult, int requestCode, Intent resultIntent) {
            this.url = url;
            this.showResult = showResult;
            this.requestCode = requestCode;
            this.resultIntent = resultIntent;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressHUD = ProgressHud.create(Editing_Activity.this)
                    .setStyle(ProgressHud.Style.SPIN_DETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false)
                    .setDimAmount(0.5f);
            progressHUD.show();
        }
        @Override
        protected String doInBackground(String... params) {
            URL url;
            StringBuilder builder = new StringBuilder();
            try {
                url = new URL(this.url);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Connecting and each read each give up after 10 seconds with an IOException.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(bufferedInputStream));
                String line;
                // readLine removes line breaks, so the saved list is every line joined into one
                // string.
                while ((line = reader.readLine())!=null){
                    builder.append(line);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // After an I/O failure any partial text is dropped, so onPostExecute receives an
                // empty string and treats the download as failed.
                builder.setLength(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpURLConnection.disconnect();
            }
            return builder.toString();
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A non-empty body counts as success: the list is marked downloaded and written to
            // disk before the picker opens, so the picker can read it. On an empty body the
            // spinner is only dismissed and no screen opens.
            if(!response.isEmpty()){
                FrameAssets.listDownloaded = true;
                writeToFile(response);
                if(progressHUD.isShowing())
                    progressHUD.dismiss();
                if(showResult){
                    resultIntent.putExtra("type", type);
                    resultIntent.putExtra("color", color);
                    resultIntent.putExtra("from", "editing");
                    startActivityForResult(resultIntent, requestCode);
                }
            } else if(progressHUD.isShowing()){
                progressHUD.dismiss();
            }
        }
    }
}
