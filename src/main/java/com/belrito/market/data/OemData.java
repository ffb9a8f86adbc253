/*
 * Holds two public static strings that are not final, so any code can reassign them.
 */
package com.belrito.market.data;

/**
 * <p>
 * OEM的相关信息存放在此
 * </p>
 */
public class OemData {

    public static String APP_ID = "21";

    public static String CT_VAL = "2";
}
