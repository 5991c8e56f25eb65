/*
 * Offers a choice between picking a picture or any file through the system content picker, then
 * reads the chosen Uri out of the result intent.
 */
package com.welvator.hcc.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Picks a report file: the dialog offers a picture or any file; the choice comes back to the
 * activity's onActivityResult, where handlePictureData gives the picked Uri.
 */
public class FileUtils {
	public static final int REQUEST_PICTURE = 2001;
	public static final int REQUEST_FILE = 2002;

	public static FileUtils newInstance() {
		return new FileUtils();
	}

	public void showUploadDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("上传报告")
				.setItems(new String[] { "图片", "文件" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						// Row 0 limits the picker to images and uses REQUEST_PICTURE; row 1
						// accepts any type under REQUEST_FILE. The context must be an Activity for
						// the cast to work.
						intent.setType(which == 0 ? "image/*" : "*/*");
						((Activity) context).startActivityForResult(intent, which == 0 ? REQUEST_PICTURE : REQUEST_FILE);
					}
				}).show();
	}

	/** The picked Uri for this class's requests, else null. */
	public Uri handlePictureData(int requestCode, Intent data) {
		// resultCode isn't looked at, so the caller checks RESULT_OK. Requests from elsewhere give
		// null.
		if (data == null || (requestCode != REQUEST_PICTURE && requestCode != REQUEST_FILE)) {
			return null;
		}
		return data.getData();
	}
}
