/*
 * A first-level category with its list of second-level categories. None of its getters return
 * null.
 */
package com.syvovio.superapp.binddevice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类（含二级分类列表）
 */
public class CateList {
    private int cateId;
    private String cateName;
    private List<CateLevel2> cateLevel2List;

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName == null ? "" : cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * When the list is unset, each call returns a new empty list, so items added to it are not
     * kept. Use setCateLevel2List to store a list.
     */
    public List<CateLevel2> getCateLevel2List() {
        return cateLevel2List == null ? new ArrayList<CateLevel2>() : cateLevel2List;
    }

    public void setCateLevel2List(List<CateLevel2> cateLevel2List) {
        this.cateLevel2List = cateLevel2List;
    }
}
