package com.syvovio.superapp.wisdomlife.bean;

/**
 * A food of a food category (Addfoodlist.listCategory). Callers only hold it as a type.
 */
public class CategoryFood {
}
