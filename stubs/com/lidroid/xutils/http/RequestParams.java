// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;

/**
 * What HttpUtils.send puts on a request: query parameters (appended to the URL whatever the
 * method), body parameters (a form-urlencoded POST body), a raw body entity (which wins over body
 * parameters) and headers. Names and values are URL-encoded in the given charset (UTF-8 by
 * default); a null value is sent as an empty one.
 */
public class RequestParams {
	private final String charset;
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final List<String[]> headers = new ArrayList<String[]>();
	private HttpEntity bodyEntity;

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset == null || charset.length() == 0 ? "UTF-8" : charset;
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** Headers are applied in order; a later header of the same name replaces an earlier one. */
	public void addHeader(String name, String value) {
		// xUtils sends every header added this way, even with a repeated name; only its setHeader
		// replaces one.
		headers.add(new String[] { name, value });
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	// Read by HttpUtils.

	public String getCharset() {
		return charset;
	}

	public List<String[]> getHeaders() {
		return Collections.unmodifiableList(headers);
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}

	/** The query parameters encoded as a=1&b=2, or "" when there are none. */
	public String encodeQueryString() {
		return encode(queryParams);
	}

	/** The body parameters encoded as a=1&b=2, or null when there are none. */
	public String encodeBodyParameters() {
		return bodyParams.isEmpty() ? null : encode(bodyParams);
	}

	private String encode(List<String[]> pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] pair : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(String.valueOf(pair[0]), charset)).append('=');
				if (pair[1] != null) {
					sb.append(URLEncoder.encode(pair[1], charset));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("unsupported charset " + charset, e);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		String query = encodeQueryString();
		String body = encodeBodyParameters();
		return "RequestParams{query=" + query + (body != null ? ", body=" + body : "")
				+ (bodyEntity != null ? ", entity=" + bodyEntity.getContentLength() + " bytes" : "") + "}";
	}
}
