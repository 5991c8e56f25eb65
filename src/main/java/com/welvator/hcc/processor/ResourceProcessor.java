/*
 * Runs an HTTP request through xUtils and turns the JSON reply into a result code plus an optional
 * parsed payload of type T. requestResource reads parameters from the request intent, sends GET or
 * POST, and routes the reply to handleSuccess or handleFailure, which both report through the
 * stored callback. The callback, intent and handler live in fields shared by every request on the
 * same instance. Subclasses supply the URL and may set requestMethod through the setRequestMethod
 * hook.
 */
package com.welvator.hcc.processor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvator.hcc.util.debug.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.entity.StringEntity;

@SuppressWarnings("unchecked")
public abstract class ResourceProcessor<T extends Serializable> implements Processor<T> {
    protected ProcessorCallback callback;
    protected Intent requestIntent;

    private Class<T> clazz;
    private HttpHandler<String> handler;
    protected String requestMethod = "";

    public ResourceProcessor() {
        // The subclass must directly extend ResourceProcessor with a concrete type, e.g. extends
        // ResourceProcessor<Foo>; otherwise this cast or lookup fails.
        ParameterizedType type = (ParameterizedType) this.getClass().getGenericSuperclass();
        clazz = (Class<T>) type.getActualTypeArguments()[0];
    }


