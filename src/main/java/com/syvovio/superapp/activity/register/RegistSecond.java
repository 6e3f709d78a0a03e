/*
 * Collects a new password twice, validates it when the finish button is pressed, and passes it to
 * the host through OnBtnCliked.onRegister. Registration and reset share the screen; setRegist only
 * swaps the hints. The accepted password is also kept for getPassword.
 */
package com.syvovio.superapp.activity.register;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.utility.EditTextStyle;

/**
 * 设置密码
 */


public class RegistSecond extends Fragment {
    /**
     * Touches psw1 and psw2, so it must be called after onCreateView has bound them.
     */
    public void setRegist(boolean isRegist){
        this.isRegist=isRegist;
        if (!isRegist){
            psw1.setHint(R.string.reset_first);
            psw2.setHint(R.string.reset_second);
        }
    }

    private boolean isRegist=true;
    private Button btn;
    private EditText psw1;
    private EditText psw2;

    /**
     * Must be set through setCancel before the finish button is pressed, since onRegister is
     * called without a null check.
     */
    OnBtnCliked BtnClick;
    //密码;
    private String password;

    public void setCancel(OnBtnCliked cancel) {
        BtnClick = cancel;
    }

    public interface OnBtnCliked {
        void cancel();

        //注册;
        void onRegister(String password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.regist_second, container, false);
        btn = (Button) rootView.findViewById(R.id.finish_btn);
        psw1 = (EditText) rootView.findViewById(R.id.password_first);
        psw2 = (EditText) rootView.findViewById(R.id.password_second);
        psw1.setTransformationMethod(new EditTextStyle());
        psw2.setTransformationMethod(new EditTextStyle());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The checks run in order: empty gives count_incorrect, a mismatch gives
                // incorrect, length 6 to 15 goes on to the repeated-character check, and any other
                // length gives count_incorrect.
                if (!TextUtils.isEmpty(psw1.getText().toString())){
                    if (!psw1.getText().toString().equals(psw2.getText().toString())){
                        DialogUtil.showToast(getActivity(),R.string.incorrect);
                    }else if (psw1.getText().length()>5&&psw1.getText().length()<16){
                        if (isSingle(psw1.getText().toString())){
                            DialogUtil.showToast(getActivity(),R.string.single_password);
                        }else {
                            // Stored only on success, so getPassword returns null until a valid
                            // password has been submitted.
                            password = psw1.getText().toString();
                            BtnClick.onRegister(password);
                        }
                    }else {
                        DialogUtil.showToast(getActivity(),R.string.count_incorrect);
                    }
                }else {
                    DialogUtil.showToast(getActivity(),R.string.count_incorrect);
                }
            }
        });
        return rootView;
    }
    public Button getButton(){
        return btn;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Compares every character with the first and stops at the first difference. "aaaaaa" returns
     * true, while "aaaaab" returns false at index 5. Strings of length 0 or 1 return true.
     */
    boolean isSingle(String a) {
        boolean flag = true;
        for (int i = 1; i < a.length(); i++) {
            if(a.substring(0, 1).equals(a.substring(i, i+1))) {
                flag = true;
            }
            else {
                flag = false;
                break;
            }
        }
        return flag;
    }
}
