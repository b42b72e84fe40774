/*
 * Stand-in for the account and payment SDK's user type (see RiverSDKApi); its accounts are guests.
 */
package com.games37.riversdk.core.login.model;

public enum UserType {
    GUEST;

    public static UserType toUserType(String name) {
        return valueOf(name);
    }
}
