/*
 * Formats numbers for display with Locale.US symbols throughout, so digits, grouping and the
 * decimal point do not change with the device language.
 */
package com.belrito.market.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * How numbers read on screen: amounts, counts, decimals and file sizes.
 */
public class NumberUtils {

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * An amount (coins, rewards) with grouping: 1234 reads "1,234".
     */
    public static String format(long value) {
        return String.format(Locale.US, "%,d", value);
    }

    /**
     * A count in short form: below 1000 as is, then thousands and millions with at most one
     * decimal: 999, 1.2K, 15K, 3.4M.
     */
    public static String formatCount(long count) {
        // Math.abs lets negative counts use the same thresholds, so -1500 reads -1.5K.
        if (Math.abs(count) < 1000) {
            return String.valueOf(count);
        }
        if (Math.abs(count) < 1000000) {
            // 1234 gives 1.234, shown as 1.2K; 999999 gives 999.999, which rounds to 1000K,
            // because the switch to M goes by the raw count, not the rounded one.
            return formatOneDecimal(count / 1000.0) + "K";
        }
        return formatOneDecimal(count / 1000000.0) + "M";
    }

    /**
     * A decimal with at most two places and no trailing zeros: 50.0 reads "50", 12.345 "12.35".
     */
    public static String formatDecimal(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * A file size with one decimal and its unit, 12.3 MB; si counts in steps of 1000, else of
     * 1024.
     */
    public static String formatSize(long bytes, boolean si) {
        int base = si ? 1000 : 1024;
        // Below one base step the raw byte count is shown with no decimal, such as 512 B; a
        // negative size also lands here.
        if (bytes < base) {
            return bytes + " B";
        }
        // The unit index is the largest whole power of the base that fits: for 5,000,000 bytes at
        // base 1024 the log ratio is about 2.2, so exp is 2 and the result reads 4.8 MB.
        int exp = (int) (Math.log(bytes) / Math.log(base));
        // Sizes at or above base to the fifth power stay in TB instead of running past the unit
        // table.
        if (exp >= SIZE_UNITS.length) {
            exp = SIZE_UNITS.length - 1;
        }
        return String.format(Locale.US, "%.1f %s", bytes / Math.pow(base, exp), SIZE_UNITS[exp]);
    }

    private static String formatOneDecimal(double value) {
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
