/*
 * Plain holder pairing a bucket name with its image items and a separate count.
 */
package com.syvovio.superapp.healthyrecipes.utils;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
