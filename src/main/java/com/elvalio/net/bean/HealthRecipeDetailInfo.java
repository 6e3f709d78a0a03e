/*
 * One flat type covers every entry kind of the health recipe service, so each answer fills only
 * its own fields and the others stay null, or 0 for gender. All fields are read-only. Nested lists
 * hold dishes (mealList of CookBookData) and health states (healthStatus and list, both of
 * HealthInfo).
 */
package com.elvalio.net.bean;

import java.util.List;

/**
 * An entry of the health recipe service: member, article, meal or recipe, as the action asked.
 */
public class HealthRecipeDetailInfo {
    private String id;
    private String name;
    private String title;
    private String url;
    private String headUrl;
    private String pic;
    private String comment;
    private String description;
    private int gender;
    /**
     * age, height, weight and adviceValue are Strings, so any arithmetic needs parsing first.
     */
    private String age;
    private String ageGroup;
    private String height;
    private String weight;
    private String adviceValue;
    /**
     * mealId and mealName name a meal whose dishes are in mealList.
     */
    private String mealId;
    private String mealName;
    private List<CookBookData> mealList;
    private String cbId;
    private String categoryId;
    private String categoryName;
    /**
     * healthStatus and list have the same element type but are separate fields; read the one the
     * answer kind fills.
     */
    private List<HealthInfo> healthStatus;
    private List<HealthInfo> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getPic() {
        return pic;
    }

    public String getComment() {
        return comment;
    }

    public String getDescription() {
        return description;
    }

    public int getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getAdviceValue() {
        return adviceValue;
    }

    public String getMealId() {
        return mealId;
    }

    public String getMealName() {
        return mealName;
    }

    public List<CookBookData> getMealList() {
        return mealList;
    }

    public String getCbId() {
        return cbId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<HealthInfo> getHealthStatus() {
        return healthStatus;
    }

    public List<HealthInfo> getList() {
        return list;
    }

}
