/*
 * Turns six-digit region codes into "-"-joined id or name strings and looks up weather codes in
 * the local city SQLite database. A code holds two digits each for province, city and county, and
 * "00" marks a missing level. The lookups walk a linked tree of TreeNode entries under rootNode.
 * The singleton from getRegionManagerInstance keeps the last matched province and city in
 * selectedProv and selectedCity, and the lookups reuse them. init must run first, because it sets
 * the context that getWeatherCodeByCity uses to open the database.
 */
package com.syvovio.superapp.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syvovio.superapp.devcontrol.weather.citydb.CityDBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class RegionManager {
    private static final String COUNTY_CONST_NAME = "\u5e02\u8f96\u533a";

    /**
     * Log标题
     */
    private static final String TAG = "----- RegionManager -----";

    /**
     * 编码中表示空缺一级的"00"
     */
    private static final String ZERO_CODE = "00";

    /**
     * Node of a first-child/next-sibling tree: nextNode links entries on the same level, and
     * childNode points to the first entry one level down.
     */
    private static class TreeNode{
        private NodeType type = NodeType.RootNode;
        private TreeNode nextNode = null;
        private TreeNode childNode = null;
        private RegionData nodeData = null;

        public TreeNode() {
        }

        public TreeNode(NodeType type,RegionData nodeData) {
            this.type = type;
            this.nodeData = nodeData;
        }
    }

    private enum NodeType{
        RootNode,ProvNode,CityNode,CntyNode
    }

    // -----------保证只有一个RegionManager实例-----------start---------
    private static RegionManager instance = null;	// 注意内部静态变量

    //------所有城市名称------
    private static HashMap<String, String> allCityMap = new HashMap<String, String>();
    /**
     * 地区树根节点
     */
    private TreeNode rootNode;
    // 当前被选省下tree节点
    private TreeNode selectedProv = null;
    // 当前被选市下tree节点
    private TreeNode selectedCity = null;
    private RegionManager(){
    }


    /**
     * 按六位地区编码获取"省-市-县"的id串
     * @param code 六位地区编码
     * @return 以"-"连接的id串
     */
    public String getRegionBySubCode(String code){
        StringBuffer ret = new StringBuffer("");
        // Example: "110105" splits into prov "11", city "01" and county "05". The province is
        // found by "110000", the city by "110100" and the county by the full code. A "00" part
        // stops the walk there, so "110000" yields only the province id.
        if(code.length()==6){
            String prov = code.substring(0, 2);
            String city = code.substring(2, 4);
            String cnty = code.substring(4);
            String provCode = prov+"0000";
            String cityCode = code.substring(0,4)
                                        +ZERO_CODE;
            if(!prov.equalsIgnoreCase(ZERO_CODE)){
                // Overwrites the shared selectedProv, so later city lookups search under this
                // province.
                selectedProv = getSelectedProvNode(provCode);
                if(selectedProv == null){
                    return ret.toString();
                }
                ret.append(selectedProv.nodeData.getId());
                if(!city.equalsIgnoreCase(ZERO_CODE)){
                    selectedCity = getSelectedCityNode(cityCode);
                    ret.append("-");
                    ret.append(selectedCity.nodeData.getId());
                    if(!cnty.equalsIgnoreCase(ZERO_CODE)){
                        TreeNode cntyNode = getSelectedCntyNode(code);
                        ret.append("-");
                        ret.append(cntyNode.nodeData.getId());
                    }
                }
            }
        }
        Log.i(TAG,ret.toString());
        return ret.toString();
    }

    /**
     * Same walk as getRegionBySubCode, but it appends node names instead of ids, and it also
     * returns an empty string for a null code.
     */
    public String getRegionStringBySubCode(String code){
        StringBuffer ret = new StringBuffer("");
        if(code!=null&&code.length()==6){
            String prov = code.substring(0, 2);
            String city = code.substring(2, 4);
            String cnty = code.substring(4);
            String provCode = prov+"0000";
            String cityCode = code.substring(0,4)
                    +ZERO_CODE;
            if(!prov.equalsIgnoreCase(ZERO_CODE)){
                selectedProv = getSelectedProvNode(provCode);
                if(selectedProv == null){
                    return ret.toString();
                }
                ret.append(selectedProv.nodeData.getName());
                if(!city.equalsIgnoreCase(ZERO_CODE)){
                    selectedCity = getSelectedCityNode(cityCode);
                    ret.append("-");
                    ret.append(selectedCity.nodeData.getName());
                    if(!cnty.equalsIgnoreCase(ZERO_CODE)){
                        TreeNode cntyNode = getSelectedCntyNode(code);
                        ret.append("-");
                        ret.append(cntyNode.nodeData.getName());
                    }
                }
            }
        }
        Log.i(TAG,ret.toString());
        return ret.toString();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RegionManager getRegionManagerInstance() {
        if (RegionManager.instance != null) {
            return RegionManager.instance;
        } else {
            RegionManager.instance = new RegionManager();
            return RegionManager.instance;
        }
    }

    public Collection<String> getAllCity() {
        // Returns the keys of the static allCityMap as a live view, so later changes to the map
        // show up in the returned collection.
        return allCityMap.keySet();
    }

    // =====================以下涉及用户选择地区======================
    private Context context;

    /**
     * 初始化本地城市数据库
     * @param context
     */
    public void init(Context context) {
        // The stored context is used later by getWeatherCodeByCity. An IOException from
        // createDataBase is only printed, so init returns normally either way.
        this.context = context;
        CityDBHelper dbHelper = new CityDBHelper(context);
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---------- 服务用方法接口 的实现----------------
    /**
     * 获取省份列表（当前返回空列表）
     */
    public List<RegionData> getProvinceList() {
        return new ArrayList<RegionData>();
    }

    /**
     * 按省份编码获取省份Node
     * @return 省份节点，未找到时为null
     */
    private TreeNode getSelectedProvNode(String provinceCode) {
        // Only the first two digits count: "110105" becomes "110000" before matching.
        if(provinceCode == null || provinceCode.length() < 6) return null;
        String provCode = provinceCode.substring(0, 2)+"0000";
        if(rootNode == null) return null;
        TreeNode curNode = rootNode;
        // Goes down through childNode until it reaches the first province-level node, then scans
        // that node's siblings. The outer loop breaks after that level whether or not a match was
        // found.
        while(curNode!=null){
            if(NodeType.ProvNode == curNode.type){
                while(curNode!=null){
                    if(provCode.equalsIgnoreCase(curNode.nodeData.getId())){
                        return curNode;
                    }
                    curNode = curNode.nextNode;
                }
                break;
            }
            curNode = curNode.childNode;
        }
        return null;
    }

    /**
     * 按县市名称从本地城市数据库查询天气编码
     * @param city
     * @return
     */
    public String getWeatherCodeByCity(String city) {
        // A null or empty name returns null without opening the database.
        if(city == null || city.equals("")){
            return null;
        }

        String countyCode = null;
        CityDBHelper dbHelper = new CityDBHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            dbHelper.createDataBase();

            db = dbHelper.getWritableDatabase();
            // Column index 5 of citys is read as the result. If several rows share the county
            // name, the last row's value is returned, because the loop overwrites countyCode on
            // each row.
            cursor = db.rawQuery("select * from citys where county_name=?", new String []{city});
            while (cursor.moveToNext()) {
                countyCode = cursor.getString(5);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return countyCode;
    }

    /**
     * 获取省份下的地市列表（当前返回空列表）
     * @param provinceCode 省份编码
     */
    public List<RegionData> getCityByProvinceCode(String provinceCode) {
        return new ArrayList<RegionData>();
    }

    /**
     * 获取当前所选省份下的地市Node
     * @param cityCode
     * @return
     */
    private TreeNode getSelectedCityNode(String cityCode) {
        // When no province is remembered, the first two digits of the city code pick one, and it
        // is cached in selectedProv.
        if(selectedProv==null){
            selectedProv = getSelectedProvNode(cityCode);
            if(selectedProv==null){
                return null;
            }
        }
        if(cityCode == null || cityCode.length() < 6) return null;
        // Trims the code to city level, e.g. "110105" becomes "110100", then scans only the
        // children of selectedProv.
        String city = cityCode.substring(0, 4)+"00";
        TreeNode curNode = selectedProv.childNode;
        while(curNode!=null){
            if(city.equalsIgnoreCase(curNode.nodeData.getId())){
                return curNode;
            }
            curNode = curNode.nextNode;
        }
        return null;
    }

    /**
     * 依据选择的地市获取从属县市列表（当前返回空列表）
     * @param cityCode 地市编码
     */
    public List<RegionData> getCountyByCityCode(String cityCode) {
        return new ArrayList<RegionData>();
    }

    /**
     * 获取当前所选地市下的县市Node
     * @param cntyCode 县市编码
     */
    private TreeNode getSelectedCntyNode(String cntyCode) {
        if(selectedCity==null){
            selectedCity = getSelectedProvNode(cntyCode);
            if(selectedCity==null){
                return null;
            }
        }
        if(cntyCode == null || cntyCode.length() < 6) return null;
        // The county code is compared in full against each child of selectedCity, with no
        // trimming.
        TreeNode curNode = selectedCity.childNode;
        while(curNode!=null){
            if(cntyCode.equalsIgnoreCase(curNode.nodeData.getId())){
                return curNode;
            }
            curNode = curNode.nextNode;
        }
        return null;
    }
}
