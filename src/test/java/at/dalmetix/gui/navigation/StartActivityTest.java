/*
 * Starts StartActivity through Robolectric, takes the intent it fired, and starts
 * NavigationActivity_ with that intent. The test then checks the bundled app's root page: title
 * Home, and index.html from the asset www folder. setup runs the create, start and resume steps
 * for both activities.
 */
package at.dalmetix.gui.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import at.cloudfacesapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: StartActivity opens NavigationActivity_ on the root page of the bundled app.
 * Also the README's command to start the app here.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startShowsTheRootPage() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(NavigationActivity_.class.getName(), next.getComponent().getClassName());

        NavigationActivity_ navigation = Robolectric.buildActivity(NavigationActivity_.class, next).setup().get();
        WebView webView = navigation.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        // Prints the title and the URL so that a run of this test shows what opened; the asserts
        // below do the actual checking.
        System.out.println("Title: " + navigation.getTitle());
        System.out.println("URL: " + url);

        assertEquals("Home", navigation.getTitle().toString());
        assertEquals("file:///android_asset/www/index.html", url);
    }
}
