/*
 * Lets the user type a text, pick its font, color and opacity, and hands those choices back to the
 * calling activity as a result. Text_Activity builds a three-tab panel (keyboard, color, font).
 * Only one tab is marked selected at a time, and the color and font panels are shown or hidden to
 * match. textColor is shared: two seek bars, the color grid and a color-picker dialog each
 * overwrite it, and the last one to write wins. The font and color grids are inner adapters that
 * read the activity's fontFiles and colors arrays and write the chosen value straight into
 * editText and the shared fields. The close button in the header packs text, font file name, color
 * and opacity into the result intent and finishes.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Text_Activity extends AppCompatActivity {
    EditText editText;
    /**
     * Bare asset file name of the current font, without the "fonts/" prefix. It is sent back
     * unchanged as the "font" extra.
     */
    String fontFile;
    RecyclerView fontRecycler;
    RecyclerView colorRecycler;
    LinearLayout fontTab;
    LinearLayout colorTab;
    LinearLayout keyboardTab;
    LinearLayout colorPanel;
    SeekBar opacitySeekBar;
    ColorSeekBar colorSeekBar;
    ColorPickerSeekBar colorPickerSeekBar;
    /**
     * Starts false, so the first onColorChanged callback the picker bar delivers is ignored and
     * only later ones recolor the text.
     */
    private boolean colorPickerReady;


    /**
     * Asset names under "fonts/". The font grid has one cell per entry, and a cell's position
     * indexes this array directly.
     */
    String[] fontFiles = {"f1.ttf", "f2.ttf", "f3.ttf", "f4.ttf", "f5.ttf", "f6.ttf", "f7.ttf", "f8.ttf", "f9.ttf", "f10.ttf", "f11.ttf", "f12.ttf", "f13.ttf","f14.ttf", "f15.ttf", "f16.ttf", "f17.ttf", "f18.ttf", "f19.ttf", "f20.ttf"};

    /**
     * Thirty-five entries, one color cell each. Entry 0 is drawn like the others, but tapping it
     * opens the picker dialog instead of applying this value. Entries 0 and 1 hold the same
     * string.
     */
    public String[] colors = {"#F52887", "#F52887", "#800517", "#F88017", "#7F462C", "#7D1B7E", "#C12283", "#F433FF", "#7F525D", "#000000", "#2C3539", "#2B1B17", "#25383C", "#25383C", "#ffffff", "#151B54", "#000080", "#00FFFF", "#77BFC7", "#348781", "#728C00", "#254117", "#3EA055", "#FFFF00", "#E238EC", "#728C00", "#254117", "#3EA055", "#FFFF00", "#E238EC", "#7D1B7E", "#C12283", "#F433FF", "#7F525D", "#000000"};

    /**
     * Legal as a field initializer only because colors is declared above it. Until the user picks
     * a color, this is the value returned as "color".
     */
    int textColor = Color.parseColor(this.colors[1]);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        this.opacitySeekBar = findViewById(R.id.seekbar_opacity);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 1..10 to alpha progress/10, so 7 gives 0.7f. Progress 0 or any
                // other value leaves the alpha as it was.
                if (progress == 10) {
                    editText.setAlpha(1.0f);
                }
                if (progress == 9) {
                    editText.setAlpha(0.9f);
                }
                if (progress == 8) {
                    editText.setAlpha(0.8f);
                }
                if (progress == 7) {
                    editText.setAlpha(0.7f);
                }
                if (progress == 6) {
                    editText.setAlpha(0.6f);
                }
                if (progress == 5) {
                    editText.setAlpha(0.5f);
                }
                if (progress == 4) {
                    editText.setAlpha(0.4f);
                }
                if (progress == 3) {
                    editText.setAlpha(0.3f);
                }
                if (progress == 2) {
                    editText.setAlpha(0.2f);
                }
                if (progress == 1) {
                    editText.setAlpha(0.1f);
                }
            }
        });
        this.colorSeekBar = findViewById(R.id.color_seekbar);
        this.colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int colorBarPosition, int alphaBarPosition, int color) {
                // Applies every change from this bar at once and also records it as the color to
                // return.
                editText.setTextColor(color);
                editText.setHintTextColor(color);
                textColor = color;
            }
        });
        this.colorPickerSeekBar = findViewById(R.id.colorPickerSeekBar);
        // Called before the listener below is attached, so this starting position does not go
        // through the colorPickerReady check.
        this.colorPickerSeekBar.setProgress(1300);
        this.colorPickerSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                if (colorPickerReady) {
                    editText.setTextColor(color);
                    editText.setHintTextColor(color);
                    textColor = color;
                }
                // Set after the check, which is what makes only the very first callback a no-op.
                colorPickerReady = true;
            }
        });
        // Matches FontAdapter's initial selectedPosition of 0, so the highlighted cell and the
        // returned font agree before any tap.
        this.fontFile = this.fontFiles[0];
        setupHeader();
        this.fontTab = findViewById(R.id.font_visible);
        this.colorTab = findViewById(R.id.color_visible);
        this.keyboardTab = findViewById(R.id.keyboard_visible);
        // The screen opens in keyboard mode, with focus on the text and the keyboard requested.
        this.keyboardTab.setSelected(true);
        this.editText = findViewById(R.id.edittext);
        this.editText.requestFocus();
        showKeyboard();
        this.keyboardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // colorPanel and fontRecycler are assigned later in onCreate. They are set by the
                // time a click arrives.
                colorPanel.setVisibility(View.GONE);
                fontRecycler.setVisibility(View.GONE);
                // showKeyboard toggles the keyboard, so tapping this tab while the keyboard is
                // already up may hide it.
                showKeyboard();
                keyboardTab.setSelected(true);
                colorTab.setSelected(false);
                fontTab.setSelected(false);
            }
        });
        this.colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                fontRecycler.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
                keyboardTab.setSelected(false);
                colorTab.setSelected(true);
                fontTab.setSelected(false);
            }
        });
        this.fontTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                colorPanel.setVisibility(View.GONE);
                fontRecycler.setVisibility(View.VISIBLE);
                hideKeyboard();
                keyboardTab.setSelected(false);
                colorTab.setSelected(false);
                fontTab.setSelected(true);
            }
        });
        // The typeface is loaded from assets on every call. No cached instance is kept.
        this.editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + this.fontFiles[0]));
        this.editText.setTextColor(Color.parseColor(this.colors[0]));
        this.editText.setHintTextColor(Color.parseColor(this.colors[0]));
        this.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the hint on the first tap so the text area is blank for typing.
                editText.setHint("");
            }
        });

        this.fontRecycler = findViewById(R.id.font_recycler);
        this.fontRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Passing 0 highlights the first font, which matches the fontFile default.
        this.fontRecycler.setAdapter(new FontAdapter(0, this, "Style"));
        this.colorPanel = findViewById(R.id.color_recycler);
        this.colorRecycler = findViewById(R.id.color_recycler_view);
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // With 100 as the selection, no cell matches, because there are only 35 colors. No color
        // is marked until the user taps one.
        this.colorRecycler.setAdapter(new ColorAdapter(100, this, "Style"));
        // This last setTextColor call decides the starting color. It is the same string as
        // colors[0] and colors[1], so it matches textColor's initial value.
        this.editText.setTextColor(Color.parseColor("#F52887"));
        this.editText.setHintTextColor(Color.parseColor("#F52887"));
    }

    private void setupHeader() {
        ImageView imgBack = findViewById(R.id.header_back);
        ImageView imgRight = findViewById(R.id.close);
        RelativeLayout relativeLayout = findViewById(R.id.header);
        relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
        ((TextView) findViewById(R.id.header_text)).setText("Add Text");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set on this path, so the caller gets the platform's default
                // cancelled result.
                onBackPressed();
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty text blocks closing: the user sees a toast and stays on the screen.
                if (editText.getText().toString().isEmpty()) {
                    Toast.makeText(Text_Activity.this, "Please Enter Some Text", Toast.LENGTH_LONG).show();
                    return;
                }
                hideKeyboard();
                Intent intent = new Intent();
                intent.putExtra("text", editText.getText().toString());
                intent.putExtra("font", fontFile);
                intent.putExtra("color", textColor);
                // Converts the 1..10 progress scale to a percentage, so progress 7 is sent as 70.
                intent.putExtra("alpha", opacitySeekBar.getProgress() * 10);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Uses editText's window token. editText must already be assigned, which it is before any tab
     * listener can fire.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }

    /**
     * Uses toggleSoftInput rather than an explicit show, so the result depends on whether the
     * keyboard is currently visible.
     */
    public void showKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void openColorPicker() {
        // The dialog always opens at the same fixed starting color, not at the current textColor.
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, Color.parseColor("#ff0000"), new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                editText.setTextColor(color);
                editText.setHintTextColor(color);
                textColor = color;
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
        colorPicker.show();
    }

    /**
     * Font grid adapter. Each cell previews one entry of fontFiles in its own typeface, and
     * selectedPosition tracks which cell is highlighted.
     */
    class FontAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private int selectedPosition;
        String title;

        class FontViewHolder extends RecyclerView.ViewHolder {
            private final TextView textView;

            FontViewHolder(View itemView) {
                super(itemView);
                this.textView = itemView.findViewById(R.id.effect_text);
            }
        }

        FontAdapter(int selectedPosition, Context context, String title) {
            this.selectedPosition = selectedPosition;
            this.inflater = LayoutInflater.from(context);
            this.title = title;
        }

        public FontViewHolder createFontHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout params from the cell's root in XML are not
            // applied against the grid.
            return new FontViewHolder(this.inflater.inflate(R.layout.recycle_layout_text, null));
        }

        public void bindFont(FontViewHolder holder, final int position) {
            // The position indexes fontFiles directly, so item count and binding stay in step only
            // because getItemCount returns fontFiles.length.
            holder.textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[position]));
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    // Rebinds every visible cell, so the old highlight is cleared and the new one
                    // drawn on the next pass through bindFont.
                    notifyDataSetChanged();
                    editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[position]));
                    fontFile = fontFiles[position];
                }
            });
            // Rows are recycled, so both branches must set the background. Otherwise a reused row
            // would keep a stale highlight.
            if (this.selectedPosition == position) {
                holder.textView.setBackgroundResource(R.drawable.custombg_text);
                // The text is white in both states. Only the background marks the selection.
                holder.textView.setTextColor(Color.WHITE);
                return;
            }
            holder.textView.setBackgroundResource(R.drawable.custombg_text2);
            holder.textView.setTextColor(Color.WHITE);
        }

        @Override
        public int getItemCount() {
            return fontFiles.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createFontHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindFont((FontViewHolder) viewHolder, i);
        }
    }

    /**
     * Color strip adapter. Cell 0 acts as the picker button, and the other cells apply their
     * colors entry directly.
     */
    class ColorAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        /**
         * The initializer is always overwritten by the constructor argument.
         */
        private int selectedPosition = 1;
        String title;

        class ColorViewHolder extends RecyclerView.ViewHolder {
            private final ImageView selectionIcon;
            private final ImageView colorView;
            private final ImageView backgroundView;

            ColorViewHolder(View itemView) {
                super(itemView);
                this.selectionIcon = itemView.findViewById(R.id.selection_iv);
                this.colorView = itemView.findViewById(R.id.color_iv);
                this.backgroundView = itemView.findViewById(R.id.back_round);
            }
        }

        ColorAdapter(int selectedPosition, Context context, String title) {
            this.selectedPosition = selectedPosition;
            this.inflater = LayoutInflater.from(context);
            this.title = title;
        }

        public ColorViewHolder createColorHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, like the font cells.
            return new ColorViewHolder(this.inflater.inflate(R.layout.recycle_layout_color, null));
        }

        public void bindColor(final ColorViewHolder holder, final int position) {
            // Tints the swatch with SRC_ATOP, so only the image's non-transparent pixels take the
            // color.
            holder.colorView.setColorFilter(Color.parseColor(colors[position]), PorterDuff.Mode.SRC_ATOP);
            holder.colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the first entry opens the custom color picker
                    if (position == 0) {
                        // Marks cell 0 as tapped until the rebind below. selectedPosition is not
                        // changed, so the cell falls back to the picker icon afterwards.
                        holder.selectionIcon.setVisibility(View.VISIBLE);
                        holder.backgroundView.setColorFilter(Color.parseColor("#ffffff"));
                        holder.selectionIcon.setImageResource(R.drawable.ic_done_black_24dp2);
                        // The color is applied only later, if the user confirms in the dialog
                        // (onOk).
                        openColorPicker();
                        notifyDataSetChanged();
                        return;
                    }
                    // A normal color cell becomes the single highlighted cell after the rebind,
                    // and its value becomes the returned textColor.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    editText.setTextColor(Color.parseColor(colors[position]));
                    editText.setHintTextColor(Color.parseColor(colors[position]));
                    textColor = Color.parseColor(colors[position]);
                }
            });
            // Checked before position 0, so a highlighted cell always shows the check mark on the
            // selected background.
            if (this.selectedPosition == position) {
                holder.selectionIcon.setVisibility(View.VISIBLE);
                holder.backgroundView.setColorFilter(Color.parseColor("#4CAF50"));
                holder.selectionIcon.setImageResource(R.drawable.ic_done_black_24dp2);
            } else if (position == 0) {
                holder.selectionIcon.setVisibility(View.VISIBLE);
                holder.backgroundView.setColorFilter(Color.parseColor("#ffffff"));
                holder.selectionIcon.setImageResource(R.drawable.ic_color_picker);
            } else {
                holder.selectionIcon.setVisibility(View.GONE);
                holder.backgroundView.setColorFilter(Color.parseColor("#ffffff"));
                holder.selectionIcon.setImageResource(R.drawable.ic_done_black_24dp2);
            }
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createColorHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindColor((ColorViewHolder) viewHolder, i);
        }
    }


}
