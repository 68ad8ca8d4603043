/*
 * Holds only the cache key shared by the code that stores the resource list and the code that
 * reads it.
 */
package com.obdera.jmlpalmtop.prepare.ui;

/**
 * 备课资源：资源列表在缓存（CacheUtil）里的键
 */
public class ResourcesActivity {

    public static String resourceKey = "prepare_resources";
}
