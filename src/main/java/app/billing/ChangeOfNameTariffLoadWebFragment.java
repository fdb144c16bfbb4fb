package app.billing;

import pitc.com.mepco.consumerfacilitationapp.ApplyChangeOfNameTariffLoadActivity;

/**
 * Shows the page whose URL ApplyChangeOfNameTariffLoadActivity keeps in pageUrl.
 */
public class ChangeOfNameTariffLoadWebFragment extends HostUrlWebFragment {
    /**
     * Read once, when the view is created; a later change to pageUrl does not reload.
     */
    @Override
    protected String pageUrl() {
        return ApplyChangeOfNameTariffLoadActivity.pageUrl;
    }
}
