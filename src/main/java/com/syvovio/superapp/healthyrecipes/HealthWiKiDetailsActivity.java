/*
 * Shows one health wiki article. onCreate binds the image, title and content views, then requests
 * the article by the "id" intent extra, and setData fills the views from the response. The
 * progress dialog is shown before the request and closed in both callbacks, and the back button
 * just finishes the activity.
 */
package com.syvovio.superapp.healthyrecipes;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.HealthRecipeDetailInfo;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.imageview.NetImageView;

public class HealthWiKiDetailsActivity  extends BaseActivity implements View.OnClickListener {
     private NetImageView mainimg;
     private TextView content,title;
     /**
      * Holds the most recently fetched article; it stays null until a response arrives.
      */
     private HealthRecipeDetailInfo healthRecipeDetailInfo;
     
    
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_wikidetails);
		// initUi must run first because the response callback writes into the views it looks up.
		initUi();
	    requestData();
	}

	private void initUi() {
		mainimg = (NetImageView) this.findViewById(R.id.mainimg);
		content = (TextView) this.findViewById(R.id.content);
		title = (TextView) this.findViewById(R.id.title_name);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}
	
	/**
	 * Request data.
	 */
	private void requestData() {

		RequestWrapper wrapper = new RequestWrapper(
				RequestType.HEALTH_RECIPE);
		wrapper.setAction("wikis/getWikisDeatail");
		wrapper.setParam("id", getIntent().getStringExtra("id"));
		showProgressDialog();
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper wrapper) {
				dismissProgressDialog();
				healthRecipeDetailInfo =   wrapper.getHealthRecipeData().getData();
				setData();

			}
			@Override
			public void onErrorResponse() {
				dismissProgressDialog();
			}

		});

	}
	
	/**
	 * Sets the data.
	 */
	public void setData() {
		  // A response without data leaves the views as laid out.
		  if (healthRecipeDetailInfo!=null) {
		    // The image comes from getUrl, the title from getTitle and the body text from
		    // getComment.
		    mainimg.loadImage(healthRecipeDetailInfo.getUrl());
		    title.setText(this.healthRecipeDetailInfo.getTitle());
		    content.setText(healthRecipeDetailInfo.getComment());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
