/*
 * Holds the app's server endpoints as string constants. A few host roots are declared first, and
 * each endpoint is built by appending a path to one of them, so callers read a finished URL. The
 * roots form separate families: the app server under saserver, the device center, the gateway, the
 * appliance host, and a standalone host for messages and uploads. Each endpoint takes its host and
 * prefix from the root it concatenates. Apart from two device-server fields, every member is a
 * static final value built only from literals and other constants, so Java treats it as a
 * compile-time constant and copies its value into each class that reads it; changing one means
 * rebuilding those readers too.
 */
package com.syvovio.base.util;

public class Service {

    /**
     * Both flags are compile-time constants, so any branch that tests them is fixed when the
     * reading class is compiled; flipping one takes effect only after the classes that read it are
     * rebuilt.
     */
    public static final boolean mIsDevelop = false;
    public static final boolean mIsRelease = true;
    private static final String APP_SERVER_TEST = "https://test-envsplit.vendor.example/";
    public static final String MQTT_SERVER_ADDRESS = "mqtt.vendor.example";
    /**
     * Ends with a slash, so every path appended to it starts without one; e.g. UPGRADE_URL becomes
     * this root followed by security/saserver/clientservice/installPackage.
     */
    private static final String APP_SERVER_PRO = "https://superapp.vendor.example/";
    private static final String APP_SERVER_DEV = "https://dev-envsplit.vendor.example/";
    public static final String WEATHER_URL = "http://airapp.maker.example:8080/";  //天气预报
    public static final String UPGRADE_URL = APP_SERVER_PRO + "security/saserver/clientservice/installPackage";  //app升级
    public static final String YS_SERVER = "https://gateway.vendor.example/gateway/ysdev/";
    private static final String APP_SERVER_GATEWAY_PRO = "https://gateway.vendor.example/";
    private static final String APP_SERVER_GATEWAY_TEST = "https://tgateway.vendor.example/";

    public static final String APP_SERVER_NEW = APP_SERVER_PRO + "";
    /**
     * Spells out the same host as APP_SERVER_PRO plus the security/saserver/ segment, and
     * LIGHT_APP_SERVER_BASE builds the identical string from APP_SERVER_PRO; endpoints below use
     * either form, so changing the host means editing this literal as well as APP_SERVER_PRO.
     */
    public static final String APP_SERVER_BASE = "https://superapp.vendor.example/security/saserver/";

    public static final String APP_SERVER = APP_SERVER_BASE + "api/";
    public static final String SMS_SERVER = APP_SERVER_BASE + "cuc/userSystem/";
    //获取验证码
    public static final String GET_CODE = APP_SERVER_PRO + "saserver/api/app/getCode";

    /**
     * Only a path fragment with leading and trailing slashes and no scheme or host; whatever joins
     * it to a host must not leave a second slash at the seam.
     */
    public static final String APP_SERVER_ENCRYPTION = "/saserver/api/";
    /**
     * APP_SERVER adds api/ to the base, so this resolves to the base followed by
     * api/devModel/sn/tv.
     */
    public static final String GET_TV_LIST_BY_CID = APP_SERVER + "devModel/sn/tv";
    public static final String GET_USER_TOKEN = APP_SERVER + "userCenter/getToken";  //验证用户

    /**
     * Uses plain HTTP on an explicit port instead of the HTTPS roots used by most other endpoints.
     */
    public static final String APP_SERVER_1 = "http://envsplit.vendor.example:8080/saserver/api/";  //协议地址

    public static final String GATEWAY_SERVER = "https://gateway.vendor.example/" + "gateway/install/api/";   // 静默绑定Gateway地址

    /**
     * A bare host name with no scheme or trailing slash, unlike DEVICE_SERVER_BASE, which carries
     * the https scheme for the same host.
     */
    public static final String SERVER_BASE = "ac.vendor.example";



