/*
 * Runs an animated live wallpaper that draws a background image with one of four kinds of moving
 * sprites on top, picked by a stored preference. Each engine drives itself through a Handler loop:
 * every UPDATE_WALL message draws one frame and, once the canvas is posted, queues the next
 * message 1 ms later. The loop starts when the surface is created, and onDestroy drops any pending
 * message. Settings are read from the default SharedPreferences in onCreate and then kept current
 * by the change listener, which can clear or reset sprites or swap the background. Touches go
 * through a GestureDetector: a press marks nearby sprites as touched, and a double tap can open
 * LaunchPage.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper.BubbleSprite;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper.LoveSprite;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper.RainSprite;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper.SnowflakeSprite;

import java.util.ArrayList;
import java.util.Random;

public class Wallpaper_Service extends WallpaperService
{

    private WallpaperEngine engine;
    private SharedPreferences prefs;
    /**
     * Static, so one value is shared by every engine of this service, and a wallimage change in
     * any engine replaces it for all. It can be null after a failed decode. A frame drawn while it
     * is null fails inside drawBackground, so that frame is posted with only the black fill and no
     * sprites.
     */
    public static Bitmap backgroundBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public Engine onCreateEngine() {
        // A new engine is built on every call, and the field keeps only the latest one.
        engine = new WallpaperEngine();
        return engine;
    }

    /**
     * Keeps four sprite lists, one per kind, and fills all four on the draw loop, although
     * heartDirection picks just one kind to draw. Spawning and drawing are both capped by the
     * static Wallpaper_Settings_Activity.defaultBubbleNumber.
     */
    private class WallpaperEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
    {



        private GestureDetector gestureDetector;
        boolean symbolHeartEnabled;
        private String heartDirectionText;
        private String staticDropSelection;
        boolean sparkleEnabled;
        /**
         * 0 draws snowflakes, 1 LoveSprites, 2 the BubbleSprites in hearts and 3 rain drops. Any
         * other number draws only the background.
         */
        private int heartDirection;

        private RainSprite rainDropCurrent;
        private SnowflakeSprite snowflakeCurrent;
        private BubbleSprite heartSpriteCurrent;
        private LoveSprite loveSpriteCurrent;
        private int drawCount;


        /**
         * Each list grows by at most one sprite every fifth frame until it reaches the limit. The
         * symbolheart switch empties three of them.
         */
        private ArrayList<RainSprite> rainDrops;
        private ArrayList<SnowflakeSprite> snowflakes;
        private ArrayList<BubbleSprite> hearts;
        private ArrayList<LoveSprite> loveSprites;

        private int loveMode;

        private static final int UPDATE_WALL = 0;
        Bitmap cachedBitmap = null;
        boolean doubleTapEnabled;
        private Bitmap[] frameBitmaps;

        /**
         * Decoded once in onCreate, and the same bitmap object is handed to every BubbleSprite.
         * loveBitmap is shared by LoveSprites in the same way.
         */
        private Bitmap bubbleBitmap;
        private Bitmap loveBitmap;
        Bitmap fallbackBitmap = null;
        BubbleSprite heartSpriteTemp = null;

        private Paint paint;
        /**
         * Set to -1 in onCreate, so the first drawFrame raises it to 0. That is a multiple of 5,
         * so the first frame already spawns sprites.
         */
        private int frameCounter;
        private int surfaceWidth, surfaceHeight;
        /**
         * The last press position, -1 until the first onDown. Touched sprites get it through
         * updateTouched on every frame.
         */
        private float touchX, touchY;
        private Random random = new Random();

        /**
         * Read from DisplayMetrics once, at construction. They are used only to place or stretch
         * the background; sprites use the surface size read in onSurfaceCreated.
         */
        private final int screenWidth, screenHeight;

        WallpaperEngine()
        {
            frameBitmaps = new Bitmap[4];

            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        @SuppressLint("NewApi")
        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);

            hearts = new ArrayList<BubbleSprite>();
            snowflakes = new ArrayList<SnowflakeSprite>();
            rainDrops = new ArrayList<RainSprite>();
            loveSprites = new ArrayList<LoveSprite>();

            try {
                loveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loveup);
            } catch (Exception | OutOfMemoryError e) {
                // decodeSafely retries with larger sample sizes on OutOfMemoryError and may return
                // null.
                loveBitmap = decodeSafely(R.drawable.loveup, 1);
            }
            // Only an empty static field gets the default here. The wallimage decode further down
            // replaces the value, so it can become null again until onSurfaceChanged or
            // onSurfaceCreated fall back to launch_bg.
            if (backgroundBitmap == null) {
                try {
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.launch_bg);
                } catch (Exception | OutOfMemoryError e) {
                    backgroundBitmap = decodeSafely(R.drawable.launch_bg, 1);
                }
            }

            paint = new Paint();
            paint.setAntiAlias(true);
            frameCounter = -1;
            // The engine serves as both gesture and double-tap listener. Touch events reach it
            // only after setTouchEventsEnabled(true) at the end of onCreate.
            gestureDetector = new GestureDetector(this);

            touchX = -1;
            touchY = -1;
            bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.waterbubble_2);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Registered here and unregistered in onDestroy. Between the two,
            // onSharedPreferenceChanged keeps the fields read below up to date.
            prefs.registerOnSharedPreferenceChangeListener(this);

            backgroundBitmap =  BitmapFactory.decodeFile(prefs.getString("wallimage", null));
            sparkleEnabled = prefs.getBoolean("sparkle", true);
            doubleTapEnabled = prefs.getBoolean("double_tap", false);

            prefs.getString("wq", "0");
            heartDirectionText = prefs.getString("Heart_direction", "0");
            // parseInt throws NumberFormatException if the stored text is not a whole number.
            heartDirection = Integer.parseInt(heartDirectionText);
            symbolHeartEnabled = prefs.getBoolean("symbolheart", true);
            // Writes the shared spawn-and-draw limit, 25 by default, into a static field of the
            // settings activity.
            Wallpaper_Settings_Activity.defaultBubbleNumber = prefs.getInt("bubblenumber", 25);
            staticDropSelection = prefs.getString("static_drop_selection", "0");
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            // Removing pending UPDATE_WALL messages stops the self-rescheduling draw loop before
            // the engine goes away.
            handler.removeMessages(UPDATE_WALL);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Re-read on every surface change so that a new wallimage path is picked up. If the
            // file decode gives null, the bundled launch_bg is used instead.
            backgroundBitmap = BitmapFactory.decodeFile(prefs.getString("wallimage", null));
            if (backgroundBitmap == null) {
                try {
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.launch_bg);
                } catch (Exception | OutOfMemoryError e) {
                    backgroundBitmap = decodeSafely(R.drawable.launch_bg, 1);
                }
            }
            super.onSurfaceChanged(holder, format, width, height);
        }
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Any exception here skips starting the loop, including the case where lockCanvas
            // returns null and getHeight is called on it.
            try {
                // The canvas is locked once only to learn the surface size, which every sprite
                // constructor in drawFrame needs. Posting it straight back frees the surface for
                // the draw loop.
                Canvas canvas = holder.lockCanvas();
                surfaceHeight = canvas.getHeight();
                surfaceWidth = canvas.getWidth();
                holder.unlockCanvasAndPost(canvas);
                // Sent only after the size is stored, so sprites spawned on the first frame get
                // real bounds.
                handler.sendEmptyMessage(UPDATE_WALL);
                if (backgroundBitmap == null) {
                    try {
                        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.launch_bg);
                    } catch (Exception | OutOfMemoryError e) {
                        backgroundBitmap = decodeSafely(R.drawable.launch_bg, 1);
                    }
                }
            } catch (Exception e) {}
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            super.onSurfaceDestroyed(holder);

        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
        {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);


        }

        /**
         * Built with the no-argument constructor while the engine is created, so it runs on that
         * thread's Looper. A NullPointerException thrown outside drawFrame's own try block, for
         * example while spawning, is swallowed here. In that case no next frame is queued, which
         * stops the loop.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler()
        {
            @Override
            @SuppressLint("HandlerLeak")
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case UPDATE_WALL:
                        try {
                            drawFrame();
                        } catch (NullPointerException e) {}
                        break;
                }
            }
        };

        /**
         * Each call advances the counter, tops up the sprite lists, draws the background and the
         * selected kind, and then queues itself again. The counter wraps from 9999 to 0; because
         * 10000 is a multiple of 5, spawns still come every fifth frame across the wrap.
         */
        private void drawFrame()
        {
            frameCounter++;
            if (frameCounter >= 10000) frameCounter = 0;

            // Spawn one more sprite of each kind every fifth frame until the limit is reached
            if (symbolHeartEnabled) {
                // With the default limit of 25, each list grows on frames 0, 5, …, 120 and is full
                // after its 25th spawn.
                if(frameCounter%5==0 && hearts.size() < Wallpaper_Settings_Activity.defaultBubbleNumber){
                    heartSpriteTemp = new BubbleSprite(bubbleBitmap, surfaceHeight, surfaceWidth);
                    hearts.add(heartSpriteTemp);
                }
                if(frameCounter%5==0 && loveSprites.size() < Wallpaper_Settings_Activity.defaultBubbleNumber){
                    LoveSprite sprite = new LoveSprite(loveBitmap, surfaceHeight, surfaceWidth, loveMode);
                    loveSprites.add(sprite);
                }
                if(frameCounter%5==0 && snowflakes.size() < Wallpaper_Settings_Activity.defaultBubbleNumber){
                    // The snowflake bitmap is decoded again for every new flake, unlike the bubble
                    // and love bitmaps, which are decoded once.
                    Bitmap bmp;
                    try {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.snowflake0);
                    } catch (Exception | OutOfMemoryError e) {
                        bmp = decodeSafely(R.drawable.snowflake0, 1);
                    }
                    SnowflakeSprite snow = new SnowflakeSprite(bmp, surfaceHeight, surfaceWidth);
                    snowflakes.add(snow);
                }
                if(frameCounter%5==0 && rainDrops.size() < Wallpaper_Settings_Activity.defaultBubbleNumber){
                    RainSprite rain;
                    try {
                        // RainSprite takes width before height, the reverse order of the other
                        // three constructors.
                        rain = new RainSprite(BitmapFactory.decodeResource(getResources(), R.drawable.rainbig), surfaceWidth, surfaceHeight);
                    } catch (Exception | OutOfMemoryError e) {
                        rain = new RainSprite(decodeSafely(R.drawable.rainbig, 1), surfaceWidth, surfaceHeight);
                    }
                    rainDrops.add(rain);
                }
            }

            Canvas canvas = null;
            SurfaceHolder holder = getSurfaceHolder();

            try {
                holder = getSurfaceHolder();
                // Everything from the lock to the last sprite sits in one try block. A failure
                // there skips the rest of the frame, but the finally block still posts the canvas.
                // If lockCanvas returns null, canvas stays null, nothing is queued and the loop
                // ends.
                canvas = holder.lockCanvas();
                canvas.drawRGB(0, 0, 0);
                drawBackground(canvas);

                if (symbolHeartEnabled) {
                    switch (heartDirection) {
                        case 0:
                            // Drawing stops at the current limit even when the list holds more
                            // sprites, as it can after the limit is lowered, because resetSprites
                            // does not shrink the lists. Kinds that are not drawn are not updated
                            // either, so they resume where they stopped when selected again.
                            drawCount = Math.min(Wallpaper_Settings_Activity.defaultBubbleNumber, snowflakes.size());
                            for (int i = 0; i < drawCount; i++) {
                                snowflakeCurrent = snowflakes.get(i);
                                // A touched sprite is updated from the last press point instead of
                                // by its normal update.
                                if (snowflakeCurrent.isTouched())
                                    snowflakeCurrent.updateTouched(touchX, touchY);
                                else
                                    snowflakeCurrent.update(true);
                                snowflakeCurrent.draw(canvas, paint);
                            }
                            break;
                        case 1:
                            drawCount = Math.min(Wallpaper_Settings_Activity.defaultBubbleNumber, loveSprites.size());
                            for (int j = 0; j < drawCount; j++) {
                                loveSpriteCurrent = loveSprites.get(j);
                                if (loveSpriteCurrent.isTouched())
                                    loveSpriteCurrent.updateTouched(touchX, touchY);
                                else
                                    loveSpriteCurrent.update(true);
                                loveSpriteCurrent.draw(canvas, paint);
                            }
                            break;
                        case 2:
                            drawCount = Math.min(Wallpaper_Settings_Activity.defaultBubbleNumber, hearts.size());
                            for (int k = 0; k < drawCount; k++) {
                                heartSpriteCurrent = hearts.get(k);
                                if (heartSpriteCurrent.isTouched())
                                    heartSpriteCurrent.updateTouched(touchX, touchY);
                                else
                                    heartSpriteCurrent.update(false);
                                heartSpriteCurrent.draw(canvas, paint);
                            }
                            break;
                        case 3:
                            drawCount = Math.min(Wallpaper_Settings_Activity.defaultBubbleNumber, rainDrops.size());
                            for (int i = 0; i < drawCount; i++) {
                                rainDropCurrent = rainDrops.get(i);
                                if (rainDropCurrent.isTouched())
                                    rainDropCurrent.updateTouched(touchX, touchY);
                                else
                                    rainDropCurrent.update(true);
                                rainDropCurrent.draw(canvas, paint);
                            }
                            break;
                    }
                }
            } catch (Exception e) {
            } finally {
                // The next frame is only scheduled once the canvas was posted
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                        // With a delay of only 1 ms, frames follow each other as fast as drawing
                        // allows. An IllegalArgumentException from posting skips the reschedule.
                        handler.sendEmptyMessageDelayed(UPDATE_WALL, 1L);
                    }
                    catch (IllegalArgumentException e) { e.printStackTrace(); }
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible)
        {
            super.onVisibilityChanged(visible);
        }

        /**
         * A square image is drawn at its own size, centred on the screen; for example, an 800 x
         * 800 image on a 1080 x 1920 screen lands at (140, 560). Any other shape is stretched to
         * the full screen size, and a new scaled bitmap is made on every frame. The white fill
         * covers the black set in drawFrame.
         */
        private void drawBackground(Canvas canvas) {
            int bgW = backgroundBitmap.getWidth();
            int bgH = backgroundBitmap.getHeight();
            if (bgW == bgH) {
                canvas.drawColor(Color.parseColor("#ffffff"));
                canvas.drawBitmap(backgroundBitmap, (screenWidth - bgW) / 2, (screenHeight - bgH) / 2, null);
            } else {
                canvas.drawColor(Color.parseColor("#ffffff"));
                Bitmap scaled = Bitmap.createScaledBitmap(backgroundBitmap, screenWidth, screenHeight, false);
                canvas.drawBitmap(scaled, 0, 0, paint);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Passing every event to the detector is what triggers onDown and onDoubleTap below.
            this.gestureDetector.onTouchEvent(event);
        }
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // The stored point is also what touched sprites receive in updateTouched on later
            // frames. Rain drops are never hit-tested here.
            this.touchX = motionEvent.getX();
            this.touchY = motionEvent.getY();

            // Mark sprites whose centre lies close to the touch point as touched
         int loveCount = Math.min(Wallpaper_Settings_Activity.defaultBubbleNumber, loveSprites.size());
            for (int i = 0; i < loveCount; i++)
            {
                LoveSprite loveSp = loveSprites.get(i);
                float centerX = loveSp.getX() + (loveSp.getBitmap().getWidth() / 2.0f);
                float centerY = loveSp.getY() + (loveSp.getBitmap().getHeight() / 2.0f);
                // The test is a box around the sprite's centre, 100 px each way for love sprites
                // and 80 px for hearts and snowflakes. For example, a love sprite at x 200 with a
                // 60 px wide bitmap has its centre at 230, so a press at x 300 is 70 away and
                // counts if y is also within 100. A press exactly on the centre's x does not
                // count, and sprites that are already touched are skipped.
                if (!loveSp.isTouched() && Math.abs(centerX - this.touchX) <= 100.0f && Math.abs(centerY - this.touchY) <= 100.0f && centerX != this.touchX)
                    loveSp.setTouched(true);
            }

            int heartCount = Math.min(Wallpaper_Settings_Activity.defaultBubbleNumber, hearts.size());
            for (int i = 0; i < heartCount; i++)
            {
                BubbleSprite heartSp = hearts.get(i);
                float centerX = heartSp.getX() + (heartSp.getBitmap().getWidth() / 2.0f);
                float centerY = heartSp.getY() + (heartSp.getBitmap().getHeight() / 2.0f);
                if (!heartSp.isTouched() && Math.abs(centerX - this.touchX) <= 80.0f && Math.abs(centerY - this.touchY) <= 80.0f && centerX != this.touchX)
                    heartSp.setTouched(true);
            }

            int snowflakeCount = Math.min(Wallpaper_Settings_Activity.defaultBubbleNumber, snowflakes.size());
            for (int i = 0; i < snowflakeCount; i++)
            {
                SnowflakeSprite snowFlakesp = snowflakes.get(i);
                float centerX = snowFlakesp.getX() + (snowFlakesp.getBitmap().getWidth() / 2.0f);
                float centerY = snowFlakesp.getY() + (snowFlakesp.getBitmap().getHeight() / 2.0f);
                if (!snowFlakesp.isTouched() && Math.abs(centerX - this.touchX) <= 80.0f && Math.abs(centerY - this.touchY) <= 80.0f && centerX != this.touchX)
                    snowFlakesp.setTouched(true);
            }
            return true;
        }
        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }
        @SuppressLint("NewApi")
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Each key updates only its own state; keys not listed here are ignored.
            if (key.equals("double_tap")) {
                this.doubleTapEnabled = sharedPreferences.getBoolean(key, false);
            } else  if (key.equals("symbolheart")) {
                this.symbolHeartEnabled = sharedPreferences.getBoolean(key, true);
                // Turning the symbol off empties the hearts, rain and snowflake lists, so turning
                // it back on spawns them afresh; loveSprites keeps its sprites. While the symbol
                // is off, no sprites are spawned or drawn.
                if (!this.symbolHeartEnabled) {
                    this.hearts.removeAll(hearts);
                    this.rainDrops.removeAll(rainDrops);
                    this.snowflakes.removeAll(snowflakes);
                }
            } else  if (key.equals("static_drop_selection")) {
                this.staticDropSelection = sharedPreferences.getString(key, "0");
            } else  if (key.equals("sparkle")) {
                this.sparkleEnabled = sharedPreferences.getBoolean(key, true);
            } else  if (key.equals("Heart_direction")) {
                this.heartDirectionText = sharedPreferences.getString(key, "0");
                // Takes effect at the switch in the next frame.
                this.heartDirection = Integer.parseInt(heartDirectionText);
            } else if (key.equals("bubblenumber")) {
                // Take the new count and reset every sprite
                Wallpaper_Settings_Activity.defaultBubbleNumber = sharedPreferences.getInt(key, 25);
                // The lists are reset in place, not resized. A lower limit hides the extra sprites
                // in drawFrame and onDown, and a higher one lets spawning resume.
                resetSprites();
            } else if (key.equals("wq")) {
                sharedPreferences.getString(key, "0");
            } else  if (key.equals("wallimage")) {
                // A cleared or undecodable image falls back to launch_bg, as in onSurfaceChanged.
                backgroundBitmap =  BitmapFactory.decodeFile(sharedPreferences.getString(key, null));
                // This fallback goes straight to decodeSafely, without the plain decode tried in
                // the other places.
                if (backgroundBitmap == null) backgroundBitmap = decodeSafely(R.drawable.launch_bg, 1);
            }
        }

        /**
         * Calls reset on the sprites of each list and keeps every list's size; what reset restores
         * depends on each sprite class.
         */
        private void resetSprites() {
            for (LoveSprite sprite : loveSprites) {
                sprite.reset();
            }
            for (BubbleSprite sprite : hearts) {
                sprite.reset();
            }
            for (RainSprite sprite : rainDrops) {
                sprite.reset();
            }
            for (SnowflakeSprite sprite : snowflakes) {
                sprite.reset();
            }
            for (BubbleSprite sprite : hearts) {
                sprite.reset();
            }
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return false;
        }
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // Acts only when double_tap is on. FLAG_ACTIVITY_NEW_TASK is needed because a Service
            // context has no task to start the activity in.
            if (doubleTapEnabled) {
                Intent intent = new Intent(getApplicationContext(), LaunchPage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            return false;
        }
        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return false;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * On OutOfMemoryError it retries with sample size 2 to the power of the current one, so the
     * sizes go 1, 2, 4, 16 and then 65536, each giving a smaller image. Any other exception prints
     * its stack trace and returns null, so callers can receive null.
     */
    private Bitmap decodeSafely(int resId, int sampleSize) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            return BitmapFactory.decodeResource(getResources(), resId, opts);
        } catch (OutOfMemoryError e) {
            // Retry with a larger sample size
            return decodeSafely(resId, (int) Math.pow(2, sampleSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
