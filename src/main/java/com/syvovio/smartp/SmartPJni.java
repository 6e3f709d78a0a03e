/*
 * Wraps a native library behind one shared Java object. Loading the class loads the library, and
 * the first getInstance call creates a native context whose handle the object keeps until
 * finalization frees it. Callers set up MQTT, LAN and wake-up options, then drive device
 * management and device-side status through native methods. Some of these take a handle
 * explicitly, while the rest take only their own arguments. Device and MQTT event listeners are
 * kept on the object through setters.
 */
package com.syvovio.smartp;

public class SmartPJni {
    static {
        // Runs once when the class is initialized, so the library is loaded before the constructor
        // makes its first native call.
        System.loadLibrary("smartpipp");
    }

    /**
     * Native context returned by smartPCreate, and handed back to smartPDestroy when the object is
     * finalized.
     */
    private long handle;
    private static SmartPJni mJni;
    private DeviceListener mDeviceListener;
    private MqttEventListener mqttEventListener;

    /**
     * Private, so getInstance is the only way to get an object and there is one native context per
     * loaded class.
     */
    private SmartPJni() {
        handle = smartPCreate();
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native context before the superclass finalization runs; handle itself is not
        // reset afterwards.
        smartPDestroy(handle);
        super.finalize();
    }

    public static SmartPJni getInstance() {
        // The first call builds the object and its native context; later calls return that same
        // object.
        if (mJni == null) {
            mJni = new SmartPJni();
        }
        return mJni;
    }

    public void setDeviceListener(DeviceListener mDeviceListener) {
        // Replaces any earlier listener, and passing null clears it.
        this.mDeviceListener = mDeviceListener;
    }

    public void setMqttEventListener(MqttEventListener mqttEventListener) {
        this.mqttEventListener = mqttEventListener;
    }

    public native long smartPCreate();

    public native void smartPDestroy(long handle);

    public native int serverStart(String modelName,int num);

    public native void protocolRegister(long handle);

    public native void protocolUnregister(long handle);

    public native void loadMqtt(String productRedisKey,int projectId,String clientId,String clientType);

    public native void setWholwApplianceParam(String projectId, String secret, String productKey);

    public native void setGroupInfoFullURL(String url);

    public native void setMqttToken(String token);

    public native void setAppBackgroundOrNot(int set);

    public native void setGetDeviceListOrNot(int set);

    public native void mqttSetDeviceType(String deviceType);

    public native void SetDeviceActiveKey(String activeKey);

    public native void mqttSetDeviceParam(String productKey, String deviceName, boolean debug, String phoneMac);

    public native void mqttSetDeviceKeyParam(String productKey, String dsn, String eventId);

    public native void mqttSetGroupInfoCallBack(long httpRequest);

    public native void lanSwitching();

    public native void lanSetProperty(int type);

    public native void loadLan();

    public native int getDeviceNetWorkType(Device device);

    //设备管理接口
    public native int managerSendCommandReceived(Device device, byte[] cmdId, byte[] buf, int len);

    public native void managerAddListenDevice(String dsn);

    public native void managerRemoveListenDevice(String dsn);

    public native int managerSendCommand(Device device, byte[] cmdId);

    public native int managerSendCommandByRouter(Device device, byte[] cmdId, int routerId);

    public native int managerStartServer(String productId);

    public native int managerStopServer();

    public native int managerQueryStatus(Device device);

    //设备接口
    public native int deviceSendStatus(byte[] bytes);

    public native int deviceSendStatusSpecific(Device device, byte[] buf);

    public native int deviceSendStatusByRouter(byte[] cmdId, int routerId);

    public native int deviceStartServer(String name);

    public native int deviceStopServer();

    //局域网激活接口
    public native int activeDevice(String subDsn, String productId, String dsn, String productKey, String deviceName);

    public native WakeUp loadWakeup();

    public native String getWakeUpConfigration(long handle);

    public native int wakeUpSendToSynergyDevice(long handle, String content,byte[] bytes);

    public native boolean needCalc(long handle);

    public native boolean canWakeUp(long handle);

    public native void send(long handle, WakeUpData wakeUpData);

}
