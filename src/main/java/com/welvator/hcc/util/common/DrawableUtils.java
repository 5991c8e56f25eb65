/*
 * Builds StateListDrawables in code. States are checked in the order they were added and the first
 * match wins, so the empty state set goes last as the fallback.
 */
package com.welvator.hcc.util.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

	/** A check box button: disabled, checked, otherwise normal. */
	public static StateListDrawable createCheckBoxSelector(Drawable normal, Drawable checked, Drawable noenable) {
		StateListDrawable d = new StateListDrawable();
		// A minus sign means the state must be absent, so this entry matches disabled views; since
		// it comes first, it wins even when the view is checked.
		d.addState(new int[] { -android.R.attr.state_enabled }, noenable);
		d.addState(new int[] { android.R.attr.state_checked }, checked);
		d.addState(new int[] {}, normal);
		return d;
	}

	/** Selected (or pressed) shows the second drawable, otherwise the first. */
	public static StateListDrawable createSelectSelector(Drawable normal, Drawable selected) {
		StateListDrawable d = new StateListDrawable();
		// Selected comes before pressed, but both show the same drawable, so their order doesn't
		// change the result.
		d.addState(new int[] { android.R.attr.state_selected }, selected);
		d.addState(new int[] { android.R.attr.state_pressed }, selected);
		d.addState(new int[] {}, normal);
		return d;
	}
}
