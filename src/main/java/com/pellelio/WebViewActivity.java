package com.pellelio;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pellelio.util.AppConstant;
import com.pellelio.util.PreferenceUtility;

/**
 * In-app browser for the help, website and what's new pages. The page address comes from the
 * "url" extra (AppConstant.KEY_WEB_URL) and the toolbar title from the "title" extra.
 */
public class WebViewActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private WebView webView;
    private ProgressBar progressBar;
    private String url, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        checkScreenOrientation();
        getValueFromIntent();
        initView();
        setToolBarTitle();
        loadPage();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    /**
     * lock the screen orientation
     */
    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void getValueFromIntent() {
        url = getIntent().getStringExtra(AppConstant.KEY_WEB_URL);
        title = getIntent().getStringExtra(AppConstant.KEY_TITLE);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        WebSettings settings = webView.getSettings();
        // The intro video is a YouTube embed, which needs JavaScript and DOM storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this screen instead of an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setToolBarTitle() {
        // A missing title keeps the default label.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadPage() {
        if (TextUtils.isEmpty(url)) {
            // Nothing to load, so no progress is shown.
            progressBar.setVisibility(View.GONE);
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up simply closes this screen.
        finish();
        return true;
    }
}
