/*
 * Holds one session's two DAOs over a shared database. The constructor copies each config from the
 * master's map, so this session gets its own identity scope of the given type. It builds UserDao
 * and AddressDao on those copies and registers them by entity class for the base session's generic
 * calls.
 */
package com.yegs.mvp_base.greendao.db;

import com.evdevex.mvp_base.beans.Address;
import com.evdevex.mvp_base.beans.User;
import java.util.Map;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
  private final DaoConfig userDaoConfig;
  private final DaoConfig addressDaoConfig;

  private final UserDao userDao;
  private final AddressDao addressDao;

  public DaoSession(Database db, IdentityScopeType type,
      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
    super(db);
    // The clone keeps the master's config untouched; without it, all sessions would share one
    // cache.
    userDaoConfig = daoConfigMap.get(UserDao.class).clone();
    userDaoConfig.initIdentityScope(type);

    addressDaoConfig = daoConfigMap.get(AddressDao.class).clone();
    addressDaoConfig.initIdentityScope(type);

    userDao = new UserDao(userDaoConfig, this);
    addressDao = new AddressDao(addressDaoConfig, this);

    registerDao(User.class, userDao);
    registerDao(Address.class, addressDao);
  }

  /**
   * Later loads then read rows anew instead of returning held objects.
   */
  public void clear() {
    userDaoConfig.clearIdentityScope();
    addressDaoConfig.clearIdentityScope();
  }

  public UserDao getUserDao() { return userDao; }

  public AddressDao getAddressDao() { return addressDao; }
}
