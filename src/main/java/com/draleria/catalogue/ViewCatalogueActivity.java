/*
 * Displays a catalogue document by loading it in a WebView through the Google Docs viewer, pointed
 * at the file's URL on the catalogue file server. The endpoint comes from the ENDPOINT extra of
 * the starting intent; without that extra nothing loads. A progress dialog appears when a page
 * starts and is hidden when loading finishes, and the web client's flags keep it up across
 * redirects.
 */
package com.draleria.catalogue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draleria.electrician.R;
import com.ralvevex.ui.BaseActivity;

public class ViewCatalogueActivity extends BaseActivity {

    ProgressDialog progressDialog;
    String endpoint = "";
    private WebView webView;

    // Tracks redirects so the progress dialog is hidden only once the final page has loaded
    class DocumentWebViewClient extends WebViewClient {
        /**
         * loaded starts true. It is cleared when a page starts or a URL is intercepted, and set
         * again when a page finishes with no redirect pending.
         */
        boolean loaded = true;
        boolean redirecting = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!redirecting)
                loaded = true;
            if (loaded && !redirecting) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                redirecting = false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loaded = false;
            if (!progressDialog.isShowing())
                progressDialog.show();

        }

        /**
         * Every URL change loads in this WebView instead of an external browser. If a load is
         * still running, the change counts as a redirect, so the next onPageFinished only clears
         * the flag and keeps the dialog showing; the following finish dismisses it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!loaded)
                redirecting = true;
            loaded = false;
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * The endpoint is appended to the file server base, and that full URL goes unencoded into the
     * viewer's url parameter.
     */
    private void loadDocument(String endpoint) {
        String googleDocsUrl =
                "https://docs.google.com/gview?embedded=true&url=https://files.catalogue.example:7071/file" + endpoint;

        webView.getProgress();

        webView.loadUrl(googleDocsUrl);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Caching is bypassed so each visit fetches the page from the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new DocumentWebViewClient());
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.web);
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss it; only onPageFinished hides it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Loading Document");

        Intent intent = getIntent();
        // Without the extra, endpoint stays empty and no document is requested.
        if (intent != null && intent.getStringExtra("ENDPOINT") != null) {
            endpoint = intent.getStringExtra("ENDPOINT");
            loadDocument(this.endpoint);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_catalogue);
        initViews();
    }
}
