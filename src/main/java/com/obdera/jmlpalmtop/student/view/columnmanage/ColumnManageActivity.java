/*
 * Shows two grids backed by adapters over copies of the manager's selected and unselected column
 * lists. A click moves an item from one adapter into the other, and a long click on the upper grid
 * moves an item one place forward. The first chosen column never leaves or moves. Nothing is
 * written while the screen is open: finish checks the chosen adapter's modified flag, clears the
 * stored columns, saves both lists and sets RESULT_OK before the activity closes.
 */
package com.obdera.jmlpalmtop.student.view.columnmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.activity.ZSGXBaseActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

import java.util.ArrayList;

/**
 * 栏目管理：上面是选中的栏目（点击移到下面，长按前移一位；第一个栏目固定），下面是未选中的栏目（点击加到选中栏目的最后）；
 * 关闭时有改动就存入 ColumnManager，并以 RESULT_OK 返回
 */
public class ColumnManageActivity extends ZSGXBaseActivity {

    private ColumnManager manager;
    private EditableColumnAdapter chosen;
    private ColumnAdapter others;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_manage);
        TitleBar.show(this, getString(R.string.column_manage_title));
        manager = ColumnManager.getInstance(ModelApplication.getInstance().getColumnManager());
        // 复制一份：默认栏目是 ColumnManager 的静态列表，适配器会改动传入的列表
        chosen = new EditableColumnAdapter(this, new ArrayList<ColumnItem>(manager.getSelectedColumns()));
        others = new ColumnAdapter(this, new ArrayList<ColumnItem>(manager.getUnselectedColumns()));
        // 没有拖动，前移后的位置直接显示栏目名
        chosen.setSuppressSelect(true);
        GridView chosenGrid = (GridView) findViewById(R.id.column_chosen);
        GridView othersGrid = (GridView) findViewById(R.id.column_others);
        chosenGrid.setAdapter(chosen);
        othersGrid.setAdapter(others);
        chosenGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, so the first chosen column can't be sent down.
                if (position > 0) {
                    // The item is fetched before setSelectedPosition and deleteSelected change the
                    // adapter, so the same object is passed to the other grid.
                    ColumnItem item = chosen.getItemAt(position);
                    chosen.setSelectedPosition(position);
                    chosen.deleteSelected();
                    others.addItem(item);
                }
            }
        });
        chosenGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Requiring position > 1 rather than > 0 keeps index 1 from moving into the fixed
                // index 0; for position 3 the item goes to 2.
                if (position > 1) {
                    chosen.moveItem(position, position - 1);
                }
                // Returning true consumes every long press, so no click follows it, even where
                // nothing moved.
                return true;
            }
        });
        othersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same order as the upper grid: fetch, select, delete, then add to the other
                // adapter.
                ColumnItem item = others.getItemAt(position);
                others.setSelectedPosition(position);
                others.deleteSelected();
                chosen.addItem(item);
            }
        });
    }

    @Override
    public void finish() {
        // chosen is null if finish runs before onCreate has built the adapters. Only the chosen
        // adapter's modified flag is checked.
        if (chosen != null && chosen.isModified()) {
            manager.clearTable();
            manager.saveSelected(chosen.getItems());
            manager.saveUnselected(others.getItems());
            // setResult has to come before super.finish for the result to reach the caller;
            // without changes the result stays at its default.
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
