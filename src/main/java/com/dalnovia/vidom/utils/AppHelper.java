/*
 * Static helpers shared by the app's activities. They pick and show banner and interstitial ads
 * from the digits stored under "GosterilenRklm", open store pages and app screens, and fetch text
 * or JSON over HTTP with a custom User-Agent and hashed tag. They also download a resolved video
 * through DownloadManager. Download state lives in static fields: downloadVideo records the file
 * names, source URL and download id, and downloadCompleteReceiver reads them when the system
 * reports completion. It then renames the file, posts a notification and asks the media scanner to
 * index it. The prefs and editor fields are reassigned by every method that reads preferences, so
 * they hold whatever was loaded last.
 */
package com.dalnovia.vidom.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalnovia.vidom.ActivityMain;
import com.dalnovia.vidom.ActivityMyVideos;
import com.dalnovia.vidom.R;
import com.dalnovia.vidom.SupportActivity;
import com.dalnovia.vidom.net.Config;
import com.dalnovia.vidom.data.AdRequestExtras;
import com.dalnovia.vidom.data.ThisApplication;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

import unnamed.CustomToast;

public class AppHelper {

    /**
     * Ids of enqueued downloads not yet reported complete; downloadCompleteReceiver finalizes only
     * once this list is empty.
     */
    static ArrayList<Long> pendingDownloadIds = new ArrayList<>();
    /**
     * Last AdMob interstitial created, kept so that a request still loading is not replaced by a
     * new one.
     */
    private static InterstitialAd interstitialAd = null;
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;
    /**
     * These five fields are written by downloadVideo and read by downloadCompleteReceiver; each
     * new download overwrites them, so they describe only the latest one.
     */
    static String videoUrl;
    static String fileName;
    static String altFileName;
    static File videoFile;
    static File altVideoFile;

