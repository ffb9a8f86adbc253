/*
 * Plain event holder with one public int field, set by its only constructor.
 */
package com.belrito.market.event;

/**
 * A login ended without success; resultCode is the failure code the login callback got.
 */
public class LoginFailedEvent {

    public int resultCode;

    public LoginFailedEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
