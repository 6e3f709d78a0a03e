/*
 * Fetches the egg boxes of one fridge with the "getboxs" action and turns each returned entry into
 * egg-box records. It stores the list, its size and a fixed per-box capacity in `PoolFoodData`,
 * then reports to the caller's listener. Each call reuses the same list field.
 */
package com.syvovio.superapp.wisdomlife;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

public class RequestEggBoxList {
    private String frigdeId;
    /**
     * The same list object is filled on every call, then handed to the pool and to the listener.
     */
    private List<EggBoxDeviceData> eggBoxList = new ArrayList<>();
    private Context mContext;


    public RequestEggBoxList(Context mContext, String frigdeId) {
        this.frigdeId = frigdeId;
        this.mContext = mContext;
    }

    public void requestData(RequestEggBoxListener listener) {
        RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
        wrapper.setAction("getboxs");
        wrapper.setParam("devid", frigdeId);
        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                ResponseData data = response.getData();
                // Code "1000" with a list calls succes; any other code or no list calls fail.
                if (data.getCode().equals("1000")) {
                    // Clearing first keeps repeated calls from piling up records from earlier
                    // replies.
                    eggBoxList.clear();
                    if (data.getDataList() == null) {
                        // The list is already cleared here, but the pool does not hear about it.
                        listener.fail();
                        return;
                    }
                    for (FoodData foodData : data.getDataList()) {
                        // An entry without an egg-box id stands for wired boxes built into the
                        // fridge. It is expanded into `total` records, numbered from position 1
                        // and named with the resource name plus that number. For example, a total
                        // of 3 gives positions 1, 2 and 3.
                        if (TextUtils.isEmpty(foodData.getEggboxid())) {
                            for (int i = 0; i < foodData.getTotal(); i++) {
                                EggBoxDeviceData eggBox = new EggBoxDeviceData();
                                eggBox.setCapacity(foodData.getCapacity());
                                eggBox.setWire(true);
                                eggBox.setOnline(true);
                                eggBox.setPosition(i + 1);
                                eggBox.setAcsn(frigdeId);
                                eggBox.setAcnickname(mContext.getResources().getString(R.string.eggbox_name) + (i + 1));
                                eggBoxList.add(eggBox);
                            }
                        } else {
                            // An entry with its own id is one wireless box, identified by that id.
                            // It counts as online only when its status is exactly "1", and a null
                            // status counts as offline.
                            EggBoxDeviceData eggBox = new EggBoxDeviceData();
                            eggBox.setCapacity(foodData.getCapacity());
                            eggBox.setAcsn(foodData.getEggboxid());
                            eggBox.setWire(false);
                            if (foodData.getStatus() != null) {
                                if (foodData.getStatus().equals("1")) {
                                    eggBox.setOnline(true);
                                    
                                } else {
                                    eggBox.setOnline(false);
                                }
                            } else{
                                eggBox.setOnline(false);
                            }
                            DeviceListManager.getInstance();
                            eggBox.setAcnickname(foodData.getNickname());
                            eggBoxList.add(eggBox);
                        }
                    }
                    // The stored count follows the list's size; for example, two wired boxes plus
                    // one wireless box give 3. The capacity of each box is always set to 12,
                    // whatever the reply says.
                    PoolFoodData.Manger().setEggBoxList(eggBoxList);
                    // 蛋盒总数
                    PoolFoodData.Manger().setEag_BOXCount(eggBoxList.size());
                    // 每个蛋盒的最大容量
                    PoolFoodData.Manger().setOneEag_BOXcount(12);
                    listener.succes(eggBoxList);
                } else {
                    listener.fail();
                }
            }

            @Override
            public void onErrorResponse() {
                listener.fail();
            }
        });
    }

    /**
     * Exactly one of these callbacks is called for each `requestData` reply.
     */
    public interface RequestEggBoxListener {
        void succes(List<EggBoxDeviceData> eggBoxList);

        void fail();
    }

}
