/*
 * Searches device models by name on the server and lets the user pick one from the results. A
 * search runs only on the keyboard's search action: searchData clears the list and posts the
 * trimmed text, and the response replaces devList. searchResult then shows either the list or a
 * no-result panel, whose link returns Cst.ADD_SCAN and closes the page. Text changes only toggle
 * the clear row, and a tapped row goes to GatewayUtils.manualDevClick.
 */
package com.syvovio.superapp.binddevice.activity.thirdbind;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syvovio.base.util.Cst;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.CateDevInfo;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.healthyrecipes.utils.SoftInputWareUtil;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.hm.logutil.HmLogUtil;
import com.jakewharton.rxbinding4.view.RxView;
import com.elvalio.net.HttpNetWork;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevSearchActivity extends BaseActivity {

    private static final String TAG = "DevSearchActivity";
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.lv_search)
    ListView lvSearch;
    @BindView(R.id.ll_clear)
    LinearLayout llClear;
    @BindView(R.id.ll_no_result)
    LinearLayout llNoResult;
    @BindView(R.id.tv_no_result)
    TextView tvNoResult;
    /**
     * Current results; a response replaces the whole list rather than refilling it, so the adapter
     * must read this field at each call.
     */
    private List<CateDevInfo> devList;

    private SearchDevAdapter searchAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dev_search;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        // No request runs at start, so the loading state is ended at once.
        loadingComplete();
    }

    private void initViews() {
        devList = new ArrayList<>();

        searchAdapter = new SearchDevAdapter();
        lvSearch.setAdapter(searchAdapter);

        // Returning true consumes the search action; other IME actions return false and get
        // default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchData();
                return true;
            }
            return false;
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear row is visible only while the field has text, e.g. it appears after
                // one character is typed and hides once it is deleted.
                llClear.setVisibility(etSearch.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);

            }
        });
        SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder();
        spannableStrBuilder.append(getString(R.string.no_result_hint));
        // Characters 6 through 10 of the hint string become a link that returns Cst.ADD_SCAN with
        // an empty Intent and closes the page.
        spannableStrBuilder.setSpan(new TextClickAble() {
            @Override
            public void onClick(View widget) {
                setResult(Cst.ADD_SCAN, new Intent());
                finish();
            }
        }, 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Needed so taps on the TextView reach the ClickableSpan.
        tvNoResult.setMovementMethod(LinkMovementMethod.getInstance());
        tvNoResult.setText(spannableStrBuilder);
    }

    class TextClickAble extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#007AFF"));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }

        @Override
        public void onClick(View widget) {
        }
    }

    /**
     * Blank or whitespace-only input shows a hint toast and sends no request; otherwise the
     * keyboard is hidden and the old results are cleared before the request is posted.
     */
    private void searchData() {
        String searchName = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchName)) {
            showToast(getString(R.string.search_input_hint));
        } else {
            SoftInputWareUtil.hiddenSoftInputWare(DevSearchActivity.this, etSearch);
            devList.clear();
            // Clearing first keeps stale results off screen during the wait; if the request then
            // fails, devList stays empty and searchResult shows the no-result panel.
            searchAdapter.notifyDataSetChanged();

            JSONObject jParam = JsonUtil.getJsonObject();
            JsonUtil.put(jParam, "devName", searchName);
            HttpNetWork.getInstance().post("https://api.appliance.example/security/saserver/devCate/searchDevCateByName/zhj",
                    jParam, (reBean, result) -> {
                HmLogUtil.d(TAG, "searchData: result: " + result.toString());
                JSONArray dataArray = JsonUtil.getJsonArrayFromJsonObject(result, "dataList");
                if (dataArray != null) {
                    List<CateDevInfo> dataList = com.alibaba.fastjson.JSONObject.parseArray(dataArray.toString(),
                            CateDevInfo.class);
                    if (dataList != null) {
                        // When dataList is missing or does not parse, devList keeps the empty list
                        // from the clear above, which leads to the no-result panel.
                        devList = dataList;
                    }
                }
                // Called on every response, whether or not data arrived, so the panels always
                // reflect the outcome.
                searchResult();
            }, new HttpNetWork.ErrorLisenter() {
                @Override
                public void error(int errCode, String errMht) {
                    HmLogUtil.d(TAG, "searchData error param: " + jParam.toString() + ", errorMessage: " + errMht);
                    searchResult();
                }
            });
        }
    }

    private void searchResult() {
        // The bound views are set to null on unbind, so a response that arrives after that returns
        // here without touching views.
        if (null == lvSearch || null == llNoResult) {
            return;
        }
        if (devList.size() == 0) {
            lvSearch.setVisibility(View.GONE);
            llNoResult.setVisibility(View.VISIBLE);
        } else {
            llNoResult.setVisibility(View.GONE);
            lvSearch.setVisibility(View.VISIBLE);
            searchAdapter.notifyDataSetChanged();
        }
    }

    class SearchDevAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(DevSearchActivity.this);

        @Override
        public int getCount() {
            // Guarded for null so the adapter reports zero rows if the list is absent.
            return devList != null ? devList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return devList != null ? devList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_home_dev, null);
                viewHolder = new ViewHolder();
                viewHolder.netimg_product = (ImageView) convertView.findViewById(R.id.netimg_product);
                viewHolder.tv_dev_name = (TextView) convertView.findViewById(R.id.tv_dev_name);
                viewHolder.tv_dev_code = (TextView) convertView.findViewById(R.id.tv_dev_code);
                viewHolder.tv_add_dev = (TextView) convertView.findViewById(R.id.tv_add_dev);
                convertView.setTag(viewHolder);
                final ViewHolder holder = viewHolder;
                // Subscribed once per inflated row; clicks within 2000 ms of the first are
                // dropped, and the bounds check skips a stored position that a smaller result list
                // no longer covers.
                addDisposable(RxView.clicks(convertView)
                        .throttleFirst(2000, TimeUnit.MILLISECONDS)
                        .subscribe(unit -> {
                            if (devList != null && holder.position < devList.size()) {
                                GatewayUtils.manualDevClick(DevSearchActivity.this, devList.get(holder.position));
                            }
                        }));
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (devList != null && !devList.isEmpty()) {
                String pic = devList.get(position).getDevPic();
                if (!TextUtils.isEmpty(pic))
                    Glide.with(DevSearchActivity.this).load(pic).into(viewHolder.netimg_product);
                viewHolder.tv_dev_name.setText(devList.get(position).getDevCode());
                viewHolder.tv_dev_code.setText(devList.get(position).getDevDesc());
                viewHolder.tv_add_dev.setVisibility(View.GONE);
                // Updated at each bind so a recycled row's click opens the item it now shows.
                viewHolder.position = position;
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView netimg_product;
        TextView tv_dev_name;
        TextView tv_dev_code;
        TextView tv_add_dev;
        int position;
    }

    /**
     * ib_back and tv_search both close the page. ib_clear and ll_clear empty the field;
     * setText("") also fires afterTextChanged, which hides the clear row as well.
     */
    @OnClick({R.id.ib_back, R.id.ib_clear, R.id.ll_clear, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_clear:
            case R.id.ll_clear:
                etSearch.setText("");
                llClear.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the end time of the add-device page each time it leaves the foreground.
        InNetStatUtil.get().setAddDevPageEndTime();
    }
}
