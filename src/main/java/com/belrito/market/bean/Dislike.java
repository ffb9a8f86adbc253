/*
 * greenDAO entity for a pending dislike, keyed by the app's id rather than a generated one, with
 * the reason and the position values. Its constructors and accessors are the shape greenDAO works
 * with.
 */
package com.belrito.market.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A dislike of an app, kept in the database while the server has not taken it. id is the app's
 * id, so an app has at most one kept dislike.
 */
@Entity
public class Dislike {

    @Id
    public Long id;
    public String reason;
    public int position;
    public int positionIndex;

    /**
     * Nothing assigns an id here, so a new row needs a non-null id passed in.
     */
    public Dislike(Long id, String reason, int position, int positionIndex) {
        this.id = id;
        this.reason = reason;
        this.position = position;
        this.positionIndex = positionIndex;
    }

    /**
     * No-argument constructor required by greenDAO; every field starts null or 0.
     */
    public Dislike() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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
}
