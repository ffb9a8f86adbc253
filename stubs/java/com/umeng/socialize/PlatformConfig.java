package com.umeng.socialize;

/**
 * Stand-in for Umeng share's PlatformConfig: keeps the keys the app sets for each platform.
 */
public class PlatformConfig {

    private static String twitterKey;
    private static String twitterSecret;

    public static void setTwitter(String key, String secret) {
        twitterKey = key;
        twitterSecret = secret;
    }

    public static String getTwitterKey() {
        return twitterKey;
    }

    public static String getTwitterSecret() {
        return twitterSecret;
    }
}
