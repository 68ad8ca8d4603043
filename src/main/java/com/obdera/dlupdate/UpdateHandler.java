/*
 * Adapts UpdateManager to UpdateCallback, mapping onUpdateAvailable to onNeedUpdate and allowing a
 * null callback. The dialog and the toast still come from UpdateManager.
 */
package com.obdera.dlupdate;

import android.app.Activity;

/**
 * 检查新版本（见 UpdateManager）
 */
public class UpdateHandler extends UpdateManager {

    public UpdateHandler(Activity activity, String from) {
        super(activity, from);
    }

    public void setDialogBackground(int drawableRes) {
        // Only stores the resource, which takes effect the next time a dialog is built.
        setBackgroundImage(drawableRes);
    }

    public void checkUpdate(final UpdateCallback callback) {
        check(new UpdateListener() {
            @Override
            public void onUpdateAvailable() {
                if (callback != null) {
                    callback.onNeedUpdate();
                }
            }

            @Override
            public void onNoUpdate() {
                if (callback != null) {
                    callback.onNoUpdate();
                }
            }
        });
    }
}
