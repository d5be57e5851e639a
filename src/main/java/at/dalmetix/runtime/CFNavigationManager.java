/*
 * Singleton that holds the in-page back stack and the id of the drawer's content page, shared by
 * every fragment that injects it.
 */
package at.dalmetix.runtime;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Keeps the pages pushed by in-page navigation and the content page of the drawer at the root.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CFNavigationManager {

    private final List<CFPage> mBackStack = new ArrayList<>();
    private String mRootDrawerPage = "";

    public List<CFPage> getBackStack() {
        // Returns the live list, so callers push and pop on it directly.
        return mBackStack;
    }

    public String getRootDrawerPage() {
        return mRootDrawerPage;
    }

    public void setRootDrawerPage(String pageId) {
        mRootDrawerPage = pageId;
    }
}
