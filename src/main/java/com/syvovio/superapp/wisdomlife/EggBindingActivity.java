/*
 * Lets the user bind an egg box to one of their real fridges, unbind it, or rename it. onCreate
 * reads the box id and name from the launching Intent, asks the server for the current binding,
 * and then builds the views. The isBinding flag is set by the query, bind and unbind responses,
 * and isShowBudingView uses it to decide whether the main button binds or unbinds. Every request
 * shows the progress dialog, and each response path dismisses it. On leaving, the current name is
 * handed back as the "name" result extra.
 */
package com.syvovio.superapp.wisdomlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.widget.MyEditText;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理蛋盒绑定解绑和重命名
 */

public class EggBindingActivity extends BaseActivity implements View.OnClickListener{

    private Spinner spinner;
    private Button sureBunding, sureRename;
    private ArrayAdapter<String> frigeAdapter;
    /**
     * Fridges offered in the spinner, filled by initData. The adapter reads straight from this
     * list, so a spinner position is also an index into it.
     */
    private List<Device> frigeList = new ArrayList<>();
    private MyEditText reNameEdit;
    private RelativeLayout spinnerLayout, backayout;
    private TextView alreadyBunding;
    private TextView title;
    /**
     * Serial of the chosen fridge. onClick sets it just before eggBoxBind sends it as devid.
     */
    private String eggName, frigedid;
    /**
     * onCreate overwrites this with the "eggboxid" Intent extra. All four requests send it.
     */
    private String eggboxid = "HHH901363970000000000088";
    //冰箱是否绑定了该蛋盒
    private boolean isBinding = false;
    /**
     * Allowed rename text: Latin letters, digits, CJK ideographs in U+4E00 to U+9FA5, and the
     * characters / , . & $. For example, "Box2" matches, but "Egg Box" fails because of the space.
     */
    private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[/,.&$]){0,}$";

    @Override
    protected void onCreate(final Bundle savedInstanceStatem) {
        super.onCreate(savedInstanceStatem);
        setContentView(R.layout.activity_egg_binding);
        // Fills frigeList before initUI, whose adapter sizes the spinner from that list.
        initData();
        eggboxid = getIntent().getStringExtra("eggboxid");
        eggName = getIntent().getStringExtra("name");
        queryEggBoxBind();
        initUI();
    }

    /**
     * Rebuilds frigeList from the food device list and skips virtual devices. A device with an
     * empty name is given the default fridge string through setName on that same Device object.
     */
    private void initData() {
        frigeList.clear();
        List<Device> list = DeviceListManager.getFoodDeviceList();
        for (Device device : list) {
            if (device.isVirtualDevice())
                continue;
            if (device.getmName().isEmpty()) {
                device.setName(getResources().getString(R.string.fridge));
            }
            frigeList.add(device);
        }
    }

    private void initUI(){
        spinner = (Spinner) findViewById(R.id.frige_spinner);
        // The adapter overrides getCount and getItem instead of storing items, so the spinner
        // always shows frigeList's current names.
        frigeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item) {
            @Override
            public int getCount() {
                return frigeList.size();
            }

            @Override
            public String getItem(int position) {
                return frigeList.get(position).getmName();
            }
        };
        frigeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(frigeAdapter);

        spinnerLayout = (RelativeLayout)findViewById(R.id.frige_spinner_layout);

        title = (TextView)findViewById(R.id.title);
        title.setText(eggName);
        backayout = (RelativeLayout)findViewById(R.id.registgoback);
        backayout.setOnClickListener(this);
        sureBunding = (Button)findViewById(R.id.sure);
        sureBunding.setOnClickListener(this);
        alreadyBunding = (TextView)findViewById(R.id.bunding_notice);
        reNameEdit = (MyEditText)findViewById(R.id.rename_edit);
        // Showing the current name as a hint leaves the field empty until the user types. An empty
        // field is rejected in onClick with the rename tip.
        reNameEdit.setHint(eggName);
        sureRename = (Button)findViewById(R.id.rename_sure);
        sureRename.setOnClickListener(this);
    }

    /**
     * When bound, the notice is shown, the fridge spinner is hidden and the button reads unbind.
     * When unbound, the notice is hidden, the spinner is shown and the button reads bind.
     */
    private void isShowBudingView(){
        if(isBinding) {
            alreadyBunding.setVisibility(View.VISIBLE);
            spinnerLayout.setVisibility(View.GONE);
            sureBunding.setText(getResources().getString(R.string.unbinding));
        } else {
            alreadyBunding.setVisibility(View.GONE);
            spinnerLayout.setVisibility(View.VISIBLE);
            sureBunding.setText(getResources().getString(R.string.binding));
        }
    }

    /*发送蛋盒和冰箱绑定的请求*/
    public void eggBoxBind(){
        // Pairs frigedid with eggboxid. Only the server code "1000" counts as success, and
        // isBinding turns true only in that case.
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("eggbox/bind");
        FoodClient fclient = new FoodClient();
        fclient.setDevid(frigedid);
        fclient.setEggboxid(eggboxid);
        request.setFoodClient(fclient);
        showProgressDialog();
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("1000")) {
                    Log.v("BoxForEggActivity LH", "binding suc");
                    showToast(R.string.binding_suc);
                    isBinding = true;
                    isShowBudingView();
                } else {
                    showToast(R.string.binding_fail);
                }
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                Log.v("BoxForEggActivity LH", "binding fail");
                showToast(R.string.binding_fail);
                dismissProgressDialog();
            }
        });
    }

    /*发送解绑的请求*/
    public void eggBoxUnBind(){
        // Only the box id is sent, so the server works out which fridge to detach it from.
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("eggbox/unbind");
        FoodClient fclient = new FoodClient();
        fclient.setEggboxid(eggboxid);
        request.setFoodClient(fclient);
        showProgressDialog();
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("1000")) {
                    Log.v("BoxForEggActivity LH", "unbind suc");
                    showToast(R.string.unbind_suc);
                    isBinding = false;
                    isShowBudingView();
                } else {
                    showToast(R.string.unbind_fail);
                }
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                Log.v("BoxForEggActivity LH", "unbind fail");
                showToast(R.string.unbind_fail);
                dismissProgressDialog();
            }
        });
    }

    /**
     * The box counts as bound only when the code is "1000" and the returned devid is neither null
     * nor empty. Any other code or a network error falls back to unbound, so the button then
     * offers binding.
     */
    public void queryEggBoxBind(){
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("eggbox/querybind");
        FoodClient fclient = new FoodClient();
        fclient.setEggboxid(eggboxid);
        request.setFoodClient(fclient);
        showProgressDialog();
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                if (response.getData().getCode().equals("1000")) {
                    Log.v("BoxForEggActivity LH", "querybind succ:" + response.getData().getDevid());
                    // A "1000" reply with an empty devid means the query worked but the box has no
                    // fridge.
                    if (response.getData().getDevid() != null && !response.getData().getDevid().equals("")) {
                        isBinding = true;
                    } else {
                        isBinding = false;
                    }
                }  else {
                    isBinding = false;
                    showToast(R.string.querybind_fail);
                }
                isShowBudingView();
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                isBinding = false;
                isShowBudingView();
                Log.v("BoxForEggActivity LH", "querybind fail");
                showToast(R.string.querybind_fail);
                dismissProgressDialog();
            }
        });
    }

    /*蛋盒重命名*/
    public void reName(final String newName){
        // Unlike the other calls, this one sends eggboxid and newname as request params rather
        // than in a FoodClient.
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("eggbox/modifynickname");
        request.setParam("eggboxid", eggboxid);
        request.setParam("newname", newName);
        showProgressDialog();
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                Log.v("BoxForEggActivity LH", "rename succ");
                if (response.getData().getCode().equals("1000")) {
                    showToast(R.string.modify_name_suc);
                    // Changing eggName also sets the title, the edit text and the value setFinsh
                    // returns to the caller.
                    eggName = newName;
                    reNameEdit.setText(eggName);
                    title.setText(eggName);
                } else {
                    showToast(R.string.modify_name_fail);
                }
                dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                Log.v("BoxForEggActivity LH", "rename failed");
                showToast(R.string.modify_name_fail);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setFinsh();
    }

    private void setFinsh() {
        // Always reports RESULT_OK with the latest name, whether or not a rename happened.
        setResult(Activity.RESULT_OK,new Intent().putExtra("name", eggName));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.registgoback:
                setFinsh();
                break;
            case R.id.rename_sure:
                // Rename runs only for non-empty text that differs from the current name. For
                // example, retyping the current name shows the rename tip.
                if(!reNameEdit.getText().toString().isEmpty() && eggName.equals(reNameEdit.getText().toString()) ==false){
                    if (!reNameEdit.getText().toString().matches(regular)) {
                        showToast(R.string.invalid_text);
                    }else {
                        reName(reNameEdit.getText().toString());
                    }
                }else{
                    showToast(R.string.egg_rename_tips);
                }
                break;
            case R.id.sure:
                if(isBinding ==false){
                    if(frigeList.size()==0) {
                        showToast(R.string.no_fridge);
                    } else {
                        // Shows the chosen fridge name as feedback before the request is sent.
                        showToast(spinner.getSelectedItem().toString());
                        // The spinner position indexes frigeList directly, because the adapter
                        // reads from that list.
                        frigedid = frigeList.get(spinner.getSelectedItemPosition()).getSn();
                        eggBoxBind();
                    }
                }else{
                    // When already bound, no fridge choice is needed: the same button unbinds.
                    eggBoxUnBind();
                }
                break;
            default:
                break;
        }
    }
}
