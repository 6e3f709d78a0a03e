/*
 * Shows a form for adding or editing one member's health record: name, gender, height, weight,
 * age, health status and head picture. The form is sent with a HEALTH_RECIPE request. initUi reads
 * the member id and the intent's flag, then either starts blank in add mode (flag 1) or fills the
 * fields from MemberCenter's cached record; setListener sets the title and delete button for the
 * same mode. Tapping a field either opens the shared HealthPickerView, whose optionSelectListener
 * writes the choice back using SelectedIndex, or switches to another fragment after copying the
 * current text into the activity's healtyinfo, which onActivityCreated restores. saveMemberInfo
 * validates the unit-suffixed text, chooses between save, update or no request, and on success
 * opens the local health record web page.
 */
package com.syvovio.superapp.healthyrecipes;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.LocalWebActivity;
import com.syvovio.superapp.healthyrecipes.bean.MemberCenter;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.healthyrecipes.widges.pickerview.HealthPickerView;
import com.syvovio.superapp.healthyrecipes.widges.pickerview.OptionsPickerView;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.INetWorkProvider;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.HealthInfo;
import com.elvalio.net.bean.HealthRecipeData;
import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.imageview.PortraitImageView;
import com.elvalio.net.utility.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every click on the form itself; onClick dispatches on the view id. The fragment expects
 * to live inside MemberAddActivity and expects that activity to be a BaseActivity, since both
 * casts are used throughout.
 */
public class MemberAddFragment extends Fragment implements View.OnClickListener{
    private View view;
    private PortraitImageView addHeadImageView;
    /**
     * Network provider used by saveMemberInfo; deleteMemberRecord calls HttpNetWork.getInstance()
     * directly instead.
     */
    private INetWorkProvider httpNetWorkInstance = HttpNetWork.getInstance();
    private RelativeLayout NickNameLayout, SexLayout,HeightLayout,WeightLayout,AgeLayout,HealthLayout;
    private TextView saveInfo,NickNameText,SexText,HeightText,WeightText,AgeText,HealthText,title_name;
    private ImageView NickNameArrow,SexArrow,HeightArrow,WeightArrow,AgeArrow,HealthArrow;
    private Activity activity;
    private LoadHeadImageUI loadHeadImageUI;
    private Button deleteRecordButton;
    /**
     * One picker instance and one data list are reused for gender, height, weight and age. Each
     * tap refills PickerDataList before showing the picker, and optionSelectListener reads the
     * same list to turn the chosen index into text.
     */
    private HealthPickerView mHeanlthPicker;
    private ArrayList<String> PickerDataList;
    /**
     * 1 for the first gender option, 2 for the second. It comes from the record in setData and
     * from SexText in saveMemberInfo, and is handed to the activity before the health status
     * screen opens.
     */
    private int genderType = 1;
    /**
     * Nickname kept across view rebuilds; set by setData or setNicknameText and shown by initUi
     * and onActivityCreated.
     */
    private String Nicknamestr = "";

    private HealthRecipeDetailInfo healthRecipeDetailInfo;
    /**
     * Empty means there is no existing record; initUi turns a null id into "" so that isUpdate can
     * be derived with equals.
     */
    private String id = "";
    private String healthStatusText;
    /**
     * isUpdate is true when an id was supplied. isMemberInfoChange becomes true on a field or
     * head-picture tap, and it decides both whether initUi reloads the stored record and whether
     * saveMemberInfo sends an update.
     */
    private Boolean isUpdate = false, isMemberInfoChange=false;
    private HealthDucumentEntity healthinfo;
    private String localHeadUri = "";
    private String netHeadUrl = "";
    /**
     * Read from the launching intent. 1 selects add mode (blank form, delete button hidden,
     * selected health list reset); a missing extra gives 0, the editing mode.
     */
    private int flag = 0;
    /**
     * Which field the open picker fills: 1 gender, 2 height, 3 weight, 4 age.
     */
    private int SelectedIndex = 0;

