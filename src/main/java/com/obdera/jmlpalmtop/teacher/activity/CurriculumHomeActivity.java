/*
 * Shows the course list by setting the screen layout and then placing a CurriculumFragment into
 * its fl_container.
 */
package com.obdera.jmlpalmtop.teacher.activity;

import android.os.Bundle;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.activity.ZSGXBaseActivity;
import com.obdera.jmlpalmtop.ts.fragment.CurriculumFragment;

/**
 * 课程首页：显示课程列表（CurriculumFragment），首页"去学习"和上课页"快去课程中学习吧"打开
 */
public class CurriculumHomeActivity extends ZSGXBaseActivity {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_curriculum_home);
		// Runs after setContentView, which must come first so that fl_container exists.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_container, new CurriculumFragment()).commit();
	}

}