    public static final String APP_DEVICE_SERVER_BASE = "https://dcenter.vendor.example/security/cdc-whitegoods/";
    /**
     * Has no trailing slash, so each path joined to it starts with one; e.g. DEVICE_SERVER_AC
     * becomes this root plus /hookservice/api/. Joining a slash-less suffix here, or a slash-led
     * one to a slash-ended root, yields a missing or doubled slash.
     */
    public static final String DEVICE_SERVER_BASE = "https://ac.vendor.example";
    public static final String DEVICE_SERVER = DEVICE_SERVER_BASE +  "/chiqicebox/api/";
    public static final String DEVICE_SERVER_AC = DEVICE_SERVER_BASE + "/hookservice/api/";
    public static final String DEVICE_SERVER_WP = DEVICE_SERVER_BASE + "/waterclean/";
    public static final String DEVICE_SERVER_HEATER = DEVICE_SERVER_BASE + "/water/";
    public static final String DEVICE_SERVER_SMARTCOOKER = DEVICE_SERVER_BASE + "/ventservice/";
    public static final String AVATAR_SERVER = "https://avatar.brand-cloud.example/";  //用户头像上传
    public static final String USER_SERVER = APP_SERVER_BASE + "cuc/user_v3/action"; //用户 api 接口
    /**
     * The device-center endpoints for binding, unbinding, invite codes, nicknames, safety codes
     * and the device list all hang off APP_DEVICE_SERVER_BASE, so moving that service only needs
     * the root changed.
     */
    public static final String BIND_DEVICE = APP_DEVICE_SERVER_BASE + "user/newbind/v2";  //新版本绑定
    public static final String UNBIND_DEVICE = APP_DEVICE_SERVER_BASE + "user/newUnbind";  //新版本解绑

    public static final String GET_INVITE_CODE = APP_DEVICE_SERVER_BASE + "user/getinvitcode";  //获取邀请码
    public static final String MODIFY_DEVICE_NAME = APP_DEVICE_SERVER_BASE + "user/modifydevicenickname";  //修改设备昵称
    public static final String GET_NICK_NAME = APP_DEVICE_SERVER_BASE + "user/getnickname";  //获取设备昵称
    public static final String GET_SEC_CODE = APP_DEVICE_SERVER_BASE + "user/safe/getValue";  //获取安全码
    public static final String GET_DEVICE_LIST = APP_DEVICE_SERVER_BASE + "user/querylist";  //获取设备列表
    /**
     * Unlike the surrounding constants, these two are not final, so any code can reassign them at
     * runtime, and readers see the current value rather than a compiled-in copy; both start with
     * the same HTTP address on an explicit port.
     */
    public static String DEVICE_SERVER_1 = "http://ac.vendor.example:8080/superappback/";
    public static String DEVICE_SERVER_2 = "http://ac.vendor.example:8080/superappback/";

    /**
     * Same host as APP_DEVICE_SERVER_BASE but without its security/ segment, and a full HTTPS URL,
     * whereas MQTT_SERVER_ADDRESS is a bare host name.
     */
    public static final String MQTT_SERVICE_ADDRESS = "https://dcenter.vendor.example/cdc-whitegoods/";  //mqtt服务地址

    /**
     * Evaluates to exactly the same string as APP_SERVER_BASE, so the room and family endpoints
     * built from it, or from APP_SERVER_PRO with security/saserver/ written out, share that
     * prefix.
     */
    public static final String LIGHT_APP_SERVER_BASE = APP_SERVER_PRO + "security/saserver/";
    public static final String LIGHTFAMILY_ROOM_GETROOMLIST = LIGHT_APP_SERVER_BASE + "family/room/getroomlist";//获取房间列表
    public static final String LIGHTFAMILY_ROOM_ADDROOM = LIGHT_APP_SERVER_BASE + "family/room/addroom";//新增房间
    public static final String DEFAULT_ROOM_LIST = APP_SERVER_PRO + "security/saserver/family/defaultRoomList";//默认房间列表
    public static final String MOVE_ROOM = APP_SERVER_PRO + "security/saserver/dev/move";//设备移动到房间
    public static final String DEVICE_REMOVE_ROOM = APP_SERVER_PRO + "security/saserver/family/device/changeroom";//设备更换房间


    public static final String BIND_FAMILY = APP_SERVER_PRO + "security/saserver/family/addBind";//绑定家庭
    public static final String ADD_FAMILY = APP_SERVER_PRO + "security/saserver/family/addBind";//添加并绑定家庭
    public static final String UPDATE_FAMILY = APP_SERVER_PRO + "security/saserver/family/updateFamily";//更新家庭
    public static final String FAMILY_INVITE = APP_SERVER_PRO + "security/saserver/family/updateAgreeFamily";//处理家庭邀请
    public static final String QUERY_DEV_RECOROOM = APP_SERVER_PRO + "security/saserver/family/queryDevRecoRoom";//家庭设备推荐房间列表
    public static final String RENAME_DEV = APP_SERVER_PRO + "security/saserver/dev/rename";//设备重命名
    public static final String GET_DEV_AUTH_TOKEN = APP_SERVER_PRO + "security/saserver/api/cuc/userSystem/getDeviceAuthToken";  //获取设备授权token

