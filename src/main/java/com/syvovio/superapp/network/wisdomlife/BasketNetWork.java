/*
 * Sends the user's food-basket requests through HttpNetWork: loading the basket by cid, adding,
 * updating and removing items, and collecting food names from every known device. Each method
 * builds a RequestWrapper with an action path and reports through a callback interface, calling
 * succes with the server code and data, or fail. resquestResult persists across resquestBasket
 * calls on the same instance and decides how many times succes fires per response. The device list
 * is read when the instance is created.
 */
package com.syvovio.superapp.network.wisdomlife;

import android.text.TextUtils;

import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.bee.wisdomlife.AllStorgFoodBee;
import com.syvovio.superapp.bee.wisdomlife.Basket_listBee;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.usercenter.UserCenter;
import com.google.gson.Gson;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.FoodClient;
import com.elvalio.net.bean.FoodData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseData;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 篮子的业务逻辑的异步请求数据管理.
 */
public class BasketNetWork {
	protected ArrayList<MangerFoodBean> food;
	private ArrayList<MangerFoodBean> fstorg;
	private ArrayList<String>typeFood;	
	private int deviceIndex;
	/**
	 * resquestBasket state: 0 before any success, 10 after the first, 11 after the second, and 22
	 * after any failure.
	 */
	private int resquestResult = 0;
	private int pager;
	//存放篮子的数据
	private ArrayList<Basket_listBee> databasket;
	//回调函数接口
	private Baskerstreslut mBasketreslut;
	/**
	 * The device list reference is taken when this object is created; sendResAllfrigDate iterates
	 * it.
	 */
	private List<Device> listDevice = DeviceListManager.getDevicelist();
	
	/**
	 * Used by load, update and remove; update and remove pass a null list on success.
	 */
	public  interface Baskerstreslut{
		public void succes(String code,ArrayList<Basket_listBee> datas);
		public void fail();
	}
	
	/**
	 * Used by add; success carries the dataList returned by the server.
	 */
	public  interface Baskerstreslutforadd{
		public void succes(String code,ArrayList<AppData> datas);
		public void fail();
	}
	
	public interface BaskeStorgFood{
		public void succes(String code,ArrayList<String > fstorg);
		public void fail();
	}
	
