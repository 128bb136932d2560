/*
 * Keeps one greenDAO open helper for the whole process. Each session getter wraps a fresh
 * DaoMaster around the helper's database, so no session state, such as greenDAO's identity cache,
 * lasts beyond a single call.
 */
package com.evdevex.mvp_base.utill;

import android.content.Context;

import com.yegs.mvp_base.greendao.db.DaoMaster;
import com.yegs.mvp_base.greendao.db.DaoSession;

/**
 * 本地数据库: 读写会话每次新建, 读到的总是库里的当前数据.
 */
public class DBManager {
    private static final String DB_NAME = "mvp_base.db";
    private static DBManager instance;
    private final DaoMaster.DevOpenHelper helper;

    private DBManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    public DaoSession getReadDaoSession() {
        return new DaoMaster(helper.getReadableDb()).newSession();
    }

    public DaoSession getWriteDaoSession() {
        return new DaoMaster(helper.getWritableDb()).newSession();
    }
}
