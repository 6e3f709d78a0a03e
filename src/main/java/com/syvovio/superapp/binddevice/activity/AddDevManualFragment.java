/*
 * Shows a manual device-adding screen: a row of category tabs plus a grid of the selected
 * category's sub-items. onCreateView wires the back and search buttons, finds the views and starts
 * one POST request. When that request returns a non-empty list, setCategory builds one radio tab
 * per category, gives each tab its list index as its view id, and fills the grid from the first
 * category. Pressing a tab swaps cateLevel2Lists and refreshes MyGridAdapter, which reads that
 * field on every call. Tapping a grid cell opens the manual bind screen for that sub-item.
 */
package com.syvovio.superapp.binddevice.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.thirdbind.DevManualActivity;
import com.syvovio.superapp.binddevice.activity.thirdbind.DevSearchActivity;
import com.syvovio.superapp.binddevice.bean.CateLevel2;
import com.syvovio.superapp.binddevice.bean.CateList;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.utility.router.Router;
import com.hm.logutil.HmLogUtil;
import com.elvalio.net.HttpNetWork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddDevManualFragment extends Fragment {

    /**
     * Log tag used when the category request fails.
     */
    public static final String TAG = "AddDevManualFragment";
    private TextView mTvType;
    /**
     * Both lists start empty, so the grid adapter reports zero items until the request answers. On
     * success cateLists is replaced, not appended to.
     */
    private List<CateList> cateLists = new ArrayList<>();
    private List<CateLevel2> cateLevel2Lists = new ArrayList<>();
    private GridView cateLevel2Grid;
    private MyGridAdapter mGridAdapter;
    private RadioGroup mRgCategory;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_add_dev_manual, null);


        // Back just finishes the host activity. getActivity() is null-checked because the fragment
        // may already be detached.
        rootView.findViewById(R.id.ib_back).setOnClickListener(v -> {
            if (getActivity() != null) getActivity().finish();
        });

        // The search field acts as a button. It and the grid cells both launch with request code
        // 20008, so the host sees the same code for either screen.
        rootView.findViewById(R.id.et_search).setOnClickListener(v -> {
            Router.newIntent(getActivity())
                    .to(DevSearchActivity.class)
                    .requestCode(20008)
                    .launch();
        });
        mRgCategory = rootView.findViewById(R.id.rg_category);
        mTvType = rootView.findViewById(R.id.tv_type);
        cateLevel2Grid = rootView.findViewById(R.id.product_grid);
        GatewayUtils.initSavedWiFiView(getActivity(), rootView,false);
        // Categories load once per view creation; the tabs and grid stay empty until the answer
        // arrives.
        getCateList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getCateList() {
        JSONObject jsonObject = JsonUtil.getJsonObject();
        // Sends the object from JsonUtil.getJsonObject() as the body. The success callback reads
        // the response's "dataList" array and parses it into CateList beans with fastjson.
        HttpNetWork.getInstance().post("https://api.example/security/saserver/devCate/findCateList/zhj", jsonObject,
                (bean, object) -> {
                    // The screen may be gone by the time the answer comes.
                    if (!isAdded()) return;
                    List<CateList> cateListsTmp = com.alibaba.fastjson.JSONObject.parseArray(
                            JsonUtil.getJsonArrayFromJsonObject(object, "dataList").toString(), CateList.class);
                    // An empty list builds no tabs and leaves cateLists as it was. This also keeps
                    // setCategory from reading index 0 of an empty list.
                    if (cateListsTmp.size() > 0) {
                        cateLists = cateListsTmp;
                        setCategory();
                    }

                }, new HttpNetWork.ErrorLisenter() {
                    @Override
                    public void error(int errCode, String errMsg) {
                        // A failure is only logged; no retry or on-screen message follows, so the
                        // screen stays without categories.
                        HmLogUtil.d(TAG, "getCateList error: "+errMsg);
                    }
                });
    }


    /**
     * Needs a non-empty cateLists, and it adds new tabs to the group each time it is called.
     */
    private void setCategory() {
        for (int i = 0; i < cateLists.size(); i++) {
            // Each tab's view id is its index i, which lets the listener below use checkedId
            // directly as an index into cateLists. For example, tapping the third tab gives
            // checkedId 2 and loads cateLists.get(2).
            mRgCategory.addView(assmbleCheckbox(cateLists.get(i).getCateName(), i), i);
        }
        mRgCategory.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = mRgCategory.findViewById(checkedId);
            if (null != rb) {
                // Only a user touch passes this check. The check(0) call below also fires this
                // listener, but the button is not pressed then, so the listener returns before
                // reaching mGridAdapter, which is still null at that moment.
                if (rb.isPressed()) {
                    mTvType.setText(cateLists.get(checkedId).getCateName());
                    cateLevel2Lists = cateLists.get(checkedId).getCateLevel2List();
                    mGridAdapter.notifyDataSetChanged();
                }
            }
        });
        // Selects the first tab, then sets the title and sub-list by hand, because the listener
        // ignores changes that are not presses.
        mRgCategory.check(0);
        mTvType.setText(cateLists.get(0).getCateName());
        cateLevel2Lists = cateLists.get(0).getCateLevel2List();
        // The adapter is created after cateLevel2Lists is set, so its first layout already shows
        // the first category's items.
        mGridAdapter = new MyGridAdapter();
        cateLevel2Grid.setAdapter(mGridAdapter);
        cateLevel2Grid.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the current cateLevel2Lists, which matches what the grid shows
            // because the adapter reads the same field.
            CateLevel2 cateLevel2 = cateLevel2Lists.get(position);
            Router.newIntent(getActivity())
                    .to(DevManualActivity.class)
                    .putString(DevManualActivity.CATE_INFO, cateLevel2.toString())
                    .requestCode(20008)
                    .launch();
        });
    }

    /**
     * @Description: 创建ｔａｂ
     */
    private RadioButton assmbleCheckbox(String name, int id) {
        // Builds one category tab; the id argument becomes the tab's view id.
        RadioButton button = new RadioButton(getContext());
        button.setBackground(getResources().getDrawable(R.drawable.selector_qr_code_location_category));
        button.setTextColor(getResources()
                .getColorStateList(R.color.selector_qr_code_location_category_textcolor));
        // Full width and 60 dp tall, converted to pixels for the screen's density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) Kits.Dimens.dpToPx(getContext(), 60));
        button.setLayoutParams(params);
        button.setGravity(Gravity.CENTER);
        button.setText(name);
        button.setTextSize(12);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        button.setId(id);
        // An empty BitmapDrawable replaces the radio circle, so only the background selector and
        // the text colour show the checked state.
        button.setButtonDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // The checked tab grows from 12 sp to 13 sp and turns bold; unchecking restores 12 sp and
        // normal weight, matching the defaults set above.
        button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                buttonView.setTextSize(13);
                buttonView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                buttonView.setTextSize(12);
                buttonView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        });
        return button;
    }

    /**
     * Caches a row's two child views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView tv_type;
        GridView gv_product;
    }

    /**
     * Lists the top-level categories, one row each, reading cateLists on every call.
     */
    class ProductAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        @Override
        public int getCount() {
            return cateLists.size();
        }

        @Override
        public Object getItem(int i) {
            return cateLists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated and tagged with its holder only when no recycled view is
            // passed in; otherwise the holder is taken from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_product, null);
                holder = new ViewHolder();
                holder.tv_type = view.findViewById(R.id.tv_type);
                holder.gv_product = view.findViewById(R.id.gv_product);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //加载数据
            if (cateLists != null && !cateLists.isEmpty()) {
                holder.tv_type.setText(cateLists.get(i).getCateName());
            }
            return view;
        }
    }

    /**
     * Grid of the current category's sub-items. Because it reads cateLevel2Lists on every call,
     * setCategory can swap that list and simply call notifyDataSetChanged.
     */
    public class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cateLevel2Lists.size();
        }

        @Override
        public Object getItem(int position) {
            return cateLevel2Lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh item_product_cell for every position, overwriting convertView, then
         * fills the name and picture from cateLevel2Lists at that position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //将item_product_cell的布局转为view
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_product_cell, null);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            ImageView productImg = (ImageView) convertView.findViewById(R.id.product_img);
            name.setText(cateLevel2Lists.get(position).getCateName());

            // Glide bound to this fragment stops the load when the fragment is destroyed, and a
            // failed load shows default_bg.
            Glide.with(AddDevManualFragment.this)
                    .load(cateLevel2Lists.get(position).getCatePic())
                    .error(R.drawable.default_bg)
                    .into(productImg);
            return convertView;
        }
    }
}
