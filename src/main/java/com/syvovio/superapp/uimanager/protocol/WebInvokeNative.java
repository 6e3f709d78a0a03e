/*
 * Holds one request message: an ACTION saying what to do, optional Function calls with their
 * parameters, a device ID and serial, a recipe ID, a ConfigureInfo list and an int value.
 * Instances are built with an action and then filled through setters. No field is checked or given
 * a default beyond Java defaults, so unset references read as null and va reads as 0. ACTION is a
 * plain enum with no fields, so each value is identified only by its name and declaration
 * position.
 */
package com.syvovio.superapp.uimanager.protocol;

import com.elvalio.net.bean.ConfigureInfo;

import java.util.ArrayList;
import java.util.List;

// 有关webInvokeNative的数据类型和参数的定义。


// 消息类型信号。
public class WebInvokeNative {

    /**
     * recipeID, deviceID, deviceSn, action, functions and va are package-private, so classes in
     * this package can read or write them without these accessors.
     */
    public String getRecipeID() {
        return recipeID;
    }

    public void setRecipeID(String recipeID) {
        this.recipeID = recipeID;
    }

    String recipeID;
    /**
     * With only an action, functions stays null, so getFunctions returns null rather than an empty
     * list.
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
    String deviceID;

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    String deviceSn;

    public ACTION getAction() {
        return action;
    }

    ACTION action;

    /**
     * A call with just an action binds to the single-argument constructor, not this one, because
     * Java prefers non-varargs overloads.
     */
    public WebInvokeNative(ACTION action, Function... functions) {
        this.action = action;
        // Only an explicit null array skips this, and functions then stays null.
        if(functions != null){
            // Copies the array into a new list of the same order and size, so two Functions give a
            // two-element list; null elements are kept.
            this.functions = new ArrayList<>(functions.length);
            for(Function f : functions){
                this.functions.add(f);
            }
        }
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show through here.
     */
    public void setFunctions(List<Function> functions) {
        this.functions = functions;
    }

    /**
     * Returns the held list, so callers can change this message's functions through it.
     */
    public List<Function> getFunctions() {
        return functions;
    }

    List<Function> functions;

    /**
     * Keeps the caller's list as given, and getData returns that same list.
     */
    public void setData(List<ConfigureInfo> data)
    {
        this.data=data;
    }
    public List<ConfigureInfo> getData()
    {
        return data;
    }
    /**
     * Private, unlike the other data fields, so it is reachable only through setData and getData.
     */
    private List<ConfigureInfo> data;

    private String is_send;
    private int smt_id;

    /**
     * Reads as 0 until setVa is called.
     */
    int va;

    public int getVa() {
        return va;
    }

    public void setVa(int va) {
        this.va = va;
    }

    /**
     * Constants carry no data. Enum.valueOf needs the exact, case-sensitive name, so mixed-case
     * constants such as ACTIVITY_GoToScan must be matched as written. Ordinal follows declaration
     * order, so inserting a constant in the middle shifts every later ordinal.
     */
    public enum ACTION {
        ACTIVITY_FAMILY_DEVS,               // adp 启动家庭界面
        GET_DEVICE_STATUS,                  // 获取设备状态
        ACTIVITY_LOGIN,                     // adp 启动登录界面
        SWITCH_TO_APPOINT_FAMILY,           // 切换至指定家庭
        ACTION_DEVICE_SN,                   // 当前device SN
        ACTION_TO_CUSTOM_UI,                 // 跳转到自定义UI设备入口, refresh
        ACTIVITY_MODIFY_PWD,                // 修改密码，不需要验证原密码
        BIND_WECHAT,                        // 绑定微信
        ACTION_GOBACK_HOME,                 // 提示加载H5成功
        ACTION_NEED_BACK_HOME,              // 需要返回时，通知家框
        GET_DEV_STATE,   					//取得Family 下device 的 状态
        SAVE_DEV_STATE,						//save device 的状态
        ACTION_THIRDPLAT_LOGIN,             // 第三方登录
        HOME_SEND_COMMAND,                  // 二级页面发控制命令 AC
        ACTION_GET_MSG_STATUS,              // 获取要显示的消息标致
        ACTION_OPEN_MSG,                    // 打开消息中心
        ACTIVITY_ALL_DEVICEINFO,            // 获取所有设备信息
        TELEPHONE_CALL,                     // 拨打电话
        INVOKE_QQ,                          // 打开quicker
        INVOKE_SDK_FUNCTION,                //cjsuResource 调用其它功能
        ACTIVITY_BIND_DEVICE,               // 绑定设备 --- 原cjsuResource 打开绑定设备
        GET_SETTING_INFO,                  // 设置功能
        GET_UPDATE_INFO,
        ACTIVITY_CHANGE_NAME,               // 修改用户名
        ACTIVITY_CHANGE_PHONE,              // 修改手机号
        ACTIVITY_MODIFY_AVATAR,             // 更换头像
        ACTIVITY_SIGN_OUT,          // 退出登录
        ACTIVITY_AUTO_LOGIN,                // 启动登录界面
        ACTIVITY_GET_ADDRESS,               // 跳转到地址界面
        ACTIVITY_GET_LOCATION,              // 获取位置信息
        ACTIVITY_REFRESH_CONTROL,           // 刷新控制栏
        INVOKE_GET_DEVICEINFO,              // 获取设备信息
        DEVICE_LIST,                        // 获取设备列表
        /**
         * The constants from here to ACTIVITY_CONTROL_FINISH share one description but are
         * separate values, so a switch must list each one it handles.
         */
        ACTIVITY_BACK_CONTROL,              // 跳转到SDK页面
        ACTIVITY_BACK_YS_SETTINGS,          // 跳转到SDK页面
        ACTIVITY_CONTROL_DEVICE,            // 跳转到SDK页面, 控制InfraredAndAppManager接口
        ACTIVITY_DEVICE_UNWRAP,             // 跳转到SDK页面
        ACTIVITY_CONTROL_FINISH,            // 跳转到SDK页面
        ACTIVITY_FOOD_LIST,                 // 跳转到橱柜内列表页面
        ACTIVITY_EGG_BOX,                   // 跳转去添加食材处界面
        ACTIVITY_FOOD_DETAIL,               // 跳转食材详情页
        ACTIVITY_ADD_FOOD,                  // 跳转添加食材
        ACTIVITY_REMOVE_FOOD,                // 跳转取出食材
        ACTIVITY_GET_REMIND,                // 到达到那计划 --设置提醒 get
        ACTIVITY_SET_REMIND,                // 到达计划 --设置提醒 set
        ACTIVITY_RESTORE_DEFAULTS,          // 到达计划 --恢复默认，refresh 所有设置
        ACTIVITY_FOOD_PRIORITY,             // 食材优先查询和设置
        ACTIVITY_NET_POST,                  // 发送网络请求
        FOOD_PRIORITY_REQUESTCODE,          // 食材优先级调用原生接口返回时需要调用js的回调
        ACTIVITY_PAGE_FORWARDING,           // 页面跳转
        ACTIVITY_VOICE_CONTROL,             // 语音控制
        ACTIVITY_GET_WEATHER,               // 获取天气
        ACTIVITY_GET_VOICELIST,             // 获取语音控制列表
        ACTIVITY_UTILITY,                   // 点击导航按钮，根据不同的标志，执行相应的操作
        INVOKE_GET_DEVICE_UPDATE_INFO,      // 查询设备更新信息
        INVOKE_CALL_DEVICE_UPDATE,          // 调用设备更新接口
        ACTIVITY_DEVICE_ONLINE_STATUS,      // 获取设备在线状态
        ACTIVITY_START_VIRTUAL_DEVICE,      // 跳转虚拟设备控制页面,参数是sn.virtualId
        ACTIVITY_GET_MAP_DATA,              // 跳转地图页面
        ACTIVITY_INFRA_SOCKET,              // wifi设备的透传接口，（红外，秤）
        ACTIVITY_UP_DEVICE_LIST,            // 跳转切换设备页面
        ACTIVITY_MATERIAL_PURCHASE,         // 跳转到果壳添加食材页面
        ACTIVITY_RECIPES_UTIL,              // 跳转到食谱做法界面
        ACTIVITY_COMPARE_VERSION,           // 跳转对比版本
        ACTIVITY_START_BROWSER,             // 跳转原生的浏览器
        ACTIVITY_NET_POST_WITHTOKEN,        // 发送含token和家id的网络请求
        ACTIVITY_AUDIO_RECORDER,            //调起录音机
        SAFE_PASSWORD_CHECKOUT,             //校验安全密码
        START_RECORD_ACTION,                //开启语音录制
        START_CAMERA_ACTION,                //开启拍照
        IMAGE_SELECTER,                     //图片选取，范围有从图库选取和拍照


        /**
         * The blank lines before this constant do not affect declaration order or ordinals.
         */
        START_PEN_ACTION,                   //开启画画界面
        RECORD_IS_EXIST,                    //语音消息是否存在
        VIDEO_IS_EXIST,                     //视频消息是否存在
        UPLOAD_TO_SERVICE,                  //上传文件到服务器
        GET_ALL_MESSAGE,                    //获取所有消息
        GET_NEW_MESSAGE,                    //获取最新的一条消息
        DOWNLOAD_FILE_MESSAGE,              //下载文件消息
        ACTIVITY_GETCITY_WEATHER,           // 查询三天天气信息
        DELETE_SELETED_MESSAGE,             //删除消息
        SCAN_ENCODE,                        //扫描二维码
        PLAY_MSG_VIDEO,
        REFRESH_DEVICE_LIST,                //刷新设备列表
        SAVE_QRCODE,                        //保存二维码到云相册
        VOICE_BACKGROUND_CONTROL,            //后台场景联动关闭打开阿朵语音


        //ADP Android --》 H5
        ACTION_DEVICES_REFRESH,             // 有设备更新
        ACTIVITY_SLEEP_MUSIC,               // 跳转到音乐播放
        ACTIVITY_SENDERORDER_BLUETOOTCH,    // 跳转配网的页面
        TO_FOOD_PAGE,                       // 关闭调用页面，跳转食材列表
        GET_FOOD_RECIPE_INFO,                //获取阿里平台食谱数据
        ACTIVITY_OPEN_SETTING,              //点击立即开启跳转系统设置页面
        ACTIVITY_BOPLOST_CONNECT,           //蓝牙掉线重连
        ACTIVITY_SEND_DATA,                 //配网发送数据，以及重置时的回复
        ACTIVITY_LOCATION_SWITCH,           //判断位置信息服务是否开启

        ACTIVITY_OPEN_LOCATION,             //请求打开位置信息


        /**
         * The mixed case is part of the name: valueOf("ANDROID_NOT_LOCATION") throws
         * IllegalArgumentException.
         */
        Android_NOT_LOCATION,               // ADP-》 H5：系统设置中开启了传感器服务，不是位置信息服务

        ACTIVITY_TOP_SCAN,                  //顶部日历右边扫描调用

        ACTIVITY_PHONE_FOUND,                //设备找手机功能

        ACTIVITY_IS_ALARMING,                //设备找手机震动功能判断判断是否有闹钟

        ACTION_SAVE_TO_FILE, //保存到本地文件夹
        ACTIVITY_RECDEVICE_PAGE,            //IPP设备推荐页面

        START_ZIGBEE_ACTIVITY,              //进入Zigbee弹框相关的h5页面
        SAVE_FAMILY_INFO,      //保存或修改家的地址，电话，名称

        ACTIVITY_GoToScan,                          // android-》H5，去顶部扫一扫
        ACTION_PRIVACY_TYPE,

        OPEN_DOC,         //打开doc,xls,ppt文件

        SET_DOWNLOAD_APK_IN_WIFI,                   //从H5板中获取 是否需要在任意网络下自动下载新版本

        ACTIVITY_BUY_DEVICE, //跳转到购买电器界面

        GET_INVITE_FAMILY_INFO,

        ACTIVITY_SAVE_IMAGES, // 保存家庭邀请二维码, 保存图片 ACTIVITY中提供原生功能  Activity实现

        ACTIVITY_GET_DEVICE_ADDRESS, //获取设备的位置信息

        //NFC
        ACTION_WEB_PAGE_MOUNTED,    //H5 和 Android 配合 扫码展示
        ACTION_START_NFC_READ,      //打开NFC扫码界面
        ACTION_SHOW_EMPTY_NFC,      //设置NFC读卡场景为空
        ACTION_SHOW_NFC_SCENE_RESULT,//扫码结果
        ACTION_GOTO_NFC_SETTINGS,   //进入手机"更多>NFC"页面(设置>其他网络>NFC)
        ACTION_NFC_DEVICE_PAIR_NETWORK,    //NFC配网
        ACTION_GOTO_WIFI_MANAGER,
        ACTION_SHOW_NFC_OTHER_BIND,//设备因被其他用户绑定而失败，弹框
        ACTION_SHOW_NFC_FIRST_TOUCH_POPUP, //NFC首次碰触，声卡弹框提示
        ACTION_SHOW_NFC_PIRATED_POPUP,   //NFC获取不到设备信息（盗版插件），prompt到native弹框提示
        ACTION_SHOW_NFC_CONDITION_DELETE, //被绑定的设备不符合碰一碰条件，准备删除


        /**
         * Distinct from STORAGE_HANDLE near the end of this enum; the two are different values.
         */
        ACTION_STORAGE_HANDLE,       //安全管理相关操作

        ACTION_DISPLAY_IN_STATUS_BAR,

        ACTION_FORMAT_YS_SDCARD,
        ACTION_GET_FORMAT_PROGRESS,

        ACTION_GET_SD_STATUS,
        ACTIVITY_BACK_HOME_UI,
        FUNC_PIC_SHARE,        //直播抓图分享
        JUMP_TO_APPLET,  //跳转到小程序
        ACTION_HOW_NETIN,  //如何网络配置
        ACTION_GO_NETIN,  //网络配置

        ACTION_GET_NETINTYPE,  //获取当前网络类型
        TO_MESSAGE_LIST,
        ACTION_SET_DEVICE_INFO,//客户端设置设备信息
        ACTION_GET_WEB_DEBUG_PATH,         //获取latform/1.0.0/debug路径
        ACTION_SET_WEB_DEBUG_PATH,         //设置latform/1.0.0/debug路径

        ACTION_SHARE_LINK_TO_WECHAT ,           //分享链接到微信

        ACTION_SHARE_FAMILY_INVITE_TO_WECHAT, //分享家庭邀请链接到微信
        ACTION_HOME_DATA,
        /**
         * The lowercase iOS suffix is part of the name, and this is a different value from
         * ACTIVITY_CONTROL_FINISH.
         */
        ACTIVITY_CONTROL_FINISH_iOS,            // ios 单独跳转到SDK页面
        ACTION_SHORTCUT,            // 创建桌面快捷方式
        ACTION_TO_CONTROL_DEV_OFFLINE,    //H5 调native，跳转到控制页面，设备不在线
        BIND_XDL,   // 绑定小电棱
        ACTION_SET_SPLASH_AD_SKIP,
        ACTION_SHOW_USE_NEW_APP,  //隐藏或显示使用新底栏应用

        // 设备控制页（ControlDeviceActivity、ZigbeeControlActivity）
        ACTIVITY_GO_JSAPI_RFCOM_BACK,
        /**
         * From here to the end, the constants are in alphabetical order and carry no inline
         * description.
         */
        ACTIVITY_INIT_ONLINESTATUS,
        ACTIVITY_REQUEST_PERMISSION,
        ACTIVITY_SET_MINIAPP,
        API_LEAVEMESSAGE,
        APP_GOTO_NETWORKSET,
        APP_NETWORKSTATUS,
        BLE_PAIR_PUSH,
        /**
         * BLUETOOTH_RESET and GET_BLUETOOTH_RESET are separate values.
         */
        BLUETOOTH_RESET,
        CH_DEVICE_EXECUTION,
        /**
         * DEVICE_UPDATE, INVOKE_GET_DEVICE_UPDATE and INVOKE_GET_DEVICE_UPDATE_INFO are three
         * separate values.
         */
        DEVICE_UPDATE,
        ENTER_FOOD_SPACE,
        /**
         * Separate from ACTION_SAVE_TO_FILE declared earlier.
         */
        FILE_SAVETOFILE,
        FRIDGE_PHOTO_GRAPH,
        GET_BLUETOOTH_RESET,
        GO_TO_BIND_LIGHT_DAY,
        GO_TO_DEVICE_CONTROL,
        INVOKE_GET_DEVICE_UPDATE,
        INVOKE_GET_USEFULF_VALUE,
        JUDGE_FLY,
        JUDGE_PHOTO_CACHE,
        JUMP_DEVICE_LISTACTIVITY,
        JUMP_MUSIC_PLAYACTIVITY,
        KEEP_HOWFIREEATER_DATE_TO_NEXTPAGR,
        MODIFY_DEVICE_NICKNAME,
        MUSH_INFONET_PUSH,
        ON_JSON,
        OPEN_APP_HOME_PAGE,
        OPEN_THIRD_APP,
        PUT_USEFULF_VALUE,
        QUERY_BT_DEV_INFO,
        REQUEST_ALLMESSAGE,
        REQUEST_CLIENT,
        REQUEST_DELETEMSG,
        REQUEST_DOWNLOAD,
        REQUEST_MOREMESSAGE,
        /**
         * The lowercase l in AlBUM is part of the name and must be matched exactly.
         */
        REQUEST_PHOTO_AlBUM_PERMISSION,
        REQUEST_UPLOAD,
        SEND_BASE64_PIC,
        SET_PADDING,
        SET_USERNICKNAME,
        SHARE_PICTURE,
        SHOWIN_BIGSCREEN_VIDEO,
        SLIDE_BACK_LAST_PAGE,
        STORAGE_HANDLE,
        TO_HOME_CONTROL_DEV,
        /**
         * The last constant needs no trailing semicolon only because the enum has no body; adding
         * fields or methods requires a semicolon after it.
         */
        UI_BACK_HOME
    }

}
