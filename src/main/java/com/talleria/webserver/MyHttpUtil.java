/*
 * Provides one shared HTTP helper for the app: the first getInstance call builds a single
 * MyHttpClient, and every get, post, cached get and JSON post is handed straight to that client.
 * Overloads without params pass null for the parameters. The cookie accessors read and write that
 * same client, so a cookie set once is seen by every caller of getInstance.
 */
package com.talleria.webserver;

import android.content.Context;

import com.andbase.library.http.listener.AbHttpResponseListener;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbJsonParams;
import com.andbase.library.http.model.AbRequestParams;

/**
 * MyHttpUtil 自己封装的Http服务
 */
public class MyHttpUtil {

    /**
     * Holds the single instance; it stays null until the first getInstance call.
     */
    private static MyHttpUtil httpUtil = null;
    private MyHttpClient httpClient = null;

    /**
     * 单例模式，私有构造函数
     */
    private MyHttpUtil(Context context) {
        httpClient = new MyHttpClient(context);
    }

    /**
     * 得到实例化的HttpUtil对象
     * @param context
     * @return 返回HttpUtil
     */
    public static MyHttpUtil getInstance(Context context) {
        // Only the Context passed on the first call reaches MyHttpClient; contexts given on later
        // calls are ignored.
        if (httpUtil == null)
            httpUtil = new MyHttpUtil(context);
        return httpUtil;
    }

    /**
     * Get方法
     * @param url URL地址
     * @param responseListener 回调方法
     */
    public void get(String url, AbHttpResponseListener responseListener) {
        get(url, (AbRequestParams)null, responseListener);
    }

    public void get(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
        httpClient.get(url, params, responseListener);
    }

    /**
     * Post方法
     * @param url URL地址
     * @param responseListener 回调方法
     */
    public void post(String url, AbHttpResponseListener responseListener) {
        post(url, (AbRequestParams)null, responseListener);
    }

    public void post(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
        httpClient.post(url, params, responseListener);
    }

    /**
     * Get方法, 与get不同的是 优先使用缓存
     * @param url URL地址
     * @param responseListener 回调方法
     */
    public void getWithCache(String url, AbHttpResponseListener responseListener) {
        getWithCache(url, (AbRequestParams)null, responseListener);
    }

    /**
     * Parameters are passed on unchanged; any choice to use a cached response is made inside
     * MyHttpClient.
     */
    public void getWithCache(String url, AbRequestParams params, AbHttpResponseListener responseListener) {
        httpClient.getWithCache(url, params, responseListener);
    }

    public void postJson(String url, AbStringHttpResponseListener responseListener){
        postJson(url,(AbJsonParams)null, responseListener);
    }

    public void postJson(String url, AbJsonParams params, AbStringHttpResponseListener responseListener){
        httpClient.postJson(url, params, responseListener);
    }

    /**
     * Stored on the shared client, so the value can be read back through getsCookie by every
     * holder of the instance.
     */
    public void setsCookie(String sCookie) {
        httpClient.setsCookie(sCookie);
    }

    public String getsCookie() {
        return httpClient.getsCookie();
    }
}
