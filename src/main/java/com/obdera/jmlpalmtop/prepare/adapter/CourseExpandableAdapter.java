/*
 * Feeds an ExpandableListView with courses as groups and each course's class list as children.
 * Group rows show the course name and a cover image loaded through Universal Image Loader. While
 * loading and on failure that image uses a placeholder, and results are cached in memory and on
 * disk. Child rows show the class name: the one (group, child) pair set through setSelection is
 * painted light gray, and every other row white. Covers fade in only the first time a URL finishes
 * loading, tracked in a static list shared by every FadeInImageListener.
 */
package com.obdera.jmlpalmtop.prepare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse.CourseListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
  *  课程信息adadpter
 */
public class CourseExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<CourseListEntity> groups;
    /**
     * Starts at 0 along with selectedGroup, so before setSelection is called the first child of
     * the first group is highlighted.
     */
    private int selectedChild;
    private int selectedGroup = 0;
    ExpandableListView listView;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener;

    /**
     * The groups list is kept by reference, so changes to it appear only after
     * notifyDataSetChanged. RGB_565 stores two bytes per pixel, half of ARGB_8888, at the cost of
     * alpha.
     */
    public CourseExpandableAdapter(Context context, ArrayList<CourseListEntity> groups, ExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.listView = listView;
        // 缓存显示图片
        // 设置图片显示相关参数
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.xx_fwh_image_mr)
                .showImageOnFail(R.drawable.xx_fwh_image_mr).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory()
                .cacheOnDisc().build();
        // 用户动画展示图片
        imageListener = new FadeInImageListener();

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A course with a null class list counts as having zero children instead of throwing.
        return groups.get(groupPosition).getClassList() == null ? 0 : groups.get(groupPosition).getClassList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups == null ? null : groups.get(groupPosition).getClassList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // View holder pattern: a new row is inflated and its child views looked up once, then the
        // holder is stored in the tag so recycled rows skip findViewById.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.prepare_course_item, null);
            groupViewHolder.nameText = (TextView) convertView.findViewById(R.id.course_name);
            groupViewHolder.image = (ImageView) convertView.findViewById(R.id.course_img);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The bounds check keeps a stale position from indexing past the end of the list after it
        // shrinks.
        if (groupPosition < groups.size()) {
            CourseListEntity courseCtiy = groups.get(groupPosition);
            if (courseCtiy != null) {
                groupViewHolder.nameText.setText(courseCtiy.getCourseName());
            }
            // A load starts only for a non-empty cover URL; the options show the same placeholder
            // drawable while loading and on failure.
            if (StringUtils.isNotEmpty(courseCtiy.getCwareImg())) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(courseCtiy.getCwareImg(), groupViewHolder.image,
                        displayOptions, imageListener);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.prepare_course_item_child, null);
            childViewHolder.nameText = (TextView) convertView.findViewById(R.id.class_name);
            childViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The child element is cast to ClassListEntity, so the class list must hold that type.
        CourseListEntity.ClassListEntity classInfo = (CourseListEntity.ClassListEntity) groups.get(groupPosition).getClassList().get(childPosition);
        if (classInfo != null) {
            childViewHolder.nameText.setText(classInfo.getClassName());
            // Both indices must match: a selection of (child 2, group 1) highlights only the third
            // class of the second course, not the third class of the other courses.
            if (selectedChild == childPosition
                    && selectedGroup == groupPosition) {
                childViewHolder.itemLayout.setBackgroundColor(context
                        .getResources().getColor(R.color.gray_light));
            } else {
                // A white background is set again on every bind, because a recycled row may still
                // carry the gray highlight.
                childViewHolder.itemLayout.setBackgroundColor(context
                        .getResources().getColor(R.color.white));
            }
        }
        return convertView;
    }

    /**
     * The argument order is child first, then group; notifyDataSetChanged rebinds visible rows so
     * the old highlight is cleared and the new one drawn.
     */
    public void setSelection(int child, int group) {
        selectedChild = child;
        selectedGroup = group;
        notifyDataSetChanged();
    }

    public class GroupViewHolder {
        TextView nameText;
        ImageView image;
    }

    public class ChildViewHolder {
        TextView nameText;
        LinearLayout itemLayout;
    }


    /**
     * Internal class for showing images with "appearing" animation.
     */
    public static class FadeInImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

        /**
         * Static and synchronized, so every listener instance shares it for the life of the
         * process; it grows by one entry for each distinct URL loaded.
         */
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The first completed load of a URL fades in over 1000 ms; later loads of the same
                // URL, such as after scrolling back, appear without animation.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }

}
