package com.obdera.jmlpalmtop.student.view.columnmanage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建栏目表的数据库类
 */
public class ColumnDbHelper extends SQLiteOpenHelper {

    /**
     * <p>Description: 上下文 </p>
     */
    private Context context;

    /**
     * 数据库版本号
     */
    private final static int VERSION = 1;
    /**
     * 数据库名字
     */
    private final static String COLUMN_DB_NAME = "database.db";

    /**
     * @param context 系统上下文
     */
    public ColumnDbHelper(Context context) {
        // VERSION is 1, so onUpgrade only runs once VERSION is raised.
        super(context, COLUMN_DB_NAME, null, VERSION);
        this.context = context;
    }

    /**
     * <p>Description: 获取上下文 </p>
     */
    public Context getContext() {
        return context;
    }

    /**
     * <p>Description: 创建表</p>
     * <p>字段意义：</p>
     * <p>id：栏目主键id     name:栏目名称,orderId：排列顺序，selected：是否选中</p>
     * @param db sqlite的实例
     */
     @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes this do nothing on an existing table, so onUpgrade leaves an old
        // schema as it is. SQLite gives id text affinity from NVARCHAR. _id is the only key, so
        // the same id can be stored twice.
        String createTabble = "create table if not exists column(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id NVARCHAR" + " , " + "name TEXT" + " , "
                + "orderId INTEGER" + " , " + "selected SELECTED)";
        db.execSQL(createTabble);
    }

    /**
     * @param db sqlite的实例
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 重新执行建表语句
        onCreate(db);
    }
}
