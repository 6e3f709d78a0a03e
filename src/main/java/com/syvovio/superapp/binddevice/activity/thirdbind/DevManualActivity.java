/*
 * Shows the device models of one category, fetched once from the server, as a list the user can
 * filter by typing, and passes a tapped model to GatewayUtils.manualDevClick. initData parses the
 * category from the CATE_INFO extra, wires the views and then starts the request. The response
 * fills allList, the full set, and devList, the subset the adapter renders. Every text change
 * rebuilds devList from allList, and searchResult switches between the list and the no-result
 * panel, whose link returns Cst.ADD_SCAN to the caller and closes the page.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.syvovio.base.util.Cst;
import com.syvovio.base.util.JsonUtil;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.CateDevInfo;
import com.syvovio.superapp.binddevice.bean.CateLevel2;
import com.syvovio.superapp.binddevice.utils.GatewayUtils;
import com.syvovio.superapp.utility.InNetStatUtil;
import com.hm.logutil.HmLogUtil;
import com.jakewharton.rxbinding4.view.RxView;
import com.elvalio.net.HttpNetWork;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevManualActivity extends BaseActivity {

    /**
     * Intent extra key whose value is a CateLevel2 serialized as JSON; it is read once in
     * initData.
     */
    public static String CATE_INFO = "CATE_INFO";
    private static final String TAG = "DevManualActivity";
    @BindView(R.id.lv_devs)
    ListView lvDevs;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.ll_no_result)
    LinearLayout llNoResult;
    @BindView(R.id.tv_no_result)
    TextView tvNoResult;

    private DevAdapter devAdapter;
    /**
     * Rows currently shown; the adapter reads this list directly, so it must be changed before
     * notifyDataSetChanged is called.
     */
    private List<CateDevInfo> devList = new ArrayList<>();
    /**
     * Unfiltered server result that each keystroke filters from; it stays empty until getData
     * succeeds, so typing earlier yields no rows.
     */
    private List<CateDevInfo> allList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_dev_manual;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views and adapter must exist before getData runs, because its callback calls
        // searchResult, which touches them.
        initViews();
        // Parsed without a null check; getData reads cateId and cateType from the result.
        CateLevel2 cateLevel2 = JSON.parseObject(getIntent().getStringExtra(CATE_INFO), CateLevel2.class);
        setTitle("选择型号");
        getData(cateLevel2);
    }

    private void initViews() {
        devAdapter = new DevAdapter();
        lvDevs.setAdapter(devAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the query and the fields are upper-cased, so matching ignores case, e.g.
                // typing "ab" matches a code "XAB1".
                String filterStr = s.toString().toUpperCase();
                if (filterStr.length() == 0) {//搜索框无内容
                    devList.clear();
                    devList.addAll(allList);
                } else {
                    devList.clear();
                    for (CateDevInfo info : allList) {
                        // realType takes precedence; devCode is matched only when realType is
                        // empty.
                        String devCode = info.getRealType();
                        if (TextUtils.isEmpty(devCode)) {
                            devCode = info.getDevCode();
                        }
                        if (!TextUtils.isEmpty(devCode) && devCode.toUpperCase().contains(filterStr)) {
                            devList.add(info);
                        } else {
                            String devDesc = info.getDevDesc();
                            if (!TextUtils.isEmpty(devDesc) && devDesc.toUpperCase().contains(filterStr)) {
                                devList.add(info);
                            }
                        }
                    }
                }

                // Runs on every change, including clearing the field, which restores the full
                // list.
                searchResult();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Characters 6 through 10 of the hint string become the link (the end index 11 is
        // exclusive); setSpan throws if the string is shorter than 11 characters.
        SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder();
        spannableStrBuilder.append(getString(R.string.no_result_hint));
        spannableStrBuilder.setSpan(new TextClickAble() {
            @Override
            public void onClick(View widget) {
                setResult(Cst.ADD_SCAN, new Intent());
                finish();
            }
        }, 6, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tvNoResult.setMovementMethod(LinkMovementMethod.getInstance());
        tvNoResult.setText(spannableStrBuilder);
    }

    /**
     * An empty devList hides the list and shows the no-result panel; the adapter is notified only
     * when there are rows, since a hidden list needs no refresh.
     */
    private void searchResult() {
        if (devList.size() == 0) {
            lvDevs.setVisibility(View.GONE);
            llNoResult.setVisibility(View.VISIBLE);
        } else {
            llNoResult.setVisibility(View.GONE);
            lvDevs.setVisibility(View.VISIBLE);
            devAdapter.notifyDataSetChanged();
        }
    }

    class DevAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(DevManualActivity.this);


        @Override
        public int getCount() {
            return devList.size();
        }

        @Override
        public Object getItem(int position) {
            return devList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The click subscription is made once per inflated row, not per bind, so a recycled
            // row keeps a single subscription and reads holder.position, which each bind updates.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_home_dev, null);
                viewHolder = new ViewHolder();
                viewHolder.netimg_product = (ImageView) convertView.findViewById(R.id.netimg_product);
                viewHolder.tv_dev_name = (TextView) convertView.findViewById(R.id.tv_dev_name);
                viewHolder.tv_dev_code = (TextView) convertView.findViewById(R.id.tv_dev_code);
                viewHolder.tv_add_dev = (TextView) convertView.findViewById(R.id.tv_add_dev);
                convertView.setTag(viewHolder);
                final ViewHolder holder = viewHolder;
                // throttleFirst lets the first click through and drops further clicks for 2000 ms,
                // e.g. two taps 300 ms apart open one item; addDisposable ties the subscription to
                // the activity.
                addDisposable(RxView.clicks(convertView)
                        .throttleFirst(2000, TimeUnit.MILLISECONDS)
                        .subscribe(unit -> {
                            GatewayUtils.manualDevClick(DevManualActivity.this, devList.get(holder.position));
                        }));
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (devList != null && !devList.isEmpty()) {
                String pic = devList.get(position).getDevPic();
                if (!TextUtils.isEmpty(pic))
                    Glide.with(DevManualActivity.this).load(pic).into(viewHolder.netimg_product);
                viewHolder.tv_dev_name.setText(devList.get(position).getDevCode());
                viewHolder.tv_dev_code.setText(devList.get(position).getDevDesc());
                viewHolder.tv_add_dev.setVisibility(View.GONE);
                // Stored so the row's click handler targets the item bound most recently, not the
                // one present when the row was inflated.
                viewHolder.position = position;
            }
            return convertView;
        }
    }


    /**
     * Caches a row's child views and its current list position so binding and clicks avoid
     * repeated lookups.
     */
    private static class ViewHolder {
        ImageView netimg_product;
        TextView tv_dev_name;
        TextView tv_dev_code;
        TextView tv_add_dev;
        int position;

    }

    /**
     * Link style for the hint span: fixed blue, no underline and no shadow; onClick is empty here
     * and overridden where the span is used.
     */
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
     * Posts the category id and type; on success dataList is parsed into CateDevInfo objects,
     * stored as allList and appended to devList, then shown. loadingComplete runs on both the
     * success and error paths.
     */
    private void getData(CateLevel2 cateLevel2) {
        JSONObject jParam = JsonUtil.getJsonObject();
        JsonUtil.put(jParam, "cateId", cateLevel2.getCateId());
        JsonUtil.put(jParam, "cateType", cateLevel2.getCateType());
        HttpNetWork.getInstance().post("https://api.appliance.example/security/saserver/devCate/findCateDevList/zhj",
                jParam, (reBean, result) -> {
            JSONArray dataArray = JsonUtil.getJsonArrayFromJsonObject(result, "dataList");
            // When dataList is absent, searchResult is not called, so the list and the no-result
            // panel keep their layout defaults.
            if (dataArray != null) {
                List<CateDevInfo> tmpList = com.alibaba.fastjson.JSONObject.parseArray(dataArray.toString(),
                        CateDevInfo.class);
                if (tmpList != null) {
                    // allList takes the parsed list itself while devList receives its items, so
                    // later clearing and filtering of devList leaves allList intact.
                    allList = tmpList;
                    devList.addAll(tmpList);
                }
                searchResult();
            }
            loadingComplete();
        }, new HttpNetWork.ErrorLisenter() {
            @Override
            public void error(int errCode, String errMht) {
                // Logs the request parameters with the error message, then ends loading and shows
                // the message to the user.
                HmLogUtil.d(TAG, "getData error: param:" + jParam.toString() + ", errorMessage:" + errMht);
                loadingComplete();
                showToast(errMht);
            }
        });
    }

    @Override
    protected void onPause() {
        // Each time the page leaves the foreground, InNetStatUtil records the end time of the
        // add-device page.
        super.onPause();
        InNetStatUtil.get().setAddDevPageEndTime();
    }
}
