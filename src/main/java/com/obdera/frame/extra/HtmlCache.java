/*
 * Deletes a named page file from the html folder under the app cache directory.
 */
package com.obdera.frame.extra;

import com.obdera.frame.activity.BaseApplication;

import java.io.File;

/**
 * 页面缓存：网页按名字存成缓存目录 html/ 下的文件
 */
public class HtmlCache {

    /**
     * 删除按此名缓存的页面，下次重新从网上取
     */
    public static void clearCache(String name) {
        // Without a name or a context there is no file path to build.
        if (name == null || BaseApplication.appContext == null) {
            return;
        }
        File file = new File(new File(BaseApplication.appContext.getCacheDir(), "html"), name);
        if (file.exists()) {
            file.delete();
        }
    }
}
