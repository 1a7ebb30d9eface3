/*
 * Reads an array of drawable ids from the entryImages attribute when it is built. When the list
 * dialog opens, each row gets the drawable at its own position on the left of its text. A click
 * saves the matching entry value if the change listener accepts it, and closes the dialog either
 * way.
 */
package com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bramevia.happynewyear.gifs.photo.frames.greetings.wishes.R;

/** A ListPreference whose choices show the picture of the same place in its entryImages array. */
public class ImageListPreference extends ListPreference {

	private final int[] images;

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
		// A missing entryImages attribute gives id 0, which obtainTypedArray rejects, so the
		// attribute is required.
		TypedArray list = context.getResources().obtainTypedArray(a.getResourceId(R.styleable.ImageListPreference_entryImages, 0));
		a.recycle();
		// The array must hold at least as many ids as there are entries, since getView indexes it
		// by row position.
		images = new int[list.length()];
		for (int i = 0; i < images.length; i++)
			images[i] = list.getResourceId(i, 0);
		list.recycle();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
				android.R.layout.select_dialog_singlechoice, getEntries()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
				return row;
			}
		};
		// findIndexOfValue gives -1 when no value is set, and then no row starts checked.
		builder.setSingleChoiceItems(adapter, findIndexOfValue(getValue()), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String value = getEntryValues()[which].toString();
				if (callChangeListener(value))
					setValue(value);
				dialog.dismiss();
			}
		});
	}
}
