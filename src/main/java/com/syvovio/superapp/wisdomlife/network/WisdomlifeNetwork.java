/*
 * Queues food-service requests, sends them through the shared HttpNetWork client, turns each reply
 * into beans stored in the PoolFoodData singleton, and reports the outcome to one
 * OnStatusDateListener. Each builder method records a pending key in statu, clears the failure
 * flag, appends a RequestWrapper to mRequest and returns this, so calls can be chained before
 * sendAllRequest or sendSingleRequest. switchinvok routes each reply by its action string to a
 * handler, which removes its key, fills PoolFoodData and calls succes or fail. succes reports
 * REQUE_SUCCESS only once no keys remain and no failure was seen, so a chained batch yields one
 * success callback, while fail clears the keys and reports at once. The add, modify, delete and
 * by-id handlers report their own codes instead.
 */
package com.syvovio.superapp.wisdomlife.network;

import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.bean.Addfoodlist;
import com.syvovio.superapp.wisdomlife.bean.BasketSeclectBeen;
import com.syvovio.superapp.wisdomlife.bean.Cagetory;
import com.syvovio.superapp.wisdomlife.bean.FoodMangerBee;
import com.syvovio.superapp.wisdomlife.bean.FridgeInfo;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.google.gson.Gson;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.FoodPage;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WisdomlifeNetwork {


    /**
     * Result codes handed to OnStatusDateListener.back. REQUE_SUCCESS and REQUE_FAIL come from
     * succes and fail, and the two-digit ones come from the add, modify, delete and by-id
     * handlers.
     */
    public static final int REQUE_SUCCESS = 1;
    public static final int REQUE_FAIL = 2;
    public static final int REQUE_DELETE_SUCCESS = 11;
    public static final int REQUE_ADD_SUCCESS = 12;
    public static final int REQUE_MODIFY_FAIL = 13;
    public static final int REQUE_MODIFY_SUCCESS = 14;
    public static final int REQUE_DELETE_FAIL = 21;
    public static final int REQUE_ADD_FAIL = 22;
    public static final int MADNGE_DEV_NOT_EXIST = 30;
    public static final int Eag_DEV_NOT_EXIST = 31;
    public static final int REQUE_EAG_SUCCESS = 32;
    /**
     * Set by fail and reset by every builder method. While it is true, succes and delFoodBack stay
     * silent, so a failure earlier in a batch suppresses the later success callback.
     */
    private boolean hasResquestbreak;


    /**
     * Page index from the last getforStorefood call. backStorefood reads it back to choose which
     * PoolFoodData list setter runs and to compute the last-page flag.
     */
    private int pager;
    /**
     * Distinct category names in first-seen order, rebuilt by backStorefood and backAllfood on
     * each successful reply.
     */
    protected ArrayList<String> typeFood;
    protected int total;
    /**
     * Beans built from the most recent food-list reply. A new list is created for each reply, so
     * lists already handed to PoolFoodData are not added to here afterwards.
     */
    protected ArrayList<MangerFoodBean> fstorg;
    /**
     * Keys of requests that are queued but not yet answered. Duplicates are kept and remove drops
     * only the first match, so queuing the same call twice needs two replies before succes can
     * fire.
     */
    private ArrayList<String> statu;


    private WisdomlifeNetwork() {

    }

    /**
     * Each call builds a separate instance with its own queue and pending keys; only PoolFoodData
     * is shared between instances.
     */
    public static WisdomlifeNetwork getNewInstance(OnStatusDateListener back) {
        return new WisdomlifeNetwork(back);
    }


    private WisdomlifeNetwork(OnStatusDateListener back ) {
        statu = new ArrayList<String>();
        mRequest = new ArrayList<>();
        mback = back;

    }

    /**
     * Requests built by the chained calls and not yet sent; both send methods empty it after
     * dispatch.
     */
    private ArrayList<RequestWrapper> mRequest;

    /**
     * Set once at construction. Every result code goes here, with PoolFoodData attached only on
     * REQUE_SUCCESS and REQUE_DELETE_SUCCESS.
     */
    private OnStatusDateListener mback;


    private boolean isall;

    /**
     * Dispatches every queued request in order. Each listener captures its own action, so replies
     * can arrive in any order and still reach the right handler.
     */
    public void sendAllRequest() {
        isall = true;
        for (int i = 0; i < mRequest.size(); i++) {
            final RequestWrapper req = mRequest.get(i);
            final String act = req.getAction();
            HttpNetWork.getInstance().requestData(mRequest.get(i), new RequestListener() {

                @Override
                public void onResponse(ResponseWrapper response) {
                    Gson g = new Gson();
                    String s = g.toJson(response).toString();
                    // The action captured before the call, not anything in the response, decides
                    // which handler runs.
                    switchinvok(response, act);
                }

                @Override
                public void onErrorResponse() {
                    // A transport error goes through fail, which aborts the whole batch.
                    // REQUE_FAIL is reported once for each request that fails this way.
                    fail();
                }

            });
        }
        // The queue is emptied after the loop, while the pending keys in statu stay, and succes
        // waits on those keys. A builder call made before the replies arrive therefore starts a
        // fresh queue, but its key joins the outstanding ones.
        mRequest.clear();

    }

    /**
     * Matches by testing whether each literal ends with act, which is the reverse of
     * act.endsWith(literal), and the first match wins. With act "foodlib/getfoodlist",
     * "getfoodlist".endsWith fails, so control falls through to the foodlib branch. An action that
     * matches no literal is ignored and its key stays pending.
     */
    protected void switchinvok(ResponseWrapper response, String act) {
        if ("getfoodlist".endsWith(act)) {
            backStorefood(response);
        } else if ("addfood".endsWith(act)) {
            addback(response);
        } else if ("modifyfood".endsWith(act)) {
            modifyFoodBack(response);
        } else if ("delfood".endsWith(act)) {
            delFoodBack(response);
        } else if ("getfridgestructure".endsWith(act)) {
            fridgestructureBack(response);
        } else if ("foodlib/getcategory".endsWith(act)) {
            categorylsitBack(response);
        } else if ("foodlib/getfoodlist".endsWith(act)) {
            getcategorylist(response);
        } else if ("getsystime".endsWith(act)) {
            systemback(response);
        } else if ("foodlib/getfoodinfo".endsWith(act)) {
            foodinfoBack(response);
        } else if ("foodlib/getallfood".endsWith(act)) {
            backAllfood(response);
        } else if ("foodlib/getFoodInfoById".endsWith(act)) {
            foodinfoByIdBack(response);
        }
    }

    /**
     * Sends only the most recently queued request and then clears the queue, so any earlier queued
     * requests are dropped unsent. At least one request must be queued, because an empty list
     * makes get(-1) throw.
     */
    public void sendSingleRequest() {
        isall = false;

        final RequestWrapper req = mRequest.get(mRequest.size() - 1);
        final String act = req.getAction();
        HttpNetWork.getInstance().requestData(mRequest.get(mRequest.size() - 1), new RequestListener() {

            @Override
            public void onResponse(ResponseWrapper response) {
                Gson g = new Gson();
                String s = g.toJson(response).toString();
                switchinvok(response, act);
            }

            @Override
            public void onErrorResponse() {
                fail();
            }

        });
        mRequest.clear();

    }

    /**
     * Queues a paged read of the stored food list for one device. indexpager counts from zero:
     * backStorefood treats page 0 as the first page and pager + 1 as the number of pages seen.
     */
    public WisdomlifeNetwork getforStorefood(String diveceID, int indexpager, int pagersize) {
        statu.add("getfoodlist");
        hasResquestbreak = false;
        pager = indexpager;
        final RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("getfoodlist");
        FoodClient food = new FoodClient();
        food.setDevid(diveceID);
        FoodPage page = new FoodPage();
        page.setPagesize(pagersize);
        page.setCurrentpage(indexpager);
        food.setPage(page);
        request.setFoodClient(food);


        mRequest.add(request);


        return this;
    }



    private void backStorefood(ResponseWrapper response) {
        statu.remove("getfoodlist");
        ResponseData text = response.getData();

        // A reply is usable when the code is "1000" or the message reports that the device does
        // not exist; only when both tests fail does the batch fail. In the missing-device case a
        // null data list yields empty lists rather than an error.
        if (!"1000".equals(text.getCode())
                && !"dev not exists".equals(text.getMsg())) {
            fail();
            return;
        } else {
            List<FoodData> d = text.getDatalist();
            fstorg = new ArrayList<MangerFoodBean>();
            typeFood = new ArrayList<String>();
            if (d != null) {
                for (FoodData FoodD : d) {
                    MangerFoodBean FoodBee = new MangerFoodBean();
                    FoodBee.setTypeOfFood(FoodD.getCategoryname());
                    FoodBee.setId(FoodD.getRecordid());
                    FoodBee.setItemType(MangerFoodBean.FoodType.FOOD);
                    FoodBee.setUri(FoodD.getPicurl());
                    FoodBee.setSaveHours(FoodD.getStoredtime());
                    FoodBee.setFoodName(FoodD.getFoodname());
                    // A null or blank read flag counts as 1. Any other value is parsed as a
                    // decimal integer, so it must hold digits only.
                    if (FoodD.getReadflag() == null || "".equals(FoodD.getReadflag().trim()))
                        FoodBee.setmNew(1);
                    else
                        FoodBee.setmNew(Integer.parseInt(FoodD.getReadflag()));
                    FoodBee.setColorAndSort(FoodD.getFreshlevel());
                    FoodBee.setLocation(FoodD.getPos());
                    FoodBee.setSavetime(FoodD.getAddtime());
                    FoodBee.setFoodExistInFoodlib(FoodD.isFoodExistInFoodlib());
                    FoodBee.setCount(FoodD.getCount());
                    FoodBee.setmSuggestSaveTime(FoodD.getSuggeststoretime());
                    this.fstorg.add(FoodBee);

                    // contains keeps typeFood free of duplicates and preserves first-seen order; a
                    // null category name is added once, as null.
                    if (!typeFood.contains(FoodD.getCategoryname())) {
                        typeFood.add(FoodD.getCategoryname());
                    }
                }
            }
            // Page 0 goes to setStorgfoodlist and any later page to setAddStorgfoodlist, so the
            // page index decides which PoolFoodData setter receives the batch.
            if (this.pager == 0)
                PoolFoodData.Manger().setStorgfoodlist(this.fstorg);
            else
                PoolFoodData.Manger().setAddStorgfoodlist(this.fstorg);
            FoodMangerBee foodm = new FoodMangerBee();
            // The flag is true once the current page is the last one or beyond. With pager 2 and
            // totalpage 3, 2 + 1 >= 3 gives true, while pager 1 gives false. PoolFoodData receives
            // the same value.
            foodm.setHasNext(pager + 1 >= text.getTotalpage());
            if (pager + 1 >= text.getTotalpage()) {
                PoolFoodData.Manger().setHasNext(true);
            } else {
                PoolFoodData.Manger().setHasNext(false);
            }

            foodm.setList(this.fstorg);
            foodm.setType(this.typeFood);
            // Reports only if no other queued request is still pending.
            succes();
        }

    }

    /**
     * Queues an insert of a single food record, copying the add time, name, location, category and
     * suggested storage time from the Addfoodlist. Unlike modifyFood, it sends no record id.
     */
    public WisdomlifeNetwork addFood(Addfoodlist food, String devicid) {
        statu.add("addfood");
        hasResquestbreak = false;
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("addfood");
        FoodClient addfood = new FoodClient();
        addfood.setDevid(devicid);
        FoodData foodData = new FoodData();
        foodData.setAddtime(food.getAddTime());
        foodData.setFoodname(food.getFoodName());
        foodData.setPos(food.getStorlocation());
        foodData.setCategoryname(food.getCategoryanem());
        foodData.setSuggestStoreTime(food.getSuggestStoreTime());
        addfood.addFoodData(foodData);
        request.setFoodClient(addfood);
        mRequest.add(request);
        return this;
    }

    /**
     * Reports its own add codes directly instead of going through succes, then clears every
     * pending key. As a result, any other request in the same batch reports success as soon as its
     * own reply arrives.
     */
    private void addback(ResponseWrapper response) {
        if ("1000".equals((response.getData()).getCode())) {
            statu.remove("addfood");
            mback.back(REQUE_ADD_SUCCESS, null);
        } else
 {
            mback.back(REQUE_ADD_FAIL, null);
        }
        statu.clear();

    }


    /**
     * Works like addFood but also sends the record id and uses getStoreTime as the add time. The
     * pending key is "modifyFood" while the action is lower-case "modifyfood"; modifyFoodBack
     * removes the same key.
     */
    public WisdomlifeNetwork modifyFood(String Devid, Addfoodlist food) {
        statu.add("modifyFood");
        hasResquestbreak = false;
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("modifyfood");
        FoodClient addfood = new FoodClient();
        addfood.setDevid(Devid);
        FoodData foodData = new FoodData();
        foodData.setAddtime(food.getStoreTime());
        foodData.setFoodname(food.getFoodName());
        foodData.setRecordid(food.getId());
        foodData.setPos(food.getStorlocation());
        foodData.setCategoryname(food.getCategoryanem());
        foodData.setSuggestStoreTime(food.getSuggestStoreTime());
        addfood.addFoodData(foodData);
        request.setFoodClient(addfood);
        mRequest.add(request);
        return this;
    }

    private void modifyFoodBack(ResponseWrapper response) {


        // Every reply removes the pending key.
        if ("1000".equals((response.getData()).getCode())) {
            statu.remove("modifyFood");
            mback.back(REQUE_MODIFY_SUCCESS, null);
        } else {
            statu.remove("modifyFood");
            mback.back(REQUE_MODIFY_FAIL, null);
        }
    }

    /**
     * Queues deletion of the listed record ids for one device, with delall set false so that only
     * those ids are named.
     */
    public WisdomlifeNetwork delfood(String devid, ArrayList<Integer> idlist) {
        statu.add("delfood");
        hasResquestbreak = false;
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("delfood");
        FoodClient delfood = new FoodClient();
        delfood.setDevid(devid);
        delfood.setRecordidlist(idlist);
        delfood.setDelall(false);
        request.setFoodClient(delfood);
        mRequest.add(request);
        return this;
    }

    /**
     * On code "1000" it reports only when no other request is pending and none has failed, and a
     * "food not exists" message still turns the result into REQUE_DELETE_FAIL. If another request
     * is still pending, a successful delete reports nothing itself; that request's later succes
     * call reports REQUE_SUCCESS instead.
     */
    private void delFoodBack(ResponseWrapper response) {
        ResponseData Data = response.getData();
        if ("1000".equals((response.getData()).getCode())) {
            statu.remove("delfood");
            if (statu.size() == 0 && !hasResquestbreak) {
                if ("food not exists".equals(Data.getMsg())) {

                    mback.back(REQUE_DELETE_FAIL, null);
                } else {
                    mback.back(REQUE_DELETE_SUCCESS, PoolFoodData.Manger());
                }

            }
        } else
 {
            statu.remove("delfood");
            mback.back(REQUE_DELETE_FAIL, null);
        }

    }

    /**
     * Queues a lookup of fridge layouts for the given model names; no device id is sent.
     */
    public WisdomlifeNetwork getfridgestructure(ArrayList<String> Modellist) {
        statu.add("getfridgestructure");
        hasResquestbreak = false;
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("getfridgestructure");
        FoodClient food = new FoodClient();
        food.setModellist(Modellist);
        request.setFoodClient(food);
        mRequest.add(request);
        return this;
    }

    private void fridgestructureBack(ResponseWrapper response) {
        ResponseData Data = response.getData();
        if ("1000".equals((response.getData()).getCode())) {
            statu.remove("getfridgestructure");
            List<FoodData> d = Data.getDatalist();
            ArrayList<FridgeInfo> fridList = new ArrayList<FridgeInfo>();
            // Each returned entry becomes one FridgeInfo holding its model and structure, in reply
            // order.
            for (FoodData f : d) {
                FridgeInfo fridge = new FridgeInfo();
                fridge.setModol(f.getModel());
                fridge.setStructure(f.getStructure());
                fridList.add(fridge);
            }
            PoolFoodData.Manger().setFriginfo(fridList);
            succes();
        } else
 {
            fail();
        }
    }



    /**
     * Queues the food-library list of foods in one category. The reply fills the basket selection
     * list in PoolFoodData, not the stored-food list.
     */
    public WisdomlifeNetwork getcategoryBeloneFood(int categoryID) {
        statu.add("foodlib/getfoodlist");
        hasResquestbreak = false;
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("foodlib/getfoodlist");
        FoodClient food = new FoodClient();
        food.setCategoryid(categoryID);
        request.setFoodClient(food);
        mRequest.add(request);
        return this;
    }

    private void getcategorylist(ResponseWrapper response) {
        ResponseData Data = response.getData();
        if ("1000".equals(response.getData().getCode())) {
            statu.remove("foodlib/getfoodlist");
            List<FoodData> d = Data.getDatalist();
            ArrayList<BasketSeclectBeen> showfood = new ArrayList<BasketSeclectBeen>();
            for (FoodData f : d) {
                BasketSeclectBeen dlist = new BasketSeclectBeen();
                dlist.setFoodName(f.getFoodname());
                dlist.setUri(f.getFoodpic());
                showfood.add(dlist);
            }
            PoolFoodData.Manger().setFoodDatalist(showfood);
            succes();
        } else
 {
            fail();
        }
    }


    public WisdomlifeNetwork getFoodCategory() {
        statu.add("foodlib/getcategory");
        hasResquestbreak = false;
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("foodlib/getcategory");
        FoodClient food = new FoodClient();
        request.setFoodClient(food);
        mRequest.add(request);
        return this;
    }

    /**
     * Builds two parallel lists in the same order, one of category objects and one of their names
     * alone, so index i refers to the same category in both.
     */
    private void categorylsitBack(ResponseWrapper response) {
        ResponseData Data = response.getData();
        if ("1000".equals(response.getData().getCode())) {
            statu.remove("foodlib/getcategory");
            List<FoodData> d = Data.getDatalist();
            ArrayList<Cagetory> cagetorylist = new ArrayList<Cagetory>();
            ArrayList<String> cagetorystring = new ArrayList<String>();
            for (FoodData f : d) {
                Cagetory ca = new Cagetory();
                ca.setCagetoryID(f.getCategoryid());
                ca.setCagetoryname(f.getCategoryname());
                ca.setCagetoryuri(f.getPicurl());
                cagetorystring.add(f.getCategoryname());
                cagetorylist.add(ca);
            }
            PoolFoodData.Manger().setCagetorylist(cagetorylist);
            PoolFoodData.Manger().setCagetoryStringlist(cagetorystring);
            succes();
        } else
 {
            fail();
        }
    }


    /**
     * Queues a server time request with an empty client body; systemback stores the returned
     * timestamp in PoolFoodData.
     */
    public WisdomlifeNetwork getSystime() {
        statu.add("getsystime");
        hasResquestbreak = false;
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("getsystime");
        FoodClient food = new FoodClient();
        request.setFoodClient(food);
        mRequest.add(request);
        return this;
    }

    private void systemback(ResponseWrapper response) {
        if ("1000".equals((response.getData()).getCode())) {

            statu.remove("getsystime");
            PoolFoodData.Manger().setSystime((response.getData()).getTimestamp());
            succes();
        } else
 {
            fail();
        }
    }


    /**
     * Seeds PoolFoodData with a one-item list holding the first requested name, which foodinfoBack
     * later fills in. foodname must be non-empty, and only its first name gets a seed entry even
     * though the whole list is sent.
     */
    public WisdomlifeNetwork getfoodinfo(ArrayList<String> foodname) {
        statu.add("foodlib/getfoodinfo");
        hasResquestbreak = false;
        ArrayList<Addfoodlist> list = new ArrayList<Addfoodlist>();
        Addfoodlist ad = new Addfoodlist();
        ad.setFoodName(foodname.get(0));
        list.add(ad);
        PoolFoodData.Manger().setRadingAddfood(list);
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("foodlib/getfoodinfo");
        FoodClient food = new FoodClient();
        food.setFoodnamelist(foodname);
        request.setFoodClient(food);
        mRequest.add(request);
        return this;
    }


    /**
     * Sends only the id list. The reply handler reports the modify codes without storing any data.
     */
    public WisdomlifeNetwork getfoodinfoById(ArrayList<String> foodid, ArrayList<String> foodname) {
        statu.add("foodlib/getFoodInfoById");
        hasResquestbreak = false;
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("foodlib/getFoodInfoById");
        FoodClient food = new FoodClient();
        food.setIdList(foodid);
        request.setFoodClient(food);
        mRequest.add(request);
        return this;
    }

    /**
     * Removes its key before checking the code and ends in succes for every code, so this request
     * never triggers fail. Code "1000" copies the full record, "2000" copies only the safe-day
     * count and the suitable positions when present, and any other code changes nothing.
     */
    private void foodinfoBack(ResponseWrapper response) {
        ResponseData Data = response.getData();
        statu.remove("foodlib/getfoodinfo");
        if ("1000".equals(response.getData().getCode())) {
            if (Data.getDatalist() != null) {
                // Each non-null entry overwrites the same seeded item at index 0, so when several
                // entries come back the last one wins.
                for (FoodData foodadd : Data.getDatalist()) {
                    if (foodadd != null) {
                        Addfoodlist adfood = PoolFoodData.Manger().getRadingAddfood().get(0);
                        adfood.setAddTime(foodadd.getAddtime());
                        adfood.setCategoryanem(foodadd.getCategoryname());
                        adfood.setFoodName(foodadd.getFoodname());
                        adfood.setStorelongtime(foodadd.getSafeday());
                        adfood.setPicuri(foodadd.getIcon());
                        adfood.setBeCarefore(foodadd.getDangerpeople());
                        adfood.setGoodForPeople(foodadd.getSuitpeople());
                        if (foodadd.getSuitpos() != null) {
                            adfood.setSuitpos(foodadd.getSuitpos());
                            // The first suitable position becomes the default storage location.
                            adfood.setStorlocation(foodadd.getSuitpos().get(0));
                        }

                    }
                }
            }
            succes();
        } else
 {
            if ("2000".equals(response.getData().getCode())) {
                if (Data.getDatalist() != null) {
                    for (FoodData foodadd : Data.getDatalist()) {
                        if (foodadd != null) {
                            Addfoodlist adfood = PoolFoodData.Manger().getRadingAddfood().get(0);

                            if (foodadd.getSafeday() != null) {
                                adfood.setStorelongtime(foodadd.getSafeday());
                            }
                            if (foodadd.getSuitpos() != null) {
                                adfood.setSuitpos(foodadd.getSuitpos());
                                adfood.setStorlocation(foodadd.getSuitpos().get(0));
                            }

                        }
                    }
                }
            }
            succes();
        }
    }


    /**
     * Reports REQUE_MODIFY_SUCCESS or REQUE_MODIFY_FAIL directly, bypassing succes and fail.
     * hasResquestbreak is therefore left unchanged and no data is attached.
     */
    private void foodinfoByIdBack(ResponseWrapper response) {
        ResponseData Data = response.getData();
        statu.remove("foodlib/getFoodInfoById");
        if ("1000".equals(Data.getCode())) {

            mback.back(REQUE_MODIFY_SUCCESS, null);
        } else
 {
            mback.back(REQUE_MODIFY_FAIL, null);
        }
    }


    /**
     * Reports REQUE_SUCCESS with the PoolFoodData singleton only when every queued key has been
     * removed and no failure has occurred since the last builder call. Calls made earlier in a
     * batch return silently.
     */
    public void succes() {
        synchronized (statu) {
            if (statu.size() == 0 && !hasResquestbreak)
                mback.back(REQUE_SUCCESS, PoolFoodData.Manger());
        }
    }

    /**
     * Marks the batch as broken, drops all pending keys and reports REQUE_FAIL at once. Later
     * succes calls then stay silent until a builder call resets the flag.
     */
    public void fail() {
        hasResquestbreak = true;
        statu.clear();
        mback.back(REQUE_FAIL, null);
    }

    /**
     * Queues the food-library listing across several devices; backAllfood groups the reply by
     * category.
     */
    public WisdomlifeNetwork getAllfood(ArrayList<String> deviceid) {
        statu.add("foodlib/getallfood");
        hasResquestbreak = false;
        RequestWrapper request = new RequestWrapper(RequestType.FOOD);
        request.setAction("foodlib/getallfood");
        FoodClient food = new FoodClient();
        food.setDevidlist(deviceid);
        request.setFoodClient(food);
        mRequest.add(request);
        return this;
    }


    private void backAllfood(ResponseWrapper response) {
        statu.remove("foodlib/getallfood");
        ResponseData data=response.getData();
        if (data.getCode().equals("1000")) {
            List<FoodData> da = data.getDatalist();
            fstorg = new ArrayList<MangerFoodBean>();
            typeFood = new ArrayList<String>();
            HashMap<String, ArrayList<MangerFoodBean>> haspcategory = new HashMap<String, ArrayList<MangerFoodBean>>();
            for (FoodData foodD : da) {
                MangerFoodBean foodbee = new MangerFoodBean();
                foodbee.setTypeOfFood(foodD.getCategoryname());
                foodbee.setId(foodD.getRecordid());
                foodbee.setItemType(MangerFoodBean.FoodType.FOOD);
                foodbee.setUri(foodD.getFoodpic());
                foodbee.setSaveHours(foodD.getStoredtime());
                foodbee.setFoodName(foodD.getFoodname());
                foodbee.setColorAndSort(foodD.getFreshlevel());
                foodbee.setFlag(foodD.isFlag());
                this.fstorg.add(foodbee);
                // A null or blank category is replaced with a fixed fallback label before
                // grouping. The bean's own type was set earlier from the raw value, so it keeps
                // the blank or null name.
                if (foodD.getCategoryname() == null || "".equals(foodD.getCategoryname().trim()))
                    foodD.setCategoryname("其他");
                // typeFood and the map keys grow together, so every name in typeFood has a list in
                // the map. For example, categories fruit, blank, fruit give typeFood [fruit,
                // fallback], and the map sends fruit to two beans and the fallback to one.
                if (typeFood.contains(foodD.getCategoryname())) {
                    haspcategory.get(foodD.getCategoryname()).add(foodbee);
                } else {
                    typeFood.add(foodD.getCategoryname());
                    ArrayList<MangerFoodBean> fstorg1 = new ArrayList<MangerFoodBean>();
                    fstorg1.add(foodbee);
                    haspcategory.put(foodD.getCategoryname(), fstorg1);
                }
            }
            // The flat list, the ordered category names and the grouped map are stored together,
            // so all three describe the same reply.
            PoolFoodData.Manger().setMatcfoodAll(fstorg);
            PoolFoodData.Manger().setMatcfoodcategory(typeFood);
            PoolFoodData.Manger().setMatcfoodAllcategory(haspcategory);
            succes();
        }else {
            fail();
        }
    }

    /**
     * Single callback for every outcome. data is the PoolFoodData singleton for REQUE_SUCCESS and
     * REQUE_DELETE_SUCCESS and null for every other code.
     */
    public interface OnStatusDateListener {
        public void back(int code, PoolFoodData data);
    }

}
