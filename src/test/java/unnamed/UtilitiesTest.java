/*
 * Tests small helpers of the unnamed package: the task queue with its script, event and clear
 * tasks, TimeoutInputStream, depth-first node traversal, locale-independent lowercasing and the
 * main-thread WatchDog. The queue test shares state through the list of ad sessions on the
 * OmidManager singleton, so it removes the session it added when it is done.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalnovia.vidom.Host;
import com.iab.omid.library.startapp.adsession.b;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * Holds the JSON that the tasks read and write; the queue test checks it by identity.
     */
    static class Store implements BaseTask.JsonSource {
        JSONObject json;

        public JSONObject getJson() {
            return json;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }
    }

    @Test
    public void taskQueueRunsTasksInOrderAndSkipsADuplicateJson() throws Exception {
        List<String> events = new ArrayList<>();
        // The session's g returns "s1", the same string that is in keys, and its Publisher's a and
        // b record what they receive, so the events list shows which tasks ran.
        OmidManager.getInstance().getAdSessions().add(new b() {
            public String g() {
                return "s1";
            }

            public Publisher f() {
                return new Publisher() {
                    public void a(String script, double timestamp) {
                        events.add("inject " + script);
                    }

                    public void b(String event, double timestamp) {
                        events.add("event " + event);
                    }
                };
            }
        });
        Store store = new Store();
        HashSet<String> keys = new HashSet<>(Arrays.asList("s1"));
        // Tasks 1 and 2 carry equal JSON in different objects, so the duplicate check has to
        // compare content, not identity.
        JSONObject data = new JSONObject("{\"a\":1}");
        TaskQueue queue = new TaskQueue();
        queue.enqueue(new ScriptInjectTask(store, keys, data, 1));
        queue.enqueue(new ScriptInjectTask(store, keys, new JSONObject("{\"a\":1}"), 2));
        queue.enqueue(new SessionEventTask(store, keys, new JSONObject("{\"e\":2}"), 3));
        // Only two events: the second inject was skipped, leaving the inject and then the event,
        // in queue order.
        Host.waitUntil(() -> events.size() == 2);
        assertEquals(Arrays.asList("inject {\"a\":1}", "event {\"e\":2}"), events);
        // Identity with data shows that the first task stored its JSON and the duplicate did not
        // replace it.
        assertTrue(store.json == data);

        // Runs only after the earlier tasks, because the queue runs tasks in order.
        queue.enqueue(new ClearJsonTask(store));
        Host.waitUntil(() -> store.json == null);
        // The list belongs to the OmidManager singleton, so leaving the session in it would carry
        // it into other tests.
        OmidManager.getInstance().getAdSessions().clear();
    }

    @Test
    public void timeoutInputStreamCapsReadsAndTimesOut() throws Exception {
        byte[] bytes = new byte[100];
        assertEquals(10, TimeoutInputStream.wrap(new ByteArrayInputStream(bytes), 16, 10).readBounded(0).remaining());
        assertEquals(40, TimeoutInputStream.wrap(new ByteArrayInputStream(bytes), 16, 0).readBounded(40).remaining());
        // The timer starts two seconds in the past with a limit of 1000, so the first read is
        // expected to find the time already used up and throw SocketTimeoutException; fail()
        // catches a read that returns normally.
        TimeoutInputStream late = TimeoutInputStream.wrap(new ByteArrayInputStream(bytes), 16, 0)
                .setTimeout(System.nanoTime() - TimeUnit.SECONDS.toNanos(2), 1000);
        try {
            late.read(new byte[10], 0, 10);
            fail();
        } catch (SocketTimeoutException expected) {
        }
    }

    @Test
    public void nodeTraversorWalksDepthFirstWithHeadAndTail() {
        // Jsoup.parse wraps the fragment in html and body, so body().child(0) is the div, which
        // the traversal counts as depth 0.
        Element root = Jsoup.parse("<div><p>a</p><i></i></div>").body().child(0);
        List<String> visits = new ArrayList<>();
        NodeTraversor.traverse(new NodeVisitor() {
            public void head(Node node, int depth) {
                visits.add("+" + node.nodeName() + depth);
            }

            public void tail(Node node, int depth) {
                visits.add("-" + node.nodeName() + depth);
            }
        }, root);
        // head runs on entering a node and tail on leaving it after all its children: the div,
        // then p with its text node at depth 2, then i, which has no children, so its head and
        // tail are adjacent.
        assertArrayEquals(new String[]{"+div0", "+p1", "+#text2", "-#text2", "-p1", "+i1", "-i1", "-div0"}, visits.toArray());
    }

    @Test
    public void toLowerCaseOrEmptyIgnoresTheDefaultLocale() {
        Locale locale = Locale.getDefault();
        try {
            // Under the Turkish locale, String.toLowerCase() turns "I" into a dotless i, so
            // getting "title" shows the default locale is not used.
            Locale.setDefault(new Locale("tr"));
            assertEquals("title", StringUtils.toLowerCaseOrEmpty("TITLE"));
            assertEquals("", StringUtils.toLowerCaseOrEmpty(null));
        } finally {
            // Restored in finally, so a failure here doesn't leave Turkish as the default for
            // later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void watchDogReportsAMainThreadThatStopsAnswering() throws Exception {
        // the test holds the main thread, so the watchdog's pings are never run
        CountDownLatch reported = new CountDownLatch(1);
        new WatchDog(reported::countDown).start();
        // Eight seconds bound the wait; if nothing is reported, await returns false and the
        // assertion fails.
        assertTrue(reported.await(8, TimeUnit.SECONDS));
    }
}
