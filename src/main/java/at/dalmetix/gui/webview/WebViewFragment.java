/*
 * Fragment of an html page. It loads the page's source into a WebView with JavaScript enabled and
 * sends native results back by loading javascript: URLs. Results tied to a callback id go through
 * the page's deliverResultForCallback function. Events such as activity results, toolbar clicks
 * and fence crossings call a named page function with at most one quoted string. Network requests
 * and remote app loading run on a background thread and post back to the UI thread.
 */
package at.dalmetix.gui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import at.dalmetix.application.AppPreferences_;
import at.dalmetix.gui.animation.CFAnimator;
import at.dalmetix.gui.base.BaseActivity;
import at.dalmetix.gui.base.BaseFragment;
import at.dalmetix.runtime.DataPool;
import at.dalmetix.runtime.Persistence;
import at.dalmetix.runtime.TypedPage;
import at.dalmetix.runtime.analytics.CFAnalytics;
import at.dalmetix.runtime.calendar.CFCalendarEvents;
import at.dalmetix.runtime.dialog.CFDialog;
import at.dalmetix.runtime.exceptions.AppLoadException;
import at.dalmetix.runtime.external.ExternalContentActivity_;
import at.dalmetix.runtime.identity.CFIdentity;
import at.dalmetix.runtime.location.CFBackgroundLocationRetriever;
import at.dalmetix.runtime.location.CFGeofence;
import at.dalmetix.runtime.location.CFLocationFencer;
import at.dalmetix.runtime.location.CFLocationRetriever;
import at.dalmetix.runtime.network.CFHttpRequest;
import at.dalmetix.runtime.network.CFHttpResult;
import at.dalmetix.runtime.network.CFNetworkClient;
import at.dalmetix.runtime.notification.CFNotificationManager;
import at.dalmetix.runtime.privacy.CFPrivacy;
import at.dalmetix.runtime.share.CFShare;
import at.cloudfacesapp.R;

import java.io.IOException;
import java.io.Serializable;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a web page of the app and answers its native calls through JavaScript. Its generated
 * subclass WebViewFragment_ is committed, so this file is compiled without annotation processing.
 */
