/*
 * A WebViewClient is set, so followed links load in place. The spinner hides when a page finishes
 * loading, and the back key walks the WebView's history before the screen closes.
 */
package io.gremio.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import utils.AsyncOperation;

/**
 * In-app browser: opens the "link" extra in a WebView, and keeps the pages it leads to inside it.
 */
public class NavegadorActivity extends MainActivity {

    ViewHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navegador);

        mHolder = new ViewHolder();

        // JavaScript and DOM storage are turned on for every page this WebView shows.
        mHolder.web.getSettings().setJavaScriptEnabled(true);
        mHolder.web.getSettings().setDomStorageEnabled(true);
        mHolder.web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mHolder.load.setVisibility(View.GONE);
            }
        });
        mHolder.web.loadUrl(getIntent().getStringExtra("link"));

        mHolder.voltar.setOnClickListener(v -> {
            // Closes the screen at once after starting a side request whose answer goes to
            // emptyAsync; unlike the back key, it does not walk the history.
            new AsyncOperation(activity, 6, 999, emptyAsync, 112).execute();
            finish();
        });
    }

    // Back walks the pages visited before leaving the screen
    @Override
    public void onBackPressed() {
        if (mHolder.web.canGoBack()) {
            mHolder.web.goBack();
        } else {
            super.onBackPressed();
        }
    }

    class ViewHolder {
        WebView web = findViewById(R.id.web_navegador);
        ProgressBar load = findViewById(R.id.load);
        TextView voltar = findViewById(R.id.voltar);
    }
}
