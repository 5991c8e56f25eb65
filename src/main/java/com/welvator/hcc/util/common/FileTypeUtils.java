/*
 * Turns picked content into a readable file path and reads asset text. getPathByUri tries the file
 * Uri's own path first, then the MediaStore DATA column. Only when both fail does it stream the
 * content into the app's cache folder. Both methods share the same 8 KB copy loop.
 */
package com.welvator.hcc.util.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTypeUtils {

	/**
	 * The local file behind a picked Uri: a file Uri's path; for a content Uri the media column,
	 * else a copy in the cache folder. Null when it can't be had.
	 */
	public static String getPathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equals(uri.getScheme())) {
			return null;
		}
		// try-with-resources closes the cursor. A provider without the DATA column may throw, and
		// that falls through to copying.
		try (Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, null)) {
			if (c != null && c.moveToFirst() && c.getString(0) != null) {
				return c.getString(0);
			}
		} catch (RuntimeException e) {
			// no media column: copy it below
		}
		// Only the final name part of the last path segment is kept, so the copy lands directly in
		// the cache folder; a later pick with the same name overwrites the earlier copy.
		String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
		File out = new File(context.getCacheDir(), name);
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream os = new FileOutputStream(out)) {
			if (in == null) {
				return null;
			}
			copy(in, os);
			return out.getPath();
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** A text file of the app's assets, or null. */
	public static String readAssets(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			copy(in, bo);
			// Decoded as UTF-8 whatever the device's default charset.
			return bo.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end; the > 0 test stops there and also on a 0 read, which a
		// blocking read into a non-empty buffer doesn't return.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
