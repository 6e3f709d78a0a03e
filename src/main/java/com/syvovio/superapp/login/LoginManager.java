/*
 * Coordinates the app's login flows for H5 pages: one-tap login through GYManager, SMS, password
 * and cached-token auto-login, WeChat login and binding, and phone or password change screens.
 * init starts the SDK and, on success, chains into prepareOneKeyVerify; the two status bytes it
 * leaves behind decide whether oneLogin opens the one-tap or the SMS screen. Each screen is a
 * LoginActivity started with a different login_type extra, and H5 callbacks wait in a shared FIFO
 * queue until a result method such as loginSuccess, changePhoneSuccess, loginCancel or a WeChat
 * handler polls them. The WeChat flows also share mContext, mIsBindWX and mCid between the request
 * and the later auth response.
 */
package com.syvovio.superapp.login;

import android.content.Context;
import android.content.Intent;

import com.syvovio.base.util.JsonUtil;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.usercenter.LoginInfo;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.syvovio.superapp.utility.Constant;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyConfig;
import com.hm.logutil.HmLogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 登录相关接口
 */
public class LoginManager {

    private final static String TAG = "LoginManager";
    /**
     * Set by gotoWechatLogin; onWxAuthResp reads it to choose between binding (true) and logging
     * in (false).
     */
    private boolean mIsBindWX;
    /**
     * Session id saved by bindWeChat and sent by bindPhoneWithWX, so bindWeChat must run before
     * the auth response arrives.
     */
    private String mCid;

    private LoginManager() {
    }

    private static LoginManager sInstance;

    /**
     * Lazily creates the single instance on first call; every caller shares the queue and status
     * fields below.
     */
    public static LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    private final static byte INIT_STATUS_NONE = 0;
    private final static byte INIT_STATUS_SUCCESS = 1;
    private final static byte INIT_STATUS_FAILED = -1;
    /**
     * Three states: NONE before any attempt, SUCCESS or FAILED after the SDK callback. Only
     * SUCCESS stops init and oneLogin from retrying.
     */
    private byte mInitStatus = INIT_STATUS_NONE;// 是否成功初始化了个推一键登录

    /**
     * Uses the same three values; gotoLoginPage opens one-tap login only when this is SUCCESS.
     */
    private byte mPreLoginStatus = INIT_STATUS_NONE;// 是否成功预取号
    /**
     * FIFO of pending H5 callbacks. oneLogin, changePhone, modifyPwd and bindWeChat each add one,
     * and each result handler polls one, so results are matched to requests in arrival order.
     */
    // A LinkedList: showLogin queues a null callback (no page waits), which an ArrayDeque refuses.
    private final Queue<CallbackContext> mCallbackContextQueue = new java.util.LinkedList<>();
    /**
     * Context of the pending WeChat request, set in gotoWechatLogin. Result handlers set it to
     * null after replying, and onWxAuthResp ignores responses while it is null.
     */
    private Context mContext;

    public void init(Context context) {
        // Repeated calls restart initialization until one succeeds; a FAILED state is retried too.
        if (mInitStatus != INIT_STATUS_SUCCESS) {// 还没有初始化成功，开始初始化
            HmLogUtil.d(TAG, "个推一键登录开始初始化");
            GYManager.getInstance().init(GyConfig.with(context.getApplicationContext()).callBack(new GyCallBack() {

                @Override
                public void onSuccess(GYResponse response) {
                    mInitStatus = INIT_STATUS_SUCCESS;
                    HmLogUtil.d(TAG, "个推一键登录初始化成功，开始预取号 gyuid=" + response.getGyuid());
                    // Pre-login is chained here, so a successful init always leads to one
                    // pre-login attempt.
                    prepareOneKeyVerify();
                }

                @Override
                public void onFailed(GYResponse response) {
                    mInitStatus = INIT_STATUS_FAILED;
                    HmLogUtil.d(TAG, "个推一键登录初始化失败: " + response.getCode() + "，" + response.getMsg());
                }
            }).build());
        }
    }

