/*
 * Shows the eggs stored in one egg box as a grid of two cells per row. initData reads the device
 * record passed in the "eggboxdata" extra to pick the device id, title and page. getEggData asks
 * the FOOD backend for that device's eggs, copies them into egglist and PoolFoodData, and calls
 * inint. inint places the current page's eggs into an EggBoxInfo that feeds the list adapter, then
 * resizes the list and the surrounding box to the full content height. The optional binding button
 * opens EggBindingActivity, and a returned name replaces the title.
 */
package com.syvovio.superapp.wisdomlife;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.wisdomlife.adapter.CommonAdapter;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.adapter.ViewHolder;
import com.syvovio.superapp.wisdomlife.bean.EggBoxInfo;
import com.syvovio.superapp.wisdomlife.bean.EggInfo;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.EggBoxDeviceData;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoxForEggActivity extends BaseActivity implements View.OnClickListener{
	
	private View view_box;
	private ListView list;
	private int count;
	private int position;
	private ImageView eggBinding;
	private TextView title;
	private RelativeLayout back;
	/**
	 * May be null; then the default id, the default name and page 1 are used.
	 */
	private EggBoxDeviceData eggBoxData;//上个activity传过来的业务数据
	private EggBoxInfo in;//界面数据封装数据源
	private Matrix m ;
	private Intent itent;
	private String eggboxid="HHH901363970000000000088";
	protected ArrayList<EggInfo>egglist=new ArrayList<EggInfo>();
	boolean isWire=false;//是否是有线接入
	boolean isShowingSetting=false;
	private String name="智能蛋盒";
	private final int REQUESTCODE = 0;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_for_eeg);
		initData();
		findView();
		getEggData();
	}
	
	private void initData() {
		itent=getIntent();
		eggBoxData= (EggBoxDeviceData) itent.getSerializableExtra("eggboxdata");
		isShowingSetting=itent.getBooleanExtra("isshowingsetting", false);
		if(eggBoxData!=null&&eggBoxData.getAcsn()!=null){
			eggboxid=eggBoxData.getAcsn();
			isWire=eggBoxData.getWire();
			name=eggBoxData.getAcnickname();
		}
		m=new Matrix();
		m.postRotate(180);
		// Twelve eggs per page, shown in inint as count/2 = 6 rows of two cells.
		count=12;//每页鸡蛋数量
		if(isWire){
			// isWire can only become true inside the branch above, so eggBoxData is non-null here.
			// A wired box supplies its own page number, which selects a block of count eggs in
			// inint.
			position=eggBoxData.getPosition();
		}else {
			position=1;//无线接入默认获取第一页数据
		}
	}

	private void findView() {
			list=(ListView)findViewById(R.id.eeg_box);
			view_box=findViewById(R.id.box);
			back=(RelativeLayout)findViewById(R.id.registgoback);
			back.setOnClickListener(this);
			eggBinding=(ImageView)findViewById(R.id.egg_binding);
			eggBinding.setOnClickListener(this);
			title=(TextView)findViewById(R.id.title);
			title.setText(name);
			if(!isShowingSetting){//不传表明不需要绑定新蛋盒，隐藏按钮，否则显示出来
				eggBinding.setVisibility(View.GONE);
			}else{
				eggBinding.setVisibility(View.VISIBLE);
			}
	}
	
	//得到设备序列号，向后台发送请求，得到蛋盒数据
		private void getEggData() {
	    	// The request is keyed by devid, and the progress dialog shown next is dismissed in
	    	// both callbacks.
	    	RequestWrapper request=new RequestWrapper(RequestType.FOOD);//与后台沟通	
			request.setAction("geteggbox");
			request.setParam("devid",eggboxid);
			showProgressDialog();
			HttpNetWork.getInstance().requestData(request,new RequestListener() {
						
						@Override
						public void onResponse(ResponseWrapper datawrapper) {
							dismissProgressDialog();
							ResponseData dataResponse = datawrapper.getData();
							// The list is rebuilt only from a non-null payload whose code is
							// "1000"; any other code is just logged, and the grid already on
							// screen stays.
							if(dataResponse!=null&&dataResponse.getCode().equals("1000")){
							 Log.v("BoxForEggActivity LH", "eggbox data:"+JSON.toJSONString(datawrapper.getData()));
								if(position!=-1&&count!=-1&&dataResponse!=null) {//获取第几页，以及每页鸡蛋数量
									// Clearing first makes each response replace the previous eggs
									// instead of appending to them.
									egglist.clear();
									List<FoodData> datList=dataResponse.getDatalist();
									for(FoodData d:datList){//将获取回来的鸡蛋放入本地数据bean
										EggInfo data=new EggInfo();
										data.setAddtime(d.getAddtime());
										data.setFreshlevel(d.getFreshlevel());
										data.setIndex(d.getIndex());
										data.setStoredtime(d.getStoredtime());
										data.setUpdatetime(d.getUpdatetime());
										egglist.add(data);
									}
								// The whole list, covering all pages, goes to PoolFoodData before
								// inint filters it down to the current page.
								PoolFoodData.Manger().setEgginfolist(egglist);
								inint();
								}
							}else{
								Log.v("BoxForEggActivity LH", "get eggbox data error"+(dataResponse!=null?dataResponse.getCode():null));
								
							}
						}
						
						@Override
						public void onErrorResponse() {
							dismissProgressDialog();
							Log.v("BoxForEggActivity LH", "get eggbox data failed");
						}
					});
	}

		//设置数据列表位置，方便在适配器中调用每个格子中鸡蛋数据
		private void setEgg(int p,int c,ArrayList<EggInfo>data) {
			for(int i=0;i<data.size();i++){
				EggInfo da=data.get(i);
				// p is the zero-based index of the page's first egg and c is one past its last,
				// while eggs carry 1-based indexes. With position 2 and count 12, p=12 and c=24:
				// egg 13 gives 12, which lies inside [12,24), and goes to slot 13-12-1=0, while
				// egg 25 gives 24 and is skipped.
				if((da.getIndex()-1)>=p&&(da.getIndex()-1)<c){
					in.setEegInfo(da.getIndex()-p-1, da);//蛋盒实体类格面序号从0开始
				}
			}
			
		}
		
		//适配器
		private void inint() {
			// A new EggBoxInfo with one row per pair of eggs is built on each response.
			in=new EggBoxInfo(count/2);
			setEgg((position-1)*count,position*count,egglist);
			CommonAdapter<HashMap<Integer, EggInfo>> ad=new CommonAdapter<HashMap<Integer,EggInfo>>
			 (this, in.getEeginfo(), R.layout.box_for_eeg_item) {	
				@Override
				public void convert(ViewHolder helper, HashMap<Integer, EggInfo> item, int position) {	
							if(item!=null&&item.get(1)!=null){
								setitemLeft(helper, item.get(1));
							}
							if(item!=null&&item.get(2)!=null){
								setitemright(helper, item.get(2));
							}
						}
			};
			
				list.setAdapter(ad);
				ad.notifyDataSetChanged();//刷新列表
				// Must run after setAdapter, because it measures the rows through the adapter that
				// was just installed.
				setListViewHeightBasedOnChildren(list);
		
		}

		// 根据子项动态设置listview的高
		 public void setListViewHeightBasedOnChildren(ListView listView){
			 ListAdapter listAdapter = listView.getAdapter();
			 if (listAdapter == null){ 
				 return;
				 } 
				 int totalHeight = 0; 
				 // measure(0,0) passes zero specs, which mean UNSPECIFIED, so each row reports its
				 // natural height. For example, six 100 px rows with a 2 px divider give 600 + 2*5
				 // = 610.
				 for (int i = 0, len = listAdapter.getCount(); i < len; i++){ 
					 View listItem = listAdapter.getView(i, null, listView);
					 listItem.measure(0, 0); 
					 totalHeight += listItem.getMeasuredHeight(); 
				 } 
				 ViewGroup.LayoutParams params = listView.getLayoutParams(); 
				 params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
				 // The same total goes to setHbox, so the outer box grows together with the list.
				 setHbox(totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)));
				 listView.setLayoutParams(params);
				 
				 }
		 
		//动态设置蛋盒布局的高
		 private void setHbox(int hight) {	 
				ViewGroup.LayoutParams params = view_box.getLayoutParams(); 
			 	 // Adds a fixed 41 dip, converted by dip2px, to the list height.
			 	 params.height = dip2px(41)+hight;
				 view_box.setLayoutParams(params);

		}
		 
		//按scaledDensity把dip换算为px
			private int dip2px(int dip) {
				// Uses scaledDensity, which includes the user's font scale, and the +0.5f rounds
				// to the nearest pixel: 41 dip at 3.0 gives 123.5, cast to 123.
				float fontscale = getResources().getDisplayMetrics().scaledDensity;
				return (int) (dip * fontscale + 0.5f);
			}
			
			//将图片旋转180度
			public Bitmap rol(Bitmap bmp)
			{ 
			// Returns a new bitmap drawn through m, so the arrow points the opposite way.
			return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() , bmp.getHeight(),
			m, true);
			}
			
			//设置集合内左格数据
			private void setitemLeft(ViewHolder helper, EggInfo item) {
				
				TextView textl=(TextView)helper.getView(R.id.textl);
				ImageView arrowl=(ImageView)helper.getView(R.id.arrowl);
				ImageView eegImagel=(ImageView)helper.getView(R.id.eegimagesl);
				// The storage marker is made visible before the level check, so it shows even when
				// the level matches none of the codes below.
				helper.getView(R.id.savel).setVisibility(View.VISIBLE);
				
				// Level codes "01", "10" and "11" pick the green, yellow and red arrow and egg
				// image; any other value leaves those views unchanged. Stored time counts hours:
				// when storedtime/24 is above zero it is shown with 天, so 48 shows 2天, and
				// otherwise the raw hours are shown with 小时.
				if(item.getFreshlevel().equals("01")){		
					arrowl.setBackgroundResource(R.drawable.green_arrow);			
					textl.setTextColor(Color.parseColor("#37c79c"));		
					if(item.getStoredtime()/24>0){
						textl.setText(item.getStoredtime()/24+"天");
					}else{				
						textl.setText(item.getStoredtime()+"小时");
					}
						eegImagel.setImageResource(R.drawable.new_eeg);
				}else if(item.getFreshlevel().equals("10")){
					arrowl.setBackgroundResource(R.drawable.yllow_arrow);			
					textl.setTextColor(Color.parseColor("#f6cf7b"));		
					if(item.getStoredtime()/24>0){
						textl.setText(item.getStoredtime()/24+"天");
					}else{
					textl.setText(item.getStoredtime()+"小时");
					}
					eegImagel.setImageResource(R.drawable.middle_eeg);
				}
				else if(item.getFreshlevel().equals("11")){
					arrowl.setBackgroundResource(R.drawable.red_arrow);			
					textl.setTextColor(Color.parseColor("#fe575c"));		
					if(item.getStoredtime()/24>0){
						textl.setText(item.getStoredtime()/24+"天");
					}else{
						textl.setText(item.getStoredtime()+"小时");
					}
					eegImagel.setImageResource(R.drawable.badly_eeg);
				}		
			}
			
			//设置集合内右格数据
			@SuppressLint("NewApi")
			private void setitemright(ViewHolder helper, EggInfo item) {
				TextView textr=(TextView)helper.getView(R.id.textr);
				ImageView arrowr=(ImageView)helper.getView(R.id.arrowr);
				ImageView eegImager=(ImageView)helper.getView(R.id.eegimagesr);
				helper.getView(R.id.saver).setVisibility(View.VISIBLE);

				// Uses the same level mapping as the left cell, but each arrow is decoded and
				// rotated 180 degrees through rol, so the right arrow mirrors the left one.
				// setBackground is the newer API that the NewApi suppression covers.
				if(item.getFreshlevel().equals("01")){
					Resources res=getResources();
					Bitmap bmp=BitmapFactory.decodeResource(res, R.drawable.green_arrow);  
					bmp=rol(bmp);
					BitmapDrawable bd=new BitmapDrawable(res, bmp); 
					arrowr.setBackground(bd);	
					textr.setTextColor(Color.parseColor("#37c79c"));
					if(item.getStoredtime()/24>0){
						textr.setText(item.getStoredtime()/24+"天");
					}else{
						textr.setText(item.getStoredtime()+"小时");
					}
					eegImager.setImageResource(R.drawable.new_eeg);
				}else if(item.getFreshlevel().equals("10")){
					Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.yllow_arrow);  
					bmp=rol(bmp);
					BitmapDrawable bd=new BitmapDrawable(getResources(), bmp); 
					arrowr.setBackground(bd);	
					textr.setTextColor(Color.parseColor("#f6cf7b"));
					if(item.getStoredtime()/24>0){
						textr.setText(item.getStoredtime()/24+"天");
					}else{
						textr.setText(item.getStoredtime()+"小时");
					}
					eegImager.setImageResource(R.drawable.middle_eeg);
				}
				else if(item.getFreshlevel().equals("11")){
					Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.red_arrow);  
					bmp=rol(bmp);
					BitmapDrawable bd=new BitmapDrawable(getResources(), bmp); 
					arrowr.setBackground(bd);
					textr.setTextColor(Color.parseColor("#fe575c"));
					if(item.getStoredtime()/24>0){
						textr.setText(item.getStoredtime()/24+"天");
					}else{
						textr.setText(item.getStoredtime()+"小时");
					}
					eegImager.setImageResource(R.drawable.badly_eeg);
				}	
			}
			//跳转至蛋盒绑定
			public void eggBinding() {
				Intent intent=new Intent();
				// Passes the current id and name; the child's result is handled in
				// onActivityResult.
				intent.putExtra("eggboxid", eggboxid);
				intent.putExtra("name", name);
				intent.setClass(this, EggBindingActivity.class);
				startActivityForResult(intent,REQUESTCODE);
			}
			
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// requestCode is not examined here; a RESULT_OK result is expected to carry a
				// "name" extra, which becomes the title.
				switch (resultCode) {
				case RESULT_OK:
					name=data.getStringExtra("name");
					title.setText(name);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.registgoback:
					finish();
					break;
					
				case R.id.egg_binding:
					eggBinding();
					break;

				default:
					break;
				}
				
			}
	
}
