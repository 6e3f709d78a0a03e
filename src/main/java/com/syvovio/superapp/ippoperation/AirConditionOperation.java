package com.syvovio.superapp.ippoperation;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.superapp.SuperApplictacion;
import com.pelmevia.device.softap.IppDeviceEvenReportListener;

import java.math.BigDecimal;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps one IppAirConditionner. Setter methods forward user commands to the device. getDataFromIPP
 * copies the full device state into the static AirCondition snapshot AirDatas, while eventReport
 * and updateAirConData patch single fields as device events arrive. Both paths post message 1 to
 * mHandler, which calls the registered AcDataObersver so a screen can refresh. AirDatas and
 * DeviceLists are static and shared by all instances, and each constructor call replaces AirDatas.
 * AcNickName must be set before getDataFromIPP, because socType is chosen from letters in the
 * name, and socType decides how temperatures are scaled in both directions. In store mode,
 * deviceAdd collects devices in DeviceLists and refreshes the snapshot from each in turn.
 */
public class AirConditionOperation implements IppDeviceEvenReportListener {
	private IppAirConditionner mIppDevice;
	public static AirCondition AirDatas;
	public static int AC_IPP_REPORT_STATUS_CALL_BACK = 0x1;
	/**
	 * Defaults to false, so device events are ignored and added devices are not listed until
	 * setStoreMode(true) is called.
	 */
	private boolean isStoreMode = false;

	/**
	 * Created by deviceAdd in store mode, or taken from the application binder's device list when
	 * message 2 arrives while it is still null.
	 */
	public static CopyOnWriteArrayList<IppDevice> DeviceLists;
	public AcDataObersver DataObserver;

	public AirConditionOperation() {
		AirDatas = new AirCondition();
	}

	public AirConditionOperation(IppDevice ippdevice) {
		AirDatas = new AirCondition();
		this.mIppDevice = (IppAirConditionner) ippdevice;
	}

