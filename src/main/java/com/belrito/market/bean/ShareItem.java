/*
 * Serializable picker entry; two targets with the same iconId cannot be told apart.
 */
package com.belrito.market.bean;

import java.io.Serializable;

/**
 * One target in the share picker: its name and its icon, which also identifies the target.
 */
public class ShareItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public int iconId;
}
