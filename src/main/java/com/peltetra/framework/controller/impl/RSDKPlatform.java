/*
 * The platform's shared state; it records which plug-in serves payments.
 */
package com.peltetra.framework.controller.impl;

public class RSDKPlatform {
    private static RSDKPlatform mInstance;
    private String mCurrentPayPluginId;

    public static RSDKPlatform getInstance() {
        if (mInstance == null) {
            mInstance = new RSDKPlatform();
        }
        return mInstance;
    }

    public void setCurrentPayPluginId(String pluginId) {
        this.mCurrentPayPluginId = pluginId;
    }
}
