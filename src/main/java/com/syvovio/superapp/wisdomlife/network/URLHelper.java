/*
 * Holds the server endpoint addresses as public static, non-final strings, so any code can read or
 * reassign them.
 */
package com.syvovio.superapp.wisdomlife.network;

public class URLHelper {
	public static String getDelecityList = "https://food-service.example/security/saserver/cate/getCates";
	public static String recommendcatesList = "https://food-service.example/security/saserver/cate/queryCatesByOrder";
	public static String getCommitList = "https://food-service.example/security/saserver//cate/findCateComments";
	public static String addComment = "https://food-service.example/security/saserver//cate/saveCateComment";
	public static String deleteCommentList = "https://food-service.example/security/saserver/cate/deleteCateCommentById";
	/**
	 * Unlike the full endpoint paths, this is a plain-http base address ending in a slash.
	 */
	public static String imgurl = "http://images.example/";
	public static String FoodLiked = "https://food-service.example/security/saserver/cate/updateLikeCate";
	public static String FoodClicked = "https://food-service.example/security/saserver/cate/clickCate";
}
