/*
 * Stores download records in a DownloadLogDao table and uploads them to the server. Records with
 * downType -99 are held back. saveDownloadLog does not trigger an upload for them, and
 * fixDownloadLogs later rewrites those whose identifier appears in AppConfig.INSTALLED_APPS.
 * uploadDownloadLogs sends all stored records of any other downType, deleting them first and
 * inserting the same list again when the server returns a non-zero code. The three methods share
 * the lazily fetched static DAO.
 */
package com.belrito.market.business;

import android.text.format.DateUtils;

import com.belrito.commonlib.utils.NetworkUtils;
import com.belrito.commonlib.utils.Prefs;
import com.belrito.market.bean.DownloadLog;
import com.belrito.market.bean.InstalledPkgInfo;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.data.AppConfig;
import com.belrito.market.data.DatabaseHolder;
import com.belrito.market.gen.DownloadLogDao;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DownloadLogManager {
    private static DownloadLogDao downloadLogDao;

    /**
     * After the insert, any record whose downType is not -99 starts an upload of every pending
     * record of that kind, not just this one.
     */
    public static void saveDownloadLog(final DownloadLog log){
        if (downloadLogDao == null ) {
            downloadLogDao = DatabaseHolder.getDatabase().getDownloadLogDao();
        }
        downloadLogDao.rx().insert(log).subscribe(new Action1<DownloadLog>() {
            @Override
            public void call(DownloadLog log) {
                if (log.downType != -99){
                    uploadDownloadLogs();
                }
            }
        });
    }

    /**
     * Looks at logs whose identifier is in AppConfig.INSTALLED_APPS. Only those installed within a
     * day after download are changed to downType 3, and a single upload follows if any were
     * changed.
     */
    public static void fixDownloadLogs(){
        if (downloadLogDao == null){
            downloadLogDao = DatabaseHolder.getDatabase().getDownloadLogDao();
        }
        // Only the held-back -99 records are examined.
        downloadLogDao.queryBuilder()
                .where(DownloadLogDao.Properties.downType.eq(-99))
                .rx()
                .list()
                .subscribe(new Action1<List<DownloadLog>>() {
                    @Override
                    public void call(List<DownloadLog> downloadLogs) {
                        if (downloadLogs != null && downloadLogs.size()>0){
                            boolean needUpload = false;
                            for (DownloadLog log:downloadLogs){
                                // A matched record is deleted whether or not it passes the time
                                // check, and only the ones that pass are inserted again. Records
                                // with no match stay at -99 for a later call.
                                if (AppConfig.INSTALLED_APPS.containsKey(log.identifier) ){
                                    downloadLogDao.delete(log);
                                    InstalledPkgInfo pkgInfo = AppConfig.INSTALLED_APPS.get(log.identifier);
                                    // installed within one day after the download was logged
                                    long timeOffset = (pkgInfo.installTime * 1000L - log.downloadTime);
                                    // installTime is scaled by 1000 to compare with downloadTime,
                                    // and both bounds are strict. For example, a downloadTime of
                                    // 1,000,000 and an installTime of 1,600 give an offset of
                                    // 600,000, which passes. An offset of 0, a negative offset or
                                    // one of DAY_IN_MILLIS or more fails.
                                    if ( timeOffset < DateUtils.DAY_IN_MILLIS
                                            && timeOffset > 0){
                                        // The new time is the scaled install time plus the stored
                                        // SERVER_TIME_SYNC offset, which defaults to 0. downType 3
                                        // makes the record eligible for uploadDownloadLogs.
                                        log.downloadTime = pkgInfo.installTime * 1000L + Prefs.getLong("SERVER_TIME_SYNC", 0L);
                                        log.downType = 3;
                                        downloadLogDao.insert(log);
                                        needUpload = true;
                                    }
                                }
                            }
                            if (needUpload){
                                uploadDownloadLogs();
                            }
                        }
                    }
                });
    }

    /**
     * This does nothing without a network connection. The query runs synchronously on the calling
     * thread.
     */
    private static void uploadDownloadLogs(){
        if (downloadLogDao == null){
            downloadLogDao = DatabaseHolder.getDatabase().getDownloadLogDao();
        }
        if (NetworkUtils.isNetworkAvailable()) {
            final QueryBuilder<DownloadLog> logQuery = downloadLogDao.queryBuilder()
                    .where(DownloadLogDao.Properties.downType.notEq(-99));
            // The list is read before the delete query runs. On a non-zero code, that same list is
            // handed back to downloadLogDao.insertInTx.
            final List<DownloadLog> logs = logQuery.list();
            if (logs != null && logs.size() > 0) {
                // The delete reuses the query's condition, so the rows just listed are removed
                // before the request is sent.
                logQuery.buildDelete().executeDeleteWithoutDetachingEntities();
                NetUtils.getApi().uploadLogs(logs)
                        .compose(new RequestTransformer<RequestResult<Void>>(0, Schedulers.io()))
                        .subscribe(new Action1<RequestResult<Void>>() {
                            @Override
                            public void call(RequestResult<Void> result) {
                                if (result.code != 0){//上报失败，保存到数据库
                                    downloadLogDao.insertInTx(logs);
                                }
                            }
                        });
            }
        }
    }
}
