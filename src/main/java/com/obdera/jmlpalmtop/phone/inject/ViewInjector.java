/*
 * A reflection helper that fills @ViewBind fields, private ones included, with views looked up by
 * id under a root view.
 */
package com.obdera.jmlpalmtop.phone.inject;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 给对象中标了 {@link ViewBind} 的字段赋上布局里对应 id 的控件
 */
public final class ViewInjector {

    private ViewInjector() {
    }

    /**
     * 从 target 的类起逐级向上（到 base 为止，不含 base）查找标注的字段
     */
    public static void inject(Object target, View root, Class<?> base) {
        // base must be target's own class or one of its ancestors. Otherwise the walk passes
        // Object, c becomes null, and getDeclaredFields throws.
        for (Class<?> c = target.getClass(); c != base; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewBind bind = field.getAnnotation(ViewBind.class);
                if (bind == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    // An id missing from the layout sets the field to null.
                    field.set(target, root.findViewById(bind.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
