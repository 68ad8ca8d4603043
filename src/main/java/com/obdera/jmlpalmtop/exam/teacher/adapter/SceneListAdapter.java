/*
 * Lists a teacher's mock exam scenes, one row each, showing the name, a push-status label with
 * icon, and a joined-over-total count. Each row's more button forwards that scene's push status,
 * id and name to the listener set through setSceneActionListener, which is read at click time, so
 * it can be set after binding. The status label comes from two steps: the raw push status string
 * is mapped to a flag, and the flag picks the text and drawable.
 */
package com.obdera.jmlpalmtop.exam.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.helper.DrawableStateHelper;
import com.obdera.jmlpalmtop.exam.teacher.entity.UserScene;

import java.util.List;

/**
 * 模考测评列表适配器
 *
 */
public class SceneListAdapter extends BaseAdapter {
	private List<UserScene> scenes;
	private Context context;
	/**
	 * May stay null; more-button clicks are ignored until it is set.
	 */
	private SceneActionListener listener;

	public void setSceneActionListener(SceneActionListener listener) {
		this.listener = listener;
	}

	public SceneListAdapter(List<UserScene> scenes, Context context) {
		super();
		this.context = context;
		this.scenes = scenes;
	}

	@Override
	public int getCount() {
		return scenes == null ? 0 : scenes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the UserScene.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class SceneViewHolder {
		TextView nameView;
		TextView statusView;
		TextView countView;
		ImageView handleView;
		ImageView statusIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SceneViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.test_list_item, null);
			holder = new SceneViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_test_name);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status_name);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_people_count);
			holder.handleView = (ImageView) convertView.findViewById(R.id.iv_test_handle);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status_icon);
			convertView.setTag(holder);
		} else {
			holder = (SceneViewHolder) convertView.getTag();
		}
		// Runs on every bind, for new and recycled rows alike, resizing and restyling the more
		// button each time.
		DensityUtil.adjustView(holder.handleView, 20, 40, 40, 40);
		DrawableStateHelper.applyStateDrawable(context, holder.handleView, R.drawable.list_btn_more_n,
				R.drawable.list_btn_more_p);

		final UserScene scene = scenes.get(position);
		holder.nameView.setText(scene.getSceneTeachName());
		// The click listener is replaced on each bind so a recycled row reports the scene now at
		// this position, captured through the final local.
		holder.handleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != listener) {
					listener.onSceneAction(scene.getPushStatus(), scene.getSceneTeachID(), scene.getSceneTeachName());
				}
			}
		});

		// Push status "0" gives flag 1 (已推送), "1" gives flag 0 (未推送), "2" gives flag 2 (正在进行); any
		// other string leaves flag at -1, so the text stays empty and resource 0 is set.
		int flag = -1;
		String statusText = "";
		int imageRes = 0;
		switch (scene.getPushStatus()) {
			case "0":
				flag = 1;
				break;
			case "1":
				flag = 0;
				break;
			case "2":
				flag = 2;
				break;
		}
		
		switch (flag) {
        	case 0:
        		statusText = "未推送";
        		imageRes = R.drawable.list_label_wts;
        		break;
        		
        	case 1:
        		statusText = "已推送";
        		imageRes = R.drawable.list_label_yts;
        		break;
        		
        	case 2:
        		statusText = "正在进行";
        		imageRes = R.drawable.list_label_zzjx;
        		break;
		}
		
		holder.statusIcon.setImageResource(imageRes);
		holder.statusView.setText(statusText);
		
		// A total of exactly "0" shows a placeholder instead of a ratio; otherwise, e.g. join 12
		// and total 30 gives 12/30人参与. The comparison is on strings, so "00" would still show a
		// ratio.
		if("0".equals(scene.getTotalNum())){
			holder.countView.setText("--人参与");
		}else{
			holder.countView.setText(scene.getJoinNum() + "/" + scene.getTotalNum() + "人参与");
		}
		return convertView;
	}

	public interface SceneActionListener {
		/**
		 * Receives the clicked scene's push status, id and name as the raw strings from UserScene.
		 */
		void onSceneAction(String pushStatus, String sceneId, String sceneName);
	}
}
