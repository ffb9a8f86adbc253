/*
 * Looks up a process name by pid in the ActivityManager's list of running app processes.
 */
package com.belrito.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Information about the app's processes.
 */
public final class ProcessUtils {

    /** The name of the running process with this pid, or null when none is known. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The list can be null, which is treated like no match.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The first process with a matching pid wins; the search checks each running
                // process in turn.
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
