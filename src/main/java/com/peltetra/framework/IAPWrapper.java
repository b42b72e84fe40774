/*
 * Hands pay plug-in results to the game and asks the order server for an order.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONException;

/**
 * Every result goes through Wrapper.onResult, so it is dropped until the game registers a
 * PluginListener.
 */
public class IAPWrapper {
    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        // The pay code reaches the game as its decimal string, so code 1 arrives as key "1", the
        // same slot in which custom-function results carry their key.
        Wrapper.onResult(plugin, String.valueOf(code), msg);
    }

    public static void onCustomFunctionResult(InterfaceIAP plugin, String key, String result) {
        Wrapper.onResult(plugin, key, result);
    }

    /**
     * The order request; coinNum and productType are optional and left out when null.
     */
    public static Hashtable<String, String> formatPayRequestData(String price, String roleId, String serverId,
            String pid, String productId, String productName, String coinNum, String productType, String productCount,
            String ext) {
        // Hashtable rejects null values, so each of the eight required fields must be non-null or
        // put throws NullPointerException.
        Hashtable<String, String> data = new Hashtable<>();
        data.put("r_price", price);
        data.put("r_role_id", roleId);
        data.put("r_server_id", serverId);
        data.put("r_pid", pid);
        data.put("r_product_id", productId);
        data.put("r_product_name", productName);
        data.put("r_product_count", productCount);
        data.put("r_ext", ext);
        if (coinNum != null) {
            data.put("r_coin_num", coinNum);
        }
        if (productType != null) {
            data.put("r_product_type", productType);
        }
        return data;
    }

    public static void getPayOrderId(Context context, Hashtable<String, String> params, SdkHttpListener listener) {
        // The order address is read from params under "r_order_url", which formatPayRequestData
        // does not add, so the caller must put it in the table; it is also sent in the form body.
        Wrapper.httpPost(params.get("r_order_url"), params, listener);
    }

    /**
     * The order of an answer {"status":"ok","data":{order_id, …}}, or null.
     */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        try {
            GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
            // A refused answer, a body that is not JSON or data without order_id all throw
            // JSONException and yield null.
            info.orderId = Wrapper.okData(response).getString("order_id");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
