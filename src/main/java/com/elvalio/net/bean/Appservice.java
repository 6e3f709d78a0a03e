package com.elvalio.net.bean;

import java.util.ArrayList;

/**
 * Answer of the app server (SUPERAPP / APP_SERVER requests): result code, message, one data
 * entry or a data list. Also used as a request body carrying lists.
 */
public class Appservice {
    private String code;
    private String msg;
    private AppData data;
    private ArrayList<AppData> dataList;
    private ArrayList<AppData> foodMaterialList;
    private ArrayList<AppData> itemList;

    public String getCode() {
        return code;
    }

    public AppData getData() {
        return data;
    }

    public ArrayList<AppData> getDataList() {
        return dataList;
    }

    public void setFoodMaterialList(ArrayList<AppData> foodMaterialList) {
        this.foodMaterialList = foodMaterialList;
    }

    public void setItemList(ArrayList<AppData> itemList) {
        this.itemList = itemList;
    }

}
