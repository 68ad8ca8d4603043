// Stand-in for the JPush push service (cn.jpush), which the registry refused. No push server is reached and no
// message arrives: the alias and tags this device is targeted by are only kept here, and the callback (if any)
// is told they were set (code 0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();

    public static synchronized void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias == null ? "" : newAlias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static synchronized void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = newTags == null ? Collections.<String>emptySet() : new HashSet<String>(newTags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
