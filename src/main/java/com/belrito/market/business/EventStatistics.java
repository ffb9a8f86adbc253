/*
 * Static helpers that all funnel into upload, each mapping its own arguments onto FunctionLog's
 * fields. Every upload is fire-and-forget: nothing is returned, and the subscriber ignores the
 * answer, so a lost statistic is never retried. upload takes status and remarks before type,
 * unlike most callers, so an argument must be checked against upload's order.
 */
package com.belrito.market.business;

import com.belrito.market.bean.FunctionLog;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Statistics of the app's functions: each call builds one FunctionLog from its arguments and
 * uploads it to the server. Fields a call does not name keep FunctionLog's defaults (resId and
 * fromResId 0, positionIndex 1, remarks empty).
 */
public class EventStatistics {

    /**
     * Logs a page event: position, type (enter, loading, click, ...) and status.
     */
    public static void report(int position, int type, int status) {
        // type moves to the last argument of upload.
        upload(0, 0, position, 1, status, "", type);
    }

    /**
     * Like {@link #report(int, int, int)}, with the result code of a failed call as remarks.
     */
    public static void reportWithCode(int position, int type, int status, String code) {
        // The code string fills remarks.
        upload(0, 0, position, 1, status, code, type);
    }

    /**
     * Logs an event on a resource, with every field given.
     */
    public static void log(long resId, int position, int positionIndex, long fromResId, int type, int status, String remarks) {
        // Reorders the arguments: fromResId goes ahead of position and type goes last.
        upload(resId, fromResId, position, positionIndex, status, remarks, type);
    }

    /**
     * Logs a comment action (add, reply, delete, vote, praise) on a resource.
     */
    public static void logComment(long resId, int position, int positionIndex, int type, int status) {
        // fromResId is 0 and remarks are empty.
        upload(resId, 0, position, positionIndex, status, "", type);
    }

    /**
     * Logs a successful daily sign-in; the resource is the streak of continuous days.
     */
    public static void logSignEvent(long continuous, int position, int positionIndex, int type, int status) {
        // The streak goes in resId, so a fifth day in a row logs resId 5.
        upload(continuous, 0, position, positionIndex, status, "", type);
    }

    /**
     * Logs a sign-in that did not succeed.
     */
    public static void logSignEvent(int position, int type, int status) {
        // resId is 0 because no streak exists.
        upload(0, 0, position, 1, status, "", type);
    }

    /**
     * Logs the load of a tag's page; the resource is the tag.
     */
    public static void reportTagPage(long tagId, int position, int positionIndex, int type, int status) {
        // tagId becomes resId.
        upload(tagId, 0, position, positionIndex, status, "", type);
    }

    /**
     * Logs a failed load of a tag's page, with the result code as remarks.
     */
    public static void reportTagPageError(long tagId, int position, int positionIndex, long fromResId, int type, int status, String code) {
        // The code string fills remarks.
        upload(tagId, fromResId, position, positionIndex, status, code, type);
    }

    /**
     * Logs an action on a gift (book, take, share, ...); errorCode is the status of the action.
     */
    public static void reportGiftAction(long giftId, int position, int positionIndex, int actionType, int errorCode) {
        // errorCode lands in status and actionType in type.
        upload(giftId, 0, position, positionIndex, errorCode, "", actionType);
    }

    /**
     * Like {@link #reportGiftAction(long, int, int, int, int)}, with the event's uuid as remarks.
     */
    public static void reportGiftActionEvent(long giftId, int position, int positionIndex, long fromResId, int actionType, int errorCode, String uuid) {
        // uuid fills remarks.
        upload(giftId, fromResId, position, positionIndex, errorCode, uuid, actionType);
    }

    /**
     * Builds the log in the order of FunctionLog's constructor, stamped now, and sends it on the
     * io thread. A failed upload comes back as code -902 and is dropped.
     */
    private static void upload(long resId, long fromResId, int position, int positionIndex, int status, String remarks, int type) {
        // A null id leaves the log's id unassigned. The time is the client clock at the call, in
        // milliseconds.
        FunctionLog log = new FunctionLog(null, System.currentTimeMillis(), resId, fromResId, position, positionIndex, status, remarks, type);
        // The subscription is not kept, so nothing can cancel it.
        NetUtils.getApi().uploadStatistics(log)
                .compose(new RequestTransformer<RequestResult<Void>>(0, Schedulers.io()))
                .subscribe(new Action1<RequestResult<Void>>() {
                    // The answer is ignored whatever its code.
                    @Override
                    public void call(RequestResult<Void> result) {
                    }
                });
    }
}
