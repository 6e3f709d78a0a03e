/*
 * Keeps one air conditioner's state in public fields that callers read and write directly, with no
 * methods, checks or locking of its own.
 */
package com.syvovio.superapp.ippoperation;

/**
 * Plain mutable holder for one air conditioner's state. Fields starting at -1 let an unset value
 * differ from a real 0.
 */
public class AirCondition {

    public boolean initialized = false ;
    public  String AcNickName = "";
    public  String DeviceType ;
    public  int AcDevId ;
    public  String AcSn = "";
    public boolean isReset2Local = false;    //是否恢复到本地控制模式
    public boolean isWifiSetting = false;    //是否配置网络模式
    public boolean currentAcOffLine = false; //是否离线
    /**
     * Unlike the -1 fields, power starts at 0, so a new object reads as switched off rather than
     * unset.
     */
    public  int AcPower = 0 ;                       //关(0)/开(1)机
    public  int socType ;
    public  String AcSoftVersion ;
    public  String HWVersion ;
    public  String SocVersion ;
    /**
     * Starts as a null reference, which is not the same as the AcRunMode.NULL constant, so callers
     * may need to check for both.
     */
    public  AcRunMode CurrentWorkMode ;
    public  int AutoPMRange = -1 ;
    public  int electricalHeating = -1 ;
    public  int electricalHeatingReal = -1;
    public  int AcCurrentWindSpeedModel;
    public  int horizontalWind = -1 ;
    public  int verticalWind = -1 ;
    public  int sleepMode = -1 ;
    public  int windSpeed = -1 ;
    public  int windForHumanButton ;
    /**
     * Float fields default to 0.0 with no -1 marker, so an unset temperature cannot be told apart
     * from a real reading of zero.
     */
    public  float temperature ;
    public  int airfresh = -1 ;
    public  int airquality = -1 ;
    public  int autoRefresh  ;
    public  int lightSensation = -1 ;
    public  int AcSmart  ;
    public  String timingOnSetting;
    public  String timingOffSetting;
    public  int timingOn = -1;
    public  int timingOff = -1;
    public  float temperatureIndoor ;
    public  int humidityIndoor ;
    public  float temperatureOutdoor ;


}
