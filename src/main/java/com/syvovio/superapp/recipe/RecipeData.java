/*
 * Carries one recipe's id, name, picture URL, taste, cooking time, comment count and rating as
 * plain fields, each read and written through its own getter and setter with no checks.
 */
package com.syvovio.superapp.recipe;

/**@description 菜谱数据实体类
 * 
*/
public class RecipeData {
	/**
	 * Kept as an int, unlike the string ids that the adapter and request code pass around.
	 */
	private int Id;
	//菜谱名
	private String menuName;
	//菜谱图片
	private String pictureUrl;
	//口味
	private String taste;
	//烹饪时间
	private String timeRange;
	//评论数
	private int commentNum;
	//好评度
	private int goodComment;
	public int getId() {
		return Id;
	}
	public String getMenuName() {
		return menuName;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public String getTaste() {
		return taste;
	}
	public String getTimeRange() {
		return timeRange;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public int getGoodComment() {
		return goodComment;
	}
	/**
	 * Setters accept any value, including negative counts and null strings.
	 */
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public void setGoodComment(int goodComment) {
		this.goodComment = goodComment;
	}
	public void setId(int id) {
		Id = id;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public void setTaste(String taste) {
		this.taste = taste;
	}
	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}
	
	
}
