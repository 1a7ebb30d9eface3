/*
 * Turns a list of promoted-app entries into grid cells that show a name under a square icon. The
 * constructor captures the screen's pixel metrics once. getView sizes each icon from that width
 * according to the layout mode, then takes the icon either from bundled drawables by position or
 * from each entry's local path. getItem and getItemId return fixed values, so only getCount and
 * getView read the list.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.exit_adds;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;

import java.util.ArrayList;

public class AdsGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; the activity builds a new adapter for each new list instead of changing
     * this one.
     */
    private ArrayList<AdsEntry> ads;
    /**
     * 0 gives quarter-width tilting icons with the default text colour, and 1 and 2 give
     * sixth-width icons with white text; any other value leaves the icon unsized and untouched.
     */
    private int layoutMode;
    DisplayMetrics displayMetrics;
    public AdsGridAdapter(Context mContext,ArrayList<AdsEntry> ads,int layoutMode)
    {
        context=mContext;
        this.ads=ads;
        this.layoutMode=layoutMode;
        // Metrics are read once here, so icon sizes follow the display as it was when the adapter
        // was made.
        WindowManager windowManager = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }
    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers index the entry list directly, as the
        // activity's click listener does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View grid = null;
        // Loaded on every call but attached only in mode 0.
        Animation rtilt = AnimationUtils.loadAnimation(context, R.anim.rtilt);
        // Reuses a recycled cell when the grid offers one and inflates grid_item otherwise; either
        // way the two child views are looked up again for this position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            grid = inflater.inflate(R.layout.grid_item, parent, false);
        } else {
            grid = convertView;
        }
        TextView textView  = grid.findViewById(R.id.grid_text);
        ImageView imageView= grid.findViewById(R.id.grid_image);

        textView.setText(ads.get(position).getAppName());
        textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        if(layoutMode==0) {
            // Square icon a quarter of the screen width: on a 1080-pixel-wide screen that is 270
            // by 270.
            imageView.getLayoutParams().width = this.displayMetrics.widthPixels / 4;
            imageView.getLayoutParams().height = this.displayMetrics.widthPixels / 4;
            imageView.setAnimation(rtilt);

            // The first entry alone decides the icon source for every cell: with no local path
            // there, positions 0 to 8 map to drawables e1 to e9, matching the nine built-in
            // fallback entries.
            if(ads.get(0).getLocalIconPath()==null)
            {
                if (position == 0) {
                    imageView.setImageResource(R.drawable.e1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.e2);
                } else if (position == 2) {
                    imageView.setImageResource(R.drawable.e3);
                } else if (position == 3) {
                    imageView.setImageResource(R.drawable.e4);
                } else if (position == 4) {
                    imageView.setImageResource(R.drawable.e5);
                } else if (position == 5) {
                    imageView.setImageResource(R.drawable.e6);
                } else if (position == 6) {
                    imageView.setImageResource(R.drawable.e7);
                } else if (position == 7) {
                    imageView.setImageResource(R.drawable.e8);
                } else if (position == 8) {
                    imageView.setImageResource(R.drawable.e9);
                }
            }
            else
            {
                // An exception here is printed and the cell keeps whatever image it already had.
                try {
                    imageView.setImageURI(Uri.parse(ads.get(position).getLocalIconPath()));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            if(layoutMode==1) {

                // Sixth-width square: 180 by 180 on a 1080-pixel-wide screen.
                imageView.getLayoutParams().width = this.displayMetrics.widthPixels / 6;
                imageView.getLayoutParams().height = this.displayMetrics.widthPixels / 6;
                textView.setTextColor(Color.WHITE);
                // Without a local path on the first entry, positions 0 to 5 use ll1 to ll6.
                if(ads.get(0).getLocalIconPath()==null)
                {
                    if (position == 0) {
                        imageView.setImageResource(R.drawable.ll1);
                    } else if (position == 1) {
                        imageView.setImageResource(R.drawable.ll2);
                    } else if (position == 2) {
                        imageView.setImageResource(R.drawable.ll3);
                    } else if (position == 3) {
                        imageView.setImageResource(R.drawable.ll4);
                    } else if (position == 4) {
                        imageView.setImageResource(R.drawable.ll5);
                    } else if (position == 5) {
                        imageView.setImageResource(R.drawable.ll6);
                    }
                }
                else
                {
                    try {
                        imageView.setImageURI(Uri.parse(ads.get(position).getLocalIconPath()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if(layoutMode==2)
            {
                // Same sizing and text colour as mode 1; only the bundled drawable set, ss1 to
                // ss6, differs.
                imageView.getLayoutParams().width = this.displayMetrics.widthPixels / 6;
                imageView.getLayoutParams().height = this.displayMetrics.widthPixels / 6;
                textView.setTextColor(Color.WHITE);
                if(ads.get(0).getLocalIconPath()==null)
                {
                    if (position == 0) {
                        imageView.setImageResource(R.drawable.ss1);
                    } else if (position == 1) {
                        imageView.setImageResource(R.drawable.ss2);
                    } else if (position == 2) {
                        imageView.setImageResource(R.drawable.ss3);
                    } else if (position == 3) {
                        imageView.setImageResource(R.drawable.ss4);
                    } else if (position == 4) {
                        imageView.setImageResource(R.drawable.ss5);
                    } else if (position == 5) {
                        imageView.setImageResource(R.drawable.ss6);
                    }
                }
                else
                {
                    try {
                        imageView.setImageURI(Uri.parse(ads.get(position).getLocalIconPath()));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return grid;
    }
}
