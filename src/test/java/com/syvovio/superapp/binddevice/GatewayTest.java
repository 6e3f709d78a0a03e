package com.syvovio.superapp.binddevice;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.syvovio.superapp.devcontrol.DevicePageTest;

import org.junit.Test;

/** A gateway's card (big category HMGATEWAY) opens its device page. */
public class GatewayTest extends DevicePageTest {

    @Test
    public void aGatewayCardOpensItsPage() throws Exception {
        Activity control = openDevice("HMGW" + System.nanoTime(), "GATEWAY", "HMGATEWAY", "网关");
        assertFalse(control.isFinishing());
    }
}
