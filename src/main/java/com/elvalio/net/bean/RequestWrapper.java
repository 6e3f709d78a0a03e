/*
 * Carries one outgoing request: its type, an optional body object, a key/value parameter map, a
 * JSON parameter object and typed client objects. The request classes check getData first and fall
 * back to the parameter forms only when it is null, so whichever setter fills data decides the
 * body. Setting an action also records it as a parameter. getToken supplies a session token shared
 * by every instance.
 */
package com.elvalio.net.bean;

import com.elvalio.net.HttpNetWork;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestWrapper {
    Object data;


    /**
     * Stays at this default until setAction is called, and the default itself is never written
     * into params.
     */
    String action = "defult";

    Map<String, Object> params;

    final RequestType requestType;

    JSONObject objectParams;

    public RequestWrapper(RequestType requestType) {

        this.requestType = requestType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * Replaces the whole map, so calling setAction first and setParams afterwards drops the
     * "action" entry that setAction added.
     */
    public void setParams(Map<String, Object> param) {
        params = param;
    }

    /**
     * Creates the map on first use, so params stays null until a parameter, or an action through
     * setAction, is added.
     */
    public void setParam(String key, Object value) {
        if (params == null) {
            params = new HashMap();
        }
        params.put(key, value);
    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        // the SMS code request carries no "action" parameter
        if (!"cuc/userSystem/sendSMSCode".equals(action)){
            setParam("action", action);
        }
        this.action = action;
    }


    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Also stores the client as data, which makes it the request body because the request builders
     * read getData before any parameters.
     */
    public void setFoodClient(FoodClient data) {
        this.data = data;
        this.foodClient = data;
    }

    FoodClient foodClient;

    public RequestType getRequestType() {
        return requestType;
    }

    public DeviceClient getDeviceClient() {
        return deviceClient;
    }

    /**
     * Like setFoodClient, this also stores the client as data, so the device object becomes the
     * request body.
     */
    public void setDevice(DeviceClient data) {
        this.data = data;
        this.deviceClient = data;
    }

    DeviceClient deviceClient;

    public FoodClient getFoodClient() {
        return foodClient;
    }

    public EggBoxDeviceData getEggClient() {
        return eggClient;
    }

    /**
     * Unlike setDevice and setFoodClient, this leaves data untouched, so it does not change the
     * request body.
     */
    public void setEggClient(EggBoxDeviceData eggClient) {
        this.eggClient = eggClient;
    }

    EggBoxDeviceData eggClient;


    /**
     * Static, so one fallback value is shared by all wrappers. getToken prefers the logged-in
     * user's token from HttpNetWork whenever userInfo is set.
     */
    static String token = "nouserlogin";

    public static void setToken(String t) {
        token = t;
    }

    public static String getToken() {
        if (HttpNetWork.getInstance().userInfo != null) {
            return HttpNetWork.getInstance().userInfo.getToken();
        }
        return token;
    }

    public JSONObject getObjectParams() {
        return objectParams;
    }

    public void setObjectParams(JSONObject objectParams) {
        this.objectParams = objectParams;
    }

    public Map<String, JSONObject> getObjectParamsMap() {
        return objectParamsMap;
    }

    public void setObjectParamsMap(Map<String, JSONObject> objectParamsMap) {
        // A null argument is replaced with an empty map, so getObjectParamsMap returns non-null
        // after any call to this setter.
        if (objectParamsMap == null){
            objectParamsMap = new HashMap<>();
        }
        this.objectParamsMap = objectParamsMap;
    }

    Map<String, JSONObject> objectParamsMap;



}
