/*
 * Lets the user adjust a set of already chosen foods against the full food list fetched from the
 * server, then returns the changes to the caller. onCreate wires the views, reads the caller's
 * chosen names from the "listfood" extra, and starts the network request. On success the food
 * lists and category map are loaded and the grid is built through setgridview, which the category
 * popup, search and cancel paths also go through. Selection state is kept on the food beans
 * themselves, while deleteList and addList record changes relative to the incoming names.
 * Confirming puts both lists into the launching intent and finishes with RESULT_OK.
 */
package com.syvovio.superapp.wisdomlife;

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

import com.bumptech.glide.Glide;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.widget.MySearchView;
import com.syvovio.superapp.widget.TextGroupPopupWindow;
import com.syvovio.superapp.wisdomlife.adapter.CommonAdapter;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.adapter.ViewHolder;
import com.syvovio.superapp.wisdomlife.bean.Cagetory;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectFoodActivity extends BaseActivity {

    private RelativeLayout back;
    private GridView gridview;
    private MySearchView searchView;
    private ImageButton searchBtn;
    private TextView noSearchFoodNotice;


    /**
     * 所有食材的分类
     */
    protected ArrayList<String> cagetorystring;
    /**
     * 所有食材
     */
    protected ArrayList<MangerFoodBean> allfood;
    /**
     * The list the grid shows and the search filters. It is cleared and refilled in place with
     * either every food or one category, so a search only looks inside the current category.
     */
    protected ArrayList<MangerFoodBean> allfoodset;
    protected ArrayList<Cagetory> caetory;
    /**
     * 不同分类的食材
     */
    protected HashMap<String, ArrayList<MangerFoodBean>> evecategory;


    /**
     * Position in cagetorystring of the last category picked from the popup, handed to the popup
     * each time it is shown. It starts at 0, which is "全部" once the data has loaded.
     */
    protected int savelocation;

    private LinearLayout liner_kinds;
    private TextView text_kinds;
    private ImageView directive;
    private View view;
    private View view_aph;
    protected TextGroupPopupWindow wond;

    /**
     * Indexes into selectName of incoming foods the user has turned off; for example, deselecting
     * the second name adds 1.
     */
    private ArrayList<Integer> deleteList;

    /**
     * Names of foods not in selectName that the user has turned on.
     */
    private ArrayList<String> addList;

    /**
     * The launching intent, reused as the result intent, so the caller's own extras travel back
     * alongside the changes.
     */
    private Intent inten;

    private TextView sure;
    private CommonAdapter<MangerFoodBean> ad;

    /**
     * Food names already chosen by the caller; their positions are what deleteList stores.
     */
    private ArrayList<String> selectName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_food);
        Findview();
        // getSelect must run before the data arrives, because setgridview iterates selectName.
        getSelect();
        getDateAllfood();
    }

    private void getSelect() {
        inten = getIntent();
        selectName = getIntent().getStringArrayListExtra("listfood");

    }

    /**
     * 查询控件
     */
    private void Findview() {
        sure = (TextView) findViewById(R.id.text);
        view_aph = findViewById(R.id.aph_grivd);
        view = findViewById(R.id.FrameLayout1);
        gridview = (GridView) findViewById(R.id.id_gridView);
        back = (RelativeLayout) findViewById(R.id.registgoback);
        liner_kinds = (LinearLayout) findViewById(R.id.liner_kinds);
        text_kinds = (TextView) findViewById(R.id.kinds_food);
        directive = (ImageView) findViewById(R.id.kinds_directive);
        back.setOnClickListener(l);
        searchBtn = (ImageButton) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(l);
        noSearchFoodNotice = (TextView) findViewById(R.id.no_food_notice);
        findViewById(R.id.search_cancel).setOnClickListener(l);
        searchView = (MySearchView) findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query matches every food in allfoodset, because every name contains the
                // empty string.
                ArrayList<MangerFoodBean> searchList = searchItem(newText);
                if (searchList == null || searchList.isEmpty()) {
                    setFoodLayoutVisible(false);
                } else {
                    setFoodLayoutVisible(true);
                }
                // The filtered list holds the same bean objects, so selection flags changed here
                // also show in the full list.
                setgridview(searchList);
                return false;
            }
        });
        // The title bar is shown and the search bar hidden until the search button is pressed.
        hideSearchView();
    }

    public void setFoodLayoutVisible(boolean visible) {
        if (visible) {
            noSearchFoodNotice.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
        } else {
            noSearchFoodNotice.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
        }
    }

    private ArrayList<MangerFoodBean> searchItem(String food) {
        ArrayList<MangerFoodBean> searchList = new ArrayList<MangerFoodBean>();
        for (MangerFoodBean item : allfoodset) {
            // Plain case-sensitive substring match on the food name.
            if (item.getFoodName().contains(food)) {
                searchList.add(item);
            }
        }
        return searchList;

    }

    /**
     * 跳转
     */
    View.OnClickListener l = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.registgoback:
                    finish();
                    break;
                // Opens the category popup below the title area and dims the grid with the overlay
                // view until the popup is dismissed.
                case R.id.liner_kinds:
                    directive.setImageResource(R.drawable.direct_top);
                    // The popup is built once, on first open, with the category names and the item
                    // listener; later opens only pass the current position.
                    if (wond == null) {
                        wond = new TextGroupPopupWindow(SelectFoodActivity.this, iteml, cagetorystring, savelocation);
                    }
                    wond.setSect(savelocation);
                    wond.showAsDropDown(view, 0, 1);
                    wond.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            backgroundAlpha(View.GONE);
                            directive.setImageResource(R.drawable.direct_bottom);
                        }
                    });
                    backgroundAlpha(View.VISIBLE);
                    break;
                case R.id.text:

                    // Nothing changed relative to the incoming selection, so a toast is shown and
                    // the screen stays open.
                    if (deleteList.size() == 0 && addList.size() == 0) {
                        showToast("还没选择需要添加或者删除的食材呢～");
                    } else {
                        // "delte" carries indexes into the caller's list, while "add" carries food
                        // names.
                        inten.putExtra("delte", deleteList);
                        inten.putExtra("add", addList);
                        setResult(RESULT_OK, inten);
                        finish();
                    }
                    break;
                case R.id.search_btn:
                    showSearchView();
                    searchView.clickSearchBtn();
                    break;
                case R.id.search_cancel:
                    hideSearchView();
                    // Restores the grid to the current category, which is not necessarily all
                    // foods.
                    setgridview(allfoodset);
                    searchView.clearSearchText();
                    break;
                default:
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener iteml = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int positon, long id) {
            // The popup rows follow cagetorystring order, so the row position doubles as the
            // category index.
            savelocation = positon;
            getDatelist(cagetorystring.get(positon));
            wond.dismiss();
        }
    };

    @Override
    public void onProgressDismiss() {
        super.onProgressDismiss();
        // allfood is set only on a successful response, so a dismissed progress dialog with no
        // data closes the screen.
        if (null == allfood) {
            Log.v("SelectFoodActivity LH", "onProgressDismiss");
            finish();
        }
    }

    /**
     * 设置网格
     */
    public void setgridview(ArrayList<MangerFoodBean> mDatas) {
        // These listeners are attached only once data is shown, so the category and confirm
        // controls do nothing before the first successful load.
        liner_kinds.setOnClickListener(l);
        sure.setOnClickListener(l);

        // Items named in the incoming selection are marked before the adapter is built, except
        // those the user has deselected. The flag lives on the beans themselves, not in the
        // adapter. selectName must be non-null here.
        for (String s : selectName) {
            // A name whose index is in deleteList was turned off by the user and must not be
            // re-marked when the grid is rebuilt.
            if (deleteList.contains(selectName.indexOf(s))) {
                continue;
            }
            for (int i = 0; i < mDatas.size(); i++) {
                if (s.equals(mDatas.get(i).getFoodName())) {
                    mDatas.get(i).setSeclect(true);
                    break;
                }
            }
        }

        // A new adapter is built on every call, so ad refers to the list currently on screen.
        ad = new CommonAdapter<MangerFoodBean>(this, mDatas, R.layout.item_basket_food_add) {

            @Override
            public void convert(ViewHolder holder, MangerFoodBean t, int position) {
                // Both branches set the mark and the overlay view, so no earlier state of the row
                // is left behind.
                if (t.isSeclect()) {
                    holder.getView(R.id.select).setBackgroundResource(R.drawable.seclect_food);
                    holder.getView(R.id.item_bg).setVisibility(View.VISIBLE);
                } else {

                    holder.getView(R.id.select).setBackgroundColor(0);
                    holder.getView(R.id.item_bg).setVisibility(View.GONE);
                }
                ImageView imagselect = (ImageView) holder.getView(R.id.images);
                Glide.with(SelectFoodActivity.this).load(t.getUri()).into(imagselect);

                ((TextView) holder.getView(R.id.text)).setText(t.getFoodName());
            }

        };
        gridview.setAdapter(ad);
        gridview.setOnItemClickListener(itemlistner);

    }

    AdapterView.OnItemClickListener itemlistner = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

            // The bean's flag is flipped first; the branches below read the new value.
            ad.getmDatas().get(position).setSeclect(!ad.getmDatas().get(position).isSeclect());
            ad.notifyDataSetChanged();
            if (ad.getmDatas().get(position).isSeclect()) {


                // For example, with selectName [egg, milk], turning milk off adds index 1 to
                // deleteList. Turning it on again removes the Integer 1 rather than the element at
                // position 1, which is why the cast is needed. Names outside selectName go to or
                // leave addList instead, so toggling twice leaves both lists as they were.
                if (selectName.contains(ad.getmDatas().get(position).getFoodName())) {
                    deleteList.remove((Integer) selectName.indexOf(ad.getmDatas().get(position).getFoodName()));
                } else {
                    addList.add(ad.getmDatas().get(position).getFoodName());
                }
            } else {

                if (selectName.contains(ad.getmDatas().get(position).getFoodName())) {
                    // indexOf gives the first match, so duplicate names in selectName share one
                    // index.
                    deleteList.add(selectName.indexOf(ad.getmDatas().get(position).getFoodName()));
                } else {
                    addList.remove(ad.getmDatas().get(position).getFoodName());
                }
            }


        }
    };


    /**
     * 得到数据
     */
    public void getDatelist(String category) {
        text_kinds.setText(category);
        // "全部" is the all-foods entry placed at the head of the category list after loading.
        if ("全部".equals(category)) {
            allfoodset.clear();
            allfoodset.addAll(allfood);
            setgridview(allfoodset);
        } else {

            allfoodset.clear();
            // Any other name is looked up in the per-category map built from the server data.
            allfoodset.addAll(evecategory.get(category));
            setgridview(allfoodset);
        }
    }


    /**
     * 得到服务器的所有食材
     */
    public void getDateAllfood() {
        // The change lists and the display list are created before the request, so they exist
        // before any callback or click reads them.
        addList = new ArrayList<>();
        deleteList = new ArrayList<>();
        allfoodset = new ArrayList<>();
        showProgressDialog();
        setCancelable();
        WisdomlifeNetwork.getNewInstance(new WisdomlifeNetwork.OnStatusDateListener() {
            @Override
            public void back(int status, PoolFoodData poolfood) {
                if (status == WisdomlifeNetwork.REQUE_SUCCESS) {

                    // The response is read from the PoolFoodData singleton rather than from the
                    // poolfood argument.
                    allfood = PoolFoodData.Manger().getMatcfoodAll();

                    cagetorystring = PoolFoodData.Manger().getMatcfoodcategory();

                    allfoodset.addAll(allfood);

                    // Makes sure the all-foods entry is first, so position 0 in the popup means
                    // every food.
                    if (!cagetorystring.get(0).equals("全部")) {
                        cagetorystring.add(0, "全部");
                    }
                    evecategory = PoolFoodData.Manger().getMatcfoodAllcategory();

                    setgridview(allfoodset);

                    dismissProgressDialog();
                } else {
                    // On failure allfood stays null, so onProgressDismiss finishes the activity
                    // when it runs.
                    dismissProgressDialog();
                }
            }
        }).getAllfood(new ArrayList<>()).sendSingleRequest();
    }

    public void backgroundAlpha(int visibility) {
        // Shows or hides the overlay view that dims the grid while the category popup is open.
        view_aph.setVisibility(visibility);

    }

    public void showSearchView() {
        findViewById(R.id.match_food_title).setVisibility(View.GONE);
        findViewById(R.id.search_food_layout).setVisibility(View.VISIBLE);
    }

    public void hideSearchView() {
        findViewById(R.id.match_food_title).setVisibility(View.VISIBLE);
        findViewById(R.id.search_food_layout).setVisibility(View.GONE);
        // Also clears any "no food" notice left from a search with no match.
        setFoodLayoutVisible(true);
    }

}
