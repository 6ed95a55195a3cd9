/*
 * An EditText that enforces android:maxLength with its own InputFilter, which trims overlong input
 * and tells an optional ExplodedListener when text is typed into a field that is already full.
 * Only the constructors that receive an AttributeSet install the filter, and setFilters replaces
 * any filters the parent constructor set.
 */
package com.example.view.EditText;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaxLengthEditText extends EditText {

	private ExplodedListener explodedListener;

	public MaxLengthEditText(Context context) {
		super(context);
	}

	public MaxLengthEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyMaxLength(attrs, context);
	}

	public MaxLengthEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyMaxLength(attrs, context);
	}

	private void applyMaxLength(AttributeSet attrs, Context context) {

		// Reads the raw attribute with -1 meaning absent, so a maxLength of 0 still installs the
		// filter.
		int maxLength = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "maxLength", -1);
		if (maxLength > -1) {
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new MaxLengthInputFilter(maxLength, context);
			setFilters(filters);
		}

	}

	public void setExplodedListener(ExplodedListener listener) {
		explodedListener = listener;
	}

	class MaxLengthInputFilter implements InputFilter {
		private final int maxLength;
		private Context context;

		public MaxLengthInputFilter(int maxLength, Context context) {
			this.maxLength = maxLength;
			this.context = context;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
			// Computes the room left once the replaced range is removed. With maxLength 10, a dest
			// length of 8 and 2 chars being replaced, keep is 10 - 6 = 4.
			int keep = maxLength - (dest.length() - (dend - dstart));

			// No room at all: the whole insertion is dropped and the listener is told.
			if (keep <= 0) {
				//keep<=0说明已经满了,已经填充
				if (explodedListener != null) {
					explodedListener.onExploded(source, start, end, dest,
							dstart, dend);
				}
				return "";
			}else if (keep >= end - start) {
				return null;
			}else {
				// Turns keep into an end index into source. If the cut would split a surrogate
				// pair, it steps back one char: for source "ab" plus an emoji with start 0 and
				// keep 3, it cuts to "ab". If nothing is left, the insertion is dropped without
				// notifying the listener.
				keep += start;
				if (Character.isHighSurrogate(source.charAt(keep - 1))) {
					--keep;
					if (keep == start) {
						return "";
					}
				}
				return source.subSequence(start, keep);
			}
		}

	}

	public interface ExplodedListener {
		void onExploded(CharSequence source, int start, int end, Spanned dest, int dstart, int dend);
	}
}
