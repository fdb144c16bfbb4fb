/* Stand-in for ksoap2's SoapFault: a SOAP Fault answer, with its faultcode and faultstring. */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    @Override
    public String getMessage() { return faultstring; }

    @Override
    public String toString() { return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'"; }
}
