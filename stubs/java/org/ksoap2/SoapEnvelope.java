/* Stand-in for ksoap2's SoapEnvelope: writes the SOAP 1.1 Envelope and Body around the outgoing
 * body and reads an answer's Body, keeping a Fault as a SoapFault in bodyIn. */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        // Only SOAP 1.1 is accepted here; ksoap2 also takes VER10 and VER12.
        if (version != VER11) throw new IllegalArgumentException("only SOAP 1.1 (VER11) is supported here");
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) { bodyOut = soapObject; }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("v", ENV);
        // No Header element is written, unlike ksoap2, which writes one before the Body, empty
        // when there is no headerOut.
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    /** Writes bodyOut; this plain envelope only knows text. */
    public void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut != null) writer.text(bodyOut.toString());
    }

    /** Reads from the Envelope start to its Body and hands the Body's first element to parseBody. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) readText(parser);
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        bodyIn = null;
        if (parser.nextTag() != XmlPullParser.START_TAG) return;
        if ("Fault".equals(parser.getName())) {
            SoapFault fault = new SoapFault();
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String text = readText(parser);
                if ("faultcode".equals(name)) fault.faultcode = text;
                if ("faultstring".equals(name)) fault.faultstring = text;
            }
            bodyIn = fault;
        } else {
            parseBody(parser);
        }
    }

    /** Reads the Body's first element (the parser stands on its start tag). */
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = readText(parser);
    }

    /** The text inside the element the parser stands on, nested elements' text included; the
     *  parser is left on its end tag. */
    protected static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
            else if (event == XmlPullParser.TEXT) text.append(parser.getText());
            else if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("unexpected end of answer");
        }
        return text.toString();
    }
}
