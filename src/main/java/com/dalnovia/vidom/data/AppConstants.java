package com.dalnovia.vidom.data;

import com.dalnovia.vidom.net.Config;

/**
 * These statics are mutable. maxRetries limits ThisApplication.retry, and videosQuery is passed
 * to fetchVideosByPage.
 */
public class AppConstants {
    public static String serverUrl = Config.prefix;
    public static long cacheTimeoutMs = 1000;
    public static int maxRetries = 2;
    public static String playlistsQuery = "11";
    public static String videosQuery = "11";
}
