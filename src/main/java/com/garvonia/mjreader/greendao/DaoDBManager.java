/*
 * Opens the database file lazily on the first getInstance call and keeps one DaoSession for the
 * life of the process, so every caller of getSession shares that session and its entity cache.
 */
package com.garvonia.mjreader.greendao;

import com.garvonia.mjreader.MJApp;
import com.garvonia.mjreader.greendao.gen.DaoMaster;
import com.garvonia.mjreader.greendao.gen.DaoSession;

/**
 * 数据库管理：单例，持有唯一的 DaoSession
 */
public class DaoDBManager {
    private static final String DB_NAME = "mjreader.db";

    /**
     * volatile, so the double-checked lock publishes a fully built instance to other threads.
     */
    private static volatile DaoDBManager sInstance;
    private DaoSession mDaoSession;

    private DaoDBManager() {
        // 应用上下文需已由 MJApp.onCreate 设置
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MJApp.getContext(), DB_NAME);
        // getWritableDb creates or opens the file here, on whichever thread first calls
        // getInstance.
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoDBManager getInstance() {
        if (sInstance == null) {
            synchronized (DaoDBManager.class) {
                if (sInstance == null) {
                    sInstance = new DaoDBManager();
                }
            }
        }
        return sInstance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }
}
