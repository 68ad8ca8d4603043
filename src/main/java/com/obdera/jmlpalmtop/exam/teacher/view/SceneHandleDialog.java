/*
 * Shows a grid of actions for one scene and forwards the tapped action, with the scene's ID and
 * name, to SceneHandleListener. The caller sets the scene ID, name and state, then calls show,
 * which rebuilds the adapter so the grid uses the current values. The state string picks the
 * action set: "1" gives delete, edit, forward and push, while "0" and "2" give forward and view
 * result. Each cell's tag is a UserScene holding its action label, ID and name. onItemClick maps
 * that label back to a listener method.
 */
package com.obdera.jmlpalmtop.exam.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.helper.DrawableStateHelper;
import com.obdera.jmlpalmtop.exam.teacher.entity.UserScene;
import com.obdera.jmlpalmtop.exam.widget.UnScrollGridView;

/**
 * 场景操作弹窗
 */
public class SceneHandleDialog extends com.obdera.frame.widget.BaseDialog implements AdapterView.OnItemClickListener {

    /**
     * Read when show builds the cells, so it must be set before show to reach the listener.
     */
    public void setSceneTeachName(String sceneTeachName) {
        this.sceneTeachName = sceneTeachName;
    }

    public void setSceneTeachId(String sceneTeachId) {
        this.sceneTeachId = sceneTeachId;
    }

    /**
     * 操作回调
     */
    public interface SceneHandleListener {
        /**
         * 删除
         */
        void onDelete(String sceneTeachId, String sceneTeachName);

        /**
         * 编辑
         */
        void onEdit(UserScene scene);

        /**
         * 转发
         */
        void onForward(String sceneTeachId, String sceneTeachName);

        /**
         * 查看结果
         */
        void onViewResult(String sceneTeachId, String sceneTeachName, String sceneState);

        /**
         * 推送
         */
        void onPush(String sceneTeachId, String sceneTeachName);
    }

    /**
     * Copied into each cell's UserScene by getView. A change after show takes effect only on the
     * next show.
     */
    private String sceneTeachId;


    private String sceneTeachName;

    public void setListener(SceneHandleListener listener) {
        this.listener = listener;
    }

    private SceneHandleListener listener;

    private UnScrollGridView gridView;

    private Context context;

    private HandleAdapter adapter;
    /**
     * Must be set before show. getHandleCount and resolveHandleName switch on this string, and a
     * switch on a null String throws NullPointerException.
     */
    private String sceneState;

    public void setSceneState(String sceneState) {
        this.sceneState = sceneState;
    }

