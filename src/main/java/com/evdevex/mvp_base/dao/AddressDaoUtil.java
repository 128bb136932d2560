/*
 * Keeps a single Address record in the local greenDAO database, reading through the read session
 * and writing through the write session from DBManager. insertOrUpdateAddress first reads the
 * first stored row, then either inserts the address or updates that row in place.
 */
package com.evdevex.mvp_base.dao;

import android.content.Context;

import com.yegs.mvp_base.greendao.db.AddressDao;
import com.yegs.mvp_base.greendao.db.DaoSession;
import com.evdevex.mvp_base.beans.Address;
import com.evdevex.mvp_base.utill.DBManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AddressDaoUtil {
    private DaoSession read;
    private DaoSession write;

    public AddressDaoUtil(Context context) {
        read = DBManager.getInstance(context).getReadDaoSession();
        // Both sessions are fetched once here and reused for the life of this object.
        write = DBManager.getInstance(context).getWriteDaoSession();
    }

    /**
     * 获取地址
     */
    public Address getAddress() {
        return queryAddressTop1();
    }

    /**
     * 插入或更新地址
     */
    public void insertOrUpdateAddress(Address address) {
        Address add = queryAddressTop1();
        if(add == null){
            insertAddress(address);
        }else{
            // Copying the existing row's id onto the passed address makes update overwrite that
            // row instead of adding a second one, and it changes the caller's object.
            address.setId(add.getId());
            updateAddress(address);
        }
    }

    /**
     * 查询数据库中地址并取首个
     */
    private Address queryAddressTop1() {
        AddressDao addressDao = read.getAddressDao();
        QueryBuilder<Address> qb = addressDao.queryBuilder();
        // All rows are loaded and the first in query order is taken; an empty table gives null,
        // which getAddress returns as is.
        List<Address> list = qb.list();
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 更新地址
     */
    private void updateAddress(Address address) {
        AddressDao addressDao = write.getAddressDao();
        addressDao.update(address);
    }

    /**
     * 插入地址
     */
    private void insertAddress(Address address) {
        AddressDao addressDao = write.getAddressDao();
        addressDao.insert(address);
    }
}
