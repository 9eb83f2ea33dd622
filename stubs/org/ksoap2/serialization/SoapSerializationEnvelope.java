/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the request as SOAP 1.1 XML and reads the
 * answer. With dotNet the parameters are written in the operation's namespace, as .NET services read
 * them. A null value is an empty element; a String[] is a list of <string> children.
 */
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Here the answer is a plain String (the text of the response element's first child) or null.
     * ksoap2 instead keeps the parsed response object in bodyIn and returns its property, a
     * SoapPrimitive or SoapObject.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }

    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String op = dotNet ? request.name : "n0:" + request.name;
        xml.append('<').append(op).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (PropertyInfo property : request.properties) {
            if (property.value == null) {
                xml.append('<').append(property.name).append("/>");
                continue;
            }
            xml.append('<').append(property.name).append('>');
            if (property.value instanceof String[]) {
                for (String item : (String[]) property.value) {
                    xml.append("<string>").append(escape(item == null ? "" : item)).append("</string>");
                }
            } else {
                xml.append(escape(property.value.toString()));
            }
            xml.append("</").append(property.name).append('>');
        }
        xml.append("</").append(op).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /** Reads an answer: the text of the result element, or the Fault it carries. */
    public void parseResponse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(in);
        Element body = (Element) document.getElementsByTagNameNS(ENV, "Body").item(0);
        Element response = firstElement(body);
        if (response == null) {
            throw new SoapFault("soap:Server", "empty SOAP body");
        }
        if ("Fault".equals(response.getLocalName())) {
            bodyIn = new SoapFault(text(response, "faultcode"), text(response, "faultstring"));
            return;
        }
        // Only the first child element of the response is read, and only as text, unlike ksoap2,
        // which parses every property of the response.
        Element result = firstElement(response);
        bodyIn = result == null ? null : result.getTextContent();
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (localName.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
