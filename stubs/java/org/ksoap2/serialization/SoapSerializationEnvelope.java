/* Stand-in for ksoap2's SoapSerializationEnvelope: writes a SoapObject as the Body's operation
 * element, <n0:Op xmlns:n0="namespace">, with one child element a parameter. With dotNet the
 * parameters are plain literal elements (<PassCode>value</PassCode>, the document/literal style
 * .NET services read); without it each also says its type (i:type="d:string" for a String
 * type). getResponse() gives the text of the first child of the answer's operation element (the
 * <OpResult> of <OpResponse>) as a String, or throws the SoapFault the answer held. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) { super(version); }

    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        if (!(bodyOut instanceof SoapObject)) {
            super.writeBody(writer);
            return;
        }
        SoapObject op = (SoapObject) bodyOut;
        writer.setPrefix("n0", op.getNamespace());
        writer.startTag(op.getNamespace(), op.getName());
        for (PropertyInfo p : op.getProperties()) {
            writer.startTag("", p.name);
            if (p.value == null) {
                writer.attribute(XSI, "nil", "true");
            } else {
                if (!dotNet) writer.attribute(XSI, "type", "d:" + xsdType(p.type));
                writer.text(String.valueOf(p.value));
            }
            writer.endTag("", p.name);
        }
        writer.endTag(op.getNamespace(), op.getName());
    }

    private static String xsdType(Object type) {
        if (type == Integer.class) return "int";
        if (type == Long.class) return "long";
        if (type == Double.class) return "double";
        if (type == Boolean.class) return "boolean";
        return "string";
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = parser.nextTag() == XmlPullParser.START_TAG ? readText(parser) : null;
    }

    /**
     * Gives a String, where ksoap2 gives a SoapPrimitive or SoapObject; callers that use
     * toString() work with either.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
        return bodyIn;
    }
}
