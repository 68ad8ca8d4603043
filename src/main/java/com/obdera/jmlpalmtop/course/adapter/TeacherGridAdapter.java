/*
 * Supplies a grid of fixed teacher entry points, each an icon with a label, built once in the
 * constructor from three TeacherItem entries. getView inflates a new class_teacher_item view on
 * every call and ignores convertView. It gives each icon a StateListDrawable, so the icon swaps
 * between the normal and pressed images as the view's pressed and focus state changes.
 */
package com.obdera.jmlpalmtop.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师功能入口Gridview的Adapter
 */
public class TeacherGridAdapter extends BaseAdapter {

	private List<TeacherItem> items;
	private Context context;


	public TeacherGridAdapter(Context context) {
		super();
		this.context = context;
		items = buildItems();
	}

	
	class TeacherItem {
		private String label;
		private int normalIcon;
		private int pressedIcon;
		public int type;

		public TeacherItem(String label, int normalIcon, int pressedIcon,
				int type) {
			this.label = label;
			this.normalIcon = normalIcon;
			this.pressedIcon = pressedIcon;
			this.type = type;
		}

		public String getLabel() {
			return label;
		}

		public int getNormalIcon() {
			return normalIcon;
		}

		public int getPressedIcon() {
			return pressedIcon;
		}
	}

	/**
	 * @Title: getCount
	 * @Description: 总数
	 * @return int 总数返回类型
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * @Title: getView
	 * @Description: Gridview 每一项中的view
	 * @return View Gridview 每一项中的view
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = View.inflate(context, R.layout.class_teacher_item, null);
		ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
		TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
		TeacherItem item = items.get(position);
		// The pressed icon is passed both as the pressed image and as the third argument, which
		// createStateDrawable uses for focused states. As a result, focus and pressing look the
		// same.
		iconView.setImageDrawable(createStateDrawable(context,
				item.getNormalIcon(), item.getPressedIcon(), item
						.getPressedIcon()));
		nameView.setText(item.getLabel());
		return itemView;
	}

	/**
	 * @Title: buildItems
	 * @Description: 构建gridview每一项的数据
	 * @return List<TeacherItem> gridview每一项的数据
	 */
	public List<TeacherItem> buildItems() {
		List<TeacherItem> items = new ArrayList<TeacherItem>();
		// Entries appear in the order added. The first has type 0 and the other two have type 1.
		items.add(new TeacherItem("签到", R.drawable.sk_icon_stc_n, R.drawable.sk_icon_stc_p,0));
		items.add(new TeacherItem("随堂测", R.drawable.sk_icon_qd_n, R.drawable.sk_icon_qd_p, 1));
		items.add(new TeacherItem("更多", R.drawable.sk_icon_gd_n, R.drawable.sk_icon_gd_p, 1));
		return items;
	}

	/**
	 * @Title: createStateDrawable
	 * @Description: ImageView的图片状态 可点击 正常状态 获得焦点的状态
	 * @return StateListDrawable ImageView的图片状态 可点击 正常状态 获得焦点的状态
	 */
	private StateListDrawable createStateDrawable(Context context, int normal,
			int pressed, int enabled) {
		// StateListDrawable uses the first added state set that the view's current state
		// satisfies, so the order of addState calls matters. For example, an enabled, pressed,
		// unfocused view fails the first set, which needs focus, and matches the second, so it
		// gets the pressed image. The empty set added last catches every remaining state.
		StateListDrawable bg = new StateListDrawable();
		// An id of -1 gives a null drawable for that state instead of a resource lookup.
		Drawable normalDrawable = normal == -1 ? null : context.getResources()
				.getDrawable(normal);
		Drawable pressedDrawable = pressed == -1 ? null : context
				.getResources().getDrawable(pressed);
		Drawable enabledDrawable = enabled == -1 ? null : context
				.getResources().getDrawable(enabled);
		// View.ENABLED_FOCUSED_STATE_SET
		bg.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, enabledDrawable);
		// View.PRESSED_ENABLED_STATE_SET
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressedDrawable);
		// View.FOCUSED_STATE_SET
		bg.addState(new int[] { android.R.attr.state_focused }, enabledDrawable);
		bg.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		// View.ENABLED_STATE_SET
		bg.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		// View.EMPTY_STATE_SET
		bg.addState(new int[] {}, normalDrawable);
		return bg;
	}
}
