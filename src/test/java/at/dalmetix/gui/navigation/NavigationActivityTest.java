/*
 * Robolectric tests that load small app definitions through TestApps, open NavigationActivity_ on
 * a page, and check what it shows and how back, up and home behave. Page definitions are XML
 * snippets appended to HOME. Several tests mark the activity as off the task root before starting
 * it, because only at the task root does closing ask for confirmation. The navigation manager's
 * back stack is reached through its singleton, so tests push pages onto it directly and it is
 * cleared after each test.
 */
package at.dalmetix.gui.navigation;

import static at.dalmetix.testutil.TestApps.HOME;
import static at.dalmetix.testutil.TestApps.lastUrl;
import static at.dalmetix.testutil.TestApps.load;
import static at.dalmetix.testutil.TestApps.navigation;
import static at.dalmetix.testutil.TestApps.rootWebFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import at.dalmetix.gui.navdrawer.NavDrawerFragment;
import at.dalmetix.gui.tabs.SlidingTabFragment;
import at.dalmetix.gui.webview.WebViewFragment;
import at.dalmetix.runtime.CFNavigationManager_;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.CFRuntime_;
import at.dalmetix.testutil.TestApps;
import at.cloudfacesapp.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Pages shown in NavigationActivity, and its back, up and exit handling.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    /**
     * A drawer page "main" whose menu is the html page "Menu" and whose content is the home page.
     */
    private static final String DRAWER = "<page id=\"main\" title=\"Main\" type=\"navdrawer\"><navdrawer menu=\"Menu\" content=\"home\"/></page>"
            + "<page id=\"Menu\" title=\"Menu\" type=\"html\"><webview source=\"menu.html\"/></page>";

    /**
     * The same list that the activity pops on back and home, taken from the singleton.
     */
    private final List<CFPage> mBackStack = CFNavigationManager_.getInstance_(TestApps.app()).getBackStack();

    @After
    public void clearBackStack() {
        // Without this, pages pushed by one test would stay in the singleton for the next test.
        mBackStack.clear();
    }

    @Test
    public void fullscreenWebPageLoadsItsSourceAndHidesTheActionBar() throws Exception {
        // fullscreen="TRUE" is what asks for the hidden action bar; the source resolves against
        // the runtime's base URL.
        load(HOME + "<page id=\"full\" title=\"Full\" type=\"html\"><webview source=\"full.html\" fullscreen=\"TRUE\"/></page>");
        NavigationActivity_ activity = navigation("full").start().resume().get();

        assertEquals(CFRuntime_.getInstance_(activity).getBaseUrl() + "full.html", lastUrl(rootWebFragment(activity)));
        assertEquals("Full", activity.getTitle().toString());
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void drawerPageShowsMenuAndContentAndPermissionsSkipTheMenu() throws Exception {
        load(HOME + DRAWER);
        ActivityController<NavigationActivity_> controller = navigation("main");
        NavigationActivity_ activity = controller.get();
        // This is set on the created but not yet started activity, so that back later finishes it
        // instead of asking first.
        shadowOf(activity).setIsTaskRoot(false);
        controller.start().resume();

        // The navdrawer page fills the main container with a NavDrawerFragment, whose two web
        // fragments hold the Menu page and the home page's index.html.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NavDrawerFragment);
        WebViewFragment menu = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navdrawer_menu);
        WebViewFragment content = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navdrawer_content);
        assertEquals("Menu", menu.getPageId());
        assertTrue(lastUrl(content).endsWith("index.html"));
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals("home", CFNavigationManager_.getInstance_(activity).getRootDrawerPage());

        // The permission result for request 7 goes only to the content fragment; the menu keeps
        // its own page URL.
        activity.onRequestPermissionsResult(7, new String[] {"p"}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("javascript:deliverResultForCallback(7,true)", lastUrl(content));
        assertTrue(lastUrl(menu).endsWith("menu.html"));

        // Off the task root, back finishes the activity at once and resets the root drawer page to
        // the empty string.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("", CFNavigationManager_.getInstance_(activity).getRootDrawerPage());
    }

    @Test
    public void backAtTheTaskRootAsksBeforeClosing() throws Exception {
        // This activity is not marked off the task root, so back asks for confirmation.
        NavigationActivity_ activity = navigation("home").start().resume().get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Closing Application", shadowOf(dialog).getTitle().toString());
        // The negative button closes the dialog and keeps the activity. Idling the main looper
        // runs the work the click posted before the checks are made.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A second back opens a new dialog, and its positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeOffTheTaskRootFinishesOrDropsThePagePushedLast() throws Exception {
        ActivityController<NavigationActivity_> controller = navigation("home");
        NavigationActivity_ activity = controller.get();
        shadowOf(activity).setIsTaskRoot(false);
        controller.start().resume();
        // The same page is pushed twice, so each of home and back can be seen removing exactly one
        // entry.
        CFPage pushed = new CFPage("next", "Next", "html");
        mBackStack.add(pushed);
        mBackStack.add(pushed);

        MenuItem home = new RoboMenuItem(android.R.id.home);
        // Home with pages on the stack drops the top page and reports the item as not handled. Two
        // entries become one, and back then takes the stack to zero.
        assertFalse(activity.onOptionsItemSelected(home));
        assertEquals(1, mBackStack.size());
        activity.onBackPressed();
        assertEquals(0, mBackStack.size());

        // A fresh, unstarted activity with an empty stack handles home itself, by finishing.
        NavigationActivity_ second = navigation("home").get();
        shadowOf(second).setIsTaskRoot(false);
        assertTrue(second.onOptionsItemSelected(home));
        assertTrue(second.isFinishing());
    }

    @Test
    public void upShowsOnlyOffTheTaskRootOnAnotherPage() throws Exception {
        load(HOME + "<page id=\"other\" title=\"Other\" type=\"html\"><webview source=\"other.html\"/></page>");
        // Up is shown only for a page other than home, and only off the task root; either
        // condition alone hides it.
        assertTrue(upShown("other", false));
        assertFalse(upShown("other", true));
        assertFalse(upShown("home", false));
    }

    /**
     * Starts the page with the given task-root flag, then reads whether DISPLAY_HOME_AS_UP is
     * among the action bar's display options.
     */
    private static boolean upShown(String pageId, boolean isTaskRoot) {
        ActivityController<NavigationActivity_> controller = navigation(pageId);
        shadowOf(controller.get()).setIsTaskRoot(isTaskRoot);
        ActionBar actionBar = controller.start().resume().get().getSupportActionBar();
        return (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void tabPageIsRefusedByTheToolbarActionBar() throws Exception {
        // A tabs page with a single tab that shows the home page.
        load(HOME + "<page id=\"news\" title=\"News\" type=\"tabs\"><tabs><tab title=\"A\" page=\"home\"/></tabs></page>");
        ActivityController<NavigationActivity_> controller = navigation("news");
        try {
            // Starting must throw the exception whose message is checked below; fail makes the
            // test fail if nothing is thrown.
            controller.start();
            fail("a tab page was shown");
        } catch (IllegalArgumentException e) {
            assertEquals("Tabs not supported in this configuration", e.getMessage());
        }
        // The SlidingTabFragment is already in the container when the exception comes, so the
        // refusal happens after the fragment is committed.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SlidingTabFragment);
    }
}
