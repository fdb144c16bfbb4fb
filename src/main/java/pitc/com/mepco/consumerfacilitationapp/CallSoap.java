/*
 * Calls a SOAP billing operation for a reference number, using endpoint values that the native
 * methods return as Base64. The constructor decodes the SOAP action, operation name, namespace and
 * link once into final fields. fetchBillingData decodes the pass code on each call, sends it with
 * RefNo in a SOAP 1.1 request, and returns the response as text or as an error message.
 */
package pitc.com.mepco.consumerfacilitationapp;

import android.util.Base64;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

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
		// new String(byte[]) uses the platform default charset, which on Android is UTF-8.
		soapAction = new String(Base64.decode(getLESCO_SOAP_ACTION(),Base64.DEFAULT));
		operationName = new String(Base64.decode(getLESCO_OPERATION_NAME(),Base64.DEFAULT));
		wsdlTargetNamespace = new String(Base64.decode(getLESCO_WSDL_TARGET_NAMESPAC(),Base64.DEFAULT));
		billingApiLink = new String(Base64.decode(getLESCO_BILLING_API_LINK(),Base64.DEFAULT));
	}
	
    public String fetchBillingData(String refNo)
    {
        SoapObject requestObject = new SoapObject(wsdlTargetNamespace,operationName);

        PropertyInfo property1=new PropertyInfo();
        property1.setName("PassCode");
        property1.setValue(new String(Base64.decode(getLESCO_BILLING_API_PASSCODE(),Base64.DEFAULT)));
        property1.setType(String.class);
        requestObject.addProperty(property1);

        PropertyInfo property2=new PropertyInfo();
        property2.setName("RefNo");
        property2.setValue(refNo);
        property2.setType(String.class);
        requestObject.addProperty(property2);

        // SOAP 1.1 envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 build the request in the form a .NET SOAP service expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(requestObject);
        // The second argument is the transport timeout in milliseconds: 60000 is 60 seconds.
        HttpTransportSE transportSE = new HttpTransportSE(billingApiLink,60000);
        Object response = null;
        try {
            transportSE.call(soapAction, envelope);
            response = envelope.getResponse();
            Log.w("sami", response+"");
        } catch (Exception e) {
            // Every failure, a timeout or SOAP fault included, is returned as this text instead of
            // being thrown, so callers can tell it from billing data only by its wording.
            response = "Server Un-Responsive at this time. Error [ " + e.toString() + " ]";
        }
        return response.toString();
    }
}
