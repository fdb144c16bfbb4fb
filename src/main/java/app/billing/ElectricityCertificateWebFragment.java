package app.billing;

import pitc.com.mepco.consumerfacilitationapp.ElectricityConnectionWebsitActivity;
import pitc.com.mepco.consumerfacilitationapp.NewConnectionApplicationActivity;

/**
 * Shows the tax certificate page of the host: NewConnectionApplicationActivity keeps its URL in
 * an instance field, ElectricityConnectionWebsitActivity in a static one.
 */
public class ElectricityCertificateWebFragment extends HostUrlWebFragment {
    @Override
    protected String pageUrl() {
        // Any other host falls back to the static field, including a null activity after
        // detaching.
        if (getActivity() instanceof NewConnectionApplicationActivity) {
            return ((NewConnectionApplicationActivity) getActivity()).taxCertificateUrl;
        }
        return ElectricityConnectionWebsitActivity.taxCertificateUrl;
    }
}
