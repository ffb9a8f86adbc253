/*
 * Serializable data holder for an app, with nested screenshot and background-image types. Identity
 * rests on id alone, through equals and hashCode together, so lists and sets match apps by id.
 */
package com.belrito.market.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An app as the server lists it. Two apps are equal when their ids match; no other field is
 * compared.
 */
public class App implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only field equals and hashCode use, so it must be set before an App goes into a set or
     * becomes a map key.
     */
    public long id;
    public String name;
    public String icon;
    public String identifier;
    public String versionName;
    public String downloadUrl;
    public String shareUrl;
    public String download;
    public long fileSize;
    public float star;
    public int comment;
    public int index;
    public int position;
    public int positionIndex;
    public boolean isFollow;
    public boolean isPgc;

    /**
     * The name of the app's group in a grouped hot-game detail.
     */
    public String groupName;

    /**
     * A non-empty list makes the entry an ad slot instead of an app row.
     */
    public List<NativeAdBean> ads;
    public List<Picture> picList;
    public BackgroundImage backgroundImg;

    /**
     * One screenshot of the app.
     */
    public static class Picture implements Serializable {

        private static final long serialVersionUID = 1L;

        public String url;
    }

    /**
     * The app's wide background image.
     */
    public static class BackgroundImage implements Serializable {

        private static final long serialVersionUID = 1L;

        public String image;
    }

    @Override
    public boolean equals(Object app) {
        // instanceof also rejects null. A MissionSummary, being a subclass, equals a plain App
        // with the same id.
        return (app instanceof App) && ((App) app).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, so equal ids give equal
        // hashes; id 5 gives 5, and id 2^32 gives 1.
        return (int) (id ^ (id >>> 32));
    }
}
