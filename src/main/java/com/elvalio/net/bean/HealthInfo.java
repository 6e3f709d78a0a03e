/*
 * Read-only record filled from the answer. HealthRecipeDetailInfo carries lists of it as
 * healthStatus and list.
 */
package com.elvalio.net.bean;

/**
 * A health state (symptom) of a family member.
 */
public class HealthInfo {
    private String id;
    private String name;
    private String symptomName;
    /**
     * An int, 0 when absent.
     */
    private int gender;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public int getGender() {
        return gender;
    }

}
