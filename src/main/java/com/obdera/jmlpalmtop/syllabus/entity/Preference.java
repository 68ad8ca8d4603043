/*
 * Keeps one first-run flag in the private syllabusData preferences file: readIsFirst gives true
 * until writeIsFirst stores false, and clearCourses stores true again.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    private static final String IS_FIRST = "isFirst";


    private static final String SYLLABUS_DATA = "syllabusData";



    //将IS_FIRST重置为true
    public static void clearCourses(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SYLLABUS_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_FIRST, true);
        // commit writes before returning; its boolean result is not checked.
        editor.commit();
    }

    public static void writeIsFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SYLLABUS_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_FIRST, false);
        editor.commit();
    }

    public static boolean readIsFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SYLLABUS_DATA, Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as first run without any write.
        boolean isFirst = sp.getBoolean(IS_FIRST, true);
        return isFirst;
    }


}
