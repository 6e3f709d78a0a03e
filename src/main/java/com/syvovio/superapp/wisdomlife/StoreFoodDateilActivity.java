/*
 * Screen for adding a food item to a fridge, or editing one already stored: it loads the server
 * time, the food's library record and the category list, fills the form from them, and sends an
 * add or modify request on save. onCreate reads the intent extras, sends the requests through
 * getInfoService and binds the views in findview. init fills the form and is called only from the
 * network handlers: back() and, in edit mode, findFoodinfoById. Both handlers share the record
 * held in list, which init points at foodin.get(0). Two TextGroupPopupWindow pickers choose the
 * category and the storage location, and the location choice also sets the suggested days and
 * whether the quick-freeze checkbox shows. The outcome returns to the caller through setResult in
 * setFinsh.
 */
package com.syvovio.superapp.wisdomlife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.widget.MyEditText;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.adapter.PreferenceUtils;
import com.syvovio.superapp.wisdomlife.adapter.deviceLocation;
import com.syvovio.superapp.wisdomlife.bean.Addfoodlist;
import com.syvovio.superapp.wisdomlife.bean.Cagetory;
import com.syvovio.superapp.wisdomlife.bean.CategoryFood;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.fridge.Fridge;

import java.util.ArrayList;
import java.util.List;

/**
 * back() handles the WisdomlifeNetwork status codes, both for the initial data request and for the
 * add and modify results.
 */
public class StoreFoodDateilActivity extends BaseActivity implements WisdomlifeNetwork.OnStatusDateListener {

    private RelativeLayout back;

    /**
     * Dimming backdrop shown while a picker popup is open; diss hides it again when the popup is
     * dismissed.
     */
    private View backgroud;

    private RelativeLayout textre;

    private Button save;

    /**
     * Category names for the category picker, taken from PoolFoodData in back(); SaveCagetory
     * indexes into this list.
     */
    private ArrayList<String> lsitCagetory;

    private ImageView iamg;

    private MyEditText text1;// 食物名称

    private MyEditText text2;// 推荐存储时间

    private TextView text3;// 当前日期

    private TextView text4;// 种类

    private TextView text5;// 最适储存位置

    private TextGroupPopupWindow popca;

    private TextGroupPopupWindow poplca;

    private View loction;// 选择位置的图标

    private ArrayList<Cagetory> mCagetory;

    /**
     * Index of the chosen category in lsitCagetory, passed to the picker as its current selection.
     */
    protected int SaveCagetory;

    /**
     * Index of the chosen storage location in list.getSuitpos(); save reads suitpos at this index,
     * so it must stay within that list.
     */
    protected int Saveloction;

    /**
     * Server time string from PoolFoodData; init shows it without its last colon-separated part,
     * and save stores the full string as the add time.
     */
    private String time;

    private ArrayList<CategoryFood> CLite;

    private Intent intent;

    private String namefood;

    private static final  String FOOD_NAME = "foodname";

    /**
     * Food record shown on screen; initName points it at foodin.get(0), so a change through either
     * reference changes the same record.
     */
    private Addfoodlist list;

    /**
     * Records delivered by PoolFoodData.getRadingAddfood(); only the first element is read or
     * written.
     */
    private ArrayList<Addfoodlist> foodin;

    // 冰箱id

    private String frigdeId;

    private CheckBox check;

    protected ArrayList<String> strlist;

    /**
     * Set on a successful add or modify; setFinsh returns RESULT_OK only when it is true.
     */
    private boolean isModify;

    /**
     * Values from the by-id lookup in edit mode, kept here so back() can apply them if that lookup
     * answers before the main request.
     */
    private String id_storeTime,id_pos,id_categoryname;
    public final int TYPE_CAOTAGE = 1;  //食物种类
    public final int TYPE_LCATION = 2;  //食物位置

