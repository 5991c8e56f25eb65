/* Stand-in for the Easemob IM SDK's ImageUtils: decodes a picture file scaled down to about w x h. */
package com.easemob.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
	public static Bitmap decodeScaleImage(String path, int width, int height) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}
}
