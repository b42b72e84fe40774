/*
 * Receives the answer of an HTTP request that a wrapper sends to the login or order server: the
 * response body, or onError when no answer came.
 */
package com.peltetra.Util;

public interface SdkHttpListener {
    void onResponse(String response);

    void onError();
}
