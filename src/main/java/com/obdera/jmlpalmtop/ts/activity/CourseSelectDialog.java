/*
 * A bottom-anchored list dialog that loads the user's courses and reports a chosen one through
 * OnCourseSelectListener. The constructor stores the listener and the course id to preselect, then
 * starts loadCourses at once. When the response arrives, loadCourses replaces the course list,
 * reports either the first course or the one whose cwareID matches, and refreshes the adapter if
 * it exists. CourseAdapter draws each course name and colours the selected one. A tap reports that
 * course, moves the selection mark and closes the dialog.
 */
package com.obdera.jmlpalmtop.ts.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.base.bean.CourseAndClasBen;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseSelectDialog extends BaseDialog {

    private ListView listView;
    private CourseAdapter adapter;
    Context context;
    OnCourseSelectListener listener;
    /**
     * The cwareID to mark and report when the list arrives; when it is null or empty, the first
     * course is reported instead.
     */
    String cwareId;

    public CourseSelectDialog(Context context, OnCourseSelectListener listener, String cwareId) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.listener = listener;
        this.cwareId = cwareId;
        // Loading starts here, before the list views may exist, which is why the response handler
        // checks adapter for null before refreshing.
        loadCourses();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.dialog_create_message);
    }

    @Override
    public void initViews() {
        Window dialogWindow = getWindow();
        // 获取屏幕宽、高用
        int width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
        // 宽度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        // A tap outside the list closes the dialog without reporting a course.
        this.setCanceledOnTouchOutside(true);
        listView = (ListView) findViewById(R.id.lv_list);
        // Assigning a new empty list here replaces whatever courses held before initViews ran.
        courses = new ArrayList<>();
        adapter = new CourseAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * The dialog is shown first, and a fetch runs only while the list is empty, for example after
     * a first load that returned a code other than "1"; a filled list is reused as it is.
     */
    public void showAndReload(){
        super.show();
        if (courses.size() == 0) {
            loadCourses();
        }
    }

    public void loadCourses() {
        String url = ApiUrls.COURSE_LIST;
        Map<String, String> params = new HashMap<>();
        String time = TimeUtil.format(new Date());
        params.put("schoolID", PageExtra.getSchoolId());
        // Teachers put a null classID into the map, while everyone else sends their own class from
        // PageExtra.
        boolean isTeacher = PageExtra.isTeacher();
        if (isTeacher) {
            params.put("classID", null);
        }else {
            params.put("classID", PageExtra.getClassId());
        }
        // Here the pkey parts run uid, PERSON_KEY, PLATFORM_SOURCE, time, APP_KEY, sign token,
        // with no schoolID; each request in this package uses its own order, and reordering
        // changes the encrypted value.
        params.put("pkey",
                EncryptUtils.encrypt(PageExtra.getUid() + AppInfo.PERSON_KEY + AppInfo.PLATFORM_SOURCE
                        + time + AppInfo.APP_KEY + AppInfo.getInstance().getSignToken()));
        params.put("time", time);
        AppInfo.getInstance().get(url, params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject result;
                try {
                    result = JSONObject.parseObject(response);
                    // Only a code of "1" counts as success; any other code shows the server's msg
                    // as a toast and leaves courses unchanged.
                    if ("1".equals(result.getString("code"))) {
                        courses = JSON.parseObject(result.getString("courseList"), new TypeReference<List<CourseAndClasBen>>() {}, new Feature[0]);
                        // With no cwareId the first course is reported but not marked as selected.
                        // With a cwareId, the matching course is both marked and reported, and if
                        // none matches, nothing is reported.
                        if (TextUtils.isEmpty(cwareId)) {
                            listener.onCourseSelected(courses.get(0));
                        } else {
                            for (int i = 0; i < courses.size(); i++) {
                                if (cwareId.equals(courses.get(i).getCwareID())) {
                                    courses.get(i).setSelect(true);
                                    listener.onCourseSelected(courses.get(i));
                                    break;
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.show(context, result.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    List<CourseAndClasBen> courses;

    /**
     * Reads the enclosing dialog's courses field on every call, so it shows whichever list the
     * last load or initViews assigned.
     */
    public class CourseAdapter extends BaseAdapter {

        /**
         * The course last marked by a tap in this adapter; it is set only in the click handler and
         * is used to clear the old mark on the next tap.
         */
        CourseAndClasBen self;

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseAdapter.ViewHolder holder = null;
            // A recycled row keeps its ViewHolder in the view tag, so inflation and findViewById
            // run once per created row.
            if (convertView == null) {
                holder = new CourseAdapter.ViewHolder();
                convertView = View.inflate(context, R.layout.adapter_create_message_dialog, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            }else {
                holder = (CourseAdapter.ViewHolder) convertView.getTag();
            }
            final CourseAndClasBen course = courses.get(position);
            holder.nameView.setText(course.getCourseName());
            // The selected course is drawn in the title-bar colour and every other course in
            // c_333333, so each reused row must have its colour set again here.
            if (course.isSelect()) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.c_title_bar_bg_color));
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.c_333333));
            }
            // A new click listener is attached on every bind so it captures this position's course
            // rather than the course the recycled row showed before.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears the choice first; then the old mark is cleared, the new
                    // one set, the list redrawn and the dialog closed.
                    listener.onCourseSelected(course);
                    if (self != null) {
                        self.setSelect(false);
                    }
                    course.setSelect(true);
                    self = course;
                    notifyDataSetChanged();
                    dismiss();
                }
            });
            return convertView;
        }

        public class ViewHolder{
            ImageView iconView;
            TextView nameView;
            LinearLayout itemLayout;
            public void bindViews(View convertView){
                itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
                iconView = (ImageView) convertView.findViewById(R.id.iv_img);
                nameView = (TextView) convertView.findViewById(R.id.tv_bj);
            }
        }
    }

    /**
     * Implemented by the dialog's owner; it receives a course both from the automatic pick in
     * loadCourses and from each tap.
     */
    public interface OnCourseSelectListener{
        void onCourseSelected(CourseAndClasBen course);
    }
}
