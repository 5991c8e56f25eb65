/*
 * Sends a JSON string by HTTP POST on a new thread for each call, and hands the response code and
 * text back to the listener on the main thread. Only onUploadDone is ever called here.
 */
package com.welvator.hcc.util.upload;

import android.os.Handler;
import android.os.Looper;

import com.welvator.hcc.common.BackendHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body on a background thread and reports the HTTP response code and body to the
 * listener on the main thread (-1 and the error's message when the request fails).
 */
public class UploadUtil {

	public interface OnUploadProcessListener {
		void initUpload(int fileSize);

		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);
	}

	private static UploadUtil instance;
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever thread
	 * started the upload.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Created lazily and only once; synchronized so that two threads can't each create an
	 * instance.
	 */
	public static synchronized UploadUtil getInstance() {
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}

	public void uploadJson(final String url, final String json, final OnUploadProcessListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String message;
				try {
					byte[] body = json.getBytes(StandardCharsets.UTF_8);
					HttpURLConnection conn = (HttpURLConnection) new URL(BackendHost.url(url)).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(body);
					}
					code = conn.getResponseCode();
					// Codes 400 and up carry their body on the error stream; a null stream leaves
					// the message as "".
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[4096];
						int n;
						// read returns -1 at the end of the stream, which ends the loop.
						while ((n = in.read(buf)) > 0) {
							bo.write(buf, 0, n);
						}
						in.close();
					}
					message = bo.toString("UTF-8");
					conn.disconnect();
				} catch (Exception e) {
					code = -1;
					message = String.valueOf(e.getMessage());
				}
				final int c = code;
				final String m = message;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onUploadDone(c, m);
					}
				});
			}
		}).start();
	}
}
