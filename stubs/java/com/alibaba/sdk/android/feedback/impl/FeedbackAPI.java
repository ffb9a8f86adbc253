package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

/**
 * Stand-in for Alibaba's feedback SDK entry point (FeedbackAPI): init keeps the application and
 * its app key for the feedback screen.
 */
public class FeedbackAPI {

    private static Application application;
    private static String appKey;

    public static void init(Application app, String key) {
        application = app;
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }
}
