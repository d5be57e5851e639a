/*
 * Builds a CFAlertDialog through its builder inside a started NavigationActivity_ and checks the
 * Android dialog that Robolectric records as the latest one. The first test reads the title,
 * message and button labels, clicks the positive button, and expects the root page's web view to
 * load a call carrying callback id 4 and that button's function. The second test checks that a
 * button left out of the actions JSON is hidden and that message data that does not parse still
 * gives a showing dialog with its title.
 */
package at.dalmetix.runtime.dialog;

import static at.dalmetix.testutil.TestApps.lastUrl;
import static at.dalmetix.testutil.TestApps.navigation;
import static at.dalmetix.testutil.TestApps.rootWebFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import at.dalmetix.gui.navigation.NavigationActivity_;
import at.dalmetix.gui.webview.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Dialogs built from JSON, answering a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class CFAlertDialogTest {

    /**
     * Always uses title "Title" and callback id 4, so the expected URLs below carry 4. It returns
     * whatever dialog Robolectric saw shown last, so nothing else may show a dialog between build
     * and return.
     */
    private static AlertDialog show(NavigationActivity_ activity, WebViewFragment page, String data, String actions) {
        new CFAlertDialog.Builder().title("Title").data(data).actions(actions)
                .callbackId(4).context(activity).callback(page).build().show();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static final String MESSAGE = "{\"message\":\"Message\"}";

    @Test
    public void buttonClickDeliversItsFunctionToThePage() {
        NavigationActivity_ activity = navigation("home").start().resume().get();
        WebViewFragment page = rootWebFragment(activity);
        AlertDialog dialog = show(activity, page, MESSAGE, "{\"negative\":{\"label\":\"No\",\"function\":\"onNo\"},"
                + "\"positive\":{\"label\":\"Yes\",\"function\":\"onYes\"},\"neutral\":{\"label\":\"Later\",\"function\":\"onLater\"}}");
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click left on the main looper, so the page's load is recorded before
        // lastUrl reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // Traced example: the positive button's function "onYes" with callback id 4 becomes
        // deliverResultForCallback(4,{"function":"onYes"}).
        assertEquals("javascript:deliverResultForCallback(4,{\"function\":\"onYes\"})", lastUrl(page));
    }

    @Test
    public void missingButtonsAndMalformedJsonLeaveOnlyThoseOut() {
        NavigationActivity_ activity = navigation("home").start().resume().get();
        WebViewFragment page = rootWebFragment(activity);
        AlertDialog dialog = show(activity, page, MESSAGE, "{\"positive\":{\"label\":\"Yes\",\"function\":\"onYes\"}}");
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // With only "positive" given, the negative button still exists but is GONE, so getButton
        // does not return null here.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // Unparseable data together with an empty actions object must not stop the dialog: the
        // title is still set and it is showing.
        dialog = show(activity, page, "not json", "{}");
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
    }
}
