/*
 * Answers Cordova plugin requests about foods and recipes by dispatching on the REQUEST_HEAD field
 * and replying through the given CallbackContext with JSON text or an error. requestData reads the
 * request's fields and routes each head to a helper that calls WisdomlifeNetwork, FoodManager, the
 * food library endpoint of HttpNetWork, or its MSC command interface, where each request is an
 * object keyed by a command name. The MSC recipe list and detail calls run on a new thread, and
 * their replies arrive in callbacks. The Android context and the recipe tag list are static and
 * set only inside getInstance, so that call must come before any other use; the instance fields
 * keep the latest food lists, recipe detail and food objects built from requests.
 */
package com.syvovio.superapp.wisdomlife.recipe;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.wisdomlife.adapter.FoodManager;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.bean.Addfoodlist;
import com.syvovio.superapp.wisdomlife.bean.FoodListData;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 食材和菜谱相关
 */
public class FoodAndRecipeUtil {
    private static FoodAndRecipeUtil instance;
    /**
     * Android context from the first getInstance call; it feeds FoodManager and the Toast in
     * findFoodinfoById.
     */
    private static Context context;
    /**
     * Tag values indexed by the request type: index 0 is 全部, 1 to 9 are the numeric tids sent for
     * LOCAL lists, and 10 to 12 are labels.
     */
    private static ArrayList<String> type_food;
    private ArrayList<MangerFoodBean> mAllFoodList;
    private ArrayList<String> cagetorystring;
    private HashMap<String, ArrayList<MangerFoodBean>> evecategory;
    /**
     * 当前通过MSC获取到的菜谱详情
     */
    private String item;
    private Addfoodlist food2;
    private Addfoodlist food;

    public static FoodAndRecipeUtil getInstance(Context context) {
        // Only the first call stores its context and builds the tag list; later calls return the
        // same instance and ignore their argument.
        if (instance == null) {
            FoodAndRecipeUtil.context = context;
            instance = new FoodAndRecipeUtil();
            type_food = new ArrayList<>();
            type_food.add("全部");
            type_food.add("202");
            type_food.add("102");
            type_food.add("59");
            type_food.add("62");
            type_food.add("60");
            type_food.add("67");
            type_food.add("106");
            type_food.add("79");
            type_food.add("76");
            type_food.add("老人");
            type_food.add("儿童");
            type_food.add("孕妇");
        }
        return instance;
    }

