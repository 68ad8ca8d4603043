/*
 * Turns the course list response into Course objects. A code other than "1" gives null, and a
 * missing courseList gives an empty list.
 */
package com.obdera.jmlpalmtop.faq.parser;

import android.content.Context;

import com.obdera.jmlpalmtop.faq.entity.Course;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 答疑课程列表：{"code":"1","courseList":[{courseID, courseName, cwID, boardID}]}；code 不是 "1" 时为 null
 */
public class CourseParser {

    public CourseParser(Context context) {
    }

    public List<Course> parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        if (!"1".equals(obj.optString("code"))) {
            return null;
        }
        List<Course> list = new ArrayList<Course>();
        JSONArray array = obj.optJSONArray("courseList");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Course course = new Course();
            // The numeric id comes from boardID and defaults to 0 when absent. courseID is kept
            // separately as a string.
            course.setId(item.optInt("boardID"));
            course.setName(item.optString("courseName"));
            course.setCourseID(item.optString("courseID"));
            course.setCwID(item.optString("cwID"));
            list.add(course);
        }
        return list;
    }
}
