// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.welvator.hcc.common.BackendHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * One request sent by HttpUtils: runs it with HttpURLConnection on a background thread and
 * delivers the callback on the main thread. State goes WAITING, STARTED, LOADING, then SUCCESS or
 * FAILURE; cancel() makes it CANCELLED and no callback is delivered after that.
 */
public class HttpHandler<T> {
	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private static final int TIMEOUT_MILLIS = 15000;

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<T> callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private State state = State.WAITING;
	private Future<?> future;
	private HttpURLConnection connection;

	/** Called by HttpUtils; the request starts with start(). */
	public HttpHandler(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callback) {
		this.method = method == null ? HttpMethod.GET : method;
		this.url = url;
		this.params = params == null ? new RequestParams() : params;
		this.callback = callback;
	}

	/** Called by HttpUtils: submits the request to the executor. */
	public synchronized void start(ExecutorService executor) {
		if (state == State.WAITING) {
			future = executor.submit(new Runnable() {
				@Override
				public void run() {
					execute();
				}
			});
		}
	}

	public boolean supportCancel() {
		return true;
	}

	public synchronized State getState() {
		return state;
	}

	/** Stops a pending request; does nothing once it has succeeded or failed. */
	public void cancel() {
		HttpURLConnection toClose;
		synchronized (this) {
			if (state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED) {
				return;
			}
			// No callback follows a cancel in this stub, while xUtils calls the callback's
			// onCancelled.
			state = State.CANCELLED;
			toClose = connection;
			if (future != null) {
				future.cancel(true);
			}
		}
		if (toClose != null) {
			toClose.disconnect();
		}
	}

	/** Moves to the given state unless cancelled or finished; false when it did not. */
	private synchronized boolean moveTo(State next) {
		if (state == State.CANCELLED || state == State.SUCCESS || state == State.FAILURE) {
			return false;
		}
		state = next;
		return true;
	}

	private void execute() {
		if (!moveTo(State.STARTED)) {
			return;
		}
		String body;
		try {
			// The request is sent once, and an I/O failure is reported at once; xUtils retries
			// failed requests before calling onFailure.
			body = request();
		} catch (HttpException e) {
			finishFailure(e);
			return;
		} catch (IOException e) {
			finishFailure(new HttpException(String.valueOf(e.getMessage() != null ? e.getMessage() : e), e));
			return;
		} catch (RuntimeException e) {
			finishFailure(new HttpException(String.valueOf(e), e));
			return;
		}
		if (!moveTo(State.SUCCESS)) {
			return;
		}
		@SuppressWarnings("unchecked")
		final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(info);
				}
			}
		});
	}

	private void finishFailure(final HttpException error) {
		if (!moveTo(State.FAILURE)) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(error, error.getMessage());
				}
			}
		});
	}

	private String request() throws IOException, HttpException {
		String target = url;
		String query = params.encodeQueryString();
		if (query.length() > 0) {
			target += (target.indexOf('?') < 0 ? "?" : "&") + query;
		}
		target = BackendHost.url(target);

		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		synchronized (this) {
			if (state == State.CANCELLED) {
				return null;
			}
			connection = conn;
		}
		try {
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			List<String[]> headers = params.getHeaders();
			for (String[] header : headers) {
				conn.setRequestProperty(header[0], header[1]);
			}

			if (method == HttpMethod.POST) {
				byte[] payload;
				String contentType;
				HttpEntity entity = params.getBodyEntity();
				if (entity != null) {
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					entity.writeTo(buffer);
					payload = buffer.toByteArray();
					Header type = entity.getContentType();
					contentType = type != null ? type.getValue() : null;
				} else {
					String form = params.encodeBodyParameters();
					payload = form == null ? new byte[0] : form.getBytes(params.getCharset());
					contentType = "application/x-www-form-urlencoded; charset=" + params.getCharset();
				}
				// A Content-Type header set by the caller wins over the body's own.
				if (contentType != null && conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(payload.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(payload);
				} finally {
					out.close();
				}
			}

			// Only the state changes here; xUtils also reports progress to the callback's
			// onLoading while reading.
			moveTo(State.LOADING);
			int status = conn.getResponseCode();
			if (status >= 300) {
				String reason = conn.getResponseMessage();
				InputStream error = conn.getErrorStream();
				if (error != null) {
					error.close();
				}
				throw new HttpException(status + (reason != null ? " " + reason : ""));
			}
			InputStream in = conn.getInputStream();
			String encoding = conn.getContentEncoding();
			if (encoding != null && encoding.toLowerCase().contains("gzip")) {
				in = new GZIPInputStream(in);
			} else if (encoding != null && encoding.toLowerCase().contains("deflate")) {
				in = new InflaterInputStream(in);
			}
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
