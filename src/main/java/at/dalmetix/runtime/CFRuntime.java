/*
 * Singleton that parses app.xml, from the assets or from a URL, into a DOM element and answers
 * page lookups against it. Each load sets the base URL that page sources are appended to, and
 * records whether the app came from a URL. Lookups need a successful load first, because mApp
 * stays null until then. The fragment factory is one instance handed to every caller.
 */
package at.dalmetix.runtime;

import android.content.res.AssetManager;
import android.net.Uri;

import at.dalmetix.runtime.exceptions.AppLoadException;
import at.dalmetix.runtime.interfaces.ICFFragmentFactory;
import at.dalmetix.runtime.interfaces.ICFRuntime;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.androidannotations.annotations.EBean;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the loaded app definition (app.xml): its pages, its root page and the base URL that the
 * web sources are relative to.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CFRuntime implements ICFRuntime {

    /** base URL of the bundled web sources */
    private static final String LOCAL_BASE_URL = "file:///android_asset/www/";

    private final ICFFragmentFactory mFragmentFactory = new CFFragmentFactory();
    private Element mApp;
    private String mBaseUrl;
    private boolean mIsRemoteApp;
    /**
     * When set, initRemoteApplication returns at once and keeps the current definition.
     */
    private boolean mOverrideRemoteApp;

    @Override
    public void initLocalApplication(AssetManager assetManager) throws AppLoadException {
        // try-with-resources closes the asset stream after parsing or on failure.
        try (InputStream in = assetManager.open("app.xml")) {
            load(in, LOCAL_BASE_URL, false);
        } catch (IOException e) {
            throw new AppLoadException("The bundled app.xml could not be read", e);
        }
    }

    /**
     * Reads the app definition from the given URL; web sources are then relative to its
     * directory. Blocks, so it must run off the main thread.
     */
    @Override
    public void initRemoteApplication(Uri uri) throws AppLoadException {
        if (mOverrideRemoteApp) {
            return;
        }
        String url = uri.toString();
        try (InputStream in = new URL(url).openStream()) {
            // The base is the URL up to and including its last slash, so a URL ending in
            // /apps/app.xml gives a base ending in /apps/.
            load(in, url.substring(0, url.lastIndexOf('/') + 1), true);
        } catch (IOException e) {
            throw new AppLoadException("The app definition could not be read from " + url, e);
        }
    }

    private void load(InputStream in, String baseUrl, boolean isRemoteApp) throws AppLoadException {
        try {
            // Assigned only after a full parse, so a failed load leaves the earlier definition,
            // base URL and remote flag unchanged.
            mApp = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new AppLoadException("The app definition could not be parsed", e);
        }
        mBaseUrl = baseUrl;
        mIsRemoteApp = isRemoteApp;
    }

    @Override
    public CFPage getPage(String id) {
        Element element = getPageElement(id);
        // An unknown id gives null; a missing title or type attribute reads as an empty string.
        return element == null ? null
                : new CFPage(id, element.getAttribute("title"), element.getAttribute("type"));
    }

    @Override
    public Element getPageElement(String id) {
        // Scans every page element in document order and returns the first whose id matches, so a
        // duplicate id hides the later ones.
        NodeList pages = mApp.getElementsByTagName("page");
        for (int i = 0; i < pages.getLength(); i++) {
            Element page = (Element) pages.item(i);
            if (page.getAttribute("id").equals(id)) {
                return page;
            }
        }
        return null;
    }

    @Override
    public CFPage getRootPage() {
        return getPage(mApp.getAttribute("root"));
    }

    @Override
    public ICFFragmentFactory getFragmentFactory() {
        return mFragmentFactory;
    }

    @Override
    public boolean isRemoteApp() {
        return mIsRemoteApp;
    }

    @Override
    public String getBaseUrl() {
        return mBaseUrl;
    }

    @Override
    public void setOverrideRemoteApp(boolean overrideRemoteApp) {
        mOverrideRemoteApp = overrideRemoteApp;
    }
}
