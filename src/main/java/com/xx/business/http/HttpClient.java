/*
 * Sends each request as a form POST from a pool of two daemon threads and hands the result back to
 * the main thread. request merges the common parameters with the caller's, resolves the full
 * address and queues the work. post writes the encoded form, treats any status but 200 as an
 * IOException and reads the body as UTF-8; an IOException reaches onError, a read body reaches
 * onResponse.
 */
package com.xx.business.http;

import android.os.Handler;
import android.os.Looper;

import com.xx.business.app.config.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form parameters to the app's server on a background thread and answers on the main
 * thread. The common parameters (token, user_id) are sent unless the caller gives the same key.
 */
public final class HttpClient {
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * At most two requests run at once; further ones wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "http-client");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HttpClient() {
    }

    /**
     * Plain concatenation: a saved server address ending in "/" yields a double slash before the
     * path.
     */
    public static String fullUrl(String path) {
        return AppSettings.getServerUrl() + path;
    }

    public static void request(String url, Map<String, String> params, HttpCallback callback) {
        // A fresh copy, filled with the common parameters first, so caller keys replace them;
        // LoginPresenter.login overrides token this way.
        Map<String, String> form = new HashMap<>(AppSettings.getCommonParams());
        if (params != null) {
            form.putAll(params);
        }
        // Address and form are fixed on the calling thread, so a token or server change after this
        // call does not affect the queued request.
        String address = fullUrl(url);
        EXECUTOR.execute(() -> {
            try {
                String content = post(address, form);
                MAIN_HANDLER.post(() -> {
                    if (callback != null) {
                        callback.onResponse(content);
                    }
                });
            } catch (IOException e) {
                // Some IOExceptions carry no message, so the class description is sent instead.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                MAIN_HANDLER.post(() -> {
                    if (callback != null) {
                        callback.onError(message);
                    }
                });
            }
        });
    }

    private static String post(String address, Map<String, String> form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(encode(form).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any other status, including 201 or 204, fails as "HTTP <code>" without reading the
            // body.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // Separator only between pairs; the pair order follows the HashMap and is unspecified.
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value goes out as an empty one; URLEncoder turns a space into +, so "1 2" is
            // sent as 1+2.
            String value = entry.getValue() == null ? "" : entry.getValue();
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        return body.toString();
    }
}
