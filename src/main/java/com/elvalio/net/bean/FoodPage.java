/*
 * Write-only page setting with two int setters and no getters; both values are 0 until set.
 */
package com.elvalio.net.bean;

/**
 * Paging of a food list request.
 */
public class FoodPage {
    private int pagesize;
    private int currentpage;

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }

}