    /**
     * The screen is chosen from the current status before any retry, so a retried init or
     * pre-login only changes which screen later calls open. Example: with pre-login FAILED, this
     * call opens SMS login, and a successful retry makes the next call open one-tap login.
     */
    public void oneLogin(Context context, CallbackContext callbackContext) {
        HmLogUtil.d(TAG, "开始登录 callbackContext=" + callbackContext);
        // Queued first so whichever result handler finishes this flow polls this callback.
        mCallbackContextQueue.offer(callbackContext);
        gotoLoginPage(context);
        if (mInitStatus != INIT_STATUS_SUCCESS) {
            HmLogUtil.d(TAG, "再初始化一次，可能上次是因为没有网络");
            init(context);
        } else if (mPreLoginStatus != INIT_STATUS_SUCCESS) {
            HmLogUtil.d(TAG, "再预取一次，可能上次是因为没有网络");
            prepareOneKeyVerify();
        }
    }

    /*
     * 预取号
     */
    public void prepareOneKeyVerify() {
        GYManager.getInstance().ePreLogin(8000, new GyCallBack() {

            @Override
            public void onSuccess(GYResponse gyResponse) {
                HmLogUtil.d(TAG, "个推预取号成功: " + gyResponse.getCode() + "，" + gyResponse.getMsg());
                mPreLoginStatus = INIT_STATUS_SUCCESS;
            }

            @Override
            public void onFailed(GYResponse gyResponse) {
                // The error code is read from the JSON in getMsg(); every listed case only changes
                // the log line, and all of them end in FAILED.
                int errorCode = JsonUtil.getInt(JsonUtil.getJsonObject(gyResponse.getMsg()), "errorCode");
                switch (errorCode) {
                    case -20202:
                        HmLogUtil.d(TAG, "个推预取号失败 未开启流量开关");
                        break;
                    case -20201:
                        HmLogUtil.d(TAG, "个推预取号失败 未插卡");
                        break;
                    case -20200:
                        HmLogUtil.d(TAG, "个推预取号失败 流量无网络");
                        break;
                    case -20301:
                        HmLogUtil.d(TAG, "退出授权页面");
                        break;
                    default:
                        HmLogUtil.d(TAG, "个推预取号失败: " + gyResponse.getCode() + "，" + gyResponse.getMsg());
                        break;
                }
                mPreLoginStatus = INIT_STATUS_FAILED;
            }
        });
    }

    /**
     * 是否是点击的微信登录
     */
    public boolean isClickOneKeyWechat() {
        // Also true when mContext is null, because instanceof is false for null.
        return !(mContext instanceof LoginActivity);
    }

    /**
     * H5发起的主动登录
     */
    public void loginSuccess(JSONObject msg) {
        // Takes the oldest pending callback; with an empty queue it is null and only the event
        // below is sent.
        CallbackContext callbackContext = mCallbackContextQueue.poll();
        HmLogUtil.d(TAG, "H5主动登录成功回调回去", "callbackContext=" + callbackContext);
        JSONObject map = new JSONObject();
        JsonUtil.put(map, "userInfo", JsonUtil.getJsonObjFromJsonObj(msg, "data"));
        // The event is posted whether or not an H5 callback was waiting, carrying the "data"
        // object of msg as userInfo.
        Kits.postCommonEvent("loginByAuto", map);
        if (callbackContext != null) {
            // 发起手动登录回调
            callbackContext.success(msg);
            mContext = null;
        }
    }

    /**
     * 用之前已经登录成功过的账号自动登录，若之前没有登录过则登录失败
     *
     * @param context
     * @param callbackContext
     */
    public void autoLogin(Context context, CallbackContext callbackContext) {
        LoginInfo loginInfo = LoginInfo.getFromSp(context);
        HmLogUtil.d(TAG, "autoLogin last loginInfo: " + loginInfo);
        // 获取上次登录信息，用之前的信息自动登陆
        if (loginInfo.getLoginType() != -1) {
            if (loginInfo.getLoginType() == LoginInfo.LOGIN_TYPE_PWD) {
                autoLoginByPwd(context, loginInfo.getPhoneNumber(), loginInfo.getPassword(), callbackContext);
            } else {// 快速登录和一键登录自动登录
                // Every non-password type takes this path; the SMS flag passed on is true only for
                // LOGIN_TYPE_SMS_CODE.
                autoLoginBySmsOrOneKey(context, loginInfo.getLoginType(), loginInfo.getCid(), loginInfo.getSecrt(), loginInfo.getPeriodToken(), callbackContext);
            }
        } else {
            if (callbackContext != null) {
                callbackContext.error("自动登录失败，之前没有登录过！");
            }
            HmLogUtil.d(TAG, "自动登录失败，之前没有登录过！");
        }
    }

