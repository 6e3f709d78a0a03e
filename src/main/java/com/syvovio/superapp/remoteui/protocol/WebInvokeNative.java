/*
 * Holds one request as plain data: an ACTION value naming the operation, an optional list of
 * Function calls, and several optional fields (device id and serial, recipe id, send status,
 * ConfigureInfo list, AdvData). No method validates anything, so fields that are never set stay
 * null or 0.
 */
package com.syvovio.superapp.remoteui.protocol;

import com.syvovio.superapp.activity.main.AdvData;
import com.elvalio.net.bean.ConfigureInfo;

import java.util.ArrayList;
import java.util.List;

public class WebInvokeNative {
	/**
	 * Used as the request tag. Inserting a constant mid-list shifts ordinal() for every later one,
	 * which matters only where ordinals are stored or sent.
	 */
	public enum ACTION {
		INVOKE_SDK_FUNCTION,
		// 设备绑定
		ACTIVITY_BIND_DEVICE,
		INVOKE_GET_DEVICEINFO,
		// 设备列表
		DEVICE_LIST,
		// 控制设备
		ACTIVITY_CONTROL_DEVICE,
		// 控制 下单页面
		ACTIVITY_RECIPE_EXPLORE,
		// 控制页面刷新
		ACTIVITY_REFRESH_CONTROL,
		// 冰箱：食谱列表
		ACTIVITY_RECIPE_LIST,
		// 冰箱：食谱详情
		ACTIVITY_RECIPE_DETAIL,
		// 冰箱：设备脱机
		ACTIVITY_DEVICE_UNWRAP,
		// 冰箱：下单成功
		ACTIVITY_CONTROL_FINISH,
		// 冰箱：食材
		ACTIVITY_FOOD_LIST,
		// 冰箱：蛋盒详情
		ACTIVITY_EGG_BOX,
		// 冰箱：食材详情
		ACTIVITY_FOOD_DETAIL,
		// 冰箱：食材购物篮
		ACTIVITY_BASKET_LIST,
		// 冰箱：更多食材
		ACTIVITY_MORE_FOOD,
		// 冰箱：自动下单
		ACTIVITY_AUTO_ORDER,
		// 冰箱：追加食材
		ACTIVITY_ADD_FOOD,
		// 冰箱：我点过的菜
		ACTIVITY_MY_RECIPE,
		// 冰箱：被移除的食材
		ACTIVITY_REMOVE_FOOD,
		// 冰箱：提醒设置界面
		ACTIVITY_GET_REMIND,
		// 冰箱：保存提醒设置结果
		ACTIVITY_SET_REMIND,
		// 冰箱：恢复默认
		ACTIVITY_RESTORE_DEFAULTS,
		// 生活服务
		INVOKE_MEILING_LIFE,
		// 冰箱：食材优先级
		ACTIVITY_FOOD_PRIORITY,
		// 冰箱：网络请求，需要加Header
		ACTIVITY_NET_POST,
		// 冰箱：优先级设置的跳转
		FOOD_PRIORITY_REQUESTCODE,
		// 冰箱：下载apk
		DOWNLOAD_APK,
		// 冰箱：免费体验
		USER_STATUS,
		// 冰箱：免费体验
		ACTIVITY_PAGE_FORWARDING,
		// 空调：语音模式
		ACTIVITY_VOICE_CONTROL,
		ACTIVITY_GET_WEATHER,
		// 空调：获取语音设置
		ACTIVITY_GET_VOICELIST,
		// 首页获取广告信息and跳转
		ACTIVITY_AD_INFO,
		// 日用品
		ACTIVITY_UTILITY,
		// 获取设备的系统升级信息
		INVOKE_GET_DEVICE_UPDATE_INFO,
		// 触发设备升级的接口
		INVOKE_CALL_DEVICE_UPDATE,
		// 云菜单获取上电设备在线状态
		ACTIVITY_DEVICE_ONLINE_STATUS,
		// 智能云菜单：启动虚拟设备
		ACTIVITY_START_VIRTUAL_DEVICE,
		// 智能云菜单：获取地图区域
		ACTIVITY_GET_MAP_DATA,
		// 锅:socket
		ACTIVITY_INFRA_SOCKET,
		// 智能云菜单：云菜单需要的设备列表
		ACTIVITY_UP_DEVICE_LIST,
		// 云菜单：值得你买模块
		ACTIVITY_MATERIAL_PURCHASE,
		//云菜单：食材详情
		ACTIVITY_RECIPES_UTIL,
		// 云菜单：健康人群列表
		ACTIVITY_HEALTHPEOPLE_LIST,
		// 云菜单：编辑健康档案
		ACTIVITY_EDIT_HEALTH_RECORD,
		// 云菜单：添加健康档案
		ACTIVITY_ADD_HEALTH_RECORD,
		// 云菜单：查看健康百科
		ACTIVITY_HEALTH_WIKI,
		// 消息页面消息接收
		MESSAGE_RECEIVE,
		// 主页埋点
		ACTIVITY_HOSTAT,
		// 商城：下载
		ACTIVITY_DOWNLOAD_LIST,
		// 商城：版本比较
		ACTIVITY_COMPARE_VERSION,
		// 商城：启动浏览器
		ACTIVITY_START_BROWSER,
		// 食谱：食谱分类列表
		ACTIVITY_CATE_LIST,
		// 商城：食材详情
		ACTIVITY_FOODMORE_DETAIL,
		// 食谱：食谱分类的banner
		ACTIVITY_CATE_BANNER,
		// 食谱：获取广告数据，并打开新窗口
		ACTIVITY_ADVERT_LIST,
		// 食谱：获取文章列表
		ACTIVITY_GET_ARTICLES,
		// 食谱：首页扫一扫
		ACTIVITY_HOME_SCAN,
		// 食谱：文章点赞
		ACTIVITY_ARTICLE_LIKE,
		// 食谱：文章收藏
		ACTIVITY_ARTICLE_COLLECT,
		// 食谱：首页更多
		ACTIVITY_HOME_MORE,
		// 食谱：网络请求，需要加Token
		ACTIVITY_NET_POST_WITHTOKEN,
		// 食谱：根据不同的消息跳转到不同的界面
		ACTIVITY_HOME_JUMPTO,
		// 发送官方账号，获取该账号的用户信息
		GET_USER_INFO,
		// 打开录音界面操作
		ACTIVITY_AUDIO_RECORDER,
		// 安全密码校验
		SAFE_PASSWORD_CHECKOUT,
		// 开始录音
		START_RECORD_ACTION, 
		// 开始拍照/录像
		START_CAMERA_ACTION, 
		// 打开图片选择界面			           
	    IMAGE_SELECTER, 
	    // 打开绘图
	    START_PEN_ACTION, 
	    // 判断语音录像是否存在
	    RECORD_IS_EXIST, 
	    // 判断视频是否存在
	    VIDEO_IS_EXIST, 
	    // 上传到服务器
	    UPLOAD_TO_SERVICE, 
	    // 公众号：获取全部消息
	    GET_ALL_MESSAGE,
	    // 公众号：获取最新消息
	    GET_NEW_MESSAGE,
        // 公众号_ 下载通知文件
        DOWNLOAD_FILE_MESSAGE,
        // 公众号：跳转到小饭桌菜单详细页面
        SKIP_TO_MENU_DETAIL,
        // 冰箱 云食谱：获取城市和天气 
        ACTIVITY_GETCITY_WEATHER,
        // 冰箱 云食谱：跳转的淘宝app
        ACTIVITY_TO_TAOBAOAPP,
        // 公众号：删除选择的消息
        DELETE_SELETED_MESSAGE,
        // 冰箱 云食谱：商城
        ACTIVITY_MEILING_SHOP,
        // 冰箱 云食谱：社区
        ACTIVITY_MEILING_COMMUNITY,
        // 冰箱：扫一扫绑定
        SCAN_ENCODE,
        // 绑定蒸压煲
        BIND_DEVICE,
        // 根据云菜单所传的标志类型跳转到指定activity
        SKIP_TO_ACTIVITY,
        // 获取公众号的消息个数
        GET_MSG_COUNT,
        PLAY_MSG_VIDEO,
		// 空调：获取空调地址设置
		ACTIVITY_GET_CITYLIST,
	}
	
