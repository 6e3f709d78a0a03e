/*
 * Write-only body with four setters and no getters, so its content is read only when it is
 * serialized into a request.
 */
package com.elvalio.net.bean;

/**
 * Request body of the device nickname requests.
 */
public class DeviceClient {
    private String userid;
    private String accode;
    private String sccode;
    private String newname;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAccode(String accode) {
        this.accode = accode;
    }

    public void setSccode(String sccode) {
        this.sccode = sccode;
    }

    public void setNewname(String newname) {
        this.newname = newname;
    }

}