	/**
	 * 请求所有设备的所有的食材
	 * @param mBaskeStorgFood
	 */
	public void sendResAllfrigDate(final BaskeStorgFood mBaskeStorgFood){
		// Every device's serial number goes into the request as its device id list.
		ArrayList<String>  diveceID=new ArrayList<String>();
		for (Device de : listDevice) {
			diveceID.add(de.getSn());	
		}
		
		RequestWrapper request = new RequestWrapper(RequestType.FOOD);
		request.setAction("batchgetfoodlist");
		FoodClient food =new FoodClient();
		food.setDevidlist(diveceID);
		request.setFoodClient(food);
		HttpNetWork.getInstance().requestData(request, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper response) {
				Gson g=new Gson();
				g.toJson(response).toString();
				// Parsing and the success or fail decision happen in backStorefood.
				backStorefood(response,mBaskeStorgFood);
			}

			@Override
			public void onErrorResponse() {
				mBaskeStorgFood.fail();
			}
		});
	}
	
	
	
	/**
	 * 根据个人的cid，查询出以前的篮子
	 */
	public void resquestBasket(final Baskerstreslut mBasketreslut) {
		// With an empty cid, no request is sent and the callback is never called.
		if (!TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
			RequestWrapper request = new RequestWrapper(
					RequestType.SUPERAPP);// 请求类型
			request.setAction("foodMaterial/foodMaterialList/v1");
			request.setParam("cid",
					""+ UserCenter.getInstance().getUserInfo().getCid());
			HttpNetWork.getInstance().requestData(request,
					new RequestListener() {
						@Override
						public void onResponse(ResponseWrapper response) {
							Appservice data = response.getAppservice();
							// Both 1000 and 1001 count as success; any other code sets state 22
							// and calls fail.
							if (data.getCode().equals("1000") || data.getCode().equals("1001")) {
								databasket = new ArrayList<Basket_listBee>();
								ArrayList<AppData> datalist = data.getDataList();
								if(datalist!=null){
									for (AppData datain : datalist) {
										Basket_listBee basket = new Basket_listBee();
										basket.setFoodName(datain.getFm_name());
										basket.setFoodcoun(datain.getFm_num());
										basket.setUnitType(datain.getFm_unit());
										basket.setFm_id(datain.getFm_id());
										databasket.add(basket);
									}
								}
								// On the first success (state 0), succes is called here and the
								// state becomes 10. From 11 or 22, succes is called only here and
								// the state does not change.
								if (resquestResult != 10) {
									mBasketreslut.succes(data.getCode(),databasket);
								}
								// On the second successful response (state 10 → 11), succes is
								// called once, below, with the same list.
								if (resquestResult != 22) {
									if (resquestResult == 0) {
										resquestResult = 10;
									} else if (resquestResult == 10) {
										resquestResult = 11;
										mBasketreslut.succes(data.getCode(),databasket);
									}
								}
							} else {
								resquestResult = 22;
								mBasketreslut.fail();
							}
						}

						@Override
						public void onErrorResponse() {
							// A network error also moves the state to 22, so later successes call
							// succes just once each.
							resquestResult = 22;
							mBasketreslut.fail();
						}
					});
		}
	}

	private void backStorefood(ResponseWrapper response,BaskeStorgFood mBaskeStorgFood){
		ResponseData text = response.getData();
		// Only code 1000 succeeds; the callback gets one flat name list across devices, e.g.
		// devices holding [a,b] and [c] give [a,b,c].
		if ("1000".equals(text.getCode())) {
			List<FoodData> d = text.getDatalist();
			ArrayList<AllStorgFoodBee>	 allfood=new ArrayList<AllStorgFoodBee>();
			ArrayList<String> fstorgname =new ArrayList<String>();
		// A null datalist still succeeds, with an empty name list.
		if(d!=null){
			for (FoodData foodDe : d) {
				AllStorgFoodBee allstor=new AllStorgFoodBee();
				allstor.setDeviceid(foodDe.getDevid());
				ArrayList<FoodData> foodd = foodDe.getFoodlist();	//每个设备的食材
				ArrayList<MangerFoodBean> fstorg1=new ArrayList<MangerFoodBean>();
				if(foodd!=null){
					for (FoodData foodD : foodd) {   //遍历每个设备的食材
						MangerFoodBean foodbee =new MangerFoodBean();
						// One empty MangerFoodBean is added per food, so fstorg1 has the same
						// count as that device's food list.
						fstorgname.add(foodD.getFoodname());
						fstorg1.add(foodbee);
					}
				}
				allstor.setFoodlist(fstorg1);
				
					//获得所有设备的食材.
			
				allstor.setFoodlistName(fstorgname);
			}
		}
		mBaskeStorgFood.succes(text.getCode(),fstorgname);
		}else {
			mBaskeStorgFood.fail();
		}	
	
	}
	
	/**
	 * 
	 * 传入所有篮子的数据和回调函数。用来更新篮子的中的数据
	 * @param mBasketreslut
	 * @param list
	 */
	public void sendupBaskeItem(final Baskerstreslut mBasketreslut,ArrayList<Basket_listBee> list){
		RequestWrapper request = new RequestWrapper(
                RequestType.SUPERAPP);// 请求类型
        request.setAction("foodMaterial/updateFoodMaterial/v1");
        Appservice apps=new Appservice();
        ArrayList<AppData> data = new ArrayList<AppData>();
        // Each item carries the cid and the fm_id loaded by resquestBasket; an empty list sends an
        // empty array.
        for (Basket_listBee bkinfo : list) {
			AppData da=new AppData();
			da.setCid(UserCenter.getInstance().getUserInfo().getCid());
			da.setFm_id(bkinfo.getFm_id());//因为这里要匹配上一条的命令的id，可以在resvest请求篮子的时候设置这个. 向服务器提交修改的时候要提交id，不然服务器不知道是对哪条食材修改
			da.setFm_name(bkinfo.getFoodName());
			da.setFm_num(bkinfo.getFoodcoun());
			da.setFm_unit(bkinfo.getUnitType());
			data.add(da);
		}	
         apps.setFoodMaterialList(data);
         request.setData(apps);
         HttpNetWork.getInstance().requestData(request, new RequestListener() {
			
			@Override
			public void onResponse(ResponseWrapper response) {
				Appservice data = response.getAppservice();
				// Only 1000 counts as success here, unlike the load, which also accepts 1001.
				if (data.getCode().equals("1000")) {
					mBasketreslut.succes("1000",null);
				}else{
					mBasketreslut.fail();
				}
			}
			
			@Override
			public void onErrorResponse() {
				mBasketreslut.fail();
			}
		});
	}
	
	
	public void sendDelBaskeItem(final Baskerstreslut mBasketreslut,ArrayList<Basket_listBee> list){
		RequestWrapper request = new RequestWrapper(
                RequestType.SUPERAPP);// 请求类型
        request.setAction("foodMaterial/removeFoodMaterial/v1");
        Appservice apps=new Appservice();
        ArrayList<AppData> data = new ArrayList<AppData>();
        // Only fm_id is sent for removal, with no cid and no other fields.
        for (Basket_listBee bkinfo : list) {  //list中的id是选中的id，data中id是服务器上的真实id
			AppData da=new AppData();
			da.setFm_id(bkinfo.getFm_id());   //因为这里要匹配上一条的命令的id，可以在resvest请求篮子的时候设置这个. 向服务器提交修改的时候要提交id，不然服务器不知道是对哪条食材修改
			data.add(da);
		}	
         apps.setFoodMaterialList(data);
         request.setData(apps);
         HttpNetWork.getInstance().requestData(request, new RequestListener() {
			
			@Override
			public void onResponse(ResponseWrapper response) {
				Appservice data = response.getAppservice();
				if (data.getCode().equals("1000")) {
					mBasketreslut.succes("1000",null);
				}else{
					mBasketreslut.fail();
				}
			}
			
			@Override
			public void onErrorResponse() {
				mBasketreslut.fail();
			}
		});
		
	}
	
	
	/**
	 * 添加从篮子列表中选择的食材
	 * @param mBasketreslut
	 * @param list
	 */
	public void sendAddBaskeItem(final Baskerstreslutforadd mBasketreslut,ArrayList<Basket_listBee> list){
		RequestWrapper request = new RequestWrapper(
                RequestType.SUPERAPP);// 请求类型
        request.setAction("foodMaterial/addFoodMaterial/v1");
        Appservice apps=new Appservice();
        ArrayList<AppData> data = new ArrayList<AppData>();
        for (Basket_listBee bkinfo : list) {
			AppData da=new AppData();
			// No fm_id is set for new items; the server returns the stored records in dataList.
			da.setCid(UserCenter.getInstance().getUserInfo().getCid());
			da.setFm_name(bkinfo.getFoodName());
			da.setFm_num(bkinfo.getFoodcoun());
			da.setFm_unit(bkinfo.getUnitType());
			data.add(da);
		}	
         apps.setFoodMaterialList(data);
         request.setData(apps);
         HttpNetWork.getInstance().requestData(request, new RequestListener() {
			
			@Override
			public void onResponse(ResponseWrapper response) {
				Appservice data = response.getAppservice();
				ArrayList<AppData> datalist = data.getDataList();
				// Success needs both code 1000 and a non-null dataList; otherwise fail is called.
				if (data.getCode().equals("1000") && datalist!=null) {
					mBasketreslut.succes(data.getCode(),data.getDataList());
				}else{
					mBasketreslut.fail();
				}
			}
			
			@Override
			public void onErrorResponse() {
				mBasketreslut.fail();
			}
		});
	}
}
