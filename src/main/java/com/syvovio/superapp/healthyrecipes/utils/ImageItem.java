package com.syvovio.superapp.healthyrecipes.utils;

/**
 * One picture of an album bucket.
 */
public class ImageItem {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
