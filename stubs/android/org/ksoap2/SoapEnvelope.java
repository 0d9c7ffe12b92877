// Stand-in for ksoap2's SoapEnvelope: the SOAP version and the outgoing/incoming bodies of one call.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public int version;
    /** The reply body after a call: a SoapObject for the first Body child, or a SoapFault. */
    public Object bodyIn;
    /** The request body (a SoapObject). */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
