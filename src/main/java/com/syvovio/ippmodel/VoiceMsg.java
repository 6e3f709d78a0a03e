package com.syvovio.ippmodel;

/**
 * A voice clip sent through the IPP session.
 */
public class VoiceMsg {
    public String from;
    public byte[] data;
    public int duration;
}