    /**
     * 用之前已经登录成功过的账号一键自动登录，若之前没有登录过则登录失败
     *
     * @param context
     * @param callbackContext
     */
    public void freeLogin(Context context, CallbackContext callbackContext) {
        LoginInfo loginInfo = LoginInfo.getFromSp(context);
        HmLogUtil.d(TAG, "freeLogin last loginInfo: " + loginInfo);
        // 获取上次登录信息，用之前的信息自动登陆
        if (loginInfo.getLoginType() != -1) {
            // A cached UserInfo lets UserCenter.freeLogin skip the stored credentials; without it
            // this falls back to autoLogin, which reads the saved LoginInfo again.
            UserInfo userInfo = LoginUtil.getUserInfo();
            if (userInfo != null) {
                UserCenter.getInstance().freeLogin(userInfo, callbackContext);
            } else {
                autoLogin(context, callbackContext);
            }
        } else {
            if (callbackContext != null) {
                callbackContext.error("自动登录失败，之前没有登录过！");
            }
            HmLogUtil.d(TAG, "自动登录失败，之前没有登录过！");
        }
    }

    private void autoLoginByPwd(Context context, String phone, String pwd, CallbackContext callbackContext) {
        HmLogUtil.d(TAG, "密码自动登录方式");
        // A local CallbackContext adapter turns the UserCenter reply into success or error for the
        // caller; a null caller callback is tolerated in both paths.
        UserCenter.getInstance().login(context, phone, pwd, null, new CallbackContext(null, null) {
            @Override
            public void success(JSONObject response) {
                String code = JsonUtil.getString(response, "code");
                // Only code "0x0000" counts as success here; any other code sends the whole
                // response to error.
                if ("0x0000".equals(code)) {
                    if (callbackContext != null) {
                        callbackContext.success(response);
                    }
                } else {
                    if (callbackContext != null) {
                        callbackContext.error(response);
                    }
                    HmLogUtil.d(TAG, "autoLoginByPwd failed: " + response);
                }
            }

            @Override
            public void error(String error) {
                if (callbackContext != null) {
                    callbackContext.error(error);
                }
                HmLogUtil.d(TAG, "autoLoginByPwd error: " + error);
            }
        });
    }

    private void autoLoginBySmsOrOneKey(Context context, int smsWay, String cid, String privacy, String periodToken, CallbackContext callbackContext) {
        HmLogUtil.d(TAG, "非密码自动登录方式");
        UserCenter.getInstance().loginByCidAndToken(context, smsWay == LoginInfo.LOGIN_TYPE_SMS_CODE, cid, privacy, periodToken, new CallbackContext(null, null) {
            @Override
            public void success(JSONObject response) {
                String code = JsonUtil.getString(response, "code");
                // This path treats "1000" as success, not "0x0000" as in autoLoginByPwd, and it
                // overrides error(JSONObject) instead of error(String).
                if ("1000".equals(code)) {
                    if (callbackContext != null) {
                        callbackContext.success(response);
                    }
                } else {
                    if (callbackContext != null) {
                        callbackContext.error(response);
                    }
                    HmLogUtil.d(TAG, "autoLoginBySmsOrOneKey failed: " + response);
                }
            }

            @Override
            public void error(JSONObject error) {
                if (callbackContext != null) {
                    callbackContext.error(error);
                }
                HmLogUtil.d(TAG, "autoLoginBySmsOrOneKey error: " + error);
            }
        });
    }

