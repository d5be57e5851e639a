package at.dalmetix.runtime.dialog;

import static at.dalmetix.testutil.TestApps.lastUrl;
import static at.dalmetix.testutil.TestApps.navigation;
import static at.dalmetix.testutil.TestApps.rootWebFragment;
import static org.junit.Assert.assertEquals;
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

    private static AlertDialog show(NavigationActivity_ activity, WebViewFragment page, String actions) {
        new CFAlertDialog.Builder().title("Title").data("{\"message\":\"Message\"}").actions(actions)
                .callbackId(4).context(activity).callback(page).build().show();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void buttonClickDeliversItsFunctionToThePage() {
        NavigationActivity_ activity = navigation("home").start().resume().get();
        WebViewFragment page = rootWebFragment(activity);
        AlertDialog dialog = show(activity, page, "{\"negative\":{\"label\":\"No\",\"function\":\"onNo\"},"
                + "\"positive\":{\"label\":\"Yes\",\"function\":\"onYes\"},\"neutral\":{\"label\":\"Later\",\"function\":\"onLater\"}}");
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:deliverResultForCallback(4,{\"function\":\"onYes\"})", lastUrl(page));

        dialog = show(activity, page, "{\"positive\":{\"label\":\"Yes\",\"function\":\"onYes\"}}");
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }
}