    /**
     * Accepts any run of ASCII letters, digits, Chinese characters and the marks / . , & $. Spaces
     * are not in the set, and the empty string also matches, so save tests for a blank name
     * separately.
     */
    private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[/.,&$]){0,}$";

    /**
     * Row holding the quick-freeze checkbox, shown only through ShowOpenQuickCookLayout or
     * itemlloc.
     */
    private View open_quick_cook;

    //修改食材
    private String flag;
    //食材iD
    private String foodId,foodLocation;
    //食材入库时间
    private String foodStoreTime;

    private RelativeLayout lyout_loction;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food_message);

        intent = getIntent();
        // Edit mode is the only case that takes the name from the "foodName" extra; every other
        // launch uses FOOD_NAME.
        flag = intent.getStringExtra("flag");
        if (flag != null && flag.equals("fromEdit")){
            namefood = intent.getStringExtra("foodName");
        }else {
            namefood = intent.getStringExtra(FOOD_NAME);
        }
        frigdeId = intent.getStringExtra("frigdeId");
        foodStoreTime = intent.getStringExtra("foodStorTime");
        foodId = intent.getStringExtra("foodId");
        foodLocation = intent.getStringExtra("foodLocation");

        // Requests are sent before findview binds the views; init, which needs those views, is
        // called only from the response handlers.
        getInfoService();

        findview();

    }

    private void getInfoService() {
            // Single-name list for getfoodinfo; in edit mode the same list is also passed to
            // findFoodinfoById.
            ArrayList<String> list = new ArrayList<String>();
            list.add(namefood);
            // In edit mode the library record is also looked up by foodId, so the form can show
            // its stored suggested time, position and category.
            if (flag != null && flag.equals("fromEdit")){
                ArrayList<String> idList = new ArrayList<String>();
                idList.add(foodId);
                findFoodinfoById(idList,list);
            }
            // Server time, food info and the category list are chained and sent together with
            // sendAllRequest; back() receives the status.
            WisdomlifeNetwork.getNewInstance(this).getSystime()
                    .getfoodinfo(list).getFoodCategory()
                    .sendAllRequest();

        showProgressDialog();
    }
