/*
 * Lets the user choose an album picture or take a camera photo, turns the returned intent into a
 * Bitmap, and can store it as a JPEG file. Both the album path of handlePictureData and saveBitmap
 * need the context kept by showUploadDialog, so the same instance must show the dialog first.
 */
package com.welvator.hcc.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture from the album or the camera; the result comes back to the activity's
 * onActivityResult, where handlePictureData gives the bitmap and saveBitmap keeps it as a file.
 */
public class PictureUtils {
	public static final int REQUEST_ALBUM = 1001;
	public static final int REQUEST_CAMERA = 1002;

	/**
	 * Set only by showUploadDialog; null until then.
	 */
	private Context context;

	public static PictureUtils newInstance() {
		return new PictureUtils();
	}

	public void showUploadDialog(final Context context) {
		this.context = context;
		new AlertDialog.Builder(context).setTitle("上传头像")
				.setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							((Activity) context).startActivityForResult(intent, REQUEST_ALBUM);
						} else {
							((Activity) context).startActivityForResult(
									new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						}
					}
				}).show();
	}

	/** The picked or taken picture, or null. */
	public Bitmap handlePictureData(int requestCode, Intent data) {
		if (data == null) {
			return null;
		}
		// Without EXTRA_OUTPUT in the request, the camera returns only a small thumbnail bitmap
		// under the "data" extra.
		if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			Object bm = data.getExtras().get("data");
			return bm instanceof Bitmap ? (Bitmap) bm : null;
		}
		if (requestCode == REQUEST_ALBUM && data.getData() != null && context != null) {
			try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
				// Decodes the full picture from its content Uri; a read or decode failure gives
				// null.
				return BitmapFactory.decodeStream(in);
			} catch (IOException | RuntimeException e) {
				return null;
			}
		}
		return null;
	}

	/** Saves the bitmap as a JPEG in the cache folder and gives its file Uri (null on failure). */
	public Uri saveBitmap(Bitmap bm) {
		if (context == null) {
			return null;
		}
		// The same file name is reused, so each save overwrites the previous portrait.
		File file = new File(context.getCacheDir(), "portrait.jpg");
		try (OutputStream os = new FileOutputStream(file)) {
			// Uses quality 90 on the 0..100 JPEG scale.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
			return Uri.fromFile(file);
		} catch (IOException e) {
			return null;
		}
	}
}
