/*
 * Walks a folder tree by recursing on listFiles, summing file lengths in one method and deleting
 * bottom up in the other.
 */
package com.belrito.market.util;

import java.io.File;

/**
 * Sizes and removal of folders (the app's cache).
 */
public class FileUtils {

    /**
     * The total size in bytes of the files under a folder, counted recursively; 0 when it does
     * not exist.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        // listFiles returns null for a plain file or for a missing or unreadable path, so a file
        // passed in counts its own length and anything else counts 0.
        if (files == null) {
            return folder.isFile() ? folder.length() : 0;
        }
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /**
     * Deletes a folder with everything under it.
     */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        // Children are removed first because a directory can only be deleted once it is empty.
        folder.delete();
    }
}
