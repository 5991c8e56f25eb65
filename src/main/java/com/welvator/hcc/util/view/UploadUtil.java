/*
 * Builds a request body fully in memory, either a multipart form with text fields and one file or
 * a JSON text, and posts it from a new thread. A file upload calls initUpload with the file size,
 * then onUploadProcess once with the body length after sending, then onUploadDone. A JSON upload
 * skips initUpload, and a missing file gives only onUploadDone.
 */
package com.welvator.hcc.util.view;

import android.os.Handler;
import android.os.Looper;

import com.welvator.hcc.common.BackendHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Uploads on a background thread: a file as multipart/form-data with text fields, or a JSON body.
 * The listener's calls arrive on the main thread; onUploadDone gets the HTTP code and the reply
 * text (-1 and {"status":-1} when nothing came back).
 */
public class UploadUtil {

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}

	/**
	 * Sent as the message whenever there is no reply text, including connection failures and an
	 * empty reply body.
	 */
	private static final String FAILED = "{\"status\":-1}";
	private static UploadUtil instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Read once when uploadFile starts, so a later change doesn't redirect an upload that is
	 * already running; uploadJson takes its listener directly instead.
	 */
	private OnUploadProcessListener listener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.listener = listener;
	}

	/** Sends the file under fileKey with the given part type, plus params as text parts. */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params, final String contentType) {
		final OnUploadProcessListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(filePath);
				if (!file.isFile()) {
					done(l, -1, FAILED);
					return;
				}
				final int size = (int) file.length();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (l != null) {
							l.initUpload(size);
						}
					}
				});
				// Each part opens with "--" plus this boundary, and the body ends with the
				// boundary followed by "--".
				String boundary = "----hcc" + System.currentTimeMillis();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try {
					if (params != null) {
						for (Map.Entry<String, String> e : params.entrySet()) {
							// For example, params {id=7} give a part with the header
							// Content-Disposition: form-data; name="id", a blank line and the text
							// 7. The file part follows with its filename and contentType.
							write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
									+ "\"\r\n\r\n" + e.getValue() + "\r\n");
						}
					}
					write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + contentType + "\r\n\r\n");
					try (InputStream in = new FileInputStream(file)) {
						copy(in, body);
					}
					write(body, "\r\n--" + boundary + "--\r\n");
					post(l, requestURL, "multipart/form-data; boundary=" + boundary, body.toByteArray());
				} catch (IOException e) {
					done(l, -1, FAILED);
				}
			}
		}).start();
	}

	/** POSTs a JSON text to url; the reply goes to the given listener. */
	public void uploadJson(final String url, final String json, final OnUploadProcessListener l) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(l, url, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
			}
		}).start();
	}

	private void post(OnUploadProcessListener l, String url, String type, final byte[] payload) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(BackendHost.url(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", type);
			// The buffered body's exact length is known up front, so it streams with that fixed
			// length.
			conn.setFixedLengthStreamingMode(payload.length);
			try (OutputStream os = conn.getOutputStream()) {
				os.write(payload);
			}
			main.post(new Runnable() {
				@Override
				public void run() {
					if (l != null) {
						// Fired once, after the whole payload is written, with its length; there
						// are no partial progress steps.
						l.onUploadProcess(payload.length);
					}
				}
			});
			int code = conn.getResponseCode();
			// Codes 400 and up deliver their body through getErrorStream, which may be null.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream r = in) {
					copy(r, reply);
				}
			}
			conn.disconnect();
			// An empty reply becomes FAILED even when the HTTP code is a success, so callers look
			// at the code as well as the text.
			done(l, code, reply.size() > 0 ? reply.toString("UTF-8") : FAILED);
		} catch (IOException e) {
			done(l, -1, FAILED);
		}
	}

	/**
	 * Every outcome passes through here, so the callback runs on the main thread and a null
	 * listener is skipped.
	 */
	private void done(final OnUploadProcessListener l, final int code, final String message) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onUploadDone(code, message);
				}
			}
		});
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
