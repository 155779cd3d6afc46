// Stand-in for the AndBase library class AbStringHttpResponseListener, written from the app's calls.
package com.andbase.library.http.listener;

import java.nio.charset.Charset;

public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

    public abstract void onSuccess(int statusCode, String content);

    @Override
    public void deliverSuccess(int statusCode, byte[] content) {
        onSuccess(statusCode, new String(content, Charset.forName("UTF-8")));
    }
}
