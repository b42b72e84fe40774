/*
 * A user plug-in as the game calls it: login, the logged-in user and plug-in information.
 */
package com.peltetra.framework;

public interface InterfaceUser {
    void setGameUserInfo(GameUserInfo infoData);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    String getUserID();

    boolean isLogined();

    boolean isSupportFunction(String funcName);

    void login();

    String getLoginUserType();

    String getUserIDPrefix();

    String getUserIDWithPrefix();

    void setDebugMode(boolean debug);
}
