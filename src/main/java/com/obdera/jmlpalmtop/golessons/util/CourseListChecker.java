/*
 * isEmpty is defined as the negation of isNotEmpty, so null and an empty collection both count as
 * empty.
 */
package com.obdera.jmlpalmtop.golessons.util;

import java.util.Collection;

/**
 * 列表判空
 */
public class CourseListChecker {

    /** 列表不为 null 且至少有一项 */
    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    /** 列表为 null 或没有项 */
    public static boolean isEmpty(Collection<?> list) {
        return !isNotEmpty(list);
    }
}
