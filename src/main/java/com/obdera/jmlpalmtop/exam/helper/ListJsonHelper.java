/*
 * Serializes a list to JSON with Gson, returning an empty string whenever CourseListChecker
 * reports the list as empty.
 */
package com.obdera.jmlpalmtop.exam.helper;

import java.util.List;

import com.google.gson.Gson;
import com.obdera.jmlpalmtop.golessons.util.CourseListChecker;

public class ListJsonHelper {
	public static String toJson(List<?> list) {
		String json = "";
		if (CourseListChecker.isNotEmpty(list)) {
			Gson converter = new Gson();
			json = converter.toJson(list);
		}
		return json;
	}
}
