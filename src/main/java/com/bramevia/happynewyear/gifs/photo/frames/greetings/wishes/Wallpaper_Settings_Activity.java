/*
 * Settings screen for the live wallpaper: it loads the preference list from XML into a layout with
 * a toolbar, a back button and a banner slot, and it listens to shared preference changes while it
 * exists. The symbolheart checkbox decides whether the heart direction and bubble number entries
 * are shown in their category, both at start and whenever it changes. Tapping the sharing entry
 * opens the system's live wallpaper screen for Wallpaper_Service. finishHandler closes the
 * activity when it receives message 0, and the banner is requested only when a network connection
 * is present.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper.ImageListPreference;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper.MyImagePreference;
import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper.SeekBarDialogPreference;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

@SuppressLint("InlinedApi")
public class Wallpaper_Settings_Activity extends PreferenceActivity
implements SharedPreferences.OnSharedPreferenceChangeListener, 
	Preference.OnPreferenceClickListener, Html.ImageGetter {

	/**
	 * Shown or hidden in loveCategory together with bubbleNumberPref, following the symbolheart
	 * value.
	 */
	private ImageListPreference heartDirectionPref;
	/**
	 * Entry whose click opens the live wallpaper screen; its label and icon are set in onCreate.
	 */
	private MyImagePreference sharingPref;
	CheckBoxPreference  symbolHeartPref;
	PreferenceCategory loveCategory;
	SeekBarDialogPreference bubbleNumberPref;
	public static int defaultBubbleNumber = 25;
	
	/**
	 * Default shared preferences; this activity is registered as their change listener from
	 * onCreate until onDestroy.
	 */
	SharedPreferences prefs;
	public Handler finishHandler;
	ImageButton backButton;
	
	@SuppressLint({ "NewApi", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wallpaper_setting);
		setContentView(R.layout.preference_main);
	    RelativeLayout adLayout = findViewById(R.id.ad_lay);
		
		if(isNetworkAvailable()){
			 loadBannerAd();
		}
		else{
			// Without a connection no ad is requested, so the whole ad area is removed from the
			// layout.
			adLayout.setVisibility(View.GONE);
		 }
		
		TextView title = findViewById(R.id.toolbar_tittle);
		title.setText("Settings");
        backButton=findViewById(R.id.backpress);
        
        
        backButton.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                  finish();
              }
        });
		
		// Ends the activity on a message whose what is 0 and ignores any other message.
		finishHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0)
					finish();
			}
		};
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		sharingPref = (MyImagePreference) findPreference("sharing" ); // sharing
		setFishNumber( Integer.toString(prefs.getInt("fishnumber", 30)));
		setFishSpeed( Integer.toString(prefs.getInt("fishspeed", 20)));
		symbolHeartPref = (CheckBoxPreference) findPreference("symbolheart");
		heartDirectionPref = (ImageListPreference) findPreference("Heart_direction");
		bubbleNumberPref = (SeekBarDialogPreference) findPreference("bubblenumber");
		loveCategory = (PreferenceCategory) findPreference("love_key");
		sharingPref.setOnPreferenceClickListener(this);
		sharingPref.label = getResources().getString( R.string.paper_share_to);
		sharingPref.iconResource = R.drawable.app_icon;
		// symbolheart defaults to true, so both dependent entries are shown on first launch;
		// onSharedPreferenceChanged reapplies the same rule.
		if ( prefs.getBoolean("symbolheart", true)) {
			
			loveCategory.addPreference(heartDirectionPref);
			loveCategory.addPreference(bubbleNumberPref);
			}else{
				loveCategory.removePreference(heartDirectionPref);
				loveCategory.removePreference(bubbleNumberPref);

			}
		
	}
	
	/**
	 * Builds an anchored adaptive banner as wide as the screen in dp, which is the width in pixels
	 * divided by density and truncated; for example, 1080 / 2.75 = 392.7 gives 392. The view is
	 * added to add_bannerlayout before the request loads.
	 */
	public void loadBannerAd() {
		FrameLayout adContainerView = findViewById(R.id.add_bannerlayout);
	    AdView adView = new AdView(Wallpaper_Settings_Activity.this);
		  adView.setAdUnitId(getString(R.string.admob_banner_id));
	      adContainerView.addView(adView);
	        // The request marks the device named by the test_device string resource as a test
	        // device.
	        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device))
	                .build();
	     Display display = getWindowManager().getDefaultDisplay();        
	      DisplayMetrics outMetrics = new DisplayMetrics ();
	      display.getMetrics(outMetrics);

	      float density  = outMetrics.density;
	      float adWidthPixels = outMetrics.widthPixels;
	     int adWidth = (int) (adWidthPixels/density);
	     AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	        adView.setAdSize(adSize);
	        adView.loadAd(adRequest);
	}
	
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener added in onCreate, so changes no longer reach this activity
		// once it is destroyed.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Only the symbolheart key changes the screen, and any exception from adding or removing
		// the entries is ignored.
		if (key.equals("symbolheart")) {
			
			try {
			if (sharedPreferences.getBoolean("symbolheart", true)) {
				
				loveCategory.addPreference(heartDirectionPref);
				loveCategory.addPreference(bubbleNumberPref);
				}
			else{
				loveCategory.removePreference(heartDirectionPref);
				loveCategory.removePreference(bubbleNumberPref);

			}
			} catch (Exception e) {
			}	
			
		}
				
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		// Every branch returns true, which marks the click as handled.
		if( preference == sharingPref ) {						
			try {
				Intent intent = new Intent(); 
                // From API 16 the system screen opens straight on this app's wallpaper component,
                // built from Wallpaper_Service's package and class names. Older releases open the
                // general chooser and show a centred custom toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    String pkg = Wallpaper_Service.class.getPackage().getName();
                    String cls = Wallpaper_Service.class.getCanonicalName();
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
                } else {
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

                    LayoutInflater inflater = getLayoutInflater();

                    View layout = inflater.inflate(R.layout.photo_toast,
                                                   (ViewGroup) findViewById(R.id.custom_toast_layout));
                    Toast toast = new Toast(getApplicationContext());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setView(layout);                  
                    toast.show();                   
                }
                // Started with request code 0, and onActivityResult takes no action on the result.
                // Failures such as no activity handling the intent are printed, and the method
                // still returns true.
                startActivityForResult(intent, 0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;
		}
		return true;
	}
		
	private void setFishSpeed(String string) {
		
	}

	private void setFishNumber(String string) {
		
	}
	
	  
    @Override
    public void onBackPressed() {
       
            super.onBackPressed();  
            
            finish();
      

    }
    
    
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Html.ImageGetter callback that gives no drawable for any source.
	 */
	@Override
	public Drawable getDrawable(String source) {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

}
