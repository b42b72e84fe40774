/*
 * Stand-in for the account, payment and tracking SDK, a sign-in and billing service that this
 * machine cannot have: a plain replacement with only the members the plug-ins call.
 * - Init and auto-login need an active network, as the service would; they answer code 1.
 * - Auto-login signs in the device's guest account, kept in the app's preferences, and opens a
 *   fresh session; logout closes it and answers 1 when one was open, else 0.
 * - The user center lets the user switch to a new guest account or bind Google or Facebook; the
 *   callbacks set for those get the new login fields or both bind flags and names.
 * - The FAQ views show and dismiss; SKU details answer each requested id.
 * - A purchase answers unpaid: this stand-in takes no payment.
 * - Tracking events and lifecycle calls are logged under the tag "RiverSDKApi".
 */
package com.games37.riversdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.games37.riversdk.core.callback.SDKCallback;
import com.games37.riversdk.core.callback.ShowViewCallback;
import com.games37.riversdk.core.login.model.UserType;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one shared instance whose open session and two user-center callbacks are the state its
 * methods share: openSession stores the guest id in the riversdk_account preferences and records
 * the session, logout clears it, and the user center reads and writes those preferences to switch
 * or bind. The switch-account and bind callbacks must be set before an item is picked in the user
 * center, since its click handler calls them unchecked. Each view goes through present, which
 * reports show and dismiss to the given ShowViewCallback. The session sign is the 64-digit SHA-256
 * hex of userId, timeStamp and SID joined in that order.
 */
public class RiverSDKApi {
    private static final String TAG = "RiverSDKApi";
    private static RiverSDKApi sInstance;
    /**
     * Never set here: no purchase is paid.
     */
    private static boolean sPaid;
    private SDKCallback mSwitchAccountCallback;
    private SDKCallback mAccountBindCallback;
    /**
     * The open session's login fields; null when none is open.
     */
    private Map<String, String> mSession;

    public static RiverSDKApi getInstance() {
        if (sInstance == null) {
            sInstance = new RiverSDKApi();
        }
        return sInstance;
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        if (!online(activity)) {
            callback.onResult(0, message("network not available"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packageName", activity.getPackageName());
        params.put("device", Build.MODEL);
        callback.onResult(1, params);
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        if (!online(activity)) {
            callback.onResult(0, message("network not available"));
            return;
        }
        callback.onResult(1, openSession(activity));
    }

    public void sqSDKLogout(Context context, SDKCallback callback) {
        int code = mSession != null ? 1 : 0;
        mSession = null;
        callback.onResult(code, message(code == 1 ? "logged out" : "no session"));
    }

    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        mSwitchAccountCallback = callback;
    }

    public void sqSDKSetAccountBindCallback(SDKCallback callback) {
        mAccountBindCallback = callback;
    }

    public void sqSDKPresentUserCenterView(final Activity activity, ShowViewCallback callback) {
        String[] actions = {"Switch account", "Bind Google", "Bind Facebook"};
        present(new AlertDialog.Builder(activity).setTitle("User center").setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (!online(activity)) {
                        mSwitchAccountCallback.onResult(0, message("network not available"));
                        return;
                    }
                    account(activity).edit().clear().apply();
                    mSwitchAccountCallback.onResult(1, openSession(activity));
                } else {
                    String platform = which == 1 ? "gp" : "fb";
                    SharedPreferences account = account(activity);
                    account.edit().putString("is_" + platform + "_bind", "1")
                            .putString(platform + "_name", platform + "_" + account.getString("userId", "")).apply();
                    mAccountBindCallback.onResult(1, bindFields(account, new HashMap<String, String>()));
                }
            }
        }), callback);
    }

    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        present(new AlertDialog.Builder(activity).setTitle("FAQ").setMessage("Questions and answers")
                .setPositiveButton("Close", null), callback);
    }

    public void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback callback) {
        present(new AlertDialog.Builder(activity).setTitle("FAQ").setMessage("Questions and answers, kept on the device")
                .setPositiveButton("Close", null), callback);
    }

    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
            String productId, String orderId, String ext, SDKCallback callback) {
        Log.d(TAG, "purchase " + productId + " order " + orderId + " role " + roleId + " server " + serverId);
        Map<String, String> params = message(sPaid ? "paid" : "not paid");
        params.put("productId", productId);
        callback.onResult(sPaid ? 1 : 0, params);
    }

    public void sqSDKRequestGoogleSkuDetail(Activity activity, int type, List skuList, SDKCallback callback) {
        Map<String, String> details = new LinkedHashMap<>();
        try {
            for (Object sku : skuList) {
                JSONObject detail = new JSONObject().put("productId", sku).put("type", type == 1 ? "inapp" : "subs");
                details.put(sku.toString(), new JSONObject().put("productId", sku).put("jsonData", detail.toString()).toString());
            }
        } catch (JSONException e) {
            callback.onResult(0, message(e.getMessage()));
            return;
        }
        callback.onResult(1, details);
    }

    public void sqSDKTrackGameEvent(String event, String name, String value) {
        Log.d(TAG, "trackGameEvent " + event + " " + name + " " + value);
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * Signs in the guest account, made on first use, and returns the new session's login fields.
     */
    private Map<String, String> openSession(Context context) {
        SharedPreferences account = account(context);
        if (!account.contains("userId")) {
            account.edit().putString("userId", String.valueOf(100000000 + new Random().nextInt(900000000))).apply();
        }
        Map<String, String> session = new HashMap<>();
        session.put("userId", account.getString("userId", ""));
        session.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        session.put("SID", UUID.randomUUID().toString());
        session.put("sign", sha256(session.get("userId") + session.get("timeStamp") + session.get("SID")));
        session.put("device", Build.MODEL);
        session.put("userType", UserType.GUEST.name());
        mSession = bindFields(account, session);
        return session;
    }

    /**
     * Adds the account's bind flags ("1" bound, "0" not) and bound names.
     */
    private static Map<String, String> bindFields(SharedPreferences account, Map<String, String> params) {
        for (String key : new String[]{"is_gp_bind", "is_fb_bind", "gp_name", "fb_name"}) {
            params.put(key, account.getString(key, key.startsWith("is_") ? "0" : ""));
        }
        return params;
    }

    private void present(AlertDialog.Builder builder, final ShowViewCallback callback) {
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                callback.onViewShow();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onViewDismiss();
            }
        });
        dialog.show();
    }

    private static SharedPreferences account(Context context) {
        return context.getSharedPreferences("riversdk_account", Context.MODE_PRIVATE);
    }

    private static boolean online(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static Map<String, String> message(String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        return params;
    }

    private static String sha256(String text) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes())));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
