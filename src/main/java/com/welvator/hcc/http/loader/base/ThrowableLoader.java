package com.welvator.hcc.http.loader.base;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.welvator.hcc.http.exception.HttpException;

/**
 * A loader whose loadData may fail with an HttpException. On failure the loader delivers the
 * data it was created with and keeps the exception for the caller (getException/clearException).
 * Subclasses may also record an error with setException while still returning data.
 */
public abstract class ThrowableLoader<D> extends AsyncTaskLoader<D> {

	private final D data;

	private HttpException exception;

	public ThrowableLoader(Context context, D data) {
		super(context);
		this.data = data;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public D loadInBackground() {
		exception = null;
		try {
			return loadData();
		} catch (HttpException e) {
			exception = e;
			return data;
		}
	}

	/** Loads the data in the background; throws when the request fails. */
	public abstract D loadData() throws HttpException;

	public HttpException getException() {
		return exception;
	}

	public void setException(HttpException exception) {
		this.exception = exception;
	}

	/** Returns the recorded exception and forgets it. */
	public HttpException clearException() {
		HttpException e = exception;
		exception = null;
		return e;
	}
}