    //上传事件监听
    private UploadUtil.OnUploadProcessListener onUploadProcessListener = new UploadUtil.OnUploadProcessListener() {
        // Shows the progress dialog when the upload begins; each branch of onUploadDone and
        // onUploadFail dismisses it again.
        @Override
        public void initUpload(int fileSize) {
            ((BaseActivity)activity).showProgressDialog();
        }
        @Override
        public void onUploadProcess(int uploadSize) {
        }
        @Override
        public void onUploadDone(String responseMessage) {
            // The reply is parsed as HealthRecipeData, and only code "1000" counts as success. On
            // success the preview switches to the local picture and the returned head URL is
            // stored for the next save. A reply that does not parse only closes the dialog, with
            // no toast.
            HealthRecipeData healthRecipeData = JsonUtil.fromJson(responseMessage, HealthRecipeData.class);
            if (healthRecipeData != null) {
                if (healthRecipeData.getCode().equals("1000")) {
                    ((BaseActivity) activity).showToast("加载头像成功");
                    ((BaseActivity) activity).dismissProgressDialog();
                    addHeadImageView.loadImage(localHeadUri);
                    netHeadUrl = healthRecipeData.getData().getHeadUrl();
                } else {
                    ((BaseActivity) activity).showToast("加载头像失败");
                    ((BaseActivity) activity).dismissProgressDialog();
                }
            } else {
                ((BaseActivity) activity).dismissProgressDialog();
            }
        }
        @Override
        public void onUploadFail(int responseCode, String message) {
            // The failure message is shown only when it is non-empty; the dialog is closed either
            // way.
            if (!TextUtils.isEmpty(message)) {
                ((BaseActivity) activity).showToast(message);
            }
            ((BaseActivity) activity).dismissProgressDialog();
        }
    };

