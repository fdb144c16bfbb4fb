package app.billing;

import pitc.com.mepco.consumerfacilitationapp.AMR_DetailsActivity;
import pitc.com.mepco.consumerfacilitationapp.CallSoap;
import pitc.com.mepco.consumerfacilitationapp.Ref_BillingInfo;

/**
 * Runs the SOAP bill request for the reference number in request and hands the answer to the
 * waiting screen through its static response field ("FALSE" when the request throws).
 */
public class SoapRequestThread extends Thread {
    /**
     * Must be set before start(); run reads it on the new thread.
     */
    public String request;

    @Override
    public void run() {
        String response;
        try {
            response = new CallSoap().fetchBillingData(request);
        } catch (Exception e) {
            response = "FALSE";
        }
        // Both screens receive the same value, whether it is the answer or "FALSE".
        Ref_BillingInfo.lastResponse = response;
        AMR_DetailsActivity.lastBillingResponse = response;
    }
}
