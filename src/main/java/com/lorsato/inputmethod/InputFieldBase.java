/*
 * Combines an EditText and a status icon in one horizontal layout. Callers read and write the text
 * through this view and call validate() to refresh the icon. No icon shows until setMarkIconList
 * has supplied the ids.
 */
package com.lorsato.inputmethod;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A text field with a mark icon beside it. Icons come from setMarkIconList {empty, error, ok};
 * validate() shows error for blank text and ok otherwise. Takes android:hint and android:inputType.
 */
public class InputFieldBase extends LinearLayout {
	private final EditText editText;
	private final ImageView markView;
	private int[] markIcons = null;

	public InputFieldBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		editText = new EditText(context);
		// Index 0 and index 1 follow the order of this attribute array. Without an inputType the
		// field falls back to plain text.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint, android.R.attr.inputType });
		editText.setHint(a.getText(0));
		editText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
		a.recycle();
		// A width of 0 with weight 1 gives the text box all the space left after the icon.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		markView = new ImageView(context);
		addView(markView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setMarkIconList(int[] icons) {
		markIcons = icons;
		showMark(0);
	}

	public void setTypeFace(Typeface typeface) {
		editText.setTypeface(typeface);
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public String getText() {
		return editText.getText().toString();
	}

	public boolean validate() {
		// Whitespace counts as blank, so "   " trims to empty and shows icon 1.
		boolean valid = !TextUtils.isEmpty(getText().trim());
		showMark(valid ? 2 : 1);
		return valid;
	}

	private void showMark(int index) {
		// A missing icon list, or one too short for the index, leaves the current image unchanged.
		// For example, a two-entry list never shows icon 2.
		if (markIcons != null && index < markIcons.length)
			markView.setImageResource(markIcons[index]);
	}
}
