package com.pelmevia.xmpp;

public interface ConnectionConflictListener {
    /**
     * Another session signed in with the same account and took the connection over.
     */
    void onConnectionConflict();

    void onReconnect();
}
