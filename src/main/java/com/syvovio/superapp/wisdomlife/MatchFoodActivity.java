/*
 * Lets the user pick up to three ingredients from a grid of foods and opens AutoOrderActivity with
 * their names joined by spaces. On create it requests all food data for the serial numbers of the
 * food devices. When the network listener reports success, init copies the pooled food lists into
 * dataAll and dateSave and builds the grid adapter; if no data arrives, the activity closes once
 * the progress dialog goes away. Flagged (stored) items come first, and calculateLinePos pads them
 * with "autoitem" copies up to a multiple of three, recording separateLine and flag. The adapter
 * and the item click handler read those two values to draw the divider and to ignore the filler
 * cells. Category picks from the popup and search text both rebuild the shown list from dateSave
 * and repeat that padding, while matchfood holds the chosen names shown in three slots.
 */
package com.syvovio.superapp.wisdomlife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.widget.MySearchView;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.syvovio.superapp.wisdomlife.adapter.CommonAdapter;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.adapter.ViewHolder;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;
import com.syvovio.superapp.wisdomlife.recipe.AutoOrderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the network listener so that back() receives the result of the food request sent in
 * getdata.
 */
public class MatchFoodActivity extends BaseActivity implements WisdomlifeNetwork.OnStatusDateListener {
    private CommonAdapter<MangerFoodBean> ad;

    /**
     * Position of the chosen category in the popup list, where 0 is the "全部" (all) entry prepended
     * by the category click handler; it is handed to the popup each time it opens.
     */
    private int sect;
    /**
     * save the separate postion for setdate
     */
    private int separateLine;
    /**
     * the smart angle Imageview
     */
    private ImageView directive;
    /**
     * fill item in the staggered
     */
    private int flag;
    /**
     * request for all source food date
     */
    private ArrayList<MangerFoodBean> dataAll;
    /**
     * save date has been loaded from fernet
     */
    private ArrayList<MangerFoodBean> dateSave;

    /**
     * Category names for the popup, rebuilt on each open with "全部" first; iteml looks the tapped
     * position up in this list.
     */
    private ArrayList<String> kinds_food;

    /**
     * Names of the chosen ingredients in pick order, at most three and each name once; index i
     * maps to the i-th slot and its delete button.
     */
    private ArrayList<String> matchfood;
    private GridView gridview;
    private RelativeLayout back, rlayout_1, rlayout_2, rlayout_3;

    private TextView match_food_1, match_food_2, match_food_3, text_kinds;

    /**
     * view is the anchor the category popup drops below, view_aph is the overlay toggled by
     * backgroundAlpha while the popup is open, and notice_message is the hint shown when no slot
     * is filled.
     */
    private View delte_1, delte_2, delte_3, view, view_aph, notice_message;
    private LinearLayout liner_kinds;

    private TextView request_result;

