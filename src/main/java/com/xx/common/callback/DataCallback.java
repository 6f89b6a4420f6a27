/*
 * Result listener receiving data on success, or an error code and message.
 */
package com.xx.common.callback;

public interface DataCallback<T> {

    void onSuccess(T data);

    void onFailure(int code, String message);
}
