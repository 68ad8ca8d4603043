/*
 * Keeps process-wide state in one singleton. The first store is a string cache limited to the
 * MAX_ENTRIES most recently used keys. The second is a lookup of extra fields for each question,
 * by table name and ID. filterQuestionArrays links the two by keeping only the question arrays
 * whose IDs appear in a cached paper's JSON text. The static flags are plain fields with no
 * locking, unlike the synchronized cache methods.
 */
package com.obdera.jmlpalmtop.common;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.homework.entity.QuestionArray;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 进程内的数据缓存：取回的试卷、作业题目的 JSON 按键保存（最近用过的留下，最多 MAX_ENTRIES 份），
 * 下次打开同一份卷子时不必再请求；另有按表名、题目 ID 存的题目附加信息（如 QUESTION_KEY 下子题的
 * parent_quesTypeName）
 */
public class AppCache {

    /** 题目附加信息的表名 */
    public static final String QUESTION_KEY = "question";
    /** 试卷总分（答题卡上显示） */
    public static final String TOTAL_SCORE_KEY = "totalScore";
    /** 考试得分（解析答题卡上显示） */
    public static final String SCORE_KEY = "score";

    /** 正在做的试卷 ID */
    public static String currentPaperId;
    /** 是否已有一张试卷打开着（回到考试列表时清除） */
    public static boolean paperOpened;
    /** 为 true 时试卷直接按试卷 ID 缓存，否则按 "GBExam" + 用户 ID + 试卷 ID */
    public static boolean cacheEnabled;

    private static final int MAX_ENTRIES = 20;
    private static final AppCache INSTANCE = new AppCache();

    /**
     * With access order set to true, get() moves a key to the end. removeEldestEntry then drops
     * the least recently used entry once a put raises the size to 21.
     */
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_ENTRIES;
        }
    };
    private final HashMap<String, HashMap<String, Map<String, String>>> tables =
            new HashMap<String, HashMap<String, Map<String, String>>>();

    private AppCache() {
    }

    public static AppCache getInstance() {
        return INSTANCE;
    }

    /**
     * 打开一张考过的试卷（查看答案解析）：记下正在看的试卷 ID 再启动 intent 的页面
     */
    public void openPaper(Context context, Intent intent, String paperId, String cwId) {
        // Set before the activity starts, so the opened screen can read it.
        currentPaperId = paperId;
        intent.putExtra("paperID", paperId);
        intent.putExtra("cwID", cwId);
        context.startActivity(intent);
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    /** 缓存的内容；没有时为 null */
    public synchronized String get(String key) {
        return values.get(key);
    }

    /** 标记 key 刚用过，使它最后才被挤出 */
    public synchronized void touch(String key) {
        // The returned value is discarded; only the access-order side effect matters, and a
        // missing key changes nothing.
        values.get(key);
    }

    /** 表 table 里 id 的附加信息；没有时为 null */
    public synchronized Map<String, String> get(String table, String id) {
        HashMap<String, Map<String, String>> rows = tables.get(table);
        return rows == null ? null : rows.get(id);
    }

    /**
     * 只留下 key 下缓存的那份卷子里有的题；没有缓存这份卷子时原样返回
     */
    public synchronized HashMap<String, QuestionArray> filterQuestionArrays(HashMap<String, QuestionArray> arrays,
                                                                          String key) {
        // Because the map uses access order, this get also marks the paper as recently used.
        String paper = values.get(key);
        if (arrays == null || paper == null) {
            return arrays;
        }
        HashMap<String, QuestionArray> filtered = new HashMap<String, QuestionArray>();
        for (Map.Entry<String, QuestionArray> entry : arrays.entrySet()) {
            // A plain text search of the JSON, with no parsing. An ID counts as present if it
            // appears quoted, or unquoted as a value followed by a comma or a closing brace. For
            // example, key 15 matches "15" or :15, but not one that appears only as [15].
            if (paper.contains("\"" + entry.getKey() + "\"") || paper.contains(":" + entry.getKey() + ",")
                    || paper.contains(":" + entry.getKey() + "}")) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        // Returns a new map and leaves the input map unchanged.
        return filtered;
    }
}
