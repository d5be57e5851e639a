/*
 * Wraps a runtime page as a typed web page. The CFPage identifies the page, and the ICFRuntime
 * supplies that page's DOM element, from whose first webview element getSource and isFullScreen
 * read attributes. Only the page goes through a Parcel, so a page rebuilt by CREATOR has no
 * runtime until setRuntime is called, and the DOM readers need both fields set.
 */
package at.dalmetix.gui.webview;

import android.os.Parcel;
import android.os.Parcelable;

import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.TypedPage;
import at.dalmetix.runtime.interfaces.ICFRuntime;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.w3c.dom.Element;

/**
 * web page instance
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CFHtmlPage implements TypedPage {

	/** page object */
	@JsonIgnore
	CFPage mPage;

	/** runtime to access resources */
	@JsonIgnore
	ICFRuntime mRuntime;

	/**
	 * Constructor.
	 */
	public CFHtmlPage() {
	}

    /**
     * Constructor.
     */
    public CFHtmlPage(CFPage page, ICFRuntime runtime) {
        mPage = page;
        mRuntime = runtime;
    }

	/**
	 * Constructor.
	 * 
	 * @param in
	 *            parcel
	 */
	protected CFHtmlPage(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * source of the page's webview element
	 * 
	 * @return value of the "source" attribute
	 */
	@JsonIgnore
	public String getSource() {
		// Reads the attribute fresh on every call rather than caching it. The page element must
		// contain at least one webview element, and only the first one is used.
		return ((Element) mRuntime.getPageElement(mPage.getId()).getElementsByTagName("webview")
				.item(0)).getAttribute("source");
	}

	/**
	 * retrieve flag for fullscreen webview
	 * 
	 * @return true if webview is fullscreen
	 */
	@JsonIgnore
	public boolean isFullScreen() {
		// The same lookup as getSource, so the value follows later changes to the page element.
		String fullscreenString = ((Element) mRuntime.getPageElement(mPage.getId()).getElementsByTagName(
				"webview").item(0)).getAttribute("fullscreen");
		// parseBoolean ignores case and yields true only for "true", so "TRUE" means fullscreen
		// while "yes", "1" or a missing attribute all give false.
		return Boolean.parseBoolean(fullscreenString);
	}

	@JsonIgnore
	@Override
	public CFPage getPage() {
		return mPage;
	}

	@JsonIgnore
	@Override
	public void setPage(CFPage page) {
		mPage = page;
	};

	public static final Parcelable.Creator<CFHtmlPage> CREATOR = new Parcelable.Creator<CFHtmlPage>() {
		@Override
		public CFHtmlPage createFromParcel(Parcel in) {
			return new CFHtmlPage(in);
		}

		@Override
		public CFHtmlPage[] newArray(int size) {
			return new CFHtmlPage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	private void readFromParcel(Parcel in) {
        // Must read exactly what writeToParcel writes, in the same order; the runtime is not
        // restored here.
        mPage = in.readParcelable(CFPage.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // The runtime is left out, so whoever unparcels this page must set it again before using
        // the DOM readers.
        dest.writeParcelable(mPage, 0);
	}

	@JsonIgnore
	@Override
	public ICFRuntime getRuntime() {
		return mRuntime;
	}

	@JsonIgnore
	@Override
	public void setRuntime(ICFRuntime runtime) {
		mRuntime = runtime;
	}

}
