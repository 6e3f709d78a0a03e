/*
 * Collects the server addresses and endpoint URLs the app calls, plus MQTT and XMPP host settings.
 * Most endpoints are a base address with a path appended. Each base picks its release or test host
 * from BUILD_TAG_SERVICE_RELEASE. Since that constant is "release", every such choice takes the
 * release host.
 */
package com.elvalio.net.utility;

public class Service
{
	public static final String BUILD_TAG_LOCAL 					= "LOCAL_VERSION" ;
	public static final String BUILD_TAG_RELEASE 				= "RELEASE_VERSION" ; 
	public static final String BUILD_TAG_SERVICE_RELEASE 		= "release" ;
	
	public static final String SERVER_BASE						= "device.example" ;
	
	/**
	 * The equals call makes these bases ordinary static fields rather than compile-time constants,
	 * so they are set in textual order. Fields built from them must stay declared below them, or
	 * they would read null and start with the text "null".
	 */
	public static final String USER_SERVER_HEADER 				= "release".equals(BUILD_TAG_SERVICE_RELEASE) 
																  ? "http://app.example:8080/saserver/"
																  : "http://test-app.example:8080/saserver/" ;
																  
	public static final String APP_SERVER_BASE 					= "release".equals(BUILD_TAG_SERVICE_RELEASE) 
																  ? "http://app.example:8080/saserver/" 
																  : "http://test-app.example:8080/saserver/" ;
	
	public static final String APP_DEVICE_SERVER_BASE 			= "release".equals(BUILD_TAG_SERVICE_RELEASE) 
																  ? "http://hub.example:8080/cdc-whitegoods/" 
																  : "http://test-hub.example:8080/cdc-whitegoods/" ;
	
	public static final String DEVICE_SERVER_BASE = "release".equals(BUILD_TAG_SERVICE_RELEASE) 
																  ? "http://device.example:8080" 
																  : "http://test-hub.example:8080" ;
	
	/**
	 * Not final, so other code can reassign these two addresses at runtime. Both start out
	 * identical.
	 */
	public static String DEVICE_SERVER_1 						= "http://device.example:8080/superappback/" ;
	public static String DEVICE_SERVER_2 						= "http://device.example:8080/superappback/" ;
	
	public static final String USER_SERVER 						= USER_SERVER_HEADER + "cuc/user_v3/action" ;
	
	/**
	 * APP_SERVER_BASE already ends in "/", so the suffixes here start without one.
	 */
	public static final String APP_SERVER 						= APP_SERVER_BASE + "api/" ;
	
	public static final String DEVICE_SERVER 					= DEVICE_SERVER_BASE + "/chiqicebox/api/" ;
	
	public static final String DEVICE_SERVER_AC 				= DEVICE_SERVER_BASE + "/hookservice/api/" ;
	
	public static final String qiniu 							= "http://files.example/" ;
	
	public static final String DEVICE_SERVER_SMARTCOOKER		= DEVICE_SERVER_BASE + "/ventservice/" ;
	
	public static final String DEVICE_SERVER_WP					= DEVICE_SERVER_BASE + "/waterclean/" ;
	
	public static final String DEVICE_SERVER_HEATER				= DEVICE_SERVER_BASE + "/water/" ;
	
	/**
	 * These article and banner endpoints append to APP_SERVER_BASE directly, not to APP_SERVER, so
	 * their paths have no "api/" segment.
	 */
	public static final String FIND_PICK_ARTICLE = APP_SERVER_BASE + "article/findRecommendArticles";			// 文章-查询推荐文章
	
	public static final String FINDARTICLES = APP_SERVER_BASE + "findAndNice/getArticles/v1";      			// 查询文章列表
	
	public static final String GETBANNERLISTBYGROUP = APP_SERVER_BASE + "consbanner/getBannerList/v1";       	// 查询Banner列表
	
	public static final String FINDARTICLEBYID = APP_SERVER_BASE + "article/findArticleById";      			// 查询文章详情
	
	public static final String UPDATEARTICLE4LIKES = APP_SERVER_BASE + "article/updateArticle4Likes";			// 文章点赞
	
	public static final String ADDORCANCLEOCCOLLECTION = APP_SERVER_BASE + "collection/addOrCancleOcCollection/v1";   // 文章收藏
	
	public static final String UPDATEARTICLE4VIEW = APP_SERVER_BASE + "article/updateArticle4View";
	
	/**
	 * Banner点击
	 */
	public static final String ADDBANNERCLICK = APP_SERVER_BASE + "consbanner/addBannerClick/v1";
	
	public static final String WEATHER_URL = "http://weather.example:8080/";                            	// 天气
	
