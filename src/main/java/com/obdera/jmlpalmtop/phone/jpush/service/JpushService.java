/*
 * A started service that registers the logged-in user with the push SDK and then stops itself; it
 * does nothing else and cannot be bound. Registration uses the values PageExtra holds when the
 * start request arrives.
 */
package com.obdera.jmlpalmtop.phone.jpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 登录后向推送服务登记本机：别名为用户 uid，标签为学校、班级和角色，推送按它们找到本机。
 * 退出登录时 PersonalFragment 清空别名和标签。
 */
public class JpushService extends Service {

    private static final String TAG = "JpushService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uid = PageExtra.getUid();
        // When logged out or with an empty uid, nothing is registered, but the service still stops
        // below.
        if (PageExtra.isLogin() && !TextUtils.isEmpty(uid)) {
            // One callback serves both the alias and tag calls, and it only logs the SDK's result
            // code.
            TagAliasCallback callback = new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    Logger.info(TAG, "push register code=" + code + " alias=" + alias + " tags=" + tags);
                }
            };
            JPushInterface.setAlias(this, uid, callback);
            Set<String> tags = new HashSet<String>();
            addTag(tags, "school_" + PageExtra.getSchoolId());
            addTag(tags, "class_" + PageExtra.getClassId());
            tags.add(PageExtra.isTeacher() ? "teacher" : "student");
            JPushInterface.setTags(this, tags, callback);
        }
        // stopSelf(startId) stops the service only if no newer start request has arrived.
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static void addTag(Set<String> tags, String tag) {
        // Drops tags whose id part is empty: a blank classId gives "class_", which is skipped.
        if (!tag.endsWith("_")) {
            tags.add(tag);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
