/*
 * One of its two methods is called for each check made through UpdateHandler.
 */
package com.obdera.dlupdate;

/**
 * 检查更新的结果
 */
public interface UpdateCallback {
    void onNeedUpdate();

    void onNoUpdate();
}