	public void setStoreMode(boolean b) {
		isStoreMode = b;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/** 设置开关机命令 */
	public void setPower(int value) {
		mIppDevice.setPowerMode(value);
	}

	/** 设置温度 */
	public void setTemperature(float value) {
		// The value is first rounded half up to one decimal. For socType 2 or 4 it is then sent as
		// an integer count of tenths. Example: 25.46f rounds to 25.5, which is sent as 255.
		double tempvalue = new BigDecimal((double) value).setScale(1,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		if (AirDatas.socType == 2 || AirDatas.socType == 4) {
			int Finalvalue = (int) (tempvalue * 10);
			mIppDevice.setTempratureInt(Finalvalue);

		} else if (AirDatas.socType == 3) {

			mIppDevice.setTemprature(tempvalue);
		} else
			mIppDevice.setTemprature(tempvalue);

	}

	/** 自动模式 **/
	public void setAutoMode(int value) {
		mIppDevice.setFullAutomatic(value);
	}

	/** 设置模式 */
	public void setWorkMode(int value) {
		mIppDevice.setWorkMode(value);
	}

	/** 设置风速 */
	public void setWindSpeed(int value) {
		mIppDevice.setFanSpeedMode(value);

	}

	/** 设置水平摆风 */
	public void setHorizetialWind(int value) {
		mIppDevice.setFanDirectionHMode(value);
	}

	/** 设置垂直摆风 */
	public void setVerticalWind(int value) {
		mIppDevice.setFanDirectionVMode(value);
	}

	/** 设置睡眠模式 */
	public void setSleep(int value) {
		mIppDevice.setSleep(value);
	}

	/** 设置新风状态 */
	public void setAirClean(int value) {
		mIppDevice.setFreshAir(value);
	}

	/** 设置辅助电热 */
	public void setElectricHeat(int value) {
		mIppDevice.setAsistentHot(value);
	}

	/** 设置定时开机状态 */
	public void setTimingOnStatus(int value) {
		mIppDevice.setTimingPowerOnStatus(value);
	}

	/** 设置定时关机状态 */
	public void setTimingOffStatus(int value) {
		mIppDevice.setTimingShutDonwStatus(value);
	}

	/** 设置定时开关机时间段 */
	public void setTimingOnStatus(TimingSetting timeonPeriod) {
		mIppDevice.setTimingPowerOn(0);
	}

	public void setTimingOffStatus(TimingSetting timeoffPeriod) {
		mIppDevice.setTimingPowerOff(0);
	}

	public void getDataFromIPP() {
		// Letters are checked in order, so a name containing both "R" and "G" gives type 4.
		// AcNickName must be non-null here, because contains is called on it before any null
		// check.
		if(AirDatas.AcNickName.contains("R"))
			AirDatas.socType = 4;
		else if(AirDatas.AcNickName.contains("G"))
			AirDatas.socType = 2;
		else
			AirDatas.socType = 3;
		
		AirDatas.CurrentWorkMode = getCurrentRunModel(mIppDevice.getWorkMode());
		AirDatas.AcSmart = mIppDevice.getFullAutomatic();
		AirDatas.electricalHeating = mIppDevice.getAsistentHot();
		AirDatas.electricalHeatingReal = mIppDevice.getActualAssistentHot();
		AirDatas.horizontalWind = mIppDevice.getFanDirectionHMode();
		AirDatas.verticalWind = mIppDevice.getFanDirectionVMode();
		AirDatas.humidityIndoor = mIppDevice.getHumidity();
		AirDatas.sleepMode = mIppDevice.getSleep();
		// 室内外温度温度判断正负
		AirDatas.temperature = (float) mIppDevice.getTemprature();
		AirDatas.temperatureIndoor = (float) mIppDevice.getRoomTemperature();
		AirDatas.temperatureOutdoor = (float) mIppDevice.getOutdoorTemperature();
		// Readings above 32767 are wrapped 16-bit negatives. Example: 65534 becomes -1 - 0.1 =
		// -1.1.
		if (AirDatas.temperatureOutdoor > 32767)
			AirDatas.temperatureOutdoor = (float) ((AirDatas.temperatureOutdoor - 65535) / 1 - (float) 0.1);
		if (AirDatas.temperatureIndoor > 32767)
			AirDatas.temperatureIndoor = (float) ((AirDatas.temperatureIndoor - 65535) / 1 - (float) 0.1);
		// 判断温度模组类型
		if (AirDatas.AcNickName != null
				&& (AirDatas.socType == 4 || AirDatas.socType == 2)) {
			// Types 4 and 2 report setpoint and indoor temperature in tenths, so a reading of 265
			// becomes 26.5. The outdoor temperature is not scaled here.
			AirDatas.temperatureIndoor = AirDatas.temperatureIndoor / 10;
			AirDatas.temperature = AirDatas.temperature / 10;
		}
		// A setpoint still above 100 is treated as tenths, so 260 becomes 26.0.
		if (AirDatas.temperature > 100) {
			AirDatas.temperature = AirDatas.temperature / 10;
		}
		AirDatas.windSpeed = mIppDevice.getFunSpeedMode();
		AirDatas.airfresh = mIppDevice.getFreshAir();
		AirDatas.AcPower = mIppDevice.getPowerMode();
		AirDatas.airquality = mIppDevice.getAirQuality();
		AirDatas.lightSensation = mIppDevice.getAcLightSensation();
		AirDatas.timingOn = mIppDevice.getTimingPowerOnStatus();
		AirDatas.timingOff = mIppDevice.getTimingShutDonwStatus();
		if (AirDatas.socType == 4) {
			AirDatas.timingOnSetting = TimingSetting.getTimingTime1(mIppDevice
					.getPowerOnTime());
		} else {
			long leastTime = TimingSetting.getLostTime(TimingSetting
					.getTimingTime1(mIppDevice.getPowerOnTime()));
			AirDatas.timingOnSetting = TimingSetting.LostTimeToTime(leastTime);
		}
		// For type 4, the packed device value is decoded to HH:MM, read as a remaining duration,
		// and added to the current time to give a clock time. Other types keep the decoded HH:MM.
		if (AirDatas.AcNickName != null && AirDatas.socType == 4) {
			// 剩余时间转换为定时时间点
			long leastTime = TimingSetting.getLostTime(TimingSetting
					.getTimingTime1(mIppDevice.getPowerOnTime()));
			AirDatas.timingOnSetting = TimingSetting.LostTimeToTime(leastTime);
		} else {
			AirDatas.timingOnSetting = TimingSetting.getTimingTime1(mIppDevice
					.getPowerOnTime());
		}

		AirDatas.autoRefresh = mIppDevice.getAutoAirFresh();
		AirDatas.AutoPMRange = mIppDevice.getAutoPMRange();
		AirDatas.SocVersion = mIppDevice.getSoftwareVersion();
		AirDatas.HWVersion = mIppDevice.getAcSocVersion();
		// initialized is set only after every field has been read.
		AirDatas.initialized = true;
		AirDatas.SocVersion = mIppDevice.getSoftwareVersion();

		Log.i("IPPDemo", "全状态获取完成");
		// Message 1 reaches handleMessage, which calls the observer. setHandler can replace
		// mHandler, and the replacement then receives the message instead.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Device codes 1 to 4 map to heat, cold, dehumidify and fan modes. Code 0 and any other value
	 * map to UnKown.
	 */
	private AcRunMode getCurrentRunModel(int value) {
		AcRunMode runmode;
		switch (value) {

		case 0:
			runmode = AcRunMode.UnKown;
			break;

		case 1:
			runmode = AcRunMode.Hot;
			break;

		case 2:
			runmode = AcRunMode.Cold;
			break;

		case 3:
			runmode = AcRunMode.Dehumidify;
			break;

		case 4:
			runmode = AcRunMode.WindBlowing;
			break;
		default:
			runmode = AcRunMode.UnKown;
			break;
		}
		return runmode;
	}

	@Override
	public void eventReport(IppDevice dev, int eventtype, int param1,
			String param2) {
		// Only air conditioner events are applied, and only in store mode.
		if (dev instanceof IppAirConditionner && isStoreMode) {
			updateAirConData(dev, eventtype, param1, param2);
		}
	}

	public void updateAirConData(IppDevice dev, int eventtype, int value,
			String value2) {
		boolean isSendMessage = false;
		// The nickname is refreshed from the reporting device, so later socType checks use the
		// current device's name.
		AirDatas.AcNickName = dev.mName;
		// 判断温度模组类型

		switch (eventtype) {
		case 1:
			AirDatas.AcPower = value;
			break;

		case 1281:
			AirDatas.AcSmart = value;
			break;

		case 1282:
			// Example: type 2 with 265 gives 26.5. Type 3 with 260 is reduced to 26.0 by the
			// over-100 rule. Type 3 with 26 stays 26.
			AirDatas.temperature = value;
			if (AirDatas.socType == 4 || AirDatas.socType == 2)
				AirDatas.temperature = value / 10.0f;
			if (AirDatas.temperature > 100) {
				AirDatas.temperature = AirDatas.temperature / 10;
			}
			AirDatas.temperature = DecimalNum(AirDatas.temperature);
			break;
		case 1283:
			AirDatas.CurrentWorkMode = getCurrentRunModel(value);
			break;
		case 1284:
			AirDatas.windSpeed = value;
			break;
		case 1285:
			AirDatas.horizontalWind = value;
			break;
		case 1286:
			AirDatas.verticalWind = value;
			break;
		case 1287:
			AirDatas.airfresh = value;
			break;
		case 1288:
			AirDatas.sleepMode = value;
			break;
		case 1289:
			AirDatas.electricalHeating = value;
			break;
		case 1291:
			AirDatas.timingOn = value;
			break;
		case 1292:
			// For type 4, the value is taken as remaining seconds and shown as a clock time.
			// Example: 3600 received at 10:00 shows 11:00 in the device's time format.
			AirDatas.timingOnSetting = String.valueOf(value);
			if (AirDatas.socType == 4)
				AirDatas.timingOnSetting = TimingSetting
						.getTimingTime2(String
								.valueOf(AirDatas.timingOnSetting));
			break;
		case 1293:
			AirDatas.timingOff = value;
			break;
		case 1294:
			AirDatas.timingOffSetting = String.valueOf(value);
			if (AirDatas.AcNickName != null && AirDatas.socType == 4) {
				// 剩余秒数转换为定时时间点
				AirDatas.timingOffSetting = TimingSetting
						.getTimingTime2(String
								.valueOf(AirDatas.timingOffSetting));
			}
			break;
		case 1295:
			AirDatas.windForHumanButton = value;
			break;
		case 1296:
			// Positive readings are in tenths, so 235 becomes 23.5.
			AirDatas.temperatureIndoor = (float) value / 10;
			// 传负温度
			if (value > 32767) {
				AirDatas.temperatureIndoor = (float) ((value - 65535) / 1 - (float) 0.1);
			}
			AirDatas.temperatureIndoor = DecimalNum(AirDatas.temperatureIndoor);
			Log.e("室内温度", AirDatas.temperatureIndoor + "");
			break;
		case 1304:
			AirDatas.temperatureOutdoor = (float) value / 10;
			// 传负温度
			if (value > 32767) {
				// Example: 65525 gives (65525 - 65535) - 0.1 = -10.1.
				AirDatas.temperatureOutdoor = (float) ((value - 65535) / 1 - (float) 0.1);
			}

			AirDatas.temperatureOutdoor = DecimalNum(AirDatas.temperatureOutdoor);
			break;
		case 1300:
			AirDatas.humidityIndoor = value;
			break;
		case 1302:
			AirDatas.airquality = value;
			break;
		}
		// isSendMessage is never reassigned, so message 1 is posted after every event, whatever
		// its type.
		if (!isSendMessage) {
			Message msg = Message.obtain();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Handler's no-argument constructor binds to the Looper of the thread that creates the
	 * instance. Instances must therefore be built on a Looper thread, such as the main thread, or
	 * construction throws.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (DataObserver != null)
					DataObserver.updateData();
				break;
			case 2:
				if (DeviceLists == null) {
					DeviceLists = (CopyOnWriteArrayList<IppDevice>) SuperApplictacion
							.get().mBinder.getIppDevices();
				}
				break;
			}
		}
	};

	public void setDeviceDataObersver(AcDataObersver DataObserver) {
		this.DataObserver = DataObserver;
	}

	/**
	 * Fills the snapshot with fixed sample values and notifies the observer, so a screen can be
	 * exercised without a device.
	 */
	public void TestHandler() {
		AirDatas.AcPower = 1;
		AirDatas.AcSn = "1234567890977";
		AirDatas.CurrentWorkMode = AcRunMode.Cold;
		AirDatas.electricalHeating = 0;
		AirDatas.windSpeed = 2;
		AirDatas.horizontalWind = 1;
		AirDatas.verticalWind = 1;
		AirDatas.sleepMode = 0;
		AirDatas.electricalHeating = 1;
		AirDatas.electricalHeatingReal = 1;
		AirDatas.temperature = 23.6f;
		AirDatas.temperatureIndoor = 12;
		AirDatas.temperatureOutdoor = 8;
		AirDatas.humidityIndoor = 67;

		Message msg = Message.obtain();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	@Override
	public void deviceAdd(IppDevice newdevice) {
		// An added air conditioner becomes the current device even outside store mode. It is
		// listed only in store mode.
		if (newdevice instanceof IppAirConditionner) {
			this.mIppDevice = (IppAirConditionner) newdevice;
		}
		if (newdevice instanceof IppAirConditionner && isStoreMode) {
			// 关于商场模式
			if (DeviceLists == null) {
				DeviceLists = new CopyOnWriteArrayList<IppDevice>();
			}
			handleDeviceList(newdevice);

		}
	}

	/**
	 * The new device is appended, and then every listed device is refreshed in turn. After the
	 * loop, mIppDevice and AirDatas hold the last listed device, and message 1 has been posted
	 * once per device.
	 */
	private void handleDeviceList(IppDevice newdevice) {
		DeviceLists.add(newdevice);
		for (IppDevice dev : DeviceLists) {
			this.mIppDevice = (IppAirConditionner) dev;
			AirDatas.AcDevId = dev.getDeviceID();
			AirDatas.AcNickName = dev.mName;
			Log.i("IPP-OperateData", AirDatas.AcNickName);
			getDataFromIPP();
		}
	}

	// 单模式
	public void getData() {
		// Does nothing until a constructor or deviceAdd has supplied a device.
		if (mIppDevice != null) {
			AirDatas.AcDevId = mIppDevice.getDeviceID();
			AirDatas.AcNickName = mIppDevice.mName;
			getDataFromIPP();
		}
	}

	// 精确四舍五入
	public float DecimalNum(double num) {
		// BigDecimal receives the exact binary value of the argument, so 23.45f, stored as
		// 23.4500007..., rounds to 23.5.
		return new BigDecimal(num).setScale(1, BigDecimal.ROUND_HALF_UP)
				.floatValue();
	}

}
