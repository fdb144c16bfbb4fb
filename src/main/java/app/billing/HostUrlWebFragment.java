/*
 * Base for fragments that each show one web page. onCreateView puts up an indeterminate progress
 * dialog, inflates webview_fragmentlayout, and sets the WebView up for JavaScript and zoomable
 * wide pages. It then loads whatever URL the subclass returns from pageUrl. Links stay inside the
 * WebView, downloads go out as an ACTION_VIEW intent, and the back key steps through the page
 * history. The progress dialog is shared by the page-finished callback and onDestroyView, and
 * whichever runs first takes it down.
 */
package app.billing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import pitc.com.mepco.consumerfacilitationapp.R;

/**
 * Web page fragment built like WebViewFragClassDuplicateBill. Each subclass names the URL its
 * host activity stored before adding the fragment; the page loads when the view is created.
 */
public abstract class HostUrlWebFragment extends Fragment {
    /**
     * Set in onCreateView, so it is null before the fragment's view is created.
     */
    public WebView webView;
    private ProgressDialog progressDialog;

    /**
     * Called once per view creation, at the end of onCreateView. Whatever the host holds at that
     * moment is the page loaded, and a null value is passed to loadUrl as it is.
     */
    protected abstract String pageUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait ...");
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        View v = inflater.inflate(R.layout.webview_fragmentlayout, container, false);
        webView = (WebView) v.findViewById(R.id.WebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport zooms desktop-width pages out to fit the
        // screen. The two zoom settings then let the user enlarge them again.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Back steps through the page history first; at the first page the host handles it.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The URL of any download is handed to the system as a view intent, and the app
                // that handles it fetches the file.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this same view and returns true, so each navigation stays
                // inside the fragment instead of opening a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // onPageFinished can fire for every later page and redirect. Clearing the field
                // after the first one means those later calls, and onDestroyView, find no dialog
                // to dismiss.
                progressDialog = null;
            }
        });
        // The load comes last, once the client and listeners are attached, so the first page's
        // finish reaches the client that dismisses the dialog.
        webView.loadUrl(pageUrl());
        return v;
    }

    @Override
    public void onDestroyView() {
        // Leaving before the page finishes takes the dialog down with the page.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }
}
