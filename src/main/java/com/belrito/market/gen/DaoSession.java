/*
 * Builds one DAO per entity from the configs DaoMaster registered. Each config is cloned, given
 * its identity scope, wrapped in its DAO and registered under its entity class, so
 * AbstractDaoSession's generic calls can find the right DAO. All fields are final and set in the
 * constructor, so the DAO set never changes during the session's life.
 */
package com.belrito.market.gen;

import com.belrito.market.bean.CacheData;
import com.belrito.market.bean.Dislike;
import com.belrito.market.bean.DownloadLog;
import com.belrito.market.bean.History;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO of each entity over one database, in greenDAO's generated form.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cacheDataDaoConfig;
    private final DaoConfig dislikeDaoConfig;
    private final DaoConfig downloadLogDaoConfig;
    private final DaoConfig historyDaoConfig;

    private final CacheDataDao cacheDataDao;
    private final DislikeDao dislikeDao;
    private final DownloadLogDao downloadLogDao;
    private final HistoryDao historyDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own config and identity cache, separate from the
        // master's template and from other sessions.
        cacheDataDaoConfig = daoConfigMap.get(CacheDataDao.class).clone();
        // type decides whether loaded entities are cached by key. DaoMaster.newSession() passes
        // IdentityScopeType.Session.
        cacheDataDaoConfig.initIdentityScope(type);

        dislikeDaoConfig = daoConfigMap.get(DislikeDao.class).clone();
        dislikeDaoConfig.initIdentityScope(type);

        downloadLogDaoConfig = daoConfigMap.get(DownloadLogDao.class).clone();
        downloadLogDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have scopes. Passing this gives each DAO its
        // session.
        cacheDataDao = new CacheDataDao(cacheDataDaoConfig, this);
        dislikeDao = new DislikeDao(dislikeDaoConfig, this);
        downloadLogDao = new DownloadLogDao(downloadLogDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic methods choose the DAO from
        // the entity's class.
        registerDao(CacheData.class, cacheDataDao);
        registerDao(Dislike.class, dislikeDao);
        registerDao(DownloadLog.class, downloadLogDao);
        registerDao(History.class, historyDao);
    }

    /**
     * Each getter returns the same DAO instance on every call.
     */
    public CacheDataDao getCacheDataDao() {
        return cacheDataDao;
    }

    public DislikeDao getDislikeDao() {
        return dislikeDao;
    }

    public DownloadLogDao getDownloadLogDao() {
        return downloadLogDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }
}
