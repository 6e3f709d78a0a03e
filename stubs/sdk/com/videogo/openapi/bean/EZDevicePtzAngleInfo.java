// Stand-in for the EZVIZ open SDK (not served by any registry): the pan-tilt position a camera
// reports.
package com.videogo.openapi.bean;

public class EZDevicePtzAngleInfo {

    private int orientation;
    private int horCurAng;
    private int verCurAng;
    private int horEndAng;
    private int verEndAng;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getHorCurAng() {
        return horCurAng;
    }

    public void setHorCurAng(int horCurAng) {
        this.horCurAng = horCurAng;
    }

    public int getVerCurAng() {
        return verCurAng;
    }

    public void setVerCurAng(int verCurAng) {
        this.verCurAng = verCurAng;
    }

    public int getHorEndAng() {
        return horEndAng;
    }

    public void setHorEndAng(int horEndAng) {
        this.horEndAng = horEndAng;
    }

    public int getVerEndAng() {
        return verEndAng;
    }

    public void setVerEndAng(int verEndAng) {
        this.verEndAng = verEndAng;
    }
}
