/*
 * Starts ExternalContentActivity_ from its generated intent builder, given either mUrl or
 * mPageName, and checks the web view, the action bar menu and back handling. A URL is loaded as
 * given, and the menu holds a share item whose intent carries that URL plus an exit item. A page
 * name is loaded from the www folder of the assets, and the menu holds exit only. The web view
 * client shows a dialog when a page starts and hides it when the page finishes or fails.
 */
package at.dalmetix.runtime.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.dalmetix.testutil.TestApps;
import at.cloudfacesapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * ExternalContentActivity_ started with a URL or with a bundled page name.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalContentActivityTest {

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs posted work, so the web view's load is recorded before the test reads it.
     */
    private static ExternalContentActivity_ start(ExternalContentActivity_.IntentBuilder_ intent) {
        ExternalContentActivity_ activity = Robolectric.buildActivity(ExternalContentActivity_.class, intent.get()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void urlIsLoadedAndShared() throws Exception {
        ExternalContentActivity_ activity = start(ExternalContentActivity_.intent(TestApps.app()).mUrl("https://example.org/a"));
        assertEquals("https://example.org/a", shadowOf(activity.mWebView).getLastLoadedUrl());

        Menu menu = activity.bar.getMenu();
        assertEquals(2, menu.size());
        // ShareActionProvider hands its intent to the chooser model of its history file.
        Object model = ReflectionHelpers.callStaticMethod(Class.forName("android.support.v7.widget.ActivityChooserModel"), "get",
                ClassParameter.from(android.content.Context.class, activity), ClassParameter.from(String.class, "shareHistory"));
        Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
        // The share intent's text is the loaded URL itself.
        assertEquals("https://example.org/a", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(menu.findItem(R.id.menu_share_item) != null && menu.findItem(R.id.exit) != null);

        // Selecting exit is handled (returns true) and finishes the activity.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.exit)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageNameIsLoadedFromTheAssetsWithExitOnly() {
        ExternalContentActivity_ activity = start(ExternalContentActivity_.intent(TestApps.app()).mPageName("help.html"));
        WebView webView = activity.mWebView;
        // Traced example: mPageName "help.html" is loaded from the assets path www/help.html.
        assertEquals("file:///android_asset/www/help.html", shadowOf(webView).getLastLoadedUrl());
        Menu menu = activity.bar.getMenu();
        assertEquals(1, menu.size());
        assertEquals(R.id.exit, menu.getItem(0).getItemId());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The URLs "a" and "b" are arbitrary. A start shows the latest dialog, a finish hides it,
        // and an error after a start hides it as well.
        client.onPageStarted(webView, "a", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(webView, "a");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        client.onPageStarted(webView, "b", null);
        client.onReceivedError(webView, -2, "failed", "b");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(webView).pushEntryToHistory("a");
        shadowOf(webView).pushEntryToHistory("b");
        // With two history entries the first back press goes back in the web view instead of
        // finishing. After that canGoBack is false, so the second press finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(webView.canGoBack());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
