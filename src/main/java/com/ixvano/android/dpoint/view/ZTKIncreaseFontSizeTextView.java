package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixvano.android.dpoint.R;

/**
 * On one specific device model, the size from XML is set again in sp. Later setTextSize calls then
 * ignore the requested size.
 */
public class ZTKIncreaseFontSizeTextView extends AppCompatTextView {
	private final boolean userScaledSize;

	public ZTKIncreaseFontSizeTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		userScaledSize = isF03kModel();

		if (userScaledSize) {
			// Pixels are turned back into sp, for example 48 px at a scaledDensity of 3.0 becomes
			// 16 sp.
			super.setTextSize(TypedValue.COMPLEX_UNIT_SP, computeFontSizeSp(context, attrs, 0));
		}
	}

	private float computeFontSizeSp(final Context context, final AttributeSet attrs, final int defStyle) {
		final float textSize;
		final float scaledDensity;

		if (null == attrs) {
			textSize = getTextSize();
			scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		} else {
			final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
					attrs, R.styleable.ZTKIncreaseFontSizeTextView, defStyle, 0);
			// A missing textSize attribute keeps the size the text view already has.
			final int textSizeAttrValue = typedArray.getDimensionPixelSize(0, (int) getTextSize());
			typedArray.recycle();
			textSize = textSizeAttrValue;
			scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		}

		return textSize / scaledDensity;
	}

	/**
	 * On the matched model the requested unit and size are ignored. The fallback is the current
	 * size turned back into sp, for example 48 px at a scaledDensity of 3.0 becomes 16 sp, so the
	 * size stays 48 px.
	 */
	private void applyTextSize(final int unit, final float textSize, final float fallback) {
		if (userScaledSize) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_SP, fallback);
		} else {
			super.setTextSize(unit, textSize);
		}
	}

	@Override
	public void setTextSize(final float textSize) {
		applyTextSize(TypedValue.COMPLEX_UNIT_SP, textSize, computeFontSizeSp(getContext(), null, 0));
	}

	@Override
	public void setTextSize(final int unit, final float textSize) {
		applyTextSize(unit, textSize, computeFontSizeSp(getContext(), null, 0));
	}

	private boolean isF03kModel() {
		final String deviceName = Build.MODEL;
		// Exact, case-sensitive match on the model string.
		return deviceName.equals("F-03K");
	}
}
