/*
 * Lets the user type an appliance model code, search the server for matching manuals, and open one
 * in ProductSpecificationInfoActivity. On start it loads the user's search history. History and
 * search results are two lists sharing the screen, and refreshHistoryUI and refreshSearchUI switch
 * which panel is visible. Each successful search reloads the history, but only the first history
 * response changes visibility, which isFirst tracks. Tapping a history entry fills the text field
 * and runs the same search, and the clear button deletes the history on the server after a
 * confirmation dialog; every request sends the user's cid, and the callbacks fill the lists the
 * two adapters read.
 */
package com.syvovio.superapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
 * 电子说明书手输搜索
 */
public class SpecSearchActivity extends FragmentActivity implements View.OnClickListener {
    private EditText et_spec_search;
    private ListView lv_search_history;
    private RelativeLayout rl_no_spec;
    private ListView lv_have_spec;
    private LinearLayout ll_history;
    private Button btn_empty_history;

    private SpecSearchAdapter searchAdapte;
    /**
     * Search results; cleared at the start of each search response and read live by
     * SpecSearchAdapter and the result click handler.
     */
    private List<Device> devicelist;
    private SearchHistoryAdapter historyAdapter;
    /**
     * History entries, each a Device whose acmodel holds the stored search code and whose id holds
     * the server's id for it.
     */
    private List<Device> historylist;
    private InputMethodManager imm;
    /**
     * Stays true until the first history response arrives; only that response calls
     * refreshHistoryUI, so later reloads after a search do not hide the results list.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.activityTheme);
        setContentView(R.layout.activity_spec_search);
        initViews();
        // History loads right after initViews because its callback needs historylist and its
        // adapter to exist.
        getSearchHistoryData();
    }

    private void initViews() {
        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        et_spec_search = (EditText) findViewById(R.id.et_spec_search);
        // Clicking the text field shows the history panel again if it has entries.
        et_spec_search.setOnClickListener(this);

        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);

        btn_empty_history = (Button) findViewById(R.id.btn_empty_history);
        btn_empty_history.setOnClickListener(this);

        lv_have_spec = (ListView) findViewById(R.id.lv_have_spec);
        // Opens the manual by the tapped row's model code; this screen stays open, so going back
        // returns to the results.
        lv_have_spec.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String acCode = devicelist.get(position).getAcmodel();
                Intent intent = new Intent();
                intent.setClass(SpecSearchActivity.this, ProductSpecificationInfoActivity.class);
                intent.putExtra("acCode", acCode);
                startActivity(intent);
            }
        });
        rl_no_spec = (RelativeLayout) findViewById(R.id.rl_no_spec);

        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        lv_search_history = (ListView) findViewById(R.id.lv_search_history);
        // A history tap behaves like typing the stored code and pressing search.
        lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String searchStr = historylist.get(position).getAcmodel();
                et_spec_search.setText(searchStr);
                getSpecData(searchStr);
            }
        });

        devicelist = new ArrayList<Device>();
        searchAdapte = new SpecSearchAdapter();
        lv_have_spec.setAdapter(searchAdapte);

        historylist = new ArrayList<Device>();
        historyAdapter = new SearchHistoryAdapter();
        lv_search_history.setAdapter(historyAdapter);

        // Used by getSpecData to hide the soft keyboard before each search.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // 获取搜索历史
    private void getSearchHistoryData() {
        // Any successful response clears historylist first, so a non-success code empties the
        // history; an error response is ignored and keeps the old list.
        try {
            String url = Service.APP_SERVER_BASE + "instructionUpdate/getSearchCodes/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            JSONObject data = new JSONObject();
            data.put("cid", cid);
            HttpNetWork.getInstance().requestData(url, data, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String code = response.getString("code");
                        historylist.clear();
                        if (code.equals("1000")) {
                            JSONArray jsonArray = response.getJSONArray("dataList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Device device = new Device();
                                    device.setId(jsonObject.getString("id"));
                                    device.setAcmodel(jsonObject.getString("searchCode"));
                                    historylist.add(device);
                                }
                            }
                        }
                        // The adapter is notified on every response, but visibility changes only
                        // on the first one.
                        historyAdapter.notifyDataSetChanged();
                        if (isFirst) {
                            isFirst = false;
                            refreshHistoryUI();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty history hides only the history panel and leaves the result views as they are;
     * non-empty history takes over the screen by hiding both result views.
     */
    private void refreshHistoryUI() {
        if (historylist == null || historylist.isEmpty()) {
            ll_history.setVisibility(View.GONE);
        } else {
            lv_have_spec.setVisibility(View.GONE);
            rl_no_spec.setVisibility(View.GONE);
            ll_history.setVisibility(View.VISIBLE);
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty results show the no-manual panel; otherwise the list is shown and redrawn. The history
     * panel is not touched here.
     */
    private void refreshSearchUI() {
        if (devicelist == null || devicelist.isEmpty()) {
            lv_have_spec.setVisibility(View.GONE);
            rl_no_spec.setVisibility(View.VISIBLE);
        } else {
            lv_have_spec.setVisibility(View.VISIBLE);
            rl_no_spec.setVisibility(View.GONE);
            searchAdapte.notifyDataSetChanged();
        }
    }

    // 搜索
    private void getSpecData(final String acCode) {
        // Uses the decor view's window token, so the keyboard is hidden whichever view currently
        // has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 隐藏软键盘

        try {
            String url = Service.APP_SERVER_BASE + "instructionUpdate/getDevModelsByDmCode/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            JSONObject data = new JSONObject();
            // The code is sent as given: onClick trims typed input, and history taps send the
            // stored code unchanged.
            data.put("dmCode", acCode);
            data.put("cid", cid);
            HttpNetWork.getInstance().requestData(url, data, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String code = response.getString("code");
                        // Clearing before the code check means a non-success code leaves an empty
                        // list, which refreshSearchUI turns into the no-manual panel.
                        devicelist.clear();
                        if (code.equals("1000")) {
                            JSONArray jsonArray = response.getJSONArray("dataList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Device device = new Device();
                                    device.setName(jsonObject.getString("dm_name"));
                                    device.setAcmodel(jsonObject.getString("dm_code"));
                                    devicelist.add(device);
                                }
                            }
                        }
                        // Results are shown before the history reload; once the first history
                        // response has arrived, isFirst is false, so that reload only refreshes
                        // the history adapter and does not hide these results.
                        refreshSearchUI();
                        // 刷新搜索历史
                        getSearchHistoryData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // On failure the previous results are cleared and hidden, a toast is shown, and no
                // history reload happens.
                @Override
                public void onErrorResponse(VolleyError error) {
                    devicelist.clear();
                    searchAdapte.notifyDataSetChanged();
                    lv_have_spec.setVisibility(View.GONE);
                    Toast.makeText(SpecSearchActivity.this, "服务器返回错误！", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 删除搜索历史
    private void delSearchHistoryData() {
        try {
            // Deletes all of this cid's stored search codes. The local list is emptied only after
            // the server confirms with "1000", and refreshHistoryUI then hides the history panel.
            String url = Service.APP_SERVER_BASE + "instructionUpdate/deleteSearchCodes/v1";
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            JSONObject data = new JSONObject();
            data.put("cid", cid);
            HttpNetWork.getInstance().requestData(url, data, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String code = response.getString("code");
                        if (code.equals("1000")) {
                            historylist.clear();
                            refreshHistoryUI();
                        } else {
                            Toast.makeText(SpecSearchActivity.this, "删除失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(SpecSearchActivity.this, "服务器返回错误！", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single handler serves the back arrow, the search button, the text field and the clear
     * button, told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.img_back:
            finish();
            break;
        case R.id.tv_search:
            String searchStr = et_spec_search.getText().toString().trim();
            // Input is trimmed first, so whitespace-only text counts as empty and shows the prompt
            // instead of sending a request.
            if (TextUtils.isEmpty(searchStr)) {
                Toast.makeText(this, "请输入家电型号", Toast.LENGTH_SHORT).show();
            } else {
                getSpecData(searchStr);
            }
            break;
        case R.id.et_spec_search:
            refreshHistoryUI();
            break;
        case R.id.btn_empty_history:
            // Deletion runs only when the dialog's confirm callback fires; the dialog is dismissed
            // right after the request is sent, before its response arrives.
            final SpecDelDialog delSpecDialog = new SpecDelDialog(this, "确定清空历史记录吗?");
            delSpecDialog.setListener(new SpecDelDialog.EnsureListener() {
                @Override
                public void delSpec() {
                    delSearchHistoryData();
                    delSpecDialog.dismiss();
                }
            });
            delSpecDialog.show();
            break;
        }
    }

    /**
     * Rows show only the search code; tv_ac_name stays null in these holders because
     * item_search_history is inflated and only tv_ac_model is looked up.
     */
    class SearchHistoryAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public SearchHistoryAdapter() {
            inflater = LayoutInflater.from(SpecSearchActivity.this);
        }

        @Override
        public int getCount() {
            return historylist != null ? historylist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return historylist != null ? historylist.get(position) : null;
        }

        @Override
        public long getItemId(int arg0) {
            // Ids are always 0; the click handlers index historylist by position.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_search_history, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_ac_model = (TextView) view.findViewById(R.id.tv_ac_model);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Position comes from getCount, so it stays in range as long as the list is not
            // changed between counting and binding.
            if (historylist != null && !historylist.isEmpty()) {
                viewHolder.tv_ac_model.setText(historylist.get(position).getAcmodel());
            }
            return view;
        }
    }

    /**
     * Uses the same row layout and binding as the similar-model list on the scan result screen,
     * backed by devicelist.
     */
    class SpecSearchAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public SpecSearchAdapter() {
            inflater = LayoutInflater.from(SpecSearchActivity.this);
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
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            ViewHolder viewholder;

            if (view == null) {
                // New rows cache both text views in a ViewHolder tag; recycled rows reuse the
                // holder from the tag.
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
     * Shared by both adapters; the history adapter fills only tv_ac_model.
     */
    private static class ViewHolder {
        TextView tv_ac_name;
        TextView tv_ac_model;
    }

}
