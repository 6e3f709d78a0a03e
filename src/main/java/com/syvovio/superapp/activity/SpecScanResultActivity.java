/*
 * Takes a scanned barcode from the launching intent, checks its shape, and asks the server for the
 * matching electronic manual. When the server answers with code "1000", it opens
 * ProductSpecificationInfoActivity and closes itself; otherwise it asks for similar models and
 * either lists them or shows the no-manual panel. Tapping a listed model stores its code in acCode
 * and repeats the manual lookup by model code instead of by serial. acSN, acCode and devicelist
 * are shared by the request callbacks, the list click handler and the adapter. initViews must run
 * before getData, because the error hint and the list use the views and the list that initViews
 * creates.
 */
package com.syvovio.superapp.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子说明书扫码结果
 */
public class SpecScanResultActivity extends FragmentActivity {
    /**
     * Panel holding the similar-model list and its hint text; refreshUI shows it only when
     * devicelist has items.
     */
    private LinearLayout ll_have_similarity;
    private TextView tv_spec_similarity;
    /**
     * Panel shown when there is neither a manual nor any similar model to offer.
     */
    private RelativeLayout rl_no_spec;
    private ListView lv_spec_similar;
    /**
     * Replaced by a new instance on every refreshUI call that has items to show.
     */
    private SpecSimilarAdapter mAdapte;

