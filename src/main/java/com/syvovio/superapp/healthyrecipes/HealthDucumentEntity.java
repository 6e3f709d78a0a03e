package com.syvovio.superapp.healthyrecipes;

/**
 * The texts of the member form (with their units, e.g. "170cm") kept by MemberAddActivity while
 * a sub-page (nickname, health status) is open.
 */
public class HealthDucumentEntity {
    private String age;
    private String height;
    private String weight;
    private String nickname;
    private String gender;
    private String healthstatus;

    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getHealthstatus() { return healthstatus; }
    public void setHealthstatus(String healthstatus) { this.healthstatus = healthstatus; }
}
