package com.welvator.hcc.http.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs a Worker's doInBackground on a pool thread and hands its result to onPostExecute on the
 * main thread, unless the task was cancelled (which calls the worker's abort).
 */
public class AsyncExcutor {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public abstract static class Worker<T> {
		public abstract T doInBackground();

		public void onPostExecute(T data) {
		}

		public void abort() {
		}
	}

	public <T> FutureTask<T> execute(final Worker<T> worker) {
		FutureTask<T> task = new FutureTask<T>(new Callable<T>() {
			@Override
			public T call() {
				return worker.doInBackground();
			}
		}) {
			@Override
			protected void done() {
				if (isCancelled()) {
					worker.abort();
					return;
				}
				try {
					final T result = get();
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							worker.onPostExecute(result);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		POOL.execute(task);
		return task;
	}
}
