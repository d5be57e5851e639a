/*
 * Fragment of a navdrawer page. Once its views exist, it places the fragments of the menu page and
 * the content page into its two containers and records the content page as the drawer's root.
 */
package at.dalmetix.gui.navdrawer;

import at.dalmetix.gui.base.BaseFragment;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.TypedPage;
import at.dalmetix.runtime.interfaces.ICFFragmentFactory;
import at.cloudfacesapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * Drawer page: the menu page in the drawer beside the content page.
 */
@EFragment(R.layout.fragment_navdrawer)
public class NavDrawerFragment extends BaseFragment {

    @Override
    protected TypedPage createTypedPage() {
        // Runs after injection, so both arguments are already set.
        return new CFNavDrawerPage(mPage, mRuntime);
    }

    /**
     * The two pages are hosted by the activity's fragment manager, as the tab pages are, so that
     * the activity reaches their fragments.
     */
    @AfterViews
    void initView() {
        CFNavDrawerPage drawerPage = (CFNavDrawerPage) getTypedPage();
        CFPage contentPage = drawerPage.getContentPage();
        ICFFragmentFactory factory = mRuntime.getFragmentFactory();
        // The menu fragment is built with the drawer flag set and the content fragment without it;
        // replace discards whatever an earlier call put in either container.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.navdrawer_menu, factory.getPageFragment(drawerPage.getMenuPage(), true))
                .replace(R.id.navdrawer_content, factory.getPageFragment(contentPage, false))
                .commit();
        mNavigationManager.setRootDrawerPage(contentPage.getId());
    }
}
