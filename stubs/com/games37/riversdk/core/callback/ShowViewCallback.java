/*
 * Stand-in for the account and payment SDK's view callback (see RiverSDKApi): an SDK view was
 * shown or dismissed.
 */
package com.games37.riversdk.core.callback;

public interface ShowViewCallback {
    void onViewShow();

    void onViewDismiss();
}
