/*
 * Shows a tab page as action-bar tabs over a ViewPager, with one pager item per tab item of the
 * CFTabPage built from mPage. initView creates the adapter and the tabs and keeps pager and tab
 * selection in step. Each tab selection re-applies navigation bar settings through the selected
 * tab's fragment. Left and right navigation-bar buttons are forwarded to that fragment, which the
 * adapter finds through weak references keyed by position. Tabs are removed from the activity's
 * action bar when the view is destroyed.
 */
package at.dalmetix.gui.tabs;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import at.dalmetix.gui.base.BaseActivity;
import at.dalmetix.gui.base.BaseFragment;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.TypedPage;
import at.dalmetix.runtime.exceptions.ResourceException;
import at.dalmetix.runtime.utils.RuntimeResources;
import at.cloudfacesapp.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Implementation of the custom Tab Sliding Fragment,
 * tabs are used for easy access of different
 * pages and partial lists
 *
 */
@EFragment(R.layout.fragment_tabs)
public class SlidingTabFragment extends BaseFragment {
    private TabPagerAdapter mTabAdapter;
    /**
     * Tab items of the CFTabPage, set in initView; null until then, which
     * applyNavigationBarProperties checks.
     */
    private List<CFTabItem> mTabItems;
    @ViewById(R.id.pager)
    ViewPager mViewPager;

    @Override
    public void applyNavigationBarProperties(BaseActivity actionBarActivity, CFPage page) {
        // The container applies its own mPage here, whatever page was passed; the selected tab's
        // fragment then applies a page of its own.
        super.applyNavigationBarProperties(actionBarActivity, mPage);
        if (mTabItems != null) {
            // Null before the adapter created any fragment or after that fragment was collected;
            // the instanceof test then fails and nothing more is applied.
            Fragment selectedFragment = mTabAdapter.getCurrentTabFragment();
            if (selectedFragment instanceof BaseFragment) {
                BaseFragment contentFragment = ((BaseFragment)selectedFragment);
                // use the nested page if it exists, otherwise the content page of the current tab item
                CFPage nestedPage = (contentFragment.getTypedPage() != null) ? contentFragment.getTypedPage().getPage() : mTabAdapter.getCurrentTabItem().getContentPage();
                contentFragment.applyNavigationBarProperties((BaseActivity)getActivity(), nestedPage);
            }
        }
    }
    // dispatches the NavigationBar settings once the first tab fragment has been created
    @UiThread
    void dispatchFirstNavBarSettings() {
        // The annotation runs this on the UI thread; it applies settings for the currently
        // selected tab's content page.
        CFPage contentPage = mTabAdapter.getCurrentTabItem().getContentPage();
        applyNavigationBarProperties((BaseActivity)getActivity(), contentPage);
    }

    @Override
    public boolean onRightButtonClicked(String functionName) {
        Fragment currentPage = mTabAdapter.getCurrentTabFragment();

        // Returns false when no tab fragment is known or it is not a BaseFragment, so the click
        // counts as unhandled.
        return (currentPage instanceof BaseFragment) ? ((BaseFragment)currentPage).onRightButtonClicked(functionName) : false;
    }

    @Override
    public boolean onLeftButtonClicked(String functionName) {
        Fragment currentPage = mTabAdapter.getCurrentTabFragment();

        return (currentPage instanceof BaseFragment) ? ((BaseFragment)currentPage).onLeftButtonClicked(functionName) : false;
    }

    @Override
    protected TypedPage createTypedPage() {
        return new CFTabPage(mPage, mRuntime);
    }

    @Override
    protected void updateAppearence() {
        CFTabPage tabPage = (CFTabPage)getTypedPage();
        List<CFTabItem> newItems = tabPage.getItems();
        // Existing items are updated in place by index: with 3 old and 2 new items, items 0 and 1
        // take the new icon and title, item 2 keeps its old values, and no tab is added or
        // removed.
        for (int i=0; i<mTabItems.size(); i++) {
            CFTabItem oldItem = mTabItems.get(i);
            if (newItems.size() > i) {
                CFTabItem newItem = newItems.get(i);
                oldItem.setIcon(newItem.getIcon());
                oldItem.setTitle(newItem.getTitle());
            }
        }
        updateTabs();
        super.updateAppearence();
    }

