/*
 * Carries one code string; decoding it is left to the caller.
 */
package com.belrito.market.bean;

/**
 * A taken gift code, encrypted and encoded by the server.
 */
public class GiftCode {

    public String code;
}
