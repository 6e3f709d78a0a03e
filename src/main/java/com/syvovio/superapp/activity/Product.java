package com.syvovio.superapp.activity;

/**
 * One row of the manual list: productItem 0 is a name header (itemName), 1 a product with its
 * model (acmodel) and the catalogue's name for it (productInfoName).
 */
public class Product {
    public int productItem;
    public String itemName;
    public String acmodel;
    public String productInfoName;
}
