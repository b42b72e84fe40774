/*
 * A pay plug-in as the game calls it.
 */
package com.peltetra.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void payForProduct(Hashtable<String, String> productInfo);

    String getOrderId();

    void setDebugMode(boolean debug);
}
