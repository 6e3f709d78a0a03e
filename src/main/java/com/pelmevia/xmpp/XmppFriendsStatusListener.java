/*
 * Callback told when adding or removing a friend by JID succeeds.
 */
package com.pelmevia.xmpp;

public interface XmppFriendsStatusListener {
    void addFriendSuccess(String jid);

    void removeFriendSuccess(String jid);
}
