/*
 * Stand-in for the SOAP client library that SoapService calls under shrunk names (no registry
 * serves it): the SOAP 1.1 envelope. a(request) sets the body, p marks a .NET service (whose
 * parameters take the method's namespace), and a() gives the text of the answer's result, or
 * throws the answer's fault.
 */
package org.a.a;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class i {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public boolean p;
    private g body;
    private Object response;
    private String fault;

    /** version: 110 for SOAP 1.1, the only version this stand-in writes. */
    public i(int version) {
    }

    public void a(g request) {
        body = request;
    }

    public Object a() throws IOException {
        if (fault != null) {
            throw new IOException("SOAP fault: " + fault);
        }
        return response;
    }

    /** The envelope as the transport posts it. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>")
                .append('<').append(body.methodName).append(" xmlns=\"").append(body.namespace).append("\">");
        for (f property : body.properties) {
            xml.append('<').append(property.name);
            if (!p) {
                xml.append(" xmlns=\"\" xsi:type=\"xsd:").append(property.type.getSimpleName().toLowerCase()).append('"');
            }
            xml.append('>').append(escape(String.valueOf(property.value))).append("</").append(property.name).append('>');
        }
        return xml.append("</").append(body.methodName).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads an answer: the first element inside the body's response element, or a fault. */
    public void parseResponse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(in);
            Element soapBody = (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
            Element answer = firstElement(soapBody);
            if (answer == null) {
                throw new IOException("empty SOAP body");
            }
            if ("Fault".equals(answer.getLocalName()) && ENV.equals(answer.getNamespaceURI())) {
                fault = answer.getTextContent().trim();
                return;
            }
            Element result = firstElement(answer);
            response = result == null ? null : result.getTextContent();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("unreadable SOAP answer", e);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
