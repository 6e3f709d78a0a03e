/*
 * Bean for a second-level category: ids, level, name, picture, type, parent id and sort order,
 * with plain accessors. cateLevel2List is kept as a single string, so any nested content has to be
 * parsed elsewhere. toString renders the object as JSON for logging or display.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 二级分类
 */

public class CateLevel2 {
    private int cateId;
    private int cateLevel;
    private String cateLevel2List;
    private String cateName;
    private String catePic;
    private int cateType;
    private int parentCateId;
    private int sort;

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateLevel(int cateLevel) {
        this.cateLevel = cateLevel;
    }

    public int getCateLevel() {
        return cateLevel;
    }

    public void setCateLevel2List(String cateLevel2List) {
        this.cateLevel2List = cateLevel2List;
    }

    public String getCateLevel2List() {
        return cateLevel2List;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCatePic(String catePic) {
        this.catePic = catePic;
    }

    public String getCatePic() {
        return catePic;
    }

    public void setCateType(int cateType) {
        this.cateType = cateType;
    }

    public int getCateType() {
        return cateType;
    }

    public void setParentCateId(int parentCateId) {
        this.parentCateId = parentCateId;
    }

    public int getParentCateId() {
        return parentCateId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public String toString() {
        // fastjson builds the JSON from the public getters, so a field added later appears here
        // only if it also gets a getter.
        return JSONObject.toJSONString(this);
    }
}
