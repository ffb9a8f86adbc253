/*
 * Keeps only the first install time of a package, converted when the object is built.
 */
package com.belrito.market.bean;

import android.content.pm.PackageInfo;

/**
 * An installed package. installTime is its first install time in seconds.
 */
public class InstalledPkgInfo {

    public long installTime;

    public InstalledPkgInfo(PackageInfo info) {
        // Integer division drops the milliseconds: 1500 ms becomes 1 s.
        installTime = info.firstInstallTime / 1000;
    }
}
