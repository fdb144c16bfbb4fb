/*
 * Walks from the dashboard into the tax-certificate screen and submits a customer ID. It checks
 * that the web screen which opens loads the certificate page for that ID. Both its home button and
 * the back key lead back to the certificate screen. An empty ID only shows a toast.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class TaxCertificateActivityTest extends ScreenTest {

    @Test
    public void opensTheCertificateOfTheIdGivenAndComesBack() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        click(dashboard, R.id.btn__taxcertficate);
        Activity tax = next(dashboard);
        Activity certificate = certificate(tax, "7700123");
        click(certificate, R.id.btn_home);
        tax = next(certificate);
        assertEquals(TaxCertificateActivity.class, tax.getClass());

        certificate = certificate(tax, "7700456");
        certificate.onBackPressed();
        assertEquals(TaxCertificateActivity.class, next(certificate).getClass());
    }

    @Test
    public void asksForTheCustomerId() {
        Activity tax = open(TaxCertificateActivity.class);
        click(tax, R.id.btn_submit);
        assertEquals("Please Enter Customer ID.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types the ID, submits it and returns the web screen. The looper is idled once more so any
     * load queued on the main looper runs before the last loaded URL is read.
     */
    private static Activity certificate(Activity tax, String customerId) {
        type(tax, R.id.edt_customerId, customerId);
        click(tax, R.id.btn_submit);
        Activity certificate = next(tax);
        assertEquals(ElectricityConnectionWebsitActivity.class, certificate.getClass());
        ShadowLooper.idleMainLooper();
        assertEquals("http://www.power-portal.example:36235/Tax_Certificate.aspx?CUSTID=" + customerId,
                shadowOf((WebView) certificate.findViewById(R.id.WebView)).getLastLoadedUrl());
        return certificate;
    }
}
