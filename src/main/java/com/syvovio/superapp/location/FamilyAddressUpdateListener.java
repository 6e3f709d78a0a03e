/*
 * Callback contract that delivers either an updated family address list or a bare failure.
 */
package com.syvovio.superapp.location;

import com.syvovio.superapp.devcontrol.location.FamilyData;

import java.util.List;

public interface FamilyAddressUpdateListener {
    abstract void onUpadte(List<FamilyData> familyDataList);
    abstract void onError();
}
