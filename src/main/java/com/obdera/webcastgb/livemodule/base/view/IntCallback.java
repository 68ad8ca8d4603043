package com.obdera.webcastgb.livemodule.base.view;

/**
 * 类描述： 接口回调Integer
 */
public interface IntCallback {
    /**
     * 主要返回的Integer类型
     */
    void accept(int t);
}
