/*
 * greenDAO entity for a cached list: one row per cacheName, holding the serialized bytes and the
 * time they were written. The full constructor, the no-argument constructor and the accessors are
 * the shape greenDAO's DAO works with.
 */
package com.belrito.market.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * A cached list, stored serialized under its unique cacheName. cacheTime is when it was written,
 * in milliseconds.
 */
@Entity
public class CacheData {

    /**
     * A null id before insert lets the database assign the next one; the three-argument
     * constructor relies on that.
     */
    @Id(autoincrement = true)
    public Long id;
    /**
     * A second row with the same name breaks the unique constraint, so a writer must replace or
     * update the row, not insert it twice.
     */
    @Unique
    public String cacheName;
    public long cacheTime;
    public byte[] cacheData;

    public CacheData(Long id, String cacheName, long cacheTime, byte[] cacheData) {
        this.id = id;
        this.cacheName = cacheName;
        this.cacheTime = cacheTime;
        this.cacheData = cacheData;
    }

    /**
     * Leaves id null so that insert assigns one.
     */
    public CacheData(String cacheName, long cacheTime, byte[] cacheData) {
        this(null, cacheName, cacheTime, cacheData);
    }

    /**
     * Needed by greenDAO. Fields stay null or 0 until they are set.
     */
    public CacheData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public byte[] getCacheData() {
        return cacheData;
    }

    public void setCacheData(byte[] cacheData) {
        this.cacheData = cacheData;
    }
}
