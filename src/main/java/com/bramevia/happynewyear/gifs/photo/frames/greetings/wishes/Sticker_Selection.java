/*
 * Reads a JSON file at FrameAssets.downloadedListFile and takes the "name" of each object in the
 * array under a group key. It builds one pager page and one tab per name; each page is a
 * StickerFragment given its index. onCreate sets up the header and binds views, then calls
 * loadStickers. loadStickers calls setupTabs only after every name parses. setupTabs sets the
 * adapter through setupViewPager before styling the tabs. Each tab gets a custom white TextView:
 * bold serif when selected, plain otherwise. If the file cannot be read or parsed, no tabs are
 * built.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sticker_Selection extends AppCompatActivity {

    /**
     * Public and static; index i is the text of tab i and page i. A new list replaces it only once
     * the group array is found.
     */
    public static ArrayList<String> stickerNames;
    /**
     * The whole file is parsed, but only the array under the group key is read.
     */
    private JSONObject stickerJson;
    private TextView tabTextView;
    private TextView selectedTabView;
    private TextView unselectedTabView;

    TabLayout tabLayout; //tab layout
    ViewPager viewPager; //view pager

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_activity);

        setupHeader();

        tabLayout = findViewById(R.id.tablayout); //tab layout binding
        viewPager = findViewById(R.id.pager); //view pager binding

        // "Stickers" is the JSON key of the array to list; it matches the header text.
        loadStickers("Stickers");

    }

    /**
     * init header view
     */
    private void setupHeader() {

        ImageView backArrow = findViewById(R.id.header_back); //header back press button
        RelativeLayout headerBackGround = findViewById(R.id.header); //header background view
        TextView headerTextView = findViewById(R.id.header_text); //header name


        headerBackGround.setBackgroundColor(Color.parseColor("#000000")); //setting background of header bar
        headerTextView.setText("Stickers"); //setting header name

        //setting return back on back arrow
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupTabs() {
        // Links the tabs to the pager before the adapter exists. Tabs are created from the
        // adapter's titles once setupViewPager sets it, so getTabAt in the loop below finds one
        // tab per name.
        tabLayout.setupWithViewPager(viewPager);

        // Selected tab gets a white underline 10 pixels tall.
        tabLayout.setSelectedTabIndicatorHeight(10);

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));



        setupViewPager(viewPager);

        // The pager opens on page 0, which is why tab 0 alone gets the bold serif selected style
        // in the loop below.
        viewPager.setCurrentItem(0);


        for (int i = 0; i < stickerNames.size(); i++) {

            if (i == 0) {
                tabTextView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                tabTextView.setText(stickerNames.get(0));
                tabTextView.setTextColor(Color.parseColor("#ffffff"));
                tabTextView.setTextSize(15);
                tabTextView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
                // The old custom view is cleared before the new TextView is attached.
                tabLayout.getTabAt(i).setCustomView(null);
                tabLayout.getTabAt(i).setCustomView(tabTextView);
            } else {
                tabTextView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                tabTextView.setText(stickerNames.get(i));
                tabTextView.setTextColor(Color.parseColor("#ffffff"));
                tabTextView.setTextSize(15);
                tabLayout.getTabAt(i).setCustomView(null);
                tabLayout.getTabAt(i).setCustomView(tabTextView);
            }
        }

        /**
         * setting listener on tabs
         */
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            // Both callbacks rebuild a tab's view from the inflated layout. onTabSelected gives it
            // bold serif, onTabUnselected plain text, both white at size 15.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The loop finds the index equal to pos, styles only that tab, then breaks.
                int pos = tab.getPosition();

                // A new TextView is inflated on every selection rather than restyling the existing
                // one.
                selectedTabView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);

                for (int i = 0; i <= stickerNames.size(); i++) {
                    if (pos == i) {
                        selectedTabView.setText(stickerNames.get(i));
                        selectedTabView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
                        selectedTabView.setTextSize(15);
                        selectedTabView.setTextColor(Color.parseColor("#ffffff"));
                        tabLayout.getTabAt(i).setCustomView(null);
                        tabLayout.getTabAt(i).setCustomView(selectedTabView);
                        break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                int pos = tab.getPosition();
                // Same rebuild as onTabSelected but without the bold serif typeface, returning the
                // tab to plain text.
                unselectedTabView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
                for (int i = 0; i <= stickerNames.size(); i++) {
                    if (pos == i) {
                        unselectedTabView.setText(stickerNames.get(i));
                        unselectedTabView.setTextSize(15);
                        unselectedTabView.setTextColor(Color.parseColor("#ffffff"));
                        tabLayout.getTabAt(i).setCustomView(null);
                        tabLayout.getTabAt(i).setCustomView(unselectedTabView);
                        break;
                    }
                }
            }
        });
    }

    public void loadStickers(String stickerGroupCode) {
        File downloadedList = new File(FrameAssets.downloadedListFile);

        StringBuilder text = new StringBuilder();
        try {
            // readLine strips line ends, so '\n' is appended back to keep the text line for line.
            BufferedReader br = new BufferedReader(new FileReader(downloadedList));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            // A missing or unreadable file ends silently: no tabs, and stickerNames keeps its
            // previous value.
            return;
        }


        String json = text.toString();
        try {
            stickerJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            // Throws JSONException if the key is missing or not an array; it is caught below
            // before stickerNames is reset.
            JSONArray list = stickerJson.getJSONArray(stickerGroupCode);
            stickerNames = new ArrayList<>();//initializing list
            //Loop to unpack the sticker_json array
            //taking each element of JSON array one by one
            for (int i = 0; i < list.length(); i++) {

                //getting the inner json object from list
                JSONObject stickerObject = list.getJSONObject(i);
                // If an element lacks "name", getString throws, so the list holds only the names
                // before it and setupTabs is never reached.
                String name = stickerObject.getString("name");
                stickerNames.add(name);
            }

            // Runs only after the full list is built, since setupTabs and setupViewPager index
            // into it.
            setupTabs();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < stickerNames.size(); i++) {
            // Each fragment gets its index under "position"; for example, the third name gets
            // position 2, matching stickerNames.get(2).
            StickerFragment fragment = new StickerFragment();
            Bundle args = new Bundle();
            args.putInt("position",i);
            fragment.setArguments(args);
            adapter.addFragment(fragment, stickerNames.get(i));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled together by addFragment, so index i
     * of one belongs to index i of the other.
     */
    public class StickerPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        /**
         * constructor
         *
         * @param fm fragment manager used by the adapter
         */
        StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * method to return fragment at the given position
         *
         * @param position position of fragment
         */
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for that index instead of creating one.
            return fragments.get(position);
        }

        /**
         * tab count
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * All calls come from setupViewPager before the adapter is set on the pager, so getCount
         * never changes afterwards.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * tab title text
         *
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the default tab text that setupWithViewPager uses; setupTabs then covers it
            // with custom views.
            return titles.get(position);
        }

    }
}
