/*
 * A class annotation read by ViewHolderBase.init; a subclass without it makes init fail with a
 * NullPointerException.
 */
package com.obdera.jmlpalmtop.phone.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ViewHolderBase 子类使用的布局
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NavigationBarLayout {
    int value();
}
