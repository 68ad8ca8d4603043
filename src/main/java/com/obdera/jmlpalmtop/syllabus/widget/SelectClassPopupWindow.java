/*
 * Shows a dimmed-background popup that lists courses and lets the user pick one. Teachers choose a
 * course, then a class from the list beside it, which opens ResultActivity carrying the class and
 * session values passed to the constructor. Students only pick a course: its name goes back
 * through the given Handler and the popup closes. The host window is dimmed to 0.7 when the popup
 * is built and set back to 1 when it is dismissed.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.syllabus.adapter.ClassListAdapter;
import com.obdera.jmlpalmtop.syllabus.entity.ClassList;
import com.obdera.jmlpalmtop.syllabus.entity.Course;
import com.obdera.jmlpalmtop.syllabus.ui.ResultActivity;
import com.obdera.simplelib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:选择班型
 */
public class SelectClassPopupWindow extends PopupWindow {

	private Activity context;
	private View mMenuView;

	private ScrollView left_layout;
	private LinearLayout major_layout;
	private List<Course> courses;
	private ListView class_listview;
	/**
	 * One inflated row per course, in the same order as courses, so that setBg can highlight a row
	 * by its index.
	 */
	private View views[];
	private ClassListAdapter adapter;
	private boolean isTeacher;
	private String uid;
    private String ltime;
	/**
	 * Index into courses of the course whose classes are showing. It starts at 0 to match the
	 * first course, which is shown first, and only changes when a teacher taps a course.
	 */
	private int identify = 0;
	/**
	 * Copy of the class list the adapter currently shows. The item click reads from it by
	 * position.
	 */
	private List<ClassList> classList = new ArrayList<ClassList>();
	/**
	 * Lets the Runnable inside the item listener dismiss this popup.
	 */
	private SelectClassPopupWindow picPopupWindow = this;
	private String schoolID;
    private String token;
	private Handler handler;
    String schoolCourseIDNow;
    public SelectClassPopupWindow(Activity context, View.OnClickListener itemsOnClick, List<Course> courses, boolean isTeacher, String uid, Handler handler, String schoolID, String token,String ltime,String schoolCourseIDNow) {
        super(context);
        this.context = context;
        this.uid = uid;
        this.courses = courses;
        this.isTeacher = isTeacher;
        this.handler = handler;
        this.schoolID = schoolID;
        this.token = token;
        this.ltime = ltime;
        this.schoolCourseIDNow = schoolCourseIDNow;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_classchoose_layout, null);
        left_layout = (ScrollView) mMenuView.findViewById(R.id.left_layout);
        major_layout = (LinearLayout) mMenuView.findViewById(R.id.major_layout);
        class_listview = (ListView) mMenuView.findViewById(R.id.class_listview);
        this.setContentView(mMenuView);
        this.setFocusable(true);
        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Dims the whole host activity window, not just the popup. poponDismissListener sets it
        // back to 1.
        backgroundAlpha(0.7f);
        // The rows must be built before the listeners are set, and setDataView may already fill
        // class_listview for teachers.
        setDataView();
        setOnItemClick();
        setOnDismissListener(new poponDismissListener());
    }

	// 初始化数据
	private void setDataView() {
		if (courses != null && courses.size() > 0) {
			views = new View[courses.size()];
			for (int i = 0; i < courses.size(); i++) {
				final int finalI = i;
				View view = LayoutInflater.from(context).inflate(R.layout.course_item, null);
				LinearLayout ll = (LinearLayout) view.findViewById(R.id.corse_item_layout);
				TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
				ImageView choose_img = (ImageView) view.findViewById(R.id.choose_img);
				name_tv.setText(courses.get(i).getCourseName());
                //如果方案id不为空并且是学生
                if(StringUtil.isNotEmpty(schoolCourseIDNow) && !isTeacher){
                    //判断不同科目id的选中状态
                    if(schoolCourseIDNow.equals(courses.get(i).getCourseName())){
                        // For a student with a non-empty schoolCourseIDNow, the check mark goes
                        // only on the row whose course name equals that value.
                        choose_img.setVisibility(View.VISIBLE);
                    }else{
                        choose_img.setVisibility(View.INVISIBLE);
                    }
                }else{
                    //默认选择第一个
                    if(i == 0){
                        // With no current value, or for a teacher, only row 0 is marked. The other
                        // rows keep the visibility set in course_item.
                        choose_img.setVisibility(View.VISIBLE);
                    }
                }

				major_layout.addView(view);
				views[i] = view;
				final List<ClassList> list = courses.get(i).getClassLists();
				// For a teacher, only the first course's classes are loaded at build time, and
				// only if it has any. Otherwise class_listview keeps its visibility from the
				// layout.
				if (isTeacher) {
					if (list != null && list.size() > 0) {
						if (i == 0) {
							ll.setBackgroundColor(context.getResources().getColor(R.color.gray_faq_bg));
							class_listview.setVisibility(View.VISIBLE);
							setAdapter(list);
						}
					}
				} else {
					// Students never see the class list.
					class_listview.setVisibility(View.GONE);
				}

				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A teacher's tap swaps the class list to this course and records the
						// course's index for the later launch. It does not close the popup.
						if (isTeacher) {
							identify = finalI;
							setAdapter(list);
							setBg(identify);
						} else {
							// A student's tap hands the course name to the caller's Handler, with
							// no `what` code, and then closes the popup.
							Message msg = new Message();
							msg.obj = courses.get(finalI).getCourseName();
							handler.sendMessage(msg);
							dismiss();
						}

					}
				});
			}
		}
	}

	// 设置分类背景色
	private void setBg(int finalI) {
		// Gives the selected index the gray background and all other rows white. An index out of
		// range turns every row white.
		if (views != null) {
			int lenght = views.length;
			if (lenght > 0) {
				for (int i = 0; i < lenght; i++) {
					if (i == finalI) {
						views[i].setBackgroundColor(context.getResources().getColor(R.color.gray_faq_bg));
					} else {
						views[i].setBackgroundColor(context.getResources().getColor(R.color.white));
					}
				}
			}
		}
	}

	/**
	 * A null list becomes an empty one, so the view shows no classes. classList gets its own copy,
	 * while the adapter is given the list itself.
	 */
	private void setAdapter(List<ClassList> list) {
		if (list == null) {
			list = new ArrayList<ClassList>();
		}
		classList.clear();
		classList.addAll(list);
		if (adapter == null) {
			adapter = new ClassListAdapter(context, list);
			class_listview.setAdapter(adapter);
		} else {
			adapter.setClasses(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 每一项班级选择
	 */
	public void setOnItemClick() {
		class_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The adapter marks the tapped row first. The launch then waits 500 ms, so the
				// highlighted row can be drawn before ResultActivity opens.
				if (classList != null && classList.size() > 0) {
					adapter.setSelectedIndex(position);
					adapter.notifyDataSetChanged();
					final ClassList info = classList.get(position);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(context, ResultActivity.class);
							intent.putExtra("info", info);
							intent.putExtra("uid", uid);
							// The course name comes from identify, the course whose classes are
							// listed, not from the tapped row.
							intent.putExtra("coursename", courses.get(identify).getCourseName());
							intent.putExtra("schoolID", schoolID);
                            intent.putExtra("token", token);
                            intent.putExtra("ltime", ltime);
							context.startActivity(intent);
							picPopupWindow.dismiss();
						}
					}, 500);

				}
			}
		});

	}

	// 设置添加屏幕的背景透明度
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the host activity's window attributes. It takes 0.0 for fully
		// transparent up to 1.0 for opaque.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().setAttributes(lp);
	}

	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			// Undoes the 0.7 dimming from the constructor, however the popup was closed.
			backgroundAlpha(1f);
		}
	}

}
