/*
 * Contract for turning a CFPage into its fragment, with a flag for pages shown inside a navigation
 * drawer.
 */
package at.dalmetix.runtime.interfaces;

import android.support.v4.app.Fragment;

import at.dalmetix.runtime.CFPage;

/**
 * Builds the fragment that shows a page.
 */
public interface ICFFragmentFactory {
    Fragment getPageFragment(CFPage page, boolean isNavDrawerPage);
}
