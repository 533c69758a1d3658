/* Loads typefaces from the assets root (cached) and styles text with them. */
package com.lorsato.club.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;

public class FontUtils {
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface getTypeface(Resources resources, String font) {
		Typeface typeface = cache.get(font);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(resources.getAssets(), font);
			cache.put(font, typeface);
		}
		return typeface;
	}

	/** Returns the text with the font applied as a span, e.g. for titles and menu items. */
	public static CharSequence applyFont(Context context, String text, String font) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new FontSpan(getTypeface(context.getResources(), font)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	private static class FontSpan extends MetricAffectingSpan {
		private final Typeface typeface;

		FontSpan(Typeface typeface) {
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			paint.setTypeface(typeface);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			paint.setTypeface(typeface);
		}
	}
}
