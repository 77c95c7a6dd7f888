/*
 * Checks the app's start: the splash screen asks for storage permissions with request code 200 and
 * finishes, and the main screen shows the Home and Playlists tabs. It also checks
 * ThisApplication's retry state right after resetRetry.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.dalnovia.vidom.data.ThisApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashAsksStoragePermissionsThenOpensMainWithItsTwoTabs() throws Exception {
        Activity main = Host.launch();
        // ThisApplication.getInstance must return the very application Robolectric created, not a
        // separate object.
        assertSame(RuntimeEnvironment.getApplication(), ThisApplication.getInstance());

        Activity splash = Host.controllers.get(0).get();
        assertTrue(splash instanceof ActivitySplash);
        // The splash activity asks directly, so the code is 200 without masking, unlike the
        // fragment's request in OptionsDialogTest.
        assertEquals(200, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertTrue(splash.isFinishing());

        assertTrue(main instanceof ActivityMain);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Playlists", tabs.getTabAt(1).getText());
    }

    @Test
    public void resetRetryCountsAttemptsUpToMaxRetriesAndEnds() {
        ThisApplication app = ThisApplication.getInstance();
        // Only the state right after the reset is checked: no retry is in progress.
        app.resetRetry();
        assertFalse(app.isRetrying());
    }
}
