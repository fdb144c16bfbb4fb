package app.billing;

import pitc.com.mepco.consumerfacilitationapp.OnlinePaymentActivity;

/**
 * Shows the page whose URL OnlinePaymentActivity stored in paymentLink.
 */
public class OnlinePaymentWebFragment extends HostUrlWebFragment {
    /**
     * Read once, when the view is created; a later change to paymentLink does not reload.
     */
    @Override
    protected String pageUrl() {
        return OnlinePaymentActivity.paymentLink;
    }
}
