/*
 * Lists product manuals as heading rows and model rows, and opens the details page for a tapped
 * model. onCreate first builds the list with an empty adapter and registers this activity with
 * ProductListManager as its GetProductDataFinish callback. Only then does it request
 * "instruction/getInsList/v1". On code "1000" the returned list is handed to ProductListManager,
 * and getDataSuccess copies ProductListManager.allProductlist into the adapter when it is called
 * back. A tap on a model row passes that row's model, which is kept in the TextView hint, as
 * "acCode" to ProductSpecificationInfoActivity. Taps that come within 2000 ms of the previous tap
 * are ignored.
 */
package com.syvovio.superapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.binddevice.activity.firstbind.ProductListManager;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.main.AdvData;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ProductSpecificationActivity extends BaseActivity implements GetProductDataFinish {
	
	private ListView listView;
	private ProductAdapter adapter;
	
	List<AdvData> advList;
	String[] list;
	String information;
	
	ArrayList<String> dyName_eleNameString = new ArrayList<String>();
	String[] dmCode;
	
	public static final String PRODUCT_INFO_NAME_CONTENT = "PRODUCT_INFO_NAME_CONTENT";
	
	//================button延迟过滤===============
	private long clickTime = 0;
	/**
	 * Minimum gap, in milliseconds, between accepted taps on list rows.
	 */
	private static final long CLICK_MIN_TIME = 2000;
	//=============================================

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_product_specification);
		
		initView();
		searchSpecifitionInfo();
	}

	@Override
	protected void onResume() {
		// Starts the page-view record under the same name that onPause ends.
		Hostat.getInstance(this).pageviewStartWithName("productSpecification_page");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("productSpecification_page");
		super.onPause();
	}

	private void searchSpecifitionInfo() {
		RequestWrapper request = new RequestWrapper(RequestType.SUPERAPP);
		request.setAction("instruction/getInsList/v1");

		HttpNetWork.getInstance().requestData(request,
			new RequestListener() {
				@Override
				public void onResponse(ResponseWrapper response) {
					Appservice data = response.getAppservice();
					// Only code "1000" counts as success. Any other code, like a transport
					// failure, shows the same retry toast and leaves the list unchanged.
					if (data.getCode().equals("1000")) {
						ProductListManager.setProductList(data.getDataList());
					} else {
						Toast.makeText(ProductSpecificationActivity.this, "请求出错，请稍后重试！",
								Toast.LENGTH_SHORT).show();
					}
				}
	
				@Override
				public void onErrorResponse() {
					Toast.makeText(ProductSpecificationActivity.this, "请求出错，请稍后重试！",
							Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	private void initView() {
		
		listView = (ListView) findViewById(R.id.product_specification_lv);
		adapter = new ProductAdapter(ProductSpecificationActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// Registered before the request in onCreate, so getDataSuccess can reach this activity
		// when data is ready.
		ProductListManager.setGetProductDataFinish(this);
		
		RelativeLayout back = (RelativeLayout) findViewById(R.id.product_specification_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductSpecificationActivity.this.finish();
			}
		});
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0,  View arg1, int pos, long id) {
			//判断用户点击太过频繁
			if (System.currentTimeMillis() - clickTime <= CLICK_MIN_TIME) {
				clickTime = System.currentTimeMillis();
				return;
			}else {
				clickTime = System.currentTimeMillis();
				Log.d("mw","pos="+adapter.datas.get(pos).productItem);
				// Heading rows (productItem 0) do nothing when tapped.
				if (adapter.datas.get(pos).productItem != 0) {
					// The hint holds the bare model code set in getView, while the visible text
					// also carries the name and a suffix.
					ProductAdapter.ViewHolderDevice holder = (ProductAdapter.ViewHolderDevice) arg1.getTag();
					if (holder != null) {
						Intent i = new Intent();
						i.setClass(ProductSpecificationActivity.this, ProductSpecificationInfoActivity.class);
						i.putExtra("acCode", holder.acModel.getHint());
						Log.d("THH", "PRODUCT_INFO_NAME_CONTENT="+holder.acModel.getHint());
						startActivity(i);
					}
				}
			}
		}
	};
	
	
	/**
	 * Adapter over Product rows that uses two layouts chosen by productItem: 0 gives a heading row
	 * (product_item) and 1 gives a model row (product_item_listview). Each inflated view stores
	 * its matching holder as its tag.
	 */
	class ProductAdapter extends BaseAdapter {
		
		LayoutInflater inflater;
		private ArrayList<Product> datas = new ArrayList<Product>();
		
		public ProductAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * A non-empty list is kept by reference, so it is the same list ProductListManager holds.
		 * An empty list is replaced by a fresh one before the refresh.
		 */
		public void setList(ArrayList<Product> allProductlist) {
			if (allProductlist.size() > 0) {
				datas = allProductlist;
			}else {
				datas = new ArrayList<Product>();
			}
			notifyDataSetChanged();
		}
		
		
		@Override
		public int getCount() {
			return datas.size() > 0 ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolderName holder = null;
			ViewHolderDevice deviceHolder = null;
			// The row type is read first because it decides both which layout is inflated and
			// which holder a recycled view must carry.
			int type = datas.get(position).productItem;
			if (convertView == null) {
					
				if (type == 0) {
					convertView = inflater.inflate(R.layout.product_item, null);
					holder = new ViewHolderName();
					holder.serviceItem = (TextView) convertView.findViewById(R.id.product_item_tv);
					convertView.setTag(holder);
				}else if(type == 1){
					convertView = inflater.inflate(R.layout.product_item_listview, null);
					deviceHolder = new ViewHolderDevice();
					deviceHolder.acModel = (TextView) convertView.findViewById(R.id.product_item_listview_content);
					convertView.setTag(deviceHolder);
				}
					
			}else {
				
				
				// A recycled view may belong to the other row type, so its tag is checked and a
				// fresh view is inflated on a mismatch, for example a heading view offered for a
				// model row.
				if (type == 0) {
					Object object = convertView.getTag();
					if (object instanceof ViewHolderName) {
						holder = (ViewHolderName) convertView.getTag();
					}else {
						convertView = inflater.inflate(R.layout.product_item, null);
						holder = new ViewHolderName();
						holder.serviceItem = (TextView) convertView.findViewById(R.id.product_item_tv);
						convertView.setTag(holder);
					}
					
				}else {
					Object object = convertView.getTag();
					if (object instanceof ViewHolderDevice) {
						deviceHolder = (ViewHolderDevice) convertView.getTag(); 
					}else {
						convertView = inflater.inflate(R.layout.product_item_listview, null);
						deviceHolder = new ViewHolderDevice();
						deviceHolder.acModel = (TextView) convertView.findViewById(R.id.product_item_listview_content);
						convertView.setTag(deviceHolder);
					}
				}
			}
				
			if (datas.size() > 0) {
				Log.d("tian", "type="+type);
				if (type == 0) {
					Log.d("THH", "serviceItem....."+(holder.serviceItem == null)+";"+position+";"+"deviceHolder..."+(deviceHolder == null));
					holder.serviceItem.setText(datas.get(position).itemName);
					
				}else {
					try {
						Log.d("mw","类型："+datas.get(position).acmodel);
						// The visible text joins productInfoName, acmodel and a fixed suffix. The
						// hint keeps acmodel alone for the click handler. An exception here is
						// swallowed, and the row keeps whatever text it had.
						deviceHolder.acModel.setText(datas.get(position).productInfoName+datas.get(position).acmodel+"产品说明书");
						deviceHolder.acModel.setHint(datas.get(position).acmodel);
					} catch (Exception e) {
					}
				}
			}
			return convertView;
		}
		public class ViewHolderName{
			public TextView serviceItem;
		}
		public class ViewHolderDevice{
			public TextView acModel;
		}
	}

	@Override
	public void getDataSuccess() {
		// Replaces the adapter data with the shared list; setList triggers the redraw.
		adapter.setList(ProductListManager.allProductlist);
	}

}