    private void updateTabs() {
        ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        // Walks the action bar's tabs and indexes mTabItems with the same i, relying on createTabs
        // having made one tab per item.
        for (int i=0; i<actionBar.getTabCount(); i++) {
            ActionBar.Tab tab = actionBar.getTabAt(i);
            tab.setText(mTabAdapter.getPageTitle(i));
            try {
                Drawable icon = RuntimeResources.loadBitmapDrawableFromAssets(getActivity(), mTabItems.get(i).getIcon());
                // Right inset of 4 dp, leaving space between icon and title; at a display density
                // of 2.0 this gives 8 pixels.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                InsetDrawable insets = new InsetDrawable(icon, 0, 0, px, 0);
                tab.setIcon(insets);
            } catch (ResourceException e) {
                // An icon that cannot be loaded is logged, and the tab keeps its previous icon.
                Log.e(this.getClass().getName(), "Failed to assign icon to tab item, Resource could not be loaded", e);
            }
        }
    }

    private void createTabs() {
        final ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        ActionBar.TabListener tabListener = new ActionBar.TabListener () {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // Tapping a tab moves the pager, then re-applies navigation bar settings for that
                // tab.
                mViewPager.setCurrentItem(tab.getPosition());
                CFPage contentPage = mTabItems.get(tab.getPosition()).getContentPage();
                applyNavigationBarProperties((BaseActivity)getActivity(), contentPage);
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };
        // The activity's action bar may still hold tabs from an earlier view, so they are cleared
        // before one tab per adapter item is added.
        actionBar.removeAllTabs();
        for (int i=0; i<mTabAdapter.getCount(); i++) {
            // create tab
            ActionBar.Tab tab = actionBar.newTab()
                    .setText(mTabAdapter.getPageTitle(i))
                    .setTabListener(tabListener);
            if (!TextUtils.isEmpty(mTabItems.get(i).getIcon())) {
                try {
                    Drawable icon = RuntimeResources.loadBitmapDrawableFromAssets(getActivity(), mTabItems.get(i).getIcon());
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                    InsetDrawable insets = new InsetDrawable(icon, 0, 0, px, 0);
                    tab.setIcon(insets);
                } catch (ResourceException e) {
                    Log.e(this.getClass().getName(), "Failed to assign icon to tab item, Resource could not be loaded", e);
                }
            }
            actionBar.addTab(tab);
        }
    }

    @AfterViews
    void initView() {
        CFTabPage tabPage = (CFTabPage)getTypedPage();
        mTabItems = tabPage.getItems();

        FragmentManager fm = getActivity().getSupportFragmentManager();
        mTabAdapter = new TabPagerAdapter(fm);
        mViewPager.setAdapter(mTabAdapter);

        createTabs();
        final ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        // Swiping selects the matching tab, whose listener moves the pager and applies that tab's
        // navigation bar settings, so swipes and taps stay in step.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });
        actionBar.setSelectedNavigationItem(tabPage.getSelectedTabIndex());

    }

    @Override
    public void onDestroyView() {
        final ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        // The action bar belongs to the activity and outlives this view, so the tabs are taken off
        // here.
        actionBar.removeAllTabs();
        super.onDestroyView();
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Null until the first getItem, which creates it and triggers dispatchFirstNavBarSettings
         * once; weak values let fragments dropped by the state adapter be collected.
         */
        private Map<Integer, WeakReference<Fragment>> mFragmentReferences = null;
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            CFTabItem tabItem = mTabItems.get(i);
            CFPage tabPage = tabItem.getContentPage();
            // Each tab's content page gets its own fragment from the runtime factory, with this
            // fragment set as its parent.
            Fragment fragment = mRuntime.getFragmentFactory().getPageFragment(tabPage, false);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment)fragment).setParentBaseFragment(SlidingTabFragment.this);
            }
            WeakReference<Fragment> reference = new WeakReference<Fragment>(fragment);

            if (mFragmentReferences == null) {
                mFragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();
                dispatchFirstNavBarSettings();
            }

            // Keyed by position, so a fragment recreated for the same tab replaces the older
            // reference.
            mFragmentReferences.put(i, reference);

            return fragment;

        }

        public CFTabItem getCurrentTabItem() {
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            // Needs a selected tab: with none the index is -1 and the list lookup throws.
            int currentTabIndex = actionBar.getSelectedNavigationIndex();
            return mTabItems.get(currentTabIndex);

        }

        public Fragment getCurrentTabFragment() {
            ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
            int currentTabIndex = actionBar.getSelectedNavigationIndex();

            WeakReference<Fragment> reference = null;
            if (mFragmentReferences != null) {
                reference = mFragmentReferences.get(currentTabIndex);
            }else {
                return  null;
            }
            // Null when no fragment was stored for the selected index or it has been garbage
            // collected.
            return (reference != null) ? reference.get() : null;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            CFTabItem tabItem = mTabItems.get(position);
            return tabItem.getTitle();
        }

        @Override
        public int getCount() {
            return mTabItems.size();
        }
    }

}
