/*
 * Shows one air conditioner's state on a store-mode screen and sends control commands for it. The
 * state is read from the shared AirCondition object, and commands go through
 * SuperApplictacion.mOperation. On creation the screen checks the device Wi-Fi, starts a
 * background fetch with a 30-second load watchdog, and registers itself as the data observer. A
 * tap either opens a bottom panel (mode, temperature, wind speed) or sends a command after showing
 * a progress dialog and starting a 5-second command watchdog. Replies arrive through updateData,
 * which posts message 1 so updateUiInfo redraws the views and cancels both watchdogs.
 */
package com.syvovio.superapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.ippoperation.AcDataObersver;
import com.syvovio.superapp.ippoperation.AcRunMode;
import com.syvovio.superapp.ippoperation.AirCondition;
import com.syvovio.superapp.ippoperation.AirConditionOperation;
import com.syvovio.superapp.ippoperation.WifiManage;
import com.syvovio.superapp.utility.NumberSeekBar;
import com.syvovio.superapp.main.BaseActivity;

import java.text.DecimalFormat;

/**
 * One instance is both the click listener for every control and the AcDataObersver, so user input
 * and device updates meet in the same object.
 */
public class StoreModeActivity extends BaseActivity implements View.OnClickListener, AcDataObersver {

    /**
     * Holds the object that AirConditionOperation.AirDatas references when initIppWillUsed runs.
     * Every click handler reads its current values to choose the command, and refreshBasicFunction
     * may rescale its temperature in place.
     */
    private AirCondition AirData;
    /**
     * Used only in the validity check of updateUiInfo.
     */
    private SuperApplictacion superApp;
    /**
     * Header images double as status indicators and buttons. The mode and wind-speed panel images
     * are reset to their plain drawables before the current choice is highlighted.
     */
    private ImageView mode_image, wind_speed_image,
            rl_wind_speed_image, ud_wind_speed_image,
            ECO_image, air_cleaning_image, electric_heating_image,
            power_image, auto_mode_image, heating_mode_image,
            code_mode_image, dehumidification_mode_image,
            flow_mode_image, auto_wind_image, low_wind_image,
            medium_wind_image, high_wind_image, strong_wind_image;

    private TextView mode_text, speed_mode_text, temp_indoor, humidity_indoor,
            temp_outdoor, title_name;
    /**
     * Title of the bottom sheet, rewritten each time the mode, temperature or wind-speed panel is
     * opened.
     */
    private TextView BottomLayoutTitle;

    private TextView temp;
    private LinearLayout temperLayout;
    /**
     * Progress is the temperature minus 16: progress 10 sends 26 in onStopTrackingTouch, and a
     * stored temperature of 26 is shown as progress 10.
     */
    private NumberSeekBar tempSeekBar;

