/*
 * Fetches a page of records for one course and hands the raw response text to the caller's
 * RecordCallback. requestCourseRecords builds the query from the caller's course, index range and
 * date range, adding the class and school from PageExtra. It signs the query with a pkey built
 * from school, user, app and token values and the current time, then issues a GET through the
 * AppInfo singleton.
 */
package com.obdera.jmlpalmtop.ts.activity;

import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CourseRecordRequest {
    public void requestCourseRecords(String courseId, String start, String end, String startDate, String endDate, RecordCallback callback){
        String url = ApiUrls.COURSE_RECORDS;
        // One timestamp feeds both the pkey input and the time parameter, so the clock is read
        // only once; two reads could give two different strings.
        String time = TimeUtil.format(new Date());
        Map<String, String> params = new HashMap<>();
        params.put("classID", PageExtra.getClassId());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("courseID", courseId);
        params.put("startIndex", start);
        params.put("endIndex", end);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        // The pkey input is schoolID, uid, PERSON_KEY, PLATFORM_SOURCE, APP_KEY, sign token and
        // time, in that order; changing the order changes the encrypted value.
        params.put("pkey",
                EncryptUtils.encrypt(PageExtra.getSchoolId() + PageExtra.getUid() +
                        AppInfo.PERSON_KEY + AppInfo.PLATFORM_SOURCE + AppInfo.APP_KEY +
                        AppInfo.getInstance().getSignToken() + time));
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
     * On success onResult gets the response and a null error; on failure it gets a null response
     * and the error text.
     */
    public interface RecordCallback{
        void onResult(String response, String error);
    }
}
