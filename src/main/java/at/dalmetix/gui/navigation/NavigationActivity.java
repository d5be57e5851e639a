/*
 * Hosts one runtime page. Once the views are bound, the toolbar becomes the action bar, and the
 * runtime's fragment factory builds the page fragment. That fragment replaces the container
 * without a back-stack entry and then sets up the navigation bar. Back and home presses share one
 * helper that reads the navigation manager's back stack: an empty stack outside the task root
 * finishes the activity, and a non-empty one is reported to the root fragment. At the task root,
 * back first asks for confirmation.
 */
package at.dalmetix.gui.navigation;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import at.dalmetix.gui.base.BaseFragment;
import at.dalmetix.gui.base.RuntimeActivity;
import at.dalmetix.gui.navdrawer.NavDrawerFragment;
import at.dalmetix.gui.webview.WebViewFragment;
import at.dalmetix.runtime.CFNavigationManager;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.DefaultNavigation;
import at.dalmetix.runtime.interfaces.INavigation;
import at.cloudfacesapp.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

/**
 * Activity, that performs the pushing of the specified page
 * onto the stack
 *
 */
@EActivity(R.layout.activity_navigation)
public class NavigationActivity extends RuntimeActivity {
    /**
     * Page passed in through the launching intent's extras; initView and onResume dereference it,
     * so it has to be present.
     */
    @Extra
    CFPage mPage;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Bean(DefaultNavigation.class)
    INavigation mNavigation;
    /**
     * Its back stack size decides whether back or home finishes this activity or is passed on to
     * the root fragment.
     */
    @Bean
    CFNavigationManager mNavigationManager;
    private Fragment mRootFragment;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @AfterViews
    void initView() {
        setSupportActionBar(mToolbar);
        setTitle(mPage.getTitle());

        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = mRuntime.getFragmentFactory().getPageFragment(mPage, false);
        mRootFragment = fragment;
        // A NavDrawerFragment page runs with the action bar hidden; the null check skips this when
        // no action bar is set.
        if (fragment instanceof NavDrawerFragment && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(R.id.fragment_container, fragment);
        // Keeps the fragment back stack empty, so a back press is never spent undoing this
        // replace.
        tx.disallowAddToBackStack();
        tx.commit();

        if (fragment instanceof BaseFragment) {
            ((BaseFragment)fragment).applyNavigationBarProperties(this, mPage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // show the up button unless this is the task root or the runtime's root page
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isTaskRoot() && !mRuntime.getRootPage().getId().equals(mPage.getId()));
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }


    /**
     * Pass permission request results back to Web viewers, except the menu page
     * @param requestCode  The request code passed in @see ActivityCompat#requestPermissions.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The fragment list can hold null slots, hence the null check; the menu page id is matched
        // ignoring case, so any casing of it is skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f != null && f instanceof WebViewFragment && !"menu".equalsIgnoreCase(((WebViewFragment) f).getPageId())) {
                ((WebViewFragment) f).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @OptionsItem(android.R.id.home)
    boolean homeSelected() {
        // True only when the helper finished the activity; false otherwise, so the home selection
        // is not reported as consumed.
        return handleBackOrHomeButtonPressed();
    }

    @Override
    public void onBackPressed() {
        // At the task root the user confirms before the activity finishes; the No button has no
        // listener and only dismisses the dialog.
        if (isTaskRoot()) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Closing Application")
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NavigationActivity.this.finish();
                        }

                    })
                    .setNegativeButton("No", null)
                    .show();
        } else {
            // The helper's result is ignored: the default back handling runs whether the activity
            // was just finished or the root fragment was notified.
            handleBackOrHomeButtonPressed();
            super.onBackPressed();
        }
    }

    /**
     * Force a system to perform a back button pressed event
     */
    public void forceBackButtonPressed(){
        // Same steps as a normal back press off the task root, but without the confirmation dialog
        // even at the task root.
        handleBackOrHomeButtonPressed();
        super.onBackPressed();
    }

    /**
     * Handle Back or Home Button events from ActionBar
     */
    private boolean handleBackOrHomeButtonPressed() {
        // Cases: an empty stack outside the task root finishes and returns true; a non-empty stack
        // notifies the root fragment and returns false; an empty stack at the task root does
        // nothing and returns false.
        boolean finished = false;
        if (mNavigationManager.getBackStack().size() == 0 && !isTaskRoot()) {
            mNavigationManager.setRootDrawerPage("");
            ActivityCompat.finishAfterTransition(this);
            finished = true;
        } else if (mNavigationManager.getBackStack().size() > 0) {
            dispatchHomeButtonClicked();
        }
        return finished;
    }

    /**
     * provides an event for BaseFragments to get notified when the context Action Bar's
     * Back/Home button is pressed
     *
     */
    private void dispatchHomeButtonClicked() {
        // Only the root fragment is told; fragments nested inside it have to be reached through
        // it.
        if (mRootFragment instanceof BaseFragment) {
            ((BaseFragment) mRootFragment).onHomeButtonClicked();
        }
    }

    @Override
    protected INavigation getNavigation() {
        return mNavigation;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }
}
