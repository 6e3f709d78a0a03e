package com.syvovio.superapp.location;

import com.baidu.mapapi.model.LatLng;
import com.elvalio.net.HttpNetWork;
import com.hm.logutil.HmLogUtil;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.base.util.Service;
import com.syvovio.superapp.devcontrol.location.FamilyData;
import com.syvovio.superapp.devcontrol.location.ReserveData;
import com.syvovio.superapp.usercenter.UserCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home (family) address of the account, kept by the cloud with its map point: reads it, sets it
 * and changes it. Each answer is put into ReserveData (family list, home address and point) and
 * told to the registered FamilyAddressUpdateListeners.
 */
public class BDMapNetReq {

    private static final String TAG = "BDMapNetReq";
    /** {cid} -> list of {id, address, lat, lng} */
    static final String URL_GET_FAMILY_ADDRESS = Service.APP_SERVER_BASE + "family/address/getFamilyAddress";
    /** {cid, address, lat, lng} */
    static final String URL_SET_FAMILY_ADDRESS = Service.APP_SERVER_BASE + "family/address/addFamilyAddress";
    /** {cid, id, address, lat, lng} */
    static final String URL_UPDATE_FAMILY_ADDRESS = Service.APP_SERVER_BASE + "family/address/updateFamilyAddress";

    private static BDMapNetReq instance;
    private final List<FamilyAddressUpdateListener> listeners = new ArrayList<>();

    public static synchronized BDMapNetReq getInstance() {
        if (instance == null) {
            instance = new BDMapNetReq();
        }
        return instance;
    }

    public void registerFamilyAddressUpdateListener(FamilyAddressUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterFamilyAddressUpdateListener(FamilyAddressUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the family addresses; the listeners hear the list (or onError).
     */
    public void getFamilyAddress() {
        HttpNetWork.getInstance().postWithToken(URL_GET_FAMILY_ADDRESS, params(), (bean, result) -> {
            List<FamilyData> list = new ArrayList<>();
            JSONArray items = result.optJSONArray("datalist");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                FamilyData data = new FamilyData();
                data.setId(item.optString("id"));
                data.setAddress(item.optString("address", null));
                list.add(data);
                if (i == 0) {
                    ReserveData.getInstance().setHomeValue(data.getAddress());
                    ReserveData.getInstance().setHomePoint(item.has("lat")
                            ? new LatLng(item.optDouble("lat"), item.optDouble("lng")) : null);
                }
            }
            ReserveData.getInstance().setFamilyList(list);
            for (FamilyAddressUpdateListener listener : new ArrayList<>(listeners)) {
                listener.onUpadte(list);
            }
        }, errorLisenter());
    }

    /**
     * Sets the first family address; the listeners then hear the new list.
     */
    public void setFamilyAddress(String address, LatLng latLng) {
        JSONObject params = params();
        putAddress(params, address, latLng);
        HttpNetWork.getInstance().postWithToken(URL_SET_FAMILY_ADDRESS, params, (bean, result) -> getFamilyAddress(),
                errorLisenter());
    }

    /**
     * Changes the family address with this id; the listeners then hear the new list.
     */
    public void updateFamilyAddress(String address, String id, LatLng latLng) {
        JSONObject params = params();
        JsonUtil.put(params, "id", id);
        putAddress(params, address, latLng);
        HttpNetWork.getInstance().postWithToken(URL_UPDATE_FAMILY_ADDRESS, params, (bean, result) -> getFamilyAddress(),
                errorLisenter());
    }

    private static JSONObject params() {
        JSONObject params = JsonUtil.getJsonObject();
        JsonUtil.put(params, "cid", UserCenter.getInstance().getUserInfo().getCid());
        return params;
    }

    private static void putAddress(JSONObject params, String address, LatLng latLng) {
        JsonUtil.put(params, "address", address);
        if (latLng != null) {
            JsonUtil.put(params, "lat", latLng.latitude);
            JsonUtil.put(params, "lng", latLng.longitude);
        }
    }

    private HttpNetWork.ErrorLisenter errorLisenter() {
        return new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int code, String msg) {
                HmLogUtil.d(TAG, "family address error", code, msg);
                for (FamilyAddressUpdateListener listener : new ArrayList<>(listeners)) {
                    listener.onError();
                }
            }
        };
    }
}