    //获取产品信息
    public static final String GET_DEVICEINFO_BY_SN = APP_SERVER + "devModel/sn/zhj";

    /**
     * Relative path only: joining it to APP_SERVER gives the same value as GET_DEVICEINFO_BY_SN.
     */
    public static final String GET_SN_INFO = "devModel/sn/zhj";
    public static final String GET_DOWNLOAD_LIST = APP_SERVER_BASE + "consgetdownloadlist/getdownloadlist/v1";

    public static final String ADDORCANCLEOCCOLLECTION = APP_SERVER_BASE + "collection/addOrCancleOcCollection/v1";
    public static final String ADDBANNERCLICK = APP_SERVER_BASE + "consbanner/addBannerClick/v1";
    public static final String GETBANNERLISTBYGROUP = APP_SERVER_BASE + "consbanner/getBannerList/v1";
    public static final String FINDARTICLES = APP_SERVER_BASE + "findAndNice/getArticles/v1";
    public static final String FINDARTICLEBYID = APP_SERVER_BASE + "article/findArticleById";
    public static final String UPDATEARTICLE4LIKES = APP_SERVER_BASE + "article/updateArticle4Likes";
    public static final String UPDATEARTICLE4VIEW = APP_SERVER_BASE + "article/updateArticle4View";

    public static final String FOOD_WEB = "http://rdincome.vendor.example/operation/FoodSpace/";

    //设备二维码
    public static final String GET_QR_CODE = APP_SERVER_BASE + "ewc2/btDevType/qrcode";

    public static final String PUSH_MESSAGE = APP_SERVER_BASE + "sendMsgRecord/pushMsg";
    public static final String SAVE_PUSH_MSG = APP_SERVER_BASE + "sendMsgRecord/savePushMsg/v2";
    /**
     * Built on the gateway root rather than APP_SERVER_BASE like the other push-message endpoints,
     * so it follows APP_SERVER_GATEWAY_PRO.
     */
    public static final String PUSH_MQTT_BY_CID = APP_SERVER_GATEWAY_PRO + "gateway/pushmsg/api/msg/pushMqttByCid";
    public static final String GET_SYS_MESSAGE_SWITCH = APP_SERVER_BASE + "sendMsgRecord/getSendMsgReceiveSet";
    public static final String GET_MSG_RECORD_List_By_Group = APP_SERVER_BASE + "sendMsgRecord/getMsgRecordListByGroup/v2";


    public static final String MEISHI_CHINA = "https://data.meishichina.com/openapi";//食谱

    public static final String Protocol_SERVER = "https://app-static.vendor.example/";

    // 蓝牙接口server
    public static final String BIND_BLUETOOTH_DEV = APP_SERVER_BASE + "ewc2/btDev/BtDevSaveOrUpdate";

    /**
     * Held as a string, so any code needing a numeric port has to parse it first.
     */
    public static final String XMPP_SERVER_PORT = "5222";
    public static final String XMPP_SERVER_ADDRESS = "wgg.maker.example";
    public static final String XMPP_SEVICE_NAME = "im.example";
    public static final String VOICE_LIST_SERVER = "http://203.0.113.10:8082/CHVoiceController";  //获取系统声音列表和声音包列表
    /**
     * IMAGE_UPLOAD_SERVER is FRIDGE_QINGNIAN plus /youngIceBox/upLoadFiles written out as one
     * literal, so it will not follow a change to FRIDGE_QINGNIAN.
     */
    public static final String IMAGE_UPLOAD_SERVER = "https://fridge-pd.vendor.example/chiq3icebox/youngIceBox/upLoadFiles";
    public static final String FRIDGE_QINGNIAN = "https://fridge-pd.vendor.example/chiq3icebox";

    public static final String NFC_FOOD_SPACE_URL = "http://rdincome.vendor.example/NfcFoodSpace/#/FoodSpace";

    public static final String GET_START_PAGE = APP_SERVER_BASE + "ewc2getpage/getNormalStartpage/v1";

