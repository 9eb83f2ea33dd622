/*
 * Stand-in for the ksoap2-android library (org.ksoap2), which no registry reachable here serves.
 * Only the members the app calls. A SOAP 1.1 envelope: the request object goes out as bodyOut, the
 * parsed answer comes back as bodyIn (the result text, or a SoapFault).
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
