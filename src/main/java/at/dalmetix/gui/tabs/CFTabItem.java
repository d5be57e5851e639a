/*
 * Holds one tab's title, icon path and page; the page is fixed at construction, while the title
 * and icon can be changed.
 */
package at.dalmetix.gui.tabs;

import at.dalmetix.runtime.CFPage;

/**
 * A tab: its title, its icon (an asset path) and the page it shows.
 */
public class CFTabItem {

    private String mTitle;
    private String mIcon;
    private final CFPage mContentPage;

    /**
     * No argument is checked, so any of them may be null.
     */
    public CFTabItem(String title, String icon, CFPage contentPage) {
        mTitle = title;
        mIcon = icon;
        mContentPage = contentPage;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public CFPage getContentPage() {
        return mContentPage;
    }
}
