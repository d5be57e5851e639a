/*
 * Base of the page fragments. Each one receives its CFPage as an argument, gets the runtime and
 * the shared navigation singleton injected, and builds a type specific TypedPage through the
 * subclass's createTypedPage. The typed page is saved with the fragment's state and given the
 * runtime again after injection. The toolbar button hooks default to unhandled, and the home
 * button pops the shared back stack.
 */
package at.dalmetix.gui.base;

import android.support.v4.app.Fragment;

import at.dalmetix.runtime.CFNavigationManager;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.CFRuntime;
import at.dalmetix.runtime.TypedPage;
import at.dalmetix.runtime.interfaces.ICFRuntime;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;

/**
 * Fragment that shows a page; its typed page survives a restart of the fragment.
 */
@EFragment
public abstract class BaseFragment extends Fragment {

    @FragmentArg
    protected CFPage mPage;

    @InstanceState
    protected TypedPage mTypedPage;

    @Bean(CFRuntime.class)
    protected ICFRuntime mRuntime;

    @Bean
    protected CFNavigationManager mNavigationManager;

    private BaseFragment mParentBaseFragment;

    @AfterInject
    protected void initTypedPage() {
        // A typed page restored from saved state is kept; only a fresh fragment asks the subclass
        // to build one, after mPage and mRuntime are set.
        if (mTypedPage == null) {
            mTypedPage = createTypedPage();
        }
    }

    /**
     * A parcel carries the page only, so the restored typed page gets the runtime here.
     */
    @AfterInject
    protected void restoreTypedPage() {
        mTypedPage.setRuntime(mRuntime);
    }

    protected abstract TypedPage createTypedPage();

    public TypedPage getTypedPage() {
        return mTypedPage;
    }

    /**
     * Sets the activity's title to the page's; a fragment not yet created has no page.
     */
    public void applyNavigationBarProperties(BaseActivity actionBarActivity, CFPage page) {
        if (page != null) {
            actionBarActivity.setTitle(page.getTitle());
        }
    }

    protected void updateAppearence() {
        // The host activity must be a BaseActivity, or the cast fails.
        applyNavigationBarProperties((BaseActivity) getActivity(), mPage);
    }

    /**
     * Drops the page pushed last.
     */
    public void onHomeButtonClicked() {
        // The list is the singleton's own, so the removal is seen by every user of the manager; an
        // empty stack is left as it is.
        List<CFPage> backStack = mNavigationManager.getBackStack();
        if (!backStack.isEmpty()) {
            backStack.remove(backStack.size() - 1);
        }
    }

    /**
     * @return true if the click was handled
     */
    public boolean onRightButtonClicked(String functionName) {
        return false;
    }

    /**
     * @return true if the click was handled
     */
    public boolean onLeftButtonClicked(String functionName) {
        return false;
    }

    public void setParentBaseFragment(BaseFragment parentBaseFragment) {
        mParentBaseFragment = parentBaseFragment;
    }

    public String getPageId() {
        return mPage.getId();
    }
}
