package at.dalmetix.runtime.interfaces;

import android.content.res.AssetManager;
import android.net.Uri;

import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.exceptions.AppLoadException;

import org.w3c.dom.Element;

/**
 * Loads the app's pages from local assets or from a remote Uri, and resolves pages and their
 * elements by name.
 */
public interface ICFRuntime {
	public CFPage getPage(String paramString);

	public void initLocalApplication(AssetManager paramAssetManager)
			throws AppLoadException;

	public void initRemoteApplication(Uri paramUri) throws AppLoadException;

	public ICFFragmentFactory getFragmentFactory();

	public boolean isRemoteApp();

	public CFPage getRootPage();

	public String getBaseUrl();

	public Element getPageElement(String paramString);

	public void setOverrideRemoteApp(boolean paramBoolean);
}
