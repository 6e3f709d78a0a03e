/*
 * Tracks whether the device is offline, on Wi-Fi or on mobile data, and tells registered listeners
 * when that changes. init must run first: it stores the context, takes an initial reading and
 * registers a connectivity callback. The callback feeds updateNetworkStatus, which recomputes the
 * state from network capabilities and notifies listeners only on a change. checkNetworkStatus
 * queries the active network on demand and only updates the cached value. Both share the cached
 * status and the connectivity manager, and both synchronize on the instance.
 */
package com.elvalio.net.networkstatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hm.logutil.HmLogUtil;

import java.util.Vector;

public class NetworkStatusManager {

    private static NetworkStatusManager instance;

    /**
     * Created on first call and reused afterwards.
     */
    public static NetworkStatusManager getInstance() {
        if (instance == null) {
            instance = new NetworkStatusManager();
        }
        return instance;
    }

    private Context mContext;
    private static final String TAG = "NetworkStatusManager";
    private NetworkStatus networkStatus;

    /**
     * Queries the system again on every call. getNetWorkStatus returns the cached value without a
     * query.
     */
    public NetworkStatus getNetworkStatus() {
        return checkNetworkStatus();
    }

    public void init(Context context) {
        this.mContext = context;
        checkNetworkStatus();
        registerNetworkReceiver();
    }

    public void registerNetworkStatusChangeLisener(OnNetworkStatusListener listener) {
        networkStatusListeners.add(listener);
    }

    public void unregisterNetworkStatusChangeLisner(OnNetworkStatusListener listener) {
        networkStatusListeners.remove(listener);
    }

    public NetworkStatus getNetWorkStatus() {
        return networkStatus;
    }


    private ConnectivityManager mConnectivityManager;

    /**
     * Starts from OFF and upgrades only when the active network reports internet capability. Wi-Fi
     * transport gives WIFI and any other transport gives MOBILE. Without a context from init the
     * result is always OFF. Listeners are not notified here, and because the cached value is
     * overwritten, a later callback that reports the same state sees no change and stays silent.
     */
    public synchronized NetworkStatus checkNetworkStatus() {
        networkStatus = NetworkStatus.OFF;

        String SSID = "";

        // 检测网络
        if (mContext != null) {
            if (mConnectivityManager == null) {
                mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            Network network = mConnectivityManager.getActiveNetwork();

            if (network != null) {
                NetworkCapabilities nc = mConnectivityManager.getNetworkCapabilities(network);
                if (nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        networkStatus = NetworkStatus.WIFI;
                    } else {
                        networkStatus = NetworkStatus.MOBILE;
                    }
                }
            }
            // The SSID is read only for the log line. Any exception while reading it is ignored
            // and leaves the SSID empty.
            if (networkStatus != NetworkStatus.MOBILE) {
                try {
                    WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    SSID = wifiInfo.getSSID();
                } catch (Exception e) {

                }
            }

        }
        HmLogUtil.d(TAG, "检查网络 networkStatus:" + networkStatus, SSID);

        return networkStatus;
    }

    ConnectivityManager.NetworkCallback networkCallback;

    /**
     * 注册网络变化回调
     */
    protected void registerNetworkReceiver() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkRequest request = new NetworkRequest.Builder().build();

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                updateNetworkStatus(networkCapabilities);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // Passing null makes updateNetworkStatus report OFF.
                updateNetworkStatus(null);
            }
        };

        mConnectivityManager.requestNetwork(request, networkCallback);
    }


    /**
     * Maps capabilities to a status the same way checkNetworkStatus does, with null or no internet
     * capability giving OFF. For example, a cached WIFI followed by a callback with only cellular
     * transport gives MOBILE, which is stored and sent to each listener. A second identical
     * callback then changes nothing.
     */
    private synchronized void updateNetworkStatus(NetworkCapabilities networkCapabilities) {
        NetworkStatus curStatus;
        if (networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            curStatus = NetworkStatus.OFF;
        } else {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                curStatus = NetworkStatus.WIFI;
            } else {
                curStatus = NetworkStatus.MOBILE;
            }
        }

        String SSID = "";
        if (curStatus != NetworkStatus.MOBILE) {
            try {
                WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                SSID = wifiInfo.getSSID();
            } catch (Exception e) {
            }
        }

        if (networkStatus != curStatus) {
            HmLogUtil.d(TAG, "网络变化 networkStatus:" + networkStatus + ", curStatus:" + curStatus, SSID);
            networkStatus = curStatus;
            // Iterates over an array copy, so a listener can unregister itself during its call
            // without disturbing the loop. Listeners run while this method's lock is held.
            for (OnNetworkStatusListener listener : networkStatusListeners.toArray(new OnNetworkStatusListener[0])) {
                listener.onNetworkStatusChange(curStatus);
            }
        }

    }

    /**
     * 网络状态改变监听事件
     */
    private final Vector<OnNetworkStatusListener> networkStatusListeners = new Vector<>();

    /**
     * Only removes the callback. The cached status, the context and the listeners stay as they
     * were.
     */
    public void unRegisterReceiver() {
        if (mConnectivityManager != null) {
            if (networkCallback != null) {
                mConnectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }
    }


}
