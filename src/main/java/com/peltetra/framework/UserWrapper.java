/*
 * Hands user plug-in results to the game and exchanges the SDK login for the login server's user
 * record.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWrapper {
    /**
     * The bind list set for the current login; it goes into the LoginCallbackDataInfo.
     */
    private static String sCustomData = "";

    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        // The code becomes its decimal string. For example, the tests await key "2" after a login.
        Wrapper.onResult(plugin, String.valueOf(code), msg);
    }

    public static void onCustomFunctionResult(InterfaceUser plugin, String key, String result) {
        Wrapper.onResult(plugin, key, result);
    }

    public static void setCustomData(String customData) {
        sCustomData = customData;
    }

    public static Hashtable<String, String> getAccessTokenInfo(String sdkserverName, String token, String refreshToken,
            String pid, String nickname, String userType, String customData, String loginTime, String sign,
            String platformSdkData, String ext1, String ext2, String ext3) {
        // Hashtable rejects null values, so all thirteen arguments must be non-null or put throws
        // NullPointerException.
        Hashtable<String, String> info = new Hashtable<>();
        info.put("r_sdkserver_name", sdkserverName);
        info.put("r_token", token);
        info.put("r_refresh_token", refreshToken);
        info.put("r_pid", pid);
        info.put("r_nickname", nickname);
        info.put("r_userType", userType);
        info.put("r_customData", customData);
        info.put("r_login_time", loginTime);
        info.put("r_sign", sign);
        info.put("r_platform_sdk_data", platformSdkData);
        info.put("r_ext1", ext1);
        info.put("r_ext2", ext2);
        info.put("r_ext3", ext3);
        return info;
    }

    public static void getAccessToken(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
        // Unlike an order request, the address comes from the settings key "login_url" and not
        // from params. A change to that key takes effect on the next call.
        Wrapper.httpPost(Wrapper.getDeveloperInfo().get("login_url"), params, listener);
    }

    /**
     * The user record of an answer {"status":"ok","data":{pid, pid_prefix, user_type}}, or null.
     */
    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        try {
            // A refused answer, a body that is not JSON, or a missing pid throws, and the method
            // returns null. pid_prefix and user_type fall back to "" when absent.
            JSONObject data = Wrapper.okData(response);
            // The bind list is read when the answer is handled, so setCustomData must run before
            // the response arrives to be included.
            return new LoginCallbackDataInfo(data.getString("pid"), data.optString("pid_prefix"),
                    data.optString("user_type"), sCustomData);
        } catch (JSONException e) {
            return null;
        }
    }
}
