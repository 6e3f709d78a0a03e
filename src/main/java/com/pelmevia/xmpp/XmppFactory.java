/*
 * Singleton factory that builds an unconnected XMPPTCPConnection from a host, a port string and a
 * service name. The connection uses CHSocketFactory, reconnection is turned on and the roster is
 * loaded at login. If any argument is null or empty, the method logs which one and returns null.
 * The caller must still connect and log in; XmppUtil.login does this right after it obtains the
 * connection. The method is synchronized, so two callers cannot build connections at the same time
 * through this one instance.
 */
package com.pelmevia.xmpp;

import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 不仅需要连接信息设置正确，而且还需要SocketFactory设置正确
 * 根据连接信息，创建出正确的连接对象
 */
public class XmppFactory {
	private final static String TAG = "XmppFactory";
	
	private static XmppFactory instance;

	private  XmppFactory(){
		
	}
	
	/**
	 * 保证只有一个工厂
	 * @return XmppFactory
	 */
	public static XmppFactory getXmppFactory(){
		if(instance == null){
			instance = new XmppFactory();
		}
		return instance;
	}
	
	/**
	 * 获取连接对象
	 * @param url
	 * @param port
	 * @param serName
	 * @return XMPPConnection，参数为空时返回null
	 */
	public synchronized XMPPConnection obtainXmppConnection(String url,String port,String serName){
		XMPPTCPConnection connection = null;
		
			// The checks run in order: url, then port, then service name. Only the first blank one
			// is logged. A port that is set but not numeric makes Integer.parseInt throw
			// NumberFormatException, which this method does not catch.
			if(url !=null && !url.equals("")){
				if(port !=null && !port.equals("")){
					if(serName != null && !serName.equals("")){
						/**
						 * 连接管理器
						 */
						ConnectionConfiguration connectionConfiguration=new ConnectionConfiguration(url, Integer.parseInt(port),serName);  
						/**
						 * 服务器支持时使用TLS加密
						 */
						connectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);  
						/**
						 * 是否打印调试信息
						 */
						connectionConfiguration.setDebuggerEnabled(false);  
						/**
						 * 自定义SocketFactory
						 */
						connectionConfiguration.setSocketFactory(new CHSocketFactory());
						/**
						 * 不进行压缩传输
						 */
						connectionConfiguration.setCompressionEnabled(false); 
						
						// With reconnection allowed, Smack's reconnection logic handles unexpected
						// drops. That is where the reconnectingIn and reconnectionSuccessful
						// callbacks that XmppUtil forwards come from.
						connectionConfiguration.setReconnectionAllowed(true);
						
						// Loading the roster at login means that, once authenticated, getRoster in
						// XmppUtil already has the entries and presences to read.
						connectionConfiguration.setRosterLoadedAtLogin(true);  
						
						connection = new XMPPTCPConnection(connectionConfiguration);
					}else {
						Log.e(TAG, "createXmppConnection ---- serviceName is null or equals empty string, so return");
					}
				}else {
					Log.e(TAG, "createXmppConnection ---- port is null or equals empty string, so return");
				}
			}else {
				Log.e(TAG, "createXmppConnection ---- url is null or equals empty string, so return");
			}
		
		// Null means at least one argument was blank. Otherwise the connection has been built but
		// not yet connected.
		return connection;
	}
}
