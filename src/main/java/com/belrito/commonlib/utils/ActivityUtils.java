/*
 * Static helpers that build an Intent and start it from the given context: one of this app's
 * activities by class, another installed app by package name, or a mail composer through
 * MailUtils.
 */
package com.belrito.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens: one of the app's activities, another app, or an email to write.
 */
public final class ActivityUtils {

    /** A context that is not an activity starts the screen in a new task. */
    public static void open(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a context that is not an activity without this flag throws an
        // AndroidRuntimeException.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts an installed app's launcher activity; does nothing when the app has none. */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // The other app always starts in a new task, apart from this app's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void sendEmail(Context context, String email, String subject, String body) {
        // Passes everything on unchanged; a null subject or body is left out of the message.
        MailUtils.sendMail(context, email, subject, body);
    }
}
