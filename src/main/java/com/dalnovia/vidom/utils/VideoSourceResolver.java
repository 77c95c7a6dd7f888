/*
 * Turns a video reference into a playable address and reports each outcome to the metrics library.
 * resolveSource first accepts http and https addresses, paths containing /storage/ or /Download/,
 * and existing files; otherwise it tries fetchFormatUrl, then the Config.serverUrl service with
 * servers 1 to 4, taking the first address AppHelper.isUrlReachable answers with "Ok". Null means
 * every source failed.
 */
package com.dalnovia.vidom.utils;

import android.os.StrictMode;
import android.util.Log;

import com.dalnovia.vidom.net.Config;

import com.yandex.metrica.YandexMetrica;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSourceResolver
{

    /**
     * These are shared static fields, so every call overwrites the result of the previous one. The
     * calls take turns, so a call returns its own result.
     */
    public static String resolvedUrl;
    public static String fetchedUrl;
    static String metricsEvent;


    public static synchronized String resolveSource(String originalUrl, String videoKey, String quality)
    {
        // Permits network access on the calling thread, because the remote lookups below make
        // blocking requests; the policy remains set on that thread after the call returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        File sourceFile = new File(originalUrl);

        if(originalUrl.contains("http://"))
        {
            resolvedUrl = originalUrl.replaceAll(" ", "%20");

            // The payload is a one-key JSON object built by concatenation, and the key tells which
            // branch chose the address.
            metricsEvent = "{"+ "\"Efekt1\":" + "\"" + resolvedUrl + "\"" + "}";
            YandexMetrica.reportEvent("İzlendi", metricsEvent);
        }

        else if(originalUrl.contains("https://"))
        {
            resolvedUrl = originalUrl.replaceAll(" ", "%20");

            metricsEvent = "{"+ "\"Efekt2\":" + "\"" + resolvedUrl + "\"" + "}";
            YandexMetrica.reportEvent("İzlendi", metricsEvent);
        }

        else if(originalUrl.contains("/storage/"))
        {
            resolvedUrl = originalUrl;

            metricsEvent = "{"+ "\"Local\":" + "\"" + originalUrl + "\"" + "}";
            YandexMetrica.reportEvent("İzlendi", metricsEvent);
        }

        else if(originalUrl.contains("/Download/"))
        {
            resolvedUrl = originalUrl;

            metricsEvent = "{"+ "\"Local\":" + "\"" + originalUrl + "\"" + "}";
            YandexMetrica.reportEvent("İzlendi", metricsEvent);
        }

        else if (sourceFile.exists())
        {
            // Reached only by paths matching none of the text checks above; the File built earlier
            // serves just this existence test.
            resolvedUrl = originalUrl;

            metricsEvent = "{"+ "\"Local\":" + "\"" + originalUrl + "\"" + "}";
            YandexMetrica.reportEvent("İzlendi", metricsEvent);
        }

        else
        {
            // Lookup order is fetchFormatUrl first, then servers "1" to "4", stopping at the first
            // non-null result; each success reports originalUrl under a key naming its source.
            fetchedUrl = fetchFormatUrl(originalUrl, quality);

            //Try to get the response from the format itag
            if(fetchedUrl != null){
                resolvedUrl = fetchedUrl;

                metricsEvent = "{"+ "\"Kaynak-Self\":" + "\"" + originalUrl + "\"" + "}";
                YandexMetrica.reportEvent("İzlendi", metricsEvent);
            }


            else {
                // Try to get the response from server 1
                fetchedUrl = requestSourceUrl(originalUrl, "1", quality);
                if (fetchedUrl != null) {
                    resolvedUrl = fetchedUrl;

                    metricsEvent = "{" + "\"Kaynak-S77-v1\":" + "\"" + originalUrl + "\"" + "}";
                    YandexMetrica.reportEvent("İzlendi", metricsEvent);
                } else {

                    // Try to get the response from server 2
                    fetchedUrl = requestSourceUrl(originalUrl, "2", quality);

                    if (fetchedUrl != null) {
                        resolvedUrl = fetchedUrl;

                        metricsEvent = "{" + "\"Kaynak-S77-v2\":" + "\"" + originalUrl + "\"" + "}";
                        YandexMetrica.reportEvent("İzlendi", metricsEvent);
                    } else {

                        // Try to get the response from server 3
                        fetchedUrl = requestSourceUrl(originalUrl, "3", quality);
                        if (fetchedUrl != null) {
                            resolvedUrl = fetchedUrl;

                            metricsEvent = "{" + "\"Kaynak-S77-v3\":" + "\"" + originalUrl + "\"" + "}";
                            YandexMetrica.reportEvent("İzlendi", metricsEvent);
                        } else {
                            // Try to get the response from server 4

                            fetchedUrl = requestSourceUrl(originalUrl, "4", quality);
                            if (fetchedUrl != null) {
                                resolvedUrl = fetchedUrl;

                                metricsEvent = "{" + "\"Kaynak-S77-v4\":" + "\"" + originalUrl + "\"" + "}";
                                YandexMetrica.reportEvent("İzlendi", metricsEvent);
                            } else {

                                // All five lookups failed, so null is returned and reported under
                                // the error event name.
                                resolvedUrl = null;

                                metricsEvent = "{" + "\"Kaynak-Vido-Hepsi\":" + "\"" + originalUrl + "\"" + "}";
                                YandexMetrica.reportEvent("İzleme-Hata", metricsEvent);
                            }


                        }
                    }
                }
            }

        }

        return resolvedUrl;
    }


    public static String requestSourceUrl(String videoKey, String serverNumber, String quality)
    {
        String videoSource = null;

        // Example: videoKey "abc", server "2", quality "hq720" gives Config.serverUrl +
        // "abc&s=2&f=hq"; any quality without "hq" asks for f=hd.
        String requestUrl = Config.serverUrl + (quality.contains("hq")
                ? videoKey + "&s=" + serverNumber + "&f=hq"
                : videoKey +  "&s=" + serverNumber +"&f=hd");

        JSONObject jObject = AppHelper.fetchJsonObject(requestUrl);

        if (jObject != null)
        {
            try
            {
                // If the key is absent, getString throws before the assignment, so the exception
                // is logged and videoSource stays null.
                videoSource = jObject.getString("url");

                // The literal text "null" counts as no answer, and a non-empty address is kept
                // only when the reachability check returns exactly "Ok".
                if (videoSource == null || videoSource.equals("") || videoSource.equals("null"))
                {
                    videoSource = null;
                }

                else if (!"Ok".equals(AppHelper.isUrlReachable(videoSource)))
                {
                    videoSource = null;
                }
            }
            catch (JSONException e)
            {
                Log.v("INFO2", "JSONException: " + e);
            }
        }

        return videoSource;
    }


    public static String fetchFormatUrl(String videoKey,String quality) {

        // A quality containing "hq" selects itag "18", anything else "22"; a null from
        // SourceFetcher on failure falls to the final null.
        String streamUrl =  SourceFetcher.requestStreamUrl(videoKey, quality.contains("hq") ? "18" : "22");

        if(streamUrl != null && !streamUrl.equals("null") && !streamUrl.equals("")){
            if("Ok".equals(AppHelper.isUrlReachable(streamUrl))){
                return streamUrl;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }



}
