/*
 * Wraps JPushInterface calls for starting and stopping push, limiting the hours when push is
 * received, and registering an alias with tags. A shared instance is exposed through getInstance,
 * though the public constructor also allows others. setAliasAndTags stores the last non-null
 * context with its alias and tags. Its callback retries on the 6002 timeout code up to twice,
 * counting attempts in retryCount, which is reset to 0 on success or after the last retry times
 * out.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

public class PushManager {

    protected int retryCount;

    private static PushManager instance = new PushManager();


    private Context context;
    private String alias;
    private Set<String> tags;

    public PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Logs the result of an alias call: 0 as success, 6002 as a timeout, and anything else with
     * its code.
     */
    private TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String s, Set<String> set) {
            switch (code) {
                case 0:

                    Log.v("JPUSH", "Set alias success");

                    break;
                case 6002:

                    Log.e("JPUSH", "Failed to set alias due to timeout");
                    break;
                default:
                    Log.e("JPUSH", "Failed with errorCode = " + code);
            }
        }
    };


    private TagAliasCallback tagCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String s, Set<String> set) {
            switch (code) {
                case 0:

                    Log.v("JPUSH", "Set tags success");

                    break;
                case 6002:

                    Log.e("JPUSH", "Failed to set tags due to timeout");

                    break;
                default:
                    Log.e("JPUSH", "Failed with errorCode = " + code);
            }
        }
    };

    private TagAliasCallback aliasAndTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:

                    Log.v("JPUSH", "Set alias and tags success");
                    // Success resets the counter so that a later timeout gets its own two retries.
                    retryCount = 0;

                    break;
                case 6002:

                    Log.e("JPUSH", "Failed to set alias and tags due to timeout.");
                    // 超时后最多重试两次
                    if (retryCount < 2) {
                        retryCount++;
                        Log.i("JPUSH", "try to set alias and tags again.");
                        // The retry uses the stored context but the alias and tags JPush reported
                        // back to this callback. That makes three attempts in all: the first call
                        // plus two retries.
                        setAliasAndTags(context, alias, tags);
                    } else {
                        retryCount = 0;
                    }
                    break;
                default:
                    Log.e("JPUSH", "Failed with errorCode = " + code);
            }

        }
    };

    /**
     * When context is null, the stored values are kept, so a retry still uses the last non-null
     * context, but this call itself is still made with the null context.
     */
    public void setAliasAndTags(Context context, String alias, Set<String> tags) {
        // context不为空时记录alias和tags
        if (context != null) {
            this.context = context;
            this.alias = alias;
            this.tags = tags;
        }
        Log.e("test", "alias=" + alias);
        // 过滤无效的tag
        tags = JPushInterface.filterValidTags(tags);
        // set alias and tags both
        JPushInterface.setAliasAndTags(context, alias, tags, aliasAndTagsCallback);
    }

    public void stopPush(Context context) {

        JPushInterface.stopPush(context);

    }

    public void initPush(Context context) {
        JPushInterface.init(context);
        Log.v("JPUSH", "jpush is start");
    }


    public void setPushTime(Context context, int startHour, int endHour) {

        // Both hours must be in 0 to 23, and this is checked before the context.
        if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23) {
            throw new RuntimeException("set push time fail.cause startHour or endHour out of range.");
        }

        if (context == null) {
            throw new RuntimeException("set push time fail.cause context is null.");
        }

        // All seven day values, 0 to 6, are passed, so the same hour window applies every day.
        Set<Integer> days = new HashSet<Integer>();
        for (int i = 0; i < 7; i++) {
            days.add(i);
        }
        JPushInterface.setPushTime(context, days, startHour, endHour);

    }


}
