package com.obdera.jmlpalmtop.exam.helper;

import java.util.List;

import com.b.b.f_2;
import com.obdera.jmlpalmtop.golessons.util.CourseListChecker;

public class ListJsonHelper {
	public static String toJson(List<?> list) {
		String json = "";
		// Returns "" unless CourseListChecker.isNotEmpty accepts the list.
		if (CourseListChecker.isNotEmpty(list)) {
			f_2 converter = new f_2();
			json = converter.a(list);
		}
		return json;
	}
}
