/*
 * Lets callers load an application from local assets or a remote URI, then look up its pages, page
 * elements, root page, base URL and fragment factory.
 */
package at.dalmetix.runtime.interfaces;

import android.content.res.AssetManager;
import android.net.Uri;

import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.exceptions.AppLoadException;

import org.w3c.dom.Element;

public interface ICFRuntime {
	public CFPage getPage(String id);

	public void initLocalApplication(AssetManager assetManager)
			throws AppLoadException;

	public void initRemoteApplication(Uri uri) throws AppLoadException;

	public ICFFragmentFactory getFragmentFactory();

	public boolean isRemoteApp();

	public CFPage getRootPage();

	public String getBaseUrl();

	public Element getPageElement(String id);

	public void setOverrideRemoteApp(boolean overrideRemoteApp);
}
