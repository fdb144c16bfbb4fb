package app.billing;

import pitc.com.mepco.consumerfacilitationapp.OnlineDNPaymentActivity;

/**
 * Shows the page whose URL OnlineDNPaymentActivity stored in paymentLink.
 */
public class OnlineDnPaymentWebFragment extends HostUrlWebFragment {
    /**
     * Read once, when the view is created; a later change to paymentLink does not reload.
     */
    @Override
    protected String pageUrl() {
        return OnlineDNPaymentActivity.paymentLink;
    }
}
