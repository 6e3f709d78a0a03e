/*
 * Outcome of an XMPP login: SUCCESS, FAILED or NOT_AUTHROZIED.
 */
package com.pelmevia.xmpp;

public enum XmppLoginResult {
    SUCCESS,
    FAILED,
    NOT_AUTHROZIED
}
