/*
 * A class annotation carrying a layout resource id; runtime retention lets reflection read it.
 */
package com.obdera.jmlpalmtop.phone.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类使用的布局（如 ToastBase 的子类）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutBind {
    int value();
}
