/*
 * Lazily created singleton that gives the syllabus DAO its BaseDatabase access. Its init stores a
 * writable database from SyllabusDbHelper, opened with the application context, in the inherited
 * database field.
 */
package com.obdera.jmlpalmtop.syllabus.db;

import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.simplelib.db.BaseDatabase;

/**
 * 
 * 课程表数据管理类 <br>
 * 
 */
public class SyllabusDbManager extends BaseDatabase {

	private static SyllabusDbManager instance;

	public static SyllabusDbManager getInstance() {
		if (instance == null) {
			instance = new SyllabusDbManager();
		}
		return instance;
	}

	@Override
	public void init() {
		database = SyllabusDbHelper.getInstance(ModelApplication.context).getWritableDatabase();
	}

}
