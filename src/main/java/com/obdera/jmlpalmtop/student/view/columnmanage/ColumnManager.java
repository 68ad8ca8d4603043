/*
 * Holds the header columns: two static default lists and a DAO over the column table, reached
 * through a single lazily created instance. getSelectedColumns is the entry point. It reads rows
 * flagged selected=1, and when none exist it reseeds the table with both default lists through
 * resetDefaults and returns the defaults. getUnselectedColumns depends on the loaded flag that
 * getSelectedColumns sets, so selected columns are to be requested first. saveSelected and
 * saveUnselected renumber the given items and write each one through the DAO.
 */
package com.obdera.jmlpalmtop.student.view.columnmanage;

import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 头栏目管理者类
 * Description  提供对头栏目的默认数据操作和获取
 */
public class ColumnManager {
    /**
     * DAO对象，对数据库进行操作
     */
    private ColumnDao dao;

    /**
     * 默认的热点数据（即选中的栏目数据）
     */
    public static List<ColumnItem> selectedColumns = new ArrayList<ColumnItem>();

    /**
     * 默认的未被选择的栏目数据
     */
    public static List<ColumnItem> unselectedColumns = new ArrayList<ColumnItem>();

    /**
     * 对象实例
     */
    public static ColumnManager instance;

    /**
     * 数据库中是否已有选中的栏目数据
     */
    private boolean loaded = false;

    /**
     * 静态代码块用于加载默认的热点数据（即选中的头栏目数据）和未被选择的栏目
     */
    static {

        // 加载默认的热点数据
        selectedColumns.add(new ColumnItem(1, "视频", 1, 1));
        // The first seven defaults carry selected 1, while ids 8 and 9 are built with selected 0.
        // saveSelected still writes every entry of this list with selected 1 and orderId equal to
        // its index, so after a reset id 8 is stored with orderId 7.
        selectedColumns.add(new ColumnItem(2, "作业", 2, 1));
        selectedColumns.add(new ColumnItem(3, "任务", 3, 1));
        selectedColumns.add(new ColumnItem(4, "考试", 4, 1));
        selectedColumns.add(new ColumnItem(5, "问答", 5, 1));
        selectedColumns.add(new ColumnItem(6, "成绩", 6, 1));
        selectedColumns.add(new ColumnItem(7, "上课记录", 7, 1));
        selectedColumns.add(new ColumnItem(8, "错题集", 1, 0));
        selectedColumns.add(new ColumnItem(9, "收藏题集", 2, 0));

        // 加载未被选择的栏目数据
        unselectedColumns.add(new ColumnItem(13, "女人", 6, 0));
        // These constructor orderIds last only until saveUnselected renumbers the list from 0
        // upward. After that, id 13 holds orderId 0 and id 29 holds 16.
        unselectedColumns.add(new ColumnItem(14, "旅游", 7, 0));
        unselectedColumns.add(new ColumnItem(15, "健康", 8, 0));
        unselectedColumns.add(new ColumnItem(16, "美女", 9, 0));
        unselectedColumns.add(new ColumnItem(17, "游戏", 10, 0));
        unselectedColumns.add(new ColumnItem(18, "国外", 11, 0));
        unselectedColumns.add(new ColumnItem(19, "手机", 12, 0));
        unselectedColumns.add(new ColumnItem(20, "星座", 13, 0));
        unselectedColumns.add(new ColumnItem(21, "段子", 14, 0));
        unselectedColumns.add(new ColumnItem(22, "时尚", 15, 0));
        unselectedColumns.add(new ColumnItem(23, "精选", 16, 0));
        unselectedColumns.add(new ColumnItem(24, "美文", 17, 0));
        unselectedColumns.add(new ColumnItem(25, "故事", 18, 0));
        unselectedColumns.add(new ColumnItem(26, "数码", 19, 0));
        unselectedColumns.add(new ColumnItem(27, "养生", 20, 0));
        unselectedColumns.add(new ColumnItem(28, "历史", 21, 0));
        unselectedColumns.add(new ColumnItem(29, "探索", 22, 0));
    }

    /**
     * <p>
     * Description: 构造函数
     * </p>
     */
    private ColumnManager(ColumnDbHelper helper) throws SQLException {
        // A new instance's dao is always null at this point, so each constructed manager builds
        // its DAO from the helper's context.
        if (dao == null) {
            // 获得操作ColumnDao的对象
            dao = new ColumnDao(helper.getContext());
        }
    }

