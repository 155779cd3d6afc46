// Stand-in for the AndBase library class AbBinaryHttpResponseListener, written from the app's calls.
package com.andbase.library.http.listener;

public abstract class AbBinaryHttpResponseListener extends AbHttpResponseListener {

    public abstract void onSuccess(int statusCode, byte[] content);

    @Override
    public void deliverSuccess(int statusCode, byte[] content) {
        onSuccess(statusCode, content);
    }
}
