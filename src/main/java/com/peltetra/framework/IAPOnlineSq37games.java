/*
 * Implements an InterfaceIAP payment plugin that passes the framework's purchase calls to
 * RiverSDKApi. The constructor starts SDK initialization through Sq37gamesWrapper on the main
 * thread. payForProduct checks initialization, network and login, logging the user in first when
 * needed. getPayOrderId then checks and normalizes the product table, gets an order ID from the
 * framework's order server and may swap in a product ID supplied by the server, after which
 * payInSDK starts the in-app purchase with that order. Every outcome goes through payResult;
 * reqProducts separately fetches store SKU details and returns them as one JSON array string.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.games37.riversdk.core.RiverSDKApi;
import com.games37.riversdk.core.callback.SDKCallback;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineSq37games
        implements InterfaceIAP {
    private static final String LOG_TAG = "IAPOnlineSq37games";
    private Context mContext = null;
    /**
     * Always this instance; passed to initSDK and IAPWrapper.onPayResult as the plugin that
     * reports results.
     */
    private InterfaceIAP mAdapter = null;
    /**
     * Holds the product list last parsed by reqProducts.
     */
    private JSONArray jsonArray;
    /**
     * Set from the order server's reply in getPayOrderId and read later by payInSDK, so it always
     * holds the latest order; purchases that overlap share this one field.
     */
    private String mOrderId;
	
    public IAPOnlineSq37games(Context context) {
        this.mContext = context;
        this.mAdapter = this;
        // Initialization runs from the constructor, so Wrapper's developer info must be ready when
        // this object is created. The outcome comes back later as payResult code 5 or 6.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    public String getOrderId() {
        return this.mOrderId;
    }


    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return Sq37gamesWrapper.getInstance().getPluginId();
    }

    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return Sq37gamesWrapper.getInstance().getPluginVersion();
    }

     
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return Sq37gamesWrapper.getInstance().getSDKVersion();
    }

    public void payForProduct(final Hashtable<String, String> curCPInfo) {
        LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
        // The checks and SDK calls all run on the main thread. Failures report code 1 when
        // initialization or login fails and code 3 when there is no network. The order request
        // starts only once the user is logged in.
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
				
                if (!Sq37gamesWrapper.getInstance().isInited()) {
                    IAPOnlineSq37games.this.payResult(1, "init fail");
                    return;
                }

                if (!Sq37gamesWrapper.getInstance().networkReachable(mContext)) {
                    IAPOnlineSq37games.this.payResult(3, "Network not available!");
                    return;
                }
				if(Sq37gamesWrapper.getInstance().isLogined()) {
				     getPayOrderId( curCPInfo);
				}else {
					// When the user is not logged in, login is tried first, and a successful login
					// goes straight on to the order request with the same product table.
					Sq37gamesWrapper.getInstance().userLogin(	new ILoginCallback() {
						public void onSuccessed(int ret, String msg) {
							getPayOrderId( curCPInfo);
						}
	
						public void onFailed(int ret, String msg) {
							IAPOnlineSq37games.this.payResult(1, "login fail,msg:" + msg);
						}
					});
				}
            }
        });
    }


    
    public void setDebugMode(boolean isDebug) {
        LogD("setDebugMode(" + isDebug + ") invoked! it is not used.");
    }

    private void configDeveloperInfo(final Hashtable<String, String> developerInfo) {
        LogD("configDeveloperInfo(" + developerInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
               
                ILoginCallback initCallback = new ILoginCallback() {
                    public void onSuccessed(int ret, String msg) {
						IAPOnlineSq37games.this.payResult(5, msg);
                    }

                    public void onFailed(int ret, String msg) {
                        IAPOnlineSq37games.this.payResult(6, msg);
                    }
                };
                // If initSDK returns false, code 6 is reported at once; otherwise the callback
                // above later reports 5 on success or 6 on failure.
                if (!Sq37gamesWrapper.getInstance().initSDK(mContext, "IAPOnlineSq37games", developerInfo, mAdapter, initCallback)) {
                    IAPOnlineSq37games.this.payResult(6, "initSDK false");
                }
            }
        });

    }

    private void getPayOrderId(final Hashtable<String, String> productInfo) {
        final String productId = productInfo.get("Product_Id");
        final String productName = productInfo.get("Product_Name");
        final String productPrice = productInfo.get("Product_Price");
        final String productCount = productInfo.get("Product_Count");
        String roleId = productInfo.get("Role_Id");
        String roleName = productInfo.get("Role_Name");
        String serverId = productInfo.get("Server_Id");
        String productType = productInfo.get("Product_Type");
        String coinNum = productInfo.get("Coin_Num");
        String ext = productInfo.get("EXT");
        // Product_Type, Coin_Num and EXT are optional. If any required key is missing, the
        // purchase ends with code 4 before any network call.
        if ((productId == null) || (productName == null) || (productPrice == null) || (productCount == null) || (roleId == null) || (roleName == null) || (serverId == null)) {
            LogD("something is null");
            payResult(4, "something is null");
            return;
        }
        if (ext == null) {
            ext = "";
        }
        // A count below 1 becomes 1 and a unit price below 0.01 becomes 0.01, then the price is
        // multiplied by the count. For example, price "6.5" with count "3" gives 19.5, formatted
        // as "19.50"; count "0" with price "0.001" gives 0.01 × 1, or "0.01".
        int countNum = Integer.parseInt(productCount);
        if (countNum < 1) {
            countNum = 1;
        }
        float price = Float.parseFloat(productPrice);
        if (price < 0.01F) {
            price = 0.01F;
        }
        price *= countNum;

        String formatPrice = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(price);
        String productCountStr = String.valueOf(countNum);

        // The caller's table is updated in place with the total price, the normalized count and a
        // non-null EXT, so payInSDK and the caller both see the normalized values.
        productInfo.put("Product_Price", formatPrice);
        productInfo.put("Product_Count", productCountStr);
        productInfo.put("EXT", ext);
        Hashtable<String, String> reqParams = IAPWrapper.formatPayRequestData(formatPrice, roleId, serverId, Sq37gamesWrapper.getInstance().getUserID(), productId, productName, coinNum, productType, productCountStr, ext);

        // The order URL is looked up by plugin name and added to the request so IAPWrapper knows
        // where to send it.
        reqParams.put("r_order_url", Wrapper.getSDKParm_r_order_url(Sq37gamesWrapper.getInstance().getPluginName()));
        IAPWrapper.getPayOrderId(this.mContext, reqParams, new SdkHttpListener() {
            public void onResponse(final String result) {
                LogD("getPayOrderId onResponse:" + result);
                // A null result here means the server reply was not accepted, and the purchase
                // ends with code 1.
                GetOrderIdCallbackDataInfo getOrderIdCallbackDataInfo = IAPWrapper.handlerGetOrderIdDataFromServer(result);
                if (getOrderIdCallbackDataInfo != null) {
                    IAPOnlineSq37games.this.mOrderId = getOrderIdCallbackDataInfo.orderId;
                    // Use the platform product id returned by the server, if present
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if ("ok".equals(status) && dataObject != null) {
                            String platform_product_id = dataObject.getString("platform_product_id");
                            if (!TextUtils.isEmpty(platform_product_id)) {
                                Log.d("pluto", "platform_product_id: " + platform_product_id);
                                productInfo.put("Product_Id", platform_product_id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // mOrderId was set above, before payInSDK reads it.
                    IAPOnlineSq37games.this.payInSDK(productInfo);
                } else {
                    IAPOnlineSq37games.this.payResult(1, "status error");
                }
            }
            
            public void onError() {
                IAPOnlineSq37games.this.payResult(1, "getPayOrderId onError");
            }
        });
    }

    /**
     * Reads the role, server and product fields from the normalized table and mOrderId as it stands
     * when called, so a later order's reply cannot change the order that this purchase sends.
     * Role_Level is not checked by getPayOrderId, so it can be null here.
     */
    private void payInSDK(final Hashtable<String, String> productInfo) {
        try {
            Wrapper.getSDKParm_r_nofify_url(Sq37gamesWrapper.getInstance().getPluginName());

            LogD("pay params:" );
            final String orderId = mOrderId;
            PluginWrapper.runOnMainThread(new Runnable() {
				@Override
                    public void run() {
					String mRoleId = productInfo.get("Role_Id");
					String mRoleName = productInfo.get("Role_Name");
					String mRoleLevel = productInfo.get("Role_Level");
					String mServerId = productInfo.get("Server_Id");
					String mProductId = productInfo.get("Product_Id");
	                Log.d(LOG_TAG,"roleId:"+mRoleId+"  roleName:"+mRoleName+"  roleLevel:"+mRoleLevel+"  serverId:"+mServerId+"  productId:"+mProductId+" mOrderId:"+orderId);
					// mContext is cast to Activity here, so the plugin must be built with an
					// Activity context. Status 1 maps to payResult code 0; any other status maps
					// to 1, and the SDK's msg is only logged.
					RiverSDKApi.getInstance().sqSDKInAppPurchase((Activity) mContext,mRoleId,mRoleName,mRoleLevel,mServerId, mProductId , orderId, "", new SDKCallback() {
						@Override
						public void onResult(int statusCode, Map<String, String> map) {
							if (1 == statusCode) {
							    String productIdResult = map.get("productId");
								LogD("pay success, productId:"+productIdResult);
								payResult(0, "pay success");
							} else {
							    String msg = map.get("msg");
								LogD("pay failed, msg:-"+msg+"==== statusCode："+statusCode);
								payResult(1, "pay failed");
							}
						}
					});
                    }
            });
        } catch (Exception e) {
            // Only exceptions thrown while scheduling the runnable reach this catch; exceptions
            // inside run() happen later on the main thread.
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
        }
    }

    /**
     * Parses productInfo as a JSON array of SKU entries, passes them to
     * sqSDKRequestGoogleSkuDetail with type 1, and on status 1 returns the details as a single
     * JSON array string.
     */
    public void reqProducts(String productInfo) {
        LogD("reqProducts() invoked! productInfo is " + productInfo);
        try {
            jsonArray = new JSONArray(productInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List skuList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                skuList.add(jsonArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogD("skuList size:" + skuList.size());
        for (int i = 0; i < skuList.size(); i++) {
            LogD("skuList:" + skuList.get(i).toString());
        }
        RiverSDKApi.getInstance().sqSDKRequestGoogleSkuDetail((Activity) mContext, 1, skuList, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> resultMap) {
                LogD("37games reqProductsInfo params:" + resultMap);
                if (1 == statusCode) {
                    // Each map value is a JSON string whose jsonData field holds one SKU's JSON,
                    // and these are joined with commas inside brackets. For two values whose
                    // jsonData are {"a":1} and {"b":2}, the result is [{"a":1},{"b":2}], in the
                    // map's values order.
                    List<String> skuDetails = new ArrayList<>(resultMap.values());
                    StringBuilder sb = new StringBuilder();
                    sb.append("[");
                    for (int i = 0; i < skuDetails.size(); i++) {
                        LogD("sku info:" + skuDetails.get(i));
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(skuDetails.get(i));
                            if (i != skuDetails.size() - 1) {
                                sb.append(jsonObject.optString("jsonData"));
                                sb.append(",");
                            } else {
                                sb.append(jsonObject.optString("jsonData"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    sb.append("]");
                    LogD("skuDetail: " + sb);
                    // The current pay plugin is recorded before the result is sent, under a key
                    // made of the plugin ID followed by "reqProducts". On failure the result is
                    // only logged and nothing is sent.
                    RSDKPlatform.getInstance().setCurrentPayPluginId(Sq37gamesWrapper.getInstance().getPluginId());
                    IAPWrapper.onCustomFunctionResult(null, Sq37gamesWrapper.getInstance().getPluginId() + "reqProducts", sb.toString());
                } else {
                    LogD("get reqProductsInfo fail");
                }
            }
        });
    }


    protected void LogE(String msg, Exception e) {
        if (e != null) {
            Log.e(LOG_TAG, msg, e);
        } else {
            Log.e(LOG_TAG, msg);
        }
    }

    /**
     * Errors while logging are caught and passed to LogE, so logging cannot interrupt the payment
     * flow that called it.
     */
    protected void LogD(String msg) {
        try {
            Log.d(LOG_TAG, "===> " + msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    /**
     * Forwards every outcome, with this plugin as its source. Codes used in this class: 0 success,
     * 1 failure, 3 no network, 4 missing parameters, 5 and 6 from initialization.
     */
    public void payResult(int ret, String msg) {
        LogD("payResult( " + ret + ", " + msg + ") invoked!");
        IAPWrapper.onPayResult(this.mAdapter, ret, msg);
    }
}
