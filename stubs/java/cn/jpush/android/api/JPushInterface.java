// Stand-in for the JPush push service (cn.jpush), which the registry refused. No push server is reached: the alias
// and tags this device is targeted by are only kept here, and the callback (if any) is told they were set (code 0).
// A push reaches the app as the real SDK's broadcasts do (action cn.jpush.android.intent.NOTIFICATION_RECEIVED /
// NOTIFICATION_OPENED with the extras ALERT and EXTRA below), sent by whoever drives the server replacement's
// push/send (a test).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String alias = "";
    private static boolean stopped = true;
    private static Set<Integer> pushDays;
    private static int pushStartHour = 0;
    private static int pushEndHour = 23;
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

    public static synchronized void init(Context context) {
        stopped = false;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    /** Sets both; tags are kept as given (filterValidTags has already dropped the invalid ones). */
    public static synchronized void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
                                                    TagAliasCallback callback) {
        alias = newAlias == null ? "" : newAlias;
        tags = newTags == null ? Collections.<String>emptySet() : new HashSet<String>(newTags);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    /** The real SDK's rule: a tag is letters, digits, '_', '@', '!', '#', '$', '&', '*', '+', '=', '.', '|' or
     * Chinese, at most 40 bytes; others are dropped. */
    public static Set<String> filterValidTags(Set<String> in) {
        Set<String> out = new HashSet<String>();
        if (in != null) {
            for (String t : in) {
                if (t != null && !t.isEmpty() && t.getBytes().length <= 40
                        && t.matches("[\\w@!#$&*+=.|\\u4e00-\\u9fa5]+")) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** days null: every day; the hours bound when a push may show. */
    public static synchronized void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        pushDays = days;
        pushStartHour = startHour;
        pushEndHour = endHour;
    }
}
