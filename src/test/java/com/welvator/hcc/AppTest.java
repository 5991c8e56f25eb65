package com.welvator.hcc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvator.hcc.common.BackendHost;

import org.junit.After;
import org.junit.Before;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Api;
import server.BackendServer;

/**
 * The tests' base: the backend replacement runs on a free port for each test and the app's
 * backend setting points at it.
 */
public abstract class AppTest {
	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start(0);
		System.setProperty(BackendHost.PROPERTY, server.url());
		System.setProperty(BackendHost.WS_PROPERTY, server.wsUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty(BackendHost.PROPERTY);
		System.clearProperty(BackendHost.WS_PROPERTY);
		server.stop();
	}

	/** The methods of the requests that reach the path from now on; the server answers them as before. */
	protected List<String> methods(String path) {
		List<String> seen = new CopyOnWriteArrayList<>();
		Api api = server.handler(path);
		server.route(path, req -> {
			seen.add(req.method);
			return api.handle(req);
		});
		return seen;
	}

	/** Runs the main looper until the condition holds (background requests post back to it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
