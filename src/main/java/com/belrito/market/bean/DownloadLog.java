/*
 * greenDAO entity for one download event: the app's identifier, a download type and the download
 * time. Its constructors and accessors are the shape greenDAO works with.
 */
package com.belrito.market.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A download of an app, kept until it is uploaded. downType -99 marks a download whose install is
 * not yet known; DownloadLogManager sets 3 for one installed within a day after downloadTime.
 */
@Entity
public class DownloadLog {

    /**
     * The database assigns the id when it is null on insert, so the same app can have many logs.
     */
    @Id(autoincrement = true)
    public Long id;
    public String identifier;
    /**
     * Starts at 0, not -99, with the no-argument constructor, so a new pending log must set it.
     */
    public int downType;
    public long downloadTime;

    public DownloadLog(Long id, String identifier, int downType, long downloadTime) {
        this.id = id;
        this.identifier = identifier;
        this.downType = downType;
        this.downloadTime = downloadTime;
    }

    public DownloadLog() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }
}
