/*
 * Holds one Smack connection per instance and routes all login, roster, chat and presence traffic
 * through it. login gets the connection from XmppFactory, resets and connects it, authenticates,
 * announces "available" and installs the roster and chat listeners. Each incoming chat message is
 * decrypted with the sender's key and then passed, in order, to the root handler, to that sender's
 * TcpSessionDataHandle and to the ReceiveMessageInterface. Presence changes go to the
 * DevicePresenceListener entries. Outgoing commands are encrypted and sent through Chat objects
 * that createChat stored in chatMap under the same sn. logout disconnects, drops the connection
 * and clears chatMap, so the next login builds a new connection.
 */
package com.pelmevia.xmpp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pelmevia.device.EncryptInvalidListener;
import com.pelmevia.device.ReceiveMessageInterface;
import com.pelmevia.device.encrypt.EncryptUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

	/**
	 * 所有对XMPP相关的连接登录都要经由此工具类
	 */
	public class XmppUtil {
	    private final static String TAG = "XmppUtil";
		/**
		 * 连接对象
		 */
		public XMPPConnection connection;
		/**
		 * 地址
		 */
		private String url = null;
		/**
		 * 端口
		 */
		private String port = null;
		/**
		 * 服务范围名
		 */
		private String serviceName = null;
		/**
		 * 接收消息的回调接口
		 */
		private ReceiveMessageInterface messageReceived;
		
		private ConnectionListener outConnectionListener;
		/**
		 * Key in tcpSessionMap for the handler that receives messages from every sender.
		 * processMessage calls it before the handler for that sender's own sn.
		 */
		public  static final String rootSn= "ROOT_SN";
		
		private  EncryptInvalidListener encryptInvalidListener;
		
		static{
			// Class.forName loads and initialises the class, so its static initialiser runs before
			// this class creates any connection. If it fails, the error is only printed.
			try {
				Class.forName("org.jivesoftware.smack.ReconnectionManager");
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		/**
		 * 构造方法
		 * @param urlStr
		 * @param portStr
		 * @param serNameStr
		 */
		public XmppUtil( String urlStr, String portStr,String serNameStr) {
			url = urlStr;
			port = portStr;
			serviceName = serNameStr;
			// login adds mConnectionListener to the connection it obtains, and to no other.
		}

		/**
		 * 判断接收的消息是否是需要保存到本地的消息
		 * @param body
		 * @param fromSn
		 */
		private void judgeIsNeedSaveMessage(String body,String fromSn) {
			// Filters the decrypted body before it reaches messageReceived. If the JSON has a
			// msgtype key, only the types "reinstantstatus" and "reportstatus" pass. If it has no
			// msgtype key, the body passes. A body that parses to null is dropped. Example:
			// {"msgtype":"reportstatus"} is forwarded, {"msgtype":"other"} is not, and {"a":1} is
			// forwarded.
			JSONObject object = JSONObject.parseObject(body);
			if(null != object){
				if(object.containsKey("msgtype")){
					String classtype = object.getString("msgtype");
					Log.e("message", "接收到的消息的type："+classtype);
					if(TextUtils.equals(classtype, "reinstantstatus")||TextUtils.equals(classtype, "reportstatus")){
						if(messageReceived!=null)
						{
							messageReceived.messageReceived(fromSn,body);
						}
					}
				}else{
					if(messageReceived!=null)
					{
						messageReceived.messageReceived(fromSn,body);
					}
				}
			}
		}
		
		public void setOutConnectionListener(ConnectionListener lis){
			outConnectionListener = lis;
		}
		
		private ArrayList<DevicePresenceListener> presenceListeners = new ArrayList<DevicePresenceListener>();
		/**
		 * Maps a bare sn (no domain) to its Chat. sendComand finds the chat here, and clearChatMap
		 * empties the map on logout.
		 */
		private HashMap<String,Chat> chatMap = new HashMap<String,Chat>();
		
		/**
		 * Installed on the ChatManager by login and initConnectListener. Every chat Smack creates,
		 * including ones the other side starts, gets a message listener that decrypts each message
		 * and dispatches it.
		 */
		ChatManagerListener rootChatListener =new ChatManagerListener(){
		    
			@Override
			public void chatCreated(Chat chat,boolean arg1){
				
			    chat.addMessageListener(new MessageListener(){

					@Override
					public void processMessage(Chat arg0, Message msg) {
					    // Takes the sender's local part and upper-cases it, so "ab12@host/res"
					    // becomes "AB12", the key style tcpSessionMap uses. The sender's address
					    // must contain "@", because indexOf returning -1 makes substring throw.
					    String sn = msg.getFrom().substring(0, msg.getFrom().indexOf("@")).toUpperCase(Locale.US);
						String value = msg.getBody();
						if(value != null)
						{
						    // A body of exactly "00" is reported as an invalid encryption key for
						    // this sn and is not dispatched. If no encryptInvalidListener is set,
						    // "00" goes through the normal path instead.
						    if(value.equals("00")&&encryptInvalidListener!=null){
						        encryptInvalidListener.onEncryptInvalid(sn);
						    }
							else{
                                // Decrypts only when a non-empty key is stored for this sn.
                                // Otherwise the body is passed on as received.
                                String encryptKey = EncryptUtil.getEncryptKeyBySn(sn);
                                if(encryptKey!=null&&!encryptKey.equals(""))
                                    value = EncryptUtil.decryptCommand(value, encryptKey);
                                
                                // Both the root handler and the handler for this sn can fire for
                                // one message. Example: with both ROOT_SN and "AB12" registered, a
                                // message from AB12 reaches the root handler first, then the AB12
                                // handler.
                                if(tcpSessionMap.containsKey(rootSn)){
                                    tcpSessionMap.get(rootSn).AnalyzeReceivedMsg(value, sn);
                                }
                            
                                if(tcpSessionMap.containsKey(sn)){
                                    tcpSessionMap.get(sn).AnalyzeReceivedMsg(value, sn);
                                }
                                
                                judgeIsNeedSaveMessage(value,sn);
						    }
							
						}
					}
					
				});
			}
		};
		
		/**
		 * Filled by addChatListener, which keeps the first handler for each key, and emptied by
		 * clearChatListenerList.
		 */
		private Map<String,TcpSessionDataHandle> tcpSessionMap = new HashMap<String,TcpSessionDataHandle>();
		
		
		private ArrayList<XmppFriendsStatusListener> fridStatusListeners = new ArrayList<XmppFriendsStatusListener>();
		/**
		 * Registered only on the connection that login obtains. It logs every connection event,
		 * forwards close, reconnect and reconnect-failure events to outConnectionListener, and
		 * only logs authenticated and connected.
		 */
		private ConnectionListener mConnectionListener = new ConnectionListener(){

			@Override
			public void connectionClosedOnError(Exception e) {
				// Only an error whose message is exactly "stream:error (conflict)" is forwarded.
				// Any other close-on-error is logged and not passed on.
				boolean error = "stream:error (conflict)".equals(e.getMessage());
				
				Log.d(TAG,"connectionClosedOnError:"+e.getMessage()+",error:"+error);
				if(error){
					Log.v(TAG, "connection is closed" );
					
					if(outConnectionListener != null)
						outConnectionListener.connectionClosedOnError(e);
					
				}
				
			}

			@Override
			public void reconnectingIn(int arg0) {
				Log.d(TAG,"reconnectingIn:"+arg0);
				if(outConnectionListener!=null)
					outConnectionListener.reconnectingIn(arg0);
			}

			@Override
			public void reconnectionSuccessful() {
				Log.d(TAG,"reconnectionSuccessful");
				if(outConnectionListener!=null)
					outConnectionListener.reconnectionSuccessful();
			}

			@Override
			public void reconnectionFailed(Exception arg0) {
				if(outConnectionListener!=null)
					outConnectionListener.reconnectionFailed(arg0);
				
			}

			@Override
			public void connectionClosed() {
				Log.d(TAG,"connectionClosed");
				if(outConnectionListener!=null)
					outConnectionListener.connectionClosed();
			}

			@Override
			public void authenticated(XMPPConnection arg0) {
				Log.d(TAG,"authenticated");
			}

			@Override
			public void connected(XMPPConnection arg0) {
				Log.d(TAG,"connected");
			}
			
		};
		
		
		/**
		 * 注册好友状态监听器
		 * @param lis
		 */
		public void registerFriendStatusListener(XmppFriendsStatusListener lis){
			if(lis != null && !fridStatusListeners.contains(lis)){
				fridStatusListeners.add(lis);
			}
		}
		
		/**
		 * 取消注册好友状态监听器
		 * @param lis
		 */
		public void unRegisterFriendStatusListener(XmppFriendsStatusListener lis){
			if(lis != null){
				fridStatusListeners.remove(lis);
			}
		}
		
		/**
		 * 注册用户
		 * @param account
		 * @param password
		 * @return 是否注册成功
		 */
		public boolean register(String account,String password){
			boolean flag = false;
			// Connects first if needed. Any failure to connect returns false at once. With no
			// connection at all, this returns false without trying.
			if(connection != null){
				if(!connection.isConnected()){
					try {
						connection.connect();
					} catch (SmackException e) {
						e.printStackTrace();
						return false;
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					} catch (XMPPException e) {
						e.printStackTrace();
						return false;
					}
				}
				// Sent with the new account as extra registration fields. The call returns true
				// only if createAccount finishes without one of the three caught exceptions.
				Map<String,String> attributes = new HashMap<String,String>();
				attributes.put("android", "geolo_createUser_android");
				AccountManager accountManager = AccountManager.getInstance(connection);
				try {
					accountManager.createAccount(account, password, attributes);
					flag = true;
				} catch (SmackException.NoResponseException e) {
					e.printStackTrace();
					flag = false;
				} catch (XMPPException.XMPPErrorException e) {
					e.printStackTrace();
					flag = false;
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
					flag = false;
				}
			}
			return flag;
		}
		/**
		 * 获取好友列表
		 * @return ArrayList<BindedDevice>，无连接时返回null
		 */
		public ArrayList<BindedDevice> getFriends(){
			// Null means there is no connection. A non-null list can be empty when the roster has
			// no entries.
			ArrayList<BindedDevice> bindedFridgeList = null;
			if(connection ==null){
				return null;
			}
			bindedFridgeList = new ArrayList<BindedDevice>();
			Roster rs = connection.getRoster();
			Collection<RosterEntry> rosters = rs.getEntries();
			for(RosterEntry rosterEntry :rosters){
				BindedDevice bf = new BindedDevice();
				bf.setFridgeName(rosterEntry.getName());
				bf.setFridgeJID(rosterEntry.getUser());
				// Reads the roster's current presence for that user. A device counts as online
				// only when the presence type is available; a null type or any other type means
				// offline.
				Presence p = rs.getPresence(rosterEntry.getUser());
				Log.v(TAG, " SN "+p.getFrom()+" status " + (p.getType()!=null?p.getType().toString():"null"));
				if(p.getType()!=null && p.getType() == Presence.Type.available){
					bf.setOnline(true);
				}else{
					bf.setOnline(false);
				}
				bindedFridgeList.add(bf);				
			}
			return bindedFridgeList;
		}
		
		/**
		 * 注册好友状态监听
		 * @param listener
		 */
		public void registerDevicePresenceListener(DevicePresenceListener listener){
			if(listener!= null ){
				if(!presenceListeners.contains(listener)){
					presenceListeners.add(listener);
				}
			}
		}

		public void unRegisterDevicePresenceListener(DevicePresenceListener listener){
			if(listener!= null ){
				presenceListeners.remove(listener);
			}
		}
		
		/**
		 * 退出登录
		 */
		public void logout(){
			// Clearing the field makes the next login ask the factory for a new connection and
			// attach mConnectionListener again. Chats are cleared even when there was no
			// connection.
			if(connection!=null){
				try {
					connection.disconnect();
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
				connection =null;
			}
			clearChatMap();
		}
		
		/**
		 * 清理Chat
		 */
		private void clearChatMap(){
			// Removes every message listener from each stored chat before clearing the map, so
			// those Chat objects stop delivering to old listeners, and createChat will build new
			// chats.
			for(Map.Entry<String,Chat> es : chatMap.entrySet()){
				Chat chat = es.getValue();
				Collection<MessageListener> listenerList = chat.getListeners();
				for(MessageListener msgListener : listenerList){
					chat.removeMessageListener(msgListener);
				}
			}
			chatMap.clear();
		}
		
		/**
		 * 已验证时注册好友状态监听和聊天监听
		 */
		public void initConnectListener(){
			// Does nothing until the connection is authenticated. When it is, it installs the
			// roster listener and the root chat listener.
			if(connection!=null && connection.isAuthenticated()){
				rosterStatusListen();
				ChatManager chatManager = ChatManager.getInstanceFor(connection);
				chatManager.addChatListener(rootChatListener);
			}
		}
		
		/**
		 * 登录XMPP服务器
		 * @param account
		 * @param password
		 * @return XmppLoginResult
		 */
		public XmppLoginResult login(String account,String password){
			
			// On a newly obtained connection initConnectListener does nothing, because it is not
			// yet authenticated. The listeners are installed later in this method, after login.
			if(connection == null){
				connection = XmppFactory.getXmppFactory().obtainXmppConnection(url, port, serviceName);
				if(connection != null){
					connection.addConnectionListener(mConnectionListener);
				}
				initConnectListener();
			}

			if(connection ==null){
				return XmppLoginResult.FAILED;
			}
			
			/**
			 * 首先进行断开操作
			 */

			try {
				// Disconnecting first means each call starts from a fresh connect, even on a
				// connection that was already open. rosterStatusListen removes rosterLis and adds
				// it again, so it stays registered only once.
				connection.disconnect();
				rosterStatusListen();
				
				connection.connect();
				
				if(!connection.isAuthenticated()){
					// Logs in with a fixed resource, then sends an available presence, because
					// without one other parties do not treat this side as online. The root chat
					// listener is added only on this login branch.
					connection.login(account, password, "tt.com");
					
					/**
					 * 先将当前手机的在线状态发向服务器
					 */
					final Presence presence = new Presence(Presence.Type.available);  
					connection.sendPacket(presence);
					
					ChatManager chatManager = ChatManager.getInstanceFor(connection); 
					chatManager.addChatListener(rootChatListener);
				}
				
				Log.v(TAG, "login success!");
			}  catch(XMPPException e){
				e.printStackTrace();
				Log.v(TAG, "login failed! Reason:" +e.getMessage());
				String message = e.getMessage();
				// Only an XMPPException whose message contains "not-authorized" maps to
				// NOT_AUTHROZIED. Other XMPP errors, and any other exception, give FAILED.
				if(message!=null && message.contains("not-authorized")){
					
					return XmppLoginResult.NOT_AUTHROZIED;
				}else{
					return XmppLoginResult.FAILED;
				}
				
			}catch (Exception e) {
				e.printStackTrace();
				return XmppLoginResult.FAILED;
			}
			// The result comes from the final authentication state, not from whether an exception
			// was thrown.
			if(connection.isAuthenticated()){
				return XmppLoginResult.SUCCESS;
			}else{
				return XmppLoginResult.FAILED;
			}
		}
		/**
		 * 添加好友
		 * @param jid
		 * @return 是否添加成功
		 */
		public boolean addFriend(String jid){
			Roster roster = null;
			boolean flag = false;
			try {
				Log.v(TAG, "addFriend ++ !" + System.currentTimeMillis());

				Log.v(TAG, "start ++++ !" + System.currentTimeMillis());
				// If connection is null, the NullPointerException is caught below and false is
				// returned.
				roster = connection.getRoster();
				Log.v(TAG, "end ---- !" + System.currentTimeMillis());
				// Reconnects when needed, then tries to get the roster up to two times, 2 seconds
				// apart, about 4 seconds at most. If both tries return null, it gives up and
				// returns false.
				if(!connection.isConnected() || ( roster == null ) ){
					connection.connect();
					Thread.sleep(2000);
					roster = connection.getRoster();
					if(roster != null){
						
					}else{
						try {
							Log.v(TAG, "can not find roster");
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						roster = connection.getRoster();
						if(roster !=null){
							
						}else{
							return flag;
						}
					}
				}
				Log.v(TAG, "find roster successful");
				// accept_all makes the roster accept incoming subscription requests automatically.
				// The entry is created under the jid plus the fixed domain, with the bare jid as
				// its name and no groups.
				roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
				roster.createEntry(jid+"@tt.com", jid, null);
				
				Log.v(TAG, "add friend success");
				for(XmppFriendsStatusListener lis : fridStatusListeners){
					lis.addFriendSuccess(jid);
				}
				
				flag = true;
			} catch (XMPPException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
		
		public void removeFriend(String jid){
			try {
				// Listeners are told of the removal only after it succeeds.
				Thread.sleep(500);
				
				// Uses the same reconnect and two-step roster wait as addFriend. If the roster is
				// still null, the method returns without notifying anyone.
				Roster roster = connection.getRoster();
				if(!connection.isConnected() || ( roster == null ) ){
					connection.connect();
					Thread.sleep(2000);
					roster = connection.getRoster();
					if(roster != null){
						
					}else{
						try {
							Log.v(TAG, "can not find roster");
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						roster = connection.getRoster();
						if(roster !=null){
							
						}else{
							return;
						}
					}
				}
				// Looks up the entry by the jid plus the fixed domain, as addFriend created it. If
				// any step throws, the catch below skips the listener loop.
				roster.removeEntry(roster.getEntry(jid + "@tt.com"));
				
				Log.v(TAG, "remove friend success");
				for(XmppFriendsStatusListener lis : fridStatusListeners){
					lis.removeFriendSuccess(jid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 发送在线信息<br/>
		 * 在登录后手机必须发送自己的在线状态给SMACK<br/>
		 * 其他人也必须给SMACK发在线状态，否则SMACK就认为其他人不在线或已经离开
		 * @param status 0:available 1:chat 2:dnd 3:away 4:xa
		 */
		public void sendPresence(int status){
			// The constructor already sets mode available, status text "available" and priority 0.
			// The switch only replaces the mode, so a status outside 0 to 4 keeps available.
			// Example: 3 gives away. If connection is null, the send throws NullPointerException,
			// which is not caught here.
			Presence presence = new Presence(Presence.Type.available,  
	                "available", 0, Presence.Mode.available);  
			
			switch(status){
			case 0:
				presence.setMode(Presence.Mode.available);
				break;
			case 1:
				presence.setMode(Presence.Mode.chat);
				break;
			case 2:
				presence.setMode(Presence.Mode.dnd);
				break;
			case 3:
				presence.setMode(Presence.Mode.away);
				break;
			case 4:
				presence.setMode(Presence.Mode.xa);
				break;
			}  
	          
			try {
				connection.sendPacket(presence);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}
		
		PacketListener packetSendListener = new PacketListener(){
			@Override
			public void processPacket(Packet arg0) {
				System.out.println("send packet "+arg0.toXML());
			}
		};
		
		/**
		 * Accepts every packet, so a listener paired with this filter sees all traffic.
		 */
		PacketFilter packetSendFilter = new PacketFilter(){
			@Override
			public boolean accept(Packet arg0) {
				return true;
			}
		};
		
		RosterListener rosterLis = new RosterListener(){

			@Override
			public void entriesAdded(Collection<String> arg0) {
				String id = null;
				for(Iterator<String> i = arg0.iterator();i.hasNext();){
					id = i.next();
					break;
				}
				if(null == id || "".equals(id)){
					return;
				}
			}

			@Override
			public void entriesDeleted(Collection<String> arg0) {
				System.out.println("entriesDeleted--------");
			}

			@Override
			public void entriesUpdated(Collection<String> arg0) {
				String id = null;
				for(Iterator<String> i = arg0.iterator();i.hasNext();){
					id = i.next();
					break;
				}
				if(null == id || "".equals(id)){
					return;
				}
			}

			@Override
			public void presenceChanged(Presence p) {
			    // Uses the same upper-cased local part as processMessage. Only available and
			    // unavailable are forwarded, as true and false. Any other presence type, such as a
			    // subscription request, reaches no listener.
			    String sn = p.getFrom().substring(0, p.getFrom().indexOf("@")).toUpperCase(Locale.US);
			    for(DevicePresenceListener dpl : presenceListeners){
			        if(p.getType() == Presence.Type.available){
			            dpl.onDevicePresenceChanged(sn, true);
			        }else if(p.getType() == Presence.Type.unavailable){
			            dpl.onDevicePresenceChanged(sn, false);
			        }
			    }
				
			}
			
		};
		
		
		/**
		 * 监听好友的表示状态列表
		 */
		public void rosterStatusListen(){
			Log.v(TAG, "start to observe friends status!");
			Roster roster = null;
			Log.v(TAG, "start ++ !" + System.currentTimeMillis());
			// Needs a non-null connection. login calls this only after checking that.
			roster = connection.getRoster();;
			Log.v(TAG, "end -- !" + System.currentTimeMillis());
			if(roster!=null){
				// Removing before adding keeps rosterLis registered once, however often login
				// calls this method.
				roster.removeRosterListener(rosterLis);
				roster.addRosterListener(rosterLis);
			}
		}
		
		/**
		 * 聊天连接的创建
		 * @param user 用于聊天的SMACK的ID
		 * @param msgListener 接收消息的监听接口
		 */
		public synchronized void createChat(String user,MessageListener msgListener){
			try {
				if(user!=null && msgListener !=null){
					// Stores one chat per user. A second call with the same user is ignored and
					// keeps the first listener. The key is the bare user, while the chat address
					// gets the fixed domain.
					if(!chatMap.containsKey(user)){
						ChatManager chatmanager = ChatManager.getInstanceFor(connection); 
						Chat newChat = chatmanager.createChat(user+"@tt.com", msgListener);
						chatMap.put(user, newChat);
					}
				}
			} catch (Exception e) {
				Log.v(TAG, "send chat failed! Reason:" + e.getMessage());
				e.printStackTrace();
			}
		}

		/**
		 * 发送命令，有密钥时先加密
		 * @param command
		 * @param sn
		 * @throws Exception 未连接或sn为空时
		 */
		public void sendComand(String command,String sn) throws Exception{
		    // The command is encrypted before the connection check, using the key stored for sn if
		    // it is non-empty.
		    String encryptKey = EncryptUtil.getEncryptKeyBySn(sn);
		    if(encryptKey!=null&&!encryptKey.equals(""))
		        command = EncryptUtil.encryptCommand(command, encryptKey);
			if(connection ==null || !connection.isConnected() || sn == null){
				throw new Exception();
			}
			
			Log.v(TAG, "send command="+command);
			// If createChat was never called for this sn, there is no chat and the command is not
			// sent, with no error raised.
			Chat newChat = chatMap.get(sn);
			if(newChat!=null){
			    newChat.sendMessage(command);
			}
			
			
			
		}
		
		/**
		 * 是否已经验证
		 * @return
		 */
		public boolean isAuth(){
			if(connection == null)
				return false;
			return connection.isAuthenticated();
		}
		
		/**
		 * 判断是否为开放热点的网络名
		 * @param context
		 * @return 网络名长度不小于24时为true
		 */
		public static boolean isAPWifiName(Context context){
			boolean ret = false;
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);;
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo!=null){
				String name = wifiInfo.getSSID();
				// True only when the SSID string from getConnectionInfo has 24 or more characters.
				// A disconnected device or a shorter name gives false.
				if(name!=null && name.length()>=24){
					ret = true;
				}
                Log.d(TAG, "wifi name = " + name );
			}
			return ret;
		}
		

		/**
		 * sn is the uppercase SN used for lookups in processMessage, or rootSn to receive
		 * messages from every device.
		 */
		public void addChatListener(TcpSessionDataHandle cml,String sn){
		    // The first handler registered for a key stays. Later calls with the same sn are
		    // ignored until clearChatListenerList runs.
		    if(!tcpSessionMap.containsKey(sn)){
		        tcpSessionMap.put(sn, cml);
		    }
		}
		
		public void clearChatListenerList(){
	          tcpSessionMap.clear();
		}
		
		public void setMessageReceivedListener(ReceiveMessageInterface messageReceived){
			this.messageReceived = messageReceived;
		}
				
        public void setEncryptWillInvalidListener(EncryptInvalidListener eil){
            encryptInvalidListener = eil;
        }
	}
