package pitc.com.mepco.consumerfacilitationapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The portal's application page for a change of name, tariff or load.
 */
public class ApplyChangeOfNameTariffLoadActivity extends AppCompatActivity {

    public static String pageUrl = "https://portal.example/change_name_tariff_load.php";
    ImageView backButton;
    WebView webView;

    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_change_of_name_tariff_load);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A plain WebViewClient keeps every link inside this view.
        webView = (WebView) findViewById(R.id.webview_portal);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl);
    }
}
