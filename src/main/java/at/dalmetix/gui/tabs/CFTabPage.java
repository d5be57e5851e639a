/*
 * Typed page of a tabs page. It reads the page's tab elements and the selected index from the app
 * definition through the runtime on each call, so nothing but the CFPage is stored or parcelled.
 * After unparcelling, setRuntime must be called before getItems or getSelectedTabIndex.
 */
package at.dalmetix.gui.tabs;

import android.os.Parcel;
import android.os.Parcelable;

import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.TypedPage;
import at.dalmetix.runtime.interfaces.ICFRuntime;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * tab page instance: reads its tabs from the page element on each call
 */
public class CFTabPage implements TypedPage {

    /** page object */
    CFPage mPage;

    /** runtime to access resources */
    ICFRuntime mRuntime;

    public CFTabPage(CFPage page, ICFRuntime runtime) {
        mPage = page;
        mRuntime = runtime;
    }

    protected CFTabPage(Parcel in) {
        // Only mPage travels through the parcel; setRuntime must be called after unparcelling.
        mPage = in.readParcelable(CFPage.class.getClassLoader());
    }

    /**
     * @return a new list of the page's tab elements
     */
    public List<CFTabItem> getItems() {
        // Matches tab elements at any depth below the page element, in document order, which is
        // also the order of the returned items.
        NodeList tabs = mRuntime.getPageElement(mPage.getId()).getElementsByTagName("tab");
        List<CFTabItem> items = new ArrayList<>();
        for (int i = 0; i < tabs.getLength(); i++) {
            Element tab = (Element) tabs.item(i);
            // Missing attributes read as empty strings, and a page id not in the app gives a null
            // content page.
            items.add(new CFTabItem(tab.getAttribute("title"), tab.getAttribute("icon"),
                    mRuntime.getPage(tab.getAttribute("page"))));
        }
        return items;
    }

    /**
     * @return the "selected" attribute of the tabs element, 0 when it is absent
     */
    public int getSelectedTabIndex() {
        // Uses the first tabs element; the page must contain one.
        String selected = ((Element) mRuntime.getPageElement(mPage.getId()).getElementsByTagName("tabs")
                .item(0)).getAttribute("selected");
        // A selected value of "2" gives 2; a value that is not an integer makes parseInt throw
        // NumberFormatException.
        return selected.isEmpty() ? 0 : Integer.parseInt(selected);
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

    public static final Parcelable.Creator<CFTabPage> CREATOR = new Parcelable.Creator<CFTabPage>() {
        @Override
        public CFTabPage createFromParcel(Parcel in) {
            return new CFTabPage(in);
        }

        @Override
        public CFTabPage[] newArray(int size) {
            return new CFTabPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The CFPage is the only state written, matching the parcel constructor.
        dest.writeParcelable(mPage, 0);
    }
}
