/*
 * Checks the support form: valid input is posted to VideoServer and closes the screen, invalid
 * fields show errors on their TextInputLayouts and send nothing, and an error status or a server
 * that is down keeps the form open. fill sets all three fields and presses send, and error reads
 * the error of one layout. Each test counts VideoServer.mails before it starts, because the static
 * list can already hold mails from earlier tests.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    /**
     * Every call overwrites all three fields, so each step is judged on a full form.
     */
    static void fill(Activity support, String email, String name, String message) {
        ((EditText) support.findViewById(R.id.support_input_email)).setText(email);
        ((EditText) support.findViewById(R.id.support_input_name)).setText(name);
        ((EditText) support.findViewById(R.id.support_input_message)).setText(message);
        support.findViewById(R.id.support_button).performClick();
    }

    static CharSequence error(Activity support, int layoutId) {
        return ((TextInputLayout) support.findViewById(layoutId)).getError();
    }

    @Test
    public void validFormReachesTheServerAndCloses() throws Exception {
        Activity support = Host.openFromMenu(R.id.action_support);
        // The mail this test adds will sit at this index.
        int before = VideoServer.mails.size();
        fill(support, "ann@example.com", "Ann", "Hello there");
        // Sending is asynchronous, and the screen finishes only after the send succeeds.
        Host.waitUntil(support::isFinishing);
        assertEquals(support.getString(R.string.message_sended), Host.toastText());
        Map<String, String> mail = VideoServer.mails.get(before);
        assertEquals("ann@example.com", mail.get("email"));
        assertEquals("Ann", mail.get("name"));
        assertEquals("Hello there", mail.get("message"));
    }

    @Test
    public void eachInvalidFieldShowsItsErrorAndSendsNothing() throws Exception {
        Activity support = Host.openFromMenu(R.id.action_support);
        int before = VideoServer.mails.size();
        // "ann@" has no domain, so the email error shows.
        fill(support, "ann@", "Ann", "Hello");
        assertEquals(support.getString(R.string.error_mail_valide), error(support, R.id.support_input_layout_email));
        // A valid email clears its error, and a two-letter name is rejected while the three
        // letters of "Ann" pass.
        fill(support, "ann@example.com", "An", "Hello");
        assertNull(error(support, R.id.support_input_layout_email));
        assertEquals(support.getString(R.string.error_short_value), error(support, R.id.support_input_layout_name));
        // A message of only spaces is rejected with the same short-value error.
        fill(support, "ann@example.com", "Ann", "  ");
        assertEquals(support.getString(R.string.error_short_value), error(support, R.id.support_input_layout_message));
        // A short pause, so that a send started by mistake would have time to reach the server
        // before the count is compared.
        Thread.sleep(200);
        assertEquals(before, VideoServer.mails.size());
        assertFalse(support.isFinishing());
    }

    @Test
    public void anErrorStatusOrAnUnreachableServerKeepsTheForm() throws Exception {
        Activity support = Host.openFromMenu(R.id.action_support);
        // under this base the server answers 404
        Host.apiBase("http://127.0.0.1:18931/missing/");
        fill(support, "ann@example.com", "Ann", "Hello there");
        // Host.toastText is checked on each poll, so the wait ends once message_not_sended is
        // shown.
        Host.waitUntil(() -> support.getString(R.string.message_not_sended).equals(Host.toastText()));
        assertFalse(support.isFinishing());

        // Clears the first failure's toast, so the second wait needs a new one.
        ShadowToast.reset();
        Host.serverDown();
        fill(support, "ann@example.com", "Ann", "Hello there");
        Host.waitUntil(() -> support.getString(R.string.message_not_sended).equals(Host.toastText()));
        assertFalse(support.isFinishing());
        // The typed message survives the failure, so it can be sent again.
        assertTrue(((EditText) support.findViewById(R.id.support_input_message)).getText().length() > 0);
    }
}