    /**
     * Needed by checkWifiStatus during onCreate, and by updateUiInfo to pick the message shown
     * when no data has arrived.
     */
    private WifiManage wifiManager;
    /**
     * Shared countdown for the command watchdogs started by isTimeOut(), counted in seconds.
     * Values of 0 or above keep them running, and -1 means a reply arrived.
     */
    private int timeOutCount = 5;
    /**
     * Countdown for the initial-load watchdog started by isTimeOut(int), counted in seconds.
     */
    private int loadTimeOutCount = -1;
    /**
     * Always prints one decimal digit, so 26 is shown as "26.0" and 24.5 as "24.5".
     */
    private DecimalFormat df = new DecimalFormat("###.0");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_mode);
        // Order matters here: wifiManager must exist before checkWifiStatus, views must be bound
        // before any dialog or click handler runs, and AirData must be set before a tap reads it.
        wifiManager = new WifiManage(this);
        initUI();
        initIppWillUsed();
        checkWifiStatus();

        // This link lets the operation layer call updateData; the result of the fetch started in
        // checkWifiStatus reaches the screen only through it.
        SuperApplictacion.mOperation.setDeviceDataObersver(this);

    }

    @Override
    protected void onResume() {
        // Store mode is on only while the screen is in the foreground and is switched off again in
        // onPause; the page-view start and end events are paired the same way.
        SuperApplictacion.mOperation.setStoreMode(true);
        Hostat.getInstance(this).pageviewStartWithName("storeMode_page");
        super.onResume();
    }

    @Override
    protected void onPause() {
        SuperApplictacion.mOperation.setStoreMode(false);
        Hostat.getInstance(this).pageviewEndWithName("storeMode_page");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Setting both counters to -1 makes every running watchdog thread leave its loop, so none
        // can later post message 4 and finish an activity already destroyed. Clearing the handler
        // also drops messages that were already queued.
        stopTimeOuts();
        updateHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkWifiStatus() {
        // 若未连接设备wifi，仅提示用户；否则获取设备数据
        if (!wifiManager.getWifiStatus()) {
            // With no device Wi-Fi no fetch and no watchdog are started, so the screen stays
            // without data unless updateData is called later.
            Toast.makeText(this, "当前为连接设备wifi，请检查", Toast.LENGTH_SHORT).show();
        } else{
            showProgressDialog();
            getDeviceData();
            // The load watchdog turns a silent device into message 3 and then message 4, which
            // closes the screen; data arriving first stops it through stopTimeOuts.
            isTimeOut(30);
        }
    }

    private void getDeviceData() {
        // getData runs on its own thread so the device call does not block the UI thread; its
        // result reaches the views only through updateData.
        new Thread() {
            public void run() {
                SuperApplictacion.mOperation.getData();
            };
        }.start();
    }

    private void initIppWillUsed() {
        superApp = SuperApplictacion.get();
        AirData = AirConditionOperation.AirDatas;
    }

    private void initUI() {
        temperLayout = (LinearLayout)this.findViewById(R.id.temper_layout);
        BottomLayoutTitle = (TextView) this.findViewById(R.id.bottom_layout_title);
        tempSeekBar = (NumberSeekBar) this.findViewById(R.id.temp_seek_bar);

        mode_image = (ImageView) this.findViewById(R.id.mode_image);
        wind_speed_image = (ImageView) this.findViewById(R.id.wind_speed_image);
        rl_wind_speed_image = (ImageView) this.findViewById(R.id.rl_wind_speed_image);
        ud_wind_speed_image = (ImageView) this.findViewById(R.id.ud_wind_speed_image);
        ECO_image = (ImageView) this.findViewById(R.id.ECO_image);
        air_cleaning_image = (ImageView) this.findViewById(R.id.air_cleaning_image);
        electric_heating_image = (ImageView) this.findViewById(R.id.electric_heating_image);
        power_image = (ImageView) this.findViewById(R.id.power_image);
        temp = (TextView) this.findViewById(R.id.temp);
        mode_text = (TextView) this.findViewById(R.id.mode_text);
        speed_mode_text = (TextView) this.findViewById(R.id.speed_mode_text);
        temp_indoor = (TextView) this.findViewById(R.id.temp_indoor);
        temp_outdoor = (TextView) this.findViewById(R.id.temp_outdoor);
        humidity_indoor = (TextView) this.findViewById(R.id.humidity_indoor);
        title_name = (TextView) this.findViewById(R.id.title_name);

        auto_mode_image = (ImageView) this.findViewById(R.id.auto_mode_image);
        heating_mode_image = (ImageView) this.findViewById(R.id.heating_mode_image);
        code_mode_image = (ImageView) this.findViewById(R.id.code_mode_image);
        dehumidification_mode_image = (ImageView) this
                .findViewById(R.id.dehumidification_mode_image);
        flow_mode_image = (ImageView) this.findViewById(R.id.flow_mode_image);
        auto_wind_image = (ImageView) this.findViewById(R.id.auto_wind_image);
        low_wind_image = (ImageView) this.findViewById(R.id.low_wind_image);
        medium_wind_image = (ImageView) this.findViewById(R.id.medium_wind_image);
        high_wind_image = (ImageView) this.findViewById(R.id.high_wind_image);
        strong_wind_image = (ImageView) this.findViewById(R.id.strong_wind_image);

        mode_image.setOnClickListener(this);
        wind_speed_image.setOnClickListener(this);
        rl_wind_speed_image.setOnClickListener(this);
        ud_wind_speed_image.setOnClickListener(this);
        ECO_image.setOnClickListener(this);
        air_cleaning_image.setOnClickListener(this);
        electric_heating_image.setOnClickListener(this);
        power_image.setOnClickListener(this);

        auto_mode_image.setOnClickListener(this);
        heating_mode_image.setOnClickListener(this);
        code_mode_image.setOnClickListener(this);
        dehumidification_mode_image.setOnClickListener(this);
        flow_mode_image.setOnClickListener(this);
        auto_wind_image.setOnClickListener(this);
        low_wind_image.setOnClickListener(this);
        medium_wind_image.setOnClickListener(this);
        high_wind_image.setOnClickListener(this);
        strong_wind_image.setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        temperLayout.setOnClickListener(this);
        temp.setOnClickListener(this);
        findViewById(R.id.mode_layout).setOnClickListener(this);
        findViewById(R.id.wind_speed_layout).setOnClickListener(this);
        findViewById(R.id.spacing_layout).setOnClickListener(this);

        /* 默认隐藏底部Linear */
        isShowingView(R.id.store_mode_bottom_layout, false);

        tempSeekBar.setTextSize(45);
        tempSeekBar.setTextColor(Color.WHITE);
        tempSeekBar.setMyPadding(10, 10, 10, 10);
        // Only the final position is sent: onStopTrackingTouch issues one command when the finger
        // lifts, while the other two callbacks only log.
        tempSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("temperature", "----------------" + seekBar.getProgress());
                // The watchdog is started before the command is sent. A reply that arrives quickly
                // then finds a counter that updateUiInfo can cancel, instead of a timeout started
                // after it.
                isTimeOut();
                showProgressDialog();
                SuperApplictacion.mOperation.setTemperature(seekBar.getProgress()+16);
                // Because isShowingBottomView toggles the bottom container when it is already
                // visible, this call closes the open temperature panel.
                isShowingBottomView(R.id.temp_SeekBar_bottom_layout, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("onStartTrackingTouch", "onStartTrackingTouch----------" + seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("onProgressChanged", "onProgressChanged--------------" + seekBar.getProgress());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Panel openers and every toggle except power answer with a toast while AcPower is not 1.
        // The wind-speed and mode buttons inside the panels send their command without checking
        // power.
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            // Opening goes through isShowingBottomView, so tapping this while the sheet is already
            // open closes it instead.
            case R.id.mode_layout : case R.id.mode_image:
                if (AirData.AcPower == 1) {
                    //当前机器开着
                    BottomLayoutTitle.setText("模式设定");
                    isShowingBottomView(R.id.model_bottom_layout, true);
                } else {
                    //当前机器关着
                    showToast("请先开机");
                }
                break;
            case R.id.temper_layout: case R.id.temp:
                if (AirData.AcPower == 1) {
                    // The temperature panel is also refused when isWindFlowMode is true, the same
                    // case in which refreshBasicFunction shows "--" as the temperature.
                    if (isWindFlowMode()) {
                        showToast("送风模式下不能设置温度");
                    } else {
                        BottomLayoutTitle.setText("温度设定");
                        isShowingBottomView(R.id.temp_SeekBar_bottom_layout, true);
                    }
                } else {
                    showToast("请先开机");
                }
                break;
            case R.id.wind_speed_layout: case R.id.wind_speed_image:
                if (AirData.AcPower == 1) {
                    BottomLayoutTitle.setText("风速调节");
                    isShowingBottomView(R.id.wind_speed_bottom_layout, true);
                } else {
                    showToast("请先开机");
                }
                break;
            // Each toggle below sends the opposite of the current AirData value: 1 sends 0, and 0
            // or any other value sends 1. The reply, or the 5-second timeout, closes the dialog.
            case R.id.rl_wind_speed_image: // 左右风
                if (AirData.AcPower == 1) {
                    showProgressDialog();
                    isTimeOut();
                    if (AirData.horizontalWind == 1) {
                        SuperApplictacion.mOperation.setHorizetialWind(0);
                    } else {
                        SuperApplictacion.mOperation.setHorizetialWind(1);
                    }
                } else {
                    showToast("请先开机");
                }
                break;
            case R.id.ud_wind_speed_image: // 上下风
                if (AirData.AcPower == 1) {
                    showProgressDialog();
                    isTimeOut();
                    if (AirData.verticalWind == 1) {
                        SuperApplictacion.mOperation.setVerticalWind(0);
                    } else {
                        SuperApplictacion.mOperation.setVerticalWind(1);
                    }
                } else {
                    showToast("请先开机");
                }
                break;
            case R.id.ECO_image: // 节能
                if (AirData.AcPower == 1) {
                    showProgressDialog();
                    isTimeOut();
                    if (AirData.sleepMode == 1) {
                        SuperApplictacion.mOperation.setSleep(0);
                    } else {
                        SuperApplictacion.mOperation.setSleep(1);
                    }
                } else {
                    showToast("请先开机");
                }
                break;
            case R.id.air_cleaning_image: // 清新环保
                if (AirData.AcPower == 1) {
                    isTimeOut();
                    showProgressDialog();
                    if (AirData.airfresh == 1) {
                        SuperApplictacion.mOperation.setAirClean(0);
                    } else {
                        SuperApplictacion.mOperation.setAirClean(1);
                    }
                } else {
                    showToast("请先开机");
                }
                break;
            case R.id.electric_heating_image: // 电加热
                if (AirData.AcPower == 1) {
                    // Electric heating is accepted only in Hot mode. This matches
                    // refreshBasicFunction, which can show it as selected only in that mode.
                    if (AirData.CurrentWorkMode == AcRunMode.Hot) {

                        isTimeOut();
                        showProgressDialog();
                        if (AirData.electricalHeating == 1) {
                            SuperApplictacion.mOperation.setElectricHeat(0);
                        } else {
                            SuperApplictacion.mOperation.setElectricHeat(1);
                        }

                    } else {
                        showToast("电加热只能在制热模式下开启");
                    }
                } else {
                    showToast("请开机");
                }
                break;
            // Power is the one toggle accepted while the unit is off, since it is the way to
            // switch the unit on.
            case R.id.power_image:
                showProgressDialog();
                isTimeOut();
                if (AirData.AcPower == 1) {
                    SuperApplictacion.mOperation.setPower(0);
                } else {
                    SuperApplictacion.mOperation.setPower(1);
                }
                break;

            // The spacing area always hides the sheet, because isShowingView with false hides any
            // view that is not already gone.
            case R.id.spacing_layout:
                isShowingView(R.id.store_mode_bottom_layout, false);
                break;
            // The speeds sent by these buttons (0, 2, 3, 4, 5) are the values dealWithWindSpeed
            // shows as auto, low, medium, high and strong. Speed 1 has no button in this panel.
            case R.id.auto_wind_image:
                showProgressDialog();
                isTimeOut();
                SuperApplictacion.mOperation.setWindSpeed(0);
                isShowingBottomView(R.id.wind_speed_bottom_layout, false);
                break;
            case R.id.low_wind_image:
                showProgressDialog();
                isTimeOut();
                SuperApplictacion.mOperation.setWindSpeed(2);
                isShowingBottomView(R.id.wind_speed_bottom_layout, false);
                break;
            case R.id.medium_wind_image:
                showProgressDialog();
                isTimeOut();
                SuperApplictacion.mOperation.setWindSpeed(3);
                isShowingBottomView(R.id.wind_speed_bottom_layout, false);
                break;
            case R.id.high_wind_image:
                showProgressDialog();
                isTimeOut();
                SuperApplictacion.mOperation.setWindSpeed(4);
                isShowingBottomView(R.id.wind_speed_bottom_layout, false);
                break;
            case R.id.strong_wind_image:
                showProgressDialog();
                isTimeOut();
                SuperApplictacion.mOperation.setWindSpeed(5);
                isShowingBottomView(R.id.wind_speed_bottom_layout, false);
                break;
            // Auto toggles the AcSmart flag rather than setting a work mode. While AcSmart is 1,
            // dealWithRunMode shows auto whatever CurrentWorkMode holds.
            case R.id.auto_mode_image:
                showProgressDialog();
                isTimeOut();
                if (AirData.AcSmart == 1) {
                    SuperApplictacion.mOperation.setAutoMode(0);
                } else {
                    SuperApplictacion.mOperation.setAutoMode(1);
                }
                isShowingBottomView(R.id.model_bottom_layout, false);
                break;
            // Work-mode codes by button: heating sends 1, the cold-mode button 2, dehumidification
            // 3 and flow 4.
            case R.id.heating_mode_image:
                showProgressDialog();
                isTimeOut();
                SuperApplictacion.mOperation.setWorkMode(1);
                isShowingBottomView(R.id.model_bottom_layout, false);
                break;
            case R.id.code_mode_image:
                showProgressDialog();
                isTimeOut();
                SuperApplictacion.mOperation.setWorkMode(2);
                isShowingBottomView(R.id.model_bottom_layout, false);
                break;
            case R.id.dehumidification_mode_image:
                showProgressDialog();
                isTimeOut();
                SuperApplictacion.mOperation.setWorkMode(3);
                isShowingBottomView(R.id.model_bottom_layout, false);
                break;
            case R.id.flow_mode_image:
                showProgressDialog();
                isTimeOut();
                SuperApplictacion.mOperation.setWorkMode(4);
                isShowingBottomView(R.id.model_bottom_layout, false);
                break;

            default:
                break;
        }
    }

    /**
     * 设置view的显示状态；要求显示但已显示时会将其隐藏
     * @param layuoutId view的id
     * @param isShow 是否显示
     */
    public void isShowingView(int layuoutId, boolean isShow) {
        // A view that is already gone is left untouched; every other case falls to the hiding
        // branch unless showing is asked for and the view is not yet visible.
        View v = findViewById(layuoutId);
        if (isShow && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        } else if(v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 切换底部布局，并显示指定的bottomview
     * @param layuoutId 要显示的bottomview的id
     * @param isShow 未使用
     */
    public void isShowingBottomView(int layuoutId, boolean isShow) {
        // The first call opens the sheet and a second call while it is open closes it. In both
        // cases every panel is hidden and then only layuoutId is made visible, so at most one
        // panel shows at a time.
        isShowingView(R.id.store_mode_bottom_layout, true);
        hideBottomView();
        this.isShowingView(layuoutId, true);
    }

    /**
     * 隐藏温度、模式、风速bottomview
     */
    public void hideBottomView() {
        this.isShowingView(R.id.setting_timing_layout, false);
        this.isShowingView(R.id.temp_SeekBar_bottom_layout, false);
        this.isShowingView(R.id.model_bottom_layout, false);
        this.isShowingView(R.id.wind_speed_bottom_layout, false);
    }

    /**
     * Created along with the activity, this handler runs its messages on that thread's looper, so
     * worker threads and updateData can post to it. Codes: 1 new data, 2 command timeout, 3 load
     * timeout, 4 close after a load timeout.
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateUiInfo();
                    break;
                case 2:
                    showToast("设置失败");
                    dismissProgressDialog();
                    break;
                case 3:
                    showToast("获取数据失败");
                    dismissProgressDialog();
                    break;
                case 4:
                    showToast("请检查是否连接到设备wifi");
                    // The load watchdog posts this about one second after message 3, ending the
                    // screen when the initial fetch never succeeded.
                    StoreModeActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void updateUiInfo() {
        dismissProgressDialog();
        // Data counts as valid only when AcNickName is non-empty. Otherwise the dialog is shown
        // again with a message chosen by the current Wi-Fi state, and the watchdogs keep running.
        if (superApp != null && AirData != null && !TextUtils.isEmpty(AirData.AcNickName)) {
            // Setting the counters below zero ends every watchdog loop started by isTimeOut without
            // posting a failure message. Valid data therefore cancels the pending timeout.
            stopTimeOuts();
            refreshPower();
            // The header images for mode, wind speed and functions all read AcPower, so a
            // powered-off unit shows their gray variants.
            dealWithRunMode(mode_image, mode_text, AirData.CurrentWorkMode);
            dealWithWindSpeed(wind_speed_image, speed_mode_text, AirData.windSpeed);
            refreshBasicFunction();
        } else {
            if(wifiManager.getWifiStatus()) {
                showProgressDialog("未获取到设备数据，请检查是否连接上设备");
            } else {
                showProgressDialog("当前为连接设备wifi，请检查");
            }
        }
    }

    private void refreshPower() {
        if (AirData.AcPower == 1) {
            power_image.setImageResource(R.drawable.ac_on);
        } else {
            power_image.setImageResource(R.drawable.ac_off);
        }
    }

    /**
     * Resets the five mode buttons so that the one highlighted by dealWithRunMode afterwards is
     * the only selected one.
     */
    private void changeImgToGray() {
        auto_mode_image.setImageResource(R.drawable.auto_mode);
        heating_mode_image.setImageResource(R.drawable.heating_mode);
        code_mode_image.setImageResource(R.drawable.code_mode);
        dehumidification_mode_image
                .setImageResource(R.drawable.dehumidification_mode);
        flow_mode_image.setImageResource(R.drawable.flow_mode);
    }

    private void dealWithRunMode(ImageView modeImg, TextView modeName,
                                 AcRunMode runmode) {
        // The header image turns gray when the unit is off, while the matching panel button is
        // always drawn selected. A null runmode with AcSmart 0 leaves the header unchanged and
        // every panel button plain.
        changeImgToGray();
        if (AirData.AcSmart == 1) {
            // The auto branch uses the selected image even while the unit is off, unlike the
            // work-mode branches below.
            modeImg.setImageResource(R.drawable.auto_mode_selected);
            auto_mode_image.setImageResource(R.drawable.auto_mode_selected);
            modeName.setText(getResources().getString(R.string.modeName_auto));
        } else if (runmode != null) {
            switch (runmode) {
                case Cold:
                    if (AirData.AcPower == 1) {
                        modeImg.setImageResource(R.drawable.code_mode_selected);
                    } else {
                        modeImg.setImageResource(R.drawable.code_mode_gray);
                    }
                    code_mode_image.setImageResource(R.drawable.code_mode_selected);
                    modeName.setText(getResources().getString(
                            R.string.modeName_cold));
                    break;
                case Hot:
                    if (AirData.AcPower == 1) {
                        modeImg.setImageResource(R.drawable.heating_mode_selected);
                    } else {
                        modeImg.setImageResource(R.drawable.heating_mode_gray);
                    }
                    heating_mode_image
                            .setImageResource(R.drawable.heating_mode_selected);
                    modeName.setText(getResources().getString(
                            R.string.modeName_heating));
                    break;
                case Dehumidify:
                    if (AirData.AcPower == 1) {
                        modeImg.setImageResource(R.drawable.dehumidification_mode_selected);
                    } else {
                        modeImg.setImageResource(R.drawable.dehumidification_mode_gray);
                    }
                    dehumidification_mode_image.setImageResource(R.drawable.dehumidification_mode_selected);
                    modeName.setText(getResources().getString(R.string.modeName_dehumidification));
                    break;
                case WindBlowing:
                    if (AirData.AcPower == 1) {
                        modeImg.setImageResource(R.drawable.flow_mode_selected);
                    } else {
                        modeImg.setImageResource(R.drawable.flow_mode_gray);
                    }
                    flow_mode_image
                            .setImageResource(R.drawable.flow_mode_selected);
                    modeName.setText(getResources().getString(
                            R.string.modename_windBlowing));
                    break;

                default:
                    break;
            }
        }
    }

    private void dealWithWindSpeed(ImageView speedImg, TextView speedName, int speed) {
        // Panel buttons are reset first, so only the current speed is highlighted. Speed 1 updates
        // only the header, and values outside 0 to 5 leave the header as it was.
        changeSpeedBtnToGray();

        switch (speed) {
            case 0:
                if (AirData.AcPower == 1) {
                    speedImg.setImageResource(R.drawable.auto_wind_selected);
                } else {
                    speedImg.setImageResource(R.drawable.auto_wind_gray);
                }
                auto_wind_image.setImageResource(R.drawable.auto_wind_selected);
                speedName.setText(getResources().getString(R.string.speed_level_auto_wind));
                break;
            case 1:
                if (AirData.AcPower == 1) {
                    speedImg.setImageResource(R.drawable.breeze_wind_selected);
                } else {
                    speedImg.setImageResource(R.drawable.breeze_wind_gray);
                }
                speedName.setText(getResources().getString(R.string.speed_level_breeze_wind));
                break;
            case 2:
                if (AirData.AcPower == 1) {
                    speedImg.setImageResource(R.drawable.low_wind_selected);
                } else {
                    speedImg.setImageResource(R.drawable.low_wind_gray);
                }
                low_wind_image.setImageResource(R.drawable.low_wind_selected);
                speedName.setText(getResources().getString(R.string.speed_level_low_wind));
                break;
            case 3:
                if (AirData.AcPower == 1) {
                    speedImg.setImageResource(R.drawable.medium_wind_selected);
                } else {
                    speedImg.setImageResource(R.drawable.medium_wind_gray);
                }
                medium_wind_image
                        .setImageResource(R.drawable.medium_wind_selected);
                speedName.setText(getResources().getString(R.string.speed_level_middle_wind));
                break;
            case 4:
                if (AirData.AcPower == 1) {
                    speedImg.setImageResource(R.drawable.high_wind_selected);
                } else {
                    speedImg.setImageResource(R.drawable.high_wind_gray);
                }
                high_wind_image.setImageResource(R.drawable.high_wind_selected);
                speedName.setText(getResources().getString(R.string.speed_level_high_wind));
                break;
            case 5:
                if (AirData.AcPower == 1) {
                    speedImg.setImageResource(R.drawable.strong_wind_selected);
                } else {
                    speedImg.setImageResource(R.drawable.strong_wind_gray);
                }
                strong_wind_image
                        .setImageResource(R.drawable.strong_wind_selected);
                speedName.setText(getResources().getString(R.string.speed_level_strong_wind));
                break;
            default:
                break;
        }
    }

    private void changeSpeedBtnToGray() {
        auto_wind_image.setImageResource(R.drawable.auto_wind);
        low_wind_image.setImageResource(R.drawable.low_wind);
        medium_wind_image.setImageResource(R.drawable.medium_wind);
        high_wind_image.setImageResource(R.drawable.high_wind);
        strong_wind_image.setImageResource(R.drawable.strong_wind);
    }

    private void refreshBasicFunction() {

        // 刷新设备名称
        title_name.setText(AirData.AcNickName);
        // 刷新温度
        if (isWindFlowMode()) {
            temp.setText("--");
        } else {
            // Values above 100 are treated as tenths and divided in AirData itself, so 260 becomes
            // 26 and is shown as "26.0°". Because the result is stored back, a later refresh does
            // not divide it again.
            if (AirData.temperature > 100) {
                AirData.temperature = AirData.temperature / 10;
            }
            temp.setText(df.format(AirData.temperature) + "°");
        }
        // 刷新室外温度
        if (AirData.temperatureOutdoor <= -500) {
            temp_outdoor.setText("室外温度:--℃");
        } else {
            temp_outdoor.setText("室外温度：" + AirData.temperatureOutdoor + "℃");
        }
        // 刷新室内温度
        if (AirData.temperatureIndoor <= -500) {
            temp_indoor.setText("室内温度--℃");
        } else {
            temp_indoor.setText("室内温度：" + AirData.temperatureIndoor + "℃");
        }
        // 刷新室内湿度
        if (AirData.humidityIndoor == 0) {
            humidity_indoor.setText("室内湿度：--%");
        } else {
            humidity_indoor.setText("室内湿度：" + AirData.humidityIndoor + "%");
        }
        // The seek bar is updated even in wind-blowing mode, where the text reads "--", so it
        // keeps the current temperature; for example 26 gives progress 10.
        tempSeekBar.setProgress((int) (AirData.temperature - 16));
        // 左右风
        changeImageResouce(rl_wind_speed_image,
                R.drawable.horizontal_direction_selected,
                R.drawable.horizontal_direction,
                R.drawable.horizontal_direction_gray, AirData.horizontalWind,
                AirData.AcPower);
        // 上下风
        changeImageResouce(ud_wind_speed_image,
                R.drawable.vertical_direction_selected,
                R.drawable.vertical_direction,
                R.drawable.vertical_direction_gray, AirData.verticalWind,
                AirData.AcPower);
        // 节能
        changeImageResouce(ECO_image, R.drawable.eco_selected, R.drawable.eco,
                R.drawable.eco_gray, AirData.sleepMode, AirData.AcPower);
        // 清新环保
        changeImageResouce(air_cleaning_image,
                R.drawable.air_cleaning_selected, R.drawable.air_cleaning,
                R.drawable.air_cleaning_gray, AirData.airfresh, AirData.AcPower);
        // 电加热
        if (isHotMode()) {
            changeImageResouce(electric_heating_image,
                    R.drawable.electric_heating_selected,
                    R.drawable.electric_heating, R.drawable.electric_heating_gray,
                    AirData.electricalHeating, AirData.AcPower);
        } else {
            changeImageResouce(electric_heating_image, R.drawable.electric_heating,
                    R.drawable.electric_heating, R.drawable.electric_heating_gray,
                    AirData.electricalHeating, AirData.AcPower);
        }
    }

    /**
     * 送风模式下不能操作温度
     * @return 是否为非智能的送风模式
     */
    private boolean isWindFlowMode() {

        // With AcSmart 1 the unit counts as auto even when CurrentWorkMode is WindBlowing, so the
        // temperature stays editable.
        return AirData.AcSmart == 0 && AirData.CurrentWorkMode == AcRunMode.WindBlowing;
    }

    /**
     * 制热模式下才能开电加热
     * @return 是否为制热模式
     */
    private boolean isHotMode() {
        return AirData.CurrentWorkMode == AcRunMode.Hot;
    }

    /**
     * 根据相关数据，选择显示空调功能图片 value 相关数据 isPowerOn 空调状态
     */
    private void changeImageResouce(ImageView function, int selectedResouce, int unselectedResouce, int powerOffResouce, int value, int isPowerOn) {
        // Power overrides the value: with isPowerOn 0 the gray image shows even when value is 1.
        // With power on only 1 counts as selected, so 0 or 2 shows the unselected image.
        if (isPowerOn == 1) {
            if (value == 1) {
                function.setImageResource(selectedResouce);
            } else {
                function.setImageResource(unselectedResouce);
            }
        } else {
            function.setImageResource(powerOffResouce);
        }
    }

    /**
     * Initial-load watchdog. It decrements its own loadTimeOutCount once per second. With time =
     * 30, message 3 is posted after about 30 s. One second later message 4 is posted and the
     * activity finishes. Data arriving first sets the counter to -1 and stops the loop.
     */
    private void isTimeOut(int time) {
        // The counter is set before the thread starts, so the loop's first check already sees the
        // new value.
        loadTimeOutCount = time;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (loadTimeOutCount >= 0) {
                    int count = countDownLoad();
                    try {
                        // Only the step that takes the counter from 0 to -1 returns a negative
                        // count. After stopTimeOuts, countDownLoad returns 0, so no failure is
                        // posted and the loop ends on its next check.
                        if (count < 0) {
                            updateHandler.sendEmptyMessage(3);
                            Thread.sleep(1000);
                            updateHandler.sendEmptyMessage(4);
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Command watchdog. It resets the shared counter to 5, so message 2 ("设置失败") is posted after
     * about 5 s unless updateUiInfo sets it to -1 first. Every running command watchdog decrements
     * the same field, so live watchdogs count it down together.
     */
    private void isTimeOut() {
        // Resetting here also restarts the countdown of any watchdog already running. With two
        // alive, each decrements once per second, so the counter falls by about two per second.
        timeOutCount = 5;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (timeOutCount >= 0) {
                    timeOutCount--;
                    // Only the decrement from 0 to -1 posts message 2; the loop then ends because
                    // the counter is below zero.
                    if (timeOutCount < 0) {
                        updateHandler.sendEmptyMessage(2);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Counts the initial-load watchdog down by one unless it has already stopped. Returns the new
     * value, or 0 when it had already stopped.
     */
    private synchronized int countDownLoad() {
        // Synchronized with stopTimeOuts, so a stop cannot land between the check and the
        // decrement. With the counter at -1 it returns 0 and leaves the counter at -1.
        return loadTimeOutCount < 0 ? 0 : --loadTimeOutCount;
    }

    /**
     * Called from onDestroy and from updateUiInfo on valid data. It ends both kinds of watchdog at
     * once, because each loop runs only while its counter is zero or above.
     */
    private synchronized void stopTimeOuts() {
        timeOutCount = -1;
        loadTimeOutCount = -1;
    }

    @Override
    public void updateData() {
        Log.i("ZN", "更新卖场模式界面数据");
        updateHandler.sendEmptyMessage(1);
    }

}
