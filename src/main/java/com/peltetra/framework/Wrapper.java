/*
 * The developer settings (assets/developer.properties, loaded once through the context that the
 * start hands PluginWrapper), the server addresses per plug-in name, the HTTP requests to those
 * servers and the game's listener that every plug-in result reaches.
 */
package com.peltetra.framework;

import android.util.Log;

import com.peltetra.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class Wrapper {
    private static final String LOG_TAG = "Wrapper";
    private static Hashtable<String, String> sDeveloperInfo;
    /**
     * There is only one listener; a second setPluginListener replaces the first.
     */
    private static PluginListener sPluginListener;

    public static Hashtable<String, String> getDeveloperInfo() {
        // The settings load on the first call and are cached. PluginWrapper.init must run before
        // that, because the asset is opened through its context.
        if (sDeveloperInfo == null) {
            Properties settings = new Properties();
            try {
                InputStream in = PluginWrapper.getContext().getAssets().open("developer.properties");
                settings.load(in);
                in.close();
            } catch (IOException e) {
                // After a failed read, an empty table is still cached. Later calls do not retry,
                // and every lookup returns null.
                Log.e(LOG_TAG, "developer.properties not read", e);
            }
            // The returned table is the live cache. A put on it, as the tests make for login_url,
            // changes what every later lookup sees.
            sDeveloperInfo = new Hashtable<>();
            for (String key : settings.stringPropertyNames()) {
                sDeveloperInfo.put(key, settings.getProperty(key));
            }
        }
        return sDeveloperInfo;
    }

    public static String getSDKParm_r_order_url(String pluginName) {
        // For example, pluginName "X" reads the key "X.r_order_url"; the key must match the
        // settings exactly.
        return getDeveloperInfo().get(pluginName + ".r_order_url");
    }

    public static String getSDKParm_r_nofify_url(String pluginName) {
        return getDeveloperInfo().get(pluginName + ".r_nofify_url");
    }

    public static void setPluginListener(PluginListener listener) {
        sPluginListener = listener;
    }

    static void onResult(Object plugin, String codeOrKey, String msg) {
        if (sPluginListener != null) {
            // With no listener registered, the result is lost silently.
            sPluginListener.onResult(plugin, codeOrKey, msg);
        }
    }

    /**
     * The data of a server answer {"status":"ok","data":{…}}; any other answer throws.
     */
    static JSONObject okData(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // optString gives "" for a missing status, so an answer without one counts as refused. The
        // server's msg goes into the exception text.
        if (!"ok".equals(json.optString("status"))) {
            throw new JSONException("refused: " + json.optString("msg"));
        }
        // getJSONObject throws when data is absent or not an object.
        return json.getJSONObject("data");
    }

    /**
     * POSTs the table form-encoded to url off the main thread; the answer, or onError when none
     * came, reaches the listener on the main thread.
     */
    static void httpPost(final String url, final Hashtable<String, String> params, final SdkHttpListener listener) {
        // Android forbids network access on the main thread, so each request runs on a thread of
        // its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The response stays null unless the whole body was read. Any IOException on the
                // way therefore leads to onError.
                String response = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Pairs after the first are joined by "&", and both key and value are
                        // URL-encoded as UTF-8. For example, {a:"x y"} becomes "a=x+y". The pair
                        // order is Hashtable iteration order.
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "utf-8"))
                                .append('=').append(URLEncoder.encode(param.getValue(), "utf-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // When either ten-second limit runs out, an IOException is thrown and the
                    // request ends in onError.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Setting doOutput makes HttpURLConnection send a POST when the body is
                    // written.
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(form.toString().getBytes("utf-8"));
                    // For an HTTP status of 400 or above, this throws, so an error page reaches
                    // onError and not onResponse.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // The loop ends when read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    response = body.toString("utf-8");
                } catch (IOException e) {
                    Log.e(LOG_TAG, "request to " + url + " failed", e);
                }
                final String answer = response;
                // The listener always runs on the main thread, whichever way the request ended.
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            listener.onError();
                        } else {
                            listener.onResponse(answer);
                        }
                    }
                });
            }
        }).start();
    }
}
