/*
 * Stand-in for ksoap2's HttpTransportSE: POSTs the envelope to the service URL with its SOAPAction
 * and reads the answer into the envelope. A Fault (HTTP 500) becomes the envelope's SoapFault.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    public String url;
    public int timeout = 20000;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        // The cast makes this transport accept only a SoapSerializationEnvelope and throw
        // ClassCastException for any other envelope, whereas ksoap2's transport writes any
        // SoapEnvelope.
        SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
        byte[] request = soapEnvelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(request.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        InputStream in = status == HttpURLConnection.HTTP_INTERNAL_ERROR ? connection.getErrorStream() : connection.getInputStream();
        try {
            soapEnvelope.parseResponse(in);
        } finally {
            in.close();
            connection.disconnect();
        }
    }
}
