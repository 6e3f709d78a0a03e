/*
 * Body builder for food manager requests: callers set only the fields a request needs, and the
 * rest stay null, false or 0. The plain setters store the given list or FoodPage itself rather
 * than a copy, so a later change to it shows in the body. foodlist instead grows one FoodData at a
 * time through addFoodData.
 */
package com.elvalio.net.bean;

import java.util.ArrayList;

/**
 * Request body of the food manager requests.
 */
public class FoodClient {
    private String devid;
    private String id;
    private String foodname;
    private String pos;
    private String eggboxid;
    /**
     * categoryid and delall are primitives, so unset they hold 0 and false rather than null.
     */
    private int categoryid;
    private boolean delall;
    private FoodPage page;
    private ArrayList<String> idList;
    private ArrayList<String> foodnamelist;
    private ArrayList<String> devidlist;
    private ArrayList<String> modellist;
    private ArrayList<Integer> recordidlist;
    private ArrayList<FoodData> foodlist;

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setEggboxid(String eggboxid) {
        this.eggboxid = eggboxid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public void setDelall(boolean delall) {
        this.delall = delall;
    }

    public void setPage(FoodPage page) {
        this.page = page;
    }

    public void setIdList(ArrayList<String> idList) {
        this.idList = idList;
    }

    public void setFoodnamelist(ArrayList<String> foodnamelist) {
        this.foodnamelist = foodnamelist;
    }

    public void setDevidlist(ArrayList<String> devidlist) {
        this.devidlist = devidlist;
    }

    public void setModellist(ArrayList<String> modellist) {
        this.modellist = modellist;
    }

    public void setRecordidlist(ArrayList<Integer> recordidlist) {
        this.recordidlist = recordidlist;
    }

    /**
     * Creates the list on first use, so a client never given a food has a null foodlist, not an
     * empty one. Duplicates are kept.
     */
    public void addFoodData(FoodData data) {
        if (foodlist == null) {
            foodlist = new ArrayList<>();
        }
        foodlist.add(data);
    }

}
