/*
 * Lets the user toggle foods in a grid, filtered by category or by name search, and returns the
 * changes made against a list of already chosen names passed in. onCreate binds the views, reads
 * the incoming "listfood" names and then requests all foods; the success callback takes the foods,
 * category names and per-category map from PoolFoodData and builds the first grid. Category picks,
 * search text and search cancel all rebuild the grid through setgridview. Taps record deselected
 * incoming names as indexes into selectName in deleteList, and newly chosen names in addList. The
 * confirm button returns both as extras with RESULT_OK.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.syvovio.superapp.adater.wisdomlife.CommonAdapter;
import com.syvovio.superapp.adater.wisdomlife.PoolFoodData;
import com.syvovio.superapp.adater.wisdomlife.ViewHolder;
import com.syvovio.superapp.bee.wisdomlife.Cagetory;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.network.wisdomlife.WisdomlifeNetwork;
import com.syvovio.superapp.widget.MySearchView;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectFoodActivity extends BaseActivity {
    /**
     * Rebuilt on every setgridview call; the item click listener reads beans from it, so it always
     * matches the grid currently shown.
     */
    private CommonAdapter<MangerFoodBean> adapter;
    private GridView gridview;
    private RelativeLayout back;
    private TextView text_kinds, sure;
    private LinearLayout liner_kinds;
    private View view, view_aph;
    private ImageView directive;
    private Intent resultIntent;
    /**
     * Indexes into selectName of incoming names the user has deselected, not the names themselves.
     */
    private ArrayList<Integer> deleteList;
    /**
     * Names outside selectName that the user has selected; deselecting removes the name again.
     */
    private ArrayList<String> addList;

    protected ArrayList<MangerFoodBean> allfood;//总的食材集合
    /**
     * Holds the same bean objects as its sources, so a selection flag set on a bean persists when
     * the category changes.
     */
    protected ArrayList<MangerFoodBean> allfoodset;//当前显示的食材集合
    protected ArrayList<String> cagetorystring; //种类名称集合
    /**
     * Maps a category name to its foods; getDatelist reads it for every category except 全部.
     */
    protected HashMap<String, ArrayList<MangerFoodBean>> evecategory;
    protected ArrayList<Cagetory> caetory;
    protected TextGroupPopupWindow wond;

    /**
     * Index into cagetorystring, where 0 is 全部 once inserted; passed to the popup so it can
     * highlight the current choice.
     */
    protected int savelocation;//选取种类的记录
    /**
     * setgridview iterates this list, so the caller must supply the "listfood" extra.
     */
    private ArrayList<String> selectName;

    private ImageButton searchBtn;
    private TextView noSearchFoodNotice;
    private MySearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_food);
        // Views are bound first and the request is sent last, because its callback calls
        // setgridview, which needs the views and selectName.
        Findview();
        getSelect();
        getDateAllfood();

    }

    @Override
    protected void onResume() {
        // Starts the page timer that onPause ends under the same page name.
        Hostat.getInstance(this).pageviewStartWithName("selectFood_page");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Hostat.getInstance(this).pageviewEndWithName("selectFood_page");
        super.onPause();
    }

    //获取传入的已选择的食材
    private void getSelect() {
        resultIntent = getIntent();
        selectName = getIntent().getStringArrayListExtra("listfood");

    }

    //初始化控件
    private void Findview() {
        sure = (TextView) findViewById(R.id.text);
        view_aph = findViewById(R.id.aph_grivd);
        view = (View) findViewById(R.id.FrameLayout1);
        gridview = (GridView) findViewById(R.id.id_gridView);
        back = (RelativeLayout) findViewById(R.id.registgoback);
        liner_kinds = (LinearLayout) findViewById(R.id.liner_kinds);
        text_kinds = (TextView) findViewById(R.id.kinds_food);
        directive = (ImageView) findViewById(R.id.kinds_directive);
        back.setOnClickListener(clickListener);
        searchBtn = (ImageButton) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(clickListener);
        noSearchFoodNotice = (TextView) findViewById(R.id.no_food_notice);
        findViewById(R.id.search_cancel).setOnClickListener(clickListener);
        searchView = (MySearchView) findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the search view's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. With three shown beans and no name containing the
                // text, the list is empty, so the notice shows and the grid hides. Empty text
                // matches every name because contains("") is true.
                ArrayList<MangerFoodBean> seachFood = searchItem(newText);
                if (seachFood == null || seachFood.isEmpty()) {
                    setFoodLayoutVisible(false);
                } else {
                    setFoodLayoutVisible(true);
                }
                setgridview(seachFood);
                return false;
            }
        });
        // Starts in title mode: the search bar is hidden and the grid is visible.
        hideSearchView();
    }

    public void setFoodLayoutVisible(boolean value) {
        if (value) {
            noSearchFoodNotice.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        } else {
            noSearchFoodNotice.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
        }
    }

    /**
     * Case-sensitive substring match over allfoodset only, so a search inside a category finds
     * only that category's foods. It builds a new list and leaves allfoodset unchanged.
     */
    private ArrayList<MangerFoodBean> searchItem(String tips) {
        ArrayList<MangerFoodBean> searchFoodList = new ArrayList<MangerFoodBean>();
        for (MangerFoodBean bean : allfoodset) {
            String foodName = bean.getFoodName();
            if (foodName.contains(tips)) {
                searchFoodList.add(bean);
            }
        }
        return searchFoodList;
    }

    /**
     * 获取所有食材和获取智能分类
     */
    public void getDateAllfood() {
        // Resets the change tracking and the shown set before each full load.
        addList = new ArrayList<>();
        deleteList = new ArrayList<>();
        allfoodset = new ArrayList<MangerFoodBean>();
        showProgressDialog();
        setCancelable();
        WisdomlifeNetwork
                .getNewInstance(new WisdomlifeNetwork.OnStatusDateListener() {

                    @Override
                    public void back(int msg, PoolFoodData foodBean) {
                        // 1 means success. On any other value allfood stays null, which
                        // onProgressDismiss treats as the signal to close the screen.
                        if (msg == 1) {
                            allfood = PoolFoodData.Manger().getMatcfoodAll();
                            cagetorystring = PoolFoodData.Manger().getMatcfoodcategory();
                            allfoodset.addAll(allfood);
                            // Puts 全部 first so that index 0 of the popup selects every food; the
                            // check stops a second 全部 being added if the list already starts with
                            // it.
                            if (!cagetorystring.get(0).equals("全部")) {
                                cagetorystring.add(0, "全部");
                            }
                            evecategory = PoolFoodData.Manger().getMatcfoodAllcategory();
                            // allfoodset, not allfood, is passed, so later category and search
                            // changes work on a separate list.
                            setgridview(allfoodset);//设置适配器
                            dismissProgressDialog();
                        }else {
                            dismissProgressDialog();
                        }
                    }
                }).getAllfood(new ArrayList<String>()).sendSingleRequest();

    }

    @Override
    public void onProgressDismiss() {
        super.onProgressDismiss();
        // A null allfood means no data arrived before the dialog closed, so the screen is closed
        // rather than left empty.
        if (allfood == null) {
            Log.v("SelectFoodActivity LH", "onProgressDismiss");
            finish();
        }
    }

    //填充gridview
    public void setgridview(ArrayList<MangerFoodBean> list) {
        // These listeners are attached here, not in Findview, so the category and confirm buttons
        // do nothing until the first grid is built.
        liner_kinds.setOnClickListener(clickListener);
        sure.setOnClickListener(clickListener);
        // This re-marks every name passed in through "listfood" on each refill, except names the
        // user has deselected, so the list must
        // be read in getSelect before any grid is built. Only the first bean with a matching name
        // is marked.
        for (String name : selectName) {
            if (deleteList.contains(selectName.indexOf(name))) {
                continue;
            }
            for (int i = 0; i < list.size(); i++) {
                if (name.equals(list.get(i).getFoodName())) {
                    list.get(i).setSeclect(true);
                    break;
                }
            }

        }
        // Each bean's selected flag decides both the checked background and the overlay, so a tap
        // only needs to flip the flag and notify the adapter.
        adapter = new CommonAdapter<MangerFoodBean>(SelectFoodActivity.this,
                list, R.layout.basket_food_add) {
            @Override
            public void convert(ViewHolder helper, MangerFoodBean item, int position) {
                if (item.isSeclect()) {
                    helper.getView(R.id.select).setBackgroundResource(R.drawable.seclect_food);
                    helper.getView(R.id.item_bg).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.select).setBackgroundColor(0);
                    helper.getView(R.id.item_bg).setVisibility(View.GONE);
                }
                NetImageView iamge = helper.getView(R.id.images);
                iamge.loadImage(item.getUri());
                TextView text = helper.getView(R.id.text);
                text.setText(item.getFoodName());
            }

        };

        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(itemlistner);
    }

    AdapterView.OnItemClickListener itemlistner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Flips the tapped bean's flag first; the branches below then read the new state.
            MangerFoodBean mangerFoodBean = adapter.getmDatas().get(position);
            adapter.getmDatas().get(position)
                    .setSeclect(!mangerFoodBean.isSeclect());
            adapter.notifyDataSetChanged();
            // Example: selectName is ["a","b"]. Tapping "b" off adds 1 to deleteList and tapping
            // it on again removes 1. Tapping "c" on adds "c" to addList and tapping it off removes
            // it.
            if (adapter.getmDatas().get(position).isSeclect()) {
                if (selectName.contains(adapter.getmDatas().get(position)
                        .getFoodName())) {
                    // Casting to Integer makes remove match the stored value, not the element at
                    // that position.
                    deleteList.remove((Integer) (selectName.indexOf(adapter
                            .getmDatas().get(position).getFoodName())));

                } else {
                    addList.add(adapter.getmDatas().get(position)
                            .getFoodName());
                }
            } else {
                if (selectName.contains(adapter.getmDatas().get(position)
                        .getFoodName())) {
                    deleteList.add(selectName.indexOf(adapter
                            .getmDatas().get(position).getFoodName()));

                } else {
                    addList.remove(adapter.getmDatas().get(position)
                            .getFoodName());
                }

            }
        }
    };

    /**
     * 种类选择
     */
    private AdapterView.OnItemClickListener categoryItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Saved before rebuilding so the popup highlights this entry next time it opens.
            savelocation = position;
            getDatelist(cagetorystring.get(position));
            wond.dismiss();
        }
    };

    /**
     * 获取选择的种类的食材集合
     */
    public void getDatelist(String category) {
        text_kinds.setText(category);
        // 全部 restores every food; any other name loads its list from evecategory.
        if ("全部".equals(category)) {
            allfoodset.clear();
            allfoodset.addAll(allfood);
            setgridview(allfoodset);
        } else {
            allfoodset.clear();
            // allfoodset is cleared and refilled in place, so code holding this list sees the new
            // contents.
            allfoodset.addAll(evecategory.get(category));
            setgridview(allfoodset);
        }

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.registgoback:
                    finish();
                    break;
                case R.id.liner_kinds:
                    directive.setImageResource(R.drawable.direct_top);
                    // The popup is built once with the category list as it is now; setSect only
                    // updates its highlighted entry on each later open.
                    if (wond == null) {
                        wond = new TextGroupPopupWindow(SelectFoodActivity.this, categoryItemListener, cagetorystring, savelocation);
                    }
                    wond.setSect(savelocation);
                    // Drops the popup just below FrameLayout1, one pixel down.
                    wond.showAsDropDown(SelectFoodActivity.this.view, 0, 1);
                    wond.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Dismissing the popup hides the dim overlay and turns the arrow back
                            // to point down.
                            backgroundAlpha(View.GONE);
                            directive.setImageResource(R.drawable.direct_bottom);
                        }
                    });
                    backgroundAlpha(View.VISIBLE);
                    break;
                case R.id.text:
                    // Confirming with no additions or removals only shows a toast and keeps the
                    // screen open.
                    if (deleteList.size() == 0 && addList.size() == 0) {
                        showToast("还没选择需要添加或者删除的食材呢～");
                    } else {
                        // "delte" carries indexes into the incoming list, while "add" carries food
                        // names.
                        resultIntent.putExtra("delte", deleteList);
                        resultIntent.putExtra("add", addList);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                    break;
                case R.id.search_btn:
                    showSearchView();
                    searchView.clickSearchBtn();
                    break;
                case R.id.search_cancel:
                    hideSearchView();
                    // Restores the grid to the last chosen category and clears the query.
                    setgridview(allfoodset);
                    searchView.clearSearchText();
                    break;
            }
        }
    };


    /**
     * 设置背景透明度,或者灰色
     */
    public void backgroundAlpha(int type) {
        // type is a View visibility constant, so the overlay is either shown or hidden, with no
        // partial alpha.
        view_aph.setVisibility(type);

    }

    public void showSearchView() {
        findViewById(R.id.match_food_title).setVisibility(View.GONE);
        findViewById(R.id.search_food_layout).setVisibility(View.VISIBLE);
    }

    public void hideSearchView() {
        findViewById(R.id.match_food_title).setVisibility(View.VISIBLE);
        findViewById(R.id.search_food_layout).setVisibility(View.GONE);
        // Also clears any "no results" state left over from a search.
        setFoodLayoutVisible(true);
    }
}
