/*
 * The order the order server created for a purchase.
 */
package com.peltetra.framework;

public class GetOrderIdCallbackDataInfo {
    public String orderId;
}
