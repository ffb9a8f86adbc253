/*
 * A send before init keeps a null app key, and the static list of sent feedbacks is never cleared.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Alibaba's feedback SDK entry point (FeedbackAPI): init keeps the application and
 * its app key; the feedback screen (ui.feedback.AliActivity) sends through it, and it keeps each
 * feedback sent, with the app key it was sent under, instead of posting it to Alibaba's service.
 */
public class FeedbackAPI {

    private static Application application;
    private static String appKey;
    private static final List<String[]> sent = new ArrayList<>();

    public static void init(Application app, String key) {
        application = app;
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    /** Sends a feedback: keeps {app key, content, contact}. */
    public static synchronized void send(String content, String contact) {
        sent.add(new String[]{appKey, content, contact});
    }

    /** The feedbacks sent so far, oldest first, each {app key, content, contact}. */
    public static synchronized List<String[]> getSent() {
        return new ArrayList<>(sent);
    }
}
