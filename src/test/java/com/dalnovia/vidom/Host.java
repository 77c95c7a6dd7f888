/*
 * Plays the device around the app under Robolectric. launch resets the player's static state, puts
 * the device on Wi-Fi, starts the launcher activity, then loops: it grants any pending permission
 * request, runs two seconds of the main looper and follows the next activity the app started,
 * until none is started. Every started activity's controller is kept in controllers, newest last,
 * so tests can drive its lifecycle. The other helpers poll the looper, read toasts, tabs, lists
 * and texts, and change the API base through the BonBonUs preference.
 */
package com.dalnovia.vidom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;
import server.VideoServer;

/**
 * The host's part, as a device plays it: starts the server stand-in, launches the launcher
 * activity, answers a permission request with a grant, and follows each activity the app starts.
 */
public class Host {
    /**
     * Cleared by each launch, so it holds only the activities of the latest run.
     */
    static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Launches the app and returns the activity it settles on. */
    public static Activity launch() throws Exception {
        VideoServer.start();
        controllers.clear();
        // a new process: the player keeps no state from an earlier run
        JzvdMgr.setFirstFloor(null);
        JzvdMgr.setSecondFloor(null);
        JZMediaManager.jzMediaManager = null;
        // the device is on Wi-Fi, unless a test took its network away
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A test that set the network to null before launching keeps it null here, which is how
        // the no-network test works.
        if (cm.getActiveNetworkInfo() != null) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        while (true) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // A request is answered only while some of its permissions are still denied, so the
            // grant is given once and not repeated on later passes.
            if (request != null && !isGranted(request.requestedPermissions)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros and PERMISSION_GRANTED is 0, so every requested
                // permission is reported as granted.
                int[] results = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                // Pausing and resuming the newest activity mirrors the permission dialog closing
                // over it.
                controllers.get(controllers.size() - 1).pause().resume();
            }
            // idleFor also runs callbacks posted with delays of up to two seconds, so timed moves
            // from the current screen happen before the next activity is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity next = follow();
            // No further activity means the app has settled, and this one is returned.
            if (next == null) return activity;
            activity = next;
        }
    }

    /** Launches the app and opens the screen of a main menu item. */
    public static Activity openFromMenu(int itemId) throws Exception {
        // follow returns null when the item starts no activity, for example one that only shows a
        // dialog.
        shadowOf(launch()).clickMenuItem(itemId);
        return follow();
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; its class name is loaded to pick the
        // activity type.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create and resume and makes the activity visible, as a
        // real launch does.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Starts the next activity the app asked for, or returns null; permission dialogs are answered. */
    public static Activity follow() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action; such
        // intents are skipped because launch answers permissions itself.
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next == null ? null : start(next);
    }

    static boolean isGranted(String[] permissions) {
        // True only when every permission is granted; an empty array counts as granted.
        return Arrays.stream(permissions).allMatch(p -> RuntimeEnvironment.getApplication()
                .checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The ten-second deadline turns a hang into a failed assertion rather than a stuck test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The short sleep lets background threads finish their requests and post results,
            // which idle then runs.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the latest toast, plain or with the app's custom view. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast with the app's custom view keeps its text in the cltv view; otherwise the
        // shadow's plain toast text is used.
        TextView custom = toast.getView() == null ? null : toast.getView().findViewById(R.id.cltv);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The view of the main screen's tab at index (0 Home, 1 Playlists). */
    public static View tab(Activity main, int index) {
        // Relies on the fragment manager listing the pager's fragments in the order they were
        // added, Home first.
        return ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(index).getView();
    }

    public static int itemCount(View root, int recyclerId) {
        return ((RecyclerView) root.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /** Pulls a list down to refresh it, as a finger would. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // SwipeRefreshLayout calls its listener only from a touch gesture, so the private
        // mListener field is read by reflection and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a pull would, so the app's later call to stop it has
        // something to stop.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Points the app's API at a port where nothing answers. */
    public static void serverDown() {
        // Port 1 on localhost normally has no listener, so connections are refused at once.
        apiBase("http://127.0.0.1:1/");
    }

    /** Points the app's API at another base (the BonBonUs setting). */
    public static void apiBase(String base) {
        // commit is synchronous, so the new base is stored before the next launch reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("BonBonUs", base).commit();
    }

    /** The texts shown on the screen of a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only views that are shown and hold text count, so hidden and empty labels are left out.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so the texts come out in layout
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