@EFragment(R.layout.fragment_webview)
public class WebViewFragment extends BaseFragment implements CFDialog.ResultCallback,
        CFLocationFencer.CFLocationFencerCallback {

    @Pref
    AppPreferences_ mPrefs;
    @Pref
    AppPreferences_ mAppPrefs;
    @FragmentArg
    Serializable mNavigationContext;
    /**
     * Set by the fragment factory; true for the menu page of a drawer.
     */
    @FragmentArg
    boolean mIsNavDrawerPage;
    @Bean
    CFIdentity mIdentity;
    @Bean
    CFNetworkClient mNetworkClient;
    @Bean
    CFAnalytics mAnalytics;
    @Bean
    CFLocationRetriever mLocationRetriever;
    @Bean
    CFLocationFencer mLocationFencer;
    @Bean
    Persistence mPersistStorage;
    @Bean
    CFShare mShare;
    @Bean
    CFCalendarEvents mCalendarEvents;
    @Bean
    CFNotificationManager mNotificationManager;
    @Bean
    CFBackgroundLocationRetriever mBackgroundLocationRetriever;
    @Bean
    CFPrivacy mPrivacy;
    @Bean
    CFAnimator mAnimator;
    @Bean
    DataPool mTempStorage;
    @ViewById(R.id.webview)
    WebView mWebView;

    @Override
    protected TypedPage createTypedPage() {
        return new CFHtmlPage(mPage, mRuntime);
    }

    @AfterInject
    void init() {
        // Registers this fragment for fence events once its beans are injected, so that crossings
        // reach this page's script.
        mLocationFencer.setLocationFencerCallback(this);
    }

    /**
     * Loads the page's source from the base URL. Links to http(s) addresses outside the base URL
     * open in ExternalContentActivity, and the page stays.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    void initView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https addresses that do not start with the base URL leave the app.
                // With the bundled base every web address does, while other schemes and in-app
                // links load in place.
                if ((url.startsWith("http://") || url.startsWith("https://")) && !url.startsWith(mRuntime.getBaseUrl())) {
                    ExternalContentActivity_.intent(getActivity()).mUrl(url).start();
                    // Returning true stops the WebView from loading the address itself.
                    return true;
                }
                return false;
            }
        });
        if (((CFHtmlPage) getTypedPage()).isFullScreen()) {
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            // The support action bar is null when the activity has none.
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        // Runs last, so the client and the action bar state are set before the first load.
        loadPage();
    }

    private void loadPage() {
        // The source is appended to the base URL, so with the bundled app a source of index.html
        // is loaded from the www folder of the assets.
        mWebView.loadUrl(mRuntime.getBaseUrl() + ((CFHtmlPage) getTypedPage()).getSource());
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void updateAppearence() {
        super.updateAppearence();
        // Reloading re-reads the base URL, so after initRuntime the page comes from the newly
        // loaded definition.
        loadPage();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void callJavaScriptFunction(String functionName) {
        // The function name goes into the script unquoted and is called with no arguments.
        mWebView.loadUrl("javascript:" + functionName + "()");
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void callJavaScriptFunction(String functionName, String param1) {
        // JSONObject.quote wraps the argument in double quotes and escapes it, so any text arrives
        // as one JavaScript string literal.
        mWebView.loadUrl("javascript:" + functionName + "(" + JSONObject.quote(param1) + ")");
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void deliverResultForCallback(int callbackId) {
        callResultCallback(String.valueOf(callbackId));
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void deliverResultForCallback(int callbackId, boolean result) {
        // For callback 7 and true, the script becomes deliverResultForCallback(7,true).
        callResultCallback(callbackId + "," + result);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void deliverResultForCallback(int callbackId, String result) {
        callResultCallback(callbackId + "," + JSONObject.quote(result));
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void deliverResultForCallback(int callbackId, JSONArray jsonArray) {
        // The array's JSON text is itself a valid JavaScript literal.
        callResultCallback(callbackId + "," + jsonArray);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void deliverResultForCallback(int callbackId, JSONObject json) {
        callResultCallback(callbackId + "," + json);
    }

    private void callResultCallback(String arguments) {
        // Every result form ends here, so the page must define a global deliverResultForCallback
        // that takes the callback id first.
        mWebView.loadUrl("javascript:deliverResultForCallback(" + arguments + ")");
    }

    /**
     * Delivers {"status":code,"body":body} to the callback.
     */
    @UiThread
    public void callNetworkRequestResponse(CFHttpResult result, int callbackId) {
        JSONObject json = new JSONObject();
        try {
            // A 200 response with the body ok delivers {"status":200,"body":"ok"}.
            json.put("status", result.getStatusCode());
            json.put("body", result.getResultBody());
        } catch (JSONException e) {
            // On failure the partly filled object is still delivered.
            Log.e(getClass().getName(), "Could not encode the response", e);
        }
        deliverResultForCallback(callbackId, json);
    }

    @Background
    public void processNetworkRequestAsync(CFHttpRequest request, boolean useBinary, int callbackId) {
        try {
            // Runs off the UI thread because sendRequest blocks; callNetworkRequestResponse then
            // posts the answer to the UI thread.
            callNetworkRequestResponse(mNetworkClient.sendRequest(request, useBinary), callbackId);
        } catch (IOException e) {
            Log.e(getClass().getName(), "Network request failed", e);
            // An I/O failure shows a toast and never answers the callback.
            displayErrorMessage();
        }
    }

    @UiThread
    public void displayErrorMessage() {
        Toast.makeText(getActivity(), "The request failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Loads the app definition at the URL, then shows this page of it.
     */
    @Background
    public void initRuntime(String url) {
        try {
            mRuntime.initRemoteApplication(Uri.parse(url));
            // Runs on the UI thread after the blocking load; if the runtime skips remote loading,
            // this only reloads the current page.
            updateAppearence();
        } catch (AppLoadException e) {
            Log.e(getClass().getName(), "Could not load the app at " + url, e);
            displayErrorMessage();
        }
    }

    /**
     * Each handler maps one request code to a page function: a result for request code 1 calls
     * onScanResult with the returned data URI.
     */
    @OnActivityResult(1)
    void onScanResult(int resultCode, Intent data) {
        callJavaScriptFunctionOnResult("onScanResult", resultCode, data);
    }

    @OnActivityResult(2)
    void onCameraResult(int resultCode, Intent data) {
        callJavaScriptFunctionOnResult("onCameraResult", resultCode, data);
    }

    @OnActivityResult(3)
    void onAlbumRequest(int resultCode, Intent data) {
        callJavaScriptFunctionOnResult("onAlbumRequest", resultCode, data);
    }

    @OnActivityResult(4)
    void onPaymentResult(int resultCode, Intent data) {
        callJavaScriptFunctionOnResult("onPaymentResult", resultCode, data);
    }

    @OnActivityResult(5)
    void onNavigationResult(int resultCode, Intent data) {
        callJavaScriptFunctionOnResult("onNavigationResult", resultCode, data);
    }

    private void callJavaScriptFunctionOnResult(String functionName, int resultCode, Intent data) {
        // Cancelled results and results without data are dropped, so the page hears only of
        // successes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            callJavaScriptFunction(functionName, data.getDataString());
        }
    }

    /**
     * Tells the callback requestCode whether every permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result counts as not granted, and grants of GRANTED and DENIED together give
        // false.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        // The request code is passed on as the callback id.
        deliverResultForCallback(requestCode, granted);
    }

    @Override
    public boolean onRightButtonClicked(String functionName) {
        // The named page function runs with no arguments, and the click counts as handled,
        // overriding the base class's false.
        callJavaScriptFunction(functionName);
        return true;
    }

    @Override
    public boolean onLeftButtonClicked(String functionName) {
        callJavaScriptFunction(functionName);
        return true;
    }

    @Override
    public void deliverDialogResult(int callbackId, JSONObject result) {
        deliverResultForCallback(callbackId, result);
    }

    @Override
    public void onFenceEntered(CFGeofence origin) {
        // The fence id is passed as a quoted string.
        callJavaScriptFunction("onFenceEntered", origin.getId());
    }

    @Override
    public void onFenceExited(CFGeofence origin) {
        callJavaScriptFunction("onFenceExited", origin.getId());
    }
}
