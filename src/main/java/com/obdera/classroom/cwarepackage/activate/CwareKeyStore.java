/*
 * A lazily created, process-wide wrapper around the private cware_keys preferences. It is built
 * from BaseApplication.appContext on the first getInstance call, and saveKey stores userID under
 * the given name.
 */
package com.obdera.classroom.cwarepackage.activate;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 保存激活课件所用的用户ID（激活成功后写入）
 */
public class CwareKeyStore {

    private static CwareKeyStore instance;
    private final SharedPreferences prefs;

    private CwareKeyStore(Context context) {
        prefs = context.getSharedPreferences("cware_keys", Context.MODE_PRIVATE);
    }

    public static synchronized CwareKeyStore getInstance() {
        if (instance == null) {
            instance = new CwareKeyStore(BaseApplication.appContext);
        }
        return instance;
    }

    public void saveKey(String name, String userID) {
        // apply writes to disk in the background, and a later save under the same name overwrites
        // the value.
        prefs.edit().putString(name, userID).apply();
    }
}
