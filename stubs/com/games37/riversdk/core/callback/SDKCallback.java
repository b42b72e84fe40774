/*
 * Stand-in for the account and payment SDK's result callback (see RiverSDKApi): a status code,
 * 1 for success, and the result's fields.
 */
package com.games37.riversdk.core.callback;

import java.util.Map;

public interface SDKCallback {
    void onResult(int code, Map<String, String> params);
}
