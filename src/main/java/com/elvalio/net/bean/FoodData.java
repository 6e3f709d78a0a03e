/*
 * One record type serves both fridge contents and the food library. Each answer fills the fields
 * of its kind and leaves the rest at null, 0 or false, and a record can nest further records in
 * foodlist. Most fields are read-only. Setters exist for recordid, foodname, categoryname, pos,
 * addtime and suggestStoreTime, so code can adjust a record or build one to send through
 * FoodClient.addFoodData.
 */
package com.elvalio.net.bean;

import java.util.ArrayList;

/**
 * A food in a fridge or in the food library.
 */
public class FoodData {
    private int recordid;
    private int index;
    private String devid;
    private String foodname;
    private int categoryid;
    private String categoryname;
    private String pos;
    private String addtime;
    private String updatetime;
    private int storedtime;
    /**
     * suggeststoretime and suggestStoreTime are two int fields that differ only in case.
     * getSuggeststoretime and getSuggestStoreTime read different values, and only the camel-case
     * one has a setter.
     */
    private int suggeststoretime;
    private int suggestStoreTime;
    private String freshlevel;
    private String status;
    private String readflag;
    private String eggboxid;
    private String nickname;
    /**
     * capacity, total and count are ints and read as 0 when absent, so 0 does not distinguish
     * empty from missing.
     */
    private int capacity;
    private int total;
    private int count;
    private String picurl;
    private String foodpic;
    private String icon;
    private String model;
    private String structure;
    private String dangerpeople;
    private String suitpeople;
    private ArrayList<String> suittemp;
    /**
     * suittemp, suitpos and safeday are lists of Strings here, while ResponseData has a single
     * String suittemp.
     */
    private ArrayList<String> suitpos;
    private ArrayList<String> safeday;
    /**
     * Nested records of the same type; null unless filled.
     */
    private ArrayList<FoodData> foodlist;
    /**
     * foodExistInFoodlib and flag read as false when the answer leaves them out.
     */
    private boolean foodExistInFoodlib;
    private boolean flag;

    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

    public int getIndex() {
        return index;
    }

    public String getDevid() {
        return devid;
    }

    public String getFoodname() {
        return foodname;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public int getStoredtime() {
        return storedtime;
    }

    public int getSuggeststoretime() {
        return suggeststoretime;
    }

    public int getSuggestStoreTime() {
        return suggestStoreTime;
    }

    public void setSuggestStoreTime(int suggestStoreTime) {
        this.suggestStoreTime = suggestStoreTime;
    }

    public String getFreshlevel() {
        return freshlevel;
    }

    public String getStatus() {
        return status;
    }

    public String getReadflag() {
        return readflag;
    }

    public String getEggboxid() {
        return eggboxid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getFoodpic() {
        return foodpic;
    }

    public String getIcon() {
        return icon;
    }

    public String getModel() {
        return model;
    }

    public String getStructure() {
        return structure;
    }

    public String getDangerpeople() {
        return dangerpeople;
    }

    public String getSuitpeople() {
        return suitpeople;
    }

    public ArrayList<String> getSuittemp() {
        return suittemp;
    }

    public ArrayList<String> getSuitpos() {
        return suitpos;
    }

    public ArrayList<String> getSafeday() {
        return safeday;
    }

    public ArrayList<FoodData> getFoodlist() {
        return foodlist;
    }

    public boolean isFoodExistInFoodlib() {
        return foodExistInFoodlib;
    }

    public boolean isFlag() {
        return flag;
    }

}
