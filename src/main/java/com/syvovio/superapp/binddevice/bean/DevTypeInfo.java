/*
 * A group of sub-device models. Its typeId and name read as empty strings when unset.
 */
package com.syvovio.superapp.binddevice.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 子设备类型分组：名称与该类下的型号列表
 */
public class DevTypeInfo {
    private String typeId;
    private String name;
    private List<Children> children;

    public String getTypeId() {
        return typeId == null ? "" : typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Children> getChildren() {
        // With no children set, each call returns a new empty list, so adding to that list changes
        // nothing stored here.
        return children == null ? new ArrayList<Children>() : children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }
}
