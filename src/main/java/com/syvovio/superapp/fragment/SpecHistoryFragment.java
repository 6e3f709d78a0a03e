/*
 * Shows the user's manual-viewing history from the server and lets the user clear it or reopen a
 * manual. Each onResume fetches the history again; the response replaces devicelist, and refreshUI
 * switches between the list panel and the no-history panel. The clear button opens SpecDelDialog,
 * and confirming sends a delete-all request for the user's cid. A "1000" reply to that request
 * empties the local list and shows the empty panel. Tapping a row checks with the server whether a
 * manual exists for its model code, and a "1000" reply opens ProductSpecificationInfoActivity. The
 * context captured in initView is shared by toasts, intents and the adapter's inflater.
 */
package com.syvovio.superapp.fragment;

import android.content.Context;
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
import com.syvovio.superapp.activity.SpecDelDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecHistoryFragment extends Fragment {

    private List<Device> devicelist;
    private ListView lv_spec_history;
    private SpecHistoryAdapter mAdapte;
    private RelativeLayout rl_have_history;
    private RelativeLayout rl_no_history;
    /**
     * Set from getActivity in initView, so it stays null until onCreateView has run.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spec_history, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching here means that returning from the manual screen, or from any other screen,
        // reloads the history.
        getSpecHistoryData();
    }

    private void initView(View view) {
        context = getActivity();
        lv_spec_history = (ListView) view.findViewById(R.id.lv_spec_history);
        lv_spec_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This handler has no tap interval check, so each tap sends its own lookup
                // request.
                String acCode = devicelist.get(position).getAcmodel();
                getSpecData(acCode);
            }
        });

        rl_have_history = (RelativeLayout) view.findViewById(R.id.rl_have_history);
        rl_no_history = (RelativeLayout) view.findViewById(R.id.rl_no_history);

        Button btn_del_history = (Button) view.findViewById(R.id.btn_del_history);
        btn_del_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SpecDelDialog delSpecDialog = new SpecDelDialog(context,"确定清空查看历史吗?");
                delSpecDialog.setListener(new SpecDelDialog.EnsureListener() {
                    @Override
                    public void delSpec() {

                        //默认确定则删除
                        delSpecHistoryData();
                        // delSpecHistoryData only starts an asynchronous request, so the dialog
                        // closes at once and does not wait for the server's answer.
                        delSpecDialog.dismiss();
                    }
                });
                delSpecDialog.show();
            }
        });
        // Created here so the list exists before onResume triggers the first fetch.
        devicelist = new ArrayList<>();
    }

    private void getSpecHistoryData() {
        try {
            // The request body carries only the user's cid.
            String url = Service.APP_SERVER_BASE + "instructionUpdate/getInsViewRecords/v1";

            String cid = UserCenter.getInstance().getUserInfo().getCid();

            JSONObject data = new JSONObject();
            data.put("cid", cid);

            HttpNetWork.getInstance().requestData(url,data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String code = response.getString("code");
                        // The list is cleared before the code is checked, so any reply other than
                        // "1000" empties it and shows the no-history panel. If "code" is missing,
                        // getString throws first, the list keeps its old rows, and the catch block
                        // redraws them.
                        devicelist.clear();
                        if (code.equals("1000")){
                            JSONArray jsonArray = response.getJSONArray("dataList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Every entry needs id, emName and dmCode; a missing field
                                    // throws and stops the loop, and the rows read so far are shown.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Each entry becomes one row. For example,
                                    // {"id":"7","emName":"A","dmCode":"B"} shows name A and model
                                    // B, and tapping that row looks up code B.
                                    Device d = new Device();
                                    d.setId(jsonObject.getString("id"));
                                    d.setName(jsonObject.getString("emName"));
                                    d.setAcmodel(jsonObject.getString("dmCode"));
                                    devicelist.add(d);
                                }
                            }
                        }
                        refreshUI();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Redrawing here means that a failure partway through the array still
                        // shows the rows parsed before the failure.
                        refreshUI();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error, the list and both panels stay as they were.
                    showToast("服务器返回错误！");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A new adapter is built on every call rather than reused. Because both adapters read
     * devicelist, the rows always match the current list contents.
     */
    private void refreshUI() {
        if (devicelist == null || devicelist.isEmpty()){
            rl_have_history.setVisibility(View.GONE);
            rl_no_history.setVisibility(View.VISIBLE);
        }else {
            rl_have_history.setVisibility(View.VISIBLE);
            rl_no_history.setVisibility(View.GONE);

            mAdapte = new SpecHistoryAdapter();
            lv_spec_history.setAdapter(mAdapte);
            mAdapte.notifyDataSetChanged();
        }
    }

    /**
     * The request asks the server to delete every view record for the user's cid. The local list
     * is cleared only on "1000"; any other code leaves it unchanged and shows a retry toast.
     */
    private void delSpecHistoryData() {
        try {
            String url = Service.APP_SERVER_BASE + "instructionUpdate/deleteInsViewRecordAll/v1";

            String cid = UserCenter.getInstance().getUserInfo().getCid();

            JSONObject data = new JSONObject();
            data.put("cid", cid);

            HttpNetWork.getInstance().requestData(url, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String code = response.getString("code");
                        if (code.equals("1000")){
                            // Clearing the list before refreshUI makes it show the no-history
                            // panel without fetching again.
                            devicelist.clear();
                            refreshUI();
                        } else {
                            showToast("删除失败，请重试");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast("服务器返回错误！");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The request body is the same as the history fetch plus dmCode. acCode is final so the
     * callback can pass it in the Intent to the manual screen.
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
                        // A reply without "code" throws, the exception is caught below, and the
                        // tap then has no visible effect.
                        String code = response.getString("code");
                        if (code.equals("1000")){
                            Intent intent = new Intent();
                            intent.setClass(context, ProductSpecificationInfoActivity.class);
                            intent.putExtra("acCode",acCode);
                            startActivity(intent);
                        } else {
                            showToast("没有相关说明书");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showToast("服务器返回错误！");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showToast(String str){
        // isAdded skips the toast once the fragment is detached, because a response can arrive
        // after the user has left the screen.
        if (this != null && isAdded()){
            Toast.makeText(context,str,Toast.LENGTH_SHORT).show();
        }
    }


    class SpecHistoryAdapter extends BaseAdapter {
        /**
         * The inflater is taken from the context captured in initView, so the adapter must be
         * built after initView, as refreshUI does.
         */
        LayoutInflater inflater = LayoutInflater.from(context);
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
            // Every row reports id 0; the click handler uses position instead.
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
