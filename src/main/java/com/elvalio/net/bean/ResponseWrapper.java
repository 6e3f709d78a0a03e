/*
 * Collects the result of one request for its listener: the request type it answers, the raw body
 * text, parsed JSON forms and a typed payload. Each request class fills only the parts it parses
 * and leaves the rest null. The food request fills ResponseData, the recipe request fills
 * HealthRecipeData, and the device requests fill DeviceService.
 */
package com.elvalio.net.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseWrapper {
    ResponseData data;
    DeviceTypeData deviceType;
    HealthRecipeData healthRecipeData;

    String reponseData;
    JSONObject jsonObject;
    JSONArray jsons;

    String code;


    /**
     * The food and recipe requests copy this from RequestWrapper.getAction. The device requests
     * leave it null.
     */
    String action;

    public HealthRecipeData getHealthRecipeData() {
        return healthRecipeData;
    }

    public void setHealthRecipeData(HealthRecipeData healthRecipeData) {
        this.healthRecipeData = healthRecipeData;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public DeviceTypeData getDeviceType() {
        return deviceType;
    }

    /**
     * Fixed at construction from the originating request, so failure and success reports can be
     * matched to the call type.
     */
    final RequestType requestType;

    public ResponseWrapper(RequestType requestType) {

        this.requestType = requestType;
    }

    public Appservice getAppservice() {
        return appservice;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setData(ResponseData data) {
        this.data = data;
    }

    public ResponseData getData() {
        return data;
    }


    public DeviceService getDeviceService() {
        return deviceService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    DeviceService deviceService;

    public void setAppservice(Appservice appservice) {
        this.appservice = appservice;
    }

    Appservice appservice;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReponseData() {
        return reponseData;
    }

    /**
     * Holds the reply's JSON text. DeviceWaterPurifierRequest stores it here before it reads the
     * result code.
     */
    public void setReponseData(String t) {
        this.reponseData = t;
    }

    public JSONArray getJsons() {
        return jsons;
    }

    public void setJsons(JSONArray jsons) {
        this.jsons = jsons;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString(){
        // fastjson serializes the object through its public getters, so each non-null part,
        // including the raw text, appears in the output.
        return com.alibaba.fastjson.JSONObject.toJSONString(this);
    }
}
