/*
 * Shows a paged recipe list and fetches each page from a remote recipe API. A load starts in
 * onLoad, which calls MSCRequest; MSCRequest builds a method packet for the chosen Quest_Method on
 * a worker thread and posts it over HTTP. The raw reply comes back through PostListener, is parsed
 * on another thread, and goes to a Handler that fills FinalAdapter and ends the list's loading
 * state. The fields times and queries are shared by all loads: times is the next page number and
 * is reset to 1 for each new query from the search box or the category popup, while queries drops
 * replies of superseded queries.
 */
package com.syvovio.superapp.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.adater.wisdomlife.CommonAdapter;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.loopj.android.http.MobileAgent;
import com.solvalor.opensdk.MSCPacket;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.networkstatus.NetworkStatusManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registered as the list's load listener in initList, so onLoad serves both the first page of a
 * query and the later pages the list asks for.
 */
public class RecipeListActivity extends BaseActivity implements RefreshListView.OnLoadListener {
    /**
     * 菜谱列表默认显示获取下一页方式
     */
    protected RefreshListView list;
    /**
     * Endpoint that every packet built in MSCRequest is posted to.
     */
    public static final String API_URL = "https://api.meishichina.com/openapi.php";
    private ImageView back;
    //请求次数
    private int times = 1;
    // One more for each page-1 request, that is for each new query. A reply is shown only while
    // its query is still the latest, so a late reply of an earlier query stays out of the cleared
    // list.
    private int queries;
    private ArrayList<MangerFoodBean> date;
    private ArrayList<MangerFoodBean> dateSave;
    private ArrayList<MangerFoodBean> dataAll;
    private CommonAdapter<MangerFoodBean> ad;
    private ImageView searchView;
    /**
     * Type of the first load in onCreate, set to FRESH by initData before initList and onLoad read
     * it.
     */
    Quest_Method type;

    /**
     * 设置请求菜谱列表类型
     *
     * @param type
     */
    public void setType(Quest_Method type) {
        this.type = type;
    }

    private Intent it;

    /**
     * 获得自动点餐列表
     *
     * @param autoOrder
     */
    public void setAutoOrder(String autoOrder) {
        this.autoOrder = autoOrder;
    }

    /**
     * Main ingredient sent with ORDER requests, taken from the "order" intent extra in onCreate.
     */
    private String autoOrder;
    /**
     * 列表默认显示的adapter
     */
    protected FinalAdapter adapter;
    private String search;
    /**
     * Maps each Quest_Method to its API method name, which is also the key of the recipe array in
     * the reply; built on the first setReceiveType call.
     */
    private HashMap<Quest_Method, String> searchType;
    private Quest_Method searchTypeMethod;
    /**
     * Parameter sent for each popup position, at the same index as the label in kinds_food; index
     * 0 is never sent by the popup because position 0 loads FRESH.
     */
    private ArrayList<String> type_food;
    /**
     * Labels listed in the category popup and copied into checkedType when one is picked.
     */
    private ArrayList<String> kinds_food;

