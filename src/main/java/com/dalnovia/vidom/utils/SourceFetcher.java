/*
 * Builds a page address from a video id, downloads that page with a desktop browser user agent,
 * and passes the page Base64-encoded, with the id and itag, to a helper that asks Config.dataUrl
 * for a stream address. The answer is kept in static fields and returned, and any exception gives
 * null.
 */
package com.dalnovia.vidom.utils;

import android.util.Base64;

import com.dalnovia.vidom.net.Ares;
import com.dalnovia.vidom.net.Config;
import com.dalnovia.vidom.net.JsonFetcher;

import java.io.UnsupportedEncodingException;

public class SourceFetcher {

    private static String resultUrl;
    private static String streamUrl;

    private static String pageHtml;
    private static String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/60.0.3112.113 Safari/537.36";


    public static String requestStreamUrl(String id, String itag) {


        String url = Ares.BhTyRf().replaceAll("NeVereyimAbime", id);

        try{
            pageHtml = JsonFetcher.fetchPageBody(url,userAgent);

            // These are cleared only after the fetch succeeds, so a fetch that throws leaves the
            // previous call's values in the fields.
            streamUrl = null;
            resultUrl = null;

            if( pageHtml == null ){
                return  null;
            }

            byte[] data = pageHtml.getBytes("UTF-8");
            String encoded64Content = Base64.encodeToString(data, Base64.DEFAULT);

            streamUrl = AppHelper.requestVideoUrl(Config.dataUrl, id,  encoded64Content, itag);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        resultUrl = streamUrl;

        return resultUrl;
    }

}
