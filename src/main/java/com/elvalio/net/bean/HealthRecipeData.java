/*
 * Holds a health recipe answer: a single entry in data or several in dataList, plus code and msg.
 * action and dataList have setters, so the same class can also be filled locally.
 */
package com.elvalio.net.bean;

import java.util.List;

/**
 * Answer of the health recipe service.
 */
public class HealthRecipeData {
    private String code;
    private String msg;
    private String action;
    private HealthRecipeDetailInfo data;
    private List<HealthRecipeDetailInfo> dataList;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public HealthRecipeDetailInfo getData() {
        return data;
    }

    public List<HealthRecipeDetailInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<HealthRecipeDetailInfo> dataList) {
        this.dataList = dataList;
    }

}
