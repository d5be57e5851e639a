/*
 * Exercises the CFLocationFencer_ singleton. Adding a region registers one broadcast PendingIntent
 * per fence id and stores all regions as JSON in AppPreferences_.monitoredRegions, and a newly
 * built fencer restores its regions from that JSON. The test plays the platform's part: it sends
 * the fence's PendingIntent itself with KEY_PROXIMITY_ENTERING filled in. A local HttpServer at
 * fencingUrl collects what the fencer posts. Singletons are cleared before each test and again
 * mid-test, so each fresh instance reads the preferences anew.
 */
package at.dalmetix.runtime.location;

import static at.dalmetix.testutil.TestApps.app;
import static at.dalmetix.testutil.TestApps.lastUrl;
import static at.dalmetix.testutil.TestApps.navigation;
import static at.dalmetix.testutil.TestApps.rootWebFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import at.dalmetix.application.AppPreferences_;
import at.dalmetix.gui.webview.WebViewFragment;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Geofences through CFLocationFencer_, with the platform's part played by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class CFLocationFencerTest {

    /**
     * Opened on the same application the fencer uses; the test reads what the fencer stores here
     * and seeds values through it.
     */
    private AppPreferences_ mPreferences;

    @Before
    public void newSingletons() {
        // Clearing the generated instance_ fields makes the next getInstance_ build new objects,
        // which stands for a process restart.
        ReflectionHelpers.setStaticField(CFLocationFencer_.class, "instance_", null);
        ReflectionHelpers.setStaticField(CFGeofenceManager_.class, "instance_", null);
        mPreferences = new AppPreferences_(app());
    }

    /**
     * Rebuilds the intent the fencer is expected to register: CFGeofenceReceiver, data URI of
     * FENCE_SCHEME and the id, request code 0. PendingIntents match on the intent's data and
     * component but not its extras, so FLAG_NO_CREATE returns the registered one or null.
     * FLAG_MUTABLE lets send() merge the extras given there.
     */
    private static PendingIntent fenceIntent(String id, int flags) {
        Intent intent = new Intent(app(), CFGeofenceReceiver.class).setData(Uri.fromParts(CFGeofenceManager.FENCE_SCHEME, id, null));
        return PendingIntent.getBroadcast(app(), 0, intent, flags | PendingIntent.FLAG_MUTABLE);
    }

    private static List<String> ids(String json) {
        List<String> ids = new ArrayList<>();
        for (CFGeofence geofence : CFLocationCoder.getCFGefonecesFromJSON(json)) {
            ids.add(geofence.getId() + "@" + geofence.getRadius());
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    @Test
    public void regionsAreRegisteredPersistedRestoredAndRemoved() {
        CFLocationFencer fencer = CFLocationFencer_.getInstance_(app());
        fencer.addObservedRegion(new CFGeofence("a", 48.2, 16.4, 100));
        fencer.addObservedRegion(new CFGeofence("b", 47.1, 15.4, 50));
        assertNotNull(fenceIntent("a", PendingIntent.FLAG_NO_CREATE));
        assertEquals(Arrays.asList("a@100.0", "b@50.0"), ids(mPreferences.monitoredRegions().get()));

        // Two entries share the id "c". The restored fencer keeps one, the one with radius 20, and
        // registers its intent again.
        mPreferences.monitoredRegions().put("[{\"id\":\"c\",\"latitude\":1,\"longitude\":2,\"radius\":10},"
                + "{\"id\":\"c\",\"latitude\":1,\"longitude\":2,\"radius\":20}]");
        newSingletons();
        fencer = CFLocationFencer_.getInstance_(app());
        assertEquals(1, fencer.getMonitoredRegions().size());
        assertEquals(20f, fencer.getMonitoredRegions().iterator().next().getRadius(), 0f);
        assertNotNull(fenceIntent("c", PendingIntent.FLAG_NO_CREATE));

        fencer.addObservedRegion(new CFGeofence("d", 1, 2, 5));
        fencer.removeObservedRegion("c");
        // Removing "c" after adding "d" leaves only d in the stored JSON.
        assertEquals(Arrays.asList("d@5.0"), ids(mPreferences.monitoredRegions().get()));
    }

    @Test
    public void proximityAlertsReachThePageAndTheFencingServer() throws Exception {
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which is then put into fencingUrl. The
        // handler records "METHOD body" and answers 200 with no body (length -1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The \A delimiter makes the whole body a single token.
                posted.add(exchange.getRequestMethod() + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            mPreferences.fencingUrl().put("http://127.0.0.1:" + server.getAddress().getPort() + "/fence");
            WebViewFragment page = rootWebFragment(navigation("home").start().resume().get());
            CFLocationFencer_.getInstance_(app()).addObservedRegion(new CFGeofence("f", 48.2, 16.4, 100));

            // The fill-in intent supplies KEY_PROXIMITY_ENTERING, as a platform proximity alert
            // would. Idling then runs the receiver on the main looper, and the page should get
            // onFenceEntered("f").
            fenceIntent("f", 0).send(app(), 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:onFenceEntered(\"f\")", lastUrl(page));
            // The POST arrives on the server's thread, so the test waits up to 10 seconds. The
            // text after "POST " is the JSON event, with "event" set to enter or exit and "id" set
            // to the fence id.
            String post = posted.poll(10, TimeUnit.SECONDS);
            assertEquals("POST", post.substring(0, 4));
            JSONObject event = new JSONObject(post.substring(5));
            assertEquals("enter", event.getString("event"));
            assertEquals("f", event.getString("id"));

            fenceIntent("f", 0).send(app(), 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:onFenceExited(\"f\")", lastUrl(page));
            assertEquals("exit", new JSONObject(posted.poll(10, TimeUnit.SECONDS).substring(5)).getString("event"));

            CFLocationFencer_.getInstance_(app()).onGeofenceTransition(3, new ArrayList<>(Arrays.asList("f")));
            // Neither transition code 3 for "f" nor code 1 for an id that is not monitored may
            // change the page's last URL or post anything within 500 ms.
            CFLocationFencer_.getInstance_(app()).onGeofenceTransition(1, new ArrayList<>(Arrays.asList("unknown")));
            assertEquals("javascript:onFenceExited(\"f\")", lastUrl(page));
            assertNull(posted.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
        }

        // Cancelling drops the registration. A providers-changed broadcast is then expected to
        // make the fencer register "f" again, so the lookup succeeds afterwards.
        fenceIntent("f", PendingIntent.FLAG_NO_CREATE).cancel();
        app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fenceIntent("f", PendingIntent.FLAG_NO_CREATE));
    }
}
