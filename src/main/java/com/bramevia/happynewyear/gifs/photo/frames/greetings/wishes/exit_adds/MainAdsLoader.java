/*
 * Runs as a background thread that downloads two JSON documents and caches promo lists locally.
 * For each list it downloads every entry's icon into the ads folder, adds the saved file path to
 * the entry, and writes the list wrapped under its key to a text file. The listener is called
 * after each stage so screens can re-read the file just written. Any failure stops the remaining
 * stages and reports onAdFailed, and share ads are fetched only after the main and exit lists are
 * saved.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds;

import android.content.Context;
import android.os.Environment;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.FrontActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the promo lists off the main thread: FrontActivity.allAppsUrl holds "main_ads" and
 * "exit_ads", FrontActivity.selectedAppsUrl holds "share_ads". Each entry's icon is saved under
 * .BrameVia/ and its path added as local_path_for_app_icon, then the lists are written to
 * mainAds.txt, exitAds.txt and shareAds.txt there.
 */
public class MainAdsLoader extends Thread {

    private ExitAdsListener listener;
    String iconLinkKey="app_icon_link";
    String localIconKey="local_path_for_app_icon";
    File adsFolder=new File(Environment.getExternalStorageDirectory()+"/.BrameVia/");

    public MainAdsLoader(Context context, ExitAdsListener listener)
    {
        this.listener=listener;
    }

    @Override
    public void run() {
        try {
            // Runs on every start; when the folder already exists nothing changes.
            adsFolder.mkdirs();
            JSONObject allApps=new JSONObject(new String(download(FrontActivity.allAppsUrl),"UTF-8"));
            saveAds(allApps,"main_ads","mainAds.txt");
            // FrontActivity re-reads mainAds.txt
            listener.onAdClosed();
            saveAds(allApps,"exit_ads","exitAds.txt");
            // An open ExitAddsActivity re-reads exitAds.txt once FrontActivity.isExitAdFailed()
            listener.onAdFailed();
            JSONObject selectedApps=new JSONObject(new String(download(FrontActivity.selectedAppsUrl),"UTF-8"));
            saveAds(selectedApps,"share_ads","shareAds.txt");
            // LaunchPage and PhotoShare re-read shareAds.txt
            listener.onAdLoaded();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            listener.onAdFailed();
        }
    }

    private void saveAds(JSONObject lists,String key,String fileName) throws IOException, JSONException
    {
        // Throws JSONException when the key is missing, which run turns into onAdFailed.
        JSONArray ads=lists.getJSONArray(key);
        for (int i=0;i<ads.length();i++)
        {
            JSONObject ad=ads.getJSONObject(i);
            // Icons are named by list key and index, e.g. exit_ads_3.png, so each run overwrites
            // the files of the same positions.
            File icon=new File(adsFolder,key+"_"+i+".png");
            write(icon,download(ad.getString(iconLinkKey)));
            // Changes the entry inside the downloaded array, so the file written below carries the
            // local paths.
            ad.put(localIconKey,icon.getAbsolutePath());
        }
        // Wraps the array back under its own key, e.g. {"main_ads": [...]}.
        write(new File(adsFolder,fileName),new JSONObject().put(key,ads).toString().getBytes("UTF-8"));
    }

    private byte[] download(String link) throws IOException
    {
        HttpURLConnection connection=(HttpURLConnection) new URL(link).openConnection();
        try {
            // Any status other than 200, redirects included, fails the whole load.
            if(connection.getResponseCode()!=HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP "+connection.getResponseCode()+" for "+link);
            InputStream in=connection.getInputStream();
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            byte[] buffer=new byte[8192];
            int count;
            while((count=in.read(buffer))!=-1)
                out.write(buffer,0,count);
            return out.toByteArray();
        }
        finally {
            // Runs on success and on failure, so the connection is released either way.
            connection.disconnect();
        }
    }

    private void write(File file,byte[] data) throws IOException
    {
        FileOutputStream out=new FileOutputStream(file);
        try {
            out.write(data);
        }
        finally {
            // Closing in finally releases the file even when the write throws.
            out.close();
        }
    }
}
