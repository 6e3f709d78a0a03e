/*
 * Callback interface with one no-argument method, updateData.
 */
package com.syvovio.superapp.ippoperation;

public interface AcDataObersver {
    public void updateData();
}
