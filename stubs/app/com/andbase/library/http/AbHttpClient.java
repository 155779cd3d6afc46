// Stand-in for the AndBase library class AbHttpClient, written from the app's calls.
package com.andbase.library.http;

import android.os.Handler;
import android.os.Looper;

import com.andbase.library.http.listener.AbHttpResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

/**
 * Runs each request on a shared pool of four daemon threads and posts onStart, then one success or
 * failure callback, then onFinish to the main looper; the first part of a Set-Cookie reply is kept
 * and sent back, and a set talleria.server property replaces each URL's scheme and host.
 */
public class AbHttpClient {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "AbHttpClient");
        t.setDaemon(true);
        return t;
    });

    private volatile String cookie;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void request(final String method, final String url, final String body, final String contentType,
                        final AbHttpResponseListener listener) {
        post(listener::onStart);
        EXECUTOR.execute(() -> {
            int code = 0;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(rewrite(url)).openConnection();
                connection.setRequestMethod(method);
                if (cookie != null) connection.setRequestProperty("Cookie", cookie);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(Charset.forName("UTF-8")));
                    }
                }
                code = connection.getResponseCode();
                String setCookie = connection.getHeaderField("Set-Cookie");
                if (setCookie != null) cookie = setCookie.split(";", 2)[0];
                boolean ok = code / 100 == 2;
                byte[] bytes = read(ok ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
                final int status = code;
                if (ok) {
                    post(() -> listener.deliverSuccess(status, bytes));
                } else {
                    final String text = new String(bytes, Charset.forName("UTF-8"));
                    post(() -> listener.onFailure(status, text, new IOException("HTTP " + status)));
                }
            } catch (final IOException e) {
                final int status = code;
                post(() -> listener.onFailure(status, e.toString(), e));
            }
            post(listener::onFinish);
        });
    }

    /** Delivers bytes already at hand (MyHttpClient's cache) as a successful answer. */
    public static void deliver(final byte[] bytes, final AbHttpResponseListener listener) {
        post(listener::onStart);
        post(() -> listener.deliverSuccess(200, bytes));
        post(listener::onFinish);
    }

    private static String rewrite(String url) {
        String server = System.getProperty("talleria.server");
        if (server == null || server.isEmpty()) return url;
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
