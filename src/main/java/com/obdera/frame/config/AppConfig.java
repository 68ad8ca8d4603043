package com.obdera.frame.config;

/**
 * 应用运行时的配置值
 */
public class AppConfig {
    /**
     * 本机密钥（PathUtil.getKey 算出后缓存在这里）
     */
    public static String key;
}