    /**
     * Shared handler for the slot delete buttons, the category header, back, the result button and
     * the search buttons, dispatched on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Delete buttons call setSelectData before the removal, because it reads the name
                // at that index to clear the grid mark. If the slot index is past the list end,
                // the catch ignores the removal, and showMatchFood then redraws the slots.
                case R.id.delte_1:
                    setSelectData(matchfood, 0);
                    try {
                        matchfood.remove(0);
                    } catch (Exception e) {
                    }
                    showMatchFood();
                    break;
                case R.id.delte_2:

                    setSelectData(matchfood, 1);
                    try {
                        matchfood.remove(1);
                    } catch (Exception e) {
                    }
                    showMatchFood();
                    break;
                case R.id.delte_3:
                    setSelectData(matchfood, 2);
                    try {
                        matchfood.remove(2);
                    } catch (Exception e) {
                    }
                    showMatchFood();
                    break;
                // Each of the three header views opens the category popup. The list is rebuilt
                // every time with "全部" first, so position 0 means all foods and position n means
                // category n-1 of the pool. The popup is created once; after that only its adapter
                // data is replaced. The dismiss listener restores the arrow and hides the overlay
                // that backgroundAlpha shows.
                case R.id.kinds_directive:
                case R.id.kinds_food:
                case R.id.liner_kinds:
                    kinds_food = new ArrayList<String>();
                    kinds_food.add("全部");
                    kinds_food.addAll(PoolFoodData.Manger().getMatcfoodcategory());
                    directive.setImageResource(R.drawable.direct_top);
                    if (wond == null) {
                        wond = new TextGroupPopupWindow(MatchFoodActivity.this,
                                iteml, kinds_food, sect);
                    } else {
                        wond.getad().setDataAll(kinds_food);
                    }
                    wond.setSect(sect);
                    wond.showAsDropDown(view, 0, 1);
                    wond.getad().notifyDataSetChanged();
                    wond.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(View.GONE);
                            directive.setImageResource(R.drawable.direct_bottom);
                        }
                    });
                    backgroundAlpha(View.VISIBLE);
                    break;
                case R.id.registgoback:
                    finish();
                    break;
                // Needs at least one pick. Names are joined with single spaces and no trailing
                // space, so [A, B, C] gives "A B C", which is sent as the "order" extra.
                case R.id.request_result:
                    if (matchfood.size() < 1) {
                        DialogUtil.showToast(MatchFoodActivity.this, "请至少选择一种食材");
                        return;
                    }
                    String str = "";
                    for (int i = 0; i < matchfood.size(); i++) {
                        if (matchfood.size() - 1 == i) {
                            str += matchfood.get(i);
                        } else {
                            str += matchfood.get(i) + " ";
                        }
                    }
                    Intent intent = new Intent(MatchFoodActivity.this, AutoOrderActivity.class);
                    intent.putExtra("order", str);
                    startActivity(intent);
                    break;
                // Opens the search bar and the keyboard before triggering the search view's own
                // button action.
                case R.id.search_btn:
                    showSearchView();
                    searchView.clickSearchBtn();
                    break;
                // Hides the bar first; clearing the text then fires onQueryTextChange with an
                // empty query, which shows the whole current list again.
                case R.id.search_cancel:
                    hideSearchView();
                    searchView.clearSearchText();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * kinds of food in gridview
     */
    AdapterView.OnItemClickListener iteml = new AdapterView.OnItemClickListener() {

        // Category pick: records the position and shows the name in the header. It refills
        // dateSave with either all foods or that category's list from the pool's map, then pads it
        // so that separateLine and flag match the new list, and hands it to the grid adapter.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            wond.dismiss();
            backgroundAlpha(View.GONE);
            sect = position;
            String str = kinds_food.get(position);
            text_kinds.setText(str);
            dateSave.clear();
            if ("全部".equals(str)) {
                dateSave.addAll(PoolFoodData.Manger().getMatcfoodAll());
                calculateLinePos(dateSave);
                ad.setDataAll(dateSave);
            } else {
                dateSave.addAll(PoolFoodData.Manger().getMatcfoodAllcategory()
                        .get(str));
                calculateLinePos(dateSave);
                ad.setDataAll(dateSave);
            }
        }
    };
    /**
     * Category popup, created on first open and reused afterwards; iteml is its item listener.
     */
    protected TextGroupPopupWindow wond;

    private MySearchView searchView;
    private ImageButton searchBtn;
    private TextView noSearchFoodNotice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_match);
        // The lists are created before Findview and getdata, so they exist before any listener or
        // the network callback can use them.
        kinds_food = new ArrayList<String>();
        matchfood = new ArrayList<String>();
        dateSave = new ArrayList<MangerFoodBean>();
        Findview();
        getdata();
    }

    /**
     * Collects the serial number of every food device and requests all food data for them, keeping
     * the progress dialog up until back() handles the reply.
     */
    public void getdata() {
        List<Device> deviceList = DeviceListManager.getFoodDeviceList();
        ArrayList<String> snList = new ArrayList<>();
        for (Device device : deviceList) {
            snList.add(device.getSn());
        }
        showProgressDialog();
        setCancelable();
        WisdomlifeNetwork.getNewInstance(this).getAllfood(snList).sendSingleRequest();
    }

    @Override
    public void onProgressDismiss() {
        super.onProgressDismiss();
        // dataAll is assigned only in init, which runs on a successful reply, so a null here means
        // the dialog closed without data and the screen closes instead of showing an empty grid.
        if (dataAll == null) {
            finish();
        }
    }

    public void Findview() {
        // separateLine is reset before any list is padded; this method binds the views and
        // listeners and ends with the search bar hidden.
        separateLine = 0;
        view_aph = findViewById(R.id.aph_grivd);
        view = findViewById(R.id.FrameLayout1);
        gridview = (GridView) findViewById(R.id.id_gridView);
        back = (RelativeLayout) findViewById(R.id.registgoback);
        rlayout_1 = (RelativeLayout) findViewById(R.id.rLayout_1);
        rlayout_2 = (RelativeLayout) findViewById(R.id.rLayout_2);
        rlayout_3 = (RelativeLayout) findViewById(R.id.rLayout_3);
        match_food_1 = (TextView) findViewById(R.id.macth_food_name_1);
        match_food_2 = (TextView) findViewById(R.id.macth_food_name_2);
        match_food_3 = (TextView) findViewById(R.id.macth_food_name_3);

        delte_1 = findViewById(R.id.delte_1);
        delte_2 = findViewById(R.id.delte_2);
        delte_3 = findViewById(R.id.delte_3);

        request_result = (TextView) findViewById(R.id.request_result);
        request_result.setOnClickListener(clickListener);
        delte_1.setOnClickListener(clickListener);
        delte_2.setOnClickListener(clickListener);
        delte_3.setOnClickListener(clickListener);
        notice_message = findViewById(R.id.notice_message);
        liner_kinds = (LinearLayout) findViewById(R.id.liner_kinds);
        text_kinds = (TextView) findViewById(R.id.kinds_food);
        directive = (ImageView) findViewById(R.id.kinds_directive);
        back.setOnClickListener(clickListener);

        //顶部搜索按钮
        searchBtn = (ImageButton) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(clickListener);
        //搜索框
        searchView = (MySearchView) findViewById(R.id.search);
        //没有搜索结果提示
        noSearchFoodNotice = (TextView) findViewById(R.id.no_food_notice);

        gridview.setTextFilterEnabled(true);

        // On each text change, dateSave is filtered by substring and the no-result notice is
        // toggled. Filler cells are then stripped and redone for the result, and the adapter gets
        // the list. An empty query matches every named item.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                List<MangerFoodBean> searchList = searchItem(newText);
                if (searchList == null || searchList.isEmpty()) {
                    setFoodLayoutVisible(false);
                } else {
                    setFoodLayoutVisible(true);
                }
                //将搜索到的数据传给adapter显示
                calculateLinePos(removeAutoItem(searchList));
                // ad is null until init has run, so typing before the data arrives only updates
                // the notice.
                if (ad != null)
                    ad.setDataAll(searchList);
                return false;
            }
        });
        findViewById(R.id.search_cancel).setOnClickListener(clickListener);
        hideSearchView();
    }

    /**
     * 设置食物搜索结果区域显示
     *
     * @param visible
     */
    public void setFoodLayoutVisible(boolean visible) {
        // Shows either the grid or the no-results text, never both.
        if (visible) {
            noSearchFoodNotice.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        } else {
            noSearchFoodNotice.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
        }
    }

    /**
     * 显示searchview
     */
    public void showSearchView() {
        findViewById(R.id.match_food_title).setVisibility(View.GONE);
        findViewById(R.id.search_food_layout).setVisibility(View.VISIBLE);
        // Asks for the soft keyboard on the search view as soon as the bar is shown.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchView, 0);
    }

    /**
     * 隐藏searchview
     */
    public void hideSearchView() {
        findViewById(R.id.match_food_title).setVisibility(View.VISIBLE);
        findViewById(R.id.search_food_layout).setVisibility(View.GONE);
        // Makes the grid visible again so that an earlier empty search does not leave it hidden
        // after the bar closes.
        setFoodLayoutVisible(true);
    }

    /**
     * 搜索食材名称
     *
     * @param name
     * @return
     */
    private List<MangerFoodBean> searchItem(String name) {
        // Case-sensitive substring match on food names over dateSave, the current category's list,
        // so a search stays inside the chosen category. Items without a name are skipped, and the
        // result keeps the source order.
        List<MangerFoodBean> searchList = new ArrayList<>();
        // 循环遍历原始的数据源
        for (MangerFoodBean bean : dateSave) {
            // 判断原数据项中是否含有搜索的字符串
            if (bean.getFoodName() != null && bean.getFoodName().contains(name)) {
                //当搜索栏为空时显示所有item
                searchList.add(bean);
            }
        }
        return searchList;
    }

    /**
     * Runs once the food request succeeds. dateSave and dataAll get separate copies of the pooled
     * list. Only dataAll is padded here, and it backs the adapter first, while dateSave stays the
     * unpadded source that searches filter. Assigning dataAll also stops onProgressDismiss from
     * closing the screen.
     */
    public void init() {
        liner_kinds.setOnClickListener(clickListener);
        setkindDate();
        dateSave.addAll(PoolFoodData.Manger().getMatcfoodAll());
        dataAll = new ArrayList<MangerFoodBean>();
        dataAll.addAll(PoolFoodData.Manger().getMatcfoodAll());
        calculateLinePos(dataAll);
        ad = new CommonAdapter<MangerFoodBean>(MatchFoodActivity.this, dataAll,
                R.layout.item_match_food) {
            // Reassigned on each convert call and read only within that same call.
            private View lineImg;

            @Override
            public void convert(ViewHolder holder, final MangerFoodBean item,
                                int position) {
                ImageView delete = (ImageView) holder.getView(R.id.delete_food);
                RelativeLayout iamge=(RelativeLayout)holder.getView(R.id.item_layout_id);
                TextView tv2 = (TextView) holder.getView(R.id.food_type);
                lineImg = holder.getView(com.syvovio.scankit.R.id.line);
                delete.setVisibility(View.INVISIBLE);
                TextView name = (TextView) holder.getView(R.id.food_name);
                ImageView select = (ImageView) holder.getView(R.id.select_for_matchfood);
                // Header label: position 0 shows "已有食材", positions 1 and 2 keep the label's space
                // but hide it so the first row stays level, and other positions drop it. It is
                // dropped again below when the item is not flagged.
                if (position < 3 && position > 0) {
                    tv2.setVisibility(View.INVISIBLE);
                }else if(position==0){
                    tv2.setText("已有食材");
                    tv2.setVisibility(View.VISIBLE);
                } else {
                    tv2.setVisibility(View.GONE);
                }
                // Flagged items show a storage-age badge tinted with getmColor. Under 1 hour it
                // shows a fixed text, from 1 to 23 hours the hour count, and from 24 hours the
                // hours divided by 24 as days.
                if (item.isFlag()) {
                    holder.getView(R.id.id_select).setVisibility(View.VISIBLE);
                    String savedTime = null;
                    if (item.getSaveHouors() < 1) {
                        savedTime = "存放不到一小时";
                    } else if (item.getSaveHouors() >= 1
                            && item.getSaveHouors() < 24) {
                        savedTime = "已经存放" + item.getSaveHouors() + "小时";
                    } else if (item.getSaveHouors() >= 24) {
                        savedTime = "已经存放" + item.getSaveHouors() / 24 + "天";
                    }
                    holder.setText(R.id.id_select, savedTime);
                    holder.setBrakgroud(R.id.id_select, item.getmColor());
                } else {
                    holder.getView(R.id.id_select).setVisibility(View.INVISIBLE);
                    tv2.setVisibility(View.GONE);
                }
                if (item.isSeclect()) {
                    holder.getView(R.id.select_for_matchfood).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.select_for_matchfood).setVisibility(View.GONE);
                }
                ImageView image_food = (ImageView) holder.getView(R.id.iamge_food);
                image_food.setPadding(0, 0, 0, 0);
                Glide.with(MatchFoodActivity.this).load(item.getUri()).into(image_food);
                holder.setText(R.id.food_name, item.getFoodName());
                // The divider and the filler cells depend on flag, the number of fillers. With
                // flag 0 the last three flagged positions show the line, so separateLine 6 gives
                // positions 3, 4 and 5, and separateLine 0 matches none.
                if (flag == 0){
                    if (position == separateLine-1||position==separateLine-2||position==separateLine-3){
                        lineImg.setVisibility(view.VISIBLE);
                        iamge.setVisibility(iamge.VISIBLE);
                        name.setVisibility(name.VISIBLE);
                    }else{
                        lineImg.setVisibility(view.INVISIBLE);
                        iamge.setVisibility(iamge.VISIBLE);
                        name.setVisibility(name.VISIBLE);
                    }
                }else if (flag == 1) {
                    if (position == separateLine) {
                        iamge.setVisibility(iamge.INVISIBLE);
                        name.setVisibility(name.INVISIBLE);
                        lineImg.setVisibility(view.VISIBLE);
                    } else if (position == separateLine - 1
                            || position == separateLine - 2) {
                        lineImg.setVisibility(view.VISIBLE);
                        iamge.setVisibility(iamge.VISIBLE);
                        name.setVisibility(name.VISIBLE);
                    } else {
                        lineImg.setVisibility(view.INVISIBLE);
                        iamge.setVisibility(iamge.VISIBLE);
                        name.setVisibility(name.VISIBLE);
                    }
                } else if (flag == 2) {
                    if (position == separateLine + 1
                            || position == separateLine) {
                        iamge.setVisibility(iamge.INVISIBLE);
                        name.setVisibility(name.INVISIBLE);
                        lineImg.setVisibility(view.VISIBLE);
                    } else if (position == separateLine - 1) {
                        iamge.setVisibility(iamge.VISIBLE);
                        name.setVisibility(name.VISIBLE);
                        lineImg.setVisibility(view.VISIBLE);
                    } else {
                        iamge.setVisibility(iamge.VISIBLE);
                        name.setVisibility(name.VISIBLE);
                        lineImg.setVisibility(view.INVISIBLE);
                    }
                } else {
                    if (separateLine == 0) {
                        lineImg.setVisibility(view.INVISIBLE);
                        iamge.setVisibility(iamge.VISIBLE);
                        name.setVisibility(name.VISIBLE);
                    } else {
                        lineImg.setVisibility(view.INVISIBLE);
                        iamge.setVisibility(iamge.VISIBLE);
                        name.setVisibility(name.VISIBLE);
                    }

                }

            }
        };
        gridview.setAdapter(ad);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps on filler positions are ignored, matching the cells convert hides; fillers
                // are typed FOOD, so without this check they would pass the type test below.
                if (flag == 1) {
                    if (position == separateLine) {
                        return;
                    }
                } else if (flag == 2) {
                    if (position == separateLine || position == separateLine + 1)
                        return;
                }
                MangerFoodBean item = ad.getItem(position);
                if (item.getItemType() == MangerFoodBean.FoodType.FOOD) {
                    MangerFoodBean mbb = new MangerFoodBean();
                    // Tapping a selected item removes its name from matchfood and clears the mark
                    // on every dataAll entry with that name.
                    if (item.isSeclect()) {
                        for (int i = 0; i < matchfood.size(); i++) {
                            if (item.getFoodName().equals(
                                    matchfood.get(i))) {
                                matchfood.remove(i);
                                showMatchFood();
                                break;
                            }
                        }
                        for (int i = 0; i < dataAll.size(); i++) {
                            mbb = dataAll.get(i);
                            if (mbb.getFoodName().equals(item.getFoodName())) {
                                mbb.setSeclect(false);
                            }
                        }
                        ad.notifyDataSetChanged();
                    } else {
                        // Adding refuses a fourth pick. It also refuses a name already in
                        // matchfood, which happens when another entry with the same name is
                        // already selected. Otherwise it marks the item and appends its name.
                        if (matchfood.size() >= 3) {
                            DialogUtil.showToast(MatchFoodActivity.this, "最多选择三种菜品");
                            return;
                        }
                        for (int i = 0; i < matchfood.size(); i++) {
                            if (item.getFoodName().equals(
                                    matchfood.get(i))) {
                                DialogUtil.showToast(MatchFoodActivity.this, "该菜品已经选择");
                                return;
                            }
                        }
                        item.setSeclect(!item.isSeclect());
                        matchfood.add(item.getFoodName());
                        showMatchFood();
                        ad.notifyDataSetChanged();
                    }
                }
            }

        });
        dismissProgressDialog();
    }

    /**
     * Shows one slot per chosen name, in matchfood order. The hint is hidden on the way to one
     * pick and left as it is for two or three. The check after the switch shows the hint whenever
     * all slots are gone, which overrides the INVISIBLE set for zero picks.
     */
    private void showMatchFood() {
        switch (matchfood.size()) {
            case 1:
                notice_message.setVisibility(View.GONE);
                rlayout_1.setVisibility(View.VISIBLE);
                rlayout_2.setVisibility(View.GONE);
                rlayout_3.setVisibility(View.GONE);
                match_food_1.setText(matchfood.get(0));
                break;
            case 2:
                rlayout_1.setVisibility(View.VISIBLE);
                rlayout_2.setVisibility(View.VISIBLE);
                rlayout_3.setVisibility(View.GONE);
                match_food_1.setText(matchfood.get(0));
                match_food_2.setText(matchfood.get(1));
                break;
            case 3:
                rlayout_1.setVisibility(View.VISIBLE);
                rlayout_2.setVisibility(View.VISIBLE);
                rlayout_3.setVisibility(View.VISIBLE);
                match_food_1.setText(matchfood.get(0));
                match_food_2.setText(matchfood.get(1));
                match_food_3.setText(matchfood.get(2));
                break;
            case 0:
                notice_message.setVisibility(View.INVISIBLE);
                rlayout_1.setVisibility(View.GONE);
                rlayout_2.setVisibility(View.GONE);
                rlayout_3.setVisibility(View.GONE);
                break;
        }
        if (rlayout_1.getVisibility() == View.GONE
                && rlayout_2.getVisibility() == View.GONE
                && rlayout_3.getVisibility() == View.GONE) {
            notice_message.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clears the select mark on every dataAll entry whose name equals str at index and refreshes
     * the grid per match. The catch absorbs an index past the list end, so a call for an empty
     * slot changes nothing.
     */
    public void setSelectData(ArrayList<String> str, int index) {
        MangerFoodBean mbb = new MangerFoodBean();
        for (int i = 0; i < dataAll.size(); i++) {
            mbb = dataAll.get(i);
            try {
                if (mbb.getFoodName().equals(str.get(index))) {
                    mbb.setSeclect(false);
                    ad.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }

    public void setkindDate() {
        // Points kinds_food at the pool's category list itself; the category click handler later
        // replaces it with a fresh list that has "全部" prepended.
        kinds_food = PoolFoodData.Manger().getMatcfoodcategory();
    }

    /**
     * Shows or hides the overlay behind the popup; it takes a View visibility constant, not an
     * alpha.
     */
    public void backgroundAlpha(int visible) {
        view_aph.setVisibility(visible);
    }

    @Override
    public void back(int code, PoolFoodData foods) {
        // On success, init builds the grid. On failure, a toast is shown and the dialog is
        // dismissed 2000 ms later with dataAll still null, which onProgressDismiss treats as a
        // reason to close.
        switch (code) {
            case WisdomlifeNetwork.REQUE_SUCCESS:
                init();
                dismissProgressDialog();
                break;
            case WisdomlifeNetwork.REQUE_FAIL:
                showToast("获取食材失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 2000);
                break;
            default:
                break;
        }

    }

    /**
     * Calculates the position where the line is drawn,
     */
    public void calculateLinePos(List<MangerFoodBean> list) {
        // separateLine becomes the number of flagged items and serves as the index just after
        // them, where fillers go. flag is how many fillers bring that count to a multiple of
        // three: 4 gives 3 - 1 = 2, 5 gives 1, and 0, 3 or 6 give 3, which becomes 0. Fillers copy
        // the flag, so a padded list must go through removeAutoItem before it is passed in again.
        separateLine = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isFlag()) {
                    separateLine++;
                }
            }
        }
        flag = 3 - separateLine % 3;// 计算需要填充几个
        if (flag == 3) {
            flag = 0;
        }
        if (flag != 0 && list != null) {
            for (int i = 0; i < flag; i++) {
                // separateLine is at least 1 here, since flag stays 0 when no item is flagged.
                // Each filler copies the last flagged item under the name "autoitem" and is
                // inserted at separateLine, so two fillers land at 4 and 5.
                MangerFoodBean foodBean = list.get(separateLine - 1);//为了填充空位而获取其中一份食材信息
                if(foodBean!=null) {
                    MangerFoodBean newFoodBean = new MangerFoodBean();
                    newFoodBean.setTypeOfFood(foodBean.getTypeOfFood());
                    newFoodBean.setId(foodBean.getId());
                    newFoodBean.setItemType(MangerFoodBean.FoodType.FOOD);
                    newFoodBean.setUri(foodBean.getUri());
                    newFoodBean.setSaveHours(foodBean.getSaveHouors());
                    newFoodBean.setFoodName("autoitem");
                    newFoodBean.setFlag(foodBean.isFlag());
                    list.add(separateLine, newFoodBean);
                }
            }
        }
    }

    /**
     * @param list 移除食材数据中自定义填充的autoitem
     *             这些数据只在显示食材使用，不用于烹饪，所有检索数据以移除
     * @return
     */
    public List<MangerFoodBean> removeAutoItem(List<MangerFoodBean> list) {
        // Keeps every entry not named "autoitem", in order, and writes them back into the same
        // list, so the caller's list is itself changed and returned.
        List<MangerFoodBean> nlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MangerFoodBean foodBean = list.get(i);
            if (!foodBean.getFoodName().equals("autoitem")) {
                nlist.add(foodBean);
            }
        }
        list.clear();
        list.addAll(nlist);
        return list;
    }
}
