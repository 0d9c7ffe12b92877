// Stand-in for ksoap2's HttpTransportSE: posts the envelope's SoapObject as a SOAP 1.1/1.2 request over
// HttpURLConnection and reads the reply into envelope.bodyIn (a SoapObject, or a SoapFault).
// A Fault is not thrown: the callers test bodyIn instanceof SoapFault; transport errors throw IOException.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String ENC11 = "http://schemas.xmlsoap.org/soap/encoding/";
    private static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
    private static final String ENC12 = "http://www.w3.org/2003/05/soap-encoding";

    private final String url;
    private final int timeout;
    /**
     * debug is never read here. ksoap2 keeps the request and reply text in requestDump and
     * responseDump when it is true, and this stub keeps neither.
     */
    public boolean debug;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        boolean v12 = envelope.version == SoapEnvelope.VER12;
        byte[] request = writeRequest((SoapObject) envelope.bodyOut, v12).getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Connection", "close");
        if (v12) {
            connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
        } else {
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        }
        connection.setFixedLengthStreamingMode(request.length);
        OutputStream out = connection.getOutputStream();
        out.write(request);
        out.close();

        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + code + " with no body from " + url);
        }
        try {
            envelope.bodyIn = readReply(in);
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    // <v:Envelope ...><v:Header /><v:Body><METHOD xmlns="ns" id="o0" c:root="1"><P i:type="d:string">text</P>...
    // (the .NET form: every caller sets envelope.dotNet)
    private static String writeRequest(SoapObject body, boolean v12) {
        StringBuilder sb = new StringBuilder();
        sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:c=\"").append(v12 ? ENC12 : ENC11).append('"')
                .append(" xmlns:v=\"").append(v12 ? ENV12 : ENV11).append("\">")
                .append("<v:Header /><v:Body>");
        sb.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace()))
                .append("\" id=\"o0\" c:root=\"1\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String name = body.getPropertyName(i);
            Object value = body.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" i:nil=\"true\" />");
            } else {
                // Every non-null value goes out as its toString text typed d:string. ksoap2 picks
                // the schema type from the value's class instead, so an Integer, for example, goes
                // out as d:int there.
                sb.append('<').append(name).append(" i:type=\"d:string\">")
                        .append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
        sb.append("</").append(body.getName()).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object readReply(InputStream in) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply: " + e, e);
        }
        Element body = firstChild(root, "Body");
        Element first = body == null ? null : firstChild(body, null);
        if (first == null) {
            throw new IOException("SOAP reply without a Body child");
        }
        if ("Fault".equals(localName(first))) {
            // 1.1: faultstring; 1.2: Reason/Text
            String reason = text(first, "faultstring", "Text");
            return new SoapFault(reason != null ? reason : first.getTextContent().trim());
        }
        return toObject(first);
    }

    private static SoapObject toObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(localName((Element) n), value((Element) n));
            }
        }
        return object;
    }

    // An element with child elements is a SoapObject; a leaf is its text, or "anyType{}" when empty.
    private static Object value(Element element) {
        if (firstChild(element, null) != null) {
            return toObject(element);
        }
        String text = element.getTextContent();
        // Leaf text comes back as a plain String, where ksoap2 gives a SoapPrimitive. Both print
        // the same text through toString, but a cast to SoapPrimitive fails against this stub.
        return text.trim().length() == 0 ? new SoapObject(null, "anyType") : text;
    }

    private static Element firstChild(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(localName((Element) n)))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element fault, String name11, String name12) {
        for (String name : new String[]{name11, name12}) {
            NodeList list = fault.getElementsByTagNameNS("*", name);
            if (list.getLength() > 0) {
                return list.item(0).getTextContent().trim();
            }
        }
        return null;
    }

    private static String localName(Element element) {
        return element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
    }
}
