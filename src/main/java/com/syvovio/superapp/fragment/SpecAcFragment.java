/*
 * Lists the user's non-virtual devices and lets a tap on one open its product manual. onCreateView
 * calls initView first, because initView creates devicelist, and then calls getDeviceListData,
 * which fills that list once from DeviceListManager. The fragment then shows either the list or an
 * empty panel whose button closes the host activity. A tap sends the row's model code and the
 * user's cid to the server. Only response code "1000" opens ProductSpecificationInfoActivity; any
 * other code shows a toast. A tap within two seconds of the previous tap is ignored.
 */
package com.syvovio.superapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.activity.ProductSpecificationInfoActivity;
import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecAcFragment extends Fragment {

    /**
     * Filled only once, in onCreateView. It is not reloaded when the fragment resumes, so devices
     * added later do not appear until the view is recreated.
     */
    private List<Device> devicelist;
    private ListView lv_bind_ac;
    private DeviceAdapter adapter;
    private RelativeLayout rl_nobind_ac;

    /**
     * Starts at 0, so the first tap always passes the interval check.
     */
    private long clickTime = 0; // 记录第一次点击的时间
    private static final long CLICK_MIN_TIME = 2000; // 最小间隔
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spec_ac, container, false);
        initView(view);
        getDeviceListData();
        return view;
    }

    private void initView(View view) {

        lv_bind_ac = (ListView) view.findViewById(R.id.lv_bind_ac);
        lv_bind_ac.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Rejected taps also reset clickTime, so a steady run of taps keeps extending the
            	// wait. Example: taps at 0 ms and 1500 ms start a wait from 1500 ms, so a tap at
            	// 3000 ms is also ignored. A tap is accepted only after more than 2000 ms with no
            	// tap at all.
            	if (System.currentTimeMillis() - clickTime <= CLICK_MIN_TIME) {
    				clickTime = System.currentTimeMillis();
    				return;
    			}
                clickTime = System.currentTimeMillis();
                    // The adapter draws rows straight from devicelist, so the row position indexes
                    // the list directly.
                    String acCode = devicelist.get(position).getAcmodel();
                    getSpecData(acCode);

            }
        });


        rl_nobind_ac = (RelativeLayout) view.findViewById(R.id.rl_nobind_ac);
        Button btn_add_ac = (Button) view.findViewById(R.id.btn_add_ac);
        btn_add_ac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult must come before finish so that the caller of the host activity
                // receives result code 6666.
                getActivity().setResult(6666);
                getActivity().finish();
            }
        });
        devicelist = new ArrayList<>();
    }

    private void getDeviceListData() {
        // Virtual devices are skipped, and a null or empty source leaves devicelist empty.
        List<Device> tmpDevicelist = DeviceListManager.getDevicelist();
        if (tmpDevicelist != null && !tmpDevicelist.isEmpty()){
            for (Device d: tmpDevicelist) {
                if (!d.isVirtualDevice()){
                    devicelist.add(d);
                }
            }
        }

        if (devicelist == null || devicelist.isEmpty()){
            lv_bind_ac.setVisibility(View.GONE);
            rl_nobind_ac.setVisibility(View.VISIBLE);
        }else {
            lv_bind_ac.setVisibility(View.VISIBLE);
            rl_nobind_ac.setVisibility(View.GONE);

            // An adapter is attached only when there is at least one real device; otherwise the
            // list keeps no adapter.
            adapter = new DeviceAdapter();
            lv_bind_ac.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * acCode is final so the response callback can put it into the Intent. A JSONException from
     * building the request body is caught, and then no request is sent.
     */
    private void getSpecData(final String acCode) {
        try {
            String url = Service.APP_SERVER_BASE + "instructionUpdate/getInsUpdate/v1";

            String cid = UserCenter.getInstance().getUserInfo().getCid();

            JSONObject data = new JSONObject();
            data.put("dmCode", acCode);
            data.put("cid", cid);

            HttpNetWork.getInstance().requestData(url,data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // If the response has no "code" field, getString throws, the exception is
                        // caught below, and nothing is shown to the user.
                        String code = response.getString("code");
                        if (code.equals("1000")){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ProductSpecificationInfoActivity.class);
                            intent.putExtra("acCode",acCode);
                            startActivity(intent);
                        } else {
                            // The isAdded check stops the toast from using a null activity after
                            // the fragment is detached while the request is still running.
                            if (SpecAcFragment.this != null && SpecAcFragment.this.isAdded()){
                                Toast.makeText(getActivity(),"没有相关说明书",Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (SpecAcFragment.this != null && SpecAcFragment.this.isAdded()){
                        Toast.makeText(getActivity(),"服务器返回错误！",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    class DeviceAdapter extends BaseAdapter {
        /**
         * The inflater comes from the activity when the adapter is built, which happens only while
         * the fragment is attached, inside onCreateView.
         */
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @Override
        public int getCount() {
            return devicelist != null ? devicelist.size() : 0;
        }
        @Override
        public Object getItem(int i) {
            return devicelist != null ? devicelist.get(i) : null;
        }
        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler relies only on position.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_bind_ac, null);
                holder = new ViewHolder();
                holder.tv_ac_name = (TextView) view.findViewById(R.id.tv_ac_name);
                holder.tv_ac_model = (TextView) view.findViewById(R.id.tv_ac_model);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // This guard leaves a recycled row's old text in place when the list is empty. That
            // cannot happen while getCount returns zero.
            if (devicelist != null && !devicelist.isEmpty()){
                holder.tv_ac_name.setText(devicelist.get(i).getName());
                holder.tv_ac_model.setText(devicelist.get(i).getAcmodel());
            }

            return view;
        }
    }

    private static class ViewHolder {
        TextView tv_ac_name;
        TextView tv_ac_model;

    }
}
