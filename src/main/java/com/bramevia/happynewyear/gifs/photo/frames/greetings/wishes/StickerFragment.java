/*
 * Shows one sticker category as a three-column grid, reads that category's stickers from a JSON
 * list file, and lets the user pick one. The picked sticker's local file path goes back to the
 * host activity in a result extra named path, and then the activity finishes. onCreateView builds
 * the category folder path and indexes the files already in it, then parses the list and chooses
 * an adapter. StickerAdapter mixes native ad rows into the grid when the device is online and an
 * ad exists, while StickerGridAdapter shows stickers alone. A tap returns an existing file at once
 * or runs StickerDownloadTask, which fetches the image, writes it with saveBitmap and then returns
 * its path.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.KprogressHUD.ProgressHud;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerFragment extends androidx.fragment.app.Fragment {

    /**
     * Sticker entries from the JSON list, where title holds the sticker id and body its image URL;
     * both adapters index into this list.
     */
    private ArrayList<TitledText> stickers;
    private JSONObject stickersJson;
    /**
     * Category index from the fragment arguments, used to pick the category name from
     * Sticker_Selection.stickerNames; it stays 0 when no arguments are set.
     */
    private int position;
    /**
     * Result of the latest download, shared by every StickerDownloadTask this fragment starts.
     */
    private Bitmap downloadedBitmap;
    private DisplayMetrics displayMetrics;
    /**
     * Absolute folder of the current category, where downloaded stickers are saved and looked up.
     */
    private String stickerDirectory;
    /**
     * Parallel lists built by loadLocalStickers: entry i of localNames is a file name before its
     * first dot, and entry i of localPaths is that file's absolute path.
     */
    private ArrayList<String> localNames;
    private ArrayList<String> localPaths;

    private RecyclerView stickerList;
    private StickerAdapter stickerAdapter;

    /**
     * Rows of StickerAdapter, which are Integer sticker indexes mixed with native ad objects.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Once populated, this list has the same length and order as items; each sticker row maps to
     * its index in stickers and each ad row maps to 0.
     */
    private List<Object> itemSourceIndex = new ArrayList<>();
    /**
     * Because the leading ad is removed after insertion, ads land at positions 12, 25, 38 and so
     * on, which leaves 12 stickers between consecutive ads.
     */
    private static int adInterval = 13;
    /**
     * Number of preloaded native ads, read in showStickers and used as the bound for the random
     * pick.
     */
    private int adPoolSize = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_fragment, container, false);
        displayMetrics = getResources().getDisplayMetrics();

        final Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position", 0);
        }

        // The folder name is the category's display name plus " Stickers", and the same string is
        // the key of the JSON array read in loadStickers.
        String stickerSubDirectory = Sticker_Selection.stickerNames.get(position) + " Stickers";
        // The folder sits under the external storage root; it must be set before ensureDirectories
        // and loadLocalStickers, because both read this field.
        stickerDirectory = Environment.getExternalStorageDirectory() + File.separator + "Photo Frames Unlimited Pro" + File.separator + ".Downloads" + File.separator + "Stickers" + File.separator + stickerSubDirectory;

        ensureDirectories();

        stickerList = view.findViewById(R.id.recyclerview_stickers);
        // Initial three-column layout; showStickers swaps in a manager with its own span rules
        // when ads are mixed in.
        stickerList.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Local files are indexed before any adapter is bound, because the click handlers search
        // localNames.
        loadLocalStickers();
        loadStickers(stickerSubDirectory);

        return view;
    }

    /**
     * Creates the shared frames folder and this category's folder, along with any missing parent
     * folders, when they do not exist yet.
     */
    private void ensureDirectories() {
        if (!FrameAssets.photoFramesDir.exists()) {
            FrameAssets.photoFramesDir.mkdirs();
        }
        File stickerDir = new File(stickerDirectory);
        if (!stickerDir.exists()) {
            stickerDir.mkdirs();
        }
    }

    /**
     * Reads the whole list file into text, parses it as a JSON object and reads the array under
     * stickerType; each element of that array needs string fields id and url. A read error leaves
     * the text empty or partial, and if it then fails to parse, the method returns with no adapter
     * set. A missing key or field also ends the method before any adapter is set.
     */
    private void loadStickers(String stickerType) {
        File file = new File(FrameAssets.downloadedListFile);
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String result = text.toString();
        try {
            stickersJson = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            JSONArray stickerArray = stickersJson.getJSONArray(stickerType);
            stickers = new ArrayList<>();
            for (int i = 0; i < stickerArray.length(); i++) {
                JSONObject stickerObject = stickerArray.getJSONObject(i);
                String id = stickerObject.getString("id");
                String url = stickerObject.getString("url");

                TitledText stickerItem = new TitledText();
                stickerItem.setTitle(id);
                stickerItem.setBody(url);
                stickers.add(stickerItem);
            }
            // Offline the plain grid is used, so no ad rows are built.
            if (FrameAssets.isNetworkAvailable(getContext())) {
                showStickers();
            } else {
                showPlainGrid();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the category folder; a file named 7.png is stored as name 7 with its full path, so a
     * sticker with id 7 is found locally without a download.
     */
    private void loadLocalStickers() {
        localNames = new ArrayList<>();
        localPaths = new ArrayList<>();
        File f = new File(stickerDirectory);
        if (f.isDirectory()) {
            for (File inFile : f.listFiles()) {
                String nameWithExtension = inFile.getName();
                // The name is cut at the first dot, so a.b.png yields a.
                String nameWithoutExtension = nameWithExtension.substring(0, nameWithExtension.indexOf("."));
                localNames.add(nameWithoutExtension);
                localPaths.add(inFile.getAbsolutePath());
            }
        }
    }

    /**
     * Writes <fileName>.png into the category folder, replacing any file with that name. PNG is
     * lossless, so the quality value 90 has no effect. A media scan is requested so the file shows
     * up for other apps. The path is null if the write failed, and then no half file is left.
     */
    private String saveBitmap(Bitmap bitmap, String fileName) {
        String filePath = null;
        try {
            File photoDirectory = new File(stickerDirectory);
            // The folder is created again here in case it was removed after onCreateView ran.
            photoDirectory.mkdirs();
            File file = new File(photoDirectory, fileName + ".png");
            if (file.exists())
                file.delete();
            try {
                try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A null bitmap also lands here: compress throws a NullPointerException, the empty
                // file is removed and null is returned, which saveAndFinish turns into a toast.
                file.delete();
                return null;
            }

            // The scan runs asynchronously and its callback does nothing, so the path is returned
            // without waiting for it.
            MediaScannerConnection.scanFile(getContext(),
                    new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            filePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Used offline or when no ad is available; here rows map one to one onto stickers.
     */
    private void showPlainGrid() {
        StickerGridAdapter stickerGridAdapter = new StickerGridAdapter();
        stickerList.setAdapter(stickerGridAdapter);
    }

    // Inserts the front screen's native ad every adInterval positions
    private void populateFromFront(int count) {
        // Builds rows 0 to count-1 first, then inserts the front-screen ad wherever the growing
        // list's index is a multiple of adInterval. Trace for count 20: after ads are inserted at
        // 0 and 13 the list is ad, 0..11, ad, 12..19, and removing the first entry leaves the ad
        // at position 12.
        for (int i = 0; i < count; i++) {
            items.add(i);
            itemSourceIndex.add(i, i);
        }
        Random rd = new Random();
        for (int i = 0; i < items.size(); i++) {
            if (i % adInterval == 0) {
                items.add(i, FrontActivity.popupNativeAd);
                itemSourceIndex.add(i, 0);
            }
        }
        // Drops the ad inserted at index 0 so that the grid starts with a sticker.
        items.remove(0);
        itemSourceIndex.remove(0);
    }

    // Inserts a randomly picked preloaded native ad every adInterval positions
    private void populateRandomly(int count) {
        // Uses the same layout as populateFromFront, but each ad slot gets its own random pick
        // from SplashScreenActivity.nativeAds, so one ad can fill several slots. adPoolSize must
        // be positive, which showStickers checks before calling this method.
        for (int i = 0; i < count; i++) {
            items.add(i);
            itemSourceIndex.add(i, i);
        }
        Random rd = new Random();
        for (int i = 0; i < items.size(); i++) {
            if (i % adInterval == 0) {
                items.add(i, SplashScreenActivity.nativeAds.get(rd.nextInt(adPoolSize)));
                itemSourceIndex.add(i, 0);
            }
        }
        items.remove(0);
        itemSourceIndex.remove(0);
    }

    /**
     * Chooses how rows are filled: random preloaded ads when any exist, otherwise the front
     * screen's ad when FrontActivity.adLoaded is set, otherwise the plain grid. Each ad path needs
     * stickers to be parsed already, which loadStickers does before calling this method.
     */
    public void showStickers() {
        items.clear();
        stickerList.setHasFixedSize(true);
        stickerList.setVisibility(View.VISIBLE);
        // Read on each call, so the bound used by populateRandomly matches the list at this
        // moment.
        adPoolSize = SplashScreenActivity.nativeAds.size();
        if (adPoolSize > 0) {
            populateRandomly(stickers.size());
            stickerAdapter = new StickerAdapter();
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            // Native ads take the whole row, stickers one column
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    switch (stickerAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 3;
                        default:
                            return -1;
                    }
                }
            });
            stickerList.setLayoutManager(manager);
            stickerList.setAdapter(stickerAdapter);

        } else if (FrontActivity.adLoaded) {
            // The front ad is a single object, so every ad row in this grid shows the same ad.
            populateFromFront(stickers.size());
            stickerAdapter = new StickerAdapter();
            GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    switch (stickerAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 3;
                        default:
                            return -1;
                    }
                }
            });
            stickerList.setLayoutManager(manager);
            stickerList.setAdapter(stickerAdapter);

        } else {
            showPlainGrid();
        }

    }

    /**
     * Adapter over items, where Integer rows render a sticker tile and UnifiedNativeAd rows render
     * the ad_unified layout. View type 1 means ad and 0 means sticker, and the span lookups in
     * showStickers rely on those values.
     */
    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != 1) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_item2, parent, false);
                return new StickerViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                return new NativeAdViewHolder(v);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (items.get(position) instanceof UnifiedNativeAd) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) != 1) {
                // Once ads are mixed in, a row's position differs from its sticker index, so
                // itemSourceIndex supplies the index; with the ad at position 12, position 13 maps
                // to sticker 12.
                int sourceIndex = (int) itemSourceIndex.get(position);
                StickerViewHolder viewHolder = (StickerViewHolder) holder;
                final TitledText item = stickers.get(sourceIndex);
                // Glide loads the remote URL held in body, and the placeholder shows until the
                // image arrives.
                com.bumptech.glide.Glide.with(getContext()).load(item.getBody())
                        .placeholder(R.drawable.placeholder2).into(viewHolder.imageView);
                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A sticker already saved in the category folder is returned without
                        // network use: the first entry of localNames equal to the id supplies the
                        // path, and the host activity gets RESULT_OK with it and finishes.
                        // Otherwise the image is downloaded.
                        if (localNames.size() > 0) {
                            if (localNames.contains(item.getTitle())) {
                                for (int i = 0; i < localNames.size(); i++) {
                                    if (localNames.get(i).equals(item.getTitle())) {
                                        String stickerPath = localPaths.get(i);

                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("path", stickerPath);
                                        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        getActivity().setResult(Activity.RESULT_OK, returnIntent);
                                        getActivity().finish();
                                        return;
                                    }
                                }
                            } else {
                                new StickerDownloadTask(item.getBody(), item.getTitle()).execute();
                            }
                        } else {
                            new StickerDownloadTask(item.getBody(), item.getTitle()).execute();
                        }
                    }
                });
            } else {
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                bindAdView(nativeAd, ((NativeAdViewHolder) holder).getAdView());
            }
        }

        /**
         * Fills the ad_unified layout from the ad's assets; optional assets (icon, price, store,
         * rating) hide their views when null. setNativeAd is called last, after all asset views
         * are filled.
         */
        private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // Letting the media's ImageView adjust its bounds keeps the image's aspect ratio
            // inside the row.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView)
                        ((ImageView) child).setAdjustViewBounds(true);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            adView.setMediaView(mediaView);
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView)
                        ((ImageView) child).setAdjustViewBounds(true);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            NativeAd.Image icon = nativeAd.getIcon();
            if (icon == null) {
                // INVISIBLE keeps the view's space, so the row layout is the same whether or not
                // the asset is present.
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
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
            adView.setNativeAd(nativeAd);
        }

        /**
         * Tiles are square and a third of the screen wide, matching the three columns; on a 1080
         * px wide screen each tile is 360 px.
         */
        public class StickerViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);
                imageView.getLayoutParams().width = displayMetrics.widthPixels / 3;
                imageView.getLayoutParams().height = displayMetrics.widthPixels / 3;
            }
        }
    }

    /**
     * Adapter without ads, where position i shows stickers.get(i) directly.
     */
    public class StickerGridAdapter extends RecyclerView.Adapter {

        /**
         * Taken from the fragment's context at the moment the adapter is created.
         */
        private LayoutInflater inflater = LayoutInflater.from(getContext());


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int i) {
            bindItem((GridStickerViewHolder) holder, i);
        }

        StickerGridAdapter() {
        }

        class GridStickerViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            GridStickerViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);
                imageView.getLayoutParams().width = displayMetrics.widthPixels / 3;
                imageView.getLayoutParams().height = displayMetrics.widthPixels / 3;
            }
        }

        /**
         * viewType is not used, because every row here is a sticker tile.
         */
        public GridStickerViewHolder createItemHolder(ViewGroup p, int viewType) {
            View view = inflater.inflate(R.layout.recycler_item2, null);
            return new GridStickerViewHolder(view);
        }

        /**
         * Uses the same click rule as StickerAdapter: a matching local file is returned at once,
         * otherwise StickerDownloadTask fetches the image.
         */
        public void bindItem(GridStickerViewHolder h, @SuppressLint("RecyclerView") final int index) {

            final TitledText item = stickers.get(index);
            com.bumptech.glide.Glide.with(getContext()).load(item.getBody()).placeholder(R.drawable.placeholder2).into(h.imageView);
            h.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (localNames.size() > 0) {
                        if (localNames.contains(item.getTitle())) {
                            for (int i = 0; i < localNames.size(); i++) {
                                if (localNames.get(i).equals(item.getTitle())) {
                                    String stickerPath = localPaths.get(i);

                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("path", stickerPath);
                                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                                    getActivity().finish();
                                    return;
                                }
                            }
                        } else {
                            new StickerDownloadTask(item.getBody(), item.getTitle()).execute();
                        }
                    } else {
                        new StickerDownloadTask(item.getBody(), item.getTitle()).execute();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts stickers only, so loadStickers must have filled that list before this adapter
            // is bound.
            return stickers.size();
        }
    }

    /**
     * onPreExecute shows a spinner on the main thread, doInBackground downloads on a worker
     * thread, and onPostExecute saves the image and returns the result on the main thread.
     */
    private class StickerDownloadTask extends AsyncTask {

        /**
         * stickerName is the sticker id and becomes the saved file name, while imageUrl is the
         * remote image.
         */
        String stickerName, imageUrl;
        ProgressHud progressHUD;

        public StickerDownloadTask(String url, String title) {
            imageUrl = url;
            stickerName = title;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be cancelled, so the user waits until saveAndFinish dismisses it.
            progressHUD = ProgressHud.create(getContext())
                    .setStyle(ProgressHud.Style.SPIN_DETERMINATE)
                    .setLabel("Downloading sticker Please Wait...")
                    .setCancellable(false)
                    .setDimAmount(0.5f);
            progressHUD.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadBitmap();
        }

        @Override
        protected void onPostExecute(Object obj) {
            saveAndFinish((Bitmap) obj);
        }

        /**
         * Opens the URL stream and decodes it into downloadedBitmap; an undecodable stream makes
         * BitmapFactory return null. If opening or decoding throws, the field keeps whatever an
         * earlier task in this fragment stored, or null if no task has stored anything.
         */
        protected Bitmap downloadBitmap(Void... voids) {
            try {
                URL url = new URL(imageUrl);
                InputStream input = url.openStream();
                downloadedBitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downloadedBitmap;
        }

        /**
         * Dismisses the spinner, saves the bitmap as <stickerName>.png and hands its path back to
         * the host activity. A null path, which a null bitmap also produces, shows a toast and
         * keeps the screen open.
         */
        protected void saveAndFinish(Bitmap b) {
            try {
                progressHUD.dismiss();
                // Named after the sticker id, so the next time this fragment is built,
                // loadLocalStickers finds the file under that id when the id contains no dot.
                String filePath = saveBitmap(b, stickerName);
                if (filePath == null) {
                    Toast.makeText(getContext(), "Try after sometime,Server Busy", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("path", filePath);
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
