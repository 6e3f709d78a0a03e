package com.syvovio.superapp.devcontrol.storemode;

/**
 * Receivers get no arguments and must re-read the air conditioner state themselves.
 */
public interface AcDataObersver {
    public void updateData();
}
