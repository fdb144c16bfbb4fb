package app.billing;

import pitc.com.mepco.consumerfacilitationapp.CNIC_Reg_Activity;

/**
 * Shows the page whose URL CNIC_Reg_Activity stored in baseUrl.
 */
public class CnicRegWebFragment extends HostUrlWebFragment {
    /**
     * Read once, when the view is created; a later change to baseUrl does not reload.
     */
    @Override
    protected String pageUrl() {
        return CNIC_Reg_Activity.baseUrl;
    }
}
