/*
 * Stand-in for the SOAP client library that SoapService calls under shrunk names (no registry
 * serves it): the HTTP transport. a(soapAction, envelope) posts the envelope to the url with that
 * SOAPAction and reads the answer into it; a failed post throws.
 */
package org.a.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.a.a.i;

public class a {
    private final String url;

    public a(String url) {
        this.url = url;
    }

    public void a(String soapAction, i envelope) throws IOException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            int status = connection.getResponseCode();
            // A SOAP fault comes with status 500 and is read like any answer.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            envelope.parseResponse(in);
            in.close();
        } finally {
            connection.disconnect();
        }
    }
}
