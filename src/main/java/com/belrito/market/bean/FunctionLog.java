/*
 * Record of one user action for statistics. It stores where the action happened (position and
 * positionIndex), what kind of action it was (type), the resource involved and the resource it
 * came from, the outcome status and free-text remarks. The POSITION_*, POSITION_TYPE_* and
 * STATUS_* constants are the values passed around for position, type and status; for example,
 * MarketApplication logs notification clicks with POSITION_NOTIFICATION_MESSAGE and
 * POSITION_TYPE_CLICK. Fields are public and also reachable through matching getters and setters,
 * and the two constructors create either a defaulted record or a fully specified one.
 */
package com.belrito.market.bean;

public class FunctionLog {

    /**
     * Page and entry-point codes for the position field. They are only compared and passed along;
     * this class does no arithmetic on them.
     */
    public static final int POSITION_INDEX = 40000101;
    public static final int POSITION_TOP_CHART = 40000211;
    public static final int POSITION_FEATURED = 40001401;
    public static final int POSITION_DISCOVER_VIDEO = 40001511;
    public static final int POSITION_HOT_GAME = 40000901;
    public static final int POSITION_FOLLOW = 40000201;
    public static final int POSITION_COLLECTIONS = 40000221;

    public static final int POSITION_ACCOUNT_DETAIL = 40000801;
    public static final int POSITION_EXCHANGE_CENTER = 40001041;
    public static final int POSITION_CLEAR_CACHE = 40001001;
    public static final int POSITION_NOTIFICATIONS = 40001151;
    public static final int POSITION_USER_AGREEMENT = 40001021;
    public static final int POSITION_PRIVACY_POLICY = 40001031;

    public static final int POSITION_SUBMIT_CODE = 40000671;
    public static final int POSITION_INVITE_FRIENDS_SHARE = 40000661;
    public static final int POSITION_INVITE_FRIENDS = 40000641;
    public static final int POSITION_EARN_STAT_PERMISSION = 40000621;
    public static final int POSITION_EARN_INVITE_FRIENDS = 40000651;
    public static final int POSITION_EARN = 40000601;
    public static final int POSITION_REDEEM = 40000701;
    public static final int POSITION_GIFT_LIST = 40000501;
    public static final int POSITION_APP_DETAIL_TO_GIFT_LIST = 40040001;

    public static final int POSITION_RECOMMEND_GAME = 40000121;
    public static final int POSITION_LOADING = 40000141;
    public static final int POSITION_USER_SIGN = 40000071;
    public static final int POSITION_NOTIFICATION_MESSAGE = 40000061;

    public static final int POSITION_SEARCH_COMPLEX = 40000301;
    public static final int POSITION_SEARCH_GAMES = 40010303;
    public static final int POSITION_SEARCH_NEWS = 40020303;
    public static final int POSITION_SEARCH_VIDEOS = 40640303;

    public static final int POSITION_NEWS_COMMENTS = 40021101;

    public static final int POSITION_APP_COMMENTS = 40011101;

    public static final int POSITION_RANKING_BASE = 40001611;
    public static final int POSITION_APP_RECOMMEND = 40001521;

    public static final int POSITION_APP_READ_MORE = 40001161;
    public static final int POSITION_ADD_APP_TAG = 40001171;

    /**
     * Action kinds for the type field. The numbering jumps from 14 to 18.
     */
    public static final int POSITION_TYPE_DEFAULT = 0;
    public static final int POSITION_TYPE_ENTER_PAGER = 1;
    public static final int POSITION_TYPE_LOADING = 2;
    public static final int POSITION_TYPE_CLICK = 3;
    public static final int POSITION_TYPE_COPY = 4;
    public static final int POSITION_TYPE_REDEEM_DIALOG = 5;
    public static final int POSITION_TYPE_ADD_COMMENT = 6;
    public static final int POSITION_TYPE_ADD_REPLY = 7;
    public static final int POSITION_TYPE_DELETE_COMMENT = 8;
    public static final int POSITION_TYPE_DELETE_REPLY = 9;
    public static final int POSITION_TYPE_VOTE = 10;
    public static final int POSITION_TYPE_ADD_APP_TAG = 11;
    public static final int POSITION_TYPE_DELETE_APP_TAG = 12;
    public static final int POSITION_TYPE_CANCEL_VOTE = 13;
    public static final int POSITION_TYPE_RECEIVED = 14;
    public static final int POSITION_TYPE_GIFT_BOOK = 18;
    public static final int POSITION_TYPE_GIFT_SHARE = 19;
    public static final int POSITION_TYPE_PRAISE = 20;
    public static final int POSITION_TYPE_EXCHANGE = 21;

    /**
     * Outcome values for status, and a new record starts as STATUS_NONE.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    /**
     * This is the same key MarketApplication reads to get the message id from a notification
     * intent.
     */
    public static final String REMARKS_KEY = "remarks";

    /**
     * Boxed, so the id can be null, unlike every other numeric field.
     */
    public Long id;
    public long addTime;
    /**
     * These defaults apply with the no-argument constructor: zero resource ids and position,
     * positionIndex 1, STATUS_NONE, an empty remarks string and POSITION_TYPE_DEFAULT.
     */
    public long resId = 0;
    public long fromResId = 0;
    public int position = 0;
    public int positionIndex = 1;
    public int status = STATUS_NONE;
    public String remarks = "";
    public int type = POSITION_TYPE_DEFAULT;

    public FunctionLog() {
    }

    /**
     * Sets every field exactly as given, including a null id or null remarks, and applies none of
     * the field defaults.
     */
    public FunctionLog(Long id, long addTime, long resId, long fromResId, int position, int positionIndex, int status, String remarks, int type) {
        this.id = id;
        this.addTime = addTime;
        this.resId = resId;
        this.fromResId = fromResId;
        this.position = position;
        this.positionIndex = positionIndex;
        this.status = status;
        this.remarks = remarks;
        this.type = type;
    }

    /**
     * Plain accessors over the public fields, so reading a field directly or through its getter
     * gives the same value.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public long getFromResId() {
        return fromResId;
    }

    public void setFromResId(long fromResId) {
        this.fromResId = fromResId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
