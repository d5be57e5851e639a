/*
 * Static helpers shared by the Robolectric tests. They write an app description to a temporary
 * file and load it into the CFRuntime_ singleton, and build NavigationActivity_ for a page id
 * looked up in that same singleton. They also find the activity's root WebViewFragment and read,
 * or wait for, the URL its WebView last loaded or the latest toast. The wait helpers idle the main
 * looper between polls, so work posted from other threads gets a chance to run.
 */
package at.dalmetix.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import at.dalmetix.gui.navigation.NavigationActivity_;
import at.dalmetix.gui.webview.WebViewFragment;
import at.dalmetix.runtime.CFRuntime_;
import at.dalmetix.runtime.interfaces.ICFRuntime;
import at.cloudfacesapp.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Loads test apps into the runtime and shows their pages as the program does.
 */
public final class TestApps {

    /**
     * One html page with id "home", the id that load() sets as the root, showing index.html in a
     * webview.
     */
    public static final String HOME = "<page id=\"home\" title=\"Home\" type=\"html\"><webview source=\"index.html\"/></page>";

    private TestApps() {
    }

    public static File write(String text) throws Exception {
        // The file is written as UTF-8 and removed when the JVM exits.
        File file = File.createTempFile("test", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Loads {@code <app root="home">pages</app>} through initRemoteApplication from a file: URL. */
    public static ICFRuntime load(String pages) throws Exception {
        ICFRuntime runtime = CFRuntime_.getInstance_(app());
        // Traced example: load(HOME) writes an app element with root "home" that wraps HOME, then
        // hands the runtime a file URI to it.
        runtime.initRemoteApplication(Uri.fromFile(write("<app root=\"home\">" + pages + "</app>")));
        return runtime;
    }

    /** NavigationActivity_ started with the page as its extra, created but not yet started. */
    public static ActivityController<NavigationActivity_> navigation(String pageId) {
        // Only create() runs; callers go on with start() and resume(). The page comes from the
        // runtime, so it reflects whatever load() put there last.
        return Robolectric.buildActivity(NavigationActivity_.class,
                NavigationActivity_.intent(app()).mPage(CFRuntime_.getInstance_(app()).getPage(pageId)).get()).create();
    }

    /** The WebViewFragment that the activity shows as its root page. */
    public static WebViewFragment rootWebFragment(NavigationActivity_ activity) {
        // Throws ClassCastException if the container holds another kind of fragment.
        return (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public static String lastUrl(Fragment fragment) {
        // Assumes the fragment's root view is the WebView itself; any other view fails the cast.
        return shadowOf((WebView) fragment.getView()).getLastLoadedUrl();
    }

    /** Runs the main looper until the fragment's web view loads a URL with that start. */
    public static String awaitUrl(Fragment fragment, String start) throws InterruptedException {
        // Up to 200 rounds with a 25 ms pause between them, about 5 seconds. Each round idles
        // before checking, and the failure message names the last URL seen.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = lastUrl(fragment);
            if (url != null && url.startsWith(start)) {
                return url;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no load of " + start + " but " + lastUrl(fragment));
    }

    /** Runs the main looper until a Toast shows. */
    public static String awaitToast() throws InterruptedException {
        // Checks for a toast before each pause, so one that is already shown returns at once. The
        // loop stops after about 5 seconds either way.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
