/*
 * Shows photo-frame categories in a two-column grid that joins categories read from a saved JSON
 * list with the built-in ones in FrameAssets, and opens Selection_Activity for the tapped one.
 * onCreate loads categories from the saved list file, then setupGrid picks MixedAdapter, with
 * native ads placed by buildDisplayList, or PlainAdapter when no ads are loaded. A search mode
 * swaps the header and grid for a filter box and a second grid, whose rows map back to the full
 * list through matchPositions. When the list file is missing, a tap starts CategoryLoader, which
 * downloads the list, saves it with writeJson and then opens the tapped category. Every index is
 * split at categories.size(), downloaded categories first, so categories must be loaded before the
 * grid is built or bound.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Categories_Activity extends AppCompatActivity {

    /**
     * Name of the JSON array that loadCategories reads from the saved list file at startup.
     */
    private String defaultType = "Category";

    /**
     * Downloaded categories parsed from the list file. Each loadCategories call first sets this to
     * a new list, so it is non-null afterwards even when reading fails. Its size is the split
     * point between downloaded and built-in indexes everywhere in this class.
     */
    private ArrayList<FrameItem> categories;
    /**
     * Rows fed to the search adapter; filterItems scans this whole list on every change and never
     * narrows it.
     */
    private ArrayList<CategoryItem> searchItems;
    /**
     * Parallel copy of searchItems, used to look up a tapped search row's name after the row has
     * been mapped through matchPositions.
     */
    private ArrayList<CategoryItem> allItems;
    /**
     * Parsed root of the list file, kept after loadCategories returns.
     */
    private JSONObject jsonRoot;
    private FrameAdapter searchAdapter;
    private CategoryItem currentItem;
    /**
     * Grid adapter without ad rows, used only when no native ads are available.
     */
    PlainAdapter fallbackAdapter;
    /**
     * Grid adapter that mixes native ads with category rows, driven by displayItems and
     * displayIndexes.
     */
    MixedAdapter recyclerAdapter;
    /**
     * Rows for MixedAdapter: an Integer category index for a category row, or a UnifiedNativeAd
     * for an ad row.
     */
    private List<Object> displayItems = new ArrayList<Object>();
    /**
     * Parallel to displayItems: the combined category index at each row, with 0 at ad rows; only
     * category rows read it.
     */
    private List<Object> displayIndexes = new ArrayList<Object>();

    /**
     * Spacing used by buildDisplayList; it must be positive, because j % 0 throws
     * ArithmeticException.
     */
    public static int adInterval = 11;
    /**
     * Number of native ads available. setupGrid copies it, and buildDisplayList uses it as the
     * bound when picking a random ad.
     */
    int adCount = 0;
    DisplayMetrics metrics;
    Intent intent;
    RelativeLayout headerBar,searchHeader;
    RecyclerView recyclerView,searchRecyclerView;
    ImageView backButton,clearButton,favButton,searchButton;
    String colorName;
    EditText searchEdit;

    /**
     * Maps a row of the search grid to its position in allItems; filterItems replaces it on every
     * text change.
     */
    ArrayList<Integer> matchPositions = new ArrayList<>();
    TextView noResultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        noResultView = findViewById(R.id.no_result);
        intent = getIntent();
        // The color extra is required, because getExtras() returns null for an intent without
        // extras and getString would then throw.
        colorName = intent.getExtras().getString("color");

        headerBar = findViewById(R.id.header);
        setupHeader();//Setting up custom header

        searchHeader = findViewById(R.id.header_search);
        backButton = findViewById(R.id.header_back_search);
        clearButton = findViewById(R.id.clear_search);
        searchEdit = findViewById(R.id.searchview_et);

        // Both back arrows go through onBackPressed, which leaves search mode before it finishes
        // the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Categories_Activity.this.onBackPressed();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A first tap clears the query; a tap on an already empty box leaves search mode.
                if (searchEdit.getText().toString().isEmpty())
                    onBackPressed();
                else searchEdit.setText("");
            }
        });

        favButton = findViewById(R.id.fav_checkbox_cat);
        searchButton = findViewById(R.id.search);

        // Opens the favourites list with a random accent color taken from FrameAssets.colorHexes.
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                intent.putExtra("type", "Favourite");
                intent.putExtra("from", "category");
                // FrameAssets.colorHexes must not be empty, because nextInt(0) throws.
                intent.putExtra("color", FrameAssets.colorHexes[new Random().nextInt(FrameAssets.colorHexes.length)]);
                startActivity(intent);
                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
            }
        });

        metrics = this.getResources().getDisplayMetrics();

        recyclerView = findViewById(R.id.recyclerView);
        searchRecyclerView = findViewById(R.id.recyclerView_search);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        searchRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Taps in the search grid are handled here, not in FrameAdapter, and the tapped row is
        // translated back to its position in the full list first.
        searchRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Example: if a query matches only rows 3 and 7 of allItems, tapping the
                        // second result gives matchPositions.get(1) = 7.
                        final int originalPosition = matchPositions.get(position);
                        // The saved list file decides the path: if it is present the category
                        // opens at once, otherwise the list is downloaded first.
                        if (new File(FrameAssets.downloadedListFile).exists()) {
                            Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                            intent.putExtra("type", allItems.get(originalPosition).name);
                            intent.putExtra("from", "category");
                            intent.putExtra("color", FrameAssets.colorHexes[new Random().nextInt(FrameAssets.colorHexes.length)]);
                            startActivity(intent);
                            overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                        } else {
                            if (FrameAssets.isNetworkAvailable(getApplicationContext())) {
                                // With openSelection true, CategoryLoader opens this category
                                // after a successful download, splitting originalPosition at
                                // categories.size() in the same order that allItems uses.
                                new CategoryLoader(FrameAssets.framesListUrl, true, originalPosition).execute(new String[0]);
                            } else
                                Toast.makeText(Categories_Activity.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again... ", Toast.LENGTH_LONG).show();
                        }
                    }
                }));

        // Order matters: the frames directory is created, categories are loaded from the saved
        // file, and only then is the grid built, because setupGrid and both adapters size and
        // index their rows from categories.
        ensureCacheDir();
        loadCategories(defaultType);
        setupGrid();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering search mode hides the title header and main grid, shows the search
                // header and search grid, and raises the keyboard. The lists below are rebuilt on
                // every tap of the search button, whether or not search mode was already on.
                if (searchHeader.getVisibility() == View.GONE) {
                    headerBar.setVisibility(View.GONE);
                    searchHeader.setVisibility(View.VISIBLE);
                    searchEdit.requestFocus();
                    recyclerView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    showKeyboard();

                    searchItems = new ArrayList<>();
                    allItems = new ArrayList<>();
                    for (int i = 0; i < categories.size(); i++) {
                        // Downloaded categories carry -1 as the icon and their thumbnail URL.
                        // Built-in ones carry their icon resource and a null thumbnail. allItems
                        // mirrors searchItems entry for entry.
                        searchItems.add(new CategoryItem(-1, categories.get(i).getTitle(), categories.get(i).getThumbnail()));
                        allItems.add(new CategoryItem(-1, categories.get(i).getTitle(), categories.get(i).getThumbnail()));
                        matchPositions.add(i);
                    }
                    for (int i = 0; i < FrameAssets.categoryNames.length; i++) {
                        searchItems.add(new CategoryItem(FrameAssets.categoryIcons[i], FrameAssets.categoryNames[i], null));
                        allItems.add(new CategoryItem(FrameAssets.categoryIcons[i], FrameAssets.categoryNames[i], null));
                        matchPositions.add(categories.size() + i);
                    }

                    searchAdapter = new FrameAdapter(searchItems, Categories_Activity.this);
                    searchRecyclerView.setLayoutManager(new GridLayoutManager(Categories_Activity.this, 2));
                    searchRecyclerView.setAdapter(searchAdapter);
                }

                // A new FrameAdapter over freshly built lists replaces the old one, so the search
                // grid follows the current categories and built-in names.
                searchItems = new ArrayList<>();
                allItems = new ArrayList<>();
                for (int i = 0; i < categories.size(); i++) {
                    searchItems.add(new CategoryItem(-1, categories.get(i).getTitle(), categories.get(i).getThumbnail()));
                    allItems.add(new CategoryItem(-1, categories.get(i).getTitle(), categories.get(i).getThumbnail()));
                    matchPositions.add(i);
                }
                for (int i = 0; i < FrameAssets.categoryNames.length; i++) {
                    searchItems.add(new CategoryItem(FrameAssets.categoryIcons[i], FrameAssets.categoryNames[i], null));
                    allItems.add(new CategoryItem(FrameAssets.categoryIcons[i], FrameAssets.categoryNames[i], null));
                    matchPositions.add(categories.size() + i);
                }
                searchAdapter = new FrameAdapter(searchItems, Categories_Activity.this);
                searchRecyclerView.setLayoutManager(new GridLayoutManager(Categories_Activity.this, 2));
                searchRecyclerView.setAdapter(searchAdapter);
            }
        });

        // Filtering runs only in onTextChanged; the other two callbacks are empty.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // searchAdapter stays null until the search button is first tapped, and text
                // changes before then are ignored.
                if (searchAdapter != null) {
                    List<CategoryItem> matchingItems = filterItems(searchItems, charSequence.toString());
                    searchAdapter.setCategories(matchingItems);
                    // The no-result label shows exactly when the filtered list is empty, for
                    // example when no category name contains the query.
                    if (searchAdapter.getItemCount() == 0)
                        noResultView.setVisibility(View.VISIBLE);
                    else noResultView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Scratch field that filterItems reuses for each item's lower-cased name.
     */
    String lowerText;

    /**
     * Matches case-insensitively by substring against the whole search list on every keystroke,
     * since searchItems itself is never narrowed. matchPositions is replaced so that row i of
     * the result maps to matchPositions.get(i) in the whole list. An empty filter matches every
     * item. Lower-casing uses the default locale.
     */
    private List<CategoryItem> filterItems(List<CategoryItem> items, String filterText) {
        String lowerCaseFilterText = filterText.toLowerCase();
        List<CategoryItem> filteredList = new ArrayList<>();
        matchPositions = new ArrayList<Integer>();
        for (int i = 0, size = items.size(); i < size; i++) {
            currentItem = items.get(i);
            lowerText = currentItem.getName().toLowerCase();
            if (lowerText.contains(lowerCaseFilterText)) {
                filteredList.add(currentItem);
                matchPositions.add(i);
            }
        }
        return filteredList;
    }

    /**
     * Downloads the category list off the main thread behind a blocking progress dialog, then
     * saves it and may open a category. It uses the raw AsyncTask type, so parameters and result
     * travel as Object and are cast in doInBackground and onPostExecute.
     */
    private class CategoryLoader extends AsyncTask {

        String url;
        /**
         * When true, a successful download opens the category at position.
         */
        boolean openSelection;
        /**
         * Combined category index of the tapped tile, downloaded categories first, then
         * FrameAssets.categoryNames.
         */
        int position;
        ProgressHud progressDialog;
        private HttpURLConnection connection;

        @Override
        protected Object doInBackground(Object[] objects) {
            // Callers pass new String[0], which arrives as the Object array itself, so the cast
            // succeeds; fetchJson ignores it and reads the url field instead.
            return fetchJson((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Every caller shown passes FrameAssets.framesListUrl as url; openSelection and position
         * describe the tap that started the download.
         */
        public CategoryLoader(String url, boolean openSelection, int position) {
            this.url = url;
            this.openSelection = openSelection;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until handleResult dismisses it,
            // which it does on each of its three outcomes.
            progressDialog = ProgressHud.create(Categories_Activity.this)
                    .setStyle(ProgressHud.Style.SPIN_DETERMINATE)
                    .setLabel("Please Wait...")
                    .setCancellable(false)
                    .setDimAmount(.5f);
            progressDialog.show();
        }

        /**
         * Lines are joined without separators. Any exception is logged, and a read that fails
         * partway drops what was read so far. A failed fetch therefore comes back as an empty
         * string, which handleResult reports as a busy server.
         */
        protected String fetchJson(String... urls) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine;
                while ((inputLine = bufferedReader.readLine()) != null) {
                    sb.append(inputLine);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                sb.setLength(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
            return sb.toString();
        }

        /**
         * Runs on the main thread through onPostExecute. Empty text and text containing "error"
         * both dismiss the dialog and show a busy-server toast; anything else is taken as the
         * list.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (!result.isEmpty()) {
                // This is a plain substring test, so a response with "error" anywhere in it, even
                // inside a category name, counts as a failure and is not saved.
                if (!result.contains("error")) {
                    // listDownloaded is set before writeJson runs, so it is true even if the write
                    // then fails.
                    FrameAssets.listDownloaded = true;
                    // The file is written but categories is not reloaded here, so the position
                    // below is split against the list loaded in onCreate.
                    Categories_Activity.this.writeJson(result);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (openSelection) {
                        // If the list file was missing at startup, categories is empty, so every
                        // position takes the else branch and opens
                        // FrameAssets.categoryNames[position]. With 3 downloaded categories
                        // loaded, position 4 opens categoryNames[1].
                        if (position < categories.size()) {
                            FrameItem category = categories.get(position);
                            Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                            intent.putExtra("type", category.getTitle());
                            intent.putExtra("from", "category");
                            intent.putExtra("color", FrameAssets.colorHexes[new Random().nextInt(FrameAssets.colorHexes.length)]);
                            startActivity(intent);
                            overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                        } else {
                            Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                            intent.putExtra("type", FrameAssets.categoryNames[position - categories.size()]);
                            intent.putExtra("from", "category");
                            intent.putExtra("color", FrameAssets.colorHexes[new Random().nextInt(FrameAssets.colorHexes.length)]);
                            startActivity(intent);
                            overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                        }
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(Categories_Activity.this, "Try after sometime,Server Busy", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(Categories_Activity.this, "Try after sometime,Server is busy", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the saved list file with json, creating parent folders first; the bytes use the
     * platform default charset. Errors are only logged. A failed write can leave the file missing,
     * and the next tap then downloads the list again.
     */
    private void writeJson(String json) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(FrameAssets.downloadedListFile);
            file.getParentFile().mkdirs();
            if (file.exists()) file.delete();
            outputStream = new FileOutputStream(file);
            outputStream.write(json.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the frames directory if it is absent; the result of mkdirs is not checked.
     */
    private void ensureCacheDir() {
        if (!FrameAssets.photoFramesDir.exists()) {
            FrameAssets.photoFramesDir.mkdirs();
        }
    }

    /**
     * Fills displayItems and displayIndexes for size category rows, with a native ad after every
     * adInterval - 1 categories. It needs adCount > 0, which setupGrid checks, because nextInt(0)
     * throws.
     */
    private void buildDisplayList(int size) {
        displayItems = new ArrayList<Object>();
        displayIndexes = new ArrayList<Object>();
        int i;
        for (i = 0; i < size; i++) {
            displayItems.add(Integer.valueOf(i));
            displayIndexes.add(i, Integer.valueOf(i));
        }

        Random random = new Random();

        // Insert a random native ad every adInterval positions; ad slots get index 0
        for (int j = 0; j < displayItems.size(); j++) {
            // The list grows inside the loop, so j walks the new positions. With adInterval 11 and
            // size 25, ads go in at 0, 11 and 22, giving [A, 0..9, A, 10..19, A, 20..24].
            if (j % adInterval == 0) {
                displayItems.add(j, SplashScreenActivity.nativeAds.get(random.nextInt(adCount)));
                displayIndexes.add(j, 0);
            }
        }
        // Removing the ad at row 0 makes the grid start with a category, which leaves [0..9, A,
        // 10..19, A, 20..24] in the example above. With at most adInterval - 1 categories, no ad
        // remains.
        displayItems.remove(0);
        displayIndexes.remove(0);
    }

    /**
     * Chooses the grid adapter: MixedAdapter with ad rows when SplashScreenActivity.nativeAds
     * holds any ads, otherwise PlainAdapter.
     */
    public void setupGrid() {
        this.displayItems.clear();
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        adCount = SplashScreenActivity.nativeAds.size();
        if (adCount > 0) {
            // Rows are the downloaded categories first, then the built-in FrameAssets.categoryNames,
            // so categories must already be loaded when this runs.
            buildDisplayList(FrameAssets.categoryNames.length+categories.size());
            recyclerAdapter = new MixedAdapter();
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Category rows take one of the two columns and ad rows span both.
                    // getItemViewType returns only 0 or 1, so the -1 branch is not reached.
                    switch (recyclerAdapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            setupFallbackAdapter();
        }
    }

    /**
     * PlainAdapter keeps the two-column GridLayoutManager set in onCreate, so every row is a
     * half-width tile.
     */
    private void setupFallbackAdapter() {
        this.fallbackAdapter = new PlainAdapter();
        this.recyclerView.setAdapter(this.fallbackAdapter);
    }

    /**
     * Styles the title header: black background, a fixed title, and a back arrow that goes through
     * onBackPressed.
     */
    private void setupHeader() {
        headerBar.setBackgroundColor(Color.parseColor("#000000"));
        ImageView backButton = findViewById(R.id.header_back);
        TextView titleTextView = findViewById(R.id.header_text);

        titleTextView.setText("Categories");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Categories_Activity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The title header is hidden only in search mode, so this check tells leaving search apart
        // from leaving the activity.
        if (headerBar.getVisibility() == View.GONE) {
            searchHeader.setVisibility(View.GONE);
            headerBar.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
            hideKeyboard();
            // Clearing the box fires onTextChanged, which refilters to the whole list, so the next
            // search starts unfiltered.
            searchEdit.setText("");
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fadein, R.anim.stickerviewsticker_scale_zoom_in);
        }
    }

    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
    }

    /**
     * Called right after the search box requests focus, and uses SHOW_FORCED to bring up the
     * keyboard; hideKeyboard closes it again when search mode ends.
     */
    public void showKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Reads the saved list file, joining its lines with newlines, and turns each object in the
     * array named type into a FrameItem: name becomes the title and url the thumbnail. Any failure
     * is only logged, such as a missing file, a missing array or an entry without one of the three
     * keys. categories then keeps the entries parsed before the failure, possibly none.
     */
    public void loadCategories(String type) {
        try {
            categories = new ArrayList<>();
            File file = new File(FrameAssets.downloadedListFile);
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            reader.close();
            jsonRoot = new JSONObject(text.toString());
            JSONArray jsonArray = jsonRoot.getJSONArray(type);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("id");
                String name = object.getString("name");
                String url = object.getString("url");
                FrameItem category = new FrameItem();
                category.setId(id);
                category.setThumbnail(url);
                category.setTitle(name);
                categories.add(category);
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
  * Grid adapter for the layout with ads: row types come from displayItems and category indexes
  * from displayIndexes.
  */
 public class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class ThumbHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;

            ThumbHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.imageview);
                // Tiles are squares half the screen width, to match the two-column grid.
                this.thumbnail.getLayoutParams().width = metrics.widthPixels / 2;
                this.thumbnail.getLayoutParams().height = metrics.widthPixels / 2;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 inflates the native ad layout; every other type gets a thumbnail holder.
            switch (viewType) {
                default:
                    return new ThumbHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item2, parent, false));
                case 1:
                    return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return displayItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (displayItems.get(position) instanceof UnifiedNativeAd) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) != 1) {
                // The index comes from displayIndexes, not from position, because ad rows shift
                // positions. In [0..9, A, 10..19, …], row 11 holds index 10.
                final int index = (Integer) displayIndexes.get(position);
                final ThumbHolder thumbHolder = (ThumbHolder) holder;
                try {
                    // Indexes below categories.size() are downloaded categories. The rest address
                    // FrameAssets.categoryNames at index - categories.size(). With 5 downloaded
                    // categories, index 7 opens categoryNames[2]. PlainAdapter, the search list
                    // and CategoryLoader follow the same rule.
                    if (index < categories.size()) {
                        final FrameItem category = categories.get(index);
                        Glide.with(getApplicationContext()).load(category.getThumbnail()).placeholder(R.drawable.placeholder2).into(thumbHolder.thumbnail);
                        thumbHolder.thumbnail.setContentDescription(category.getTitle()+" Photo Frames Category");
                    } else {
                        int builtInIndex = index - categories.size();
                        Glide.with(getApplicationContext()).load(Integer.valueOf(FrameAssets.categoryIcons[builtInIndex]))
                                .placeholder(R.drawable.placeholder2).into(thumbHolder.thumbnail);
                        thumbHolder.thumbnail.setContentDescription(FrameAssets.categoryNames[builtInIndex]+" Photo Frames Category");
                    }
                    // The listener captures index, so a recycled holder gets a new listener on
                    // each bind. A tap follows the same two paths as the search grid: open at once
                    // if the list file exists, otherwise download first.
                    thumbHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (new File(FrameAssets.downloadedListFile).exists()) {
                                if (index < categories.size()) {
                                    FrameItem category = categories.get(index);
                                    Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                    intent.putExtra("type", category.getTitle());
                                    intent.putExtra("from", "category");
                                    intent.putExtra("color", FrameAssets.colorHexes[new Random().nextInt(FrameAssets.colorHexes.length)]);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);

                                } else {
                                    Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                    intent.putExtra("type", FrameAssets.categoryNames[index - categories.size()]);
                                    intent.putExtra("from", "category");
                                    intent.putExtra("color", FrameAssets.colorHexes[new Random().nextInt(FrameAssets.colorHexes.length)]);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                                }
                            }
                            else {
                                if (FrameAssets.isNetworkAvailable(getApplicationContext())) {
                                    new CategoryLoader(FrameAssets.framesListUrl, true,index).execute(new String[0]);
                                }
                                else Toast.makeText(Categories_Activity.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again... ", Toast.LENGTH_LONG).show();
                            }

                        }
                    });
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            // Only ad rows reach this line, and their holder is the NativeAdViewHolder created for
            // view type 1.
            bindAdView((UnifiedNativeAd) displayItems.get(position), ((NativeAdViewHolder) holder).getAdView());
        }

        /**
         * Fills the ad layout from adData: media view, headline, body and call to action, then the
         * optional icon, price, store and rating. The hierarchy listener sets adjustViewBounds on
         * image children of the media view, so they keep their aspect ratio.
         */
        private void bindAdView(UnifiedNativeAd adData, UnifiedNativeAdView adView) {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            // The media view and listener are set a second time; a ViewGroup holds one hierarchy
            // listener, so this one replaces the first.
            adView.setMediaView(mediaView);
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof ImageView) {
                        ((ImageView) child).setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });

            ((TextView) adView.getHeadlineView()).setText(adData.getHeadline());
            ((TextView) adView.getBodyView()).setText(adData.getBody());
            ((Button) adView.getCallToActionView()).setText(adData.getCallToAction());
            // Optional assets that the ad lacks are hidden with INVISIBLE, which keeps their space
            // in the layout.
            if (adData.getIcon() == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(adData.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (adData.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(adData.getPrice());
            }
            if (adData.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(adData.getStore());
            }
            if (adData.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(adData.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Called only after every asset view has been filled, to attach the ad to the view.
            adView.setNativeAd(adData);

        }
    }

    /**
     * Grid adapter without ads: position is itself the combined category index, downloaded
     * categories first, then FrameAssets.categoryNames.
     */
    public class PlainAdapter extends RecyclerView.Adapter {

        class PlainHolder extends RecyclerView.ViewHolder {
            private final ImageView thumbnail;

            PlainHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.imageview);
                this.thumbnail.getLayoutParams().width = metrics.widthPixels / 2;
                this.thumbnail.getLayoutParams().height = metrics.widthPixels / 2;
            }
        }

        /**
         * Built from the application context when setupFallbackAdapter creates the adapter.
         */
        private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            bindHolder((PlainHolder) holder, position);
        }

        public PlainHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout attributes of the item's root view are not
            // applied; the holder sizes the image directly.
            return new PlainHolder(inflater.inflate(R.layout.recycler_item2, null));
        }

        public void bindHolder(final PlainHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                // Example: with 4 downloaded categories, position 6 shows
                // FrameAssets.categoryIcons[2] and categoryNames[2].
                if (position < categories.size()) {
                    final FrameItem category = categories.get(position);
                    Glide.with(getApplicationContext()).load(category.getThumbnail()).placeholder(R.drawable.placeholder2).into(holder.thumbnail);
                    holder.thumbnail.setContentDescription(category.getTitle()+" Photo Frames Category");
                } else {
                    int builtInIndex = position - categories.size();
                    Glide.with(getApplicationContext()).load(Integer.valueOf(FrameAssets.categoryIcons[builtInIndex]))
                            .placeholder(R.drawable.placeholder2).into(holder.thumbnail);
                    holder.thumbnail.setContentDescription(FrameAssets.categoryNames[builtInIndex]+" Photo Frames Category");
                }
                // Same tap handling as MixedAdapter, keyed on the bound position.
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (new File(FrameAssets.downloadedListFile).exists()) {
                            if (position < categories.size()) {
                                final FrameItem category = categories.get(position);
                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                intent.putExtra("type", category.getTitle());
                                intent.putExtra("from", "category");
                                intent.putExtra("color", FrameAssets.colorHexes[new Random().nextInt(FrameAssets.colorHexes.length)]);
                                startActivity(intent);
                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                            } else {
                                Intent intent = new Intent(Categories_Activity.this, Selection_Activity.class);
                                intent.putExtra("type", FrameAssets.categoryNames[position - categories.size()]);
                                intent.putExtra("from", "category");
                                intent.putExtra("color", FrameAssets.colorHexes[new Random().nextInt(FrameAssets.colorHexes.length)]);
                                startActivity(intent);
                                overridePendingTransition(R.anim.stickerviewtext_scale_zoom_out, R.anim.fadeout);
                            }
                        }
                        else {
                            if (FrameAssets.isNetworkAvailable(getApplicationContext())) {
                                new CategoryLoader(FrameAssets.framesListUrl, true,position).execute(new String[0]);
                            }
                            else Toast.makeText(Categories_Activity.this, "No Internet Connection, Please Check Your Mobile data or Wifi.Try again... ", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            } catch (Exception ex) {
                // Errors are logged and the tile keeps whatever had been bound before the failure.
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // One tile for each downloaded category plus one for each built-in name, with no ad
            // rows.
            return FrameAssets.categoryNames.length+categories.size();
        }
    }

}