    /**
     * 热点
     */
    private FrameLayout hotType;
    /**
     * 自定义
     */
    private TextView checkedType;
    private Quest_Method types;
    private CheckBox box;
    /**
     * 自定义内容popup
     */
    private TextGroupPopupWindow wind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_list);
        MobileAgent.appPage(getApplicationContext(), getString(R.string.data_collection_healthlife), getString(R.string.data_collection_more_food));
        //开始请求数据
        showProgressDialog();
        initData();
        it = getIntent();
        autoOrder = it.getStringExtra("order");
        setAutoOrder(autoOrder);
        initList();
        // Loads page 1 of the default FRESH list; the method index 0 is not used by FRESH packets.
        onLoad(type, 0);
        // Must run before initPopupWind, which hands kinds_food to the popup, and before any LOCAL
        // or HEALTH load reads type_food.
        setkindDate();
        initHead();
        initSearch();
        initPopupWind();
    }

    public void initData() {
        setType(Quest_Method.FRESH);
    }

    private EditText text;

    /**
     * 搜索键初始化
     */
    public void initSearch() {
        checkedType = (TextView) findViewById(R.id.textView2);
        text = (EditText) findViewById(R.id.editText1);
        searchView = (ImageView) findViewById(R.id.imageView2);
        // Runs a search from the keyboard's search action and consumes only that action.
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchClick();
                    return true;
                }
                return false;
            }
        });
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断搜索键点击状态
                if (s.length() > 0) {
                    searchView.setClickable(true);
                    searchView.setBackgroundResource(R.drawable.search_icon_enable);
                } else {
                    searchView.setClickable(false);
                    searchView.setBackgroundResource(R.drawable.searchicon);
                }
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchClick();
            }
        });
    }

    /**
     * Starts a new SEARCH query unless the box is empty. Resetting times to 1 makes onLoad take a
     * new query number, so replies of the previous query are dropped.
     */
    void searchClick() {
        if (!TextUtils.isEmpty(text.getText().toString())) {
            times = 1;
            empty_text.setVisibility(View.GONE);
            showProgressDialog();
            // Clears the shown recipes so page 1 of the search replaces the old list instead of
            // being appended to it.
            adapter.clearResult();
            onLoad(Quest_Method.SEARCH, 0);
            // Stores the query's type and index on the list, and scrolls to the top.
            list.setType(Quest_Method.SEARCH);
            list.setMethod(0);
            list.setSelection(0);
        }
    }

    /**
     * Same reset as searchClick, but for HEALTH with index 0 and without a check on the search
     * box; index 0 sends type_food's first entry.
     */
    void healthSearth() {
        times = 1;
        empty_text.setVisibility(View.GONE);
        showProgressDialog();
        adapter.clearResult();
        onLoad(Quest_Method.HEALTH, 0);
        list.setType(Quest_Method.HEALTH);
        list.setMethod(0);
    }

    /**
     * Fills two parallel 13-entry lists, one with the labels shown to the user and one with the
     * value each label sends.
     */
    public void setkindDate() {
        kinds_food = new ArrayList<String>();
        kinds_food.add("热门");
        kinds_food.add("凉菜");
        kinds_food.add("热菜");
        kinds_food.add("主食");
        kinds_food.add("小吃");
        kinds_food.add("烘焙");
        kinds_food.add("饮品");
        kinds_food.add("川菜");
        kinds_food.add("湘菜");
        kinds_food.add("粤菜");
        kinds_food.add("老人");
        kinds_food.add("儿童");
        kinds_food.add("孕妇");
        //重新定制人群的间隔
        type_food = new ArrayList<String>();
        // Entries 1 to 9 are category codes sent with LOCAL requests, and entries 10 to 12 are
        // text values sent with HEALTH requests.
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

    /**
     * Creates the method-name map once, then records the type. MSCRequest calls this before
     * sending, so the map exists by the time a reply is parsed.
     */
    public void setReceiveType(Quest_Method type) {
        if (searchType == null) {
            searchType = new HashMap<Quest_Method, String>();
            searchType.put(Quest_Method.FRESH, "common_getRecommenderrecipeList");
            searchType.put(Quest_Method.LOCAL, "common_getRecipeCategoryList");
            searchType.put(Quest_Method.SEARCH, "common_getRecipeListByName");
            searchType.put(Quest_Method.ORDER, "common_recipemainingredient");
            searchType.put(Quest_Method.HEALTH, "common_getNutritionCookingNavigate");
        }
        this.searchTypeMethod = type;
    }

    public String getSearchType() {
        // Returns null until setReceiveType has run at least once.
        if (searchTypeMethod != null) {
            return searchType.get(searchTypeMethod);
        } else {
            return null;
        }
    }

    /**
     * 初始化sep的头部
     */
    FrameLayout backicon, checkicon;
    TextView empty_text;

    void initHead() {
        backicon = (FrameLayout) findViewById(R.id.backicon);
        checkicon = (FrameLayout) findViewById(R.id.checkicon);
        hotType = (FrameLayout) findViewById(R.id.FrameLayout1);
        box = (CheckBox) findViewById(R.id.checkBox1);
        back = (ImageView) findViewById(R.id.back1);
        // Shared by the hot-type frame and the check icon: it flips the checkbox, opens the popup
        // under the tapped view and dims the window to half opacity. The window attributes are
        // kept in lp so the popup code can restore them.
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                box.setChecked(!box.isChecked());
                wind.showAsDropDown(v, 0, 1);
                lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                Log.d("checkbox", "" + box.isChecked());
            }
        };
        // Both back controls close the activity.
        View.OnClickListener backcionl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
        checkicon.setOnClickListener(click);
        hotType.setOnClickListener(click);
        back.setOnClickListener(backcionl);
        backicon.setOnClickListener(backcionl);
        // The checkbox does not take taps itself, so its state changes only through the frames and
        // the popup's dismiss listener.
        box.setClickable(false);
    }

    /**
     * 设定分类的显示ListView
     */
    AdapterView.OnItemClickListener iteml;
    private int sect;

    /**
     * The three lists made here are only created and cleared; the popup is built from kinds_food,
     * so setkindDate must run first.
     */
    public void initPopupWind() {
        date = new ArrayList<MangerFoodBean>();
        dataAll = new ArrayList<MangerFoodBean>();
        dateSave = new ArrayList<MangerFoodBean>();
        dataAll.addAll(date);
        // The picked position decides the query: 0 loads FRESH, 1 to 9 load LOCAL and 10 to 12
        // load HEALTH. For example, position 3 loads LOCAL with type_food.get(3), and position 11
        // loads HEALTH with type_food.get(11).
        iteml = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击之后还原搜索列表菜谱列表
                text.setText("");
                searchView.setBackgroundResource(R.drawable.searchicon);
                // Restores full opacity, because lp was set to 0.5 when the popup opened.
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                wind.dismiss();
                sect = position;
                dateSave.clear();
                wind.setSect(position);
                adapter.clearResult();
                showProgressDialog();
                Log.d("点击位置", kinds_food.get(position) + "checKBox：" + box.isChecked());
                if (position == 0) {
                    box.setChecked(box.isChecked());
                    // Setting times back to 1 makes this a new query, which resets the page count
                    // and drops late replies of the old one.
                    times = 1;
                    list.setType(Quest_Method.FRESH);
                    list.setMethod(0);
                    onLoad(Quest_Method.FRESH, 0);
                    checkedType.setText("热门");
                } else if (position > 9) {
                    box.setChecked(box.isChecked());
                    times = 1;
                    list.setType(Quest_Method.HEALTH);
                    list.setMethod(position);
                    onLoad(Quest_Method.HEALTH, position);
                    checkedType.setText(kinds_food.get(position));
                } else {
                    box.setChecked(box.isChecked());
                    times = 1;
                    list.setType(Quest_Method.LOCAL);
                    list.setMethod(position);
                    onLoad(Quest_Method.LOCAL, position);
                    checkedType.setText(kinds_food.get(position));
                }
                list.setSelection(0);
            }
        };
        // The popup gets the labels, this item listener and the current selection, which is 0 when
        // the popup is first built.
        wind = new TextGroupPopupWindow(RecipeListActivity.this, iteml, kinds_food, sect);
        wind.setBording();
        // Also runs after an item click dismisses the popup, so it undoes the checkbox flip made
        // when the popup opened and restores opacity.
        wind.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                box.setChecked(!box.isChecked());
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 列表初始化
     */
    void initList() {
        // The list is given the first load's type and the activity as its adapter context.
        list = (RefreshListView) findViewById(R.id.recipelist);
        list.initView(this, type);
        adapter = new FinalAdapter(list, this);
        list.setAdapter(adapter);
        list.setOnLoadListener(this);
        // 取消分割线
        list.setDividerHeight(0);
        // The empty view stays hidden until a query finds nothing; each new search hides it again.
        list.setEmptyView(findViewById(R.id.list_empty));
        empty_text = (TextView) findViewById(R.id.list_empty);
        empty_text.setVisibility(View.GONE);
        // Lets the list ask for a redraw of the adapter.
        list.setFreshadapter(new RefreshListView.RefreshList() {

            @Override
            public void fresh() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Used for failed loads while a Wi-Fi or mobile connection is up, so the failure is reported
     * as the end of the list or as no match, not as a connection error.
     */
    void questEmpty() {
        if (times > 2) {
            DialogUtil.showToast(RecipeListActivity.this, R.string.recipeend);
        } else {
            DialogUtil.showToast(RecipeListActivity.this, R.string.recipenotfound);
        }
        list.loadComplete();
        dismissProgressDialog();
    }

    @Override
    public void onLoad(final Quest_Method types, final int method) {

        // This runs before MSCRequest increments times, so times equals 1 here only for the first
        // page of a query.
        final int query = times == 1 ? ++queries : queries;
        // Receives what 1 with the recipe array, which may be null, or what 2 for any failure, and
        // parses only while its query is still the latest.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // 对数据进行解析
                super.handleMessage(msg);
                if (query != queries) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        JSONArray list_rec = (JSONArray) msg.obj;
                        ArrayList<String> imageList = new ArrayList<String>();
                        ArrayList<String> idList = new ArrayList<String>();
                        ArrayList<String> nameList = new ArrayList<String>();
                        HashMap<String, ArrayList<String>> maps = new HashMap<String, ArrayList<String>>();
                        if (list_rec != null) {
                            for (int i = 0; i < list_rec.size(); i++) {
                                // Takes each recipe's image from mpic, or from fcover when mpic is
                                // empty, together with its id and subject. The three lists keep
                                // the same index for the same recipe.
                                if (!TextUtils.isEmpty(list_rec.getJSONObject(i).getString("mpic"))) {
                                    imageList.add(list_rec.getJSONObject(i).getString("mpic"));
                                } else {
                                    imageList.add(list_rec.getJSONObject(i).getString("fcover"));
                                }
                                idList.add(list_rec.getJSONObject(i).getString("id"));
                                nameList.add(list_rec.getJSONObject(i).getString("subject"));
                            }
                            // All three lists go to the adapter in one map, keyed by name.
                            maps.put("pictureUrl", imageList);
                            maps.put("id", idList);
                            maps.put("menuName", nameList);
                            adapter.addRecipe(maps);
                            if (imageList.size() == 0) {
                                // times is incremented when a request is started, so it is
                                // already 2 when page 1's reply arrives. A value above 2 means the
                                // reply is for page 2 or later, and an empty reply then means the
                                // end of the list rather than no match.
                                if (times > 2) {
                                    DialogUtil.showToast(RecipeListActivity.this, R.string.recipeend);
                                } else {
                                    DialogUtil.showToast(RecipeListActivity.this, R.string.recipenotfound);
                                }
                                list.loadComplete();
                                adapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            } else {
                                list.loadComplete();
                                adapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            }
                        } else {
                            if (times > 2) {
                                DialogUtil.showToast(RecipeListActivity.this, R.string.recipeend);
                            } else {
                                adapter.removeAll();
                                adapter.notifyDataSetChanged();
                            }
                            list.loadComplete();
                            dismissProgressDialog();
                        }
                        break;
                    case 2:
                        // A failure is reported as an empty result while a Wi-Fi or mobile
                        // connection is up, and as a connection error otherwise.
                        switch (NetworkStatusManager.getInstance().getNetWorkStatus()) {
                            case WIFI: {
                                // wifi
                                questEmpty();
                                break;
                            }
                            case MOBILE: {
                                // 4g or 3g
                                questEmpty();
                                break;
                            }
                            default: {
                                DialogUtil.showToast(RecipeListActivity.this, R.string.recipeconnectionerror);
                                list.loadComplete();
                                dismissProgressDialog();
                                break;
                            }
                        }
                        break;
                }

            }
        };
        // 对网络请求进行调用
        MSCRequest(types, method, new PostListener() {

            @Override
            public void postResult(final String s) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String response = s;
                        Message msg = new Message();
                        // A null result means the packet could not be built or the HTTP request
                        // failed.
                        if (s == null) {
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } else {
                            Log.d("菜谱接口返回值", "_____" + response);
                            // Blank text and a bare tab plus newline are treated as failed
                            // replies.
                            if (response == null | TextUtils.isEmpty(response) | response.equals("\t\n")) {
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } else {
                                JSONObject obj = null;
                                Log.d("菜谱接口返回值", "_____" + response);
                                try {
                                    obj = JSONObject.parseObject(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }
                                if (obj != null) {
                                    // The array is looked up under the method name of the type
                                    // this request was made for.
                                    JSONArray list = obj.getJSONArray(searchType.get(types));
                                    msg.obj = list;
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } else if (msg.what != 2) {
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Sends one page request for the given type and category index, and always answers through
     * post: the raw reply on success, or null if the packet cannot be built or the request fails.
     */
    public void MSCRequest(final Quest_Method type, final int method, final PostListener post) {
        // The page is taken here, on the UI thread that also resets times. Page numbers start at
        // 1. For example, after a reset to 1 the first request sends "1" and leaves times at 2,
        // and the next load sends "2".
        final int page = times++;
        new Thread(new Runnable() {

            @Override
            public void run() {
                MSCPacket packet = null;
                // Runs before the request is sent, so searchType already holds this type's key
                // when onLoad parses the reply.
                setReceiveType(type);
                String request_data = null;
                switch (type) {
                    case FRESH:
                        // Every request asks for 20 items per page and sends the page number taken
                        // from times when the request started.
                        packet = new MSCPacket("common_getRecommenderrecipeList", String.valueOf(page), "20", null, "true", "true");
                        request_data = packet.build_method_data();
                        break;
                    case LOCAL:
                        packet = new MSCPacket("common_getRecipeCategoryList", type_food.get(method), String.valueOf(page), "20");
                        request_data = packet.build_method_data();
                        break;
                    case SEARCH:
                        // Keeps the last non-empty search text in search, so later pages of a
                        // search still send it after the box is cleared.
                        if (!TextUtils.isEmpty(text.getText().toString())) {
                            search = text.getText().toString();
                        }
                        packet = new MSCPacket("common_getRecipeListByName", search, String.valueOf(page), "20");
                        request_data = packet.build_method_data();
                        break;
                    case ORDER:
                        packet = new MSCPacket("common_recipemainingredient", autoOrder, String.valueOf(page), "20");
                        request_data = packet.build_method_data();
                        Log.d("我的菜谱收藏", request_data);
                        break;
                    case HEALTH:
                        // HEALTH sends "0", the category value taken from type_food, the page, the
                        // page size and an empty last argument.
                        packet = new MSCPacket("common_getNutritionCookingNavigate", "0", type_food.get(method), String.valueOf(page), "20", "");
                        request_data = packet.build_method_data();
                        break;
                    default:
                        packet = new MSCPacket("common_getHotRecipe", String.valueOf(page), "20");
                        request_data = packet.build_method_data();
                        break;
                }
                // A packet that cannot be built is reported through the same null result as a
                // failed request, so the Handler still ends loading.
                if (request_data == null) {
                    Log.e("构建请求", "失败");
                    post.postResult(null);
                    return;
                }
                Log.d("我的菜谱收藏", request_data);
                // The listener gets the raw response string on success, and null on any request
                // error.
                HttpNetWork.getInstance().requestData(API_URL, request_data, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        post.postResult(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        post.postResult(null);
                    }
                });
            }
        }).start();
    }

    /**
     * Set on the first header tap that opens the popup; the popup code uses it to restore window
     * opacity.
     */
    WindowManager.LayoutParams lp;

    @Override
    protected void onResume() {
        super.onResume();
        String s = getClass().getSimpleName();
        // The class name check means only this exact class reports page views, and subclasses do
        // not.
        if (s != null && s.equals("RecipeListActivity")) {
            Hostat.getInstance(this).pageviewStartWithName("recipeList_page");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        String s = getClass().getSimpleName();
        // Ends the page view that onResume started, under the same name.
        if (s != null && s.equals("RecipeListActivity")) {
            Hostat.getInstance(this).pageviewEndWithName("recipeList_page");

        }
    }

    /**
     * Selects both the API method and the packet arguments in MSCRequest, as well as the reply key
     * in searchType.
     */
    public enum Quest_Method {
        /**
         * 热门
         */
        FRESH,
        /**
         * 自定义
         */
        LOCAL,
        /**
         * 根据条件搜索
         */
        SEARCH,
        /**
         * 根据原材料搜索
         */
        ORDER,
        /**
         * 健康生活搜索
         */
        HEALTH;
    }

    /**
     * 请求接口
     */
    public static interface PostListener {
        public void postResult(String res);
    }
}
