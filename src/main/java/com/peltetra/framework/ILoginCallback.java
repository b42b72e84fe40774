/*
 * Receives the outcome of an SDK init or login with its result code and message.
 */
package com.peltetra.framework;

public interface ILoginCallback {
    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
