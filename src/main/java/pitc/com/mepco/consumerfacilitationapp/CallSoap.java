package pitc.com.mepco.consumerfacilitationapp;

import android.util.Base64;
import android.util.Log;

import p7.i_2;
import p7.j_2;
import p7.l_2;

import q7.b_2;

public class CallSoap {
    // native library that supplies the Base64-encoded endpoint values
    static {
        System.loadLibrary("keys");
    }

    public native String getLESCO_BILLING_API_LINK();
    public native String getLESCO_SOAP_ACTION();
    public native String getLESCO_OPERATION_NAME();
    public native String getLESCO_WSDL_TARGET_NAMESPAC();

	public native String getLESCO_BILLING_API_PASSCODE();
	
	public final String soapAction;
	public final String operationName;
	public final String wsdlTargetNamespace;
	public final String billingApiLink;

	public CallSoap()
	{
		soapAction = new String(Base64.decode(getLESCO_SOAP_ACTION(),0));
		operationName = new String(Base64.decode(getLESCO_OPERATION_NAME(),0));
		wsdlTargetNamespace = new String(Base64.decode(getLESCO_WSDL_TARGET_NAMESPAC(),0));
		billingApiLink = new String(Base64.decode(getLESCO_BILLING_API_LINK(),0));
	}
	
    public String fetchBillingData(String refNo)
    {
        j_2 requestObject = new j_2(wsdlTargetNamespace,operationName);

        i_2 property1=new i_2();
        property1.e("PassCode");
        property1.h(new String(Base64.decode(getLESCO_BILLING_API_PASSCODE(),0)));
        property1.g(String.class);
        requestObject.t(property1);

        i_2 property2=new i_2();
        property2.e("RefNo");
        property2.h(refNo);
        property2.g(String.class);
        requestObject.t(property2);

        // SOAP 1.1 envelope
        l_2 envelope = new l_2(110);
        envelope.n = true;
        envelope.d(requestObject);
        b_2 transportSE = new b_2(billingApiLink,60000);
        Object response = null;
        try {
            transportSE.e(soapAction, envelope);
            response = envelope.n();
            Log.w("sami", response+"");
        } catch (Exception e) {
            response = "Server Un-Responsive at this time. Error [ " + e.toString() + " ]";
        }
        return response.toString();
    }
}
