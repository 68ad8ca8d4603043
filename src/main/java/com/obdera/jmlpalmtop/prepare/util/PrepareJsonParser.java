/*
 * Turns server JSON into lists of Lesson, Chapter with nested PointData, and QuesTypeData objects
 * by copying named fields. Missing fields become empty strings or 0 through the opt accessors. Any
 * JSONException is printed, and the list built up to that point is returned. Chapter, point and
 * question-type lists each begin with an entry named 全部 with an empty id, placed ahead of the real
 * items.
 */
package com.obdera.jmlpalmtop.prepare.util;

import com.obdera.simplelib.util.StringUtil;
import com.obdera.jmlpalmtop.exam.teacher.entity.Chapter;
import com.obdera.jmlpalmtop.exam.teacher.entity.PointData;
import com.obdera.jmlpalmtop.exam.teacher.entity.QuesTypeData;
import com.obdera.jmlpalmtop.syllabus.entity.Lesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepareJsonParser {

    /**
     * 解析课程集合
     */
    public static List<Lesson> parseLessons(JSONObject json) {
        List<Lesson> lessons = new ArrayList<Lesson>();
        JSONArray ja_LessonList;
        try {
            // optJSONArray returns null for a missing or non-array LessonList, so the result is
            // then an empty list rather than an error.
            ja_LessonList = json.optJSONArray("LessonList");

            /* 解析课程集合 */
            if (ja_LessonList != null && ja_LessonList.length() > 0) {

                int jASize = ja_LessonList.length();

                for (int i = 0; i < jASize; i++) {
                    Lesson lesson = new Lesson();
                    // A non-object element throws JSONException, which ends the loop and returns
                    // the lessons parsed before it.
                    JSONObject obj = ja_LessonList.getJSONObject(i);

                    String LessonID = obj.optString("LessonID");
                    String LessonIndex = obj.optString("LessonIndex");
                    String LessonNum = obj.optString("LessonNum");
                    String LessonTitle = obj.optString("LessonTitle");

                    // The lesson's class name comes from the roomName key.
                    String ClassName = obj.optString("roomName");
                    String IsNowWeek = obj.optString("isNowWeek");
                    String IsPrepare = obj.optString("isPrepare");
                    String StepsNum = obj.optString("stepsNum");
                    String Week = obj.optString("week");
                    String Date = obj.optString("date");
                    String isOver = obj.optString("isOver");
                    String prepareID = obj.optString("prepareID");
                    String startTime = obj.optString("startTime");

                    lesson.setLessonID(LessonID);
                    lesson.setLessonIndex(LessonIndex);
                    lesson.setLessonNum(LessonNum);
                    lesson.setLessonTitle(LessonTitle);
                    lesson.setClassName(ClassName);
                    lesson.setIsNowWeek(IsNowWeek);
                    lesson.setIsPrepare(IsPrepare);
                    lesson.setStepsNum(StepsNum);
                    lesson.setWeek(Week);
                    lesson.setDate(Date);
                    lesson.setIsOver(isOver);
                    lesson.setPrepareID(prepareID);
                    lesson.setStartTime(startTime);
                    lessons.add(lesson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lessons;
    }

    /**
     * 解析章节集合
     */
    public static List<Chapter> parseChapters(JSONObject json) {

        List<Chapter> chapters = new ArrayList<Chapter>();

        JSONArray ja_ChapterList;
        try {
            // Unlike parseLessons, getJSONArray throws when chapterData is absent; that is caught
            // and an empty list is returned, so the null check below only ever sees a real array.
            ja_ChapterList = json.getJSONArray("chapterData");
            if (ja_ChapterList != null && ja_ChapterList.length() > 0) {
                // The 全部 entry is added only when at least one chapter exists.
                Chapter chapter_All = new Chapter();
                chapter_All.setChapterName("全部");
                chapter_All.setChapterID("");
                chapters.add(chapter_All);

                for (int i = 0; i < ja_ChapterList.length(); i++) {
                    JSONObject obj = ja_ChapterList.getJSONObject(i);
                    Chapter chapter = new Chapter();
                    String ChapterID = obj.optString("chapterID");
                    String ChapterName = obj.optString("chapterName");

                    chapter.setChapterID(ChapterID);
                    chapter.setChapterName(ChapterName);
                    /* 解析知识点集合 */
                    if (StringUtil.isNotEmpty(obj.optString("pointData"))) {

                        // A pointData that is present but not an array throws here, which ends
                        // parsing with the chapters collected so far.
                        JSONArray ja_pointDataList = obj.getJSONArray("pointData");

                        List<PointData> pointDatas = new ArrayList<PointData>();

                        // An empty pointData array still adds the chapter, with an empty point
                        // list and no 全部 entry.
                        if (ja_pointDataList != null && ja_pointDataList.length() > 0) {

                            PointData pointData_All = new PointData();
                            pointData_All.setPointName("全部");
                            pointData_All.setPointID("");
                            pointDatas.add(pointData_All);

                            for (int j = 0; j < ja_pointDataList.length(); j++) {
                                JSONObject ja_pointData = ja_pointDataList.getJSONObject(j);

                                PointData pointData = new PointData();
                                String PointID = ja_pointData.optString("pointID");
                                String PointName = ja_pointData.optString("pointName");
                                // Counts default to 0 when absent or non-numeric, while quesTotal
                                // stays a string.
                                int arrangedCount = ja_pointData.optInt("arrangedCount");
                                int noArrangedCount = ja_pointData.optInt("noArrangedCount");
                                String quesTotal = ja_pointData.optString("quesTotal");

                                pointData.setPointID(PointID);
                                pointData.setPointName(PointName);
                                pointData.setArrangedCount(arrangedCount);
                                pointData.setNoArrangedCount(noArrangedCount);
                                pointData.setQuesTotal(quesTotal);
                                pointDatas.add(pointData);
                            }
                        }
                        chapter.setPointDatas(pointDatas);
                        chapters.add(chapter);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chapters;
    }

    /**
     * 解析题型集合
     */
    public static List<QuesTypeData> parseQuesTypes(JSONObject json) {
        List<QuesTypeData> quesTypes = new ArrayList<QuesTypeData>();
        JSONArray ja_QuesTypeList;
        try {
            // A missing quesTypeData throws and yields an empty list.
            ja_QuesTypeList = json.getJSONArray("quesTypeData");
            // The 全部 entry is added only when at least one question type exists.
            if (ja_QuesTypeList != null && ja_QuesTypeList.length() > 0) {
                QuesTypeData quesTypeData_All = new QuesTypeData();
                quesTypeData_All.setQuesTypeID("");
                quesTypeData_All.setQuesTypeName("全部");
                quesTypes.add(quesTypeData_All);

                for (int i = 0; i < ja_QuesTypeList.length(); i++) {
                    JSONObject obj = ja_QuesTypeList.getJSONObject(i);
                    QuesTypeData classinfo = new QuesTypeData();

                    String ClassID = obj.optString("quesTypeID");
                    String ClassName = obj.optString("quesTypeName");

                    classinfo.setQuesTypeID(ClassID);
                    classinfo.setQuesTypeName(ClassName);

                    quesTypes.add(classinfo);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return quesTypes;
    }
}
