/*
 * Shows either a page bundled under the app's www assets or an external URL in a
 * JavaScript-enabled WebView, chosen from the activity's extras with the page name taking priority
 * over the URL. A WebViewClient ties a waiting animation to each page load. The same
 * page-name-then-URL choice decides the toolbar menu: an exit item for bundled pages, and a share
 * action carrying the URL for external ones. Back presses walk the WebView history before closing
 * the activity.
 */
package at.dalmetix.runtime.external;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.dalmetix.gui.base.BaseActivity;
import at.dalmetix.runtime.share.CFShare;
import at.cloudfacesapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_external_content)
public class ExternalContentActivity extends BaseActivity {
    @ViewById(R.id.activity_external_content_webview)
    protected WebView mWebView;

    @Extra
    protected String mUrl = "", mTitle;

    @Extra
    protected String mPageName = "";

    @Bean
    protected CFShare mShare;

    @ViewById(R.id.toolbar)
    protected Toolbar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mTitle != null) {
            this.setTitle(mTitle);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    protected void afterViews() {
        setSupportActionBar(bar);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                ExternalContentActivity.this.startWaitingAnimation();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                ExternalContentActivity.this.stopWaitingAnimation();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stopping the animation here as well as in onPageFinished keeps it from running
                // on after a load fails.
                super.onReceivedError(view, errorCode, description, failingUrl);

                ExternalContentActivity.this.stopWaitingAnimation();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (!mPageName.equals("")) {
            mWebView.loadUrl("file:///android_asset/www/" + mPageName);
        } else if (!mUrl.equals("")) {
            mWebView.loadUrl(mUrl);

            Log.e("me", "Loading url: " + mUrl);
        } else {
            System.out.println(this + " No name or URL for ExternalContentActivity");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mPageName.equals("")) {
            this.getMenuInflater().inflate(R.menu.menu_exit, menu);
        } else if (!mUrl.equals("")) {
            this.getMenuInflater().inflate(R.menu.menu_share, menu);

            MenuItem shareItem = menu.findItem(R.id.menu_share_item);
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // The provider offers the share intent built from mUrl and records past share choices
            // in a history file named shareHistory.
            ShareActionProvider provider = new ShareActionProvider(this);
            provider.setShareHistoryFileName("shareHistory");
            provider.setShareIntent(mShare.createShareIntent(mUrl));
            MenuItemCompat.setActionProvider(shareItem, provider);

        } else {
            System.out.println(this + " No name or URL for ExternalContentActivity");
        }

        // Looked up after every branch, so it must be null-checked; it is found only when the
        // inflated menu contains an exit item.
        MenuItem exitItem = menu.findItem(R.id.exit);
        if (exitItem != null) {
            exitItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    @OptionsItem(R.id.exit)
    void onExitClicked() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView; only when no history is left
        // does the activity handle it and close.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
