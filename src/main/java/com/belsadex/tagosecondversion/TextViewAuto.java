/*
 * TextView that, once setFitTextToBox(true) is called, lowers its text size one pixel at a time
 * after each layout until the measured text fits inside the compound padding. It never enlarges
 * the text again when the text gets shorter.
 */
package com.belsadex.tagosecondversion;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**TextView that, when asked to, shrinks its text size until the text fits the view's width
 */
public class TextViewAuto extends TextView {
	private boolean fitTextToBox;

	public TextViewAuto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFitTextToBox(boolean fit) {
		fitTextToBox = fit;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Compound padding includes any drawables beside the text, so the width available to the
		// text is smaller than the view's own width.
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		float size = getTextSize();
		// Stops at size 1 or when the width is 0 or less, so empty or unlaid-out views never loop
		// forever.
		while (fitTextToBox && width > 0 && size > 1
				&& getPaint().measureText(getText().toString()) > width) {
			size--;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
