/*
 * Shows an exit confirmation screen with a grid of promoted apps whose cells open a store page
 * when tapped. onCreate loads adsList from a JSON file on external storage when a storage
 * permission is held and the file has content, otherwise from nine built-in entries, and shows it
 * through populateGrid. A scheduled task then checks FrontActivity every two seconds; once that
 * reports a failed exit ad, it rereads the file on the UI thread, refreshes the grid and stops
 * itself. Yes and back finish with RESULT_OK, no finishes without a result, and each exit stops
 * the scheduler.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.core.app.ActivityCompat;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.FrontActivity;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAddsActivity extends Activity {

    /**
     * Shared by the grid adapter and the click listener; the reload replaces it and the adapter
     * together, so grid positions and list indices stay aligned.
     */
    private ArrayList<AdsEntry> adsList;
    /**
     * Stays null when neither storage permission is granted, which selects the built-in list.
     */
    String adsJson;
    ScheduledExecutorService scheduler;
    /**
     * Keys read from each object of the file's exit_ads array; all but the local icon key are
     * required by parseAds.
     */
    String appNameKey="app_name";
    String playStoreLinkKey="app_play_store_link";
    String iconLinkKey="app_icon_link";
    String versionKey="version_number";
    String localIconKey="local_path_for_app_icon";

    /**
     * Resolved once per instance from the external storage root; both the first load and the later
     * reload read this same file.
     */
    String exitAdsFilePath= Environment.getExternalStorageDirectory()+"/.BrameVia/"+"exitAds.txt";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);
        // From Android O onward the orientation is left to the system; older versions are held in
        // portrait.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final GridView gridView = findViewById(R.id.gridView);
        adsList=new ArrayList<>();
        // Either permission is enough to attempt the read; with neither, the file is never opened
        // here.
        if(ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED||
                ActivityCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){

            adsJson=readAdsFile();


        }

        // An empty string, as readAdsFile returns for a missing or unreadable file, also falls
        // back to the built-in list.
        if(adsJson!=null&&adsJson.length()>0) {

            // A file that parses to fewer entries still replaces the list, and unparseable JSON
            // yields an empty grid rather than the built-in entries.
            adsList = parseAds(adsJson);
            populateGrid(gridView, adsList);
        }
        else
        {
            // Indices 6 through 14 give nine entries at grid positions 0 to 8; none has a local
            // icon path, so the adapter shows drawables e1 to e9 for them.
            for(int i=6;i<15;i++)
            {
                AdsEntry ads=new AdsEntry();
                // Each branch stores a market-scheme store link, which the click listener later
                // opens, and the label shown under the icon.
                if(i==6){
                    try{
                    ads.setPlayStoreLink("market://details?id=com.bramevia.multiplephotoblender.multiple.photo.blender.photoblender.mixer.maker.editor");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.multiplephotoblender.multiple.photo.blender.photoblender.mixer.maker.editor");
                    }
                    ads.setAppName("Multiple Photo Blender");
                }
                else if(i==7){
                    try {
                        ads.setPlayStoreLink("market://details?id=s.hd_live_wallpaper.photo_clock_live_wallpaper");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=s.hd_live_wallpaper.photo_clock_live_wallpaper");
                    }
                    ads.setAppName("Photo Clock");
                }
                else if(i==8){
                    try {
                        ads.setPlayStoreLink("market://details?id=com.bramevia.handsomemanphotoeditor.handsome.man.men.boy.hairstyle.suit.mustache.photo.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.handsomemanphotoeditor.handsome.man.men.boy.hairstyle.suit.mustache.photo.editor");
                    }
                    ads.setAppName("Man Photo Editor");
                }
                else if(i==9){
                    try {
                        ads.setPlayStoreLink("market://details?id=bramevia.maps_navigation.friends_mobile_location_tracker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=bramevia.maps_navigation.friends_mobile_location_tracker");
                    }
                    ads.setAppName("Mobile Location Tracker");
                }
                else if(i==10){
                    try {
                        ads.setPlayStoreLink("market://details?id=bramevia.happy_new_year_2017_celebrations_photo_frames_greetings_and_messages");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=bramevia.happy_new_year_2017_celebrations_photo_frames_greetings_and_messages");
                    }
                    ads.setAppName("All Photo Frames");
                }

                else if(i==11){
                    try {
                        ads.setPlayStoreLink("market://details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=s.hd_live_wallpaper.cell_phone_location_tracker");
                    }
                    ads.setAppName("Cell Phone Location Tracker");
                }
                else if(i==12){
                    try {
                        ads.setPlayStoreLink("market://details?id=com.bramevia.happy.valentine.gifs.photo.frames.greetings.wishes");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.happy.valentine.gifs.photo.frames.greetings.wishes");
                    }
                    ads.setAppName("Love Photo Frames");
                }

                else if(i==13){
                    try {
                        ads.setPlayStoreLink("market://details?id=com.bramevia.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=com.bramevia.photovideomakerwithmusic.photo.video.maker.music.slideshow.editor");
                    }
                    ads.setAppName("Photo Video Maker");
                }
                else{
                    try {
                        ads.setPlayStoreLink("market://details?id=s.hd_live_wallpaper.roses_photo_frames_animated");
                    } catch (Exception e) {
                        e.printStackTrace();
                        ads.setPlayStoreLink("https://play.google.com/store/apps/details?id=s.hd_live_wallpaper.roses_photo_frames_animated");
                    }
                    ads.setAppName("Roses Photo Frames");
                }
                adsList.add(ads);
            }


            populateGrid(gridView, adsList);
        }

         // Five threads for a single periodic task; the first run starts immediately and later
         // ones follow every two seconds.
         scheduler = Executors.newScheduledThreadPool(5);

        // Polls until the ads file is ready, then reloads the grid from it once
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        try
                        {
                            // Until FrontActivity reports the failure, a tick only prints a line;
                            // the file is read only in the UI-thread step below.
                            if(FrontActivity.isExitAdFailed()) {
                                runOnUiThread(new Runnable(){

                                    public void run()
                                    {
                                       // Created inside runOnUiThread, so the Handler binds to the
                                       // main looper and the grid is updated on the UI thread half
                                       // a second after the tick.
                                       new Handler().postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               String json=readAdsFile();
                                               // readAdsFile never returns null, so an empty file
                                               // or a failed read simply keeps the current grid;
                                               // the scheduler is stopped either way, making this a
                                               // one-time reload.
                                               if(json.length()>0) {
                                                   adsList = parseAds(json);
                                                   populateGrid(gridView, adsList);
                                               }
                                               scheduler.shutdownNow();
                                           }
                                       },500);

                                    }
                                });
                            }
                            else
                                System.out.println("AAAA  run exit");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, 0, 2, TimeUnit.SECONDS);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes adsList, the same list the current adapter was built from.
                    Uri marketUri = Uri.parse(adsList.get(position).getPlayStoreLink());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW with the BROWSABLE category lets any matching app open the link;
                    // if none handles it, startActivity throws and the exception is printed.
                    marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    marketIntent.setData(marketUri);
                    startActivity(marketIntent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });



        final Button yesButton = findViewById(R.id.btnyes);
        Button noButton = findViewById(R.id.btnno);


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // RESULT_OK is what the caller receives for this button and for the back key.
                setResult(RESULT_OK);
                finish();
                // shutdownNow stops further polling ticks; onDestroy calls it again, which has no
                // further effect.
                if(scheduler!=null)
                    scheduler.shutdownNow();

            }

        });


        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No setResult call, so the caller gets the default RESULT_CANCELED and can tell
                // this button apart from yes and back.
                finish();
                if(scheduler!=null)
                    scheduler.shutdownNow();

            }
        });


    }

    /**
     * Always layout mode 0, with a fresh adapter bound to the application context; setAdapter
     * makes the grid redraw from the given list.
     */
    private void populateGrid(GridView gridView, ArrayList<AdsEntry> ads)
    {
        AdsGridAdapter gridAdapter=new AdsGridAdapter(this.getApplicationContext(),ads,0);
        gridAdapter.notifyDataSetChanged();
        gridView.setAdapter(gridAdapter);
    }


    /**
     * Concatenates the file's lines with the line breaks dropped, which JSON tolerates. A missing
     * file gives an empty string, and an I/O error mid-read clears any partial text, so callers
     * get either the whole content or an empty string, never null.
     */
    public String readAdsFile()
    {
        StringBuilder text = new StringBuilder();

        File file = new File( exitAdsFilePath);

        if (file.exists()) {
            BufferedReader br = null;

            String line;

            try {
                br = new BufferedReader(new FileReader(file));
                while ((line = br.readLine()) != null) {
                    text.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if(text.length()>0)
                    text.delete(0,text.length());
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text.toString();

    }

    /**
     * Expects an object whose exit_ads array holds at least nine objects and reads exactly indices
     * 0 to 8. A missing required key or a shorter array throws a JSONException that ends the loop,
     * and the entries built so far are returned: an array of five yields five entries. Invalid
     * JSON returns an empty list.
     */
    private ArrayList<AdsEntry> parseAds(String json) {
        ArrayList<AdsEntry > ads=new ArrayList<AdsEntry>();
        try {


            JSONObject jsonObj = new JSONObject(json);


            if (jsonObj != JSONObject.NULL) {



                JSONArray jsonArray=jsonObj.getJSONArray("exit_ads");
                if(jsonArray!=null&&jsonArray.length()>0)
                {
                    for (int i = 0; i < 9; i++) {

                        JSONObject adJson=jsonArray.getJSONObject(i);

                        if(adJson!=JSONObject.NULL)
                        {
                            AdsEntry entry=new AdsEntry();
                            entry.setAppName(adJson.getString(appNameKey));
                            entry.setIconLink(adJson.getString(iconLinkKey));
                            // The local icon path is optional: a missing key throws inside this
                            // inner try, is printed, and leaves the path null, so only this field
                            // is skipped and the entry is still added.
                            try
                            {
                                String localIconPath=adJson.getString(localIconKey);
                                if(localIconPath!=null)
                                    entry.setLocalIconPath(localIconPath);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            entry.setPlayStoreLink(adJson.getString(playStoreLinkKey));
                            // A missing or non-numeric version aborts the parse here, after the
                            // entry's other fields were read but before it is added.
                            entry.setVersionNumber(adJson.getInt(versionKey));
                            ads.add(entry);
                        }


                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ads;
    }

    @Override
    public void onBackPressed() {

        // Same result and cleanup as the yes button.
        setResult(RESULT_OK);
        finish();
        if(scheduler!=null)
            scheduler.shutdownNow();

    }

    @Override
    protected void onDestroy() {
        // However the screen goes, the poll goes with it.
        if(scheduler!=null)
            scheduler.shutdownNow();
        super.onDestroy();
    }
}
