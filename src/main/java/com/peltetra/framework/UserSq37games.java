/*
 * Adapts a game-facing user plugin interface onto an external account SDK. Construction reads ad
 * identifiers from the manifest meta-data, optionally prepares rewarded video ads, then schedules
 * SDK initialization on the main thread using developer info from Wrapper. Identity queries such
 * as user ID, login state and ID prefixes pass straight through to the Sq37gamesWrapper singleton.
 * Init, login and account-switch outcomes all go through actionResult, which reports them to
 * UserWrapper with this instance as the source. The UI entry points (user center, FAQ views, web
 * pages, ads) hand the stored Context to SDK or activity calls, and several of them require it to
 * be an Activity.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.games37.riversdk.core.RiverSDKApi;
import com.games37.riversdk.core.callback.SDKCallback;
import com.games37.riversdk.core.callback.ShowViewCallback;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class UserSq37games implements InterfaceUser{
    private static final String LOG_TAG = "UserSq37games";
    /**
     * Context supplied at construction and used for init, intents and SDK views; the methods that
     * cast it to Activity require the caller to have passed an Activity.
     */
    private Context mContext = null;
    /**
     * Always this instance; it is what initSDK and UserWrapper.onActionResult receive as the
     * plugin that produced a result.
     */
    private InterfaceUser mAdapter = null;
    /**
     * Static, so the values from the most recent successful read are shared by every instance;
     * they stay empty strings unless both manifest keys are present and non-empty.
     */
    private static String AD_UNIT_ID = "";
    private static String AdMob_App_ID = "";

    public UserSq37games(Context context) {
        mContext = context;
        // Must be assigned before configDeveloperInfo runs, because the posted init task passes
        // mAdapter to initSDK and to actionResult.
        mAdapter = this;

        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled from the manifest's
            // meta-data entries.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Rewarded ads are prepared only when both the ad unit key and the ads application ID
            // key are present and non-empty; if either check fails, neither static field is
            // written and no ad setup happens.
            if (appInfo.metaData.get("AD_UNIT_ID") != null && !"".equals(appInfo.metaData.get("AD_UNIT_ID")) && appInfo.metaData.get("com.google.android.gms.ads.APPLICATION_ID") != null && !"".equals(appInfo.metaData.get("com.google.android.gms.ads.APPLICATION_ID"))) {
                // String.valueOf is used because meta-data values come back as Object and need not
                // be String instances.
                AD_UNIT_ID = String.valueOf(appInfo.metaData.get("AD_UNIT_ID"));
                AdMob_App_ID = String.valueOf(appInfo.metaData.get("com.google.android.gms.ads.APPLICATION_ID"));
                LogD("AD_UNIT_ID is " + AD_UNIT_ID);
                LogD("AdMob_App_ID is " + AdMob_App_ID);
                RewardedVideoAdSq37games.getInstance().RewardedVideoAd(mContext,AdMob_App_ID,AD_UNIT_ID);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only skips ad setup; developer info configuration below still
            // runs.
            e.printStackTrace();
        }

        // Runs after the ad block whatever its outcome, so SDK init is always scheduled by the
        // constructor.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    @Override
    public void setGameUserInfo(GameUserInfo infoData) {

    }

    @Override public String getPluginId() {
        LogD("getPluginId() invoked!");
        return Sq37gamesWrapper.getInstance().getPluginId();
    }

    @Override public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return Sq37gamesWrapper.getInstance().getPluginVersion();
    }

    @Override public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return Sq37gamesWrapper.getInstance().getSDKVersion();
    }


    @Override public String getUserID() {
        LogD("getUserID() invoked!");
        return Sq37gamesWrapper.getInstance().getUserID();
    }

    @Override public boolean isLogined() {
        LogD("isLogined() invoked!");
        return Sq37gamesWrapper.getInstance().isLogined();
    }

    @Override public boolean isSupportFunction(String funcName) {
        LogD("isSupportFunction(" + funcName + ") invoked!");
        // getMethods returns every public method, including interface methods and those inherited
        // from Object, so "login" and "toString" both yield true; matching is by name only, so the
        // two openUserCenter overloads count as one name.
        Method[] methods = UserSq37games.class.getMethods();
        boolean bSupportedFunc = false;
        for (int i = 0; i < methods.length; ++i) {
            if (methods[i].getName().equals(funcName)) {
                bSupportedFunc = true;
                break;
            }
        }
        return bSupportedFunc;
    }

    @Override public void login() {
        LogD("login() invoked!");
        // Unlike the init callback in configDeveloperInfo, both outcomes here pass the wrapper's
        // own code through unchanged to listeners.
        Sq37gamesWrapper.getInstance().userLogin(new ILoginCallback() {
            @Override
            public void onSuccessed(int code, String msg) {
                actionResult(code, msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                actionResult(code, msg);
            }
        });
    }

    @Override
    public String getLoginUserType() {
        return Sq37gamesWrapper.getInstance().getLoginUserType();
    }

    /**
     * 返回用户登陆类型前缀
     */
    @Override
    public String getUserIDPrefix() {
        return Sq37gamesWrapper.getInstance().getUserIDPrefix();
    }

    /**
     * 返回获得用户ID（带有登录类型前缀）
     */
    @Override
    public String getUserIDWithPrefix() {
        return Sq37gamesWrapper.getInstance().getUserIDWithPrefix();
    }

    /**
     * The flag is only logged; LogD output is not switched on or off by it.
     */
    @Override public void setDebugMode(boolean b) {
        LogD("setDebugMode(" + b + ") invoked! it is not used.");
    }

    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        // Initialization is posted to the main thread, so the constructor returns before initSDK
        // runs and any init result arrives later through actionResult.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The SDK codes are discarded here: success always reports 0 and failure always
                // reports 1, whatever code was supplied.
                ILoginCallback loginCallback = new ILoginCallback() {
                    @Override
                    public void onSuccessed(int code, String msg) {
                        actionResult(0, msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        actionResult(1, msg);
                    }
                };
                // A false return is reported at once as code 1; a true return leaves the result to
                // the callback above.
                if (!Sq37gamesWrapper.getInstance().initSDK(mContext, "UserSq37games", curCPInfo, mAdapter, loginCallback)) {
                    actionResult(1, "initSDK false");
                }
            }
        });
    }

    /**
     * Every outcome leaves through this one path, so UserWrapper always receives mAdapter as the
     * reporting plugin together with the code and message.
     */
    public void actionResult(int ret, String msg) {
        LogD("actionResult( " + ret + ", " +  msg + ") invoked!");
        UserWrapper.onActionResult(mAdapter, ret, msg);
    }
    protected void LogE(String msg, Exception e) {
        // Picks the two-argument or three-argument Log.e form so a null exception still logs the
        // message.
        if (null == e)
            Log.e(LOG_TAG, msg);
        else
            Log.e(LOG_TAG, msg, e);
    }

    protected void LogD(String msg) {
        // If Log.d itself throws, the failure is logged through LogE instead of propagating to the
        // caller.
        try {
            Log.d(LOG_TAG, "===> " + msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    public void logout() {
        LogD("logout() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                
            }
        });

    }

    public void exit() {
        LogD("exit() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

               
            }
        });

    }


    public void showToolBar(int place) {
        LogD("showToolBar(" + place + ") invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
               
            }
        });

    }

    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

               
            }
        });

    }

    /**
     * CP触发的切换账号操作
     * 切换账号成功，CP会收到15的回调
     * 切换账号失败，CP会收到16的回调
     */
    public void accountSwitch() {
        LogD("accountSwitch() invoked! jordan");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {    
                // Account switching is carried out as an SDK logout; only that logout's status is
                // reported, with 1 mapped to 15 and any other value, such as 0, mapped to 16.
                RiverSDKApi.getInstance().sqSDKLogout(mContext, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> result) {
                        LogD("statusCode :" + statusCode + " map:" + result.toString());
                        if (1 == statusCode) {
                            actionResult(15, "accountSwitch success!");
                        } else {
                            actionResult(16, "accountSwitch fail!");
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts WebviewActivity with the given URL under the extra key "url"; showFaceBook does the
     * same and differs only in its log text.
     */
    public void showNaverSDK(String url) {
        LogD("showNaverSDK: invker!");
        Intent webViewIntent = new Intent(mContext, WebviewActivity.class);
        webViewIntent.putExtra("url",url);
        mContext.startActivity(webViewIntent);
    }

    public void showFaceBook(String url) {
        LogD("showFaceBook: invker!");
        Intent webViewIntent = new Intent(mContext, WebviewActivity.class);
        webViewIntent.putExtra("url",url);
        mContext.startActivity(webViewIntent);
    }

    public void openUserCenter(String param) {
        LogD("openUserCenter: invoke!");
        // The cast requires mContext to be an Activity; param is never read, so this behaves
        // exactly like the no-argument overload.
        RiverSDKApi.getInstance().sqSDKPresentUserCenterView((Activity) mContext, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                LogD("userCenter: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                LogD("userCenter: onViewDismiss");
            }
        });
    }
    public void openUserCenter() {
        LogD("openUserCenter: invoke");
        RiverSDKApi.getInstance().sqSDKPresentUserCenterView((Activity) mContext, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                LogD("userCenter: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                LogD("userCenter: onViewDismiss");
            }
        });
    }

    public void openFAQView() {
        LogD("=== openFAQView invoke ！===");
        // The show and dismiss callbacks only log; nothing is reported through actionResult for
        // these views.
        RiverSDKApi.getInstance().sqSDKPresentFAQView((Activity) mContext, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                LogD("FAQView: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                LogD("FAQView: onViewDismiss");
            }
        });
    }
    public void openLocalFAQView() {
        LogD("=== openLocalFAQView invoke ！===");
        // Same pattern as openFAQView, but asks the SDK for its local FAQ view.
        RiverSDKApi.getInstance().sqSDKPresentLocalFAQView((Activity) mContext, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                LogD("LocalFAQView: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                LogD("LocalFAQView: onViewDismiss");
            }
        });
    }
    public void showAdMob(final JSONObject params) {
        // Posts to the main thread and hands the JSON params unchanged to the
        // RewardedVideoAdSq37games singleton, which the constructor set up only when both ad keys
        // were present.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdSq37games.getInstance().showAdMob(params);
            }
        });
    }
}
