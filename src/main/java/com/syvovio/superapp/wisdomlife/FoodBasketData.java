/*
 * Merges a caller's basket items into the server's basket list. It first fetches the server list,
 * then splits the incoming items by food name into updates, for names already present, and
 * additions, for new names. Updates get their counts merged and their ids copied before being
 * sent. The update and add requests run separately and share a MargResult bit field, so that the
 * listener gets one final call once both sides have finished. Successful updates replace entries
 * in the server list, and successful additions are appended after the server-assigned ids are
 * filled in.
 */
package com.syvovio.superapp.wisdomlife;

import com.syvovio.superapp.wisdomlife.bean.Basket_listBee;
import com.syvovio.superapp.wisdomlife.network.BasketNetWork;
import com.elvalio.net.bean.AppData;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FoodBasketData {

    /**
     * succes receives the merged list. fail receives the status bits, and the list is null when
     * the first fetch failed.
     */
    public interface FoodBasketListener {
        void succes(ArrayList<Basket_listBee> basketlist);
        void fail(int errorstate, ArrayList<Basket_listBee> amergeBasketdata);
    }

    /**
     * Keeps at most one fractional digit and drops trailing zeros. For example, 2 + 3 formats as
     * "5", and 1.5 + 2 as "3.5".
     */
    private DecimalFormat df = new DecimalFormat("#######.#");
    BasketNetWork net;

    public FoodBasketData() {
        net = new BasketNetWork();
    }


    /**
     * Fetches the server basket and merges only when the key is "1000" or "1001". Any other key,
     * or a failed request, reports fail(0, null).
     */
    void margeData(final ArrayList<Basket_listBee> amergeBasketdata,final FoodBasketListener callback) {
//     向服务器请求数据   如果成功获取后进行后续操作
        BasketNetWork.Baskerstreslut basketreslut = new BasketNetWork.Baskerstreslut(){
            @Override
            public void succes(String errorKey, final ArrayList<Basket_listBee> aBasketdata) {
                if (errorKey.equals("1000") || errorKey.equals("1001"))
                    FoodBasketData.this.margeData(amergeBasketdata,aBasketdata,callback);
                else
                    callback.fail(0x0, null);
            }

            @Override
            public void fail() {
                callback.fail(0x0, null);
            }
        };
        net.resquestBasket(basketreslut);
    }

    void margeData(final ArrayList<Basket_listBee> amergeBasketdata, final ArrayList<Basket_listBee> basketlist,final FoodBasketListener callback) {
        // With nothing to merge, the server list is returned unchanged and no further requests are
        // made.
        if (amergeBasketdata == null || amergeBasketdata.isEmpty()){
            callback.succes(basketlist);
            return;
        }
//      分离更新和添加
        final ArrayList<Basket_listBee> upList = new ArrayList<>();
        final ArrayList<Basket_listBee> addList = new ArrayList<>();

        // The update side sets 0x10 on success or 0x1 on failure, and the add side sets 0x1000 or
        // 0x100. Each side reports only if the other has already set a bit. For example, update
        // success then add success gives 0x1010, and 0x1010 & 0x10 is nonzero, so the add side
        // makes the single success call.
        final MargResult result = new MargResult();

        for (Basket_listBee itemntBasket_listBee:amergeBasketdata) {
//         遍历基础数据 判断是否需要同步数据
            boolean content = false;
            for (Basket_listBee basket_listBee:basketlist){
//                                存在同步数据
                if (itemntBasket_listBee.getFoodName().equals(basket_listBee.getFoodName())){
                    content = true;
//                    执行食材合并方法
                    margeFoodNum(itemntBasket_listBee,basket_listBee);
                    upList.add(itemntBasket_listBee);
                    break;
                }
            }
            if (!content){
                addList.add(itemntBasket_listBee);
            }
        }
//      网络请求监听  处理完数据后返回
        BasketNetWork.Baskerstreslut upReslut =  new BasketNetWork.Baskerstreslut(){

            @Override
            public void succes(String errorKey, final ArrayList<Basket_listBee> aBasketdata) {
                // Only "1000" counts as a successful update. Any other key records the 0x1 failure
                // bit.
                if (errorKey.equals("1000")) {
//                      由于更新方法是对象数组进行修改，数据的传递不需要代理
                    synchronized (basketlist) {
                        // Entries are replaced in basketlist only after the server has accepted
                        // the update.
                        FoodBasketData.this.upData(upList, basketlist);
                        //更新配置成功
                        result.margStatus = result.margStatus | 0x10;
                        if ((result.margStatus & 0x1000) != 0)
                            callback.succes(basketlist);
                        else if ((result.margStatus & 0x100) != 0)
                            callback.fail(result.margStatus, basketlist);
                    }
                }else{
                    result.margStatus = result.margStatus | 0x1;
                    // Fails only once the add side has finished, with either success 0x1000 or
                    // failure 0x100. For example, update failure then add success gives 0x1001.
                    if ((result.margStatus & 0x1100) != 0)
                        callback.fail(result.margStatus,basketlist);
                }
            }
            @Override
            public void fail() {
                result.margStatus = result.margStatus | 0x1;
                if ((result.margStatus & 0x1100) != 0)
                    callback.fail(result.margStatus,basketlist);
            }
        };

        BasketNetWork.Baskerstreslutforadd addReslut = new BasketNetWork.Baskerstreslutforadd(){

            @Override
            public void succes(String errorKey, final ArrayList<AppData> appDatas) {
                if (errorKey.equals("1000")) {
                    synchronized (basketlist) {
// The labelled continue moves on to the next added item as soon as one name matches. Items with no
// matching name keep their existing fm_id.
nextAdded:                 for (Basket_listBee basketListBee:addList){
//                          按名称填写服务器返回的id
                            for (AppData appData:appDatas){
                                if (appData.getFm_name().equals(basketListBee.getFoodName())){
                                    basketListBee.setFm_id(appData.getFm_id());
                                    continue nextAdded;
                                }
                            }
                        }
                        basketlist.addAll(addList);
                        result.margStatus = result.margStatus | 0x1000;
                        if ((result.margStatus & 0x10) != 0)
                            callback.succes(basketlist);
                        else if ((result.margStatus & 0x1) != 0)
                            callback.fail(result.margStatus, basketlist);
                    }
                }else {
                    result.margStatus = result.margStatus | 0x100;
                    if ((result.margStatus & 0x11) != 0)
                        callback.fail(result.margStatus, basketlist);
                }
            }
            @Override
            public void fail() {
                result.margStatus = result.margStatus | 0x100;
                if ((result.margStatus & 0x11) != 0)
                    callback.fail(result.margStatus, basketlist);
            }
        };
        // An empty side is marked successful at once, without a request. Since amergeBasketdata is
        // not empty here, at least one of the two lists is non-empty.
        if (upList.isEmpty()){
            result.margStatus |= 0x10;
            if ((result.margStatus & 0x1100) != 0)
                callback.succes(basketlist);
        }else {
            net.sendupBaskeItem(upReslut,upList);
        }
        if (addList.isEmpty()){
            result.margStatus |= 0x1000;
            if ((result.margStatus & 0x11) != 0)
                callback.succes(basketlist);
        }else {
            net.sendAddBaskeItem(addReslut,addList);
        }
    }

    /**
     * For each update item, replaces the first basket entry with the same food name. With
     * duplicate names, the later item overwrites the earlier replacement.
     */
    void upData(ArrayList<Basket_listBee> upList, ArrayList<Basket_listBee> baksketList){
       int i;
        for (Basket_listBee itemntBaksketdata:upList) {
            i = 0;
            for (Basket_listBee basketData:baksketList){
                if (itemntBaksketdata.getFoodName().equals(basketData.getFoodName())){
//                    更新了数据
                    baksketList.set(i, itemntBaksketdata);
                    break;
                }
                i++;
            }
        }

    }

    /* 食材合并数据
     * 同一单位则合并数字
     * 不同单位则清空输入*/
    void margeFoodNum(Basket_listBee ntBasket_listBee, Basket_listBee basket_listBee){
        // Example: incoming 3 and existing 2 in the same unit give "5". With different units, the
        // incoming count becomes "0" and its unit becomes the literal "空".
        if (ntBasket_listBee.getUnitType().equals(basket_listBee.getUnitType())){
            ntBasket_listBee.setFoodcoun(df.format(Float.parseFloat(ntBasket_listBee.getFoodcoun())
                    +Float.parseFloat(basket_listBee.getFoodcoun())));
        }else {
//            清空数量和单位
            ntBasket_listBee.setFoodcoun("0");
            ntBasket_listBee.setUnitType("空");
        }
        // Copies the server id so the update request targets the existing entry.
        ntBasket_listBee.setFm_id(basket_listBee.getFm_id());
    }

    /**
     * Holds the bit field shared by the update and add callbacks. It starts at 0, meaning neither
     * side has reported.
     */
    class MargResult{
        int margStatus = 0x00;
        public void setMargStatus(int margStatus) {
            this.margStatus = margStatus | margStatus;
        }
    }

}
