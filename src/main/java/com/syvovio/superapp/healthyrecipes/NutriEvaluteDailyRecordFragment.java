/*
 * Shows a grid of food tiles for a member's daily record and asks the server for that member's
 * material list. onCreateView inflates the layout, then initUi binds foodList to a grid adapter
 * that draws each cell through setAdapterView, and then requestData sends the request. requestData
 * shows a progress dialog that both callbacks close. The host activity must be both a
 * NutriEvaluationMainActivity and a BaseActivity, because requestData casts it to each type.
 */
package com.syvovio.superapp.healthyrecipes;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.wisdomlife.adapter.CommonAdapter;
import com.syvovio.superapp.wisdomlife.adapter.ViewHolder;
import com.syvovio.superapp.widget.MyGridView;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.CookBookData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;
import java.util.List;

public class NutriEvaluteDailyRecordFragment extends Fragment {
    private View view;
    private List<CookBookData> foodList = new ArrayList<CookBookData>();
    private MyGridView foodGridView;
    private CommonAdapter<CookBookData> foodAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nutri_evalute_daily_record, container, false);
        // initUi looks up the grid inside view, so it must run after the inflate above.
        initUi();
        requestData();
        return view;
    }

    public void initUi() {
        foodGridView = (MyGridView) view.findViewById(R.id.food_gridview);
        foodAdapter = new CommonAdapter<CookBookData>(getActivity(), foodList, R.layout.item_food) {
            @Override
            public void convert(ViewHolder holder, CookBookData item, int position) {
                setAdapterView(holder, item, position);
            }
        };
        foodGridView.setAdapter(foodAdapter);
    }

    public void requestData() {
        RequestWrapper request = new RequestWrapper(RequestType.HEALTH_RECIPE);
        // The member id comes from the host activity, so a host of any other type makes this cast
        // throw ClassCastException.
        request.setParam("miId", ((NutriEvaluationMainActivity)getActivity()).getId());
        request.setAction("usermaterial/materialList");
        ((BaseActivity) getActivity()).showProgressDialog();
        HttpNetWork.getInstance().requestData(request, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper response) {
                // The fragment may be detached before the reply arrives, which leaves
                // getActivity() null, so the dialog is closed only while the fragment is still
                // attached.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                }
            }

            @Override
            public void onErrorResponse() {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Position 0 is drawn as an add tile with a local icon and no kcal or delete marker. Every
     * other position shows the item's picture from its URL, its name and its kcal value.
     */
    public void setAdapterView(ViewHolder holder, CookBookData item, int position) {
        NetImageView foodImage = holder.getView(R.id.iamge_food);
        ImageView deleteImage = holder.getView(R.id.delete_food);
        holder.getView(R.id.count).setVisibility(View.INVISIBLE);
        NetImageView netimage = holder.getView(R.id.iamge_food);
        netimage.setDefultDownLoadAndFailureImage(R.drawable.default_cookbook, R.drawable.default_cookbook);
        // Padding is reset before the position check so that a cell which earlier drew position 0
        // does not keep its 10-pixel inset.
        foodImage.setPadding(0,0,0,0);
        if(position == 0) {
            foodImage.setPadding(10,10,10,10);
            foodImage.setLocalImageBitmap(BitmapFactory.decodeResource(foodImage.getResources() , R.drawable.add_food_icon));
            holder.setText(R.id.food_name, item.getMeName());
            holder.getView(R.id.id_select).setVisibility(View.INVISIBLE);
            deleteImage.setVisibility(View.INVISIBLE);
        } else {
            holder.setImageByUrl(R.id.iamge_food, item.getPicUrl());
            holder.setText(R.id.food_name, item.getMeName());
            holder.setText(R.id.id_select, item.getKcal());
            holder.getView(R.id.id_select).setVisibility(View.VISIBLE);
        }
    }
}
