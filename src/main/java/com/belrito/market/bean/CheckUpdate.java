/*
 * Plain fields read from the update answer; the class does no checking of its own.
 */
package com.belrito.market.bean;

/**
 * The update check's answer. isManualUpdate non-zero means the update is offered only on a manual
 * check; updateAtOnce 1 means it is offered on every check.
 */
public class CheckUpdate {

    public String versionName;
    public int isManualUpdate;
    public int updateAtOnce;
}
