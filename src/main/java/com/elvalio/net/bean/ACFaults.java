package com.elvalio.net.bean;

/**
 * Fault record of an air conditioner, as the device server lists it.
 */
// Serializable: RequestACDefaultList sends a list of them in a broadcast's extras.
public class ACFaults implements java.io.Serializable {
    private String id;
    private String accode;
    private String faultcode;
    private String faultvalue;
    private String crdate;

    public String getId() {
        return id;
    }

    public String getAccode() {
        return accode;
    }

    public String getFaultcode() {
        return faultcode;
    }

    public String getFaultvalue() {
        return faultvalue;
    }

    public String getCrdate() {
        return crdate;
    }

}