    /**
     * Serial taken from the barcode, cut to 24 characters when a '#' suffix follows; sent as "sn".
     */
    private String acSN;
    /**
     * Model code of the tapped similar model. Once it is set, getSpecData sends "dmCode" instead
     * of "sn" and forwards "acCode" rather than "acSN".
     */
    private String acCode;
    /**
     * Similar models parsed from the server; the adapter and the item click handler both read it
     * directly by position.
     */
    private List<Device> devicelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activityTheme);
        setContentView(R.layout.activity_spec_scan_result);
        initViews();
        // Runs after initViews because a bad barcode immediately hides panels, and the valid path
        // relies on the list created there.
        getData();
    }

    private void initViews() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        ll_have_similarity = (LinearLayout) findViewById(R.id.ll_have_similarity);
        tv_spec_similarity = (TextView) findViewById(R.id.tv_spec_similarity);
        rl_no_spec = (RelativeLayout) findViewById(R.id.rl_no_spec);

        lv_spec_similar = (ListView) findViewById(R.id.lv_spec_similar);
        // The position indexes devicelist directly, which matches the rows because the adapter
        // reads the same list.
        lv_spec_similar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                acCode = devicelist.get(position).getAcmodel();
                getSpecData();
            }
        });

        devicelist = new ArrayList<Device>();
    }

    /**
     * Accepts only two barcode shapes: exactly 24 characters with no '#', or longer text whose
     * first '#' sits at index 24, in which case the '#' and everything after it are dropped. For
     * example, a 28-character code of 24 characters plus "#abc" becomes its first 24 characters,
     * while a 30-character code with its first '#' at index 10, or with no '#', gets the error
     * hint. An empty or missing barcode sends no request and shows no hint.
     */
    private void getData() {
        Bundle bundle = this.getIntent().getExtras();
        acSN = bundle.getString("barcode");
        if (!TextUtils.isEmpty(acSN)) {
            int index = -1;
            index = acSN.indexOf("#");
            int length = acSN.length();
            // Any code shorter than 24 characters fails, whether or not it contains '#'.
            if (length < 24) {
                qrErrorHint();
                return;
            } else if (length == 24) {
                if (index > -1) {
                    qrErrorHint();
                    return;
                }
            } else if (index == 24) {
                acSN = acSN.substring(0, index);
            } else {
                qrErrorHint();
                return;
            }

            // acCode is still null at this point, so the first lookup goes by serial.
            getSpecData();
        }
    }

    // 扫码结果不正确，弹窗提示
    private void qrErrorHint() {
        // Both result panels are hidden before the dialog opens, and the dialog's callback
        // finishes this activity instead of just closing the dialog.
        ll_have_similarity.setVisibility(View.GONE);
        rl_no_spec.setVisibility(View.GONE);

        final SpecScanHintDialog specScanDialog = new SpecScanHintDialog(this);
        specScanDialog.setListener(new SpecScanHintDialog.EnsureListener() {
            @Override
            public void backCaptureActivity() {
                SpecScanResultActivity.this.finish();
            }
        });
        specScanDialog.show();
    }

    // 获取说明书信息
    private void getSpecData() {
        // The JSON body carries either "sn" or "dmCode", never both, plus the user's cid; which
        // one is sent depends on whether a similar model has been tapped.
        try {
            String url = Service.APP_SERVER_BASE + "instructionUpdate/getInsUpdate/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            JSONObject data = new JSONObject();
            if (TextUtils.isEmpty(acCode)) {
                data.put("sn", acSN);
            } else {
                data.put("dmCode", acCode);
            }
            data.put("cid", cid);
            HttpNetWork.getInstance().requestData(url, data, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String code = response.getString("code");
                        // Success forwards the same identifier key that was sent, and this screen
                        // finishes so that going back skips it.
                        if (code.equals("1000")) {
                            Intent intent = new Intent();
                            intent.setClass(SpecScanResultActivity.this, ProductSpecificationInfoActivity.class);
                            if (TextUtils.isEmpty(acCode)) {
                                intent.putExtra("acSN", acSN);
                            } else {
                                intent.putExtra("acCode", acCode);
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            // 获取相似机型
                            getSpecSimilarityData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only shows a toast; the panels keep their current state.
                    Toast.makeText(SpecScanResultActivity.this, "服务器返回错误！", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取相似说明书信息
    private void getSpecSimilarityData() {
        // Always queries by serial, even after a model tap, so a failed model lookup reloads the
        // same similar list.
        try {
            String url = Service.APP_SERVER_BASE + "instructionUpdate/getDevModelsLikeBySn/cut/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            JSONObject data = new JSONObject();
            data.put("sn", acSN);
            data.put("cid", cid);
            HttpNetWork.getInstance().requestData(url, data, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String code = response.getString("code");
                        if (code.equals("1000")) {
                            JSONObject jsonObject = response.optJSONObject("data");
                            if (jsonObject != null) {
                                // dm_name and dm_code are joined with no separator; if either key
                                // is missing, an exception is thrown and the catch below skips
                                // refreshUI.
                                String hintStr = jsonObject.getString("dm_name") + jsonObject.getString("dm_code");
                                tv_spec_similarity.setText("对不起，没有" + hintStr + "的电子说明书");
                            }
                            // A missing "data" key skips the hint; a missing "dataList" key
                            // leaves devicelist as it was. The list is replaced only when
                            // dataList has items.
                            JSONArray jsonArray = response.optJSONArray("dataList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                devicelist.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObject = jsonArray.getJSONObject(i);
                                    Device device = new Device();
                                    device.setName(jObject.getString("dm_name"));
                                    device.setAcmodel(jObject.getString("dm_code"));
                                    devicelist.add(device);
                                }
                            }
                            refreshUI();
                        } else {
                            // A non-success code shows the no-manual panel without touching
                            // devicelist.
                            ll_have_similarity.setVisibility(View.GONE);
                            rl_no_spec.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(SpecScanResultActivity.this, "服务器返回错误！", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between the list panel and the no-manual panel from devicelist alone; a new adapter
     * is set each time, and it reads devicelist live.
     */
    private void refreshUI() {
        if (devicelist == null || devicelist.isEmpty()) {
            ll_have_similarity.setVisibility(View.GONE);
            rl_no_spec.setVisibility(View.VISIBLE);
        } else {
            ll_have_similarity.setVisibility(View.VISIBLE);
            rl_no_spec.setVisibility(View.GONE);
            mAdapte = new SpecSimilarAdapter();
            lv_spec_similar.setAdapter(mAdapte);
            mAdapte.notifyDataSetChanged();
        }
    }

    /**
     * Rows read devicelist directly, so they reflect whatever the last similarity response stored.
     */
    class SpecSimilarAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public SpecSimilarAdapter() {
            inflater = LayoutInflater.from(SpecScanResultActivity.this);
        }

        @Override
        public int getCount() {
            return devicelist != null ? devicelist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return devicelist != null ? devicelist.get(position) : null;
        }

        @Override
        public long getItemId(int arg0) {
            // Row ids are always 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            ViewHolder viewholder;

            // A new row inflates item_bind_ac and caches its two text views in a ViewHolder stored
            // as the view's tag; recycled rows reuse that tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_bind_ac, null);
                viewholder = new ViewHolder();
                viewholder.tv_ac_name = (TextView) view.findViewById(R.id.tv_ac_name);
                viewholder.tv_ac_model = (TextView) view.findViewById(R.id.tv_ac_model);
                view.setTag(viewholder);
            } else
                viewholder = (ViewHolder) view.getTag();

            if (devicelist != null && !devicelist.isEmpty()) {
                viewholder.tv_ac_name.setText(devicelist.get(position).getName());
                viewholder.tv_ac_model.setText(devicelist.get(position).getAcmodel());
            }
            return view;
        }
    }

    /**
     * Keeps a row's name and model text views so getView does not repeat findViewById for recycled
     * rows.
     */
    private static class ViewHolder {
        TextView tv_ac_name;
        TextView tv_ac_model;
    }

}
