/*
 * Holds food-related data for the UI: stored foods, categories, egg-box devices and assorted
 * lists, most of them plain fields with getters and setters. A shared instance comes from
 * Manger(), while FoodManager builds separate instances through the package-private constructor.
 * The stored-food list is the one changed in place. Its entries are removed by id or by equality
 * and appended in bulk, and getStorgfoodcategory derives distinct category names from it on each
 * call.
 */
package com.syvovio.superapp.wisdomlife.adapter;

import android.text.TextUtils;

import com.syvovio.superapp.wisdomlife.bean.Addfoodlist;
import com.syvovio.superapp.wisdomlife.bean.AllStorgFoodBee;
import com.syvovio.superapp.wisdomlife.bean.BasketSeclectBeen;
import com.syvovio.superapp.wisdomlife.bean.Cagetory;
import com.syvovio.superapp.wisdomlife.bean.EggInfo;
import com.syvovio.superapp.wisdomlife.bean.FridgeInfo;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;
import com.elvalio.net.bean.EggBoxDeviceData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PoolFoodData {
    private boolean hasNext = true;

    private String Systime;
    private ArrayList<BasketSeclectBeen> FoodDatalist;
    /**
     * Created lazily by Manger(); every caller of Manger() receives this same object.
     */
    private static PoolFoodData manger;
    private int Eag_BOXCount;
    private int oneEag_BOXcount;
    private AllStorgFoodBee allStrogfood;
    private ArrayList<MangerFoodBean> matcfoodAll;
    private ArrayList<Cagetory> cagetorylist;
    private HashMap<String, ArrayList<MangerFoodBean>> matcfoodAllcategory;
    private ArrayList<String> matcfoodcategory;
    private ArrayList<EggInfo> Egginfolist;
    private ArrayList<MangerFoodBean> storgfoodlist;
    private ArrayList<Addfoodlist> radingAddfood;
    private ArrayList<String> cagetoryStringlist;
    private ArrayList<String> storgfoodcategory;
    ArrayList<FridgeInfo> friginfo;
    private List<EggBoxDeviceData> eggBoxList;

    PoolFoodData (){

    }

    public static PoolFoodData Manger() {
        if (manger == null) {
            // Double-checked creation: the second null test stops two threads that both saw null
            // from each building an instance. The lock is taken on WisdomlifeNetwork.class, not on
            // this class.
            synchronized (WisdomlifeNetwork.class) {
                if (manger == null) {
                    manger = new PoolFoodData();
                }

            }
        }
        return manger;
    }

    public ArrayList<MangerFoodBean> getStorgfoodlist() {
        return storgfoodlist;
    }

    /**
     * 根据food的id来去掉一个食物成员
     * @param foodId
     * @return
     */
    public Boolean deltebyFoodId(int foodId) {
        if (storgfoodlist != null){
            for (int i = 0; i < storgfoodlist.size(); i++){

                if (storgfoodlist.get(i).getId() == foodId){

                    // Returns right after the first removal, so only the first entry with this id
                    // is removed and the shifted indices are never read. Returns false when the
                    // list is null or holds no such id.
                    storgfoodlist.remove(i);
                    return true;


                }


            }




        }


        return false;
    }
    public void setStorgfoodlist(ArrayList<MangerFoodBean> storgfoodlist) {
        this.storgfoodlist = storgfoodlist;
    }

    public void setAddStorgfoodlist(ArrayList<MangerFoodBean> storgfoodlist) {
        // Appends rather than replaces, creating the list when it is absent. Duplicates are kept,
        // and a null argument adds nothing.
        if (this.storgfoodlist == null){
            this.storgfoodlist = new ArrayList<MangerFoodBean>();

        }
        if (storgfoodlist != null) {
            this.storgfoodlist.addAll(storgfoodlist);
        }
    }
    public void deletFood(MangerFoodBean delet){

        // Removes the first element equal to delet by MangerFoodBean.equals. The list must already
        // be set, or this throws NullPointerException.
        storgfoodlist.remove(delet);
    }

    public ArrayList<String> getStorgfoodcategory() {
        // Rebuilt on every call from storgfoodlist, replacing the previous field value. Each
        // category is kept once, in first-seen order; for example, types [fruit, meat, fruit] give
        // [fruit, meat].
        storgfoodcategory = new ArrayList<String>();

        if (storgfoodcategory == null) {
            return storgfoodcategory;
        } else {
            if (storgfoodlist == null) {
                // A missing storage list is replaced by an empty one, so the result is then empty
                // and later calls see a non-null list.
                storgfoodlist = new ArrayList<MangerFoodBean>();
            }
            for (MangerFoodBean befood : storgfoodlist) {
                if (!storgfoodcategory.contains(befood.getTypeOfFood())) {
                    storgfoodcategory.add(befood.getTypeOfFood());
                }

            }


        }
        return storgfoodcategory;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public String getSystime() {
        return Systime;
    }

    public void setSystime(String systime) {
        // systime must be a decimal count of milliseconds since the epoch, or Long.parseLong
        // throws. The stored text is that instant formatted in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date();
        dt.setTime(Long.parseLong(systime));
        String sDateTime = formatter.format(dt); // 把时间转化
        this.Systime = sDateTime;
    }

    public ArrayList<BasketSeclectBeen> getFoodDatalist() {
        return FoodDatalist;
    }

    public void setFoodDatalist(ArrayList<BasketSeclectBeen> foodDatalist) {
        this.FoodDatalist = foodDatalist;
    }

    public ArrayList<Cagetory> getCagetorylist() {
        return cagetorylist;
    }

    public void setCagetorylist(ArrayList<Cagetory> cagetorylist) {
        this.cagetorylist = cagetorylist;
    }

    public ArrayList<Addfoodlist> getRadingAddfood() {
        // 如果阅读通知结果为空，
        if (radingAddfood == null) {
            radingAddfood = new ArrayList<Addfoodlist>();
           radingAddfood.add(new Addfoodlist());
        }
        return radingAddfood;
    }

    public void setRadingAddfood(ArrayList<Addfoodlist> radingAddfood) {
        this.radingAddfood = radingAddfood;
    }

    public ArrayList<FridgeInfo> getFriginfo() {
        return friginfo;
    }

    public void setFriginfo(ArrayList<FridgeInfo> friginfo) {
        this.friginfo = friginfo;
    }

    public ArrayList<String> getCagetoryStringlist() {
        return cagetoryStringlist;
    }

    public void setCagetoryStringlist(ArrayList<String> cagetoryStringlist) {
        this.cagetoryStringlist = cagetoryStringlist;
    }

    public int getEag_BOXCount() {
        return Eag_BOXCount;
    }

    public void setEag_BOXCount(int eag_BOXCount) {
        Eag_BOXCount = eag_BOXCount;
    }

    public int getOneEag_BOXcount() {
        return oneEag_BOXcount;
    }

    public void setOneEag_BOXcount(int oneEag_BOXcount) {
        this.oneEag_BOXcount = oneEag_BOXcount;
    }

    public ArrayList<MangerFoodBean> getMatcfoodAll() {
        return matcfoodAll;
    }

    public void setMatcfoodAll(ArrayList<MangerFoodBean> matcfoodAll) {
        this.matcfoodAll = matcfoodAll;
    }

    public HashMap<String, ArrayList<MangerFoodBean>> getMatcfoodAllcategory() {
        return matcfoodAllcategory;
    }

    public void setMatcfoodAllcategory(HashMap<String, ArrayList<MangerFoodBean>> matcfoodAllcategory) {
        this.matcfoodAllcategory = matcfoodAllcategory;
    }

    public ArrayList<String> getMatcfoodcategory() {
        return matcfoodcategory;
    }

    public void setMatcfoodcategory(ArrayList<String> matcfoodcategory) {
        this.matcfoodcategory = matcfoodcategory;
    }

    public ArrayList<EggInfo> getEgginfolist() {
        return Egginfolist;
    }

    public void setEgginfolist(ArrayList<EggInfo> egginfolist) {
        Egginfolist = egginfolist;
    }

    public AllStorgFoodBee getAllStrogfood() {
        return allStrogfood;
    }

    public void setAllStrogfood(AllStorgFoodBee allStrogfood) {
        this.allStrogfood = allStrogfood;
    }

    public void setEggBoxList(List<EggBoxDeviceData> list){
        eggBoxList = list;
    }

    public List<EggBoxDeviceData> getEggBoxList(){
        return eggBoxList;
    }

    public EggBoxDeviceData getEggDeviceDataBySn(String sn){
        EggBoxDeviceData datatemp = null;
        // A null or empty sn returns null without touching eggBoxList. Otherwise every entry is
        // scanned, and the last one whose getAcsn equals sn is returned, or null if none does.
        if (!TextUtils.isEmpty(sn)){
            for (EggBoxDeviceData data:eggBoxList){
                if (sn.equals(data.getAcsn())){
                    datatemp = data;
                }
            }
        }
        return datatemp;
    }
}
