/*
 * Shows a list of classes in a dialog and lets the user pick one (select mode "1") or several
 * (mode "2"), then reports the choice through ClassSelectListener. The constructor builds the
 * checked-state array, inflates the views, wires the buttons and installs the adapter. The
 * adapter's getView draws each row's mark from either selectedId or checkedStates. Row taps update
 * that state, and the OK handler turns it into an id string. It then picks a callback from the
 * mode set by applyMode, passing remark and extra. Dismissing clears the multi-select marks.
 */
package com.obdera.jmlpalmtop.exam.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.teacher.entity.DialogEntity;

import java.util.List;

/**
 * 选择班级框
 */
public class ClassSelectDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private ListView listView;
	private ClassListAdapter adapter;
	private RelativeLayout okLayout, cancelLayout;
	private TextView titleView, cancelView, okView;
	private List<DialogEntity> classes; // 数据源
	private View contentView;// 主界面
	private ClassSelectListener listener;// 监听事件
	/**
	 * One flag per entry of classes, at the same index; built only in mode "2" with a non-empty
	 * list, so it stays null in single mode and every reader checks for that.
	 */
	private boolean[] checkedStates;// 选中的状态集
	/**
	 * In single mode holds the id of the last tapped row; dismiss does not reset it.
	 */
	private String selectedId = "";// 点击的班级id
	/**
	 * Result of the last OK press: comma-joined ids in mode "2", otherwise selectedId.
	 */
	private String selectedIds;// 班级id集合
	private String selectMode;// 选择模式:单选--"1" 多选--"2"
	/**
	 * Read only by the OK handler in mode "2": "1" and "3" lead to onSubmitSend, "2" to
	 * onSubmitTransfer.
	 */
	private String mode;// 转发模式：推送未批、发送未批、发送已批
	private String remark;// 留言内容
	private String extra = "";// 额外字段

	private String TAG = "SingleAndMultiClassDialog";

	// 选择班级的监听
	public interface ClassSelectListener {
		// 点击确定(单选)
		void onSubmitSingle(String id);

		// 点击确定(多选--行为为转发操作)
		void onSubmitTransfer(String ids, String leavingMsg, String extra);

		// 点击确定(多选--行为为发送)
		void onSubmitSend(String ids, String leavingMsg, String extra);

		// 点击返回键
		void onBackKey();

		// 点击dialog外部
		void onOutsideTouch();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param classes
	 *            班级集合
	 * @param mode
	 *            样式(单选--"1" 多选--"2")
	 */
	public ClassSelectDialog(Context context, List<DialogEntity> classes, String mode) {
		super(context);
		this.classes = classes;
		this.context = context;
		this.selectMode = mode;

		// Order matters: checkedStates must exist before the adapter draws rows, initViews must
		// create the layouts before bindClicks attaches listeners, and updateAdapter needs
		// listView.
		initCheckedStates();
		initViews();
		bindClicks();
		updateAdapter();
	}

	/**
	 * 传入额外的字段
	 * 
	 * @param extra
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * 传入留言内容
	 * 
	 * @param remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 给控件设置不同转发模式
	 * 
	 * @param mode
	 */
	public void applyMode(String mode, String name) {
		this.mode = mode;
		// Mode "1" hides cancel and shows a push title; any other mode shows the given name in a
		// forward title and shows cancel again. When the views exist, the title set just below is
		// immediately replaced by the forward title.
		if ("1".equals(mode)) {
			if (cancelView != null && okView != null) {
				titleView.setText("请选择推送班级");
				cancelLayout.setVisibility(View.GONE);
				okView.setText("推送");
			}
		} else {
			titleView.setText(name);
			if (cancelView != null && okView != null) {
				titleView.setText("转发 " + name + " 到");
				cancelLayout.setVisibility(View.VISIBLE);
				okView.setText("确定");
			}
		}
	}

	/**
	 * 设置确定按钮文字
	 * 
	 * @param text
	 */
	public void setOkText(String text) {
		okView.setText(text);
	}

	/**
	 * 设置取消按钮文字
	 * 
	 * @param text
	 */
	public void setCancelText(String text) {
		cancelView.setText(text);
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public void setListener(ClassSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width is three quarters of the display width, e.g. a 1080-pixel-wide screen gives an
		// 810-pixel dialog, centred.
		setAttributes(getWindow().getWindowManager().getDefaultDisplay().getWidth() * 3 / 4, Gravity.CENTER);
	}

	// 更新
	private void updateAdapter() {
		// The first call creates and attaches the adapter; later calls only ask the list to
		// redraw, which rebuilds every row from the current selection state.
		if (adapter == null) {
			adapter = new ClassListAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	// 初始化checkbox状态(默认为未选中)(如果是单选模式，不用初始化状态)
	private void initCheckedStates() {
		if (classes != null && classes.size() > 0 && "2".equals(selectMode)) {
			checkedStates = new boolean[classes.size()];
			for (int i = 0; i < classes.size(); i++) {
				checkedStates[i] = false;
			}
		}
	}

	// 绑定事件
	private void bindClicks() {
		okLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
	}

	// 初始化控件
	private void initViews() {
		contentView = View.inflate(context, R.layout.class_dialog_layout, null);
		listView = (ListView) contentView.findViewById(R.id.lv_class_list);
		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
		okView = (TextView) contentView.findViewById(R.id.tv_ok);
		okLayout = (RelativeLayout) contentView.findViewById(R.id.rl_ok_layout);
		cancelLayout = (RelativeLayout) contentView.findViewById(R.id.rl_cancel_layout);
		listView.setOnItemClickListener(this);

		setContentView(contentView);
	}

	public RelativeLayout getOkLayout() {
		return okLayout;
	}

	public RelativeLayout getCancelLayout() {
		return cancelLayout;
	}

	// 多选状态
	private void updateMultiCheck(int position, ImageView checkImg, boolean isClicked) {
		// With isClicked true the tapped row's stored flag is toggled and its image set; with
		// false, as called from getView, only the image is drawn from the stored flag.
		if (checkedStates != null && checkedStates.length > 0) {
			if (checkedStates[position]) { // 如果选中
				if (isClicked) {
					checkImg.setImageResource(R.drawable.list_btn_checkbox_selected);
					checkedStates[position] = false;
				} else {
					checkImg.setImageResource(R.drawable.list_btn_checkbox_unselected);
				}
			} else { // 如果未选中
				if (isClicked) {
					checkedStates[position] = true;
					checkImg.setImageResource(R.drawable.list_btn_checkbox_unselected);
				} else {
					checkImg.setImageResource(R.drawable.list_btn_checkbox_selected);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击取消
		case R.id.rl_cancel_layout:
			clearChecked();
			dismiss();
			break;
		// 点击确定
		case R.id.rl_ok_layout:
			// In mode "2" the ids come from the checked flags; otherwise the single tapped id is
			// used.
			selectedIds = "2".equals(selectMode) ? collectSelectedIds() : selectedId;
			// Normalises remark so listeners receive an empty string rather than null.
			if (StringUtils.isEmpty(remark)) {
				remark = "";
			}
			// An empty result means nothing is checked, or no row is tapped in single mode.
			if (StringUtils.isEmpty(selectedIds)) {
				Toast.makeText(context, "请选择班级", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (listener != null) {
					if ("2".equals(selectMode)) {
						int action;// 0--推送未评 1---转发已评 2---发送
						// Maps the forwarding mode to an action: "1" gives 0, "2" gives 1, "3"
						// gives 2, anything else -1.
						switch (mode) {
							case "1":
								action = 0;
								break;
							case "2":
								action = 1;
								break;
							case "3":
								action = 2;
								break;
							default:
								action = -1;
								break;
						}
						// Action -1 fires no callback, but the dialog is still dismissed below.
						switch (action) {
							case 0:
							case 2:
								listener.onSubmitSend(selectedIds, remark, extra);
								break;
							case 1:
								listener.onSubmitTransfer(selectedIds, remark, extra);
								break;
						}
					} else {
						// Single mode passes the tapped id directly.
						listener.onSubmitSingle(selectedId);
					}
				}
				// Dismiss runs after the callback, and dismiss in turn clears the checked flags.
				dismiss();
			}
			break;
		}
	}

	// 收集选中的班级id(2,4,11)
	private String collectSelectedIds() {
		try {
			// Example: ids A, B, C with flags false, true, true build "B,C," and the trailing
			// comma is cut to give "B,C". With no flag set the builder is empty, lastIndexOf
			// returns -1 and substring throws; the catch logs it and the method returns "", which
			// onClick treats as no selection.
			if (classes != null && classes.size() > 0 && checkedStates != null && checkedStates.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < checkedStates.length; i++) {
					if (checkedStates[i]) {
						sb.append(classes.get(i).getId() + ",");
					}
				}
				return sb.toString().substring(0, sb.toString().lastIndexOf(","));
			}

		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}
		return "";
	}

	// 清空所有的选择
	private void clearChecked() {
		// Resets every flag without redrawing; rows pick up the change the next time the list
		// draws them.
		if (checkedStates != null && checkedStates.length > 0) {
			for (int i = 0; i < checkedStates.length; i++) {
				checkedStates[i] = false;
			}
		}
	}

	// 外部设置适配器的标题
	public void setTitleText(String titleStr) {
		titleView.setText(titleStr);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's check image was stored as the view tag in getView; a row with no tag ignores
		// the tap.
		ImageView checkImg = (ImageView) view.getTag();
		if (checkImg != null) {
			if ("2".equals(selectMode)) {
				updateMultiCheck(position, checkImg, true);
			} else {
				if (classes != null && classes.size() > 0) {
					// Stores the tapped id and redraws the whole list so the previously chosen row
					// loses its mark.
					selectedId = classes.get(position).getId();
					updateAdapter();
				}
			}
		}
	}

	// 单选状态
	private void updateSingleCheck(int position, ImageView checkImg) {
		if (classes != null && classes.size() > 0) {
			String id = classes.get(position).getId();
			// Compares by id, so two rows sharing an id are both drawn as chosen.
			if (selectedId.equals(id)) {
				checkImg.setImageResource(R.drawable.list_btn_checkbox_unselected);
			} else {
				checkImg.setImageResource(R.drawable.list_btn_checkbox_selected);
			}
		}
	}

	@Override
	public void dismiss() {
		// Clearing after the base dismiss means a reopened dialog starts with no boxes checked in
		// mode "2".
		super.dismiss();
		clearChecked();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int h = contentView.getHeight();
		int w = contentView.getWidth();
		int buffer = 10;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 点在了dialog区域以外
			if (!(event.getX() >= -buffer && event.getY() >= -buffer && event.getX() < w + buffer && event.getY() < h + buffer + buffer)) {
				dismiss();
				if (listener != null) {
					listener.onOutsideTouch();
				}
			}
		}
		// Returning true consumes every touch event that reaches the dialog.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (listener != null) {
			listener.onBackKey();
		}
	}

	/**
	 * 数据Adapter
	 */
	class ClassListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows as an empty list rather than failing.
			return classes == null ? 0 : classes.size();
		}

		@Override
		public Object getItem(int position) {
			return classes == null && classes.size() > 0 ? null : classes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, ignoring convertView, so each row's tag and
			// image always belong to its current position.
			convertView = View.inflate(context, R.layout.class_dialog_item, null);
			TextView classNameTv = (TextView) convertView.findViewById(R.id.tv_class_name);
			ImageView checkImg = (ImageView) convertView.findViewById(R.id.iv_checked);
			DensityUtil.adjustView(checkImg, 20, 20, 100, 100);

			DialogEntity dialogEntity = classes.get(position);
			if ("2".equals(selectMode)) {
				updateMultiCheck(position, checkImg, false);
			} else {
				updateSingleCheck(position, checkImg);
			}

			// 更新classNameTv的值
			classNameTv.setText(dialogEntity.getName());
			// onItemClick reads this tag to find the row's check image.
			convertView.setTag(checkImg);

			return convertView;
		}

	}

}
