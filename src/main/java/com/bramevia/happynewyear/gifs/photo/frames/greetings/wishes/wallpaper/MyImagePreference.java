/*
 * Uses the image_preference layout and fills its label and icon from the public fields each time
 * the row is bound. Set the fields before the row is shown, because nothing here rebinds it when
 * they change.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;

/** A preference row that shows the picture iconResource beside the text label. */
public class MyImagePreference extends Preference {

	public String label;
	/**
	 * A value of 0 leaves the ImageView without a picture.
	 */
	public int iconResource;

	public MyImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.image_preference);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((TextView) view.findViewById(R.id.image_preference_label)).setText(label);
		((ImageView) view.findViewById(R.id.image_preference_icon)).setImageResource(iconResource);
	}
}
