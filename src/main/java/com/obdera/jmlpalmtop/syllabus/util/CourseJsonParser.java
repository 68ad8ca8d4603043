/*
 * Turns the JSON of two syllabus responses into entity lists: parseCourses builds Course objects
 * with their ClassList entries, and parseLessons builds Lesson objects. Both use the opt accessors
 * of org.json, so a missing key gives an empty string, and a missing or non-array list gives an
 * empty result instead of an exception.
 */
package com.obdera.jmlpalmtop.syllabus.util;

import com.obdera.jmlpalmtop.syllabus.entity.ClassList;
import com.obdera.jmlpalmtop.syllabus.entity.Course;
import com.obdera.jmlpalmtop.syllabus.entity.Lesson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表相关的 JSON 解析
 */
public class CourseJsonParser {

    /**
     * 课程及其班级：courseList [{courseID, schoolCourseID, courseName, classList [{classID, className}]}]
     */
    public static List<Course> parseCourses(JSONObject json) {
        List<Course> courses = new ArrayList<Course>();
        // optJSONArray returns null when courseList is absent or not an array, and the early
        // return then yields an empty list.
        JSONArray array = json.optJSONArray("courseList");
        if (array == null) {
            return courses;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            Course course = new Course();
            // Only courseID and courseName are read from each course element.
            course.setCourseId(obj.optString("courseID"));
            course.setCourseName(obj.optString("courseName"));
            List<ClassList> classLists = new ArrayList<ClassList>();
            JSONArray classes = obj.optJSONArray("classList");
            // The null check sits in the loop condition, so a course without classList still gets
            // an empty list rather than null.
            for (int j = 0; classes != null && j < classes.length(); j++) {
                JSONObject c = classes.optJSONObject(j);
                ClassList classList = new ClassList();
                // Each class copies the id of the course it is listed under.
                classList.setCourseId(course.getCourseId());
                classList.setClassId(c.optString("classID"));
                classList.setClassName(c.optString("className"));
                classLists.add(classList);
            }
            course.setClassLists(classLists);
            courses.add(course);
        }
        return courses;
    }

    /**
     * 一门课在一个班的各次课：lessonList
     */
    public static List<Lesson> parseLessons(JSONObject json) {
        List<Lesson> lessons = new ArrayList<Lesson>();
        // Same early return as parseCourses when lessonList is absent or not an array.
        JSONArray array = json.optJSONArray("lessonList");
        if (array == null) {
            return lessons;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            Lesson lesson = new Lesson();
            // Keys are case-sensitive: the first four fields use capitalized keys such as
            // LessonID, and the rest use lower camel case such as isNowWeek.
            lesson.setLessonID(obj.optString("LessonID"));
            lesson.setLessonIndex(obj.optString("LessonIndex"));
            lesson.setLessonNum(obj.optString("LessonNum"));
            lesson.setLessonTitle(obj.optString("LessonTitle"));
            lesson.setDate(obj.optString("date"));
            // Flags such as isNowWeek, isPrepare and isOver are kept as text, not converted to
            // booleans.
            lesson.setIsNowWeek(obj.optString("isNowWeek"));
            lesson.setIsPrepare(obj.optString("isPrepare"));
            lesson.setPrepareID(obj.optString("prepareID"));
            lesson.setWeek(obj.optString("week"));
            lesson.setClassName(obj.optString("className"));
            lesson.setStartTime(obj.optString("startTime"));
            lesson.setStepsNum(obj.optString("stepsNum"));
            lesson.setIsOver(obj.optString("isOver"));
            lessons.add(lesson);
        }
        return lessons;
    }
}