    /**
     * Every branch replies asynchronously through the given callback; the parameter shadows the
     * static Android context, which the helpers reach through the field.
     */
    public void requestData(CallbackContext context, JSONObject jsonObject) {
        // optString gives an empty string for a missing head, which matches no case, so the
        // callback is not answered; the same holds for a type outside 0 to 12.
        switch (jsonObject.optString("REQUEST_HEAD")) {
            case "GET_ALL_FOODS":
                getDateAllFood(context);
                break;
            case "GET_MY_FOODS":
                reFreshFoodList(context, jsonObject.optString("sn"));
                break;
            case "GET_RECIPES":
                // A missing pages or type field reads as 0, so a request with neither fetches page
                // 0 of the featured list.
                int page = jsonObject.optInt("pages");
                switch (jsonObject.optInt("type")) {
                    case 0:
                        getAllRecipes(context, RecipeListActivity.Quest_Method.FRESH, jsonObject.optInt("type"), page, "");
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        // The type doubles as the index into type_food, so type 3 sends tid 59.
                        getAllRecipes(context, RecipeListActivity.Quest_Method.LOCAL, jsonObject.optInt("type"), page, "");
                        break;
                    case 10:
                    case 11:
                    case 12:
                        // HEALTH ignores the type value and always sends the fixed health tag, so
                        // types 10 to 12 return the same list.
                        getAllRecipes(context, RecipeListActivity.Quest_Method.HEALTH, jsonObject.optInt("type"), page, "");
                        break;
                }
                break;
            case "GET_RECIPE_INFO":
                //获取菜谱的详细信息
                resuesDate(context, jsonObject.optInt("id"));
                break;
            case "GET_FOOD_INFO":
                ArrayList<String> data = new ArrayList<>();
                // The single id is wrapped in a list because the lookup takes a list of ids.
                data.add(jsonObject.optString("id"));
                findFoodinfoById(context, data);
                break;
            case "GET_RECIPES_BY_FOOD":
                sendRequest(context, jsonObject.optString("foodName"));
                break;
            case "SEARCH_RECIPE":
                String key = jsonObject.optString("keyWord");
                getAllRecipes(context, RecipeListActivity.Quest_Method.SEARCH, 0, jsonObject.optInt("pages"), key);
                break;
            case "EDIT_FOOD":
                String sn = jsonObject.optString("sn");
                // The built food stays in this field after the call; edit sends an id and sets
                // storeTime as the store time, while ADD_FOOD below sets it as the add time and
                // sends no id.
                food = new Addfoodlist();
                food.setStoreTime(jsonObject.optString("storeTime"));
                food.setFoodName(jsonObject.optString("foodName"));
                food.setId(jsonObject.optInt("id"));
                food.setStorlocation(jsonObject.optString("location"));
                food.setCategoryanem(jsonObject.optString("category"));
                food.setSuggestStoreTime(jsonObject.optInt("storeDays"));
                editFood(context, sn, food);
                break;
            case "ADD_FOOD":
                String sn2 = jsonObject.optString("sn");
                food2 = new Addfoodlist();
                food2.setAddTime(jsonObject.optString("storeTime"));
                food2.setFoodName(jsonObject.optString("foodName"));
                food2.setStorlocation(jsonObject.optString("location"));
                food2.setSuggestStoreTime(jsonObject.optInt("storeDays"));
                food2.setCategoryanem(jsonObject.optString("category"));
                addFood(context, sn2, food2);
                break;
        }
    }

    /**
     * 获取所有食材数据
     *
     * @param context 回调
     */
    public void getDateAllFood(final CallbackContext context) {
        WisdomlifeNetwork.getNewInstance((code, data) -> {

            // The JS callback is answered with success only when code is 1. Any other result is
            // answered with an error.
            if (code == WisdomlifeNetwork.REQUE_SUCCESS) {
                // The food list and category names are cached on this instance, but only the
                // per-category map is sent back.
                mAllFoodList = PoolFoodData.Manger().getMatcfoodAll();
                cagetorystring = PoolFoodData.Manger().getMatcfoodcategory();
                // Puts 全部 at the front of the category names unless it is already first, so a list
                // that already starts with it is left as is.
                if (!cagetorystring.get(0).equals("全部")) {
                    cagetorystring.add(0, "全部");
                }
                evecategory = PoolFoodData.Manger().getMatcfoodAllcategory();
                context.success(JSON.toJSONString(evecategory));
            } else {
                context.error("获取食材失败");
            }
        }).getAllfood(new ArrayList<>()).sendSingleRequest();

    }

    void reFreshFoodList(final CallbackContext callbackContext, String jiaid) {
        // Uses the static Android context from getInstance, not the CallbackContext parameter.
        FoodManager foodManager = new FoodManager(context);
        foodManager.requestAllFood(jiaid, new FoodManager.OnGetAllFoodListener() {
            @Override
            public void onGetAllFoodListener(PoolFoodData allFoodListener) {
                ArrayList<MangerFoodBean> storgfoodlists = allFoodListener.getStorgfoodlist();
                for (MangerFoodBean food : storgfoodlists) {
                    // Foods with an empty or null name are renamed 未知 before they are stored back
                    // into PoolFoodData and serialized.
                    if (TextUtils.isEmpty(food.getFoodName())) {
                        food.setFoodName("未知");
                    }
                }
                FoodListData foodListData = new FoodListData();
                // The list is wrapped with the ACTIVITY_FOOD_LIST action and serialized with
                // JsonUtil rather than fastjson.
                foodListData.setAction("ACTIVITY_FOOD_LIST");
                foodListData.setRecipe(storgfoodlists);
                PoolFoodData.Manger().setStorgfoodlist(storgfoodlists);
                String ss = JsonUtil.toJson(foodListData);
                Log.v("FriBusiness LH", ss);
                callbackContext.success(ss);
            }

            @Override
            public void fail(int flag) {
                // Failure is logged, and the JS callback is completed with the error flag.
                Log.d("初始化", "请求失败");
                callbackContext.error(flag);
            }
        });
    }


