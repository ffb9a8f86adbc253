/*
 * Base of the paged result types: subclasses add the item arrays, and RequestResult.changeToPager
 * reads callback from any of them.
 */
package com.belrito.market.bean;

import java.io.Serializable;

/**
 * A page of a paged list. callback is the token the next page request sends back.
 */
public abstract class AbsPager implements Serializable {

    private static final long serialVersionUID = 1L;

    public String callback;
}