//动态获取输食材位置信息
    public void initFoodLocation() {
        // Reads the device list persisted under "deviceinfo"; a null result is logged and leaves
        // suitpos untouched.
        ArrayList<deviceLocation> list = new ArrayList<>();
        deviceLocation device = new deviceLocation();
        list = (ArrayList<deviceLocation>) PreferenceUtils.getParam(this, "deviceinfo", list,device.getClass());
        if (list == null) {
            Log.i("ZN", "解析失败");
        }
        if(list != null && list.size() > 0){

            for (int i = 0; i < list.size(); i++) {
                deviceLocation devicelocation = list.get(i);
                Log.i("ZN", "deviceinfo-devicename" + devicelocation.getDevicename());
                Log.i("ZN", "deviceinfo-location" + devicelocation.getFoodlocation());
                Log.i("ZN", "当前设备名称---" + SuperApplictacion.CurrentDeviceName);
                // Only the first entry whose name matches SuperApplictacion.CurrentDeviceName and
                // whose fields are non-empty is used; the loop breaks after it.
                if (null != devicelocation && !devicelocation.devicename.equals("") && !devicelocation.foodlocation.equals("") && SuperApplictacion.CurrentDeviceName.equals(devicelocation.devicename)) {
                    // The comma-separated locations become arrList, so "A,B" gives [A, B].
                    String[] arr = devicelocation.getFoodlocation().split(",");
                    ArrayList<String> arrList = new ArrayList<String>();

                    if (arr.length < 1) {
                    } else {
                        for (int i1 = 0; i1 < arr.length; i1++) {
                            arrList.add(arr[i1]);
                        }
                    }
                    // The generic "冷藏室" entry is replaced by the first one or two locations
                    // configured for the current device, placed at the head of the list. The
                    // storage time of "冷藏室" moves to the head, once per configured location,
                    // because itemlloc reads storelongtime by the same index as suitpos.
                    if (this.list.getSuitpos().contains("冷藏室")){
                        // Example: suitpos [冷冻室, 冷藏室] and storelongtime [30, 5] with arrList [A,
                        // B] give coldIndex 1, then suitpos [A, B, 冷冻室] and storelongtime [5, 5,
                        // 30].
                        int coldIndex = this.list.getSuitpos().indexOf("冷藏室");
                        this.list.getSuitpos().remove("冷藏室");
                        this.list.getSuitpos().add(0,arrList.get(0));
                        if(arrList.size() > 1){
                            this.list.getSuitpos().add(1,arrList.get(1));
                        }
                        // When the time list is shorter than suitpos, only the positions are
                        // rearranged.
                        if(coldIndex < this.list.getStorelongtime().size()){
                            String coldTime = this.list.getStorelongtime().remove(coldIndex);
                            this.list.getStorelongtime().add(0,coldTime);
                            if(arrList.size() > 1){
                                this.list.getStorelongtime().add(1,coldTime);
                            }
                        }
                    }
                    break;
                }
            }
        }

    }

    private void init() {
        // Quick freeze starts unchecked; ShowOpenQuickCookLayout may check it further down when
        // the first location is 冷冻室.
        check.setChecked(false);
        save.setOnClickListener(l);// 保存按钮监听
        // Must come first: it points list at foodin.get(0), which every later step reads.
        initName();// 获取食物名字展示在当前页面
        text1.setText(list.getFoodName());
        //存入时间处理
        String[] times = time.split(":");
        String ting = "";
        for (int i = 0; i < times.length - 1; i++) {
            if (i == times.length - 2) {
                ting = ting + times[i];
            } else {
                ting = ting + times[i] + ":";
            }
        }
        // In edit mode the original store time is shown instead, cut at its first space when it
        // has one.
        if (flag != null && flag.equals("fromEdit")){
            String[] strings = foodStoreTime.split(" ");
            if (strings != null && strings.length > 1){
                text3.setText(strings[0]);
            }else {
                text3.setText(foodStoreTime);
            }
        }else {
            text3.setText(ting);
        }
        //推荐存储时间
        if (list.getStorelongtime() != null) {
            // A stored time of null or "0" falls back to the first suggested time. With no
            // suggestion list at all, 3 days is used and saved as a one-item list, so later index
            // lookups still find a value.
            if (list.getStoreTime() == null || "0".equals(list.getStoreTime())) {
                text2.setText(list.getStorelongtime().get(0));
            } else {
                text2.setText(list.getStoreTime());
            }
        } else {
            text2.setText("3");
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("3");
            list.setStorelongtime(arrayList);
        }

        //最适位置赋值
        if (list.getSuitpos() == null) {
            text5.setText("冷藏室");
            ArrayList<String> listnautp = new ArrayList<>();
            listnautp.add("冷藏室");
            list.setSuitpos(listnautp);
        } else {
            // Runs before the index lookup because it may reorder suitpos.
            initFoodLocation();
            // Saveloction becomes the index of the stored location. When no entry matches, it
            // keeps its previous value, which is 0 on the first run.
            if (list.getStorlocation() != null) {
                for (int i = 0; i < list.getSuitpos().size(); i++) {
                    if (list.getStorlocation().equals(list.getSuitpos().get(i))) {
                        Saveloction = i;
                        break;
                    }
                }
            } else {
                Saveloction = 0;

            }
            text5.setText(list.getStorlocation());
            if (list.getSuitpos() != null && list.getSuitpos().size() != 0) {

                // When any suggested location contains the coldstore_top string and the stored
                // location does not contain coldstroe_bottom, the first suggestion is shown
                // instead of the stored location.
                for (String string : list.getSuitpos()) {
                    if (string.contains(getResources().getString(R.string.coldstore_top)) && !list.getStorlocation().contains(getResources().getString(R.string.coldstroe_bottom))) {

                        text5.setText(list.getSuitpos().get(0));
                    }
                }
            }
            // The arrow icon appears only when there is more than one choice; the row stays
            // clickable either way.
            if (list.getSuitpos().size() > 1) {
                loction.setVisibility(View.VISIBLE);
                lyout_loction.setOnClickListener(l);
            } else {
                loction.setVisibility(View.GONE);
                lyout_loction.setOnClickListener(l);
            }
            // Quick freeze is offered only when 冷冻室 is the first suggestion. If frigdeId matches
            // no known device, ShowOpenQuickCookLayout is not called here.
            if ((list.getSuitpos().get(0)).equals("冷冻室")){
                Device backDeviceBySn = DeviceListManager.getDeviceBySn(frigdeId);
                if ( backDeviceBySn != null) {
                    if (backDeviceBySn.getType() != DeviceCategory.iBOX)
                       ShowOpenQuickCookLayout(true);
                    else
                        ShowOpenQuickCookLayout(false);
                }
            }else{
                ShowOpenQuickCookLayout(false);
            }
        }
        // Without a picture URL, the image of the last category in the pool is loaded instead
        // (其他).
        if (null != list.getPicuri() && !"".equals(list.getPicuri())) {
            Glide.with(this).load(list.getPicuri()).placeholder(R.drawable.loading_h).error(R.drawable.food_info_load_fail).into(iamg);
        } else {
            mCagetory = PoolFoodData.Manger().getCagetorylist();
            //其他 图片地址
            String cagetoryuri = mCagetory.get(mCagetory.size()-1).getCagetoryuri();
            Glide.with(this).load(cagetoryuri).placeholder(R.drawable.loading_h).error(R.drawable.food_info_load_fail).into(iamg);
        }
        // A missing category becomes 其他, both on screen and in the record.
        if (list.getCategoryanem() != null && !list.getCategoryanem().equals("") && !"".equals(list.getStorelongtime())) {

            text4.setText(list.getCategoryanem());
        } else {
            text4.setText("其他");
            list.setCategoryanem("其他");
        }
        // getposit falls back to 0, so an unknown category highlights the first entry in the
        // picker.
        SaveCagetory =getposit(lsitCagetory,text4.getText().toString());
        textre.setOnClickListener(l);// 食物种类的监听
        text5.setOnClickListener(l);
    }

    private void findview() {
        back = (RelativeLayout) findViewById(R.id.registgoback);
        save = (Button) findViewById(R.id.save);// 保存
        iamg = (ImageView) findViewById(R.id.netmage);// 食物图片
        text1 = (MyEditText) findViewById(R.id.id_1_2);// 食物名
        text2 = (MyEditText) findViewById(R.id.id_2_2);// 推荐存储时间
        text3 = (TextView) findViewById(R.id.id_3_2);// 当前日期
        text4 = (TextView) findViewById(R.id.id_4_2);// 食物种类
        text5 = (TextView) findViewById(R.id.id_5_2); // 最适位置
        backgroud = findViewById(R.id.backgroud);// 背景
        loction = findViewById(R.id.loction);// 选择最适位置时需要的图标
        lyout_loction = (RelativeLayout) findViewById(R.id.lyout_loction);
        open_quick_cook = findViewById(R.id.open_quick_cook);//立即速冻

        textre = (RelativeLayout) findViewById(R.id.id_4_lin);
        check = (CheckBox) findViewById(R.id.check);
        title = (TextView) findViewById(R.id.regist);
        if (flag != null && flag.equals("fromEdit")){
            title.setText(R.string.modify_food);
        }
        back.setOnClickListener(l);
        // Checking quick freeze is undone with a toast unless frigdeId names a known device that
        // is online.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != frigdeId && DeviceListManager.getDeviceBySn(frigdeId) != null) {
                    if (!DeviceListManager.getDeviceBySn(frigdeId).isOnLine()) {
                        check.setChecked(false);
                        DialogUtil.showToast(StoreFoodDateilActivity.this, R.string.open_cool_failed);
                    }
                } else {
                    check.setChecked(false);
                    DialogUtil.showToast(StoreFoodDateilActivity.this, R.string.open_cool_failed);
                }

            }
        });
    }

    public void initName() {

        // foodin must be non-empty; back() fills it before it calls init, which calls this.
        list = foodin.get(0);
    }
