package app.billing;

import pitc.com.mepco.consumerfacilitationapp.OnlinePaymentFromDuplicateAct;

/**
 * Shows the page whose URL OnlinePaymentFromDuplicateAct stored in paymentLink.
 */
public class DuplicatePaymentWebFragment extends HostUrlWebFragment {
    /**
     * Read once, when the view is created; a later change to paymentLink does not reload.
     */
    @Override
    protected String pageUrl() {
        return OnlinePaymentFromDuplicateAct.paymentLink;
    }
}
