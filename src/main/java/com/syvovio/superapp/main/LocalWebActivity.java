/*
 * Hosts a Cordova web view that shows either a URL or a device UI package page, picked from the
 * JSON array string in the launching intent's "data" extra. For UI packages, loadCacheUi first
 * tries a cached package under the files directory and then the bundled assets, and sets
 * isLoadLocalUI when it loads a page. requstDeviceUiInfo then asks the server for the package's
 * checksum and URL and lets WebUiManager fetch it, with progress text shown in the dialog. If the
 * server returns another code or the request fails, the bundled asset is loaded instead. Once the
 * page reports its bridge ready in onWebInit, the intent is replayed to the page and each web
 * message is passed to the inherited business object.
 */
package com.syvovio.superapp.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.hm.cordova.plugin.ToNativeBridge;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.firstbind.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.devcontrol.deviceBusiness.AnotherBusinessToWeb;
import com.syvovio.superapp.uimanager.WebUiManager;
import com.syvovio.superapp.uimanager.ippsdkmanager.UIPkgeInfo;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

import java.io.IOException;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalWebActivity extends BaseActivity   {
    private HmCordovaWebView mHmCordovaWebView;

    /**
     * Created only in onWebInit, so it stays null until the page has reported init.
     */
    private AnotherBusinessToWeb mBusinessToWeb;

    MatchDeviceUtil bindDevice;

    RelativeLayout titleLayout;
    TextView titletxt;
    private String mFileName;
    private String mType;

    /**
     * Set from the last ACTIVITY_PAGE_FORWARDING message and never cleared here, so onResume calls
     * success on it on every later return to the foreground.
     */
    CallbackContext resumeCallback;

    private String mAction;

    boolean initComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    initCreat();
    }

    /**
     * Runs from onWebInit, so the launching intent reaches the page only after the page's bridge
     * exists.
     */
    private void doNativeToWeb() {
        mBusinessToWeb = new AnotherBusinessToWeb(mHmCordovaWebView, this);
        mBusinessToWeb.handleIntent(getIntent());
    }
    /**
     * Gives true only when the application's ConnectivityManager exists and reports an active
     * network that is connected; a missing manager or no active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager mgr = (ConnectivityManager)SuperApplictacion.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }

        }
        return false;
    }

    void initCreat(){
        setContentView(R.layout.activity_cordova_web);
        mHmCordovaWebView = (HmCordovaWebView) findViewById(R.id.webView);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titletxt = (TextView) findViewById(R.id.tv_title);
        // The title bar back button calls finish directly, so it skips the Health_record redirect
        // in onBackPressed.
        findViewById(R.id.ib_back).setOnClickListener(v -> finish());

        mHmCordovaWebView.onEvent(new HmCordovaWebView.WebViewEventListener() {
            @Override
            public void onPageStart(WebView mWebView, String url) {
                super.onPageStart(mWebView, url);
                // Page start and end both force the web view visible, so a hidden view reappears
                // as soon as any page starts loading.
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageEnd(WebView mWebView, String url) {
                super.onPageEnd(mWebView, url);
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this pay scheme never load in the web view: if the package checked by
                // isWeChatAppInstalled is present, the URL goes to the system as an ACTION_VIEW
                // intent, otherwise a toast is shown; returning true marks the load as handled
                // either way.
                if (url.startsWith("weixin://wap/pay?")) {
                    if (!isWeChatAppInstalled()) {
                        Toast.makeText(LocalWebActivity.this, "您还未安装微信，请先安装应用", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view,url);
            }
        });
        // A malformed "data" extra throws out of init and is only printed, so no page is loaded
        // and the activity stays open.
        try {
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public boolean isWeChatAppInstalled() {
        PackageManager manager = getPackageManager();
        List<PackageInfo> infos = manager.getInstalledPackages(0);
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                String packageName = infos.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Element 0 of the array is a type key and element 1 a URL or file path, e.g.
     * ['HEALTHLIFEPAGES','/www/healthyLifePages/html/HealthyLife.html'] as built in onBackPressed.
     */
    void init() throws JSONException {
        bindDevice = new MatchDeviceUtil(this);
        business = new MainBusiness(this, bindDevice);
        JSONArray array=new JSONArray(getIntent().getStringExtra("data"));
        // A missing "titleshow" extra counts as false, which hides the title bar and blanks its
        // text.
        if(getIntent().getBooleanExtra("titleshow",false)){
            titleLayout.setVisibility(View.VISIBLE);
            String title=getIntent().getStringExtra("title");
            titletxt.setText(title);
        } else {
            titleLayout.setVisibility(View.GONE);
            titletxt.setText("");
        }
        // Element 1 is kept unchanged so onBackPressed can match the page path against it.
        LocalPageUrl = array.getString(1);
        // These three keys load element 1 directly as a URL and skip the UI package lookup and the
        // server request.
        if(array.getString(0).equals("MEILINGSHOP")||array.getString(0).equals("PRIVACYPOLICY")||array.getString(0).equals("OPENDOC")){
            loadWebUrl(array.getString(1));
        }else {
            mAction = "uipackage/manager/get/uipackagecom";
            mFileName = array.getString(1);
            // Asset paths are relative, so a leading slash is dropped; with the onBackPressed
            // example, mFileName becomes www/healthyLifePages/html/HealthyLife.html and mType
            // HEALTHLIFEPAGES.
            if (mFileName.startsWith("/")) {
                mFileName = mFileName.substring(1);
            }
            mType = array.getString(0);
            initWebView();
        }
    }

    boolean isInit=false;
    private String LocalPageUrl="";
    public void initWebView(){
       // A local copy, if found, is shown at once; the server request below still runs afterwards.
       loadCacheUi(mType,mFileName);
       // With the network status OFF, the activity closes 100 ms later through the inherited
       // handler, even when loadCacheUi already showed a local page.
       if(NetworkStatus.OFF==NetworkStatusManager.getInstance().getNetworkStatus()){
           handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                   finish();
               }
           },100);
       }
      // The progress dialog appears only when nothing local loaded.
      if(!isLoadLocalUI){
          showProgressDialog(getResources().getString(R.string.loading_control_ui));
          setCancelable();
      }
       requstDeviceUiInfo();
    }

   /**
    * Code 1000 means success; the returned checksum becomes the package id and the returned URL
    * its download source. When the package is ready, loadCacheUi reads it from the cache only if
    * no local page was shown before, so a page already on screen is not replaced in this session.
    */
   public void requstDeviceUiInfo(){
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction(mAction);
        request.setParam("key", mType);
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                Appservice appservice = response.getAppservice();
                // Any other code, and onErrorResponse, fall back to the bundled asset copy of
                // mFileName when nothing local was shown.
                if (appservice.getCode().equals("1000")) {
                    UIPkgeInfo uiPkgeInfo=new UIPkgeInfo();
                    uiPkgeInfo.setDevice(mType);
                    uiPkgeInfo.setId(appservice.getData().getCode_md5());
                    uiPkgeInfo.setUrl(appservice.getData().getUip_url());
                    HmLogUtil.d(TAG,"requstDeviceUiInfo 服务器UI包Md5码:"+mFileName+":"+uiPkgeInfo.getId());
                    WebUiManager.getInstance().getUi(uiPkgeInfo, new WebUiManager.OnGetUiLisener() {
                        @Override
                        public void onGetUiLisener(String fileName) {
                            if(!isLoadLocalUI){
                                loadCacheUi(mType,mFileName);
                            }
                        }
                        @Override
                        public void onGetUiStatus(final WebUiManager.UIPKGSTATUS status, final int progress) {
                            if(!isLoadLocalUI){
                                // Dialog text updates are posted to the main thread because they
                                // change views.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only DOWNLOADING appends progress, e.g. progress 42
                                        // gives the downloading string followed by :42%; statuses
                                        // not listed keep the loading text.
                                        int id=R.string.loading_control_ui;
                                        String pro="";
                                        switch (status) {
                                            case COMMPLETE:
                                                id=R.string.complete_control_ui;
                                                break;
                                            case UNZIP:
                                                id=R.string.unzip_control_ui;
                                                break;
                                            case DOWNLOADING:
                                                id=R.string.up_control_ui;
                                                pro=":"+progress+"%";
                                                break;
                                        }
                                        setProgressDialogText(getResources().getString(id)+pro);
                                    }
                                });
                            }
                        }
                    },mFileName);
                }else {
                    if(!isLoadLocalUI){
                        loadLocalUrl(mFileName);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                if(!isLoadLocalUI){
                    loadLocalUrl(mFileName);
                }
            }
        });
    }

    /**
     * Opening and closing the asset only tests that it exists; if it does not, a toast shows and
     * the activity finishes, so with no server package and no bundled copy the screen closes.
     */
    private void loadLocalUrl(String mFileName){
        if(isLoadLocalUI){
            return;
        }
        try {
            getAssets().open(mFileName).close();
            loadWebUrl("file:///android_asset/" + mFileName);
        } catch (IOException e) {
            Toast.makeText(this, R.string.get_data_failure, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }
    @Override
    public void onProgressDismiss() {
        super.onProgressDismiss();
    }
    /**
     * Marks init done, builds the native-to-web bridge, closes the progress dialog, and passes
     * each message in the array to the business object with the bridge's current web view before
     * the base handler runs.
     */
    @Override
    public void onWebInit(JSONArray array, ToNativeBridge toNativeBridge, CallbackContext callbackContext) {
        initComplete = true;
        doNativeToWeb();
        dismissProgressDialog();
        for (int i = 0; i < array.length(); i++) {
            JSONObject nativeToWebMessage = getJsonAction(array, i);
            HmLogUtil.d(TAG,"onWebInit",nativeToWebMessage.toString());
            business.onWebInit(nativeToWebMessage, toNativeBridge.getCurrentwebView(), callbackContext);
        }
        super.onWebInit(array,toNativeBridge,callbackContext);
    }



    boolean isLoadLocalUI=false;
    /**
     * Sources are tried in order: a cached package that still has zip data is unzipped and then
     * loaded; one with only an id is loaded from the same unpacked path without unzipping; one
     * with only a local path loads that file; with no cache entry the bundled asset is tried.
     */
    public void loadCacheUi(final String key,String fileName){
        UIPkgeInfo uiInfo=WebUiManager.getInstance().getCatchUi(key);
        if(uiInfo!=null){
            HmLogUtil.d(TAG,"loadCacheUi 加载设备UI包Md5码:"+key+":"+uiInfo.getId());
            if(!TextUtils.isEmpty(uiInfo.getZipFileString())){
                WebUiManager.getInstance().unZipFile(uiInfo);
                String artifactPth=getFilesDir().getAbsolutePath()+"/UI/"+uiInfo.getId()+"/"+fileName;
                loadWebUrl("file://"+artifactPth);
                isLoadLocalUI=true;
            }else if(!TextUtils.isEmpty(uiInfo.getId())){
                String artifactPth=getFilesDir().getAbsolutePath()+"/UI/"+uiInfo.getId()+"/"+fileName;
                loadWebUrl("file://"+artifactPth);
                isLoadLocalUI=true;
            }else if(!TextUtils.isEmpty(uiInfo.getLoaclPath())){
                loadWebUrl("file://"+uiInfo.getLoaclPath());
                isLoadLocalUI=true;
            }
        }else {
            try {
                getAssets().open(fileName).close();
                loadWebUrl("file:///android_asset/"+fileName);
                isLoadLocalUI=true;
            } catch (IOException e) {
                // A missing asset clears the flag so a later server response can still load a
                // page.
                isLoadLocalUI=false;
            }
        }
    }

    /**
     * Each page load shows the web view along with it.
     */
    public void loadWebUrl(String url) {
        mHmCordovaWebView.loadUrl(url);
        mHmCordovaWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Each array element is forwarded separately; an element whose action is
     * ACTIVITY_PAGE_FORWARDING also stores the callback for onResume, and one without an action
     * key only prints the exception and is still forwarded.
     */
    @Override
    public void onJsonFromWeb(JSONArray array, CallbackContext callbackContext, ToNativeBridge toNativeBridge) {
        HmLogUtil.d(TAG, "onJsonFromWeb ", array.toString());

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = getJsonAction(array,i);
            try {
                if(jsonObject.getString("action").equals("ACTIVITY_PAGE_FORWARDING")){
                    resumeCallback = callbackContext;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            business.onJsonFromWeb(jsonObject, callbackContext, toNativeBridge.getCurrentwebView());
        }
    }

    /**
     * When an element is a JSON string holding an object, the first read fails and the array text
     * is rewritten to unquote it, e.g. ["{\"a\":1}"] becomes [{"a":1}], then the read is retried;
     * if the retry also fails, null is returned.
     */
    private JSONObject getJsonAction(JSONArray array,int index){
        JSONObject object=null;
        try {
            object = array.getJSONObject(index);
        }catch (JSONException e) {
            try {
                String result= array.toString().replace("[\"{","[{");
                result= result.replace("}\"]","}]");
                result= result.replace("\\\"","\"");
                array=new JSONArray(result);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
            try {
                object = array.getJSONObject(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return object;
    }

    /**
     * Results go to the web view's plugins first, then to the business object.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        mHmCordovaWebView.onActivityResult(requestCode, resultCode, intent);
        business.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(resumeCallback!=null){
            resumeCallback.success();
        }
    }


    @Override
    public void onDestroy() {
        business.onDestroy();
        if (mHmCordovaWebView != null) {
            mHmCordovaWebView.handleDestroy();
        }
        super.onDestroy();
    }

    /**
     * Leaving the health record page starts a new instance of this activity on the healthy life
     * page, with the same array as data and as native-to-JS data, then closes this one.
     */
    @Override
    public void onBackPressed() {
        if(LocalPageUrl.contains("www/healthyLifePages/html/Health_record.html")){
            Intent intent = new Intent(this, LocalWebActivity.class);
            intent.putExtra("data", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/HealthyLife.html']");
            intent.putExtra("NATIVE_TO_JS_TYPE", "PAGE_LOCAL_WEB");
            intent.putExtra("NATIVE_TO_JS_DATA", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/HealthyLife.html']");
            startActivity(intent);
            this.finish();
        }else {
            super.onBackPressed();
        }
    }
}