    public SceneHandleDialog(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    private void initView() {
        // A touch outside the dialog closes it without calling the listener.
        this.setCanceledOnTouchOutside(true);
        View view = View.inflate(this.context, R.layout.scene_handle_dialog, null);
        gridView = (UnScrollGridView) view.findViewById(R.id.gv_handle_dialog);
        gridView.setOnItemClickListener(this);
        setContentView(view);
    }

    @Override
    public void show() {
        // A new adapter on every show means the cell count and labels are recomputed from the
        // latest state, ID and name.
        this.initAdapter();
        super.show();
    }

    private void initAdapter() {
        adapter = new HandleAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * 根据不同的操作设置不同的图片
     *
     * @param iv
     * @param handleNameStr
     */
    private String applyHandleStyle(ImageView iv, String handleNameStr) {
        // Maps the label to a code, then the code to a drawable pair. A label outside the five
        // known ones leaves the icon untouched. The label is returned unchanged, so callers can
        // set the icon and take the text in one step.
        int decision = -1;
        switch (handleNameStr) {
            case "删除":
                decision = 0;
                break;
            case "转发":
                decision = 1;
                break;
            case "推送":
                decision = 2;
                break;
            case "查看结果":
                decision = 3;
                break;
            case "编辑":
                decision = 4;
                break;
        }
        switch (decision) {
            case 0:
                DrawableStateHelper.applyStateDrawable(context, iv, R.drawable.pop_btn_delete_n, R.drawable.pop_btn_delete_p);
                break;
            case 1:
                DrawableStateHelper.applyStateDrawable(context, iv, R.drawable.pop_btn_forward_n, R.drawable.pop_btn_forward_p);
                break;
            case 2:
                DrawableStateHelper.applyStateDrawable(context, iv, R.drawable.pop_btn_push_n, R.drawable.pop_btn_push_p);
                break;
            case 3:
                DrawableStateHelper.applyStateDrawable(context, iv, R.drawable.pop_btn_ckjg_n,R.drawable.pop_btn_ckjg_p);
                break;
            case 4:
                DrawableStateHelper.applyStateDrawable(context, iv, R.drawable.pop_btn_edit_n, R.drawable.pop_btn_edit_np);
                break;
        }
        return handleNameStr;
    }

    class HandleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count comes from getHandleCount and must agree with the positions
            // resolveHandleName handles for the same state. For example, state "1" gives 4 cells
            // and positions 0 to 3.
            return getHandleCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on every call, ignoring convertView.
            View view = View.inflate(context, R.layout.handle_dialog_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_handle_icon);
            TextView tv = (TextView) view.findViewById(R.id.tv_handle_name);
            String handleName = "";
            // The empty string stays as the label when the state or position has no matching case.
            handleName = resolveHandleName(position, iv, handleName);
            tv.setText(handleName);
            // A new UserScene is built for each cell and stored as its tag. onItemClick reads the
            // label from it and passes the whole object to onEdit.
            UserScene item=new UserScene();
            item.setHandleNameStr(handleName);
            item.setSceneTeachID(sceneTeachId);
            item.setSceneTeachName(sceneTeachName);
            view.setTag(item);
            return view;
        }

        private String resolveHandleName(int position, ImageView iv, String handleName) {
            int decision = -1;
            // States "0" and "2" lead to the same two actions through separate methods. An unknown
            // state keeps decision at -1 and leaves the label empty.
            switch (sceneState) {
                case "0":
                    decision = 1;
                    break;
                case "1":
                    decision = 0;
                    break;
                case "2":
                    decision = 2;
                    break;
            }
            switch (decision) {
                case 0:
                    handleName = resolveStateOneName(position, iv, handleName);
                    break;
                case 1:
                    handleName = resolveStateZeroName(position, iv, handleName);
                    break;
                case 2:
                    handleName = resolveStateTwoName(position, iv, handleName);
                    break;
            }
            return handleName;
        }

        private String resolveStateTwoName(int position, ImageView iv, String handleName) {
            switch (position) {
                case 0:
                    handleName = applyHandleStyle(iv, "转发");
                    break;
                case 1:
                    handleName = applyHandleStyle(iv, "查看结果");
                    break;
            }
            return handleName;
        }

        private String resolveStateZeroName(int position, ImageView iv, String handleName) {
            switch (position) {
                case 0:
                    handleName = applyHandleStyle(iv, "转发");
                    break;
                case 1:
                    handleName = applyHandleStyle(iv, "查看结果");
                    break;
            }
            return handleName;
        }

        /**
         * Four actions in fixed order. The positions match the count of 4 that getHandleCount
         * returns for state "1".
         */
        private String resolveStateOneName(int position, ImageView iv, String handleName) {
            switch (position) {
                case 0:
                    handleName = applyHandleStyle(iv, "删除");
                    break;
                case 1:
                    handleName = applyHandleStyle(iv, "编辑");
                    break;
                case 2:
                    handleName = applyHandleStyle(iv, "转发");
                    break;
                case 3:
                    handleName = applyHandleStyle(iv, "推送");
                    break;
            }
            return handleName;
        }
    }

    /**
     * Public so the adapter can size the grid. State "1" yields 4 cells, "0" and "2" yield 2, and
     * any other value yields 0, leaving the grid empty.
     */
    public int getHandleCount() {
        int decision = -1;
        int count = 0;
        switch (sceneState) {
            case "0":
                decision = 1;
                break;
            case "1":
                decision = 0;
                break;
            case "2":
                decision = 2;
                break;
        }
        switch (decision) {
            case 0:
                count = 4;
                break;
            case 1:
                count = 2;
                break;
            case 2:
                count = 2;
                break;
        }
        return count;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag set in getView carries the label and scene data, so dispatch does not depend on
        // position. The dialog is not dismissed here.
        UserScene item = (UserScene) view.getTag();
        if (item != null) {
            if (listener != null) {
                String handleNameStr = item.getHandleNameStr();
                int decision = -1;
                // Uses the same labels as applyHandleStyle. A label that matches none leaves
                // decision at -1, and no callback runs.
                switch (handleNameStr) {
                    case "删除":
                        decision = 0;
                        break;
                    case "转发":
                        decision = 1;
                        break;
                    case "推送":
                        decision = 2;
                        break;
                    case "查看结果":
                        decision = 3;
                        break;
                    case "编辑":
                        decision = 4;
                        break;
                }
                switch (decision) {
                    case 0:
                        listener.onDelete(item.getSceneTeachID(),item.getSceneTeachName());
                        break;
                    case 1:
                        listener.onForward(item.getSceneTeachID(),item.getSceneTeachName());
                        break;
                    case 2:
                        listener.onPush(item.getSceneTeachID(),item.getSceneTeachName());
                        break;
                    case 3:
                        // Only the view-result callback also receives the dialog's current
                        // sceneState.
                        listener.onViewResult(item.getSceneTeachID(),item.getSceneTeachName(),sceneState);
                        break;
                    case 4:
                        // Receives the cell's UserScene, which getView filled with the label,
                        // scene ID and scene name.
                        listener.onEdit(item);
                        break;
                }
            }
        }
    }
}
