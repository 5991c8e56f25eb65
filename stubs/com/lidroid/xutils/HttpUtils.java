// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends HTTP requests on a shared pool of background threads (see HttpHandler). Every URL passes
 * through BackendHost.url before connecting. Responses are never cached, so the cache expiry
 * settings have no effect: every request goes to the server.
 */
public class HttpUtils {
	private static final AtomicInteger THREADS = new AtomicInteger();
	/**
	 * An unbounded cached pool, so any number of requests run at once here, unlike xUtils, which
	 * queues them on a small fixed pool.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils-" + THREADS.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	public HttpUtils() {
	}

	/** No effect: nothing is cached. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
		return this;
	}

	/** No effect: nothing is cached. */
	public HttpUtils configDefaultHttpCacheExpiry(long expiryMillis) {
		return this;
	}

	/** Starts the request and returns at once; the callback runs later on the main thread. */
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack);
		handler.start(EXECUTOR);
		return handler;
	}
}
