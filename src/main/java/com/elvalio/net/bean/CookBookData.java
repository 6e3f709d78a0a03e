/*
 * Read-only record of one dish, with getters and no setters. Lists of it arrive as the mealList of
 * a HealthRecipeDetailInfo.
 */
package com.elvalio.net.bean;

/**
 * A dish of a recommended meal with its nutrition figures.
 */
public class CookBookData {
    private String id;
    /**
     * An int, so it reads as 0 when the answer leaves it out.
     */
    private int flag;
    private String naterialName;
    private String mg;
    private String meName;
    private String cookbook;
    private String pic;
    private String picUrl;
    /**
     * kcal, like mg, is a String, so totals need parsing first.
     */
    private String kcal;

    public String getId() {
        return id;
    }

    public int getFlag() {
        return flag;
    }

    public String getNaterialName() {
        return naterialName;
    }

    public String getMg() {
        return mg;
    }

    public String getMeName() {
        return meName;
    }

    public String getCookbook() {
        return cookbook;
    }

    public String getPic() {
        return pic;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getKcal() {
        return kcal;
    }

}
