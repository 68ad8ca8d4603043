/*
 * Callback for UpdateManager.check; request failures and malformed replies also arrive as
 * onNoUpdate.
 */
package com.obdera.dlupdate;

/**
 * 检查更新的结果
 */
public interface UpdateListener {
    void onUpdateAvailable();

    void onNoUpdate();
}
