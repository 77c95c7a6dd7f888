/*
 * Detects a stalled main thread from a background thread. Every second the thread checks whether
 * the main looper has run the posted ping. After four missed checks in a row, it calls the
 * listener once on the watchdog thread, unless a debugger is attached at that moment. The cycle
 * restarts when the main thread runs the ping again.
 */
package unnamed;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchDog {

    private static final long interval = TimeUnit.SECONDS.toMillis(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Thread watchDogThread = new WatchDogThread();
    private final AtomicBoolean responded = new AtomicBoolean();

    private final Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            responded.set(true);
        }
    };

    private final AnrListener listener;

    public WatchDog(AnrListener listener) {
        this.listener = listener;
    }

    /**
     * A Thread can be started only once, so a second call throws.
     */
    public void start() {
        try {
            watchDogThread.setName("CR-WatchDog");
        } catch (SecurityException e) {
            // ignore
        }
        watchDogThread.start();
    }

    @VisibleForTesting
    public void reportAnr() {
        listener.onAppNotResponding();
    }

    private class WatchDogThread extends Thread {

        @Override
        public void run() {
            boolean reported = false;
            int pingFailures = 0;
            while (!isInterrupted()) {
                // While a hang lasts, no new ping is posted, so the ping already queued must run
                // before responded turns true.
                if (!reported) {
                    responded.set(false);
                    mainHandler.post(pingRunnable);
                    pingFailures = 0;
                }

                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    return;
                }

                if (!responded.get()) {
                    reported = true;
                    // Fires only when the count equals 4. A ping posted at t=0 and missed at 1, 2,
                    // 3 and 4 seconds gives one report, and a longer hang does not report again.
                    if (++pingFailures == 4 && !Debug.isDebuggerConnected()) {
                        reportAnr();
                    }
                } else {
                    reported = false;
                }
            }
        }
    }

    public interface AnrListener {
        @WorkerThread
        void onAppNotResponding();
    }
}