    private void gotoLoginPage(Context context) {
        HmLogUtil.d(TAG, "gotoLoginPage: mInitStatus=" + mInitStatus + ", mPreLoginStatus=" + mPreLoginStatus);
        if (mPreLoginStatus == INIT_STATUS_SUCCESS) {// 预取号成功了走一键登录
            // A 1 ms timer observed on AndroidSchedulers.mainThread() makes gotoOneKeyLogin run on
            // the main thread, after this method has returned.
            Observable.timer(1, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> gotoOneKeyLogin(context))
                    .subscribe();
        } else {// 否则走手机号验证码登陆
            gotoSmsLogin(context);
        }
    }

    /*
     * 去更换手机号界面
     */
    public void changePhone(Context context, String phone, CallbackContext callbackContext) {
        // Queued before the start attempt, so the callback stays in the queue even if
        // startActivity throws; changePhoneSuccess or loginCancel polls it later.
        mCallbackContextQueue.offer(callbackContext);
        try {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            // Each screen method starts the same LoginActivity, telling them apart only by the
            // login_type byte: 1, 2, 3, 4, 5 or 6.
            intent.putExtra("login_type", (byte) 4);
            intent.putExtra("phone_number", phone);
            // NEW_TASK lets a non-activity Context such as the application start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "changePhone error:");
        }
    }