	/**
	 * The fridge endpoints below use fixed hosts and do not follow the release or test switch.
	 */
	public static final String IMAGE_UPLOAD_SERVER = "http://fridge.example:8080/chiq3icebox/youngIceBox/upLoadFiles";
	
	/**
	 * 意见反馈的文本或者语音文件上传接口
	 */
	public static final String UPLOAD_FILE_SERVICE = "http://fridge.example:8080/chiq3icebox/leavemsg/sendMsgToDev";
	
	/**
	 * 新的反馈
	 */
	public static final String GET_NEW_MESSAGE = "http://fridge.example:8080/chiq3icebox/leavemsg/getNewMsgs";
	
	/**
	 * 根据版本获取版本之后的反馈
	 */
	public static final String GET_MESSAGE_BY_ID = "http://fridge.example:8080/chiq3icebox/leavemsg/getNewMsgs/v2";
	
	/**
	 * 获取所有的反馈
	 */
	public static final String GET_ALL_MESSAGE = 	"http://fridge.example:8080/chiq3icebox/leavemsg/getMsgs";
	
	/**
	 * 删除选中的反馈
	 */
	public static final String DELETE_SELECTED_MESSAGE = "http://fridge.example:8080/chiq3icebox/leavemsg/delMsgByIds";

	/**
	 * 绑定设备
	 */
	public static final String BIND_DEVICE = APP_DEVICE_SERVER_BASE + "user/bind";	

	/**
	 * 解绑设备
	 */
	public static final String UNBIND_DEVICE = APP_DEVICE_SERVER_BASE + "user/unbind";	

	/**
	 * Device binding, naming, code and fault endpoints all sit under APP_DEVICE_SERVER_BASE, which
	 * is the release hub path ending in cdc-whitegoods/.
	 */
	public static final String GET_DEVICE_LIST = APP_DEVICE_SERVER_BASE + "user/querylist";

	/**
	  * 获取昵称
	  */
	public static final String GET_NICK_NAME = APP_DEVICE_SERVER_BASE + "user/getnickname";	
	
	/**
	 * 修改昵称
	 */
	public static final String MODIFY_DEVICE_NAME = APP_DEVICE_SERVER_BASE + "user/modifydevicenickname";	
	
	/**
	 * 获取邀请码
	 */
	public static final String GET_INVITE_CODE = APP_DEVICE_SERVER_BASE + "user/getinvitcode";	
	
	/**
	 * 获取序列码
	 */
	public static final String GET_SEC_CODE = APP_DEVICE_SERVER_BASE + "user/safe/getValue";	
	
	/**
	 * 获取故障列表
	 */
	public static final String GET_FAULT_LIST = APP_DEVICE_SERVER_BASE + "user/getfaults";	

	/**
	 * 识别语音
	 */
	public static final String VOICE_LIST_SERVER = "http://203.0.113.1:8082/CHVoiceController";
	
	/**
	 * 上传图片
	 */
	public static final String upPicture = "http://members.example:8080/cuc/uploadForAndroid.action?json=";
	
	// 美食天下
	public static final String MEISHI_CHINA = "https://api.meishichina.com/openapi.php";
	
	//MQTT
	public static final String FRIDGE_QINGNIAN = "http://fridge.example:8080/chiq3icebox";
	
	/**
	 * Host and port are kept apart here. The MQTT port is an int, while the XMPP port below is a
	 * String.
	 */
	public static final String MQTT_SERVER_ADDRESS = "broker.example";
	
	public static final int MQTT_SERVER_PORT = 1883;
	
	//XMPP
	public static final String XMPP_SERVER_ADDRESS = "im.example";
	
	public static final String XMPP_SERVER_PORT = "5222";
	
	public static final String XMPP_SEVICE_NAME = "chat.example";
	
	/**
	 * A full fixed URL that equals APP_SERVER under the release switch but does not follow that
	 * switch.
	 */
	public static final String APP_SERVER_1 = "http://app.example:8080/saserver/api/";
	
	/**
	 * Holds a path only, with no scheme or host, unlike the full URLs around it.
	 */
	public static final String APP_SERVER_ENCRYPTION = "/saserver/api/";
	
	public static final String GET_DOWNLOAD_LIST =  APP_SERVER_BASE + "consgetdownloadlist/getdownloadlist/v1";	 // 查询下载列表
	
	/*****************食末機*******************/
	public static final String FOOD_DEVICE = "http://device.example:8080/foodmanager/";
	
	/**
	 * Path-only form of HEALTH_RECIPE's path, in the same shape as APP_SERVER_ENCRYPTION.
	 */
	public static final String APP_SERVER_ENCRYPTION_HEALTH = "/hdserver/api/";
	
	public static final String HEALTH_RECIPE = "http://app.example:8080/hdserver/api/";
}
