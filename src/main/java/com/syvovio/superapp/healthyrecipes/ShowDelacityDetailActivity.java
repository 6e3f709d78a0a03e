/*
 * Shows a paged feed of shared dishes with pull-to-refresh and load-more. Each fetch goes through
 * getDelicityFoodList, which requests a page of ten items and turns the returned JSON array into
 * ShowDelacityInfo items with Json2Obj. initListView then uses those items to replace or extend
 * showdelacityList. The refresh and load-more paths share the page counter num and the hasMoreData
 * flag: refresh resets num to 1, load-more advances it, and a short page stops further loads until
 * the next refresh.
 */
package com.syvovio.superapp.healthyrecipes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.healthyrecipes.bean.ShowDelacityInfo;
import com.syvovio.superapp.wisdomlife.network.URLHelper;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.healthyrecipes.widges.pullfresh.DelicatyShowAdapter;
import com.syvovio.superapp.healthyrecipes.widges.pullfresh.PullToRefreshLayout;
import com.elvalio.net.HttpNetWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDelacityDetailActivity extends Activity  implements
View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
    static final String TAG = "ShowDelacityDetailActivity";
    TextView upload, hint;
    ImageButton backbtn;
    ListView showDetailsList;
    DelicatyShowAdapter showcontentAdapter;
    PullToRefreshLayout showdetaillayout;
    ArrayList<ShowDelacityInfo> showdelacityList;
    /**
     * Number of the last page requested, starting at 1; a failed load-more steps it back by one.
     */
    public int num = 1;
    public boolean finishRefresh = false;
    public static final int REFRESH_FAILED = 0;
    public static final int REFRESH_SUCCESS = 1;
    public boolean IsrefreshSuccess = true;
    /**
     * Set from the size of each successful page: fewer than 10 items means the end of the feed was
     * reached.
     */
    private boolean hasMoreData = true;
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_SUCCESS:
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_delacity_detail);
        initView();
    }

    public void initView() {
        upload = (TextView) findViewById(R.id.save);
        hint = (TextView) findViewById(R.id.nothingrecord);
        backbtn = (ImageButton) findViewById(R.id.back_btn);
        backbtn.setOnClickListener(this);
        showdetaillayout = (PullToRefreshLayout) findViewById(R.id.showdetaillistlayout);
        showDetailsList = (ListView) findViewById(R.id.showdetailslistview);
        upload.setOnClickListener(this);
        showdetaillayout.setOnRefreshListener(this);
        if (showdelacityList == null) {
            showdelacityList = new ArrayList<ShowDelacityInfo>();
        }
        // The first load runs in refresh mode, so the fetched page replaces the empty list.
        getDelicityFoodList(num);
    }

    /**
     * A refresh swaps in the new page's list object, and later load-more calls append to that
     * object. A new adapter is built and set on every call rather than updating the old one.
     */
    public void initListView(ArrayList<ShowDelacityInfo> delacities, boolean isRefresh) {
        if (isRefresh) {
            showdelacityList = delacities;
        } else {
            showdelacityList.addAll(delacities);
        }
        showcontentAdapter = new DelicatyShowAdapter(this, showdelacityList);
        showDetailsList.setAdapter(showcontentAdapter);
        showcontentAdapter.notifyDataSetInvalidated();
    }

    /**
     * Parses each array entry into a ShowDelacityInfo and prefixes every small and big picture
     * path with URLHelper.imgurl. On a JSONException the loop stops and returns the items parsed
     * before the bad entry. A null array gives an empty list.
     */
    private ArrayList<ShowDelacityInfo> Json2Obj(JSONArray dataList) {
        ArrayList<ShowDelacityInfo> resultList = new ArrayList<ShowDelacityInfo>();
        if (dataList != null) {
            try {
                for (int m = 0; m < dataList.length(); m++) {
                    ShowDelacityInfo delacityinfo = new ShowDelacityInfo();
                    JSONObject obj = (JSONObject) dataList.get(m);
                    delacityinfo.setNickname(obj.getJSONObject("createUser")
                            .getString("nickname"));
                    delacityinfo.setUserimg(obj.getJSONObject("createUser")
                            .getString("iconURL"));
                    delacityinfo.setContent(obj.getString("description"));
                    delacityinfo.setPublishtime(obj.getString("createTime"));
                    delacityinfo.setCatecommentcount(obj
                            .getInt("commentCount"));
                    delacityinfo.setCateLikecount(obj.getInt("likeCount"));
                    delacityinfo.setContentid(obj.getInt("id"));
                    // Any nonzero isLikeClick counts as liked; only 0 means not liked.
                    delacityinfo.setLike(obj.getInt("isLikeClick")==0?false:true);

                    JSONArray img = ((JSONObject) dataList.get(m))
                            .getJSONArray("catePictures");
                    if (img != null) {
                        ArrayList<String> imgsmall = new ArrayList<String>();
                        ArrayList<String> imgsbig = new ArrayList<String>();

                        for (int i = 0; i < img.length(); i++) {
                            JSONObject imgObj = img.getJSONObject(i);
                            imgsmall.add(URLHelper.imgurl
                                    + imgObj.getString("picSmallUrl"));
                            imgsbig.add(URLHelper.imgurl
                                    + imgObj.getString("picUrl"));
                        }
                        delacityinfo.setContentimgList(imgsmall);
                        delacityinfo.setContentimgListBig(imgsbig);
                    }
                    resultList.add(delacityinfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    @Override
    public void onDestroy() {
        // Detaches this activity from the refresh layout as its listener before teardown.
        showdetaillayout.setOnRefreshListener(null);
        super.onDestroy();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // The save view opens ShowDelicacyActivity.
            case R.id.save:
                Intent intent = new Intent();
                intent.setClass(this, ShowDelicacyActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Requests page pagenum with ten items through the cate/queryCatesByOrder action, using the
     * current user's cid. ifrefresh chooses the path: true replaces the list and closes the
     * refresh indicator, while false appends to the list and closes the load-more indicator.
     */
    public void getDelicityFoodList(int pagenum, final boolean ifrefresh) {
        String URL = URLHelper.getDelecityList;
        JSONObject json = new JSONObject();
        try {
            json.put("action", "cate/queryCatesByOrder");
            json.put("cid", UserCenter.getInstance().getUserInfo().getCid());
            json.put("pageNumber", pagenum);
            json.put("pageSize", 10);
            json.put("type", 0);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpNetWork.getInstance().requestData(URL, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        // Only code "1000" counts as success; any other code closes the active
                        // indicator with FAIL.
                        if (response.getString("code").equals("1000")) {
                            //刷新成功
                            JSONArray list = (JSONArray) response.get("dataList");
                            // Example: a page of 7 items sets hasMoreData to false, while a page
                            // of exactly 10 keeps it true even if no further items exist.
                            if(list.length() < 10){
                                hasMoreData = false;
                            }else{
                                hasMoreData = true;
                            }
                            if (ifrefresh) {
                                initListView(Json2Obj(list), true);
                                showdetaillayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            } else {
                                // The first visible row is saved and restored because initListView
                                // sets a new adapter, and the list would otherwise jump back to
                                // the top.
                                int firstVisible = showDetailsList.getFirstVisiblePosition();
                                initListView(Json2Obj(list), false);
                                showDetailsList.setSelection(firstVisible);
                                showdetaillayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                if(!hasMoreData)
                                    Toast.makeText(ShowDelacityDetailActivity.this, "就这么多内容了！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            //刷新失败
                            if (ifrefresh) {
                                showdetaillayout.refreshFinish(PullToRefreshLayout.FAIL);
                            } else {
                                showdetaillayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject json = new JSONObject();
                try {
                    json.put("result", "error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSON.toJSONString(json);
                if (ifrefresh) {
                    showdetaillayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    // Steps the page back so the next load-more retries the same page. With num at
                    // 3, a failure leaves it at 2, and the next pull asks for page 3 again.
                    num--;
                    showdetaillayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        });
    }

    public void getDelicityFoodList(int pagenum) {
        getDelicityFoodList(pagenum, true);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always restarts from page 1.
        num = 1;
        getDelicityFoodList(num, true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // With no more data, the load-more indicator is closed as succeeded without sending a
        // request, and num stays unchanged.
        if(hasMoreData) {
            num++;
            getDelicityFoodList(num, false);
        }else{
            showdetaillayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            Toast.makeText(this,"就这么多内容了！刷新后试试",Toast.LENGTH_SHORT).show();
        }
    }

}
