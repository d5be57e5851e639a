/*
 * Subclass of WebViewFragment that fills in its collaborators, reads its fragment arguments and
 * saved state, binds the web view and moves calls onto the right thread. onCreate runs init_,
 * which injects arguments, fetches the runtime services, restores the saved typed page and then
 * calls the superclass setup hooks. Once the view exists, onViewCreated triggers onViewChanged,
 * which binds mWebView and runs initView. Callback and JavaScript calls are marshalled to the main
 * looper, while network processing and runtime initialisation run on BackgroundExecutor, and
 * builder() stores the arguments that injectFragmentArguments_ later reads.
 */
package at.dalmetix.gui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import at.dalmetix.application.AppPreferences_;
import at.dalmetix.gui.animation.CFAnimator_;
import at.dalmetix.runtime.CFNavigationManager_;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.CFRuntime_;
import at.dalmetix.runtime.DataPool_;
import at.dalmetix.runtime.Persistence_;
import at.dalmetix.runtime.TypedPage;
import at.dalmetix.runtime.analytics.CFAnalytics_;
import at.dalmetix.runtime.calendar.CFCalendarEvents_;
import at.dalmetix.runtime.identity.CFIdentity_;
import at.dalmetix.runtime.location.CFBackgroundLocationRetriever_;
import at.dalmetix.runtime.location.CFLocationFencer_;
import at.dalmetix.runtime.location.CFLocationRetriever_;
import at.dalmetix.runtime.network.CFHttpRequest;
import at.dalmetix.runtime.network.CFHttpResult;
import at.dalmetix.runtime.network.CFNetworkClient_;
import at.dalmetix.runtime.notification.CFNotificationManager_;
import at.dalmetix.runtime.privacy.CFPrivacy_;
import at.dalmetix.runtime.share.CFShare_;
import at.cloudfacesapp.R;

import java.io.Serializable;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONArray;
import org.json.JSONObject;

