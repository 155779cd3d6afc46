// Stand-in for the AndBase library class AbHttpResponseListener, written from the app's calls.
package com.andbase.library.http.listener;

public abstract class AbHttpResponseListener {

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onFailure(int statusCode, String content, Throwable error);

    /** Hands a successful body to the onSuccess of the listener's kind. */
    public abstract void deliverSuccess(int statusCode, byte[] content);
}
