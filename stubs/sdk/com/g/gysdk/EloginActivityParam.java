// Stand-in for GeTui's GY one-key login SDK (not served by any registry): the views of the app's
// one-key login page that the SDK drives.
package com.g.gysdk;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Only holds what the setters are given: GYManager.eAccountLogin in this stub never reads it, so
 * the number view is not filled, the privacy box is not checked and the error and click listeners
 * are never called.
 */
public class EloginActivityParam {

    /** Told of a problem on the login page, e.g. the privacy box not ticked. */
    public interface UIErrorListener {
        void onError(String msg);
    }

    private Activity activity;
    private TextView numberTextview;
    private TextView sloganTextview;
    private View loginButton;
    private CheckBox privacyCheckbox;
    private TextView privacyTextview;
    private UIErrorListener uiErrorListener;
    private View.OnClickListener loginOnClickListener;

    public EloginActivityParam setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EloginActivityParam setNumberTextview(TextView numberTextview) {
        this.numberTextview = numberTextview;
        return this;
    }

    public EloginActivityParam setSloganTextview(TextView sloganTextview) {
        this.sloganTextview = sloganTextview;
        return this;
    }

    public EloginActivityParam setLoginButton(View loginButton) {
        this.loginButton = loginButton;
        return this;
    }

    public EloginActivityParam setPrivacyCheckbox(CheckBox privacyCheckbox) {
        this.privacyCheckbox = privacyCheckbox;
        return this;
    }

    public EloginActivityParam setPrivacyTextview(TextView privacyTextview) {
        this.privacyTextview = privacyTextview;
        return this;
    }

    public EloginActivityParam setUiErrorListener(UIErrorListener uiErrorListener) {
        this.uiErrorListener = uiErrorListener;
        return this;
    }

    public EloginActivityParam setLoginOnClickListener(View.OnClickListener loginOnClickListener) {
        this.loginOnClickListener = loginOnClickListener;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public TextView getNumberTextview() {
        return numberTextview;
    }

    public View getLoginButton() {
        return loginButton;
    }

    public CheckBox getPrivacyCheckbox() {
        return privacyCheckbox;
    }

    public UIErrorListener getUiErrorListener() {
        return uiErrorListener;
    }

    public View.OnClickListener getLoginOnClickListener() {
        return loginOnClickListener;
    }
}
