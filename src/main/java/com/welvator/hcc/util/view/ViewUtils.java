/*
 * Scales layout sizes by the display density.
 */
package com.welvator.hcc.util.view;

import android.content.Context;

/**
 * View measures.
 */
public class ViewUtils {

	/** dp to pixels for the screen's density. */
	public static float convertDpToPixel(float dp, Context context) {
		// At density 1.5, 16 dp gives 24 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
