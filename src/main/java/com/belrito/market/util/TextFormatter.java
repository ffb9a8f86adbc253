/*
 * Converts line breaks to br tags before parsing the text as HTML, because Html.fromHtml treats
 * raw newlines as plain whitespace.
 */
package com.belrito.market.util;

import android.text.Html;
import android.text.TextUtils;

/**
 * Turns the server's rich texts (simple HTML, plain line breaks) into styled text for a TextView.
 */
public class TextFormatter {

    /**
     * Line breaks are kept as breaks; null or empty text reads as empty.
     */
    public static CharSequence format(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // CRLF pairs are replaced first, so the carriage return is removed together with its
        // newline.
        return Html.fromHtml(text.replace("\r\n", "<br>").replace("\n", "<br>"));
    }
}
