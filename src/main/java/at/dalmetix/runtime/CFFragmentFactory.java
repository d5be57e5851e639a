/*
 * Chooses the fragment class for a page from its type attribute and passes the page on as the
 * fragment argument.
 */
package at.dalmetix.runtime;

import android.support.v4.app.Fragment;

import at.dalmetix.gui.navdrawer.NavDrawerFragment_;
import at.dalmetix.gui.tabs.SlidingTabFragment_;
import at.dalmetix.gui.webview.WebViewFragment_;
import at.dalmetix.runtime.interfaces.ICFFragmentFactory;

/**
 * Builds the fragment for a page by its type: tabs, navdrawer, else a web page.
 */
public class CFFragmentFactory implements ICFFragmentFactory {

    @Override
    public Fragment getPageFragment(CFPage page, boolean isNavDrawerPage) {
        // Comparing from the literal keeps a null type from throwing; any other type, null
        // included, falls through to a web page.
        if ("tabs".equals(page.getType())) {
            return SlidingTabFragment_.builder().mPage(page).build();
        } else if ("navdrawer".equals(page.getType())) {
            return NavDrawerFragment_.builder().mPage(page).build();
        }
        return WebViewFragment_.builder().mPage(page).mIsNavDrawerPage(isNavDrawerPage).build();
    }
}
