/*
 * Fetches a device's egg-box list and its stored-food list with two independent requests, fills
 * one PoolFoodData with both results and reports to an OnGetAllFoodListener. requestAllFood
 * creates a MargResult and a PoolFoodData per call and shares them with the four anonymous
 * callbacks. Each callback ORs its own bit into margStatus and reads the other request's bits to
 * decide whether to report. Food entries are converted from FoodData into MangerFoodBean and are
 * also kept in the recipe field.
 */
package com.syvovio.superapp.wisdomlife.adapter;

import android.content.Context;

import com.syvovio.superapp.wisdomlife.RequestEggBoxList;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.FoodPage;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

public class FoodManager {
    ArrayList<MangerFoodBean> recipe = new ArrayList<MangerFoodBean>();
    private Context mContext;
    public FoodManager(final Context context) {
        mContext = context;
    }
    void delFood(String deviceId) {
    }
    void addFood(String deviceId) {
    }
    /**
     * Callbacks for requestAllFood. fail receives the whole margStatus bit set, so a caller can
     * tell which request failed; onGetAllFoodListener receives the PoolFoodData built for that
     * call.
     */
    public interface OnGetAllFoodListener {
        void fail(int errorcode);
        void onGetAllFoodListener(PoolFoodData poolFoodData);
    }

    // 两个请求的完成状态：0x0010/0x0001 蛋盒成功/失败，0x1000/0x0100 食物列表成功/失败
    class MargResult {
        int margStatus = 0;
        public void setMargStatus(int margStatus) {
            this.margStatus = margStatus;
        }
    }

    public void requestAllFood(String deviceID,final OnGetAllFoodListener callback) {
        // Both objects belong to this call and are captured by every listener below, so the bits
        // and data one request writes are visible to the other request's callback.
        final MargResult result = new MargResult();
        // Built with the package-private constructor, so this is a fresh instance, not the shared
        // one from PoolFoodData.Manger().
        final PoolFoodData foodData = new PoolFoodData();

        RequestEggBoxList requestEggBoxList = new RequestEggBoxList(mContext,deviceID);
        requestEggBoxList.requestData(new RequestEggBoxList.RequestEggBoxListener() {
            @Override
            public void succes(List<EggBoxDeviceData> eggBoxDeviceDatas) {
                // A null or empty list sets no bit and reports nothing from this branch.
                if (eggBoxDeviceDatas != null && eggBoxDeviceDatas.isEmpty() == false) {
                    foodData.setEggBoxList(eggBoxDeviceDatas);
                    foodData.setEag_BOXCount(eggBoxDeviceDatas.size());
                    foodData.setOneEag_BOXcount(12);
                    result.margStatus |= 0x0010;
                    // Reports only after the food-list request has set its success (0x1000) or
                    // failure (0x0100) bit.
                    if ((result.margStatus & 0x0100) != 0) {
                        callback.fail(result.margStatus);
                    } else if ((result.margStatus & 0x1000) != 0) {
                        callback.onGetAllFoodListener(foodData);
                    }
                }
            }

            @Override
            public void fail() {
                // Reports only once the food-list request has set 0x1000 or 0x0100; otherwise the
                // bit stays in margStatus for that request's callback to read.
                result.margStatus |= 0x0001;
                if ((result.margStatus & 0x1100) != 0) {
                    callback.fail(result.margStatus);
                }
            }
        });


        // Asks the food service for action getfoodlist on this device, page 0 with a page size of
        // 500; no further pages are requested here.
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.FOOD);
        requestWrapper.setAction("getfoodlist");
        FoodClient foodal = new FoodClient();
        foodal.setDevid(deviceID);
        //默认从第一页开始
        FoodPage page = new FoodPage();
        page.setPagesize(500);//一次性获取500条
        page.setCurrentpage(0);
        foodal.setPage(page);
        requestWrapper.setFoodClient(foodal);
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {

                ResponseData mResponseData = wrapper.getData();
                // Code "1000" is the only value treated as success; any other code counts as a
                // failed food-list request.
                if (mResponseData.getCode().equals("1000")) {
                    recipe = new ArrayList<MangerFoodBean>();
                    for (FoodData foodD : mResponseData.getDatalist()) {
                        MangerFoodBean f = new MangerFoodBean();
                        f.setTypeOfFood(foodD.getCategoryname());
                        f.setId(foodD.getRecordid());
                        f.setItemType(MangerFoodBean.FoodType.FOOD);
                        f.setUri(foodD.getPicurl());
                        f.setSaveHours(foodD.getStoredtime());
                        f.setFoodName(foodD.getFoodname());
                        // A null or blank read flag defaults to 1. Any other value must be an
                        // integer string, or Integer.parseInt throws NumberFormatException inside
                        // this callback.
                        if (foodD.getReadflag() != null && !"".equals(foodD.getReadflag().trim())) {
                            f.setmNew(Integer.parseInt(foodD.getReadflag()));
                        } else {
                            f.setmNew(1);
                        }

                        f.setColorAndSort(foodD.getFreshlevel());
                        f.setLocation(foodD.getPos());
                        f.setSavetime(foodD.getAddtime());
                        f.setFoodExistInFoodlib(foodD.isFoodExistInFoodlib());
                        f.setCount(foodD.getCount());
                        f.setmSuggestSaveTime(foodD.getSuggeststoretime());
                        // recipe is a field, not a local. It is replaced with a new list for each
                        // response, and foodData holds this same list.
                        recipe.add(f);
                    }
                    // The same list object is stored in foodData and in the recipe field, so a
                    // later change made through either one is seen by both.
                    foodData.setStorgfoodlist(recipe);
                    result.margStatus |= 0x1000;
                    if ((result.margStatus & 0x1100) != 0) {
                        callback.onGetAllFoodListener(foodData);
                    }

                } else {
                    // Fails to the caller only if the egg-box request has already set 0x0010 or
                    // 0x0001; otherwise the egg-box callback reports the failure when it sees
                    // 0x0100.
                    result.margStatus |= 0x0100;
                    if ((result.margStatus & 0x11) != 0) {
                        callback.fail(result.margStatus);
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // A transport error is handled exactly like a non-1000 response code.
                result.margStatus |= 0x0100;
                if ((result.margStatus & 0x11) != 0) {
                    callback.fail(result.margStatus);
                }
            }
        });
    }
}
