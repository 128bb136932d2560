/*
 * Keeps one User record in the local greenDAO database, reading through the read session and
 * writing through the write session from DBManager. insertOrUpdateUser updates the first stored
 * row when one exists and inserts otherwise.
 */
package com.evdevex.mvp_base.dao;

import android.content.Context;

import com.yegs.mvp_base.greendao.db.DaoSession;
import com.yegs.mvp_base.greendao.db.UserDao;
import com.evdevex.mvp_base.beans.User;
import com.evdevex.mvp_base.utill.DBManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 本地账号操作类
 */
public class UserDaoUtil {
    private DaoSession read;
    private DaoSession write;

    public UserDaoUtil(Context context) {
        read = DBManager.getInstance(context).getReadDaoSession();
        write = DBManager.getInstance(context).getWriteDaoSession();
    }

    /**
     * 获取本地登录用户
     */
    public User getUser() {
        return queryUserTop1();
    }

    /**
     * 插入或者更新用户
     */
    public void insertOrUpdateUser(User us) {
        User user = queryUserTop1();
        if(user == null){
            insertUser(us);
        }else{
            // Giving us the stored row's id makes update overwrite that row rather than insert a
            // new one; the passed object's id is changed in place.
            us.setId(user.getId());
            updateUser(us);
        }
    }

    /**
     * 查询本地第一个用户
     */
    private User queryUserTop1() {
        UserDao userDao = read.getUserDao();
        QueryBuilder<User> qb = userDao.queryBuilder();
        // Loads every User row and returns the first, or null when none exists, so getUser returns
        // null before any user is saved.
        List<User> list = qb.list();
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 更新用户
     */
    private void updateUser(User us) {
        UserDao userDao = write.getUserDao();
        userDao.update(us);
    }

    /**
     * 插入用户
     */
    private void insertUser(User us) {
        UserDao userDao = write.getUserDao();
        userDao.insert(us);
    }
}
