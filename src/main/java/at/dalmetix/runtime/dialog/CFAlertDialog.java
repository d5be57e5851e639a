/*
 * Builds an alert dialog from the settings CFDialog holds. createData takes the message from the
 * data's "message" key, and createButtons adds each button whose has-flag is set, with a listener
 * bound to that button's function. A click stores the function in the result data under
 * FUNCTION_LABEL, then hands the result to the callback together with the dialog's callback id.
 */
package at.dalmetix.runtime.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * Alert dialog with the message of its data and up to three buttons; a click delivers the
 * button's function to the callback.
 */
public class CFAlertDialog extends CFDialog {

    /**
     * Self-typed builder: the generic base builder gets new dialogs and its own type for chaining
     * from these two methods.
     */
    public static class Builder extends CFDialog.Builder<CFAlertDialog, Builder> {

        @Override
        protected CFAlertDialog getDialogObject() {
            return new CFAlertDialog();
        }

        @Override
        protected Builder getBuilderObject() {
            return this;
        }
    }

    @Override
    protected AlertDialog.Builder createData(AlertDialog.Builder builder, JSONObject data) {
        // With no data the message is null; a data object without "message" gives the empty
        // string, as optString does.
        return builder.setMessage(data != null ? data.optString("message") : null);
    }

    @Override
    protected AlertDialog.Builder createButtons(AlertDialog.Builder builder, JSONObject actions) {
        if (hasNegativeButton) {
            builder.setNegativeButton(negativeButtonName, createClickListener(negativeButtonFunction));
        }
        if (hasPositiveButton) {
            builder.setPositiveButton(positiveButtonName, createClickListener(positiveButtonFunction));
        }
        if (hasNeutralButton) {
            builder.setNeutralButton(neutralButtonName, createClickListener(neutralButtonFunction));
        }
        return builder;
    }

    private DialogInterface.OnClickListener createClickListener(final String function) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The function must be stored before delivery, since deliverDialogResult sends
                // mResultData as it stands then. The which argument is ignored because each button
                // has its own listener.
                appendDataToResult(function, FUNCTION_LABEL);
                mCallback.deliverDialogResult(mCallbackId, mResultData);
            }
        };
    }
}
