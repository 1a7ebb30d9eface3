/*
 * Process-wide constants and shared state for the frame screens: a folder on external storage, the
 * path of a list file inside that folder's .Downloads subfolder, a remote list address, a network
 * check, a color palette and the category table. Category names and icons are parallel arrays of
 * 40 entries each, matched by index. Any insertion or removal in one must be made at the same
 * index in the other. The bitmap and flag fields are static, so every class in the package reads
 * and changes the same values for as long as the process lives.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class FrameAssets {
    public static File photoFramesDir = new File(Environment.getExternalStorageDirectory()+File.separator+"Photo Frames Unlimited Pro");
    /**
     * Built from the same root folder name as photoFramesDir, so renaming one needs the other
     * renamed to match.
     */
    public static String downloadedListFile = Environment.getExternalStorageDirectory()+File.separator+"Photo Frames Unlimited Pro"+File.separator+".Downloads"+File.separator+"allphotoframes.txt";
    public static String framesListUrl = "https://firebasestorage.googleapis.com/v0/b/frames-app.example/o/Allphotoframes.txt?alt=media&token";


    static Bitmap enhancedBitmap;
    static boolean listDownloaded;

    static Bitmap cachedBitmap;

    /**
     * Returns false when the connectivity service is missing, when there is no active network, or
     * when the active network is not connected. getActiveNetworkInfo needs the network-state
     * permission.
     */
    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fifteen hex color strings, all in the #RRGGBB form that Color.parseColor accepts.
     */
    static String[] colorHexes = {"#B71C1C", "#880E4F", "#4A148C", "#311B92", "#1A237E", "#0D47A1", "#01579B", "#004D40", "#006064", "#E65100", "#3E2723", "#BF360C", "#212121", "#263238", "#000000"};


    static String[] categoryNames = {
            "Trending",
            "Birthday",
            "Love",
            "Anniversary",
            "Nature",
            "Flower",
            "Glitter",
            "Collage",
            "Butterfly",
            "Creative",
            "Peacock",
            "Family",
            "Snow",
            "Waterfall",
            "Garden",
            "Rose",
            "Bird",
            "Locket",
            "Fantasy",
            "Beach",
            "Coffee Cup",
            "Rain",
            "Art",
            "Earth",
            "City",
            "Bedroom",
            "Book",
            "Doll",
            "Good morning",
            "Good night",
            "Heaven",
            "Mobile",
            "Night",
            "Photography",
            "Splatter",
            "Sunset",
            "Vehicle",
            "Animal",
            "New Year",
            "Christmas"
    };
    /**
     * Index i here is the icon for categoryNames[i]; for example, index 20 pairs cup_cat with
     * Coffee Cup.
     */
    static int[] categoryIcons = {
            R.drawable.trending_cat,
            R.drawable.birthday_cat,
            R.drawable.love_cat,
            R.drawable.anniversary_cat,
            R.drawable.nature_cat,
            R.drawable.flower_cat,
            R.drawable.glitter_cat,
            R.drawable.collage_cat,
            R.drawable.butterfly_cat,
            R.drawable.creative_cat,
            R.drawable.peacock_cat,
            R.drawable.family_cat,
            R.drawable.snow_cat,
            R.drawable.waterfall_cat,
            R.drawable.garden_cat,
            R.drawable.rose_cat,
            R.drawable.bird_cat,
            R.drawable.locket_cat,
            R.drawable.fantasy_cat,
            R.drawable.beach_cat,
            R.drawable.cup_cat,
            R.drawable.rain_cat,
            R.drawable.art_cat,
            R.drawable.earth_cat,
            R.drawable.city_cat,
            R.drawable.bedroom_cat,
            R.drawable.book_cat,
            R.drawable.doll_cat,
            R.drawable.goodmorning_cat,
            R.drawable.goodnight_cat,
            R.drawable.heaven_cat,
            R.drawable.mobile_cat,
            R.drawable.night_cat,
            R.drawable.photography_cat,
            R.drawable.splatter_cat,
            R.drawable.sunset_cat,
            R.drawable.vehicle_cat,
            R.drawable.animal_cat,
            R.drawable.newyear_cat,
            R.drawable.christmas_cat
    };

}
