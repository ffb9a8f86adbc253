/*
 * Builds a mailto ACTION_SENDTO intent for an address, with optional subject and body extras, and
 * starts it.
 */
package com.belrito.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the user's mail app on a new message.
 */
public final class MailUtils {

    /**
     * Opens a message to the address, with the subject and body filled in when they are not
     * null. A context that is not an activity starts it in a new task.
     */
    public static void sendMail(Context context, String email, String subject, String body) {
        // ACTION_SENDTO with a mailto URI is handled only by email apps. The address is appended
        // as given, without encoding.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app handles the intent, startActivity throws ActivityNotFoundException.
        context.startActivity(intent);
    }
}
