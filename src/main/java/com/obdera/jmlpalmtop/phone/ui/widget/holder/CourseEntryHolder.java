/*
 * Inflates the default scene layout and makes its go button open CurriculumHomeActivity.
 */
package com.obdera.jmlpalmtop.phone.ui.widget.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.teacher.activity.CurriculumHomeActivity;

public class CourseEntryHolder extends BaseHolder<Object, Object> implements
        View.OnClickListener {

    private Context context;

    public CourseEntryHolder(Context context) {
        super(View.inflate(context, R.layout.home_sence_default_layout, null));
        this.context = context;
        TextView courseGoDefault = (TextView) rootView
                .findViewById(R.id.tv_course_go_sence_in_teacher);
        // This anonymous listener, not the class's own onClick, handles the button; it uses the
        // constructor's context parameter.
        courseGoDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        CurriculumHomeActivity.class));
            }
        });
    }

    /**
     * Required by View.OnClickListener but empty, and this class never registers itself as a
     * listener.
     */
    @Override
    public void onClick(View v) {

    }
}
