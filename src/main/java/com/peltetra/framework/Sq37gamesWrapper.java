/*
 * Wraps the RiverSDKApi login SDK as a framework plugin: initialization, auto-login, account
 * switch and bind events, lifecycle forwarding, and a server token exchange. initSDK must run
 * first, because it stores the Activity context, resolves the plugin name and registers every SDK
 * callback. userLogin then sends the SDK login result to login, which saves user fields into the
 * r_ fields; getAccessToken sends those fields to the server and fills the login state read by the
 * getters. Results reach ILoginCallback with code 0 for init success, 2 for login success, and 1
 * or 5 for failures.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.games37.riversdk.core.RiverSDKApi;
import com.games37.riversdk.core.callback.SDKCallback;
import com.games37.riversdk.core.login.model.UserType;
import com.peltetra.Util.SdkHttpListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sq37gamesWrapper {
	
	private static final String LOG_TAG = Sq37gamesWrapper.class.getSimpleName();
	/**
	 * Created on the first getInstance call and returned by every later call, so all callers share
	 * one set of login state.
	 */
	private static Sq37gamesWrapper mInstance;

	private final String SDK_VERSION = "1.0";
	/**
	 * Evaluates to "1.0_1.0".
	 */
	private final String PLUGIN_VERSION = "1.0" + "_" + "1.0";
	private boolean mDebug = false;
	private Context mContext = null;
	private String mClassName;
	private String mPluginId;
	private String mPluginName;
	/**
	 * Set by userLogin and reused by the account-switch callback, so a switch can rerun login
	 * without a new userLogin call.
	 */
	private ILoginCallback loginListener;
	private boolean isLogined = false;
	private boolean isInited = false;
	/**
	 * sUid, userIDPrefix and userType stay empty until getAccessToken gets a response that
	 * UserWrapper can parse.
	 */
	private String sUid = "";
	private String userIDPrefix = "";
	private String userType = "";
	/**
	 * Static and set only from the "gameName" config key; one value of it turns on the bind-list
	 * handling in login and in the switch and bind callbacks.
	 */
	private static String gameName = "";
	/**
	 * At most one adapter is set per initSDK call, chosen by the adapter's runtime type; an object
	 * of neither type sets nothing.
	 */
	private InterfaceUser mUserAdapter = null;
	private InterfaceIAP mIAPAdapter = null;
	public static Sq37gamesWrapper getInstance(){
		if(mInstance == null){
			mInstance = new Sq37gamesWrapper();
		}

		return mInstance;
	}


	/**
	 * Passed in this exact order to UserWrapper.getAccessTokenInfo. Only r_sdkserver_name (from
	 * initSDK) and r_pid, r_login_time, r_sign, r_sid (from login) ever change; the rest keep
	 * their defaults.
	 */
	private String r_sdkserver_name = "";			//SDK Name
	private String r_token = "";					//SDK Token
	private String r_refresh_token = "";			//SDK Refresh Token
	private String r_pid = "";						//SDK Client User Id
	private String r_nickname = "";					//SDK Client User Nick Name
	private String r_userType = "1";
	private String r_customData = "";
	private String r_login_time = "";				//SDK Login time stamp
	private String r_sign = "";						//Game User sign
	private String r_platform_sdk_data = "";		//Platform SDK data
	private String r_ext1 = "";						//Generic extra data 1
	private String r_ext2 = "";						//Generic extra data 2
	private String r_ext3 = "";						//Generic extra data 3
	private String r_sid = "";						//Login SID

	/**
	 * Initializes the SDK
	 * @param context  			: Activity for given context
	 * @param className			: Plugin class name
	 * @param gameConfig		: Game config, "gameName" is read from it
	 * @param adapter 			: Any adapter, can use InterfaceIAP for pay only, or InterfaceUser for login only
	 * @param authResListener	: For getting result of initialization
	 * @return 					: Init status
	 */
	public boolean initSDK(Context context, String className, Hashtable<String, String> gameConfig,
                           Object adapter, final ILoginCallback authResListener) {

		// Runs before the isInited check, so a later call can still register the other adapter
		// type after init has started.
		if(adapter instanceof InterfaceUser){
			this.mUserAdapter = (InterfaceUser) adapter;
		}else if(adapter instanceof InterfaceIAP){
			this.mIAPAdapter = (InterfaceIAP) adapter;
		}

		// A repeated call returns true at once and does not reinitialize or register callbacks
		// twice.
		if(this.isInited){
			return this.isInited;
		}

		// Set before the asynchronous SDK init finishes, so the method returns true at the end
		// whatever the SDK result. The real outcome arrives through authResListener, and the flag
		// goes back to false only in the failure branch.
		this.isInited = true;

		this.mContext = context;
		this.mClassName = className;
		// The plugin name found from the class name becomes r_sdkserver_name, which is sent to the
		// server in getAccessToken.
		this.mPluginId = PluginWrapper.getSuportPluginId(this.mClassName);
		this.mPluginName = PluginWrapper.getSuportPluginname(this.mClassName);


		this.r_sdkserver_name = this.mPluginName;

		// Lifecycle forwarding is registered before the SDK init has finished.
		setActivityCallback();
		// When the key is missing, gameName keeps its earlier value, which starts as "".
		if(gameConfig.get("gameName") != null){
			gameName = gameConfig.get("gameName");
			LogD("gameName:"+gameName);
		}

		PluginWrapper.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				LogD("Init ");

				// mContext is cast to Activity here and in every lifecycle callback, so initSDK
				// must receive an Activity.
				RiverSDKApi.getInstance().sqSDKInit((Activity) mContext, new SDKCallback(){
					@Override
					public void onResult(int code, Map<String , String> params) {
						// The SDK reports success as code 1; any other code is treated as failure.
						if(1 == code){
							LogD("sqSDKInit success ========"+params.get("packageName")+"  :"+params.get("gid")
							+"  :"+params.get("pid")+" :"+params.get("ptCode")+" :"+params.get("device"));
							authResListener.onSuccessed(0,"init success");
							isInited = true;

							// Each key is recorded in shared preferences, so each tracking event
							// fires only on the first successful init after install. On later
							// launches isFirstTime returns false.
							if(isFirstTime("firstLogin")){
								LogD("firstLogin before - launchgame_new_firsttime");
								RiverSDKApi.getInstance().sqSDKTrackGameEvent("custom_loss","launchgame_new_firsttime","1");
								LogD("firstLogin Success - launchgame_new_firsttime");
							}

							if(isFirstTime("firstInit")){
								LogD("firstInit before - loading_schedule");
								RiverSDKApi.getInstance().sqSDKTrackGameEvent("custom_loss","loading_schedule","1");
								LogD("firstInit Success - loading_schedule");
							}

							// For the game name checked below, a switch result (success or
							// failure) runs login again with the stored loginListener, which ends
							// in a new server token request. For other games only action code 15
							// or 16 goes to the user adapter.
							RiverSDKApi.getInstance().sqSDKSetSwitchAccountCallback(new SDKCallback() {
								@Override
								public void onResult(int code, Map<String, String> params) {
									
									if (1 == code) {
										LogD("account switch success ,success params is " + params);
									} else {
										String errMsg = params.get("msg");
										LogD("account switch failed, errMsg is " + errMsg);
									}
									if(gameName.equals("warcells")){
										LogD("account switch (warcells), 再次调用sdkcmd_login ,statusCode is"+code);
										login(code,params,loginListener);
									}else{
										if(1 == code){
											UserWrapper.onActionResult(mUserAdapter, 15, "account switch success");
										}else{
											UserWrapper.onActionResult(mUserAdapter, 16, "account switch fail");
										}
									}
								}
							});

							// Acts only for the one checked game name, and only when at least one
							// bind flag is "1". When both are set, the Google entry wins. The
							// result nests strings: info holds bind_list as a JSON array string,
							// and info is itself stored as a string.
							RiverSDKApi.getInstance().sqSDKSetAccountBindCallback(new SDKCallback(){
								@Override
								public void onResult(int statusCode, Map<String, String> params) {
									LogD("sqBindCallback params:"+params);
									String isGpBind = params.get("is_gp_bind");
									String isFbBind = params.get("is_fb_bind");

									if(gameName.equals("warcells")){
									//绑定逻辑处理
										if(isGpBind.equals("1")||isFbBind.equals("1")){
												String bindPlatformDName = "";
												String bindPlatformName = "";
												String code = "0";
												if(isGpBind.equals("1")){
													bindPlatformDName = params.get("gp_name");
													bindPlatformName = "googlegame";
												}else if(isFbBind.equals("1")){
													bindPlatformDName = params.get("fb_name");
													bindPlatformName = "facebook";
												}else{
													code = "-1";
												}
												try {
													JSONObject bindList = new JSONObject();
													bindList.put("tp_name",bindPlatformName);
													bindList.put("display_name",bindPlatformDName);
													JSONArray bindarry = new JSONArray();
													bindarry.put(bindList);

													JSONObject info = new JSONObject();
													info.put("bind_list", bindarry.toString());
													
													JSONObject json = new JSONObject();
													json.put("code",code);
													json.put("info",info.toString());
													UserWrapper.onActionResult(mUserAdapter, 1011, json.toString());
												} catch (JSONException e) {
													e.printStackTrace();
												}
										}
									}
								}
							});

							// The SDK's onCreate is called here because the lifecycle onCreate
							// callback below is empty.
							RiverSDKApi.getInstance().onCreate((Activity)mContext);
							RiverSDKApi.getInstance().sqSDKTrackGameEvent("custom_app_start","","");
						}else{
							LogD("sqSDKInit failed ");
							authResListener.onFailed(1,"init failed");
							isInited = false;
						}
					}
				});
			}
		});

		return isInited;
	}

	/**
	 * Stores the listener in the field instead of passing it along, so later account-switch
	 * callbacks send their results to the most recent listener.
	 */
	public void userLogin(ILoginCallback loginListener){
		this.loginListener = loginListener;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
			     LogD("userLogin ");
				 RiverSDKApi.getInstance().sqSDKAutoLogin((Activity) mContext, new SDKCallback() {
					 @Override
					 public void onResult(int code, Map<String, String> params) {
						 login(code,params,Sq37gamesWrapper.this.loginListener);
					 }
				 });
			}
		});
	}

	/**
	 * On code 1 this copies the SDK login fields into the r_ fields and then calls getAccessToken.
	 * If copying throws, it reports failure code 5 instead, so no request goes out with fields
	 * left from an earlier login. Any other code reports failure code 5 with the SDK's "msg".
	 */
	public void login(int code, Map<String,String>params, ILoginCallback authResListener){
		if(1 == code){
			LogD("login params: "+params.toString());
			try{
				// The return value is discarded; an exception thrown here skips the remaining
				// field copies and ends the login in the catches below.
				UserType.toUserType(params.get("userType"));
				String userId = params.get("userId");
				String sign = params.get("sign");
				String timeStamp = params.get("timeStamp");
				String dev = params.get("device");
				String gameCode = params.get("gameCode");
				String channelId = params.get("channelId");

				String is_gp_bind = params.get("is_gp_bind");
				String is_fb_bind = params.get("is_fb_bind");

				String mSid = params.get("SID");

				LogD("userType:"+
						"    \n"+"userId:"+userId+
						"    \n"+"sign:"+sign+
						"    \n"+"timeStamp:"+timeStamp+
						"    \n"+"dev:"+dev+
						"    \n"+"gameCode:"+gameCode+
						"    \n"+"channelId:"+channelId+
						"    \n"+"is_gp_bind:"+is_gp_bind+
						"    \n"+"is_fb_bind:"+is_fb_bind+
						"    \n"+"SID:"+mSid);

				r_pid = userId;
				r_login_time = timeStamp;
				r_sid = mSid;
                // URL-encoded before being sent. For example, a sign of "a+b=" becomes "a%2Bb%3D".
                r_sign = URLEncoder.encode(sign, "utf-8");

				// Builds one entry per bind flag, Google first. Both flags give two entries, and
				// neither gives "[]", the same custom data used for other games.
				if(gameName.equals("warcells")){
					LogD("warcells binding ");
					JSONObject gpInfo = new JSONObject();
					JSONObject fbInfo = new JSONObject();
					JSONArray bindarry = new JSONArray();
					if(is_gp_bind.equals("1")){
						String gp_name = params.get("gp_name");
						try {
							gpInfo.put("tp_name","googlegame");
							gpInfo.put("display_name",gp_name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bindarry.put(gpInfo);
					}
					if(is_fb_bind.equals("1")){
						String fb_name = params.get("fb_name");
						try {
							fbInfo.put("tp_name","facebook");
							fbInfo.put("display_name",fb_name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bindarry.put(fbInfo);
					}
					UserWrapper.setCustomData(bindarry.toString());
					LogD("bind_list:"+bindarry.toString());
				}else{
					UserWrapper.setCustomData("[]");
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				authResListener.onFailed(5, "login params error");
				return;
			} catch (NullPointerException e) {
				e.printStackTrace();
				authResListener.onFailed(5, "login params error");
				return;
			}catch (Exception e){
				e.printStackTrace();
				authResListener.onFailed(5, "login params error");
				return;
			}
			getAccessToken(authResListener);
		}else{
			authResListener.onFailed(5, params.get("msg"));
		}
	}

	/**
	 * Sends the r_ fields to the server through UserWrapper. On a response that can be parsed, it
	 * sets the login state and the user ID fields, turns bind_list from a string into a real JSON
	 * array, adds sid, and reports code 2. A JSONException here clears the login state and
	 * reports code 5.
	 */
	public void getAccessToken(final ILoginCallback authResListener) {
		Hashtable getAccessTokenParams = UserWrapper.getAccessTokenInfo(r_sdkserver_name, r_token, r_refresh_token, r_pid,
				r_nickname, r_userType, r_customData, r_login_time, r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3);

		LogD("getAccessTokenParams:"+getAccessTokenParams.toString());
		UserWrapper.getAccessToken(this.mContext, getAccessTokenParams, new SdkHttpListener() {
			@Override
			public void onResponse(String s) {
				LogD("getAccessToken response:"+s);
				LoginCallbackDataInfo loginInfo =  UserWrapper.handlerLoginDataFromServer(s);
				if (loginInfo != null) {
					isLogined = true;
					userIDPrefix = loginInfo.pid_prefix;
					userType = loginInfo.user_type;
					sUid = loginInfo.pid;
					try {
						JSONObject json = new JSONObject(loginInfo.toString());
						// optString gives "" when bind_list is missing, and new JSONArray("")
						// throws JSONException, which ends the login as failed.
						JSONArray customDataArray = new JSONArray(json.optString("bind_list"));
						json.remove("bind_list");
						json.put("bind_list",customDataArray);
						json.put("sid",r_sid);
						LogD(json.toString());
						authResListener.onSuccessed(2, json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						isLogined = false;
						authResListener.onFailed(5, "getAccessToken error");
					}
				} else {
					isLogined = false;
					authResListener.onFailed(5, "getAccessToken error");
				}
			}

			@Override
			public void onError() {
				isLogined = false;
				authResListener.onFailed(5, "getAccessToken onError");
			}
		});
	}

	public String getPluginId(){
		return this.mPluginId;
	}

	public String getUserID(){
		return this.sUid;
	}

	public String getPluginName(){
		return this.mPluginName;
	}

	public boolean isLogined(){
		return isLogined;
	}

	public boolean isInited(){
		return isInited;
	}

	/**
	 * Joins prefix and ID. For example, "p_" and "123" give "p_123"; before login both are empty,
	 * so the result is "".
	 */
	public String getUserIDWithPrefix(){
		LogD("getUserIDWithPrefix() invoked! return: " + (this.getUserIDPrefix() + this.getUserID()));
		return this.getUserIDPrefix() + this.getUserID();
	}

	public String getUserIDPrefix(){
		LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
		return this.userIDPrefix;
	}

	public String getLoginUserType(){
		LogD("getLoginUserType() invoked! return: " + this.userType);
		return this.userType;
	}

	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public String getSDKVersion() {
		return SDK_VERSION;
	}

	/**
	 * Forwards each host Activity event to RiverSDKApi through the stored mContext.
	 * onWindowFocusChanged only logs, and the last five handlers do nothing.
	 */
	protected void setActivityCallback(){
		PluginWrapper.setActivityCallback(new IActivityCallback(){
			@Override
			public void onStart() {
				LogD("onStart");

				RiverSDKApi.getInstance().onStart((Activity) mContext);
			}

			@Override
			public void onPause() {
				LogD("onPause ");
				RiverSDKApi.getInstance().onPause((Activity)mContext);
			}

			@Override
			public void onResume() {
				LogD("onResume ");
				RiverSDKApi.getInstance().onResume((Activity)mContext);
			}

			@Override
			public void onNewIntent(Intent intent) {
				LogD("onNewIntent ");
				RiverSDKApi.getInstance().onNewIntent((Activity)mContext,intent);
			}

			@Override
			public void onDestroy() {
				LogD("onDestroy ");
				RiverSDKApi.getInstance().onDestroy((Activity)mContext);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				LogD("onActivityResult ");
				RiverSDKApi.getInstance().onActivityResult((Activity) mContext,requestCode,resultCode,data);
			}

			@Override
			public void onStop() {
				LogD("onStop");
				RiverSDKApi.getInstance().onStop((Activity)mContext);
			}

			@Override
			public void onRestart() {
				LogD("onRestart ");
				RiverSDKApi.getInstance().onRestart((Activity)mContext);
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				LogD("onWindowFocusChanged");
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {

			}

			@Override
			public void onSaveInstanceState(Bundle bundle) {

			}

			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {

			}

			@Override
			public void onBackPressed() {

			}
		});
	}

	/**
	 * Returns false when there is no active network. Any exception, including a null ctx, is
	 * caught, logged and also gives false.
	 */
	public boolean networkReachable(Context ctx){
		boolean ret = false;
		try {
			ConnectivityManager conn = (ConnectivityManager)(ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo network = conn.getActiveNetworkInfo();
			if (network==null) { 
				return false;
			} else { 
				ret = network.isAvailable();
			}
		}catch (Exception e) {
			Log.e("getActiveNetworkInfo",e.getMessage());
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Logs the stack trace as well when an exception is given.
	 */
	protected void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}
	
	/**
	 * Every debug line is tagged with the class name and starts with "===> ".
	 */
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, "===> " + msg);
		} catch (Exception e) {
			LogE(msg, e);
		}
	}

	/**
	 * Does nothing for a null or empty link or a null activity. An exception from startActivity is
	 * not caught here.
	 */
	public void openBrowser(Activity activity, String link){
		LogD("openBrowser url = "+ link);
		if (link == null || link.isEmpty() || activity == null) {
			return;
		}
		Uri uri = Uri.parse(link);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(it);
	}

	/**
	 * Working fields of isFirstTime only; they keep the last preference file and value that were
	 * read.
	 */
	private boolean mFirstTime;
	private SharedPreferences mAnalysisPreferences;

	/**
	 * Returns true exactly once per eventName, storing false under it in the "customAnalysis"
	 * preferences. When mContext is null it returns false and records nothing, so the event stays
	 * "first" for a later call.
	 */
	private boolean isFirstTime(String eventName){
		if(mContext != null){
			mAnalysisPreferences = mContext.getSharedPreferences("customAnalysis", Context.MODE_PRIVATE);//存取数据只能被本应用的所有Activity访问。
			mFirstTime = mAnalysisPreferences.getBoolean(eventName, true);
			if(mFirstTime){
				SharedPreferences.Editor editor = mAnalysisPreferences.edit();
				editor.putBoolean(eventName,false);
				editor.apply();
				return mFirstTime;
			}else
				return false;
		}else
			return false;
	}

}