    /**
     * 根据食材id数组查询食材信息
     *
     * @param callbackContext 回调
     * @param getbean         食材id列表
     */
    public void findFoodinfoById(final CallbackContext callbackContext, ArrayList<String> getbean) {
        RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
        wrapper.setAction("foodlib/getFoodInfoById");
        FoodClient foodClient = new FoodClient();
        foodClient.setIdList(getbean);
        wrapper.setFoodClient(foodClient);

        HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseBody) {
                ResponseData data = responseBody.getData();
                // Only code 1000 answers the callback; any other code, and a network error, leave
                // it unanswered, with the error path showing a Toast instead.
                if ("1000".equals(data.getCode())) {
                    List<FoodData> datalist = data.getDatalist();
                    callbackContext.success(JSON.toJSONString(datalist));
                }
            }

            @Override
            public void onErrorResponse() {
                Toast.makeText(context, "获取食物信息异常", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 修改食材方法
     */
    public void editFood(CallbackContext context, String id, Addfoodlist add) {
        // Whatever the network layer reports as code is passed straight back to JS.
        WisdomlifeNetwork.getNewInstance((code, data) -> context.success(code)).modifyFood(id, add).sendSingleRequest();
    }

    /**
     * 添加食材方法
     */
    public void addFood(CallbackContext context, String id, Addfoodlist add) {
        // Same reply rule as editFood, with the food object and sn passed to addFood in the
        // reverse order.
        WisdomlifeNetwork.getNewInstance((code, data) -> context.success(code)).addFood(add, id).sendSingleRequest();
    }


    /**
     * 获取所有菜谱
     */
    public void getAllRecipes(CallbackContext context, RecipeListActivity.Quest_Method method, int position, int pager, String key) {
        // The request is built and sent on a new thread, and the reply is delivered to the
        // callback from the network listener.
        new Thread(() -> {
            JSONObject para = JsonUtil.getJsonObject();
            JSONObject pp = JsonUtil.getJsonObject();
            String cmd;
            switch (method) {
                case SEARCH:
                    //关键字搜索
                    cmd = "search_searchRecipe";
                    JsonUtil.put(para, "pageindex", pager);
                    JsonUtil.put(para, "pagesize", 20);
                    JsonUtil.put(para, "keyword", key);
                    break;
                case FRESH:
                    //精选菜谱
                    cmd = "recipe_getRecipeList";
                    JsonUtil.put(para, "pageindex", pager);
                    JsonUtil.put(para, "pagesize", 20);
                    JsonUtil.put(para, "type", "elite");

                    break;
                case LOCAL:
                    //条目搜索
                    cmd = "recipe_getTagRecipeList";
                    JsonUtil.put(para, "pageindex", pager);
                    JsonUtil.put(para, "pagesize", 20);
                    JsonUtil.put(para, "tid", type_food.get(position));
                    break;
                case HEALTH:
                    //健康食谱
                    cmd = "recipe_getTagRecipeList";
                    JsonUtil.put(para, "pageindex", pager);
                    JsonUtil.put(para, "pagesize", 20);
                    JsonUtil.put(para, "tid", 0);
                    JsonUtil.put(para, "tagname", "健康食谱");
                    break;

                // Any method value not listed above asks for the hot list.
                default:
                    cmd = "recipe_getRecipeList";
                    JsonUtil.put(para, "pageindex", pager);
                    JsonUtil.put(para, "pagesize", 20);
                    JsonUtil.put(para, "type", "hot");
                    break;
            }
            // The parameters are nested under the command name; for SEARCH with page 2 and key 鸡
            // this gives {search_searchRecipe: {pageindex: 2, pagesize: 20, keyword: 鸡}}.
            JsonUtil.put(pp, cmd, para);
            String finalCmd = cmd;
            // The first lambda handles a reply and the second a network error, which is only
            // logged and leaves the callback unanswered.
            HttpNetWork.getInstance().getMSChinaData(pp, result -> {
                XLog.d("-----MSC suc------" + result);

                try {
                    // The reply is expected to carry an object under the same command name,
                    // holding error and data.
                    com.alibaba.fastjson.JSONObject dataObject = com.alibaba.fastjson.JSONObject.parseObject(result).getJSONObject(finalCmd);
                    // Only error 0 answers the callback with success. Other codes and parse
                    // failures, including a missing key, are answered with an error.
                    if (dataObject.getIntValue("error") == 0) {
                        // The data array is sent as fastjson text, so a missing data key gives the
                        // text null.
                        context.success(JSON.toJSONString(dataObject.getJSONArray("data")));
                    } else {
                        context.error(dataObject.getIntValue("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XLog.d("-----MSC Exception------" + e);
                    context.error(e.toString());
                }

            }, error -> XLog.d("-----MSC error------" + error));

        }).start();
    }

    /**
     * 获取菜谱的详细信息
     */
    private void resuesDate(final CallbackContext callbackContext, int id) {
        // Unlike sendRequest, the detail request runs on its own thread.
        new Thread() {
            @Override
            public void run() {
                JSONObject para = JsonUtil.getJsonObject();
                JSONObject pp = JsonUtil.getJsonObject();
                JsonUtil.put(para, "id", id);
                JsonUtil.put(pp, "recipe_getRecipeInfo", para);
                HttpNetWork.getInstance().getMSChinaData(pp, result -> {
                    XLog.d("-----MSC suc------" + result);
                    try {
                        com.alibaba.fastjson.JSONObject partyjson = com.alibaba.fastjson.JSONObject.parseObject(result).getJSONObject("recipe_getRecipeInfo");
                        if (partyjson.getIntValue("error") == 0) {
                            // The detail object is kept in item as JSON text before it is sent, so
                            // the field holds the last recipe fetched.
                            item = JsonUtil.toJson(partyjson.getJSONObject("data"));
                            callbackContext.success(item);
                        } else {
                            callbackContext.error(partyjson.getIntValue("error"));
                        }
                    } catch (Exception e) {
                        XLog.d("-----MSC Exception------" + e);
                        callbackContext.error(e.toString());
                    }
                }, error -> XLog.d("-----MSC error------" + error));
            }
        }.start();

    }

    private void sendRequest(final CallbackContext context, final String name) {
        JSONObject para = JsonUtil.getJsonObject();
        JSONObject pp = JsonUtil.getJsonObject();
        // Recipes for a food name are found by a keyword search of the first page of 20, run on
        // the calling thread.
        JsonUtil.put(para, "pageindex", 0);
        JsonUtil.put(para, "pagesize", 20);
        JsonUtil.put(para, "keyword", name);
        JsonUtil.put(pp, "search_searchRecipe", para);
        HttpNetWork.getInstance().getMSChinaData(pp, result -> {
            XLog.d("-----MSC suc------" + result);
            try {
                com.alibaba.fastjson.JSONObject partyjson = com.alibaba.fastjson.JSONObject.parseObject(result).getJSONObject("search_searchRecipe");
                if (partyjson.getIntValue("error") == 0) {
                    ArrayList<HashMap<String, Object>> recipeList = new ArrayList();
                    JSONArray jsonArray = partyjson.getJSONArray("data");
                    // When error is 0 but data is missing, neither success nor error is sent.
                    if (jsonArray != null) {
                        // Each entry is cut down to its id, fcover and title fields, read as
                        // strings.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            HashMap<String, Object> map = new HashMap<>();
                            com.alibaba.fastjson.JSONObject contentJson = jsonArray.getJSONObject(i);
                            map.put("id", contentJson.getString("id"));
                            map.put("fcover", contentJson.getString("fcover"));
                            map.put("title", contentJson.getString("title"));
                            recipeList.add(map);
                        }
                        context.success(JSON.toJSONString(recipeList));
                    }
                } else {
                    context.error(partyjson.getIntValue("error"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                XLog.d("-----MSC Exception------" + e);
                context.error(e.toString());
            }
        }, error -> XLog.d("-----MSC error------" + error));
    }

}