public final class WebViewFragment_ extends WebViewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys read by injectFragmentArguments_; FragmentBuilder_ writes the same keys as
     * literals, so a rename must change both places.
     */
    public final static String M_IS_NAV_DRAWER_PAGE_ARG = "mIsNavDrawerPage";
    public final static String M_NAVIGATION_CONTEXT_ARG = "mNavigationContext";
    public final static String M_PAGE_ARG = "mPage";
    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView, and
     * then internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Notifier owned by this fragment; init_ registers the fragment on it and onViewCreated fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whatever thread
     * posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ registers on whichever notifier is current, so
        // this one is installed only for the duration of init_ and the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the fields injected there are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: the caller's expected type decides T, so a mismatch shows up only where
        // the result is assigned.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies no view, the fragment_webview layout is inflated instead;
        // either way the result is kept for view lookups.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_webview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass tears down, so lookups from here on return null instead of
        // views from the discarded hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Both preference fields get their own AppPreferences_ instance for the same activity.
        mPrefs = new AppPreferences_(getActivity());
        mAppPrefs = new AppPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before the services and the saved state, so mPage,
        // mNavigationContext and mIsNavDrawerPage are already set when the later hooks run.
        injectFragmentArguments_();
        mRuntime = CFRuntime_.getInstance_(getActivity());
        mIdentity = CFIdentity_.getInstance_(getActivity());
        mNetworkClient = CFNetworkClient_.getInstance_(getActivity());
        mAnalytics = CFAnalytics_.getInstance_(getActivity());
        mLocationRetriever = CFLocationRetriever_.getInstance_(getActivity());
        mNavigationManager = CFNavigationManager_.getInstance_(getActivity());
        mLocationFencer = CFLocationFencer_.getInstance_(getActivity());
        mPersistStorage = Persistence_.getInstance_(getActivity());
        mShare = CFShare_.getInstance_(getActivity());
        mCalendarEvents = CFCalendarEvents_.getInstance_(getActivity());
        mNotificationManager = CFNotificationManager_.getInstance_(getActivity());
        mBackgroundLocationRetriever = CFBackgroundLocationRetriever_.getInstance_(getActivity());
        mPrivacy = CFPrivacy_.getInstance_(getActivity());
        mAnimator = CFAnimator_.getInstance_(getActivity());
        mTempStorage = DataPool_.getInstance_(getActivity());
        // mTypedPage is restored from saved state before initTypedPage, restoreTypedPage and init,
        // so those hooks see it. On a first creation, with a null bundle, the field is left
        // untouched.
        restoreSavedInstanceState_(savedInstanceState);
        initTypedPage();
        restoreTypedPage();
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WebViewFragment_.FragmentBuilder_ builder() {
        return new WebViewFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup goes through internalFindViewById on contentView_, and initView runs only
        // after mWebView is bound.
        mWebView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        initView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or for any absent key, the matching field keeps its current value.
        if (args_!= null) {
            if (args_.containsKey(M_PAGE_ARG)) {
                mPage = ((CFPage) args_.getParcelable(M_PAGE_ARG));
            }
            if (args_.containsKey(M_NAVIGATION_CONTEXT_ARG)) {
                mNavigationContext = ((Serializable) args_.getSerializable(M_NAVIGATION_CONTEXT_ARG));
            }
            if (args_.containsKey(M_IS_NAV_DRAWER_PAGE_ARG)) {
                mIsNavDrawerPage = args_.getBoolean(M_IS_NAV_DRAWER_PAGE_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Only mTypedPage is saved; restoreSavedInstanceState_ reads it back on the next creation.
        bundle_.putParcelable("mTypedPage", mTypedPage);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTypedPage = ((TypedPage) savedInstanceState.getParcelable("mTypedPage"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches by request code to the matching result handler; codes other than 1 to 5 are
        // ignored once the superclass has seen them.
        switch (requestCode) {
            case (1):
                onScanResult(resultCode, data);
                break;
            case (2):
                onCameraResult(resultCode, data);
                break;
            case (3):
                onAlbumRequest(resultCode, data);
                break;
            case (4):
                onPaymentResult(resultCode, data);
                break;
            case (5):
                onNavigationResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateAppearence() {
        // On the main thread the superclass runs at once; from any other thread the call is posted
        // to the main looper, and the caller returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateAppearence();
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    WebViewFragment_.super.updateAppearence();
                }
            });
        }
    }
    
    @Override
    public void callJavaScriptFunction(final String functionName, final String param1) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.callJavaScriptFunction(functionName, param1);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    WebViewFragment_.super.callJavaScriptFunction(functionName, param1);
                }
            });
        }
    }
    @Override
    public void callNetworkRequestResponse(final CFHttpResult result, final int callbackId) {
        // Always posted, even from the main thread, so the response is delivered on a later pass
        // of the main looper, after the current task finishes.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                WebViewFragment_.super.callNetworkRequestResponse(result, callbackId);
            }
        });
    }

    @Override
    public void callJavaScriptFunction(final String functionName) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.callJavaScriptFunction(functionName);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    WebViewFragment_.super.callJavaScriptFunction(functionName);
                }
            });
        }
    }

    /**
     * Every deliverResultForCallback overload follows the same rule: a direct call on the main
     * thread, otherwise posted to the handler, where posted deliveries run in the order they were
     * posted.
     */
    @Override
    public void deliverResultForCallback(final int callbackId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.deliverResultForCallback(callbackId);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    WebViewFragment_.super.deliverResultForCallback(callbackId);
                }
            });
        }
    }

    @Override
    public void deliverResultForCallback(final int callbackId, final boolean result) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.deliverResultForCallback(callbackId, result);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    WebViewFragment_.super.deliverResultForCallback(callbackId, result);
                }
            });
        }
    }

    @Override
    public void displayErrorMessage() {
        // Always posted, like callNetworkRequestResponse, so the message appears only after the
        // current main-thread task ends.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                WebViewFragment_.super.displayErrorMessage();
            }
        });
    }

    @Override
    public void deliverResultForCallback(final int callbackId, final JSONArray jsonArray) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.deliverResultForCallback(callbackId, jsonArray);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    WebViewFragment_.super.deliverResultForCallback(callbackId, jsonArray);
                }
            });
        }
    }

    @Override
    public void deliverResultForCallback(final int callbackId, final String result) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.deliverResultForCallback(callbackId, result);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    WebViewFragment_.super.deliverResultForCallback(callbackId, result);
                }
            });
        }
    }

    @Override
    public void deliverResultForCallback(final int callbackId, final JSONObject json) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.deliverResultForCallback(callbackId, json);
        } else {
            handler_.post(new Runnable() {
                @Override
                public void run() {
                    WebViewFragment_.super.deliverResultForCallback(callbackId, json);
                }
            });
        }
    }

    @Override
    public void processNetworkRequestAsync(final CFHttpRequest request, final boolean useBinary, final int callbackId) {
        // Runs the superclass request on a BackgroundExecutor thread and returns immediately, so
        // the caller cannot assume the request has finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WebViewFragment_.super.processNetworkRequestAsync(request, useBinary, callbackId);
                } catch (Throwable e) {
                    // Any Throwable, errors included, is passed to the default uncaught exception
                    // handler on the background thread that raised it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initRuntime(final String url) {
        // The runtime is initialised with the given url on a background thread, with the same
        // exception routing as processNetworkRequestAsync.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    WebViewFragment_.super.initRuntime(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WebViewFragment_.FragmentBuilder_, WebViewFragment>
    {


        @Override
        public WebViewFragment build() {
            // Returns a WebViewFragment_, not a plain WebViewFragment, so that the injection in
            // init_ takes place; the collected args become its arguments.
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public WebViewFragment_.FragmentBuilder_ mPage(CFPage mPage) {
            // Stores the page as a Parcelable under the same key that injectFragmentArguments_
            // reads through M_PAGE_ARG.
            args.putParcelable("mPage", mPage);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ mNavigationContext(Serializable mNavigationContext) {
            args.putSerializable("mNavigationContext", mNavigationContext);
            return this;
        }

        public WebViewFragment_.FragmentBuilder_ mIsNavDrawerPage(boolean mIsNavDrawerPage) {
            args.putBoolean("mIsNavDrawerPage", mIsNavDrawerPage);
            return this;
        }

    }

}
