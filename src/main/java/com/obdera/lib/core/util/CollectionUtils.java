/*
 * Null-tolerant collection checks: a null collection counts as empty, and its size is 0.
 */
package com.obdera.lib.core.util;

import java.util.Collection;

/**
 * 集合判空与取大小（null 当作空集合）
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
