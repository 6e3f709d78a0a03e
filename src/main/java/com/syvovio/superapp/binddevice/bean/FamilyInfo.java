/*
 * A family's id, name and region. It is Serializable, so it can be put into an Intent or Bundle as
 * an extra.
 */
package com.syvovio.superapp.binddevice.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 家庭信息（名称与所在地区）
 */
public class FamilyInfo implements Serializable {
    private int id;
    private String name;
    private String province;
    private String city;
    private String district;

    /**
     * 0 until set, since the field is a plain int.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district == null ? "" : district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /** The family as JSON. */
    @Override
    public String toString() {
        // fastjson reads the getters, so unset strings appear as empty strings in this JSON.
        return JSON.toJSONString(this);
    }
}
