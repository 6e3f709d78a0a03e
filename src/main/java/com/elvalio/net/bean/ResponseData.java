/*
 * Read-only food manager answer. Its two list fields, datalist and dataList, differ only in case
 * and are filled separately, so callers read the one their answer kind uses.
 */
package com.elvalio.net.bean;

import java.util.List;

/**
 * Answer of the food manager: result code and message, the food lists and paging.
 */
public class ResponseData {
    private String code;
    private String msg;
    private String timestamp;
    private String devid;
    private String foodname;
    private String icon;
    /**
     * A single String here, unlike the list of the same name in FoodData.
     */
    private String suittemp;
    /**
     * An int, 0 when the answer leaves it out.
     */
    private int totalpage;
    private List<FoodData> datalist;
    private List<FoodData> dataList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getDevid() {
        return devid;
    }

    public String getFoodname() {
        return foodname;
    }

    public String getIcon() {
        return icon;
    }

    public String getSuittemp() {
        return suittemp;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public List<FoodData> getDatalist() {
        return datalist;
    }

    public List<FoodData> getDataList() {
        return dataList;
    }

}
