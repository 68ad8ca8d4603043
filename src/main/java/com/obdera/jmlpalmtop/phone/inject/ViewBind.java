/*
 * A field annotation holding a view id; ViewInjector reads it at run time, which is why runtime
 * retention is needed.
 */
package com.obdera.jmlpalmtop.phone.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的控件 id，由 ToastBase / ViewHolderBase 在布局中查找后赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewBind {
    int value();
}
