/*
 * Wraps one lazily created RollCallPopup for the sign-in feature. showPopup builds it from the
 * anchor view's context on first use, sets the visible flag and shows it, and the popup's dismiss
 * callback clears that flag. hidePopup and dismissPopup do nothing unless the flag is set. The
 * listener is kept in a field, so it can be set before or after the popup exists.
 */
package com.obdera.webcastgb.livemodule.live.function.signin;

import android.content.Context;
import android.view.View;

import com.obdera.webcastgb.livemodule.base.view.BasePopupWindow;
import com.obdera.webcastgb.livemodule.popup.rollcall.SignInListener;
import com.obdera.webcastgb.livemodule.popup.rollcall.view.RollCallPopup;

public class PopupHelper {
    private RollCallPopup popupLayer;
    /**
     * Set by showPopup and cleared only by the popup's dismiss callback; guards hidePopup and
     * dismissPopup.
     */
    private boolean visible = false;
    private SignInListener listener;

    public void initPopup(Context context) {
        popupLayer = new RollCallPopup(context);
        popupLayer.setDismissCallback(new BasePopupWindow.DismissCallback() {
            @Override
            public void onDismiss() {
                visible = false;
            }
        });
        // The listener may still be null at this point; a later setSignInListener call forwards it
        // to the popup.
        popupLayer.setSignInListener(listener);
    }

    public void showPopup(View dockView, int gravity) {
        if (popupLayer == null) {
            initPopup(dockView.getContext());
        }
        if (popupLayer != null) {
            visible = true;
            popupLayer.show(dockView);
            popupLayer.show(gravity);
        }
    }

    public void hidePopup(View dockView) {
        if (visible && popupLayer != null) {
            // Only repositions the popup against the given view; it is not dismissed.
            popupLayer.updatePosition(dockView);
        }
    }

    public void dismissPopup() {
        if (visible && popupLayer != null) {
            popupLayer.dismiss();
        }
    }

    public void setSignInListener(SignInListener signInListener) {
        listener = signInListener;
        if (popupLayer != null) {
            popupLayer.setSignInListener(listener);
        }
    }
}
