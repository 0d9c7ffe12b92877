// Stand-in for ksoap2's SoapFault: a SOAP Fault read from a reply (set as envelope.bodyIn).
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
