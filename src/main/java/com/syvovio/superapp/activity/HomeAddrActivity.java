package com.syvovio.superapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.devcontrol.location.FamilyData;
import com.syvovio.superapp.devcontrol.location.ReserveData;
import com.syvovio.superapp.location.BDMapNetReq;
import com.syvovio.superapp.main.BaseActivity;

import java.util.List;

/**
 * The home address of the account (opened from the account settings): shows the first family
 * address and sets it, or changes it when there is one, with the current map point if known.
 * The screens that listen to BDMapNetReq hear the new address.
 */
public class HomeAddrActivity extends BaseActivity {

    private EditText addressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_addr);
        addressEdit = (EditText) findViewById(R.id.home_addr_edit);
        List<FamilyData> familyList = ReserveData.getInstance().getFamilyList();
        if (familyList != null && !familyList.isEmpty() && familyList.get(0).getAddress() != null) {
            addressEdit.setText(familyList.get(0).getAddress());
        }
        findViewById(R.id.home_addr_back).setOnClickListener(v -> finish());
        findViewById(R.id.home_addr_save).setOnClickListener(v -> save());
    }

    private void save() {
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast(R.string.account_home_hint);
            return;
        }
        List<FamilyData> familyList = ReserveData.getInstance().getFamilyList();
        // The list holds one address only, so the first one is the one changed.
        if (familyList == null || familyList.isEmpty()) {
            BDMapNetReq.getInstance().setFamilyAddress(address, ReserveData.getInstance().getLocationPoint());
        } else {
            BDMapNetReq.getInstance().updateFamilyAddress(address, familyList.get(0).getId(),
                    ReserveData.getInstance().getLocationPoint());
        }
        finish();
    }
}
