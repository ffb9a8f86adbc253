// Placeholder: filled by the Main screen issue.
package com.belrito.market.util;

/**
 * Whether the launcher can show a count badge on the app's icon.
 */
public class BadgeSupport {

    public static boolean isEnabled() {
        return false;
    }
}
