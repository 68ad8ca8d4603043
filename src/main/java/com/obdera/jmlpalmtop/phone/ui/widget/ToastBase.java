package com.obdera.jmlpalmtop.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.obdera.jmlpalmtop.phone.inject.LayoutBind;
import com.obdera.jmlpalmtop.phone.inject.ViewBind;
import com.obdera.jmlpalmtop.phone.inject.ViewInjector;

/**
 * A toast with its own view: the layout named by the subclass's {@link LayoutBind}, its fields marked
 * {@link ViewBind} looked up in it. Title and subtitle are string resources, 0 when not set.
 */
public class ToastBase {

    protected Context context;
    protected int titleResId;
    protected int subtitleResId;
    protected int duration = Toast.LENGTH_SHORT;

    public ToastBase(Context context) {
        this.context = context;
    }

    public ToastBase setTitle(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public ToastBase setSubtitle(int subtitleResId) {
        this.subtitleResId = subtitleResId;
        return this;
    }

    /**
     * Inflates the class's layout and fills the bound fields; subclasses fill the texts after it.
     */
    public View createView(Context context) {
        LayoutBind layout = getClass().getAnnotation(LayoutBind.class);
        View view = LayoutInflater.from(context).inflate(layout.value(), null);
        ViewInjector.inject(this, view, ToastBase.class);
        return view;
    }

    public void show() {
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(createView(context));
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
