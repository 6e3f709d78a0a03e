package com.syvovio.superapp.activity;

/**
 * Told by ProductListManager once the user's products are matched with the manual catalogue.
 */
public interface GetProductDataFinish {
    void getDataSuccess();
}
