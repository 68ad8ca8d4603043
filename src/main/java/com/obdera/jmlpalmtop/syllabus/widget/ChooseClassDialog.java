/*
 * Shows a full-width dialog anchored to the bottom, with one row per course on the left and, for
 * teachers, a list of the chosen course's classes. initView sizes the window, then findViewById
 * inflates the course rows and wires the class list click. A teacher who taps a course loads its
 * classes and highlights that row; picking a class opens ResultActivity after half a second,
 * passing the class, the course name and the ids given to the constructor. A student who taps a
 * course sends its name to the caller's Handler and the dialog closes.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;
import com.obdera.jmlpalmtop.syllabus.adapter.ClassListAdapter;
import com.obdera.jmlpalmtop.syllabus.entity.ClassList;
import com.obdera.jmlpalmtop.syllabus.entity.Course;
import com.obdera.jmlpalmtop.syllabus.ui.ResultActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassDialog extends BaseDialog {
	
	private ScrollView left_layout;
	private LinearLayout major_layout;
	private ListView class_listview;
	private ClassListAdapter adapter;
	private Handler handler;
	/**
	 * Copy of the classes currently listed, read by the item click; the adapter is built from the
	 * list passed on the first setAdapter call, not from this copy.
	 */
	private List<ClassList> classList = new ArrayList<ClassList>();
	private List<Course> courses;
	private Context context;
	private boolean isTeacher;
	private String uid;
	private View[] views;
	/**
	 * Index of the course whose classes are listed; it starts at 0, matching the first course that
	 * setDataView loads for teachers.
	 */
	private int identify = 0;
	private String schoolID;
	
	private String token;
	private String ltime;
	
	
	public ChooseClassDialog(Context c, int theme,List<Course> cs,boolean t,String uid,Handler h,String schoolID,String token,String ltime) {
		super(c, theme);
		this.context = c;
		this.uid = uid;
		this.courses = cs;
		this.isTeacher = t;
		this.handler = h;
		this.schoolID = schoolID;
		this.token = token;
		this.ltime = ltime;
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.dialog_classchoose_layout);
	}
	@Override
	public void initView() {
		Window mWindow = getWindow();
		// Full screen width and wrap-content height, anchored to the bottom.
		int mScreenWidth = mWindow.getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = mWindow.getAttributes();
		params.width = mScreenWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(params);
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setWindowAnimations(R.style.mystyle);  //添加动画 
		findViewById();
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * A private no-argument helper, not the framework's findViewById(int). It runs setDataView and
	 * setOnItemClick only after the views are found, because both use them.
	 */
	private void findViewById(){
		
		left_layout = (ScrollView)findViewById(R.id.left_layout);
		major_layout = (LinearLayout)findViewById(R.id.major_layout);
		class_listview = (ListView)findViewById(R.id.class_listview);
		setDataView();
		setOnItemClick();
	}
	private void setDataView(){
		if (courses != null && courses.size() > 0) {
			
			// Keeps each course row in order so setBg can recolour the rows by index.
			views = new View[courses.size()];
			for(int i = 0; i<courses.size();i++){
				View view = LayoutInflater.from(getContext()).inflate(R.layout.course_item, null);
				LinearLayout leftLayout = (LinearLayout)view.findViewById(R.id.corse_item_layout);
				TextView nameTextView = (TextView)view.findViewById(R.id.name_tv);
				nameTextView.setText(courses.get(i).getCourseName());
				major_layout.addView(view);
				views[i]  = view;
				// Captured per row so each click handler loads its own course's classes.
				final List<ClassList> classList = courses.get(i).getClassLists();
				final int finalI = i;
				if(isTeacher){
					
					// At open, only the first course's classes are shown, and only if it has any.
					if (classList != null && classList.size() > 0 && finalI == 0) {
						leftLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_faq_bg));
						class_listview.setVisibility(View.VISIBLE);
						setAdapter(classList);
					}
				}else{
					class_listview.setVisibility(View.GONE);
				}
				
				
				leftLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isTeacher){
							identify = finalI;
							setAdapter(classList);
							setBg(identify);
						}else{
							// Student mode: the Handler receives a plain Message whose obj is the
							// course name.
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
	private void setBg(int ii){
		if (views!=null) {
			int num = views.length;
			if(num>0){
				for(int i=0;i<num;i++){
					if(i==ii){
						views[i].setBackgroundColor(context.getResources().getColor(R.color.gray_faq_bg));
					}else{
						views[i].setBackgroundColor(context.getResources().getColor(R.color.white));
					}
				}
			}
		}
	}
	private void setAdapter(List<ClassList> classes){
		// A null list shows as an empty class list.
		if (classes == null) classes = new ArrayList<ClassList>();
		
		classList.clear();
		classList.addAll(classes);
		// The first call builds the adapter; later calls swap its data and notify it.
		if(adapter == null){
			adapter = new ClassListAdapter(context, classes);
			class_listview.setAdapter(adapter);
		}else{
			
			adapter.setClasses(classes);
			adapter.notifyDataSetChanged();
		}
	}
	private void setOnItemClick(){
		class_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 保存选中课程的position
				if(classList != null && classList.size() > 0) {
					// Marks the tapped row, then after 500 ms opens ResultActivity with the tapped
					// class and the name of the course at identify, and closes the dialog.
					adapter.setSelectedIndex(position);
					adapter.notifyDataSetChanged();
					final ClassList info = classList.get(position);
					// A new local Handler that shadows the dialog's handler field, which stays
					// untouched.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(context, ResultActivity.class); 
							intent.putExtra("info", info);
							intent.putExtra("uid", uid);
							intent.putExtra("coursename", courses.get(identify).getCourseName());
							intent.putExtra("schoolID", schoolID);
							intent.putExtra("token", token);
							intent.putExtra("ltime", ltime);
							context.startActivity(intent);
							dismiss();
						}
					}, 500);
				}
			}
		});
	}
	

}
