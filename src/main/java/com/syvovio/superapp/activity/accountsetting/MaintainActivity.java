/*
 * Shows service phone numbers in two text views and dials the tapped one after the user confirms.
 * Both views share one click listener; on confirmation it reads the tapped view's own text, strips
 * dashes and starts a direct call intent, showing a toast if the system refuses the call with a
 * SecurityException.
 */
package com.syvovio.superapp.activity.accountsetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.widget.DialogUtil;

public class MaintainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serve);
        init();
    }

    /**
     * Wires the back area and both number views; runs once from onCreate after setContentView,
     * since every findViewById here depends on R.layout.activity_serve.
     */
    void init() {

        LinearLayout layout = (LinearLayout) findViewById(R.id.registgobackarea1);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // One listener for both numbers; v is final so the confirm callback, which runs later, can
        // still read the tapped view's id and text.
        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(final View v) {
                String btn = getResources().getString(R.string.wificonfirm);
                String title = getResources().getString(R.string.confirmcall);
                DialogUtil.confirmDialog(MaintainActivity.this, title, btn, new LogoutDialog.OnRegistFinished() {
                    public void logout() {
                        try {
                            // Both cases do the same work and any other id places no call; because
                            // the number is read from the view's text, the dialled number is
                            // always the one shown.
                            switch (v.getId()) {
                                case R.id.fridge: {
                                    TextView text = (TextView) v;
                                    String number = text.getText().toString().replace("-", "");
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse("tel://" + number));
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which is why it can throw SecurityException when the
                                    // call permission is not granted.
                                    intent.setAction(Intent.ACTION_CALL);
                                    startActivity(intent);
                                }
                                break;
                                case R.id.fridge1:
                                    TextView text = (TextView) v;
                                    String numbers = text.getText().toString().replace("-", "");
                                    Intent intents = new Intent();
                                    intents.setData(Uri.parse("tel://" + numbers));
                                    intents.setAction(Intent.ACTION_CALL);
                                    startActivity(intents);
                                    break;
                                default:
                                    break;
                            }
                        } catch (SecurityException e) {
                            // Reached when the call is refused for lack of permission; the user
                            // only sees a short toast.
                            String errorMsg = getString(R.string.no_call_phone_permit);
                            Toast.makeText(MaintainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };

        TextView tv_fridge = (TextView) findViewById(R.id.fridge);
        tv_fridge.setOnClickListener(click);

        TextView tv_fridge1 = (TextView) findViewById(R.id.fridge1);
        tv_fridge1.setOnClickListener(click);

    }
}
