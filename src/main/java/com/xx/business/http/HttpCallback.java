package com.xx.business.http;

/**
 * Result of one HttpClient request, delivered on the main thread.
 */
public interface HttpCallback {
    void onResponse(String content);

    void onError(String message);
}
