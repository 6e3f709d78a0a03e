/*
 * Attaches a message listener to each chat the XMPP library creates and forwards every message
 * body, together with the part of the sender address before the first '@', to the handle given by
 * setDataHandle. For example, a sender "ab12@host/res" is passed on as "ab12". setDataHandle has
 * to be called before messages arrive.
 */
package com.pelmevia.device.plug;

import android.util.Log;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class AcTaxiChatManagerListener implements ChatManagerListener {
	private AcTcpSessionDataHandle mTcpSessionDataHandle;

	public void setDataHandle(AcTcpSessionDataHandle aTcpSessionDataHandle) {
		mTcpSessionDataHandle = aTcpSessionDataHandle;
	}

	@Override
	public void chatCreated(Chat chat, boolean arg1) {
		chat.addMessageListener(new MessageListener() {
			@Override
			public void processMessage(Chat chat, Message msg) {
				String sender = msg.getFrom();
				String body = msg.getBody();
				String from = sender.substring(0, sender.indexOf("@"));
				Log.v("AcTaxiChatManagerListener", from + " send message to you!");
				Log.v("AcTaxiChatManagerListener", "Receive message from device:" + from + ";message:" + body);
				mTcpSessionDataHandle.AnalyzeReceivedMsg(body, from);
			}
		});
	}
} // class AcTaxiChatManagerListener
