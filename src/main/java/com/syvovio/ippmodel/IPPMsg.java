package com.syvovio.ippmodel;

/**
 * A text message of the IPP session.
 */
public class IPPMsg {
    public String from;
    public String content;
    public long time;
}
