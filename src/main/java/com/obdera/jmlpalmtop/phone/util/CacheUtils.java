/*
 * Passes the fixed key QUESTION_CACHE_KEY to UpdateTimeCache.update, so every caller records
 * against the same cache entry.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.content.Context;

import com.obdera.frame.extra.UpdateTimeCache;

/**
 * 题目缓存：记下本地题库（试卷题目）最近一次更新的时间
 */
public class CacheUtils {

    public static final String QUESTION_CACHE_KEY = "exam_question_cache";

    public static void update(Context context) {
        UpdateTimeCache.update(QUESTION_CACHE_KEY);
    }
}
