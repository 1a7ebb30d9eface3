/*
 * Keeps the chosen number both in value and in shared preferences. The first value comes from the
 * persisted int or from the XML default. The dialog's SeekBar starts at that value and shows its
 * live progress in a label. Closing with the positive button saves the new progress if the change
 * listener agrees.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;

/** A dialog preference that saves the int chosen on a SeekBar from 0 to android:max. */
public class SeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private final int max;
	private int value;
	private SeekBar seekBar;
	private TextView valueText;

	public SeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// max is read straight from the android-namespace attribute and is 100 when the XML leaves
		// it out.
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
		setDialogLayoutResource(R.layout.seekbar_dialog);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When nothing is persisted, defaultValue is unboxed, so the XML must give a default. When
		// restoring, the field's current value, 0 on a new object, is the fallback.
		value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
		persistInt(value);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		valueText = view.findViewById(R.id.seekbar_value);
		seekBar = view.findViewById(R.id.seekbar);
		seekBar.setMax(max);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgress(value);
		valueText.setText(String.valueOf(value));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Progress is read from the bound SeekBar before the button is checked; a negative close
		// leaves both value and the stored int as they were.
		int chosen = seekBar.getProgress();
		if (positiveResult && callChangeListener(chosen)) {
			value = chosen;
			persistInt(value);
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		valueText.setText(String.valueOf(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
