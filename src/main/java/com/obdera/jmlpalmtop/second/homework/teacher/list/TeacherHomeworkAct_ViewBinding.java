/*
 * Connects the activity's layout to its fields and click handlers. The constructor looks up five
 * required views and wires course_menu and class_menu to openCourseMenu and openClassMenu through
 * debouncing click listeners. unbind undoes all of this.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.jmlpalmtop.R;

/**
 * desc: butter knife 注解
 */

public class TeacherHomeworkAct_ViewBinding<T extends TeacherHomeworkAct> implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    protected T target;

    private View courseMenuView;
    private View classMenuView;

    public TeacherHomeworkAct_ViewBinding(final T target, View source) {
        this.target = target;

        // If an id is missing or has the wrong view type, findRequiredView and
        // findRequiredViewAsType throw an error that names the quoted field.
        target.courseTv = Utils.findRequiredViewAsType(source, R.id.course_tv, "field 'courseTv'", TextView.class);
        target.classTv = Utils.findRequiredViewAsType(source, R.id.class_tv, "field 'classTv'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.cutLine = Utils.findRequiredView(source, R.id.cut_line, "field 'cutLine'");

        View course = Utils.findRequiredView(source, R.id.course_menu, "method 'openCourseMenu'");
        this.courseMenuView = course;
        // The debouncing listener drops rapid repeat taps, so one burst of taps toggles the popup
        // only once.
        course.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.openCourseMenu();
                    }
                }
        );
        View clazz = Utils.findRequiredView(source, R.id.class_menu, "method 'openClassMenu'");
        this.classMenuView = clazz;
        clazz.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.openClassMenu();
                    }
                }
        );
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.courseTv = null;
        target.classTv = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.cutLine = null;

        // Listeners are cleared so the views no longer reach the activity through the anonymous
        // classes.
        courseMenuView.setOnClickListener(null);
        courseMenuView = null;
        classMenuView.setOnClickListener(null);
        classMenuView = null;
    }
}
