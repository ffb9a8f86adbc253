/*
 * One-field request body; the constructor stores the token as given.
 */
package com.belrito.market.bean;

/**
 * Request body that carries the paging token of the previous page; null asks for the first page.
 */
public class PostCallback {

    public String callback;

    public PostCallback(String callback) {
        this.callback = callback;
    }
}
