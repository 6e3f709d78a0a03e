/*
 * Pages a fixed list of image views as banners: page i is views[i], and a tap on it opens the
 * detail screen for mainList[i], so the two lists are matched by index. setMainList may be called
 * after the pages exist, because each click reads mainList only when it happens.
 */
package com.syvovio.superapp.healthyrecipes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner pages of the health wiki. A tap on a banner opens its article
 * (HealthCareDetailsActivity with the entry's id).
 */
public class BannerAdapter extends PagerAdapter {
    private final List<NetImageView> views;
    private final Activity activity;
    private List<HealthRecipeDetailInfo> mainList = new ArrayList<HealthRecipeDetailInfo>();
    private int position;

    public BannerAdapter(List<NetImageView> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    public void setMainList(List<HealthRecipeDetailInfo> mainList) {
        this.mainList = mainList == null ? new ArrayList<HealthRecipeDetailInfo>() : mainList;
    }

    /** The dot (banner) shown now. */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int index) {
        // The same view objects are reused each time a page is created, so one may still be
        // attached to an earlier container, and adding a view that already has a parent throws
        // IllegalStateException.
        NetImageView view = views.get(index);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banners with no matching entry do nothing when tapped, for example indexes 3 and
                // 4 when there are 5 views but 3 entries.
                if (index < mainList.size()) {
                    Intent intent = new Intent(activity, HealthCareDetailsActivity.class);
                    intent.putExtra("id", mainList.get(index).getId());
                    activity.startActivity(intent);
                }
            }
        });
        // Returning the view itself is what lets isViewFromObject compare by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int index, Object object) {
        container.removeView((View) object);
    }
}
