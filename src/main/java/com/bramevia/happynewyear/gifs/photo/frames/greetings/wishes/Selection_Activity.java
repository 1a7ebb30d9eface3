/*
 * Shows a two-column grid of photo frames of one category, passed as the "type" extra, or of the
 * user's favourites, and hands the chosen frame's local file path to Editing_Activity. Frame ids
 * and URLs come from a JSON list file read by loadFrameList. Favourites come from a Gson list in
 * the default SharedPreferences, and scanSavedFrames records which frames already sit in the
 * per-type download folder. When native ads were preloaded, showFrames mixes them into the grid
 * through gridItems and the positions index map; otherwise FallbackAdapter shows the data list as
 * it is. A tap on a frame that is not yet saved starts DownloadTask, which fetches the image,
 * saves it as a PNG and then opens the editor, either as a new screen or as the result returned to
 * a caller that passed "from" as "editing".
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.KprogressHUD.ProgressHud;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Selection_Activity extends AppCompatActivity {
RecyclerView recyclerView;
	
	/**
	 * Only one of these is attached at a time: showFrames uses FrameAdapter when native ads exist
	 * and FallbackAdapter when there are none.
	 */
	FrameAdapter gridAdapter;
	FallbackAdapter fallbackAdapter;

	DisplayMetrics displayMetrics;
	
	  Intent intent;
	  
	 SharedPreferences prefs;
		SharedPreferences.Editor prefsEditor;
		
		/**
		 * Paths of favourite frame images, parsed from the "fav_list_frames" preference; both
		 * adapters index into it when type is "Favourite".
		 */
		ArrayList<String> favourites = new ArrayList<String>();

		/**
		 * Filled in parallel by scanSavedFrames: entry i of savedNames is a saved file's name
		 * before its first dot, and entry i of savedPaths is that same file's absolute path.
		 */
		ArrayList<String> savedNames; 
		 ArrayList<String> savedPaths;
		  private File[] savedFiles;
		  
		  private String type;

	      private String source;
	      
	      private String frameColor;
	      
	      private JSONObject jsonRoot;
	      
	      /**
	       * One entry per frame of the current type: title holds the frame id, which is also the
	       * saved file name, and body holds the image URL.
	       */
	      ArrayList<TitledText> frames = new ArrayList<TitledText>();

	      
	      private Bitmap downloadedBitmap;
	      
	      /**
	       * A native ad goes wherever the grid index is a multiple of this value, counted in the
	       * list after earlier ads were inserted.
	       */
	      public static int adInterval = 11;
	      /**
	       * Backing list of FrameAdapter: Integer placeholders for frames and UnifiedNativeAd
	       * objects for ads, told apart by class in getItemViewType.
	       */
	      private List<Object> gridItems = new ArrayList<>();
	      /**
	       * Maps each grid index to an index in favourites or frames; ad slots hold 0, which is
	       * never read for them.
	       */
	      private List<Object> positions = new ArrayList<>();
	      int nativeAdCount = 0;
	      
	      /**
	       * Per-type download folder, built in onCreate; saveBitmap writes into it and
	       * scanSavedFrames lists it.
	       */
	      String frameDirPath;

	      TextView favouriteText;
	      
	/**
	 * Makes the shared frames folder and this type's folder if they are missing; it reads
	 * frameDirPath, so onCreate calls it only after building that path.
	 */
	private void createDirectories() {
		if (!FrameAssets.photoFramesDir.exists()) {
			FrameAssets.photoFramesDir.mkdirs();
		}
		
		File frameDir = new File(frameDirPath);
		if (!frameDir.exists()) {
			frameDir.mkdirs();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selection);
		
		 intent = getIntent();
		 
		 favouriteText = findViewById(R.id.fav_text);
		 
		 // Precondition: the starting intent carries extras with "type", "from" and "color"; type
		 // and source are later read without null checks.
		 type = intent.getExtras().getString("type");
	        source = intent.getExtras().getString("from");
	        frameColor = intent.getExtras().getString("color");
	        
	        // For a type "X" this gives <external storage>/Photo Frames Unlimited
	        // Pro/.Downloads/X; each category keeps its downloads apart, so frame ids only need to
	        // be unique within a type.
	        frameDirPath = Environment.getExternalStorageDirectory() + File.separator
					+ "Photo Frames Unlimited Pro" +
					File.separator + ".Downloads"+
					File.separator + type ;
	        
	        
	        // Read by both view holder classes to size thumbnails to half the screen width.
	        displayMetrics = this.getResources().getDisplayMetrics();
	        
	        // Must follow the read of type, because the header title is built from it.
	        setupHeader();
	      
	        
	        recyclerView = findViewById(R.id.recyclerView);
	        
	        int columns = 2;
	        
	        // Used only until showFrames runs; when ads exist, showFrames swaps in a manager with
	        // a span lookup.
	        recyclerView.setLayoutManager(new GridLayoutManager(this, columns));
	

	        
	        createDirectories();
	        
	        // When the "fav_list_frames" key is absent, no grid is built and the empty-favourites
	        // text keeps the visibility set by the layout.
	        if(type.equals("Favourite")){

	        	prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    		prefsEditor = prefs.edit();

	    		if (prefs.contains("fav_list_frames")) {

	    			loadFavourites();

	    			if (favourites.size() > 0) {
	    				
	    				showFrames(favourites);
	    				favouriteText.setVisibility(View.GONE);

	    			} else {
	    				
	    				favouriteText.setVisibility(View.VISIBLE);
	    				
	    				// The banner is loaded only when the favourites list is empty, so it fills
	    				// the otherwise blank screen.
	    				loadBannerAd();

	    			}

	    		}
	        }else{
	        	 favouriteText.setVisibility(View.GONE);
	        	 
	        	 // frames must be filled before showFrames, because the adapters read frames by
	        	 // index and only its size is passed in.
	        	 loadFrameList(type);
	        	 showFrames(frames);
	        }
	      


	        // Records frames already on disk, so a tap opens the local file instead of downloading
	        // it again.
	        scanSavedFrames();



	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume also runs right after onCreate, so on first start the grid is built twice; on
		// return from another screen it reloads favourites and the frame list, picking up any
		// change to the stored favourites.
		intent = getIntent();
		 
		 favouriteText = findViewById(R.id.fav_text);
		 
		 type = intent.getExtras().getString("type");
	        source = intent.getExtras().getString("from");
	        frameColor = intent.getExtras().getString("color");
	        
	        
	        try {
			
	        if(type.equals("Favourite")){
	        	
	        	prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    		prefsEditor = prefs.edit();

	    		if (prefs.contains("fav_list_frames")) {

	    			loadFavourites();

	    			if (favourites.size() > 0) {
	    				
	    				showFrames(favourites);
	    				favouriteText.setVisibility(View.GONE);

	    			} else {
	    				
	    				favouriteText.setVisibility(View.VISIBLE);
	    				  loadBannerAd();
	    			}

	    		}
	        }else{
	        	 favouriteText.setVisibility(View.GONE);
	        	
	        	 loadFrameList(type);
	        	 showFrames(frames);
	        }
	        
	        } catch (Exception e) {
	        	e.printStackTrace();
			}
	}

	/**
	 * Builds a new adaptive banner sized to the full screen width and shows it in the banner
	 * container.
	 */
	public void loadBannerAd() {
		FrameLayout bannerLayout = findViewById(R.id.add_bannerlayout);

		
		   
		    String adUnitId = getString(R.string.admob_banner_id);

			AdView mAdView;
			
			mAdView = new AdView(this);

			mAdView.setAdUnitId(adUnitId);

			// onResume calls this again, so the last banner is replaced, not stacked.
			bannerLayout.removeAllViews();
			bannerLayout.addView(mAdView);

			
			// The test device id keeps requests from the listed device marked as test traffic.
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(getString(R.string.test_device)).build();
			

			Display display = getWindowManager().getDefaultDisplay();

			DisplayMetrics outMetrics = new DisplayMetrics();

			display.getMetrics(outMetrics);

			float widthPixels = outMetrics.widthPixels;

			float density = outMetrics.density;

			// Adaptive banners take their width in dp: a 1080 px wide screen at density 3.0 gives
			// 360.
			int adWidth = (int) (widthPixels / density);

			// The SDK picks the banner height that fits this width in the current orientation.
			AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

			mAdView.setAdSize(adSize);

			mAdView.loadAd(adRequest);

			bannerLayout.setVisibility(View.VISIBLE);
		    }


	
	/**
	 * Replaces favourites with the list parsed from the stored JSON string; callers check that the
	 * key exists first, since a missing key would hand Gson a null string.
	 */
	public void loadFavourites(){

		favourites = new ArrayList<String>();
		favourites = new Gson().fromJson(prefs.getString("fav_list_frames", null),

				new TypeToken<ArrayList<String>>() {
		}.getType());

	}
	
	 /**
	  * Appends dataLength frame placeholders and then interleaves native ads; gridItems must be
	  * empty on entry, which showFrames ensures by clearing it.
	  */
	 private void fillGrid(int dataLength) {
	        for (int i = 0; i < dataLength; i++) {
	            gridItems.add(i);
	            // positions is never cleared, so stale entries may sit at the end. New entries go
	            // in at the front, which keeps its first gridItems.size() entries lined up with
	            // gridItems, and only those are ever read.
	            positions.add(i, i);
	        }

	        // Insert a random native ad at every adInterval-th position.
	        Random rand = new Random();
	        // gridItems grows while this loop runs, so the bound is re-read each pass and later ad
	        // slots are counted in the shifted list. With 20 frames and adInterval 11, ads land at
	        // 0 and 11, the list ends at 22 items, and the loop stops there.
	        for (int i = 0; i < gridItems.size(); i++) {
	            if (i % adInterval == 0) {
	                // nextInt needs a positive bound. nativeAdCount holds the number of native ads,
	                // and showFrames only calls this when that number is above 0.
	                gridItems.add(i, SplashScreenActivity.nativeAds.get(rand.nextInt(nativeAdCount)));
	                
	                // With 3 frames, the list becomes [ad, 0, 1, 2] and positions becomes [0, 0,
	                // 1, 2], so grid slot 1 maps to data item 0.
	                positions.add(i, 0);
	            }
	        }

	    }




	/**
	 * Only items.size() is used; the adapters pick favourites or frames by type, so the list
	 * passed in must be the one that matches type.
	 */
	public void showFrames(final ArrayList items){

	
		// Cleared so a second call, as from onResume, does not add the items again after the old
		// ones.
		gridItems.clear();

		recyclerView.setHasFixedSize(true);

		
		recyclerView.setVisibility(View.VISIBLE);
		
		
      	 // Native ads are preloaded elsewhere; their count here decides which adapter is used.
      	 nativeAdCount = SplashScreenActivity.nativeAds.size();
     	  
		if(nativeAdCount>0) {

        	
	   	  fillGrid(items.size());
	   	  
		gridAdapter = new FrameAdapter();
	

int spanCount = 2;

		GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);

		// Frames take one column, ads take the whole row.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Frames take one column and ads take both, so an ad always sits on a row of its
                // own.
                switch (gridAdapter.getItemViewType(position)) {
                    case FrameAdapter.FRAME_VIEW_TYPE:
                        return 1;
                    case FrameAdapter.UNIFIED_AD_VIEW_TYPE:
                        return spanCount;
                    default:
                        return -1;
                }
            }
        });	        
		recyclerView.setLayoutManager(layoutManager);
	       
		recyclerView.setAdapter(gridAdapter);
		
		
		} else 

        {
		
	        // FallbackAdapter uses the adapter position itself as the data index, since no ads
	        // shift the list.
	        fallbackAdapter = new FallbackAdapter();
		recyclerView.setAdapter(fallbackAdapter);
		

		}
	       
	}



	/**
	 * Titles the header with the type and makes the back arrow act like the system back key.
	 */
	private void setupHeader() {
		ImageView back = findViewById(R.id.header_back);

		RelativeLayout header = findViewById(R.id.header);

		TextView headerText = findViewById(R.id.header_text);
		
		headerText.setText(type+" Photo Frames");

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}



	/**
	 * Writes the bitmap as a PNG named frameName into frameDirPath, replacing any earlier file,
	 * and returns the absolute path, or null when writing fails. A null bitmap, which DownloadTask
	 * passes after a failed download, throws inside the try and so also gives null.
	 */
	private String saveBitmap(Bitmap bitmap, String frameName) {
		
			String filePath = "";
			
			File frameDir = new File(frameDirPath);
			// mkdirs does nothing when the folder already exists, so this only recreates it when
			// it is missing.
			frameDir.mkdirs();
			
			File mediaFile = new File(frameDir,frameName+".png");
			
			 
			 if (mediaFile.exists()) mediaFile.delete();
				try {
					

			try (FileOutputStream fos = new FileOutputStream(mediaFile)) {

			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

			fos.flush();

			fos.close();
			}
			
				} catch (Exception e) {
					e.printStackTrace();
					// Nothing usable was written: no half file is left to pass for a saved frame.
					mediaFile.delete();
					return null;
				}
				
			// Tell the media scanner about the new file so that it is
		    // immediately available to the user.
			  MediaScannerConnection.scanFile(this, new String[] { mediaFile.toString() }, null,
			            new MediaScannerConnection.OnScanCompletedListener() {
			        public void onScanCompleted(String path, Uri uri) {

			        }
			});
			  
			  
			  // The path is returned only when the write above succeeded; a failed write gives null.
			  filePath = mediaFile.getAbsolutePath();
			  
			  return filePath;
	}
	
	
	
	
	  /**
	   * Grid adapter over gridItems, with one view type for frames and one for native ads;
	   * positions turns a grid index into a data index.
	   */
	  public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		    private static final int UNIFIED_AD_VIEW_TYPE = 1;
		    private static final int FRAME_VIEW_TYPE = 0;
		  
	        @Override
		    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	            RecyclerView.ViewHolder viewHolder = null;
	            if (viewType == UNIFIED_AD_VIEW_TYPE) {
	                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
	                viewHolder = new NativeAdViewHolder(view);
	            } else {
	                View frameItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item2, parent, false);
	                viewHolder = new FrameViewHolder(frameItemView);
	            }
	            return viewHolder;
	        }

	        @Override
			 public int getItemCount() {
			      return gridItems.size();
			    }


		    @Override
		    public int getItemViewType(int position) {
	            // Anything that is not a UnifiedNativeAd is a frame placeholder, so only these two
	            // types ever occur.
	            return (gridItems.get(position) instanceof UnifiedNativeAd) ? UNIFIED_AD_VIEW_TYPE : FRAME_VIEW_TYPE;
	        }

	        @Override
		    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
	            if (getItemViewType(position) != UNIFIED_AD_VIEW_TYPE) {
	                // The grid position counts ads, so the data index comes from positions: in
	                // [ad, 0, 1, 2], grid slot 3 gives data index 2.
	                final int pos = (Integer) positions.get(position);

	                FrameViewHolder frameView = (FrameViewHolder) holder;

	                
	                // Favourites are already local files, so a tap opens the editor with the
	                // stored path at once.
	                if(type.equals("Favourite")){
						
						Glide.with(getApplicationContext()).load(favourites.get(pos))
						.placeholder(R.drawable.placeholder2).into(frameView.thumbnail);
						
						frameView.thumbnail.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								try {

									String path = favourites.get(pos);
									

									Intent intent = new Intent(Selection_Activity.this, Editing_Activity.class);

									intent.putExtra("path", path);
									intent.putExtra("color",frameColor);
									
									intent.putExtra("type",type);
									
									// When this screen was opened from the editor, the path goes
									// back as its result and this screen closes; otherwise a new
									// editor screen starts.
									if (source.equals("editing")) {
										setResult(RESULT_OK, intent);
										finish();
									} else {
										startActivity(intent);

									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						});
						

	        	   }else{
	        		
								// Non-favourite frames are remote URLs; the thumbnail loads from
								// the URL, and a tap first looks for a saved copy.
								final TitledText frame = frames.get(pos);
								
								Glide.with(getApplicationContext()).load(frame.getBody())
										.placeholder(R.drawable.placeholder2).into(frameView.thumbnail);
								
								frameView.thumbnail.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {

										
					if(savedNames.size()>0){
										
										// Finds the first saved file whose name matches the frame
										// id; savedPaths at the same index is that file's path.
										if (savedNames.contains(frame.getTitle())) {
											for (int i = 0; i < savedNames.size(); i++) {
												if(savedNames.get(i).equals(frame.getTitle())){
							
					   String path = savedPaths.get(i);
													// open editor activity
													Intent intent = new Intent(Selection_Activity.this, Editing_Activity.class);

													intent.putExtra("path", path);
													intent.putExtra("color",frameColor);
													
													intent.putExtra("type",type);
													
													if (source.equals("editing")) {
														setResult(RESULT_OK, intent);
														finish();
													} else {
														startActivity(intent);

													}
													break;
												
												}
												
											}
											
										} else {

											// The download runs only when a network is available;
											// otherwise a toast tells the user to retry.
											if (FrameAssets.isNetworkAvailable(Selection_Activity.this)) {

												// download png frame
												new DownloadTask(frame.getBody(),frame.getTitle()).execute();
											} else {
												Toast.makeText(Selection_Activity.this,
														"No Internet Connection, Please Check Your Mobile data or Wifi."
														+"Try again...", Toast.LENGTH_LONG).show();
											}

										}
					  
					}else{
						
						// download png frame
						if (FrameAssets.isNetworkAvailable(Selection_Activity.this)) {

							new DownloadTask(frame.getBody(),frame.getTitle()).execute();
						} else {
							Toast.makeText(Selection_Activity.this,
									"No Internet Connection, Please Check Your Mobile data or Wifi."
									+"Try again...", Toast.LENGTH_LONG).show();
						}

					}
									
									}
								});
								

	        	   }
	        	   
	                
	            } else {

	                // Ad slots hold the ad object itself, so no lookup through positions is
	                // needed.
	                UnifiedNativeAd nativeAd = (UnifiedNativeAd) gridItems.get(position);
	                populateAdView(nativeAd, ((NativeAdViewHolder) holder).getAdView());
	            }
	        }
	        
	     
	        /**
	         * Fills the ad layout from the ad's assets and registers the view with the ad last,
	         * after every asset view has its content.
	         */
	        private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
	        	MediaView mediaView = adView.findViewById(R.id.ad_media);
        	    adView.setMediaView(mediaView);

        	    // Listen for new attached views
        	    mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
        	        @Override
        	        public void onChildViewAdded(View parent, View child) {
        	            if (child instanceof ImageView) {
        	                ImageView imageView = (ImageView) child;
        	                // Lets the media image keep its aspect ratio when the view resizes it.
        	                imageView.setAdjustViewBounds(true);
        	            }
        	        }

        	        @Override
        	        public void onChildViewRemoved(View parent, View child) {
        	        }
        	    });
        	    adView.setMediaView(mediaView);
        	    mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
        	        @Override
        	        public void onChildViewAdded(View parent, View child) {
        	            if (child instanceof ImageView) {
        	                ImageView imageView = (ImageView) child;
        	                imageView.setAdjustViewBounds(true);
        	            }
        	        }

        	        @Override
        	        public void onChildViewRemoved(View parent, View child) {
        	        }
        	    });

	            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

	                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

	                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

	            // Optional assets are hidden when the ad does not provide them.
	            NativeAd.Image icon = nativeAd.getIcon();
	            if (icon == null) {
	                adView.getIconView().setVisibility(View.INVISIBLE);
	            } else {
	                ((ImageView) adView.getIconView()).setImageDrawable(
	                        icon.getDrawable());
	                adView.getIconView().setVisibility(View.VISIBLE);
	            }

	            if (nativeAd.getPrice() == null) {
	                adView.getPriceView().setVisibility(View.INVISIBLE);
	            } else {
	                adView.getPriceView().setVisibility(View.VISIBLE);
	                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
	            }

	            if (nativeAd.getStore() == null) {
	                adView.getStoreView().setVisibility(View.INVISIBLE);
	            } else {
	                adView.getStoreView().setVisibility(View.VISIBLE);
	                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
	            }

	            if (nativeAd.getStarRating() == null) {
	                adView.getStarRatingView().setVisibility(View.INVISIBLE);
	            } else {
	                ((RatingBar) adView.getStarRatingView())
	                        .setRating(nativeAd.getStarRating().floatValue());
	                adView.getStarRatingView().setVisibility(View.VISIBLE);
	            }

	            // Must come after the asset views are filled, so the registered view shows the
	            // ad's content.
	            adView.setNativeAd(nativeAd);

	        }

	        public class FrameViewHolder extends RecyclerView.ViewHolder {

	        	  private final ImageView thumbnail;
				  
				  FrameViewHolder(View view) {
				      super(view);
				      thumbnail = view.findViewById(R.id.imageview);
				      
				    // Two columns of square thumbnails: a 1080 px wide screen gives 540 by 540
				    // each.
				    thumbnail.getLayoutParams().width = displayMetrics.widthPixels/2;
				    thumbnail.getLayoutParams().height = displayMetrics.widthPixels/2;
				}

	     }
	}
	  
	  /**
	   * Used when no native ads are loaded; each adapter position is the data index in favourites
	   * or frames.
	   */
	  public class FallbackAdapter extends RecyclerView.Adapter {

			 private LayoutInflater inflater;

			  FallbackAdapter() {
			    this.inflater = LayoutInflater.from(getApplicationContext());
			  }

			  @Override
			  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			    return createFrameHolder(parent, viewType);
			  }

			  @Override
			  public int getItemCount() {
			    // Counts the list that matches type, the same choice bindFrame makes.
			    return type.equals("Favourite")?favourites.size():frames.size();
			  }

			  @Override
			  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
			    bindFrame((FallbackViewHolder) viewHolder, position);
			  }

			  public FallbackViewHolder createFrameHolder(ViewGroup parent, int viewType) {
			    View itemView = inflater.inflate(R.layout.recycler_item2, null);
			    return new FallbackViewHolder(itemView);
			  }

			  
			  
			  /**
			   * Same tap behaviour as FrameAdapter's frame binding, but it indexes favourites or
			   * frames directly by position.
			   */
			  public  void bindFrame(FallbackViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
				  
				  if(type.equals("Favourite")){
		        	   
		        
					    		Glide.with(getApplicationContext()).load(favourites.get(position))
								.placeholder(R.drawable.placeholder2).into(viewHolder.thumbnail);
					    		
					    		viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
													
										try {

											String path = favourites.get(position);
											
											
											Intent intent = new Intent(Selection_Activity.this, Editing_Activity.class);

											intent.putExtra("path", path);
											intent.putExtra("color",frameColor);
											
											intent.putExtra("type",type);
											
											if (source.equals("editing")) {
												setResult(RESULT_OK, intent);
												finish();
											} else {
												startActivity(intent);

											}
											
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
					    		
			        	   }else{
			        		   
			        		
									final TitledText frame = frames.get(position);
									
									Glide.with(getApplicationContext()).load(frame.getBody())
											.placeholder(R.drawable.placeholder2).into(viewHolder.thumbnail);
									
									viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {

											
						// An empty savedNames means nothing is on disk yet, so the frame is
						// downloaded straight away.
						if(savedNames.size()>0){
											
											if (savedNames.contains(frame.getTitle())) {
												for (int i = 0; i < savedNames.size(); i++) {
													if(savedNames.get(i).equals(frame.getTitle())){
								
						   String path = savedPaths.get(i);
														// open editor activity
														Intent intent = new Intent(Selection_Activity.this, Editing_Activity.class);

														intent.putExtra("path", path);
														intent.putExtra("color",frameColor);
														
														intent.putExtra("type",type);
														
														if (source.equals("editing")) {
															setResult(RESULT_OK, intent);
															finish();
														} else {
															startActivity(intent);

														}
														break;
													
													}
													
												}
												
											} else {

												if (FrameAssets.isNetworkAvailable(Selection_Activity.this)) {

													// download png frame
													new DownloadTask(frame.getBody(),frame.getTitle()).execute();
												} else {
													Toast.makeText(Selection_Activity.this,
															"No Internet Connection, Please Check Your Mobile data or Wifi."
															+"Try again...", Toast.LENGTH_LONG).show();
												}

											}
						  
						}else{
							
							// download png frame
							if (FrameAssets.isNetworkAvailable(Selection_Activity.this)) {

								new DownloadTask(frame.getBody(),frame.getTitle()).execute();
							} else {
								Toast.makeText(Selection_Activity.this,
										"No Internet Connection, Please Check Your Mobile data or Wifi."
										+"Try again...", Toast.LENGTH_LONG).show();
							}

						}
														
					}
				});
					}
		      }

			  class FallbackViewHolder extends RecyclerView.ViewHolder {

				  private final ImageView thumbnail;
				  
				  FallbackViewHolder(View view) {
				      super(view);
				      thumbnail = view.findViewById(R.id.imageview);
				      
				    thumbnail.getLayoutParams().width = displayMetrics.widthPixels/2;
				    thumbnail.getLayoutParams().height = displayMetrics.widthPixels/2;
				}

			  }
			}

			  /**
			   * Downloads one frame off the main thread, saves it under its frame id and then
			   * opens the editor; a modal spinner blocks the screen meanwhile.
			   */
			  private class DownloadTask extends AsyncTask<Void, Void, Bitmap> {

					 String url;
					 String frameId;
					
					ProgressHud progressHud;
					
					public DownloadTask(String url, String frameId) {	
						
					
						this.url = url;
						
							this.frameId = frameId;
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						

						// Not cancellable, so the user waits until onPostExecute dismisses it.
						progressHud = ProgressHud.create(Selection_Activity.this).setStyle(ProgressHud.Style.SPIN_DETERMINATE)
								.setLabel("Downloading Frame Please Wait...").setCancellable(false)
								.setDimAmount(0.5f);

						progressHud.show();
						
					}

					@Override
					protected Bitmap doInBackground(Void... params) {
					try {
						
						// Streams the image straight from the URL and decodes it; this runs on a
						// background thread, as network access on the main thread is refused.
						InputStream in = new java.net.URL(url).openStream();
						// The bitmap is kept in a field. If the download or decode throws, the
						// field is cleared, so a failed download returns null and not the last
						// frame.
						downloadedBitmap = BitmapFactory.decodeStream(in);
						in.close();
					
					}catch (Exception e) {
						e.printStackTrace();
						downloadedBitmap = null;
					}

						return downloadedBitmap;
					}

					@Override
					protected void onPostExecute(Bitmap result) {

						// Runs on the main thread, so the save, the toast and the editor start may
						// touch the UI.
						openEditor(result);

					}

					protected void openEditor(Bitmap result) {
						progressHud.dismiss();
						
						// Saving as the frame id gives a file that scanSavedFrames later maps back
						// to the same id.
						String filepath = saveBitmap(result, frameId);
						// A null path covers both a failed download and a failed write; the user
						// gets a toast and stays on this screen.
						if (filepath == null) {
							Toast.makeText(Selection_Activity.this, "Try after sometime,Server Busy", Toast.LENGTH_SHORT).show();
							return;
						}
						
						Intent intent = new Intent(Selection_Activity.this, Editing_Activity.class);

						intent.putExtra("path", filepath);
						intent.putExtra("color",frameColor);
						
						intent.putExtra("type",type);
						
						if (source.equals("editing")) {
							setResult(RESULT_OK, intent);
							
							finish();
						} else {
							startActivity(intent);

						}

					}

				}

		/**
		 * Rebuilds frames from the JSON list file: the root object holds one array per type, and
		 * each entry gives an "id" and a "url".
		 */
		public void loadFrameList(String type) {
			
			try{
				// A fresh list is made first, so on any error frames keeps only the entries parsed
				// before it, possibly none.
				frames = new ArrayList<TitledText>();
				
				File file = new File(FrameAssets.downloadedListFile);
		        StringBuilder text = new StringBuilder();		        
		        BufferedReader br = new BufferedReader(new FileReader(file));
		        String line;
		        org.json.JSONObject jsonObj = null;
	        
		        while ((line = br.readLine()) != null) {
		            text.append(line);
		            text.append('\n');
		        }
	        
		        br.close();
	        
		        String jsonString = text.toString();
		        
		        jsonRoot = new org.json.JSONObject(jsonString);
		        
		     // Throws if the file has no array for this type; the catch below then leaves frames
		     // empty.
		     org.json.JSONArray jsonFrames = jsonRoot.getJSONArray(type);  
			
			
		      for (int i = 0; i < jsonFrames.length(); i++) {

		    	     	  
		    	jsonObj = jsonFrames.getJSONObject(i);

		    	String frameId = jsonObj.getString("id");
		    	String url = jsonObj.getString("url");

		    	TitledText frame = new TitledText();
					
		    	
		    		frame.setTitle(frameId);
						frame.setBody(url);

						frames.add(frame);
		    	
		   }
		      
	
						} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
				
	 }

		/**
		 * Lists frameDirPath and fills savedNames and savedPaths in step; if the folder is
		 * missing, both lists stay empty and every tap downloads.
		 */
		public void scanSavedFrames() {

			 savedNames = new ArrayList<String>();
			
			 savedPaths = new ArrayList<String>();

			  File dir = new File(frameDirPath) ;
			
			  if (dir.isDirectory()) {			  
			      
			    
			    savedFiles = dir.listFiles();

			      for (File file : savedFiles) {

			    	  String filename = file.getName();  
                      
                      // Keeps the text before the first dot: "f12.png" gives "f12", which matches
                      // a frame id saved by saveBitmap.
                      String frameName = filename.substring(0, filename.indexOf("."));
                      
                      savedNames.add(frameName);
                         
                      savedPaths.add(file.getAbsolutePath());
			      }
			
			}

		}
	
}
