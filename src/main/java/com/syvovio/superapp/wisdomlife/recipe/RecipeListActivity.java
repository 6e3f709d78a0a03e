/*
 * Shows a paged recipe list fetched from a remote service, chosen in one of four ways: the default
 * popular list, a category picked from a popup, a keyword typed into the search box, or an
 * ingredient keyword passed in the launching intent (ORDER). Each new query sets times to 1,
 * clears the adapter and calls onLoad; RefreshListView calls onLoad again when the user reaches
 * the bottom, using the type and position the activity last set on it. onLoad builds a Handler and
 * passes it to MSCRequest, which builds the request on a worker thread and posts back what 1 with
 * the reply's data array or what 2 on error. The Handler turns each item into picture, id and name
 * lists for the adapter and ends the loading state.
 */
package com.syvovio.superapp.wisdomlife.recipe;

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
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.utility.log.XLog;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.networkstatus.NetworkStatusManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RecipeListActivity extends BaseActivity implements RefreshListView.OnLoadListener
{

    /**
     * Label with the name of the category picked last; popup item clicks update it.
     */
    private TextView checkedType;
    private EditText text;
    private ImageView back;
    private CheckBox box;
    private Intent it;
    private ImageView searchView;
    protected RefreshListView list;
    private FrameLayout hotType;
    /**
     * Window attributes, assigned only when the header is clicked. The popup's item and dismiss
     * listeners reuse them to put alpha back to 1, which works because the popup is shown only
     * from that click.
     */
    WindowManager.LayoutParams lp;
    private TextGroupPopupWindow wind;
    TextView empty_text;
    /**
     * Index of the category picked last, handed to the popup so it can mark that entry; starts at
     * 0.
     */
    private int sect;
    /**
     * MSCRequest increments this on the UI thread when it starts a request, so after page 1 is
     * requested it is 2. "times > 2" therefore means an empty reply came for page 2 or later, which
     * shows "end of list" instead of "not found".
     */
    private int times = 1;
    /**
     * One more for each page-1 request, that is for each new query. A reply is shown only while
     * its query is still the latest, so a late reply of an earlier query stays out of the cleared
     * list.
     */
    private int queries;
    /**
     * Keyword sent by ORDER requests, read from the intent's "order" extra; null when that extra
     * is absent.
     */
    private String autoOrder = "";
    /**
     * Last non-empty search text, so that later pages of a SEARCH still send a keyword after the
     * box is emptied.
     */
    private String search = "";
    /**
     * Written by each request's worker thread, so concurrent requests can overwrite it; every
     * request copies it into its own funName right after setting it.
     */
    private String requestFunName = "";
    /**
     * Category labels shown in the popup, in popup order.
     */
    private ArrayList<String> kinds_food;
    /**
     * Parallel to kinds_food (13 entries each): the entry at a popup position is sent as "tid" for
     * LOCAL (positions 1 to 9) or as "tagname" for HEALTH (positions 10 to 12, which repeat their
     * labels).
     */
    private ArrayList<String> type_food;
    private ArrayList<MangerFoodBean> date;
    private ArrayList<MangerFoodBean> dataAll;
    private ArrayList<MangerFoodBean> dateSave;
    /**
     * Holds the list rows; each new query clears it and each reply appends to it.
     */
    protected FinalAdapter adapter;
    /**
     * Request kind for the first load and for the list's initial scroll loads; initData sets it to
     * FRESH before initList reads it.
     */
    Quest_Method type;
    AdapterView.OnItemClickListener iteml;

    public void setAutoOrder(String autoOrder)
    {
        this.autoOrder = autoOrder;
    }

    /**
     * 设置请求类型
     *
     * @param type
     */
    public void setType(Quest_Method type)
    {
        this.type = type;
    }

    public interface PostListener
    {

        void postResult(String Data);
    }

    /**
     * Selects the endpoint and parameters MSCRequest sends.
     */
    public enum Quest_Method
    {
        FRESH, LOCAL, SEARCH, ORDER, HEALTH
    }

    /**
     * The call order matters: initData sets type before initList passes it to the list,
     * setkindDate fills kinds_food before initPopupWind hands it to the popup, and onLoad runs
     * last, once the adapter and views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_list);
        // Stays on screen until the first reply's handler dismisses it.
        showProgressDialog();
        initData();
        it = getIntent();
        autoOrder = it.getStringExtra("order");
        setAutoOrder(autoOrder);
        initList();
        setkindDate();
        initHead();
        initSearch();
        initPopupWind();
        // Position 0 and times 1 make this the first page of the popular list.
        onLoad(type, 0);
    }

    public void initData()
    {
        setType(Quest_Method.FRESH);
    }

    /**
     * 触发点击事件搜索
     */
    public void initSearch()
    {
        checkedType = (TextView) findViewById(R.id.textView2);
        text = (EditText) findViewById(R.id.editText1);
        searchView = (ImageView) findViewById(R.id.imageView2);
        // On the keyboard's search key the keyboard is hidden first, then the search runs;
        // returning true consumes the action so nothing else handles it.
        text.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    ((InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(RecipeListActivity.this.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    searchClick();
                    return true;
                }
                return false;
            }
        });
        text.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // The search icon is clickable only while the box has text; searchClick checks the
                // text again, so an empty search never starts.
                if (editable.length() > 0)
                {
                    searchView.setClickable(true);
                    searchView.setBackgroundResource(R.drawable.search_icon_enable);
                }
                else
                {
                    searchView.setClickable(false);
                    searchView.setBackgroundResource(R.drawable.searchicon);
                }
            }
        });

        searchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchClick();
            }
        });
    }

    /**
     * 点击事件搜索步骤封装
     */
    void searchClick()
    {
        // times is reset before onLoad so onLoad counts a new query and MSCRequest asks for page
        // 1. The list's type and method are set next, so later scroll loads keep paging the search
        // rather than the previous category.
        if (!TextUtils.isEmpty(text.getText().toString()))
        {
            times = 1;
            empty_text.setVisibility(View.GONE);
            showProgressDialog();
            adapter.clearResult();
            onLoad(Quest_Method.SEARCH, 0);
            list.setType(Quest_Method.SEARCH);
            list.setMethod(0);
            list.setSelection(0);
        }
    }

    /**
     * 健康分类列表请求封装
     */
    void healthSearth()
    {
        // Same steps as searchClick but for HEALTH at position 0, with no text check and no scroll
        // back to the top.
        times = 1;
        empty_text.setVisibility(View.GONE);
        showProgressDialog();
        adapter.clearResult();
        onLoad(Quest_Method.HEALTH, 0);
        list.setType(Quest_Method.HEALTH);
        list.setMethod(0);
    }

    /**
     * poput set data
     */
    public void setkindDate()
    {
        // Index 0 is the popular list and 1 to 12 are categories; the popup shows them in this
        // order.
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

        // Each entry lines up by index with kinds_food; entry 0 is unused by the popup, whose
        // position 0 takes the FRESH path.
        type_food = new ArrayList<String>();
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
     * 设置头部界面
     */
    void initHead()
    {
        hotType = (FrameLayout) findViewById(R.id.FrameLayout1);
        box = (CheckBox) findViewById(R.id.checkBox1);
        back = (ImageView) findViewById(R.id.back1);
        // Flips the checkbox, shows the category popup just below the header and dims the window
        // to half alpha until the popup closes.
        View.OnClickListener hotTypeClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                box.setChecked(!box.isChecked());
                wind.showAsDropDown(v, 0, 1);
                lp = getWindow().getAttributes();
                lp.alpha = 0.5f;
                getWindow().setAttributes(lp);
                Log.d("checkbox", box.isChecked() + "");
            }
        };
        View.OnClickListener backClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        };
        hotType.setOnClickListener(hotTypeClick);
        back.setOnClickListener(backClick);
        // The checkbox is not clickable itself, so only the header click and the popup's dismiss
        // listener change it, and they always flip it in pairs.
        box.setClickable(false);

    }

    public void initPopupWind()
    {
        date = new ArrayList<MangerFoodBean>();
        dataAll = new ArrayList<MangerFoodBean>();
        dateSave = new ArrayList<MangerFoodBean>();
        dataAll.addAll(date);
        // On a pick the search box is emptied, the window is undimmed and the popup dismissed
        // before the new load. Position 0 loads FRESH, 10 to 12 load HEALTH and 1 to 9 load LOCAL.
        // For example, picking position 3 sends a LOCAL request with tid equal to type_food entry
        // 3, and the label shows kinds_food entry 3.
        iteml = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                text.setText("");
                searchView.setBackgroundResource(R.drawable.searchicon);
                lp.alpha = 1;
                getWindow().setAttributes(lp);
                wind.dismiss();
                sect = position;
                dateSave.clear();
                wind.setSect(position);
                // Cleared before the load so the reply appends to an empty list and not to the
                // previous category's rows.
                adapter.clearResult();
                showProgressDialog();
                Log.d("点击位置", kinds_food.get(position) + "checKBox：" + box.isChecked());
                if (position == 0)
                {

                    box.setChecked(box.isChecked());
                    // times must be 1 before onLoad so this counts as a new query and page 1 is
                    // requested.
                    times = 1;
                    list.setType(Quest_Method.FRESH);
                    list.setMethod(0);

                    onLoad(Quest_Method.FRESH, 0);
                    checkedType.setText(kinds_food.get(position));
                }
                else if (position > 9)
                {
                    box.setChecked(box.isChecked());
                    times = 1;
                    list.setType(Quest_Method.HEALTH);
                    list.setMethod(position);
                    onLoad(Quest_Method.HEALTH, position);
                    checkedType.setText(kinds_food.get(position));
                }
                else
                {
                    box.setChecked(box.isChecked());
                    times = 1;
                    list.setType(Quest_Method.LOCAL);
                    list.setMethod(position);
                    onLoad(Quest_Method.LOCAL, position);
                    checkedType.setText(kinds_food.get(position));
                }
                // Scrolls back to the top so the new category starts at its first row.
                list.setSelection(0);
            }

        };
        wind = new TextGroupPopupWindow(this, iteml, kinds_food, sect);

        wind.setBording();
        // Runs on every dismiss, including the one inside the item listener; it flips the checkbox
        // back and restores full window alpha.
        wind.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                box.setChecked(!box.isChecked());
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 列表控件关联数据源
     */
    void initList()
    {
        list = (RefreshListView) findViewById(R.id.recipelist);
        // Adds the hidden loading footer and the scroll listener, and stores FRESH with position 0
        // as the list's initial paging target.
        list.initView(this, type);
        adapter = new FinalAdapter(list, this);
        list.setAdapter(adapter);
        list.setOnLoadListener(this);
        list.setDividerHeight(0);
        // AdapterView toggles this view by the adapter's item count; it starts hidden, and
        // searches hide it again before loading.
        list.setEmptyView(findViewById(R.id.list_empty));
        empty_text = (TextView) findViewById(R.id.list_empty);
        empty_text.setVisibility(View.GONE);
        // Called by the list just before it asks for the next page, so the adapter redraws while
        // the footer shows.
        list.setFreshadapter(new RefreshListView.RefreshList()
        {
            @Override
            public void fresh()
            {
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 列表请求列表列表数据为空处理
     *
     */
    void questEmpty()
    {
        // MSCRequest has already bumped times, so 2 means the first page failed and anything
        // higher means a later page did. For example, the first page of a search leaves times at 2
        // and gives "not found"; after one scroll load, times is 3 and gives "end".
        if (times > 2)
            DialogUtil.showToast(RecipeListActivity.this, R.string.recipeend);
        else
            DialogUtil.showToast(RecipeListActivity.this, R.string.recipenotfound);
        list.loadComplete();
        dismissProgressDialog();
    }

    @Override
    public void onLoad(Quest_Method type, int position)
    {
        // times is read before MSCRequest increments it: 1 marks a new query, so queries goes up,
        // while page loads keep the current value. For example, a search moves queries from 4 to 5
        // and its scroll loads also carry 5, so a late reply carrying 4 is dropped.
        final int query = times == 1 ? ++queries : queries;
        // The Handler is made on the calling UI thread, so handleMessage runs there and may touch
        // views.
        MSCRequest(type, position, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (query != queries)
                    return;
                switch (msg.what)
                {
                    // Each item adds its "mpic" picture, or "fcover" when mpic is empty, plus its
                    // "id" and "subject". The three lists stay the same length and reach the
                    // adapter in one map.
                    case 1:
                        JSONArray data = (JSONArray) msg.obj;
                        ArrayList<String> pic = new ArrayList<>();
                        ArrayList<String> id = new ArrayList<>();
                        ArrayList<String> menuName = new ArrayList<>();
                        HashMap<String, ArrayList<String>> jsonMap = new HashMap<>();
                        if (data != null)
                        {
                            for (int i = 0; i < data.size(); i++)
                            {
                                if (!TextUtils.isEmpty(data.getJSONObject(i).getString("mpic")))
                                    pic.add(data.getJSONObject(i).getString("mpic"));
                                else
                                    pic.add(data.getJSONObject(i).getString("fcover"));
                                id.add(data.getJSONObject(i).getString("id"));
                                menuName.add(data.getJSONObject(i).getString("subject"));
                            }
                            jsonMap.put("pictureUrl", pic);
                            jsonMap.put("id", id);
                            jsonMap.put("menuName", menuName);
                            adapter.addRecipe(jsonMap);
                            // An empty data array still reaches addRecipe; the toast then tells
                            // whether the first page or a later page had no rows.
                            if (pic.size() == 0)
                            {
                                if (times > 2)
                                    DialogUtil.showToast(RecipeListActivity.this, R.string.recipeend);
                                else
                                    DialogUtil.showToast(RecipeListActivity.this, R.string.recipenotfound);
                                list.loadComplete();
                                adapter.notifyDataSetChanged();
                                dismissProgressDialog();
                                return;
                            }
                            else
                            {
                                list.loadComplete();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else
                        {
                            // No "data" array in the reply: a later page only shows the end toast,
                            // while a first page clears the adapter.
                            if (times > 2)
                                DialogUtil.showToast(RecipeListActivity.this, R.string.recipeend);
                            else
                            {
                                adapter.removeAll();
                                adapter.notifyDataSetChanged();
                            }
                            list.loadComplete();
                        }
                        dismissProgressDialog();
                        break;
                    // An error reply's meaning depends on connectivity. On MOBILE or WIFI it is
                    // treated like an empty result, OFF just ends loading quietly, and any other
                    // status shows a connection error toast.
                    case 2:
                        switch (NetworkStatusManager.getInstance().getNetWorkStatus())
                        {
                            case MOBILE:
                            case WIFI:
                                questEmpty();
                                break;
                            case OFF:
                                list.loadComplete();
                                dismissProgressDialog();
                                break;
                            default:
                                DialogUtil.showToast(RecipeListActivity.this, R.string.recipeconnectionerror);
                                dismissProgressDialog();
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 发送网络请求
     *
     * @param method
     * @param position
     * @param handler
     */
    public void MSCRequest(Quest_Method method, int position, final Handler handler)
    {
        // Runs on a new thread for each call. The result reaches the UI only through `handler`.
        // The page is taken here, on the UI thread that also resets `times`. It is incremented
        // before the reply arrives, so the next call asks for the following page even if this
        // one fails.
        final int page = times++;
        new Thread(() ->
        {
            // The page parameters go into jsonObject, which is then wrapped in paramsObject under
            // the endpoint name.
            JSONObject jsonObject = JsonUtil.getJsonObject();
            JSONObject paramsObject = JsonUtil.getJsonObject();
            switch (method)
            {
                // Every case sends the page taken above and a page size of 20.
                case FRESH:
                    // "type": elite 热门
                    JsonUtil.put(jsonObject, "pageindex", page);
                    JsonUtil.put(jsonObject, "pagesize", 20);
                    JsonUtil.put(jsonObject, "type", "elite");
                    requestFunName = "recipe_getRecipeList";
                    break;
                case LOCAL:
                    JsonUtil.put(jsonObject, "pageindex", page);
                    JsonUtil.put(jsonObject, "pagesize", 20);
                    // The category value is looked up by popup position, for example tid equal to
                    // type_food entry 5 for position 5.
                    JsonUtil.put(jsonObject, "tid", type_food.get(position));
                    requestFunName = "recipe_getTagRecipeList";
                    break;
                case SEARCH:
                    // The box is read on the worker thread; if it is empty, the keyword of the
                    // previous search is sent again.
                    if (!TextUtils.isEmpty(text.getText().toString()))
                        search = text.getText().toString();
                    JsonUtil.put(jsonObject, "pageindex", page);
                    JsonUtil.put(jsonObject, "pagesize", 20);
                    JsonUtil.put(jsonObject, "keyword", search);
                    requestFunName = "search_searchRecipe";
                    break;
                case ORDER:
                    JsonUtil.put(jsonObject, "pageindex", page);
                    JsonUtil.put(jsonObject, "pagesize", 20);
                    JsonUtil.put(jsonObject, "keyword", autoOrder);
                    requestFunName = "search_searchRecipeByIngredient";
                    break;
                case HEALTH:
                    JsonUtil.put(jsonObject, "pageindex", page);
                    JsonUtil.put(jsonObject, "pagesize", 20);
                    // HEALTH sends tid 0 and names the category by its label in tagname.
                    JsonUtil.put(jsonObject, "tid", 0);
                    JsonUtil.put(jsonObject, "tagname", type_food.get(position));
                    requestFunName = "recipe_getTagRecipeList";
                    break;
                default:
                    break;
            }
            // The reply is unwrapped with the same key, so this request keeps its own copy of it
            // between sending and parsing.
            final String funName = requestFunName;
            // The request body is therefore {funName: {pageindex, pagesize, ...}}.
            JsonUtil.put(paramsObject, funName, jsonObject);
            Message msg = new Message();
            HttpNetWork.getInstance().getMSChinaData(paramsObject, s ->
            {

                XLog.d("-----MSC suc------" + s);
                //解析
                try
                {
                    // The reply's funName key holds an object with "error" and "data". An error of
                    // -1 becomes what 2; otherwise the data array, null if absent, goes out as
                    // what 1. A reply without the funName key throws here and is caught as what 2.
                    com.alibaba.fastjson.JSONObject msc = com.alibaba.fastjson.JSONObject.parseObject(s)
                            .getJSONObject(funName);
                    if (-1 == msc.getIntValue("error"))
                    {
                        msg.what = 2;
                    }
                    else
                    {
                        msg.obj = msc.getJSONArray("data");
                        msg.what = 1;
                    }
                    handler.sendMessage(msg);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();

                    msg.what = 2;
                    handler.sendMessage(msg);
                    XLog.d("-----MSC Exception------" + e1);
                }

            }, volleyError ->
            {

                // A failed network call reports the same what 2 as an error reply.
                msg.what = 2;
                handler.sendMessage(msg);
            });
        }).start();
    }

}
