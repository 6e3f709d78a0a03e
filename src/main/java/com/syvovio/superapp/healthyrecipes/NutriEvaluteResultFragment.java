/*
 * Requests a member's nutrition summary for one day and hosts it in a list view. initUi caches the
 * host activity, which must be a NutriEvaluationResultActivity, reads the member id from it and
 * attaches the list adapter. requestData then sends miId and dateType and shows a progress dialog
 * that either callback closes. initUi has to run first because requestData reads both activity and
 * id.
 */
package com.syvovio.superapp.healthyrecipes;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.widget.MyListView;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

public class NutriEvaluteResultFragment extends Fragment {
    private View view;

    private NutriEvaluationResultActivity activity;
    private MyListView nutriListView;
    private NutriEvaluteListViewAdapter adapter;
    /**
     * Sent to the server as the dateType parameter; "day" is the only value set here.
     */
    private String dataType = "day";

    private long id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nutri_evalute_result, container, false);
        initUi();
        requestData();
        return view;
    }

    //初始化
    private void initUi() {
        activity = (NutriEvaluationResultActivity) getActivity();
        id = activity.getId();
        nutriListView = (MyListView) view.findViewById(R.id.nutri_listview);
        adapter = new NutriEvaluteListViewAdapter();
        nutriListView.setAdapter(adapter);
    }

    //请求数据
    private void requestData() {
        // An id of -1 means there is no member, so no request is sent and no dialog is shown.
        if(id == -1)
            return;
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.HEALTH_RECIPE);
        requestWrapper.setAction("nutrition/getNutritionByMemberId");
        requestWrapper.setParam("miId", String.valueOf(id));
        requestWrapper.setParam("dateType", dataType);
        activity.showProgressDialog();
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                // The cached activity reference does not depend on the fragment still being
                // attached when the reply comes back.
                activity.dismissProgressDialog();
            }

            @Override
            public void onErrorResponse() {
                activity.dismissProgressDialog();
            }
        });
    }
}
