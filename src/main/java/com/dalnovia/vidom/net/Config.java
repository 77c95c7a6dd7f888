/*
 * Gathers the app's network settings as public static fields that callers read and may reassign.
 * The four Ares values are copied once, when Config is first loaded, so a later change to an Ares
 * key is not seen here. buildAppKey hashes decodedKey through encrypt, and encrypt hashes with
 * AppHelper.md5, so the same key always gives the same result.
 */
package com.dalnovia.vidom.net;

import com.dalnovia.vidom.utils.AppHelper;

/**
 * The app's server addresses and API key come from the four keys of Ares as they are. The paths
 * are appended to the API base, and the other values are the plain defaults their callers read.
 */
public class Config {
    public static String prefix = Ares.firstKey;
    public static String serverUrl = Ares.secondKey;
    public static String dataUrl = Ares.thirdKey;
    public static String decodedKey = Ares.fourthKey;
    public static String searchPath = "search";
    public static String playlistsPath = "playlists";
    public static String videosPath = "videos";
    public static String mailPath = "mail";
    public static String decodedSecret = "vidom";
    public static String appIdCopy = "";
    public static String encryptedIdB = "storedKey";
    public static String tokenPrimary = "";
    public static String hostWithCookie = "vidom";

    /**
     * One-way: the md5 hex of the value, used as a preference key.
     */
    public static String encrypt(String value) {
        return AppHelper.md5(value);
    }

    public static String buildAppKey() {
        return encrypt(decodedKey);
    }
}