    //留言消息
    public static final String DELETE_SELECTED_MESSAGE = "https://fridge-pd.vendor.example/chiq3icebox/leavemsg/delMsgByIds";
    /**
     * Like the other leave-message endpoints, this repeats the FRIDGE_QINGNIAN host and path as a
     * literal instead of concatenating it, so each one must be edited separately if that host
     * moves.
     */
    public static final String GET_ALL_MESSAGE="https://fridge-pd.vendor.example/chiq3icebox/leavemsg/getMsgs";
    public static final String GET_NEW_MESSAGE = "https://fridge-pd.vendor.example/chiq3icebox/leavemsg/getNewMsgs";
    /**
     * Its value is GET_NEW_MESSAGE with /v2 appended.
     */
    public static final String GET_MESSAGE_BY_ID = "https://fridge-pd.vendor.example/chiq3icebox/leavemsg/getNewMsgs/v2";
    public static final String UPLOAD_FILE_SERVICE = "https://fridge-pd.vendor.example/chiq3icebox/leavemsg/sendMsgToDev";

    //美食推荐
    public static final String  FIND_PICK_ARTICLE = APP_SERVER_BASE + "article/findRecommendArticles";

    public static final String FIND_CATE_DEV_LIST = APP_SERVER_BASE + "devCate/findCateDevList/zhj";
    public static final String FIND_CATE_LIST = APP_SERVER_BASE + "devCate/findCateList/zhj";

    /**
     * Starts with a slash because DEVICE_SERVER_BASE has none at its end.
     */
    public static final String FOOD_DEVICE = DEVICE_SERVER_BASE + "/foodmanager/";
    /**
     * Health recipe service, beside saserver on the app server (RequestType.HEALTH_RECIPE).
     */
    public static final String HEALTH_RECIPE = APP_SERVER_PRO + "security/hdserver/api/";
    /**
     * These network-help endpoints write the full address out, so each equals APP_SERVER_BASE plus
     * newNetwork/ and a query name, but none tracks a change to APP_SERVER_BASE.
     */
    public static final String GET_REASON_FOR_NETWORK =  "https://superapp.vendor.example/security/saserver/newNetwork/queryText";  //网络排查
    public static final String GET_QR_LOCAION =   "https://superapp.vendor.example/security/saserver/newNetwork/queryEwm";  // 查询二维码
    public static final String GET_BARCODE_IMG_URL =   "https://superapp.vendor.example/security/saserver/newNetwork/queryPic";  // 查询图片
    public static final String ASK_FOR_HELP_NETWORK=   "https://superapp.vendor.example/security/saserver/newNetwork/saveHelpInfo"; //求助信息收集

    //绑定冷暖箱
    public static final String BIND_BEAUTYBOX = APP_SERVER_BASE + "coldWarmBox/bind";

    //获取常见问题的标题内容
    public static final String ADD_DEV_QR_URL =   APP_SERVER_PRO + "security/saserver/customermanage/commonquestion/getquestionlist";
     // 获取常见问题详情
    public static final String ADD_DEV_SCAN_NO_RESULT =   APP_SERVER_PRO + "security/saserver/customermanage/commonquestion/getdetail";
     //问题反馈接口
    public static final String PROBLEM_FEEDBACK =   APP_SERVER_PRO + "security/saserver/customermanage/advicemanage/addadvice";

    //修改冷暖箱名称
    public static final String CHANGE_BOPLOST_Name =   APP_SERVER_BASE + "coldWarmBox/setDevName";
    //获取重置提示图标和文字
    public static final String GET_RESET_INFO = APP_SERVER_BASE + "ewc2/btDevType/cueIconAndMsg";
    //获取蓝牙设备类型列表
    public static final String GET_BLUETOOTH_DEVICES = APP_SERVER_BASE + "ewc2/btDevType/typelist";

    //查询家庭下的所有设备
    public static final String GET_FAMILY_ALLDEV = APP_SERVER_BASE + "ewc2/family/getAllDev";

    //批量添加设备
    public static final String BTDEV_BATCHADD =  APP_SERVER_BASE + "ewc2/btDev/batchAdd";
    //根据设备类型id获取设备的蓝牙类型
    public static final String GET_BLUETOOTH_DETAIL = APP_SERVER_BASE + "ewc2/btDevType/btDevTypeDetail";
    //查询ui界面信息
    public static final String GET_BLUETOOTH_UI = APP_SERVER_BASE + "ewc2/uipackage/detail";

    //添加设备到后台
    public static final String YS_DEVICE_ADD = YS_SERVER + "api/ys/device/add";
    /**
     * Each of these endpoints appends api/ys/ and an action to YS_SERVER, which already ends in
     * gateway/ysdev/, so the full path reads gateway/ysdev/api/ys/device/rename.
     */
    public static final String YS_DEVICE_RENAME = YS_SERVER + "api/ys/device/rename";
    public static final String YS_DEVICE_DISTRIBUTION_ROOM = YS_SERVER + "api/ys/device/move";
    //获取信息
    public static final String YS_DEVICE_GETINFO = APP_SERVER_NEW + "security/saserver/third/getThirdFactoryTypeListByType";


