/*
 * Checks the dashboard's change of name, tariff and load tile. The screen the tile starts must
 * have a WebView whose last loaded URL is the portal's change_name_tariff_load.php page, and that
 * screen's back button must lead to a DashboardActivity.
 */
package pitc.com.mepco.consumerfacilitationapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class ApplyChangeOfNameTariffLoadActivityTest extends ScreenTest {

    @Test
    public void theDashboardTileOpensThePortalsPageAndBackReturns() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        click(dashboard, R.id.btn_applychnageNameTariffLoad);
        Activity change = next(dashboard);
        // Idles the main looper before reading the URL, so a load posted while the screen was
        // being created has run.
        ShadowLooper.idleMainLooper();
        assertEquals("https://portal.example/change_name_tariff_load.php",
                shadowOf((WebView) change.findViewById(R.id.WebView)).getLastLoadedUrl());
        click(change, R.id.btn_back);
        assertEquals(DashboardActivity.class, next(change).getClass());
    }
}
