package app.billing;

import pitc.com.mepco.consumerfacilitationapp.ForgotPasswordActivity;

/**
 * Shows the page whose URL ForgotPasswordActivity holds in pageUrl.
 */
public class ForgotPasswordWebFragment extends HostUrlWebFragment {
    /**
     * Read once, when the view is created; a later change to pageUrl does not reload.
     */
    @Override
    protected String pageUrl() {
        return ForgotPasswordActivity.pageUrl;
    }
}
