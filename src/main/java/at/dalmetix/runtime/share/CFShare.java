/*
 * Builds an ACTION_SEND intent of type text/plain that carries the text as EXTRA_TEXT; starting
 * the intent is left to the caller.
 */
package at.dalmetix.runtime.share;

import android.content.Intent;

import org.androidannotations.annotations.EBean;

/**
 * Shares text with other apps.
 */
@EBean
public class CFShare {

    public Intent createShareIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
