/*
 * Shows a food space web page in a Cordova web view, with its query string built from intent
 * extras for the device, family and user. The header shows a fixed title first and then each page
 * title the view reports, and the back button walks the web history before closing the activity.
 */
package com.syvovio.superapp.wisdomlife.recipe;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvovio.hm.cordova.HmCordovaWebView;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;

public class FoodSpaceActivity extends BaseActivity {

    private ImageButton mBtnBack;
    private TextView mTitle;
    private HmCordovaWebView mHmCordovaWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodspace);
        // initView must run first, since the listener and data steps use the views it finds.
        initView();
        setListener();
        setData();
    }

    private void initView() {
        mHmCordovaWebView = (HmCordovaWebView) findViewById(R.id.webView);

        // The page is loaded from the network without using the web cache.
        mHmCordovaWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mBtnBack = (ImageButton) findViewById(R.id.ib_back);
        mTitle = (TextView) findViewById(R.id.tv_title);

        mHmCordovaWebView.onEvent(new HmCordovaWebView.WebViewEventListener() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitle.setText(title);
            }
        });
    }

    private void setListener() {
        mBtnBack.setOnClickListener(v->onBackPressed());
    }

    private void setData() {
        mTitle.setText("食材空间");

        String cid = getIntent().getStringExtra("INTENT_CID");
        String sn = getIntent().getStringExtra("INTENT_DEV_SN");
        String familyId = getIntent().getStringExtra("INTENT_FAMILY_ID");
        String phone = getIntent().getStringExtra("INTENT_PHONE");
        String devModel = getIntent().getStringExtra("INTENT_DEV_MODEL");
        boolean isAddFood = getIntent().getBooleanExtra("INTENT_ADD_FOOD", false);
        // Extras are joined as they are, and a missing one becomes the text null, as in cid=null.
        String url = "https://foodspace.example/NfcFoodSpace/#/FoodSpace?cid=" + cid + "&familyId=" +
                familyId + "&sn=" + sn + "&phone=" + phone + "&devModel=" + devModel;
        if (isAddFood)url += "&isAddFood=true";
        mHmCordovaWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mHmCordovaWebView.canGoBack()) mHmCordovaWebView.backHistory();
        else finish();
    }
}