    @Override
    public void requestResource(final ProcessorCallback callback, final Intent requestIntent) {
        // Callback, intent and handler are fields. The factory shares one instance per name, so each
        // response restores its own callback and intent before it is handled.
        this.callback = callback;
        this.requestIntent = requestIntent;
        // Hook for subclasses to set requestMethod before it is read; anything other than exactly
        // "POST" is sent as GET.
        setRequestMethod(requestMethod);

        HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;
        if (TextUtils.equals("POST", requestMethod)) {
            httpMethod = HttpRequest.HttpMethod.POST;
        }

        RequestParams params = new RequestParams();
        this.setRequestParams(params);
        String url = getURL(requestIntent);
        HttpUtils http = new HttpUtils();
        // xUtils caches GET replies; both expiries are set to 500 ms on this fresh HttpUtils
        // instance.
        http.configCurrentHttpCacheExpiry(500);
        http.configDefaultHttpCacheExpiry(500);

        // Only the newest request's handle is kept, so requestCancel can stop that one alone.
        handler = http.send(httpMethod, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResourceProcessor.this.callback = callback;
                ResourceProcessor.this.requestIntent = requestIntent;
                handleSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ResourceProcessor.this.callback = callback;
                ResourceProcessor.this.requestIntent = requestIntent;
                handleFailure();
            }
        });
    }

    protected void setRequestMethod(String requestMethod) {

    }

    protected void setRequestParams(RequestParams params) {
        // The intent must carry this bundle, or keySet throws a NullPointerException; values are
        // read with getString, so non-String entries become null.
        Bundle bundle = requestIntent.getBundleExtra("EXTRA_REQUEST_PARAMETERS");
        Set<String> keySet = bundle.keySet();
        // 加Json格式数据
        if (requestMethod == "POST") {
            // With a "json" key the raw string becomes the UTF-8 body sent as application/json,
            // and the other keys are not sent.
            if (keySet.contains("json")) {
                String json = bundle.getString("json");
                try {
                    StringEntity stringEntity = new StringEntity(json,
                            "UTF-8");
                    params.setBodyEntity(stringEntity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.addHeader("Accept-Language", "zh-CN,zh;q=0.8");// 设置请求参数
                params.addHeader("Accept-Encoding", "gzip,deflate,sdch");
                params.addHeader("Accept", "*/*");
                params.addHeader("Connection", "keep-alive");
                params.addHeader("Content-type", "application/json");

            } else {
                // In the POST branch without "json", each key becomes a form body field.
                Iterator<String> iter = keySet.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = bundle.getString(key);
                    params.addBodyParameter(key, value);
                }
            }
        } else {
            // Otherwise each key becomes a query parameter, e.g. {page:"2"} adds page=2 to the
            // URL.
            Iterator<String> iter = keySet.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = bundle.getString(key);
                params.addQueryStringParameter(key, value);
            }
        }
    }

    protected void handleSuccess(ResponseInfo<String> responseInfo) {
        // An empty body or one that is not a JSON object is reported as RESULT_REQUEST_INVALID
        // ("-2").
        if (TextUtils.isEmpty(responseInfo.result)) {
            callback.sendResult(ProcessorCallback.ResultRequestCode.RESULT_REQUEST_INVALID, requestIntent);
            return;
        }

        JSONObject json;
        try {
            json = JSON.parseObject(responseInfo.result);
        } catch (JSONException e) {
            callback.sendResult(ProcessorCallback.ResultRequestCode.RESULT_REQUEST_INVALID, requestIntent);
            return;
        }
        LogUtil.d("ResourceProcessor", responseInfo.result);
        // fastjson's getIntValue gives 0 for a missing status, so such a reply takes the success
        // path.
        final int statusCode = json.getIntValue("status");
        final String data = json.getString("data");//data为null时，从msg取值用toast显示
        final String msg = json.getString("msg");

        // Status 0 with data gives "0", with any parsed payload in EXTRA_RETURN_DATA; without
        // data, "-1" plus msg. Any other status gives "-4" plus msg.
        if (statusCode == 0) {
            if (data != null && data.length() > 0) {
                final Serializable s = parseJson(data);
                if (s != null) {
                    requestIntent.putExtra(ProcessorCallback.EXTRA_RETURN_DATA, s);
                }
                // A payload that parses to nothing is still reported as valid, just without the
                // extra.
                callback.sendResult(ProcessorCallback.ResultRequestCode.RESULT_REQUEST_VALID, requestIntent);
            } else {
                if (msg != null && msg.length() > 0) {
                    requestIntent.putExtra("EXTRA_RESULT_MSG", msg);
                }
                callback.sendResult(ProcessorCallback.ResultRequestCode.RESULT_REQUEST_NULL, requestIntent);
            }
        } else {
            if (msg != null && msg.length() > 0) {
                requestIntent.putExtra("EXTRA_RESULT_MSG", msg);
            }
            callback.sendResult(ProcessorCallback.ResultRequestCode.RESULT_TOKEN_INVALID, requestIntent);
        }
    }


    /**
     * A JSON object yields one T; a non-empty array yields a list of T; an empty array or any
     * other shape yields null.
     */
    protected Serializable parseJson(String data) {
        if (JsonUtils.JsonType.JSON_TYPE_OBJECT == JsonUtils.getJsonType(data)) {
            final Serializable s = JSON.parseObject(data, clazz);
            if (s != null) {
                return s;
            }
        } else if (JsonUtils.JsonType.JSON_TYPE_ARRAY == JsonUtils.getJsonType(data)) {
            final ArrayList<T> list = (ArrayList<T>) JSON.parseArray(data, clazz);
            if (list != null && list.size() > 0) {
                return list;
            }
        }
        return null;
    }

    protected void handleFailure() {
        // Every transport failure maps to RESULT_NET_ERROR ("-3") regardless of the error or
        // message.
        callback.sendResult(ProcessorCallback.ResultRequestCode.RESULT_NET_ERROR, requestIntent);
    }

    protected abstract String getURL(Intent requestIntent);

    @Override
    public void requestCancel() {
        // Cancels only a live request that supports it; clearing the handler makes a repeated call
        // a no-op.
        if (handler != null && handler.supportCancel() && handler.getState() != HttpHandler.State.FAILURE && handler.getState() != HttpHandler.State.SUCCESS && handler.getState() != HttpHandler.State.CANCELLED) {
            handler.cancel();
            handler = null;
        }
    }


}