    /**
     * These two end in a slash, unlike the other YS paths, so whatever a caller appends is placed
     * directly after it.
     */
    public static final String YS_DEVICE_GET_TOKEN = YS_SERVER + "api/ys/account/token/";
    public static final String YS_DEVICE_GET_BIND_USER = YS_SERVER + "api/ys/device/binduser/";
    public static final String YS_DEVICE_GET_CAT_EYE_TOTAL_COUNT =YS_SERVER + "api/ys/message/countMessages";
    public static final String YS_DEVICE_GET_ALARM_LIST = YS_SERVER + "api/ys/message/getMessages";
    public static final String YS_DEVICE_UPDATE_STATUS = YS_SERVER + "api/ys/message/updateStatus";
    public static final String YS_DEVICE_GET_CONFIG = YS_SERVER + "api/ys/device/base/get";
    public static final String YS_DEVICE_SET_CONFIG = YS_SERVER + "api/ys/device/base/set";

    public static final String GET_DEVICE_IS_ONLINE = APP_DEVICE_SERVER_BASE + "device/isActive";  //根据cid查询设备是否在线

    /**
     * Built on the gateway root, so it changes with APP_SERVER_GATEWAY_PRO, not with the app or
     * device-center roots.
     */
    public static final String SHADOW_SERVER = APP_SERVER_GATEWAY_PRO + "gateway/iot/shadow/request";
    /**
     * Repeats the literal of APP_SERVER_GATEWAY_PRO, so the endpoints built from this root and
     * those built from APP_SERVER_GATEWAY_PRO reach the same host only while the two literals
     * match.
     */
    public static final String CHANG_HONG_SERVE = "https://gateway.vendor.example/";

    //获取故障列表
    public static final String GET_FAULT_LIST = APP_DEVICE_SERVER_BASE + "user/getfaults";

    public static final String CLEAR_LOST_CONFIG = APP_SERVER_GATEWAY_PRO + "gateway/locator/api/device/rebind";

    public static final String SAVE_LOST_LOACTION = APP_SERVER_GATEWAY_PRO + "gateway/locator/api/device-status/report";
    public static final String GET_KYD_ACTIVE = APP_SERVER_GATEWAY_PRO + "gateway/kydjoin/kyd/active/isActiveByDeviceId";
    //定位器
    public static final String BOPLOST_SERVER = APP_SERVER_GATEWAY_PRO + "gateway/locator/";

    //根据名字查设备
    public static final String SEARCH_DEV_CATEBY = APP_SERVER_BASE + "devCate/searchDevCateByName/zhj";

    /**
     * A gateway subpath ending in a slash; the pairing-token, pairing-status, rename, move, UI and
     * device-type endpoints below each append api/device/ and an action name.
     */
    public static final String TUYA_SERVER = CHANG_HONG_SERVE + "gateway/tuya/";

    public static final String TUYA_URL_GET_TOKEN = TUYA_SERVER + "api/device/getParingToken";

    public static final String TUYA_URL_GET_PARING_STATUS = TUYA_SERVER + "api/device/getParingStatus";

    public static final String TUYA_URL_RENAME = TUYA_SERVER + "api/device/rename";

    public static final String TUYA_URL_MOVE = TUYA_SERVER + "api/device/move";

    public static final String TUYA_URL_UI = TUYA_SERVER + "api/device/ui";

    public static final String TUYA_URL_DEV_TYPE = TUYA_SERVER + "api/device/devType";

    //更新预绑定状态
    public static final String UPDATE_ZKXDL_STATUS = CHANG_HONG_SERVE + "gateway/cat/api/preBind/changeStatus";
    /**
     * Shares the gateway/cat/api/ prefix with the pre-bind status endpoint above, both built on
     * the same gateway root.
     */
    public static final String GET_ZKXDL_DEVS = CHANG_HONG_SERVE + "gateway/cat/api/devInfo/check";
    //上传日志
    public static final String UPLOAD_LOG_URL = CHANG_HONG_SERVE + "gateway/tools/appUserLog/txtUpload";
    //上报配网数据
    public static  final  String SAVE_LOG = APP_SERVER_GATEWAY_PRO + "gateway/appnetwork/api/appNetworkData/reportData";

}
