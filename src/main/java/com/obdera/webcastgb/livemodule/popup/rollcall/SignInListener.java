/*
 * Callback fired when the user taps the roll call sign-in button.
 */
package com.obdera.webcastgb.livemodule.popup.rollcall;

/**
 * 签到
 */
public interface SignInListener {
    void onSignIn();
}
