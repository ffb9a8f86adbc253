/*
 * greenDAO entity and serializable record of one past search, with its text and time. Its
 * constructors and accessors are the shape greenDAO works with.
 */
package com.belrito.market.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * One search of the search history; time is when it was run, in milliseconds.
 */
@Entity
public class History implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null before insert, so the database assigns the next id. Nothing prevents two rows with the
     * same name.
     */
    @Id(autoincrement = true)
    public Long id;
    public String name;
    public long time;

    public History(Long id, String name, long time) {
        this.id = id;
        this.name = name;
        this.time = time;
    }

    /**
     * For a new search: the id stays null until insert.
     */
    public History(String name, long time) {
        this(null, name, time);
    }

    /**
     * No-argument constructor required by greenDAO.
     */
    public History() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
