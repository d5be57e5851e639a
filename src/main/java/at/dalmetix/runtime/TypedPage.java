/*
 * Pairs a CFPage with the runtime that reads its type specific content from the app definition;
 * setRuntime restores the runtime after unparcelling.
 */
package at.dalmetix.runtime;

import android.os.Parcelable;

import at.dalmetix.runtime.interfaces.ICFRuntime;

/**
 * A page together with the runtime that resolves its type specific content.
 */
public interface TypedPage extends Parcelable {
    CFPage getPage();

    void setPage(CFPage page);

    ICFRuntime getRuntime();

    void setRuntime(ICFRuntime runtime);
}
