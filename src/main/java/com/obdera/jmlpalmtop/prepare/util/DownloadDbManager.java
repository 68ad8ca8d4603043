/*
 * Lazy singleton over BaseDatabase whose init opens the writable database of PdfDownloadDbHelper
 * with the application context; DownloadDao reaches the database only through getInstance.
 */
package com.obdera.jmlpalmtop.prepare.util;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.simplelib.db.BaseDatabase;

public class DownloadDbManager extends BaseDatabase {

    private static DownloadDbManager instance;

    @Override
    public void init() {
        this.database = PdfDownloadDbHelper.getInstance(BaseApplication.appContext).getWritableDatabase();

    }

    public static DownloadDbManager getInstance() {
        if (instance == null) {
            instance = new DownloadDbManager();
        }
        return instance;
    }
}
