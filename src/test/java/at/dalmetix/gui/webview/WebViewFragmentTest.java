/*
 * Robolectric tests of WebViewFragment's native side, run on the fragment that NavigationActivity_
 * builds for the home page. Each native result becomes a javascript: URL loaded into the WebView,
 * so the tests read the last loaded URL through TestApps helpers. They wait with awaitUrl when
 * work finishes on another thread, and with awaitToast for error toasts. A fresh activity and
 * fragment are set up before each test.
 */
package at.dalmetix.gui.webview;

import static at.dalmetix.testutil.TestApps.HOME;
import static at.dalmetix.testutil.TestApps.awaitToast;
import static at.dalmetix.testutil.TestApps.awaitUrl;
import static at.dalmetix.testutil.TestApps.lastUrl;
import static at.dalmetix.testutil.TestApps.load;
import static at.dalmetix.testutil.TestApps.navigation;
import static at.dalmetix.testutil.TestApps.rootWebFragment;
import static at.dalmetix.testutil.TestApps.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

import at.dalmetix.gui.navigation.NavigationActivity_;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.CFRuntime_;
import at.dalmetix.runtime.external.ExternalContentActivity_;
import at.dalmetix.runtime.network.CFHttpRequest;
import at.cloudfacesapp.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The native calls of a web page, through the committed WebViewFragment_ as the factory builds it
 * inside NavigationActivity_.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    private NavigationActivity_ mActivity;
    private WebViewFragment mFragment;

    @Before
    public void showHome() {
        mActivity = navigation("home").start().resume().get();
        mFragment = rootWebFragment(mActivity);
    }

    /**
     * Runs the call first on the test thread, where the URL loads at once, and then on another
     * thread. The reset call in between changes the last URL, so awaitUrl can succeed only once
     * the off-thread call has reached the WebView.
     */
    private void assertLoads(String url, Runnable call) throws Exception {
        call.run();
        assertEquals(url, lastUrl(mFragment));
        Thread other = new Thread(call);
        mFragment.callJavaScriptFunction("reset");
        other.start();
        other.join();
        assertEquals(url, awaitUrl(mFragment, url));
    }

    @Test
    public void javaScriptCallsReachTheWebViewOnTheMainThread() throws Exception {
        assertLoads("javascript:f()", () -> mFragment.callJavaScriptFunction("f"));
        // The argument is written as a quoted JSON string, so the quote inside a"b comes out
        // backslash-escaped.
        assertLoads("javascript:f(\"a\\\"b\")", () -> mFragment.callJavaScriptFunction("f", "a\"b"));
        // deliverResultForCallback writes the id first, then the value as JSON: no value, a
        // boolean, a string, an array, or an object.
        assertLoads("javascript:deliverResultForCallback(1)", () -> mFragment.deliverResultForCallback(1));
        assertLoads("javascript:deliverResultForCallback(2,false)", () -> mFragment.deliverResultForCallback(2, false));
        assertLoads("javascript:deliverResultForCallback(3,\"x\")", () -> mFragment.deliverResultForCallback(3, "x"));
        assertLoads("javascript:deliverResultForCallback(4,[1,\"y\"])",
                () -> mFragment.deliverResultForCallback(4, new JSONArray().put(1).put("y")));
        assertLoads("javascript:deliverResultForCallback(5,{\"k\":\"v\"})",
                () -> mFragment.deliverResultForCallback(5, new JSONObject(java.util.Collections.singletonMap("k", "v"))));
    }

    @Test
    public void networkRequestsDeliverStatusAndBody() throws Exception {
        // Port 0 lets the system pick a free port. Every request gets status 404 and a body of
        // "hello" plus the request method, so the body must come from the error stream.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("hello " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            CFHttpRequest request = new CFHttpRequest();
            request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/x");
            // Callback 8 asks for text, and the result object carrying the status and body is
            // delivered to deliverResultForCallback with id 8.
            mFragment.processNetworkRequestAsync(request, false, 8);
            assertEquals("javascript:deliverResultForCallback(8,{\"status\":404,\"body\":\"hello GET\"})",
                    awaitUrl(mFragment, "javascript:deliverResultForCallback(8"));
            request.setMethod("PUT");
            request.setBody("b");
            // The PUT with a body asks for binary, so the body arrives as the Base64 form of the
            // response text.
            mFragment.processNetworkRequestAsync(request, true, 9);
            assertEquals("javascript:deliverResultForCallback(9,{\"status\":404,\"body\":\"aGVsbG8gUFVU\"})",
                    awaitUrl(mFragment, "javascript:deliverResultForCallback(9"));
        } finally {
            server.stop(0);
        }

        int closedPort;
        // Binding a socket and closing it again gives a port that was free a moment ago, normally
        // with nothing listening on it, so the next request is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        CFHttpRequest refused = new CFHttpRequest();
        refused.setUrl("http://127.0.0.1:" + closedPort + "/");
        mFragment.processNetworkRequestAsync(refused, false, 10);
        // A failed request is reported with this toast.
        assertEquals("The request failed", awaitToast());
    }

    @Test
    public void activityResultsReachTheFunctionOfTheirName() {
        // Request codes 1 to 5 map in order to these function names, each called with the intent's
        // data URI as a string.
        String[] names = {"onScanResult", "onCameraResult", "onAlbumRequest", "onPaymentResult", "onNavigationResult"};
        for (int code = 1; code <= 5; code++) {
            mFragment.onActivityResult(code, Activity.RESULT_OK, new Intent().setData(Uri.parse("data:" + code)));
            assertEquals("javascript:" + names[code - 1] + "(\"data:" + code + "\")", lastUrl(mFragment));
        }
        // The unknown code 6 and the cancelled result load nothing, so the last URL is still the
        // one from code 5.
        mFragment.onActivityResult(6, Activity.RESULT_OK, new Intent().setData(Uri.parse("data:6")));
        mFragment.onActivityResult(1, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("data:7")));
        assertEquals("javascript:onNavigationResult(\"data:5\")", lastUrl(mFragment));
    }

    @Test
    public void initRuntimeLoadsARemoteAppAndShowsItsPage() throws Exception {
        // write puts the app XML into a file, and the page source is then resolved against that
        // file's directory instead of the asset base URL.
        File app = write("<app root=\"home\"><page id=\"home\" title=\"Home\" type=\"html\"><webview source=\"remote.html\"/></page></app>");
        String directory = Uri.fromFile(app.getParentFile()).toString() + "/";
        mFragment.initRuntime(Uri.fromFile(app).toString());
        assertEquals(directory + "remote.html", awaitUrl(mFragment, directory));

        // A missing definition file ends in the same failure toast as a refused request.
        mFragment.initRuntime(Uri.fromFile(new File(app.getParentFile(), "missing.xml")).toString());
        assertEquals("The request failed", awaitToast());
    }

    @Test
    public void savedStateKeepsThePage() throws Exception {
        // fullscreen="yes" is given here; the last assertion shows it is not read as fullscreen,
        // unlike "TRUE" in NavigationActivityTest.
        load(HOME + "<page id=\"other\" title=\"Other\" type=\"html\"><webview source=\"other.html\" fullscreen=\"yes\"/></page>");
        mActivity = navigation("home").start().resume().get();
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // The saved state goes through a Parcel round trip, as a restart would do it, to check
        // that it survives being written and read.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(fragmentManager.saveFragmentInstanceState(rootWebFragment(mActivity)), 0);
        parcel.setDataPosition(0);
        Fragment.SavedState state = parcel.readParcelable(Fragment.SavedState.class.getClassLoader());

        CFPage other = new CFPage("other", "Other", "html");
        WebViewFragment restored = (WebViewFragment) CFRuntime_.getInstance_(mActivity).getFragmentFactory().getPageFragment(other, false);
        // The restored fragment was created for "other", but the saved state brings back home and
        // wins: the id is home and the URL is index.html.
        restored.setInitialSavedState(state);
        fragmentManager.beginTransaction().replace(R.id.fragment_container, restored).commitNow();

        assertEquals("home", restored.getTypedPage().getPage().getId());
        assertTrue(lastUrl(restored).endsWith("/index.html"));
        assertFalse(new CFHtmlPage(other, restored.getTypedPage().getRuntime()).isFullScreen());
    }

    @Test
    public void externalLinksOpenExternalContent() {
        WebView webView = (WebView) mFragment.getView();
        // A URL under the app's asset folder stays in the WebView: the call returns false and no
        // activity is started.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/www/other.html"));
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // An https URL is taken over: the fragment starts ExternalContentActivity_ with the URL in
        // the extra mUrl, and its own page stays on index.html.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/a"));
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ExternalContentActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/a", started.getStringExtra("mUrl"));
        assertEquals("file:///android_asset/www/index.html", lastUrl(mFragment));
    }
}
