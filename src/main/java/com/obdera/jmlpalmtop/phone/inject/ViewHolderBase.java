/*
 * A base for holders whose view fields ViewInjector fills. init sets rootView, and the
 * null-checking helpers tolerate ids absent from the layout.
 */
package com.obdera.jmlpalmtop.phone.inject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 持有一块布局的控件：布局由子类的 {@link NavigationBarLayout} 指定，标了 {@link ViewBind}
 * 的字段在 init 时从布局中找到并赋值。autoInit 返回 true 时构造即 init，否则由子类自己调用。
 */
public abstract class ViewHolderBase {

    protected View rootView;

    public ViewHolderBase(Context context) {
        // This runs inside the superclass constructor, before subclass field initializers. A
        // @ViewBind field with an explicit initializer is reset after injection, and an overridden
        // autoInit cannot rely on subclass fields.
        if (autoInit()) {
            init(context);
        }
    }

    protected boolean autoInit() {
        return true;
    }

    protected void init(Context context) {
        NavigationBarLayout layout = getClass().getAnnotation(NavigationBarLayout.class);
        rootView = LayoutInflater.from(context).inflate(layout.value(), null);
        // Passing ViewHolderBase.class stops the scan there, so only fields declared in subclasses
        // are injected.
        ViewInjector.inject(this, rootView, ViewHolderBase.class);
    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** 要填内容的控件先显示出来 */
    protected void prepareView(View view) {
        showView(view);
    }

    protected void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