    /**
     * True on API 23 and later, since LOLLIPOP_MR1 is API 22.
     */
    public static boolean isAboveApi22() {
        return android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static void setStatusBarColor(Activity activity) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // draw the system bar background and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * The third argument true enables StartApp's splash, and an ad is requested immediately after
     * initialization.
     */
    public static void initStartAppAndShowAd(Context context) {
        StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.showAd(context);
    }

    /**
     * Initializes StartApp with the third argument false and disables its splash, for screens that
     * only want banners.
     */
    public static void initStartAppWithoutSplash(Context context) {
        StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();
    }

    /**
     * The AdMob banner in R.id.ad_view starts hidden and becomes visible only from onAdLoaded.
     * When bookAd is false or loading fails, it simply stays GONE.
     */
    public static void loadAdMobBanner(Activity activity, boolean bookAd) {
        final AdView adView = activity.findViewById(R.id.ad_view);
        adView.setVisibility(View.GONE);
        if (bookAd) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, AdRequestExtras.getNetworkExtras(activity));
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                }
            });
        }
    }

    /**
     * Creates and loads a new interstitial unless the previous one is still loading, and shows it
     * from onAdLoaded. The call therefore returns before any ad appears.
     */
    public static void showAdMobInterstitial(Activity activity) {
        if (interstitialAd == null || !interstitialAd.isLoading()) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getString(R.string.ADS_INTERSTITIAL_UNIT_ID));
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, AdRequestExtras.getNetworkExtras(activity));
            AdRequest adRequest = builder.build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    interstitialAd.show();
                    super.onAdLoaded();
                }
            });
        }
    }

    public static void showAdsByPreference(Activity activity) {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The value is a string of digits, and each digit present selects a network on its own:
        // "13" shows both the AdMob and the Facebook interstitial. When the key is absent it
        // defaults to "1", AdMob only.
        String adList = prefs.getString("GosterilenRklm", "1");
        // Facebook placement id read from preferences under "fb_inters", with the literal shown as
        // its default.
        String facebookUnitInters = prefs.getString("fb_inters", "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        if (adList.contains("1")) {
            showAdMobInterstitial(activity);
        }
        if (adList.contains("2")) {
            initStartAppAndShowAd(activity);
        }
        if (adList.contains("3")) {
            FacebookAdHelper.showFacebookInterstitial(activity, facebookUnitInters);
        }
    }

    /**
     * Uses the same digit scheme as showAdsByPreference. "1" hides the StartApp banner and loads
     * AdMob, "2" initializes StartApp without splash, "3" adds a Facebook banner, and "4" only
     * hides the StartApp banner.
     */
    public static void showBannerByPreference(Activity activity) {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String adList = prefs.getString("GosterilenRklm", "1");
        String facebookUnitBanner = prefs.getString("fb_banner", "YOUR_FB_BANNER_PLACEMENT_ID");
        if (adList.contains("1")) {
            // The activity's layout must contain R.id.startAppBanner, otherwise myBanner is null.
            Banner myBanner = activity.findViewById(R.id.startAppBanner);
            myBanner.hideBanner();
            loadAdMobBanner(activity, true);
        }
        if (adList.contains("2")) {
            initStartAppWithoutSplash(activity);
        }
        if (adList.contains("3")) {
            FacebookAdHelper.showFacebookBanner(activity, facebookUnitBanner);
        }
        if (adList.contains("4")) {
            Banner myBanner = activity.findViewById(R.id.startAppBanner);
            myBanner.hideBanner();
        }

    }

    public static void trackAdImpression(Activity activity) {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The counter starts at 1 when absent, so the first call stores 2. Ads then show on calls
        // that store 4, 8, 12 and so on, which is every fourth call.
        int say = prefs.getInt("ReklamGosterimSayisi", 1);
        editor = prefs.edit();
        editor.putInt("ReklamGosterimSayisi", say+1);
        // commit writes synchronously, so the read just below sees the incremented value.
        editor.commit();
        int son = prefs.getInt("ReklamGosterimSayisi", 1);
        System.out.println("-sayısı_ " + son);
        if (son % 4 == 0) {
            showAdsByPreference(activity);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
     * 28px.
     */
    public static int dpToPx(Context context, float dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, it falls back to the web
     * store URL for the same package.
     */
    public static void openPlayStore(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * On API 21 and later the dialog uses the Material alert theme. Yes opens the store page for
     * the id in R.string.proapp_url, with the same market-then-web fallback as openPlayStore; No
     * just cancels.
     */
    public static void showProAppDialog(final Activity activity) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setTitle(activity.getString(R.string.proapp_title))
                .setMessage(activity.getString(R.string.proapp_desc))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String linkAdress = activity.getString(R.string.proapp_url);
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + linkAdress)));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + linkAdress)));
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Opens the URL saved under "FollowUs", or this app's web store page when none is saved. Any
     * exception from startActivity, such as no activity for the URI, shows a toast instead.
     */
    public static void openFollowUs(AppCompatActivity activity) {
        try {
            String FollowList = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
            prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String FollowUs = prefs.getString("FollowUs", FollowList);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FollowUs)));
        } catch (Exception e) {
            Toast.makeText(activity, "Ops, Cannot open url", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This and the next two launchers start a fixed in-app screen and show the same toast if
     * startActivity throws.
     */
    public static void openSupportActivity(AppCompatActivity activity) {
        try {
            activity.startActivity(new Intent(activity, SupportActivity.class));
        } catch (Exception e) {
            Toast.makeText(activity, "Ops, Cannot open url", Toast.LENGTH_LONG).show();
        }
    }

    public static void openMainActivity(AppCompatActivity activity) {
        try {
            activity.startActivity(new Intent(activity, ActivityMain.class));
        } catch (Exception e) {
            Toast.makeText(activity, "Ops, Cannot open url", Toast.LENGTH_LONG).show();
        }
    }

    public static void openMyVideosActivity(AppCompatActivity activity) {
        try {
            activity.startActivity(new Intent(activity, ActivityMyVideos.class));
        } catch (Exception e) {
            Toast.makeText(activity, "Ops, Cannot open url", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns Build.VERSION.SDK_INT, or 28 if reading it throws.
     */
    public static int getSdkVersion() {
        int sdkVersion = 28;

        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception ex) {
        }

        return sdkVersion;
    }


    public static String fetchPageContent(String url) {
        // Appends t (the MD5 tag) and av (the SDK level) with "&", so the url passed in is
        // expected to already carry a "?" query.
        url += "&t=" + getHashedTag() + "&av=" + getSdkVersion();

        String userAgent = getUserAgent();
        URL u;
        // Blocking GET with a 5-second connect timeout. The body is returned as one string; after
        // an IOException the result is whatever was read before it, possibly the empty string.
        StringBuffer html = new StringBuffer("");
        try {
            u = new URL(url);

            HttpURLConnection urlConn = (HttpURLConnection) u.openConnection();
            urlConn.setRequestProperty("User-Agent", userAgent);
            urlConn.setRequestMethod("GET");
            urlConn.setDoInput(true);
            urlConn.setConnectTimeout(5000);
            urlConn.connect();
            int responseCode = urlConn.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                // On a 301, 302 or 303 a new connection is opened to the Location header, carrying
                // the Set-Cookie value as Cookie. Only one redirect is followed.
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                    String newUrl = urlConn.getHeaderField("Location");
                    String cookies = urlConn.getHeaderField("Set-Cookie");
                    urlConn = (HttpURLConnection) new URL(newUrl).openConnection();
                    urlConn.setRequestProperty("Cookie", cookies);
                    urlConn.setRequestProperty("User-Agent", userAgent);
                    urlConn.setRequestMethod("GET");
                    urlConn.setConnectTimeout(5000);
                    urlConn.setDoInput(true);
                }
            }
            InputStream in = urlConn.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strTemp = "";

            // readLine drops line terminators, so the lines are concatenated with no separator.
            while (null != (strTemp = br.readLine())) {
                html.append(strTemp);
            }
            br.close();


        } catch (IOException ex) {
            Log.v("INFO", "Baglanma Hatasi");
        }
        return html.toString();
    }

    public static JSONObject fetchJsonObject(String url) {
        // Returns null when the body is not a JSON object, including the empty string returned
        // after a network failure.
        String jsonStr = fetchPageContent(url);
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(jsonStr);
        } catch (Exception e) {
            Log.e("INFO", "Error parsing JSON. Printing stacktrace now");
        }
        return jObject;
    }

    /**
     * Returns "Ok" only for HTTP 200, and null for any other status or any exception. The finally
     * block disconnects whenever a connection was opened.
     */
    public static String isUrlReachable(String websiteUrl) {
        String result = null;

        HttpURLConnection urlConnectorObj = null;
        try {
            URL u = new URL(websiteUrl);
            urlConnectorObj = (HttpURLConnection) u.openConnection();

            urlConnectorObj.setRequestProperty("User-Agent", getUserAgent());
            urlConnectorObj.setConnectTimeout(5 * 1000);
            int responseCode = urlConnectorObj.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = "Ok";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != urlConnectorObj) {
                urlConnectorObj.disconnect();
            }
        }

        return result;
    }

    public static String sanitizeFileName(String filename) {

        // First removes the listed characters and then everything that is neither a word character
        // nor whitespace, and cuts the result to 41 characters. For example, "My (Best) Video!"
        // becomes "My Best Video".
        try {
            filename = filename.replace("/", "");
            filename = filename.replace("\\", "");
            filename = filename.replace("(", "");
            filename = filename.replace(")", "");
            filename = filename.replace("\"", "");
            filename = filename.replace("\'", "");
            filename = filename.replace("|", "");
            filename = filename.replace("#", "");
            filename = filename.replaceAll("[^\\w\\s]", "");
            if (filename.length() > 41) {
                filename = filename.substring(0, 41);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // After the first pass only whitespace can still match \W, so tabs or newlines become
            // spaces. A null name makes both passes throw, which is caught, and null is returned.
            filename = filename.replaceAll("\\W", " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    // Downloading Video using preferred quality 
    public static void downloadVideo(final Activity activity, final String vid, final String videoName,
                                     String quality) {
        String downloadUrl = null;
        try {

            // Any quality string containing "hq" asks the resolver for the "hq" source; every
            // other value asks for "hd".
            if (quality.contains("hq"))
                downloadUrl = VideoSourceResolver.resolveSource(vid, "1", "hq");
            else
                downloadUrl = VideoSourceResolver.resolveSource(vid, "1", "hd");
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        // A null URL, whether from the resolver or from an exception, shows an error toast.
        // runOnUiThread lets this method run off the UI thread.
        if (downloadUrl == null) {
            activity.runOnUiThread(() -> CustomToast.showError(activity, activity.getResources().getString(R.string.Dunavailable)));
        } else {
            final String downloadDest = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

            final File vidFilePath = new File(downloadDest);
            // mkdir creates only the last directory level.
            if (!vidFilePath.exists()) {
                vidFilePath.mkdir();
            }
            // Only spaces are percent-encoded before the URL is parsed.
            String url = downloadUrl.replace(" ", "%20");
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri Download_Uri = Uri.parse(url);
            String correctVideoTitle = sanitizeFileName(videoName);
            // fileName and altFileName are kept in static fields so downloadCompleteReceiver can
            // find the file. They describe only the most recent download.
            fileName = correctVideoTitle + "_" + quality + ".mp4";
            // The name with a double underscore is the rename target the receiver uses after
            // completion. For example, title "Clip" with quality "hq" downloads to Clip_hq.mp4 and
            // is renamed to Clip__hq.mp4.
            altFileName = correctVideoTitle + "__" + quality + ".mp4";
            Uri destUri = Uri.fromFile(
                    new File(vidFilePath, fileName));

            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("video/mp4");
            request.setTitle(correctVideoTitle);
            request.setDestinationUri(destUri);
            // enqueue returns the id that later arrives as EXTRA_DOWNLOAD_ID in the completion
            // broadcast.
            final Long downloadId = manager.enqueue(request);


            pendingDownloadIds.add(downloadId);
            videoUrl = downloadUrl;

            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered on the application context so it outlives the activity; the receiver
            // unregisters itself once no ids are pending.
            activity.getApplicationContext().registerReceiver(downloadCompleteReceiver, filter);
        }

    }

    /**
     * Each completion broadcast removes its id. When none remain, it renames the file recorded in
     * fileName to altFileName, notifies about and scans the result, then shows a success toast and
     * unregisters.
     */
    static BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        public void onReceive(Context ctx, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Long.valueOf selects remove(Object) instead of remove(int index), so the id is
            // matched by value.
            pendingDownloadIds.remove(Long.valueOf(downloadId));

            if (pendingDownloadIds.isEmpty()) {
                try {
                    String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    videoFile = new File(absolutePath, fileName);
                    altVideoFile = new File(absolutePath, altFileName);

                    // If the rename fails, the notification and scan use the original file. If the
                    // file is missing, only the toast is shown.
                    if (videoFile.exists()) {
                        if (moveFile(videoFile, altVideoFile)) {
                            new NotificationHelper(ctx).showDownloadFinished(videoUrl, altVideoFile.toString(), "PID4");
                            scanMediaFile(ctx, altVideoFile.toString());
                        } else {
                            new NotificationHelper(ctx).showDownloadFinished(videoUrl, videoFile.toString(), "PID4");
                            scanMediaFile(ctx, videoFile.toString());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                CustomToast.showSuccess(ctx, ctx.getString(R.string.DLFinish));
                ctx.unregisterReceiver(this);
            }
        }
    };

    /**
     * Requests a scan in two ways. MediaScannerConnection scans the single path, and a broadcast
     * follows: a per-file scan intent on API 19 and later, or a media-mounted broadcast for the
     * whole external storage below that.
     */
    public static void scanMediaFile(Context ctx, String path) {
        MediaScannerConnection.scanFile(ctx, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path));
            mediaScanIntent.setData(contentUri);
            ctx.sendBroadcast(mediaScanIntent);
        } else {
            ctx.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));
        }
    }


    /**
     * Returns false when the source file or its folder is missing. Otherwise it returns
     * File.renameTo's result, which is also false when the rename does not succeed.
     */
    public static boolean moveFile(File fromFile, File toFile) {
        if (!fromFile.getParentFile().exists()) {
            return false;
        } else if (!fromFile.exists()) {
            return false;
        } else {
            return fromFile.renameTo(toFile);
        }
    }


    // Method to generate md5 hash
    public final static String md5(final String s) {
        // Hex-encodes the MD5 digest into 32 lowercase characters, padding each byte to two
        // digits, so byte 0x0A becomes "0a". s.getBytes uses the platform default charset, and ""
        // is returned if MD5 is unavailable.
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads "RklmHit" through the application context, so no activity is needed; it defaults to
     * Config.appIdCopy.
     */
    public static String getRklmHit() {
        final String adPrefs = "RklmHit";
        Context ctx = ThisApplication.getAppContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        return settings.getString(adPrefs, Config.appIdCopy);
    }

    /**
     * The preference key itself is computed by Config.encrypt from Config.encryptedIdB, and the
     * default value is Config.tokenPrimary.
     */
    public static String getStoredKey() {
        final String encryptedKey = Config.encrypt(Config.encryptedIdB);
        Context ctx = ThisApplication.getAppContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        return settings.getString(encryptedKey, Config.tokenPrimary);

    }

    /**
     * MD5 of Config.hostWithCookie, a dot and the stored key. fetchPageContent sends this as the t
     * parameter.
     */
    public static String getHashedTag() {
        final String appId = getStoredKey();
        return md5(Config.hostWithCookie + "." + appId);
    }

    /**
     * Reads "BonBonUs" and defaults to Config.prefix; it also reassigns the shared prefs field.
     */
    public static String getBonBonUs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(ThisApplication.getAppContext());
        return prefs.getString("BonBonUs", Config.prefix);
    }

    /**
     * Config.buildAppKey(), then "___", then the RklmHit value. fetchPageContent, isUrlReachable
     * and requestVideoUrl all send this as their User-Agent.
     */
    public static String getUserAgent() {
        String rklm = getRklmHit();
        return Config.buildAppKey() + "___" + rklm;
    }

    /**
     * POSTs id, data and format as form fields with a 10-second timeout and returns the "url"
     * field of the JSON reply. It returns null on a network failure, bad JSON or a missing field.
     */
    public static String requestVideoUrl(String sourceUrl, String videoId, String template, String type) {
        // Permits all operations for the calling thread so the blocking request is not rejected on
        // the main thread; the policy stays in place for that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String url;
        String userAgent = getUserAgent();
        String json = null;

        try {
            Connection.Response res = Jsoup.connect(sourceUrl)
                    .timeout(10000)
                    .data("id", videoId)
                    .data("data", template)
                    .data("format", type)
                    .userAgent(userAgent)
                    .ignoreContentType(true)
                    .method(Connection.Method.POST)
                    .execute();

            json = res.body();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (json != null) {
                try {

                    // parseJsonObject returns null for unparsable text. getString on null then
                    // throws NullPointerException, which the outer catch turns into a null result.
                    JSONObject jsonCon = parseJsonObject(json);
                    url = jsonCon.getString("url");

                } catch (JSONException e1) {

                    url = null;
                    Log.v("INFO2", "JSONException: " + e1);
                }
            } else {

                url = null;
            }

        } catch (Exception e) {
            url = null;
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns null instead of throwing when res is not a valid JSON object.
     */
    public static JSONObject parseJsonObject(String res) {
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(res);
        } catch (Exception e) {
        }
        return jObject;
    }


}