    /*
     * 去修改密码界面
     */
    public void modifyPwd(Context context, String phone, CallbackContext callbackContext) {
        // Same queue order as changePhone: the callback is added before the screen is started.
        mCallbackContextQueue.offer(callbackContext);
        try {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.putExtra("login_type", (byte) 2);
            intent.putExtra("phone_number", phone);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "changePhone error:");
        }
    }

    /*
     * 去一键登录界面
     */
    public void gotoOneKeyLogin(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.putExtra("login_type", (byte) 6);
            // Only this screen adds the one_key_type extra.
            intent.putExtra("one_key_type", (byte) 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "gotoOneKeyLogin error:");
        }
    }

    /*
     * 去手机号验证码登录界面
     */
    public void gotoSmsLogin(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.putExtra("login_type", (byte) 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "gotoSmsLogin error:");
        }
    }

    /**
     * 去注册界面
     */
    public void gotoRegister(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            intent.putExtra("login_type", (byte) 5);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "gotoRegister error:");
        }
    }

    /**
     * 跳转至微信登陆页,可用于微信登陆或绑定微信
     *
     * @param context
     */
    public void gotoWechatLogin(Context context, boolean isBindWX) {
        // Both fields are kept for onWxAuthResp, which runs after WeChat returns. mContext must be
        // non-null here because getApplicationContext is called on it below.
        mContext = context;
        mIsBindWX = isBindWX;
        SendAuth.Req req = new SendAuth.Req();
        // 应用的作用域，获取个人信息
        req.scope = "snsapi_userinfo";
        // 用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "wechat_sdk";
        IWXAPI api = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), Constant.WEIXIN_APP_ID);
        api.registerApp(Constant.WEIXIN_APP_ID);
        api.sendReq(req);
        // Flag set on the application object after the request is sent.
        SuperApplictacion.get().isWXActivityCall = true;
    }

    /**
     * 跳转至微信绑定页
     */
    public void bindWeChat(Context context, String sessionId, CallbackContext setWXResponse) {
        // When WeChat is missing, the reply is an immediate error with code -1 and nothing is
        // queued, so setWXResponse must be non-null on this path.
        if (!isWechatInstall(context)) {
            JSONObject res = JsonUtil.getJsonObject();
            JsonUtil.put(res, "code", -1);
            setWXResponse.error(res);
            return;
        }
        // Saved before launching WeChat, because bindPhoneWithWX reads mCid only after the auth
        // code comes back.
        mCid = sessionId;
        mCallbackContextQueue.offer(setWXResponse);
        gotoWechatLogin(context, true);
    }

    /**
     * 判断是否安装微信
     *
     * @param context
     * @return
     */
    public boolean isWechatInstall(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.WEIXIN_APP_ID);
        return api.isWXAppInstalled();
    }

    /**
     * 微信登陆或绑定code回调
     *
     * @param code
     */
    public void onWxAuthResp(String code) {
        // Responses arriving after a handler has cleared mContext, or with no WeChat request
        // pending, are dropped.
        if (mContext != null) {
            if (mIsBindWX) {
                bindPhoneWithWX(code);
            } else {
                loginByWXCode(code);
            }
        }
    }

    /**
     * 使用微信授权code进行登录
     *
     * @param code 微信授权返回的code
     */
    private void loginByWXCode(String code) {
        LoginUtil.loginByWXCode(mContext, code, new CallbackContext(null, null) {

            @Override
            public void success(JSONObject response) {
                // Closes the login screen if the request came from it, before reporting success
                // through loginSuccess.
                if (mContext instanceof LoginActivity) {
                    ((LoginActivity) mContext).finish();
                }
                loginSuccess(response);
            }

            @Override
            public void error(JSONObject response) {
                // 账号不存在，要求输入电话号码绑定
                int resultCode = JsonUtil.getInt(response, "code");
                // Code 7001 leads to the phone-binding screen instead of failing. Nothing is
                // polled on this path, so the waiting callback stays queued for the bind flow's
                // result.
                if (resultCode == 7001) {
                    JSONObject data = JsonUtil.getJsonObjFromJsonObj(response, "data");
                    // The id passed to the bind screen is read from the "code" field inside
                    // "data".
                    String wxOpenid = JsonUtil.getString(data, "code");
                    ToastUtils.show("当前微信未绑定手机号码，请先绑定");
                    bindWXWithPhone(wxOpenid);
                } else {
                    // Any other error code completes the oldest pending callback with the whole
                    // error response.
                    CallbackContext callbackContext = mCallbackContextQueue.poll();
                    if (callbackContext != null) {
                        callbackContext.error(response);
                    }
                    HmLogUtil.d(TAG, "loginByWXCode error:" + response);
                    ToastUtils.show("微信登录失败，请稍后再试");
                }
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void bindWXWithPhone(String wx_openid) {
        try {
            Intent intent = new Intent();
            // Uses the context saved by gotoWechatLogin, which is still set because the error path
            // above does not clear it.
            intent.setClass(mContext, LoginActivity.class);
            intent.putExtra("login_type", (byte) 3);
            intent.putExtra("wx_openid", wx_openid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            HmLogUtil.e(TAG, e, "bindWXWithPhone error:");
        }
    }

    private void bindPhoneWithWX(String code) {
        // Sends the session id from bindWeChat with the fresh auth code; both outcomes poll one
        // queued callback.
        LoginUtil.bindPhoneWithWechat(mContext, mCid, code, new CallbackContext(null, null) {
            @Override
            public void success(JSONObject response) {
                CallbackContext callbackContext = mCallbackContextQueue.poll();
                if (callbackContext != null) {
                    callbackContext.success(response);
                    // Cleared only when a callback was answered, so with an empty queue the WeChat
                    // state stays in place.
                    mContext = null;
                }
            }

            @Override
            public void error(JSONObject response) {
                CallbackContext callbackContext = mCallbackContextQueue.poll();
                if (callbackContext != null) {
                    callbackContext.error(response);
                    mContext = null;
                }
                HmLogUtil.d(TAG, "bindPhoneWithWX error: " + response);
            }
        });
    }

    public void changePhoneSuccess(String phone) {
        // Replies with {"phone": phone} to the oldest waiting callback, expected to be the one
        // changePhone queued.
        CallbackContext callbackContext = mCallbackContextQueue.poll();
        if (callbackContext != null) {
            JSONObject jsonObject = JsonUtil.getJsonObject();
            JsonUtil.put(jsonObject, "phone", phone);
            callbackContext.success(jsonObject);
            mContext = null;
        }
    }

    public void loginCancel() {
        HmLogUtil.d(TAG, "loginCancel");
        // When UserCenter already reports ON_LIEN, closing the screen leaves the queued callback
        // untouched instead of failing it.
        if (UserCenter.getStatus() != UserCenter.STATUS.ON_LIEN) {
            CallbackContext callbackContext = mCallbackContextQueue.poll();
            if (callbackContext != null) {
                callbackContext.error("用户主动关闭登录界面");
                mContext = null;
            }
        }
    }
}