	int va;
	String deviceID;
	
	String deviceSn;
	
	
	String recipeID;
	public String getRecipeID() {
		return recipeID;
	}

	public void setRecipeID(String recipeID) {
		this.recipeID = recipeID;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	/**
	 * Null unless the varargs constructor got a non-null array or setFunctions was called.
	 */
	List<Function> functions;
	/**
	 * No check keeps this non-null; setAction(null) is stored as given.
	 */
	ACTION action;
	/**
	 * new WebInvokeNative(action) chooses this constructor over the varargs one because Java
	 * prefers a non-varargs match, so functions stays null. By contrast, new Function("x") gets an
	 * empty list.
	 */
	public WebInvokeNative(ACTION action) {
		this.action = action;
	}
	public void setAction(ACTION action) {
		this.action = action;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public ACTION getAction() {
		return action;
	}

	/**
	 * Copies the given Functions in order into a new list, so later changes to the caller's array
	 * do not affect it.
	 */
	public WebInvokeNative(ACTION action, Function... function) {
		this.action = action;
		if (function != null) {
			functions = new ArrayList<Function>(function.length);
			for (Function func : function) {
				functions.add(func);
			}
		}
	}

	/**
	 * Stores the caller's list itself rather than a copy.
	 */
	public void setFunctions(List<Function> functions) {
		this.functions = functions;
	}

	public List<Function> getFunctions() {
		return functions;
	}
	// 云食谱：下单状态
	private String is_send;
	
	public void setIs_send(String is_send){
		this.is_send = is_send;
	}
	
	public String getIs_send(){
		return is_send;
	}
	/**
	 * Stays 0 until setSmt_id is called.
	 */
	private int smt_id;
	
	public void setSmt_id(int smt_id){
		this.smt_id = smt_id;
	}
	
	public int getSmt_id(){
		return smt_id;
	}
	
	private List<ConfigureInfo> data;
	/**
	 * Package-private with no setter in this class, so getAdv returns null until code in the same
	 * package assigns it.
	 */
	AdvData adv;
	
	public AdvData getAdv() {
		return adv;
	}
	
	/**
	 * Keeps the caller's list itself; getData returns null until this is called.
	 */
	public void setData(List<ConfigureInfo> data){
		this.data = data;
	}
	
	public List<ConfigureInfo> getData(){
		return data;
	}
	
	public int getVa() {
		return va;
	}
	public void setVa(int va) {
		this.va = va;
	}
	
}
