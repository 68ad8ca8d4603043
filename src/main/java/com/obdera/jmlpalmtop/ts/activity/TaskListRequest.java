/*
 * Loads a page of tasks for the current user and returns the raw response through
 * TaskListCallback. The URL depends on the role, teacher or student. cwareID and flag are sent
 * only when they are non-empty, so a caller can leave either out, while the start and end indexes
 * and schoolID are always sent. The request is a signed GET through the AppInfo singleton.
 */
package com.obdera.jmlpalmtop.ts.activity;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Date;
import java.util.Map;

public class TaskListRequest {
    public void requestTaskList(String cwareId, String flag, int start, int end, TaskListCallback callback){
        String url;
         if (PageExtra.isTeacher()) {
             url = ApiUrls.TEACHER_TASK_LIST;
         } else {
             url = ApiUrls.STUDENT_TASK_LIST;
         }
        // Unlike the sibling requests, this one uses android.util.ArrayMap, a class that exists
        // only from API level 19.
        Map<String, String> params = new ArrayMap<>();
        if (!TextUtils.isEmpty(cwareId)) {
            params.put("cwareID", cwareId);
        }
        if (!TextUtils.isEmpty(flag)) {
            params.put("flag", flag);
        }
        // The int indexes are sent as decimal strings; for example, start 0 and end 9 become "0"
        // and "9".
        params.put("startIndex", start + "");
        params.put("endIndex", end + "");
        params.put("schoolID", PageExtra.getSchoolId());
        // One clock read serves both the pkey input and the time parameter.
        String time = TimeUtil.format(new Date());
        params.put("pkey",
                EncryptUtils.encrypt(PageExtra.getUid() +
                        AppInfo.PERSON_KEY + AppInfo.PLATFORM_SOURCE + time
                        + AppInfo.APP_KEY + AppInfo.getInstance().getSignToken()));
        params.put("time", time);
        AppInfo.getInstance().get(url, params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                callback.onResult(response, null);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                callback.onResult(null, error);
            }
        });
    }

    /**
     * A successful call passes the response with a null error; a failed call passes null with the
     * error text.
     */
    public interface TaskListCallback{
        void onResult(String response, String error);
    }
}