// 根据名字找到类别下标
    public int getposit(ArrayList<String> list, String s) {
        // Returns the index of the first equal name, or 0 when nothing matches.
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).equals(s)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * One click handler serves the save button, the back arrow, the category row and both location
     * views, dispatched by view id.
     */
    private View.OnClickListener l = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_4_lin:
                    backgroud.setVisibility(View.VISIBLE);
                    popWind(lsitCagetory, SaveCagetory);
                    break;

                case R.id.save:
                    // When quick freeze is checked and the device is online, freezing starts
                    // before the input checks below, so it happens even if the save is then
                    // rejected.
                    if (check.isChecked()) {
                        if (DeviceListManager.getDeviceBySn(frigdeId).isOnLine()) {
                            openCool();
                        } else {
                            DialogUtil.showToast(StoreFoodDateilActivity.this,R.string.open_cool_failed);
                        }
                    }
                    // In edit mode this is overwritten further down with the original store time.
                    foodin.get(0).setStoreTime(text2.getText().toString());// 推荐存储时间
                    if (foodin.get(0).getCategoryanem() == null
                            || "".equals(foodin.get(0).getCategoryanem())) {
                    foodin.get(0).setCategoryanem("其他");

                    }
                    // An empty stored location becomes 冷藏室; otherwise the picker index chooses
                    // from suitpos.
                    if (TextUtils.isEmpty(foodin.get(0).getStorlocation())){
                        foodin.get(0).setStorlocation("冷藏室");
                    }else {
                        if (StoreFoodDateilActivity.this.list.getSuitpos().size() == 1){
                            Saveloction = 0;
                            foodin.get(0).setStorlocation(StoreFoodDateilActivity.this.list.getSuitpos().get(Saveloction));
                        }else {
                            foodin.get(0).setStorlocation(
                                    StoreFoodDateilActivity.this.list.getSuitpos().get(Saveloction));
                        }

                    }

                    // Non-numeric text parses to 0, which the range check rejects. Accepted values
                    // are 1 to 1999, so "7" passes and "2000" fails.
                    int storeDays;
                    try {
                        storeDays = Integer.parseInt(text2.getText().toString());
                    } catch (NumberFormatException e) {
                        storeDays = 0;
                    }
                    if (!StoreFoodDateilActivity.this.text2.getText().toString().equals("")
                            && storeDays > 0 && storeDays < 2000) {
                        foodin.get(0).setSuggestStoreTime(Integer.parseInt(text2.getText().toString()));
                        foodin.get(0).setAddTime(time);
                        foodin.get(0).setSuggestStoreTime(Integer.valueOf(text2.getText().toString()));

                        // The name is trimmed for the blank test but matched untrimmed, so a space
                        // anywhere, even leading or trailing, fails the pattern.
                        if (!text1.getText().toString().trim().equals("") && text1.getText().toString().matches(regular)) {
                            foodin.get(0).setFoodName(text1.getText().toString().trim());
                            // With no fridge id, nothing is sent and no message is shown.
                            if (!TextUtils.isEmpty(frigdeId)) {
                                // Edit mode sends modifyFood with foodId and the original store
                                // time; otherwise addFood is sent. The outcome arrives in back()
                                // as an add or modify status.
                                if (flag != null && flag.equals("fromEdit")){
                                    foodin.get(0).setId(Integer.parseInt(foodId));
                                    if (flag != null && flag.equals("fromEdit")){
                                        foodin.get(0).setStoreTime(foodStoreTime);

                                    }else {
                                        foodin.get(0).setStoreTime(text3.getText().toString());
                                    }

                                    WisdomlifeNetwork.getNewInstance(StoreFoodDateilActivity.this)
                                            .modifyFood(frigdeId, foodin.get(0)).sendSingleRequest();
                                }else {
                                    WisdomlifeNetwork.getNewInstance(StoreFoodDateilActivity.this).addFood(foodin.get(0), frigdeId).sendSingleRequest();
                                }
                                showProgressDialog();
                            }
                        } else {
                            DialogUtil.showToast(StoreFoodDateilActivity.this, "请输入正确的食材名字");
                        }
                    } else {
                        DialogUtil.showToast(StoreFoodDateilActivity.this, "请输入正确的建议存储时间");
                    }
                    break;
                // The location row and its text both open the same location picker.
                case R.id.lyout_loction:
                    backgroud.setVisibility(View.VISIBLE);
                    popWind2(StoreFoodDateilActivity.this.list.getSuitpos(), Saveloction);
                    break;

                case R.id.id_5_2:
                    backgroud.setVisibility(View.VISIBLE);
                    popWind2(StoreFoodDateilActivity.this.list.getSuitpos(), Saveloction);
                    break;

                // Finishes without calling setResult, unlike the system back key, which goes
                // through setFinsh.
                case R.id.registgoback:
                    StoreFoodDateilActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Shared by both popups, so the backdrop hides however the picker is closed.
     */
    PopupWindow.OnDismissListener diss = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {

            backgroud.setVisibility(View.GONE);

        }
    };

    AdapterView.OnItemClickListener iteml = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Updates the index, the label and the record together, then closes the picker.
            SaveCagetory = position;
            text4.setText(lsitCagetory.get(position));
            foodin.get(0).setCategoryanem(lsitCagetory.get(position));
            popca.dismiss();
        }
    };

    AdapterView.OnItemClickListener itemlloc = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Sets the location on the record and takes the suggested days from storelongtime at
            // the same index; this is why initFoodLocation keeps both lists aligned.
            Saveloction = position;
            list.setStorlocation(list.getSuitpos().get(position));
            if (position < list.getStorelongtime().size() && null != list.getStorelongtime().get(position)) {
                text2.setText(list.getStorelongtime().get(position));
            }
            text5.setText(list.getSuitpos().get(position));

            // For 冷冻室 with an online device, ShowOpenQuickCookLayout decides. With an offline
            // device that is not an iBOX, the row is shown unchecked outside edit mode, and the
            // checkbox listener then refuses to check it.
            if(list.getSuitpos().get(position).equals("冷冻室")){
                if(DeviceListManager.getDeviceBySn(frigdeId) != null && DeviceListManager.getDeviceBySn(frigdeId).isOnLine()){
                    ShowOpenQuickCookLayout(true);
                } else if(DeviceListManager.getDeviceBySn(frigdeId) != null && DeviceListManager.getDeviceBySn(frigdeId).getType() != DeviceCategory.iBOX) {
                    if (flag == null || !flag.equals("fromEdit")) {
                        open_quick_cook.setVisibility(View.VISIBLE);  //推荐存储位置为冷冻室时，显示快速冻结
                        check.setChecked(false);
                    }
                }
            }else{
                ShowOpenQuickCookLayout(false);
            }

            // Runs last, so any device type other than FRIDGE hides and unchecks the row, whatever
            // the branch above did.
            Device backDeviceBySn = DeviceListManager.getDeviceBySn(frigdeId);
            if( backDeviceBySn != null) {
                switch (backDeviceBySn.getType()){
                    case FRIDGE:
                        break;
                    default:
                        ShowOpenQuickCookLayout(false);
                        break;
                }
            }

            poplca.dismiss();
        }
    };

    public void openCool() {
        // Runs on a new thread. The command goes to the Fridge object that MqttManager returns for
        // this device's integration flag and status command, and the send result is only logged.
        new Thread() {
            public void run() {

                if(frigdeId == null){
                    DialogUtil.showToast(StoreFoodDateilActivity.this, R.string.open_cool_failed);
                    return ;
                }

                Fridge mFridge = (Fridge) MqttManager.getMqttManager().getDevice(DeviceCategory.FRIDGE, DeviceListManager.getDeviceBySn(frigdeId).isIntegration(),
                        DeviceListManager.getDeviceBySn(frigdeId).getStatusCommond());

                Log.d("开启速冻",""+mFridge.sendCommand(mFridge.new SetWorkModeCmd(6, 1)));
            }
        }.start();
    }

    private void popWind(ArrayList<String> list2, int saveCagetory2) {
        // A new popup is built each time it opens, seeded with the current index so the last
        // choice shows as selected.
        popca = new TextGroupPopupWindow(this, iteml, list2, saveCagetory2);
        popca.setSect(SaveCagetory);
        popca.setAnimationStyle(R.style.popuAinm);
        popca.setOnDismissListener(diss);
        // (View) cast: the generic findViewById otherwise matches showAtLocation(IBinder,...) too.
        popca.showAtLocation((View) this.findViewById(R.id.popolocation),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 推荐位置为冷冻室时，显示“是否立即速冻判断”
     */
    private void ShowOpenQuickCookLayout(boolean bShow){
        // The requested state is forced to false when the device is unknown or is an iBOX, or when
        // the screen edits an existing food.
        if(DeviceListManager.getDeviceBySn(frigdeId) != null && DeviceListManager.getDeviceBySn(frigdeId).getType() != DeviceCategory.iBOX){//小冰箱不显示"是否速冻"判断
            if(flag != null && flag.equals("fromEdit") )     //修改食材
                bShow = false;
        }
        else
            bShow = false;

        if(bShow){         //推荐存储位置为冷冻室时，显示快速冻结
            open_quick_cook.setVisibility(View.VISIBLE);
        }else{
            open_quick_cook.setVisibility(View.GONE);
        }
        // The checkbox follows the row's visibility: showing the row pre-selects quick freeze, and
        // hiding it clears the check so save sends no command.
        check.setChecked(bShow);
    }

    private void popWind2(ArrayList<String> suitpos, int saveloction) {
        // Same as popWind, but over suitpos with itemlloc, using Saveloction as the selection.
        poplca = new TextGroupPopupWindow(this, itemlloc, suitpos, saveloction);
        poplca.setAnimationStyle(R.style.popuAinm);
        poplca.setAnimationStyle(R.style.popuAinm);
        poplca.setOnDismissListener(diss);
        // (View) cast: the generic findViewById otherwise matches showAtLocation(IBinder,...) too.
        poplca.showAtLocation((View) this.findViewById(R.id.popolocation),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    @Override
    public void back(int status, PoolFoodData data) {
        // Dismissed on entry for every status, including unknown ones.
        dismissProgressDialog();
        switch (status) {
            case WisdomlifeNetwork.REQUE_SUCCESS:// 成功获取数据
                // Fills the picker list, the time and the records before init reads them.
                lsitCagetory = PoolFoodData.Manger().getCagetoryStringlist();
                time = PoolFoodData.Manger().getSystime();
                foodin = PoolFoodData.Manger().getRadingAddfood();
                // If the by-id lookup answered first, its values are applied here. The category is
                // copied even when null, and init then replaces a null or empty one with 其他.
                if (flag != null && flag.equals("fromEdit")){
                    if (id_storeTime != null && !id_storeTime.equals("0")){
                        foodin.get(0).setStoreTime(id_storeTime);
                    }
                    if (id_pos != null  && !"".equals(id_pos)){
                        foodin.get(0).setStorlocation(id_pos);
                    }
                        foodin.get(0).setCategoryanem(id_categoryname);

                }
                init();
                dismissProgressDialog();
                break;
            case WisdomlifeNetwork.REQUE_FAIL:// 获取服务端数据失败
                DialogUtil.showToast(this, "获取数据失败");
                dismissProgressDialog();
                break;

            // isModify is set before setFinsh so the caller receives RESULT_OK.
            case WisdomlifeNetwork.REQUE_ADD_SUCCESS:// 新增成功
                DialogUtil.showToast(this, "添加成功");
                isModify = true;
                setFinsh();
                break;
            case WisdomlifeNetwork.REQUE_MODIFY_FAIL:// 保存失败
                DialogUtil.showToast(this, "网络异常，保存失败");
                dismissProgressDialog();
                break;
            case WisdomlifeNetwork.REQUE_ADD_FAIL:// 新增失败
                DialogUtil.showToast(this, "网络异常，保存失败");
                dismissProgressDialog();
                break;
            case WisdomlifeNetwork.REQUE_MODIFY_SUCCESS:// 编辑成功
                DialogUtil.showToast(this, "编辑成功");
                isModify = true;
                setFinsh();
                break;
            default:
                break;
        }

    }

    private void setFinsh() {
        // On success the result carries the trimmed name and the saved location; otherwise it
        // carries the launch name with RESULT_CANCELED.
        if (isModify) {
            intent = new Intent();
            intent.putExtra("foodName", text1.getText().toString().trim());
            intent.putExtra("storeLocation",foodin.get(0).getStorlocation());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            intent = new Intent();
            intent.putExtra("foodName", namefood);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key always reports a result through setFinsh rather than a plain finish.
        setFinsh();
    }

//修改食材时根据id查询食材信息
    public void findFoodinfoById(ArrayList<String> idList,final ArrayList<String> strings) {
        // Builds a FOOD request to foodlib/getFoodInfoById carrying the id list.
        RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
        wrapper.setAction("foodlib/getFoodInfoById");
        FoodClient foodClient = new FoodClient();
        foodClient.setIdList(idList);
        wrapper.setFoodClient(foodClient);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                ResponseData data = wrapper.getData();
                // Only code "1000" is handled; any other code leaves the form as it is.
                if ("1000".equals(data.getCode())) {
                    List<FoodData> datalist = data.getDatalist();
                    // With several records, each one overwrites the id_ fields, so the last
                    // non-null record wins.
                    for (int i = 0; i < datalist.size(); i++) {
                        final FoodData foodData = datalist.get(i);
                        if (foodData != null){
                            id_pos = foodData.getPos();
                            id_categoryname = foodData.getCategoryname();
                            try {
                                // If the getter throws, "0" marks the time as unknown, and the
                                // checks below and in back() then skip it.
                                id_storeTime = foodData.getSuggestStoreTime()+"";
                            } catch (Exception e) {
                                id_storeTime = "0";
                            }

                            if (flag != null && flag.equals("fromEdit")){
                                // list stays null until init has run, and in that case the values
                                // wait in the id_ fields for back(). If init already ran, they go
                                // into the record and init runs again to refresh the form.
                                if (list != null){
                                    if (id_storeTime !=null && !id_storeTime.equals("0")){
                                        list.setStoreTime(id_storeTime);
                                    }

                                    if (id_pos != null && !"".equals(id_pos)){
                                        list.setStorlocation(id_pos);
                                    }
                                    showToast(id_categoryname);
                                    list.setCategoryanem(id_categoryname);
                                    init();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // A failed lookup only shows a toast; the form can still fill from the main
                // request.
                Toast.makeText(StoreFoodDateilActivity.this,"获取食物信息异常",Toast.LENGTH_LONG).show();
            }
        });
    }
}