    /**
     * <p>
     * Description: 获得manager的实例
     * </p>
     */
    public static ColumnManager getInstance(ColumnDbHelper helper)
            throws SQLException {
        // Only the helper passed on the first call is used. Later calls return the stored instance
        // and ignore their argument.
        if (instance == null) {
            instance = new ColumnManager(helper);
        }
        return instance;
    }

    /**
     * <p>
     * Description: 清空表
     * </p>
     */
    public void clearTable() {
        // Delegates to the DAO. resetDefaults calls this before it writes the default lists.
        dao.deleteAll();
    }

    /**
     * <p>
     * Description: 获得选择的栏目
     * </p>
     *
     * @return 选择的栏目
     */
    public List<ColumnItem> getSelectedColumns() {
        // 头部栏目的数据
        List<Map<String, String>> columns = dao
                .query("selected= ?",
                        new String[] { "1" });
        // 通过判断集合判断是否第一次操作数据库(默认第一次数据库表是空的，第二次则不是)
        if (columns != null && !columns.isEmpty()) {
            // 非第一次操作数据库
            loaded = true;
            // Each row map holds string values. id, orderId and selected are parsed into integers,
            // and a missing or non-numeric value throws NumberFormatException.
            int count = columns.size();
            // 表格数据项对象类
            ColumnItem item;
            List<ColumnItem> localColumns = new ArrayList<ColumnItem>();
            // 遍历
            for (int i = 0; i < count; i++) {
                item = new ColumnItem();
                item.setId(Integer.parseInt(columns.get(i).get("id")));
                item.setName(columns.get(i).get("name"));
                item.setOrderId(Integer.valueOf(columns.get(i).get("orderId")));
                item.setSelected(Integer.valueOf(columns.get(i).get("selected")));
                localColumns.add(item);
            }
            return localColumns;
        } else {
            // An empty result is treated as a first run: the table is rewritten with both default
            // lists and the static list itself is returned. Any change the caller makes to that
            // list therefore changes the shared defaults.
            resetDefaults();
            return selectedColumns;
        }
    }

    /**
     * <p>
     * Description: 获得未选择的栏目
     * </p>
     *
     * @return 未选择的栏目
     */
    public List<ColumnItem> getUnselectedColumns() {
        List<Map<String, String>> columns = dao
                .query("selected= ?",
                        new String[] { "0" });
        ColumnItem item;
        List<ColumnItem> localColumns = new ArrayList<ColumnItem>();
        if (columns != null && !columns.isEmpty()) {
            int size = columns.size();
            for (int i = 0; i < size; i++) {
                item = new ColumnItem();
                item.setId(Integer.parseInt(columns.get(i).get("id")));
                item.setName(columns.get(i).get("name"));
                item.setOrderId(Integer.valueOf(columns.get(i).get("orderId")));
                item.setSelected(Integer.valueOf(columns.get(i).get("selected")));
                localColumns.add(item);
            }
            return localColumns;
        } else {
            // loaded is true only after getSelectedColumns has found stored rows. In that case an
            // empty query means no unselected columns exist, so an empty list is returned;
            // otherwise the static default list is returned.
            if (loaded) {
                return localColumns;
            } else {
                return unselectedColumns;
            }

        }
    }

    /**
     * <p>
     * Description: 保存选择的栏目
     * </p>
     *
     * @param columns 选择的栏目
     */
    public void saveSelected(List<ColumnItem> columns) {
        // Item i gets orderId i, so list position becomes the stored order. The items passed in
        // are changed in place, including the static defaults when this is called from
        // resetDefaults.
        for (int i = 0; i < columns.size(); i++) {
            ColumnItem item = columns.get(i);
            item.setOrderId(i);
            item.setSelected(1);
            dao.save(item);
        }

    }

    /**
     * <p>
     * Description: 保存未选择的栏目
     * </p>
     *
     * @param columns 未选择的栏目
     */
    public void saveUnselected(List<ColumnItem> columns) {
        // Uses the same renumbering as saveSelected, but writes every item with selected 0.
        for (int i = 0; i < columns.size(); i++) {
            ColumnItem item = columns.get(i);
            item.setOrderId(i);
            item.setSelected(0);
            dao.save(item);
        }

    }

    /**
     * <p>
     * Description: 重置为默认数据
     * </p>
     */
    private void resetDefaults() {
        // Clearing runs first, and then the selected and the unselected defaults are written, in
        // that order.
        clearTable();
        saveSelected(selectedColumns);
        saveUnselected(unselectedColumns);
    }
}
