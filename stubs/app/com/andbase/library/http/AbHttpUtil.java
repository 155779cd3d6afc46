// Stand-in for the AndBase library class AbHttpUtil, written from the app's calls.
package com.andbase.library.http;

import android.content.Context;

import com.andbase.library.http.listener.AbHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;

/**
 * Singleton handing GET and form-encoded POST requests to one shared AbHttpClient.
 */
public class AbHttpUtil {

    private static AbHttpUtil instance;
    private final AbHttpClient client = new AbHttpClient();

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) instance = new AbHttpUtil();
        return instance;
    }

    public void get(String url, AbHttpResponseListener listener) {
        client.request("GET", url, null, null, listener);
    }

    public void post(String url, AbRequestParams params, AbHttpResponseListener listener) {
        client.request("POST", url, params == null ? "" : params.getParamString(),
                AbRequestParams.CONTENT_TYPE, listener);
    }
}