    /**
     * A finished text edit through this watcher flags the form as changed, which steers
     * saveMemberInfo toward the update action for an existing record.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isMemberInfoChange = true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUi must run before setListener, because setListener reads flag and uses views that
        // initUi looks up.
        view = inflater.inflate(R.layout.fragment_member_add, container, false);
        initUi();
        setListener();
        return view;
    }


    /**
     * Reads id and flag, looks up the views and decides whether to populate them from the cached
     * record. It runs on each onCreateView, so values held in fields such as Nicknamestr,
     * localHeadUri and netHeadUrl are pushed back into the new views here.
     */
    private void initUi() {
        this.id = ((MemberAddActivity)this.getActivity()).getId();
        if(this.id == null) {
            this.id = "";
        }
        activity = this.getActivity();
        this.flag = this.getActivity().getIntent().getIntExtra("flag",0);
        mHeanlthPicker = new HealthPickerView(this.getActivity());
        PickerDataList = new ArrayList<String>() ;

        saveInfo = (TextView) view.findViewById(R.id.save);
        title_name= (TextView) view.findViewById(R.id.title_name);
        NickNameText= (TextView) view.findViewById(R.id.nickname_value);
        SexText = (TextView) view.findViewById(R.id.sex_value);
        HeightText = (TextView)view.findViewById(R.id.height_value);
        WeightText = (TextView)view.findViewById(R.id.weight_value);
        AgeText = (TextView) view.findViewById(R.id.age_value);
        HealthText = (TextView) view.findViewById(R.id.info_health_status);

        NickNameArrow = (ImageView) view.findViewById(R.id.nickname_choose);
        SexArrow = (ImageView) view.findViewById(R.id.sex_choose);
        HeightArrow = (ImageView) view.findViewById(R.id.height_choose);
        WeightArrow = (ImageView) view.findViewById(R.id.weight_choose);
        AgeArrow = (ImageView) view.findViewById(R.id.age_choose);
        HealthArrow = (ImageView) view.findViewById(R.id.health_choose);

        deleteRecordButton = (Button) view.findViewById(R.id.delete_record);
        addHeadImageView = (PortraitImageView) view.findViewById(R.id.add_head);

        NickNameLayout = (RelativeLayout) view.findViewById(R.id.info_name_layout);
        SexLayout = (RelativeLayout) view.findViewById(R.id.info_sex_layout);
        HeightLayout = (RelativeLayout) view.findViewById(R.id.info_height_layout);
        WeightLayout = (RelativeLayout) view.findViewById(R.id.info_weight_layout);
        AgeLayout = (RelativeLayout) view.findViewById(R.id.info_age_layout);
        HealthLayout = (RelativeLayout) view.findViewById(R.id.info_health_layout);


        NickNameLayout.setOnClickListener(this);
        SexLayout.setOnClickListener(this);
        HeightLayout.setOnClickListener(this);
        WeightLayout.setOnClickListener(this);
        AgeLayout.setOnClickListener(this);
        HealthLayout.setOnClickListener(this);


        if(!TextUtils.isEmpty(Nicknamestr)){
            NickNameText.setText(Nicknamestr);
        }

        addHeadImageView.setDefultDownLoadAndFailureImage(R.drawable.add_header,R.drawable.add_header);
        // The local image wins over the network URL, so a freshly uploaded picture shows before
        // the record is saved.
        if (localHeadUri != null && !localHeadUri.equals("")){
            addHeadImageView.loadImage(localHeadUri);
        } else if (netHeadUrl != null && !netHeadUrl.equals("")){
            addHeadImageView.loadImage(netHeadUrl);
        }

        // An id of "12" gives isUpdate true; the empty id of a new member gives false.
        isUpdate = !this.id.equals("") ? true : false;
        // In add mode, or once a field has been touched, the cached record is not reloaded over
        // the screen values. Otherwise the record with this id is copied from MemberCenter into
        // the views, and its health status becomes the shared selection, or the selection is
        // emptied when the record has none.
        if(this.flag == 1 || isMemberInfoChange){
        }else{healthRecipeDetailInfo = MemberCenter.getInstance().getMemberInfoById(this.id);
            if(healthRecipeDetailInfo.getHealthStatus() != null){
                MemberCenter.getInstance().setSelectedhealthList(healthRecipeDetailInfo.getHealthStatus());
            }else{
                MemberCenter.getInstance().getSelectedhealthList().clear();
            }
            setData();
        }
        // Add mode starts with no selected health conditions.
        if(this.flag == 1){
            MemberCenter.getInstance().getSelectedhealthList().clear();
        }
        /**
         *头像加载监听
         */
        loadHeadImageUI = new LoadHeadImageUI(activity, new OnClickListItemListener() {
            @Override
            public void onUpload(String image) {
                localHeadUri = "file://" + image;
                UploadUtil.getInstance().uploadFile(image, "file",
                        "http://superapp.example:8080/hdserver/api/updateicon/save", null);
                UploadUtil.getInstance().registerOnUploadProcessListener(onUploadProcessListener);
            }
        });
    }

    /**
     * Runs after initUi, so it overrides view text with values held outside the views. These are
     * the health status string and, when the activity has a healtyinfo, the nickname and the
     * unit-suffixed age, weight, height and gender copied there before switching screens.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HealthText.setText(healthStatusText);
        healthinfo = ((MemberAddActivity)activity).healtyinfo;

        if (healthinfo != null) {
            NickNameText.setText(Nicknamestr);
            AgeText.setText(healthinfo.getAge());
            WeightText.setText(healthinfo.getWeight());
            HeightText.setText(healthinfo.getHeight());
            SexText.setText(healthinfo.getGender());
        }
    }

    /**
     * 填充性别Picker数据
     */
    public  void setGenderData(){
        // The list is cleared first because the same list serves the number pickers; afterwards it
        // holds exactly two options, at indexes 0 and 1.
        if(this.PickerDataList!=null){
            this.PickerDataList.clear();
        }
        this.PickerDataList.add("男");
        this.PickerDataList.add("女");
    }

    /**
     * Fills the shared list with the numbers from minnum up to but not including maxnum, as
     * strings. For example, setPickerData(0, 151) gives 151 entries, "0" to "150"; because the
     * list starts at 0, each entry's index equals its value.
     */
    public  void setPickerData(int minnum , int maxnum){
        if(this.PickerDataList!=null){
            this.PickerDataList.clear();
        }
        for(int i = minnum; i < maxnum; i++){
            this.PickerDataList.add(Integer.toString(i));
        }
    }

