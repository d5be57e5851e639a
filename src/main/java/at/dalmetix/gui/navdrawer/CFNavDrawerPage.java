/*
 * Typed page of a navdrawer page. Its menu and content pages are named by the menu and content
 * attributes of the first navdrawer element inside the page's element, and they are looked up
 * through the runtime on every call rather than stored. Only the CFPage is parcelled, so the
 * runtime must be set again before the getters are used.
 */
package at.dalmetix.gui.navdrawer;

import android.os.Parcel;
import android.os.Parcelable;

import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.TypedPage;
import at.dalmetix.runtime.interfaces.ICFRuntime;

import org.w3c.dom.Element;

/**
 * drawer page instance: a menu page beside a content page, read from the page element on each call
 */
public class CFNavDrawerPage implements TypedPage {

    /** page object */
    CFPage mPage;

    /** runtime to access resources */
    ICFRuntime mRuntime;

    public CFNavDrawerPage(CFPage page, ICFRuntime runtime) {
        mPage = page;
        mRuntime = runtime;
    }

    protected CFNavDrawerPage(Parcel in) {
        // Only mPage travels through the parcel; setRuntime must be called after unparcelling.
        mPage = in.readParcelable(CFPage.class.getClassLoader());
    }

    public CFPage getMenuPage() {
        // An id not defined in the app gives null, and a missing attribute reads as an empty id.
        return mRuntime.getPage(getNavDrawerElement().getAttribute("menu"));
    }

    public CFPage getContentPage() {
        return mRuntime.getPage(getNavDrawerElement().getAttribute("content"));
    }

    private Element getNavDrawerElement() {
        // Searches all descendants, so a navdrawer element nested at any depth counts; the page
        // must have one.
        return (Element) mRuntime.getPageElement(mPage.getId()).getElementsByTagName("navdrawer").item(0);
    }

    @Override
    public CFPage getPage() {
        return mPage;
    }

    @Override
    public void setPage(CFPage page) {
        mPage = page;
    }

    @Override
    public ICFRuntime getRuntime() {
        return mRuntime;
    }

    @Override
    public void setRuntime(ICFRuntime runtime) {
        mRuntime = runtime;
    }

    public static final Parcelable.Creator<CFNavDrawerPage> CREATOR = new Parcelable.Creator<CFNavDrawerPage>() {
        @Override
        public CFNavDrawerPage createFromParcel(Parcel in) {
            return new CFNavDrawerPage(in);
        }

        @Override
        public CFNavDrawerPage[] newArray(int size) {
            return new CFNavDrawerPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write exactly what the parcel constructor reads: the CFPage alone.
        dest.writeParcelable(mPage, 0);
    }
}
