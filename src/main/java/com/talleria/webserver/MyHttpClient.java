/*
 * Sends GET, form POST and JSON POST requests through one shared AbHttpClient, and adds a GET that
 * answers from an in-memory response cache. getWithCache keys the cache by the full URL including
 * its query, so the same path with different parameters is a different entry. Entries live as long
 * as this instance and are never expired or removed.
 */
package com.talleria.webserver;

import android.content.Context;

import com.andbase.library.http.AbHttpClient;
import com.andbase.library.http.listener.AbBinaryHttpResponseListener;
import com.andbase.library.http.listener.AbHttpResponseListener;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbJsonParams;
import com.andbase.library.http.model.AbRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * MyHttpClient 自己封装的Http客户端，各请求共用一个会话Cookie
 */
public class MyHttpClient {

    private final AbHttpClient client = new AbHttpClient();
    private final Map<String, byte[]> cache = new HashMap<>();

    public MyHttpClient(Context context) {
    }

    /**
     * Get方法，参数拼接在URL后
     */
    public void get(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
        // A GET has no body; parameters go into the query through withQuery.
        client.request("GET", withQuery(url, params), null, null, responseListener);
    }

    /**
     * Post方法，表单提交
     */
    public void post(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
        // Null params still send a form POST, with an empty body.
        client.request("POST", url, params == null ? "" : params.getParamString(),
                AbRequestParams.CONTENT_TYPE, responseListener);
    }

    /**
     * Get方法，优先使用缓存
     */
    public void getWithCache(String url, AbRequestParams params, final AbHttpResponseListener responseListener) {
        final String fullUrl = withQuery(url, params);
        // A cache hit skips the network and passes the stored bytes to AbHttpClient.deliver.
        byte[] cached = cache.get(fullUrl);
        if (cached != null) {
            AbHttpClient.deliver(cached, responseListener);
            return;
        }
        // On a miss the request is made with a binary listener so the raw bytes can be stored;
        // start, finish and failure are relayed to the caller unchanged.
        client.request("GET", fullUrl, null, null, new AbBinaryHttpResponseListener() {
            @Override
            public void onStart() {
                responseListener.onStart();
            }

            @Override
            public void onFinish() {
                responseListener.onFinish();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                responseListener.onFailure(statusCode, content, error);
            }

            @Override
            public void onSuccess(int statusCode, byte[] content) {
                // Only successful bodies are stored, so a failed request is tried again on the
                // next call; the bytes are stored before the caller receives them.
                cache.put(fullUrl, content);
                responseListener.deliverSuccess(statusCode, content);
            }
        });
    }

    /**
     * Post方法，JSON提交
     */
    public void postJson(String url, AbJsonParams params, AbStringHttpResponseListener responseListener) {
        // Null params send an empty JSON object "{}" rather than an empty body.
        client.request("POST", url, params == null ? "{}" : params.toJson(),
                "application/json; charset=UTF-8", responseListener);
    }

    /**
     * 设置会话Cookie，null为开始新会话
     */
    public void setsCookie(String sCookie) {
        client.setCookie(sCookie);
    }

    public String getsCookie() {
        return client.getCookie();
    }

    private static String withQuery(String url, AbRequestParams params) {
        if (params == null) return url;
        // A URL without a query gets "?", one with a query gets "&": "a.php" becomes "a.php?x=1",
        // and "a.php?t=5" becomes "a.php?t=5&x=1".
        return url + (url.contains("?") ? "&" : "?") + params.getParamString();
    }
}
