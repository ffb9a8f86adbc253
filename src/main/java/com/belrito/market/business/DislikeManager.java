/*
 * Sends a user's dislike of an item to the server and keeps the ones that fail in a local table so
 * they can be resent. Both methods share the lazily fetched static dislikeDao. syncDislikes loads
 * every stored dislike, clears the table and passes each one back through uploadDislike, so the
 * ones that fail again are written back.
 */
package com.belrito.market.business;

import com.belrito.market.bean.Dislike;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.data.DatabaseHolder;
import com.belrito.market.gen.DislikeDao;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;

import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DislikeManager {
    private static DislikeDao dislikeDao;

    /**
     * The DAO is fetched lazily on first use. retry(3) resubscribes up to three times on an error,
     * giving up to four attempts. A non-zero result code hands the dislike to
     * dislikeDao.insertOrReplace.
     */
    public static void uploadDislike(final Dislike dislike){
        if (dislikeDao == null){
            dislikeDao = DatabaseHolder.getDatabase().getDislikeDao();
        }
        NetUtils.getApi().dislike(dislike.id,dislike.reason,dislike.position,dislike.positionIndex)
                .retry(3)
                .compose(new RequestTransformer<RequestResult<Void>>(0, Schedulers.io()))
                .subscribe(new Action1<RequestResult<Void>>() {
                    @Override
                    public void call(RequestResult<Void> result) {
                        if (result.code != 0){
                           dislikeDao.insertOrReplace(dislike);
                        }
                    }
                });
    }

    /**
     * syncDislikes should be called when stored dislikes are to be resent. A null or empty load
     * leaves the table untouched.
     */
    public static void syncDislikes(){
        if (dislikeDao == null){
            dislikeDao = DatabaseHolder.getDatabase().getDislikeDao();
        }
        dislikeDao.rx().loadAll().subscribe(new Action1<List<Dislike>>() {
            @Override
            public void call(List<Dislike> dislikes) {
                if (dislikes != null && dislikes.size()>0){
                    // The table is cleared before the uploads start. A dislike that fails again is
                    // stored once more by insertOrReplace, which replaces any existing row with
                    // the same key instead of adding a second one.
                    dislikeDao.deleteAll();
                    for (Dislike dislike:dislikes){
                        uploadDislike(dislike);
                    }
                }
            }
        });
    }
}
