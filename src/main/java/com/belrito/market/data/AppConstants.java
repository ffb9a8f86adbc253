package com.belrito.market.data;

/**
 * Fixed values of the app.
 */
public class AppConstants {

    public static final String FEEDBACK_EMAIL = "feedback@market.example";
}
