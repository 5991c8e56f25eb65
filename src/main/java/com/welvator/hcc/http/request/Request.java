package com.welvator.hcc.http.request;

import com.welvator.hcc.http.data.NameValuePair;
import com.welvator.hcc.http.param.HttpMethod;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request for CustomHttpClient: the URL, the method (GET unless set), the parameters
 * (query string for GET, form body otherwise) and the headers.
 */
public class Request {
	private final String url;
	private HttpMethod method = HttpMethod.Get;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
	private volatile boolean aborted;
	private volatile HttpURLConnection connection;

	public Request(String url) {
		this.url = url;
	}

	public Request setMethod(HttpMethod method) {
		this.method = method;
		return this;
	}

	public Request addParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	public Request addHeader(String name, String value) {
		headers.add(new NameValuePair(name, value));
		return this;
	}

	public String getUrl() {
		return url;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public List<NameValuePair> getHeaders() {
		return headers;
	}

	/** Stops the request: a connection under way is closed. */
	public void abort() {
		aborted = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isAborted() {
		return aborted;
	}

	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}

	@Override
	public String toString() {
		return method + " " + url + " " + params;
	}
}
