// Stand-in for the JPush push service (cn.jpush), which the registry refused. No push server is reached.
// Told the outcome of setting an alias or tags: code 0 is success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
