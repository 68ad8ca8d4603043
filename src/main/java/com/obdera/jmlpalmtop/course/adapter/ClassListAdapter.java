/*
 * Turns a list of ClassBean into class_right_pop_item rows that show each class's name. Every
 * getView call inflates a new row and attaches a new ClassViewHolder as its tag, so the recycled
 * convertView passed in is never reused.
 */
package com.obdera.jmlpalmtop.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.sign.entity.ClassBean;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {
    private Context context;
    private List<ClassBean> classes;

    /**
     * The raw List is stored unchecked as List<ClassBean>, and getView treats each element as a
     * ClassBean when it calls getClassName.
     */
    public ClassListAdapter(Context context, List classes) {
        super();
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return this.classes.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or beyond the list size returns null.
        if (position < this.classes.size())
            return this.classes.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView =
                LayoutInflater.from(context)
                        .inflate(R.layout.class_right_pop_item, null);
        ClassViewHolder holder = new ClassViewHolder();
        convertView.setTag(holder);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
        holder.schoolView = (TextView) convertView.findViewById(R.id.tv_school);
        holder.classView = (TextView) convertView
                .findViewById(R.id.tv_school_class);
        // Only the name view is filled in; the school and class views keep whatever the layout
        // defines.
        holder.nameView.setText(classes.get(position).getClassName());
        return convertView;
    }

    static class ClassViewHolder {
        TextView nameView, schoolView, classView;
    }

}
