/*
 * Displays a duplicate bill page in a WebView hosted by a fragment. onCreateView shows a progress
 * dialog and configures the WebView with JavaScript, a wide viewport, zoom and a user agent
 * decoded from the Base64 string the native method returns. It then loads
 * DuplicateBillActivity.currentLink, and the dialog is dismissed and cleared once a page finishes
 * loading. Links open inside the same WebView, downloads are handed to an ACTION_VIEW intent, and
 * the back key steps through the WebView history before the host receives it.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class WebViewFragClassDuplicateBill extends Fragment {
    public WebView webView;
    /**
     * onPageFinished dismisses this dialog and then sets it to null, so later page loads skip it;
     * onDestroyView checks for null for the same reason.
     */
    private ProgressDialog progressDialog;
    AlertDialog.Builder alertBuilder;
    Context context = getActivity();

    /**
     * Implemented in native code. Its result must be valid Base64, because it is decoded into the
     * user-agent string while the view is being set up.
     */
    public native String getLESCO_DUPLICATE_BILL_LINK_AGENT();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        alertBuilder = new AlertDialog.Builder(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait ...");
        progressDialog.setMessage("Loading Duplicate Bill ...");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        View v = inflater.inflate(R.layout.webview_fragmentlayout, container, false);
        webView = (WebView) v.findViewById(R.id.WebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(new String(Base64.decode(getLESCO_DUPLICATE_BILL_LINK_AGENT(), Base64.DEFAULT)));

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled. Returning true consumes back while WebView history
                // remains, and returning false at the first page lets the host handle the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView myWebView = (WebView) v;
                    if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
                        myWebView.goBack();
                        return true;
                    }

                }
                return false;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);

            }

        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView does not save the file itself; the download URL is passed to
                // whichever app handles ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);


            }
        });


        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps followed links inside the
                // WebView instead of opening an external browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Clearing the reference means only the first finished page dismisses the
                    // dialog.
                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

        });
        webView.loadUrl(DuplicateBillActivity.currentLink);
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
