/*
 * Shows a grid of foods fetched for the user's food devices and lets the user pick up to three of
 * them, which then appear in three slots above the grid. getdata starts the request and back
 * receives the result; a successful load runs init, which builds the adapter, while a failed or
 * cancelled load leaves dataAll null so onProgressDismiss closes the screen. Stored foods (isFlag)
 * lead the list, and calculateLinePos pads them with "autoitem" placeholders so they fill whole
 * rows of three, which the adapter and click handler rely on through separateLine and flag. The
 * category popup and search both rebuild the shown list from dateSave, and the match button passes
 * the chosen names to AutoOrderActivity.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.adater.wisdomlife.CommonAdapter;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.adater.wisdomlife.ViewHolder;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.recipe.AutoOrderActivity;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.widget.MySearchView;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * @msg 搭配 界面
 */
public class MatchFoodActivity extends BaseActivity implements
        WisdomlifeNetwork.OnStatusDateListener {
    private RelativeLayout back;
    private RelativeLayout rlayout_1, rlayout_2, rlayout_3;
    private LinearLayout liner_kinds;
    private TextView match_food_1, match_food_2, match_food_3, request_result;
    private View delte_1, delte_2, delte_3, notice_message;
    private View view;
    private View view_aph;
    private GridView gridview;// 全部食材
    /**
     * Stays null until init runs after a successful load, and onProgressDismiss uses that to tell
     * a loaded screen from one that should close. Deselection by name always walks this list, not
     * the list the adapter currently shows.
     */
    private ArrayList<MangerFoodBean> dataAll;
    private ImageView directive;
    /**
     * Number of placeholder cells (0, 1 or 2) that calculateLinePos added after the stored foods;
     * the adapter and the grid click handler pick their layout rules from it.
     */
    private int flag;
    private TextView text_kinds;
    private CommonAdapter<MangerFoodBean> adapter;
    /**
     * Names of the chosen foods in slot order; the grid click handler keeps it at three entries or
     * fewer and rejects duplicate names.
     */
    private ArrayList<String> matchfood;// 添加的菜品
    /**
     * Index in the category popup of the category now shown, handed back to the popup so it can
     * mark it; 0 is the "全部" entry.
     */
    private int selectedPosition;
    private ArrayList<String> kinds_food;
    protected TextGroupPopupWindow textGroupPopup;
    /**
     * Count of stored (isFlag) foods in the shown list, counted before placeholders are inserted,
     * so the placeholders sit at separateLine and separateLine + 1.
     */
    private int separateLine;
    private int temIndex;
    /**
     * Base list for the current category and the source that search filters; it may hold
     * placeholder beans after a category change.
     */
    private ArrayList<MangerFoodBean> dateSave;
    private ImageButton searchBtn;
    private MySearchView searchView;
    private TextView noSearchFoodNotice;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_match);
        kinds_food = new ArrayList<String>();
        matchfood = new ArrayList<String>();
        dateSave = new ArrayList<MangerFoodBean>();
        // 数据统计
        MobileAgent.appPage(getApplicationContext(), getString(R.string.data_collection_healthlife),
                getString(R.string.data_collection_matchfood));
        // Views must be bound before the request starts, because the success callback runs init,
        // which uses gridview and liner_kinds.
        Findview();
        getdata();
    }


    @Override
    protected void onResume() {
        // Starts the page-view timer under the same page name that onPause ends, so the two calls
        // must stay paired.
        Hostat.getInstance(this).pageviewStartWithName("matchFood_page");
        super.onResume();
    }


    @Override
    protected void onPause() {
        Hostat.getInstance(this).pageviewEndWithName("matchFood_page");
        super.onPause();
    }

    /**
     * 请求食材数据
     */
    public void getdata() {
        // Collects the serial number of every food device; the request goes out with that list,
        // and its result comes back through back.
        List<Device> device = DeviceListManager.getFoodDeviceList();
        ArrayList<String> devce =new ArrayList<String>();
        for (Device de : device) {

            devce.add(de.getSn());
        }
        showProgressDialog();
        setCancelable();
        // The progress dialog stays up until back handles the response.
        WisdomlifeNetwork.getNewInstance(this).getAllfood(devce)
                .sendSingleRequest();
    }

    @Override
    public void onProgressDismiss() {
        super.onProgressDismiss();
        // dataAll is set only in init, so reaching here without it means the load failed or was
        // cancelled and the screen has nothing to show.
        if (dataAll == null) {
            finish();
        }
    }


    /**
     * 初始化
     */
    public void Findview() {
        separateLine = 0;
        view_aph = this.findViewById(R.id.aph_grivd);
        view = this.findViewById(R.id.FrameLayout1);
        gridview = (GridView) this.findViewById(R.id.id_gridView);
        back = (RelativeLayout) this.findViewById(R.id.registgoback);
        rlayout_1 = (RelativeLayout) this.findViewById(R.id.rLayout_1);
        rlayout_2 = (RelativeLayout) this.findViewById(R.id.rLayout_2);
        rlayout_3 = (RelativeLayout) this.findViewById(R.id.rLayout_3);
        match_food_1 = (TextView) this.findViewById(R.id.macth_food_name_1);
        match_food_2 = (TextView) this.findViewById(R.id.macth_food_name_2);
        match_food_3 = (TextView) this.findViewById(R.id.macth_food_name_3);
        delte_1 = (View) this.findViewById(R.id.delte_1);
        delte_2 = (View) this.findViewById(R.id.delte_2);
        delte_3 = (View) this.findViewById(R.id.delte_3);
        request_result = (TextView) this.findViewById(R.id.request_result);
        request_result.setOnClickListener(clickListener);
        delte_1.setOnClickListener(clickListener);
        delte_2.setOnClickListener(clickListener);
        delte_3.setOnClickListener(clickListener);
        notice_message = (View) this.findViewById(R.id.notice_message);
        liner_kinds = (LinearLayout) this.findViewById(R.id.liner_kinds);
        text_kinds = (TextView) this.findViewById(R.id.kinds_food);
        directive = (ImageView) this.findViewById(R.id.kinds_directive);
        back.setOnClickListener(clickListener);

        //search
        searchBtn = (ImageButton)this.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(clickListener);
        searchView = (MySearchView)this.findViewById(R.id.search);
        noSearchFoodNotice = (TextView)this
                .findViewById(R.id.no_food_notice);
        // Filtering is actually done by hand in searchItem over dateSave, not through the
        // adapter's filter.
        gridview.setTextFilterEnabled(true);

        // Every keystroke rebuilds the grid from dateSave rather than from the previous result, so
        // deleting characters widens the match again.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // 当文本被改变时调用此方法
                // 这里在searchItem方法中完成过滤
                List<MangerFoodBean> list = searchItem(newText);
                // An empty result swaps the grid for the no-food notice instead of showing an
                // empty grid.
                if (list == null || list.isEmpty()) {
                    setFoodLayoutVisible(false);
                } else {
                    setFoodLayoutVisible(true);
                }
                // The filtered list may carry placeholders copied from dateSave, which a category
                // change can pad; they are stripped and the list re-padded so the stored foods
                // again fill whole rows. Filtering keeps order, so stored foods still lead the
                // list.
                calculateLinePos(removeAutoItem(list));
                // Search can fire before the data has loaded, when the adapter does not exist yet.
                if (adapter != null) {
                    adapter.setDataAll(list);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }


            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        findViewById(R.id.search_cancel).setOnClickListener(clickListener);

        //隐藏Search View
        hideSearchView();
    }

    /**
     * @param isVisible true显示列表，false显示提示文字
     */
    public void setFoodLayoutVisible(boolean isVisible) {
        if (isVisible) {
            noSearchFoodNotice.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        } else {
            noSearchFoodNotice.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
        }
    }
    /**
     * @msg 集中处理点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // One listener serves the back button, category bar, search buttons, the three slot
            // delete buttons and the match button, telling them apart by view id.
            switch (v.getId()) {
                case R.id.registgoback:
                    finish();
                    break;
                case R.id.kinds_directive:
                case R.id.liner_kinds:
                case R.id.kinds_food:
                    // Rebuilds the popup list each time with "全部" at index 0, so popup positions
                    // are offset by one from the raw category list; itemClickListener reads
                    // positions against this same list.
                    kinds_food = new ArrayList<String>();
                    kinds_food.add("全部");
                    kinds_food.addAll(PoolFoodData.Manger().getMatcfoodcategory());
                    directive.setImageResource(R.drawable.direct_top);
                    // The popup is built once and later only given fresh data, keeping the same
                    // item listener.
                    if (textGroupPopup == null) {
                        textGroupPopup = new TextGroupPopupWindow(MatchFoodActivity.this, itemClickListener,
                                kinds_food, selectedPosition);
                    } else {
                        textGroupPopup.getad().setDataAll(kinds_food);
                    }
                    textGroupPopup.setSect(selectedPosition);
                    // Drops below the title bar with a 1 px vertical offset.
                    textGroupPopup.showAsDropDown(view, 0, 1);
                    textGroupPopup.getad().notifyDataSetChanged();
                    // Dismissing the popup by any route undoes the dimming and restores the arrow
                    // that was flipped just above.
                    textGroupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(View.GONE);
                            directive.setImageResource(R.drawable.direct_bottom);
                        }
                    });
                    // Dims the content behind the popup via the overlay view.
                    backgroundAlpha(View.VISIBLE);
                    break;
                case R.id.search_btn:
                    showSearchView();
                    searchView.clickSearchBtn();
                    break;
                case R.id.search_cancel:
                    hideSearchView();
                    searchView.clearSearchText();
                    break;
                // setSelectData must run before the removal because it looks up the name still
                // stored at that index; if the slot is empty both the lookup and the removal throw
                // and are silently ignored, leaving the list unchanged.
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
                case R.id.request_result:
                    // 数据统计
                    MobileAgent.appOper(MatchFoodActivity.this.getApplicationContext(),
                            MatchFoodActivity.this.getString(R.string.data_collection_matchfood),
                            MatchFoodActivity.this.getString(R.string.data_collection_matchfood_match_btn),
                            MatchFoodActivity.this.getString(R.string.data_collection_change_page));

                    // With no food chosen the button only shows a toast and nothing starts.
                    if (matchfood.size() < 1) {
                        DialogUtil.showToast(MatchFoodActivity.this,"请至少选择一种食材");
                        return;
                    }
                    Intent intent = new Intent(MatchFoodActivity.this,
                            AutoOrderActivity.class);
                    String str = "";

                    // Joins the names with single spaces and no trailing space, so ["a", "b", "c"]
                    // becomes "a b c".
                    for (int i = 0; i < matchfood.size(); i++) {
                        if (matchfood.size() - 1 == i) {
                            str = str + matchfood.get(i);
                        } else {
                            str = str + matchfood.get(i) + " ";
                        }
                    }
                    // AutoOrderActivity receives the joined names under the key "order".
                    intent.putExtra("order", str);
                    startActivity(intent);

                    break;
                default:
                    break;
            }

        }

        ;
    };

    /**
     * @msg 显示搜索菜品
     */
    public void showSearchView(){
        findViewById(R.id.match_food_title).setVisibility(View.GONE);
        findViewById(R.id.search_food_layout).setVisibility(View.VISIBLE);
        // Asks for the soft keyboard on the search field once the search bar is shown.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchView, 0);
    }
    public void hideSearchView(){
        findViewById(R.id.match_food_title).setVisibility(View.VISIBLE);
        findViewById(R.id.search_food_layout).setVisibility(View.GONE);
        // Brings the grid back in case the last search had hidden it behind the no-food notice.
        setFoodLayoutVisible(true);
    }


    /**
     * 根据输入框中的值来过滤数据
     */
    private List<MangerFoodBean> searchItem(String filterStr) {
        // Returns a new list holding the dateSave entries whose name contains the text, in their
        // original order; an empty string matches every named entry, and entries with a null name
        // are never kept.
        List<MangerFoodBean> filterList = new ArrayList<MangerFoodBean>();
        for (MangerFoodBean foodBean : dateSave) {
            if (foodBean.getFoodName() != null &&
                    foodBean.getFoodName().contains(filterStr)) {
                filterList.add(foodBean);
            }
        }
        return filterList;
    }

    public void init() {
        // The category bar only becomes clickable here, after data has loaded, so the popup cannot
        // open on an empty screen.
        liner_kinds.setOnClickListener(clickListener);
        setkindDate();
        // dateSave starts without placeholders, because only dataAll is padded below.
        dateSave.addAll(PoolFoodData.Manger().getMatcfoodAll());
        dataAll = new ArrayList<MangerFoodBean>();
        dataAll.addAll(PoolFoodData.Manger().getMatcfoodAll());
        // Pads dataAll in place before the adapter takes it, and sets separateLine and flag for
        // convert.
        calculateLinePos(dataAll);
        adapter = new CommonAdapter<MangerFoodBean>(this, dataAll,
                R.layout.item_match_food) {
            private View lineImg;
            @Override
            public void convert(ViewHolder helper, MangerFoodBean item, int pos) {
                ImageView iamge = (ImageView) helper
                        .getView(R.id.delete_food);
                RelativeLayout layout = (RelativeLayout) helper
                        .getView(R.id.item_layout_id);
                TextView tv = (TextView) helper.getView(R.id.food_type);
                lineImg = helper.getView(R.id.line);
                iamge.setVisibility(View.INVISIBLE);
                TextView foodname = (TextView) helper.getView(R.id.food_name);
                ImageView view = (ImageView) helper.getView(R.id.select_for_matchfood);
                // 对在库和不在的食品进行占位
                if (pos < 3 && pos > 0) {
                    tv.setVisibility(View.INVISIBLE);
                } else if (pos == 0) {
                    tv.setText("已有食材");
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
                // 食品存放时间
                if (item.isFlag()) {
                    helper.getView(R.id.id_select).setVisibility(View.VISIBLE);
                    String time = null;
                    if (item.getSaveHouors() < 1) {
                        time = "存放不到一小时";
                    } else if (item.getSaveHouors() >= 1
                            && item.getSaveHouors() < 24) {
                        time = "已经存放" + item.getSaveHouors() + "小时";
                    } else if (item.getSaveHouors() >= 24) {
                        time = "已经存放" + (item.getSaveHouors() / 24) + "天";
                    }
                    helper.setText(R.id.id_select, time);
                    helper.setBrakgroud(R.id.id_select, item.getmColor());
                } else {
                    helper.getView(R.id.id_select).setVisibility(View.INVISIBLE);
                    tv.setVisibility(View.GONE);
                }
                // 食品是否被选
                if(item.isSeclect()){
                    helper.getView(R.id.select_for_matchfood).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.select_for_matchfood).setVisibility(View.GONE);
                }

                ((ImageView) helper.getView(R.id.iamge_food)).setPadding(0, 0,
                        0, 0);
                ((NetImageView) helper.getView(R.id.iamge_food))
                        .setDefultDownLoadAndFailureImage(R.drawable.loading_h,
                                R.drawable.food_load_fail);
                helper.setImageByUrl(R.id.iamge_food, item.getUri());
                helper.setText(R.id.food_name, item.getFoodName());


                // With no placeholders the last three stored foods form the bottom row, so
                // positions separateLine - 3 to separateLine - 1 draw the divider; with no stored
                // foods none of those positions exist.
                if(flag == 0){
                    if (pos == (separateLine - 1)||pos == (separateLine - 2)||pos == (separateLine - 3)) {
                        lineImg.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.VISIBLE);
                        foodname.setVisibility(View.VISIBLE);
                    } else {
                        lineImg.setVisibility(View.INVISIBLE);
                        layout.setVisibility(View.VISIBLE);
                        foodname.setVisibility(View.VISIBLE);
                    }
                }else if (flag == 1) {
                    // One placeholder at separateLine: it is blanked but keeps its divider, and
                    // the two stored foods before it complete that row's line.
                    if (pos == separateLine) {
                        layout.setVisibility(View.INVISIBLE);
                        foodname.setVisibility(View.INVISIBLE);
                        lineImg.setVisibility(View.VISIBLE);
                    } else if((pos == (separateLine - 1) || pos == (separateLine - 2))&&separateLine != 0){
                        lineImg.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.VISIBLE);
                        foodname.setVisibility(View.VISIBLE);
                    } else {
                        lineImg.setVisibility(View.INVISIBLE);
                        layout.setVisibility(View.VISIBLE);
                        foodname.setVisibility(View.VISIBLE);
                    }
                } else if (flag == 2) {
                    // Two placeholders at separateLine and separateLine + 1 are blanked with a
                    // divider, and only one real stored food, at separateLine - 1, shares their
                    // row.
                    if (pos == separateLine + 1 || pos == separateLine) {
                        layout.setVisibility(View.INVISIBLE);
                        foodname.setVisibility(View.INVISIBLE);
                        lineImg.setVisibility(View.VISIBLE);
                    } else if (pos == separateLine - 1) {
                        layout.setVisibility(View.VISIBLE);
                        foodname.setVisibility(View.VISIBLE);
                        lineImg.setVisibility(View.VISIBLE);
                    } else {
                        layout.setVisibility(View.VISIBLE);
                        foodname.setVisibility(View.VISIBLE);
                        lineImg.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if(separateLine == 0){
                        lineImg.setVisibility(View.INVISIBLE);
                        layout.setVisibility(View.VISIBLE);
                        foodname.setVisibility(View.VISIBLE);
                    }else {
                        lineImg.setVisibility(View.INVISIBLE);
                        layout.setVisibility(View.VISIBLE);
                        foodname.setVisibility(View.VISIBLE);
                    }
                }

            }
        };
        gridview.setAdapter(adapter);
        // Selecting a cell adds its food to or removes it from matchfood by name and keeps the
        // selection mark on the beans in step.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Placeholders are created with item type FOOD, so these position checks are what
                // stop a blank placeholder cell from being picked.
                if (flag == 1) {
                    if (position == separateLine){
                        return;
                    }
                } else if (flag == 2) {
                    if (position == separateLine+1 || position == separateLine)
                        return;
                }
                Object obj = adapter.getItem(position);


                if (((MangerFoodBean) obj).getItemType() == MangerFoodBean.FoodType.FOOD) {
                    MangerFoodBean mdevice = new MangerFoodBean();
                    mdevice = (MangerFoodBean) obj;
                    // A marked food is taken out of the slots by name, and every bean in dataAll
                    // with that name is unmarked.
                    if (mdevice.isSeclect()) {
                        // 从 matchfood 中移除出去
                        for(int i = 0;i<matchfood.size();i++){
                            if(mdevice.getFoodName().equals(matchfood.get(i))){
                                matchfood.remove(i);
                                showMatchFood();
                                break;
                            }
                        }
                        // 从dataall中取消选中样式
                        for(int j = 0;j<dataAll.size();j++){
                            MangerFoodBean bean = dataAll.get(j);
                            if(bean.getFoodName().equals(mdevice.getFoodName())){
                                bean.setSeclect(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // 加入到 matchfood
                        if (matchfood.size() >= 3) {
                            DialogUtil.showToast(MatchFoodActivity.this,"最多选择三种菜品");
                        } else {
                            // A second bean with an already chosen name is refused, which keeps
                            // names in matchfood unique.
                            for(int i = 0;i<matchfood.size();i++){
                                if(mdevice.getFoodName().equals(matchfood.get(i))){
                                    DialogUtil.showToast(MatchFoodActivity.this,"该菜品已经选择");
                                    return;
                                }
                            }
                            // In this branch the bean is unmarked, so this always marks it.
                            mdevice.setSeclect(mdevice.isSeclect() ? false : true);
                            matchfood.add(mdevice.getFoodName());
                            showMatchFood();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        dismissProgressDialog();
    }

    /**
     * 展示 已经选择料理的食物
     */
    @SuppressWarnings("incomplete-switch")
    private void showMatchFood() {
        // Sizes above three do not occur because the grid click handler caps matchfood at three.
        switch (matchfood.size()) {
            case 0:
                // For an empty list the notice is set invisible here, but the check after the
                // switch finds all three slots gone and makes it visible.
                notice_message.setVisibility(View.INVISIBLE);
                rlayout_1.setVisibility(View.GONE);
                rlayout_2.setVisibility(View.GONE);
                rlayout_3.setVisibility(View.GONE);
                break;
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
        }
        // 删除 所有的按钮均为 gone 则显示提示
        if (rlayout_1.getVisibility() == View.GONE
                && rlayout_2.getVisibility() == View.GONE
                && rlayout_3.getVisibility() == View.GONE) {
            notice_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unmarks every bean in dataAll whose name equals list.get(index) and refreshes the grid; an
     * out-of-range index or a null name throws inside the loop and is ignored, so nothing changes.
     */
    public void setSelectData(ArrayList<String> list, int index) {

        MangerFoodBean data = new MangerFoodBean();

        for(int j = 0;j<dataAll.size();j++){
            MangerFoodBean bean = dataAll.get(j);
            try {
                if(bean.getFoodName().equals(list.get(index))){
                    bean.setSeclect(false);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    }

    public void setkindDate() {
        // Holds the raw category list; the popup later replaces it with a new list that has "全部"
        // at the front.
        kinds_food = PoolFoodData.Manger().getMatcfoodcategory();
    }

    public void backgroundAlpha(int i) {
        // Shows or hides the dimming overlay behind the category popup; callers pass View.VISIBLE
        // or View.GONE.
        this.view_aph.setVisibility(i);
    }


    /**
     * 比较器（暂时无用）
     */
    public class comparatorsort implements Comparator<MangerFoodBean> {

        @Override
        public int compare(MangerFoodBean lhs, MangerFoodBean rhs) {
            return -1;
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Closes the popup and clears the dimming before the grid data is swapped.
            textGroupPopup.dismiss();
            backgroundAlpha(View.GONE);
            selectedPosition = position;
            // position indexes the list built in the category click handler, so 0 is "全部".
            String type = kinds_food.get(position);

            text_kinds.setText(type);
            dateSave.clear();
            // "全部" reloads every food, and any other entry loads that category's foods from the
            // map keyed by category name.
            if ("全部".equals(type)) {
                dateSave.addAll(PoolFoodData.Manger().getMatcfoodAll());
                calculateLinePos(dateSave);
                adapter.setDataAll(dateSave);
            } else {
                dateSave.addAll(PoolFoodData.Manger()
                        .getMatcfoodAllcategory().get(type));
                // dateSave is padded in place and becomes the adapter's list, so later searches
                // start from a list that may hold placeholders.
                calculateLinePos(dateSave);
                adapter.setDataAll(dateSave);
            }
        }
    };


    /**
     * span 设置
     */
    public SpannableString setHreadSpan(String str) {
        // Sets the whole string to colour #333333 at 17 sp, converted to pixels.
        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(
                Color.parseColor("#333333"));
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(sp2px(this, 17));
        spanString.setSpan(span, 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span1, 0, str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel: 17 sp at a scaled density of
        // 2.0 gives 34.5, which becomes 34.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in dp: 3 dp at density 1.5 gives 4.5 plus 0.5, which is 5 px.
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public void back(int mBackStatus, PoolFoodData data) {
        // Status 1 builds the screen; status 2 keeps the dialog up for two seconds so the failure
        // toast can be read, while dataAll stays null.
        switch (mBackStatus) {
            case 1:
                init();
                dismissProgressDialog();
                break;
            case 2:
                showToast("获取食材失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                }, 2000);
                break;
        }
    }


    /**
     * Counts the stored (isFlag) foods into separateLine, then inserts enough placeholder beans
     * after them to make that block a multiple of three, mutating the given list. The count is of
     * all flagged beans, and the placeholders go in at separateLine, so the flagged beans must
     * lead the list.
     */
    public void calculateLinePos(List<MangerFoodBean> dataAll) {
        separateLine = 0;
        if (dataAll != null) {
            for (int i = 0; i < dataAll.size(); i++) {
                MangerFoodBean bean = dataAll.get(i);
                if (bean.isFlag()) {
                    separateLine++;
                }
            }
        }
        // Gives the cells missing from the last row: 4 stored foods leave 4 % 3 = 1, so flag = 2
        // and two placeholders fill positions 4 and 5; 6 or 0 stored foods give 3, which is reset
        // to 0.
        flag = 3 - separateLine % 3;
        if (flag == 3) {
            flag = 0;
        }


        // Each placeholder copies the last stored food and goes in at index separateLine, so that
        // source bean stays at separateLine - 1 on every pass.
        if(flag != 0&&dataAll!=null){
            for(int i = 0;i<flag;i++){
                MangerFoodBean bean = dataAll.get(separateLine-1);
                if(bean!=null){
                    MangerFoodBean tempBean = new MangerFoodBean();
                    tempBean.setTypeOfFood(bean.getTypeOfFood());
                    tempBean.setId(bean.getId());
                    tempBean.setItemType(MangerFoodBean.FoodType.FOOD);
                    tempBean.setUri(bean.getUri());
                    tempBean.setSaveHours(bean.getSaveHouors());
                    // The name "autoitem" is what removeAutoItem uses to find and drop these
                    // placeholders again.
                    tempBean.setFoodName("autoitem");
                    tempBean.setFlag(bean.isFlag());
                    dataAll.add(separateLine,tempBean);
                }
            }
        }
    }

    /**
     * Drops every bean named "autoitem" from the list in place and returns that same list, so a
     * list can be padded again without placeholders piling up.
     */
    public List<MangerFoodBean> removeAutoItem(List<MangerFoodBean> list){
        List<MangerFoodBean> temList = new ArrayList<MangerFoodBean>();

        for(int i = 0;i<list.size();i++){
            MangerFoodBean bean = list.get(i);
            if(bean.getFoodName().equals("autoitem")){
                continue;
            }else{
                temList.add(bean);
            }
        }
        // Refilling the given list instead of returning the new one keeps any caller's reference
        // pointing at the cleaned contents.
        list.clear();
        list.addAll(temList);
        return list;
    }
}