    /**
     * Wires the remaining click targets and sets up add or editing mode from flag. Add mode
     * installs a new empty selected health list in MemberCenter and hides the delete button;
     * editing mode shows the button.
     */
    private void setListener() {
        saveInfo.setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.back_layout).setOnClickListener(this);
        view.findViewById(R.id.status_layout).setOnClickListener(this);
        view.findViewById(R.id.add_head).setOnClickListener(this);
        deleteRecordButton.setOnClickListener(this);

        if(this.flag == 1) {
            List<HealthInfo> list = new ArrayList<HealthInfo>();
            MemberCenter.getInstance().setSelectedhealthList(list);
            deleteRecordButton.setVisibility(View.GONE);
            title_name.setText("添加档案");
        }else {
            deleteRecordButton.setVisibility(View.VISIBLE);
            title_name.setText("档案编辑");
        }

    }

    /**
     * Copies the cached record into the views and mirrors the same text into the activity's
     * healtyinfo, with units appended. For example, height 170 becomes "170cm" and age 30 becomes
     * "30岁"; checkInputValueReal strips these suffixes off again.
     */
    private void setData(){
        Nicknamestr = healthRecipeDetailInfo.getName();
        NickNameText.setText(healthRecipeDetailInfo.getName());
        HeightText.setText(String.valueOf(healthRecipeDetailInfo.getHeight()) + "cm");
        WeightText.setText(String.valueOf(healthRecipeDetailInfo.getWeight()) + "kg");
        AgeText.setText((String.valueOf(healthRecipeDetailInfo.getAge()) + "岁"));
        ((MemberAddActivity)activity).healtyinfo.setAge((String.valueOf(healthRecipeDetailInfo.getAge()) +"岁"));
        ((MemberAddActivity)activity).healtyinfo.setHeight((String.valueOf(healthRecipeDetailInfo.getHeight()) + "cm"));
        ((MemberAddActivity)activity).healtyinfo.setWeight((String.valueOf(healthRecipeDetailInfo.getWeight()) + "kg"));
        ((MemberAddActivity)activity).healtyinfo.setNickname(healthRecipeDetailInfo.getName());
        // Any gender value other than 1 is shown as the second option and stored as 2.
        if( healthRecipeDetailInfo.getGender() == 1){
            this.genderType = 1;
            SexText.setText("男");
        }else{
            this.genderType = 2;
            SexText.setText("女");
        }
        ((MemberAddActivity)activity).healtyinfo.setGender(SexText.getText().toString());

        // The status text is kept in healthStatusText as well as in the view, so onActivityCreated
        // can put it back.
        healthStatusText = MemberCenter.getInstance().getHealthStatusText( healthRecipeDetailInfo.getHealthStatus());
         HealthText.setText(healthStatusText);
        ((MemberAddActivity)activity).healtyinfo.setHealthstatus(healthStatusText);

        if(healthRecipeDetailInfo.getHeadUrl() != null){
            addHeadImageView.loadImage(healthRecipeDetailInfo.getHeadUrl());
        }
        // The stored URL becomes the headUrl sent on save unless a later upload replaces it.
        this.netHeadUrl = healthRecipeDetailInfo.getHeadUrl();
    }
    /**
     * Only checks that the four text fields are non-empty. It runs before checkInputValueReal,
     * whose substring calls need text at least as long as the unit suffix.
     */
    public  boolean checkInputParam(){
        if(TextUtils.isEmpty(NickNameText.getText()) || TextUtils.isEmpty(HeightText.getText()) ||
                TextUtils.isEmpty(WeightText.getText()) || TextUtils.isEmpty(AgeText.getText()))
            return  false;
        else
            return  true;
    }
    /**
     * Strips the unit suffix from each text and range-checks the number. Height and weight lose
     * two characters and age loses one, then trim removes the space the picker adds: "135 cm"
     * becomes "135 " and then "135", while setData's "170cm" becomes "170". Accepted ranges are 1
     * to 251 cm, 1 to 500 kg and 1 to 151 years; the first failing check shows its toast and the
     * later checks are skipped.
     */
    public  boolean checkInputValueReal(){

        String height_value = HeightText.getText().toString();
        height_value = height_value.substring(0,height_value.length()-2).toString().trim();
        String weight_value = WeightText.getText().toString();
        weight_value = weight_value.substring(0,weight_value.length()-2).toString().trim();
        String age_value = AgeText.getText().toString();
        age_value = age_value.substring(0,age_value.length()-1).toString().trim();
        boolean checkValid = true;
        // Text that was only a suffix, such as "cm", ends up empty and is reported as an
        // unfinished option.
        if(TextUtils.isEmpty(height_value) || TextUtils.isEmpty(weight_value)
                || TextUtils.isEmpty(age_value)){
            checkValid = false;
            ((BaseActivity) activity).showToast("有选项未填写完成");
        }else {
            if(Integer.valueOf(height_value) <= 0 || Integer.valueOf(height_value) > 251 ){
                checkValid = false;
                ((BaseActivity) activity).showToast(R.string.member_hight_error);
            }else if(Integer.valueOf(weight_value) <= 0 || Integer.valueOf(weight_value) > 500){
                checkValid = false;
                ((BaseActivity) activity).showToast(R.string.member_weight_error);
            }else if(Integer.valueOf(age_value) <= 0 || Integer.valueOf(age_value) > 151){
                checkValid = false;
                ((BaseActivity) activity).showToast(R.string.member_age_error);
            }
        }

        return checkValid;
    }

    public void uploadHead(){
        RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
        request.setAction("updateicon/save");

    }

    /**
     * Builds one request, validates the input, then chooses the action. A new member (isUpdate
     * false) is saved, and an existing one is updated with its id only if something changed. An
     * unchanged existing record in editing mode sends nothing and goes straight back to
     * HealthRecordMainActivity with the id.
     */
    public void saveMemberInfo(){
        RequestWrapper request = new RequestWrapper(RequestType.HEALTH_RECIPE);
        request.setParam("userId", UserCenter.getInstance().getUserInfo().getCid());

        if(!checkInputParam()){
            ((BaseActivity) activity).showToast(R.string.member_info_error);
            return;
        }
        if(!checkInputValueReal()){
            return;
        }
        // The same suffix stripping as in checkInputValueReal, repeated here to get the values to
        // send.
        String height_value = HeightText.getText().toString();
        height_value = height_value.substring(0,height_value.length()-2).toString().trim();
        String weight_value = WeightText.getText().toString();
        weight_value = weight_value.substring(0,weight_value.length()-2).toString().trim();
        String age_value = AgeText.getText().toString();
        age_value = age_value.substring(0,age_value.length()-1).toString().trim();

        // genderType is recomputed from the shown text, so a picker choice made after setData
        // wins.
        if(SexText.getText().equals("男")){
            this.genderType = 1;
        }else{
            this.genderType = 2;
        }
        request.setParam("age", age_value);
        request.setParam("gender", genderType);
        request.setParam("headUrl", this.netHeadUrl);
        request.setParam("height", height_value);
        request.setParam("weight", weight_value);
        request.setParam("name", NickNameText.getText().toString());
        // The shared selected health list is serialized with fastjson; it is the list set in
        // initUi or setListener, with any changes made since through MemberCenter.
        request.setParam("healthStatus", JSON.toJSON(MemberCenter.getInstance().getSelectedhealthList()));
        if (!isUpdate) {
            request.setAction("memberinfo/savememberinfo");
        } else {
            if (isMemberInfoChange) {
                request.setAction("memberinfo/updatememberinfo");
                request.setParam("id", String.valueOf(this.id));
            } else if(!isMemberInfoChange && this.flag == 0){
                Intent intent = new Intent();
                intent.setClass((BaseActivity) activity, HealthRecordMainActivity.class);
                intent.putExtra("id",this.id);
                ((BaseActivity) activity).startActivity(intent);
                activity.finish();
                return;
            }
        }
        ((BaseActivity) activity).showProgressDialog();
        httpNetWorkInstance.requestData(request, new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {


                // Code "1000" is success: the toast text depends on add or edit mode, then the
                // local web health record page opens and this activity finishes. Any other code
                // keeps the user on the form.
                if (response.getHealthRecipeData().getCode().equals("1000")) {
                    ((BaseActivity) activity).dismissProgressDialog();
                    if(flag == 1){
                        ((BaseActivity) activity).showToast(R.string.save_suc);}
                    else{
                        ((BaseActivity) activity).showToast(R.string.save_suc_edit);
                    }
                    Intent intent = new Intent( (BaseActivity) activity, LocalWebActivity.class);
                    intent.putExtra("data", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
                    intent.putExtra("NATIVE_TO_JS_TYPE", "PAGE_LOCAL_WEB");
                    intent.putExtra("NATIVE_TO_JS_DATA", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
                    ((BaseActivity) activity).startActivity(intent);
                    activity.finish();
                } else {


                    ((BaseActivity) activity).dismissProgressDialog();
                    if(flag == 1){
                        ((BaseActivity) activity).showToast(R.string.save_member_fail);
                    }else {
                        ((BaseActivity) activity).showToast(R.string.save_member_fail_edit);
                    }
                }
            }

            // A network failure shows the same mode-dependent failure toast as a rejected save.
            @Override
            public void onErrorResponse() {


                ((BaseActivity) activity).dismissProgressDialog();

                if(flag == 1){
                    ((BaseActivity) activity).showToast(R.string.save_member_fail);}
                else{
                    ((BaseActivity) activity).showToast(R.string.save_member_fail_edit);
                }
            }
        });
    }
    /**
     * Overrides the change flag, which controls reloading in initUi and the update decision in
     * saveMemberInfo.
     */
    public void setMemberinfochange(boolean ifchange){
        this.isMemberInfoChange = ifchange;
    }
    /**
     * The stored value is applied to HealthText in onActivityCreated.
     */
    public void setHealthStatusText(String StatusText){
        this.healthStatusText = StatusText;
    }
    /**
     * The stored value is shown by initUi and onActivityCreated the next time the view is built.
     */
    public void setNicknameText(String NicknameText){
        this.Nicknamestr = NicknameText;
    }
    @Override
    public void onClick(View v) {
        // tag defaults to "memberAdd", but both fragment switches replace it with the activity's
        // MemberAddFlag.
        Fragment frament;
        String tag = "memberAdd";
        switch (v.getId()) {
            case R.id.back_layout:
            case R.id.back_btn:
                // Back in add mode returns to the local web record page; in editing mode it
                // reopens HealthRecordMainActivity for this id.
                if (this.flag ==1) {
                    Intent intent = new Intent( (BaseActivity) activity, LocalWebActivity.class);
                    intent.putExtra("data", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
                    intent.putExtra("NATIVE_TO_JS_TYPE", "PAGE_LOCAL_WEB");
                    intent.putExtra("NATIVE_TO_JS_DATA", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
                    ((BaseActivity) activity).startActivity(intent);
                    activity.finish();
                }else{
                    Intent intent = new Intent();
                    intent.setClass((BaseActivity) activity, HealthRecordMainActivity.class);
                    intent.putExtra("id",this.id);
                    ((BaseActivity) activity).startActivity(intent);
                    activity.finish();
                }
                break;
            case R.id.save:
                saveMemberInfo();
                break;
            case R.id.add_head:
                loadHeadImageUI.loadHeadImageLayout();
                // Opening the picture chooser counts as a change, even if no picture is picked.
                this.isMemberInfoChange = true;
                break;
            case R.id.info_name_layout:
                // Before leaving for the nickname screen, the age, gender, height, weight and
                // nickname text, units included, is saved in the activity's healtyinfo so
                // onActivityCreated can restore it. The nickname screen also receives the current
                // name.
                this.isMemberInfoChange = true;
                ((MemberAddActivity)activity).healtyinfo.setAge(AgeText.getText().toString());
                ((MemberAddActivity)activity).healtyinfo.setGender(SexText.getText().toString());
                ((MemberAddActivity)activity).healtyinfo.setHeight(HeightText.getText().toString());
                ((MemberAddActivity)activity).healtyinfo.setWeight(WeightText.getText().toString());
                ((MemberAddActivity)activity).healtyinfo.setNickname(NickNameText.getText().toString());
                frament = ((MemberAddActivity)activity).getNickNameFragment();
                tag = ((MemberAddActivity)activity).MemberAddFlag;
                ((NickNameFragment)frament).setNickName(NickNameText.getText().toString());
                ((MemberAddActivity)activity).switchFragment(frament,tag);
                break;
            case R.id.info_sex_layout:
                this.isMemberInfoChange = true;
                // SelectedIndex tells optionSelectListener which field to fill; the list, labels
                // and listener are all set before createView shows the picker.
                this.SelectedIndex = 1;
                setGenderData();
                this.mHeanlthPicker.setDataList(PickerDataList);
                this.mHeanlthPicker.setLabels("性别", "");
                this.mHeanlthPicker.setOnSelectedListener(optionSelectListener);
                this.mHeanlthPicker.createView(0);
                break;
            case R.id.info_height_layout:
                this.isMemberInfoChange = true;
                this.SelectedIndex = 2;
                // Heights 0 to 250 are offered, and 135 is passed to createView.
                setPickerData(0,251);
                this.mHeanlthPicker.setDataList(PickerDataList);
                this.mHeanlthPicker.setLabels("身高", "cm");
                this.mHeanlthPicker.setOnSelectedListener(optionSelectListener);
                this.mHeanlthPicker.createView(135);
                break;
            case R.id.info_weight_layout:
                this.isMemberInfoChange = true;
                this.SelectedIndex = 3;
                // Weights 0 to 499 are offered, and 45 is passed to createView.
                setPickerData(0,500);
                this.mHeanlthPicker.setDataList(PickerDataList);
                this.mHeanlthPicker.setLabels("体重", "kg");
                this.mHeanlthPicker.setOnSelectedListener(optionSelectListener);
                this.mHeanlthPicker.createView(45);
                break;
            case R.id.info_age_layout:
                this.isMemberInfoChange = true;
                this.SelectedIndex = 4;
                // Ages 0 to 150 are offered, and 20 is passed to createView.
                setPickerData(0,151);
                this.mHeanlthPicker.setDataList(PickerDataList);
                this.mHeanlthPicker.setLabels("年龄", "岁");
                this.mHeanlthPicker.setOnSelectedListener(optionSelectListener);
                this.mHeanlthPicker.createView(20);
                break;
            case R.id.info_health_layout:
                this.isMemberInfoChange = true;
                break;
            case R.id.status_layout:
                // Saves the current text the same way as the nickname case, and also hands the
                // current genderType to the activity before the health status screen opens.
                this.isMemberInfoChange = true;
                ((MemberAddActivity)activity).healtyinfo.setAge(AgeText.getText().toString());
                ((MemberAddActivity)activity).healtyinfo.setGender(SexText.getText().toString());
                ((MemberAddActivity)activity).healtyinfo.setHeight(HeightText.getText().toString());
                ((MemberAddActivity)activity).healtyinfo.setWeight(WeightText.getText().toString());
                ((MemberAddActivity)activity).healtyinfo.setNickname(NickNameText.getText().toString());
                frament = ((MemberAddActivity)activity).getHealthStatusFragment();
                ((MemberAddActivity)activity).setGenderType(this.genderType);
                tag = ((MemberAddActivity)activity).MemberAddFlag;
                ((MemberAddActivity)activity).switchFragment(frament,tag);
                break;
            case R.id.delete_record:
                deleteMemberRecord();
                break;
            default:
                break;
        }
    }
    /**
     * Shared by all four pickers: options1 indexes PickerDataList as last filled, and
     * SelectedIndex chooses the target view. Number choices get a space and a unit, so picking
     * index 135 for height shows "135 cm"; any other SelectedIndex value changes nothing.
     */
    public OptionsPickerView.OnOptionsSelectListener optionSelectListener = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2) {
            switch (SelectedIndex){
                case 1:
                    SexText.setText(PickerDataList.get(options1));
                    break;
                case 2:
                    HeightText.setText(PickerDataList.get(options1)+" cm" );
                    break;
                case 3:
                    WeightText.setText(PickerDataList.get(options1)+" kg" );
                    break;
                case 4:
                    AgeText.setText(PickerDataList.get(options1)+" 岁" );
                    break;
            }
        }
    };
    /**
     * Callback from LoadHeadImageUI with the path of a chosen picture; initUi's implementation
     * starts the upload.
     */
    public interface OnClickListItemListener {
        public void onUpload(String image);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful camera or album results are passed to LoadHeadImageUI, after which its
        // window is closed; other request codes and non-OK results are ignored.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case LoadHeadImageUI.PHOTO_WITH_CAMERA:
                case LoadHeadImageUI.PHOT0_WITH_ABLUM:
                    loadHeadImageUI.checkParamValid(requestCode, data);
                    loadHeadImageUI.windowDismiss();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes whatever file exists at the path held in localHeadUri; with no picked picture
        // that path is empty.
        File file=new File(localHeadUri);
        if(file.exists()){
            file.delete();
        }
    }
    /**
     * RESULT_OK is set only when an id was supplied; a new member finishes with the default
     * result.
     */
    public void  finish(){
        if (isUpdate){
        activity.setResult(activity.RESULT_OK);
    }
        activity.finish();
}
    /**
     * Sends a delete request for this id and closes the dialog before checking the code. On "1000"
     * the member is also removed from MemberCenter's cache, the result is set to
     * HealthRecordMainActivity.REQUST_DELETERECORD, the local web record page opens and the
     * activity finishes. Any other code, or a network error, only shows a failure toast.
     */
    private void deleteMemberRecord() {
        RequestWrapper wrapper = new RequestWrapper(RequestType.HEALTH_RECIPE);
        wrapper.setAction("memberinfo/deletememberinfo");
        wrapper.setParam("id", String.valueOf(this.id));
        ((BaseActivity)activity).showProgressDialog();
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                ((BaseActivity)activity).dismissProgressDialog();
                if (response.getHealthRecipeData().getCode().equals("1000")) {
                    ((BaseActivity)activity).showToast("删除成功");
                    MemberCenter.getInstance().removeMemberInfo(id);
                    activity.setResult(HealthRecordMainActivity.REQUST_DELETERECORD);
                    Intent intent = new Intent( (BaseActivity) activity, LocalWebActivity.class);
                    intent.putExtra("data", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
                    intent.putExtra("NATIVE_TO_JS_TYPE", "PAGE_LOCAL_WEB");
                    intent.putExtra("NATIVE_TO_JS_DATA", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
                    ((BaseActivity) activity).startActivity(intent);
                    activity.finish();
                } else {
                    ((BaseActivity)activity).showToast("删除失败");
                }
            }
            @Override
            public void onErrorResponse() {
                ((BaseActivity)activity).dismissProgressDialog();
                ((BaseActivity)activity).showToast("删除失败");
            }
        });
    }

    /**
     * Same routing as the back button case in onClick: add mode goes to the local web record page
     * and editing mode to HealthRecordMainActivity with the id, and both finish the activity.
     */
    public  void onBackPressed(){
        if (this.flag ==1) {
            Intent intent = new Intent( (BaseActivity) activity, LocalWebActivity.class);
            intent.putExtra("data", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
            intent.putExtra("NATIVE_TO_JS_TYPE", "PAGE_LOCAL_WEB");
            intent.putExtra("NATIVE_TO_JS_DATA", "['HEALTHLIFEPAGES','/www/healthyLifePages/html/Health_record.html']");
            ((BaseActivity) activity).startActivity(intent);
            activity.finish();
        }else{
            Intent intent = new Intent();
            intent.setClass((BaseActivity) activity, HealthRecordMainActivity.class);
            intent.putExtra("id",this.id);
            ((BaseActivity) activity).startActivity(intent);
            activity.finish();
        }
    }

}
