/*
 * Talks to the server for a user's food basket and for the food stored on the user's bound
 * devices. Each public method builds a RequestWrapper with an action string and sends it through
 * the HttpNetWork singleton. The server's reply comes back on one of three callback interfaces.
 * Basket rows move between Basket_listBee (app side) and AppData (wire side), converted in both
 * directions. The device list is read once, in the constructor. The user's cid is read from
 * UserCenter on each call. resquestBasket keeps a result state, resquestResult, that is shared by
 * every call made on the same instance.
 */
package com.syvovio.superapp.wisdomlife.network;

import android.text.TextUtils;

import com.syvovio.superapp.binddevice.activity.firstbind.DeviceListManager;
import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.wisdomlife.bean.AllStorgFoodBee;
import com.syvovio.superapp.wisdomlife.bean.Basket_listBee;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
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

public class BasketNetWork {
	private Baskerstreslut mBasketreslut;
	// 22 = failed, 10 = first success, 11 = second success
	private int resquestResult = 0;
	private int deviceIndex;
	/**
	 * Filled once in the constructor, so devices bound after this instance is created are not
	 * included in sendResAllfrigDate.
	 */
	private List<Device> listDevice;
	private int pager;
	protected ArrayList<MangerFoodBean> food;
	private ArrayList<MangerFoodBean> fstorg;
	private ArrayList<String> typeFood;
	/**
	 * Replaced by a new list on every successful fetch, so each callback receives its own list
	 * object.
	 */
	private ArrayList<Basket_listBee> databasket;

	public BasketNetWork() {
		listDevice = DeviceListManager.getDevicelist();
	}

	/**
	 * Used by the fetch, update and remove calls. Update and remove report success as code "1000"
	 * with a null list.
	 */
	public interface Baskerstreslut {
		void succes(String code, ArrayList<Basket_listBee> foodStr);

		void fail();
	}

	/**
	 * The add call receives the server's returned rows here, not the rows it sent.
	 */
	public interface Baskerstreslutforadd {
		void succes(String code, ArrayList<AppData> foodStr);

		void fail();
	}

	/**
	 * Receives one flat list of food names gathered from every device.
	 */
	public interface BaskeStorgFood {
		void succes(String code, ArrayList<String> foodStr);

		void fail();
	}

	/**
	 * If the cid is null or empty, this returns without sending a request and without calling
	 * either callback.
	 */
	public void resquestBasket(final Baskerstreslut mBasketreslut) {
		if(TextUtils.isEmpty(UserCenter.getInstance().getUserInfo()
				.getCid())) {
			return;
		}
		RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
		wrapper.setAction("foodMaterial/foodMaterialList/v1");
		wrapper.setParam("cid", UserCenter.getInstance().getUserInfo()
				.getCid()+"");

		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper wrapper) {
				Appservice appservice = wrapper.getAppservice();
				// The fetch counts both "1000" and "1001" as success. Every other code goes to
				// fail.
				if (appservice.getCode().equals("1000") || appservice.getCode().equals("1001")) {
					databasket = new ArrayList<Basket_listBee>();
					ArrayList<AppData> datalist = appservice.getDataList();
					// A null data list still counts as success and passes an empty list.
					if (datalist != null) {
						for (AppData appData : datalist) {
							Basket_listBee bee = new Basket_listBee();
							bee.setFoodName(appData.getFm_name());
							bee.setFoodcoun(appData.getFm_num());
							bee.setUnitType(appData.getFm_unit());
							bee.setFm_id(appData.getFm_id());

							databasket.add(bee);
						}
					}
					// This guard keeps it to one succes call per response. At 0 the call is made
					// here. At 10 it is skipped here and made below. At 11 or 22 it is made here,
					// and the block below does nothing.
					if (resquestResult != 10) {
						mBasketreslut.succes(appservice.getCode(), databasket);
					}
				
						// resquestResult is shared by every call on this instance. It goes from 0
						// to 10 on the first success, then from 10 to 11 on the second, which
						// calls succes once, below, with the same list. After any failure it
						// stays 22.
						if (resquestResult != 22) {
							if (resquestResult == 0) {
								resquestResult = 10;
							} else if (resquestResult == 10) {
								resquestResult = 11;
								mBasketreslut
										.succes(appservice.getCode(), databasket);
							}
						}
				
				} else {
					resquestResult = 22;
					mBasketreslut.fail();
				}
			}

			@Override
			public void onErrorResponse() {
				resquestResult = 22;
				mBasketreslut.fail();
			}

		});
	}

	public void sendResAllfrigDate(final BaskeStorgFood mBaskeStorgFood) {
		ArrayList<String> devids = new ArrayList<String>();
		// With no bound devices, the request is still sent, with an empty id list.
		for (Device device : listDevice) {
			devids.add(device.getSn());
		}
		final RequestWrapper wrapper = new RequestWrapper(RequestType.FOOD);
		wrapper.setAction("batchgetfoodlist");
		FoodClient client = new FoodClient();
		client.setDevidlist(devids);
		wrapper.setFoodClient(client);
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper response) {
				Gson gson = new Gson();
				gson.toJson(response).toString();
				backStorefood(response, mBaskeStorgFood);
			}

			@Override
			public void onErrorResponse() {
				mBaskeStorgFood.fail();
			}

		});
	}

	/**
	 * Only code "1000" counts as success. Because the comparison is written as "1000".equals, a
	 * null code goes to fail instead of throwing. All names go into one foodNames list shared
	 * across devices. For example, device A holding milk and egg and device B holding apple give
	 * [milk, egg, apple]. Each AllStorgFoodBee is built and then dropped, so only the names reach
	 * the callback.
	 */
	private void backStorefood(ResponseWrapper wrapper,
			BaskeStorgFood mBaskeStorgFood) {
		ResponseData data = wrapper.getData();
		if ("1000".equals(data.getCode())) {
			List<FoodData> datalist = data.getDatalist();
			new ArrayList<MangerFoodBean>();
			ArrayList<String> foodNames = new ArrayList<String>();
			if (datalist != null) {
				for (FoodData foodData : datalist) {
					AllStorgFoodBee bean = new AllStorgFoodBee();
					bean.setDeviceid(foodData.getDevid());
					ArrayList<FoodData> foodlist = foodData.getFoodlist();
					ArrayList<MangerFoodBean> foodStr = new ArrayList<MangerFoodBean>();
					if (foodlist != null) {
						for (FoodData fooddata2 : foodlist) {
							// One empty MangerFoodBean is added per food, so each bean's food list
							// has as many entries as that device has foods.
							MangerFoodBean fb = new MangerFoodBean();
							foodNames.add(fooddata2.getFoodname());
							foodStr.add(fb);
						}
					}
					bean.setFoodlist(foodStr);
					bean.setFoodlistName(foodNames);
				}
			}
			mBaskeStorgFood.succes(data.getCode(), foodNames);
		} else {
			mBaskeStorgFood.fail();
		}
	}

	/**
	 * Unlike the fetch, this accepts only "1000" as success. fm_id is sent with each row so the
	 * server can match the existing record. The cid is read again for every row.
	 */
	public void sendupBaskeItem(final Baskerstreslut mBasketreslut,
			ArrayList<Basket_listBee> upBeelist) {
		RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
		wrapper.setAction("foodMaterial/updateFoodMaterial/v1");
		Appservice appservice = new Appservice();
		ArrayList<AppData> dataList = new ArrayList<AppData>();
		for (Basket_listBee basket_listBee : upBeelist) {
			AppData appBee = new AppData();
			appBee.setCid(UserCenter.getInstance().getUserInfo()
					.getCid());
			appBee.setFm_id(basket_listBee.getFm_id());
			appBee.setFm_name(basket_listBee.getFoodName());
			appBee.setFm_num(basket_listBee.getFoodcoun());
			appBee.setFm_unit(basket_listBee.getUnitType());
			dataList.add(appBee);
		}
		appservice.setFoodMaterialList(dataList);
		wrapper.setData(appservice);

		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper wrapper) {
				Appservice appservice = wrapper.getAppservice();
				if (appservice.getCode().equals("1000")) {
                    mBasketreslut.succes("1000", null);
				} else {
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
	 * Only fm_id is set on each row, with no cid and no other fields.
	 */
	public void sendDelBaskeItem(final Baskerstreslut mBasketreslut,
			ArrayList<Basket_listBee> delBeelist) {
		RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
		wrapper.setAction("foodMaterial/removeFoodMaterial/v1");
		Appservice appservice = new Appservice();
		ArrayList<AppData> delList = new ArrayList<AppData>();
		for (Basket_listBee basket_listBee : delBeelist) {
			AppData appBee = new AppData();
			appBee.setFm_id(basket_listBee.getFm_id());
			delList.add(appBee);
		}
		appservice.setFoodMaterialList(delList);
		wrapper.setData(appservice);

		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper wrapper) {
				Appservice appservice = wrapper.getAppservice();
				if (appservice.getCode().equals("1000")) {
                    mBasketreslut.succes("1000", null);
				} else {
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
	 * No fm_id is set, unlike in the update. Success needs code "1000" and a non-null data list.
	 * Otherwise fail is called.
	 */
	public void sendAddBaskeItem(final Baskerstreslutforadd mBasketreslut,
			ArrayList<Basket_listBee> upBeelist) {
		RequestWrapper wrapper = new RequestWrapper(RequestType.SUPERAPP);
		wrapper.setAction("foodMaterial/addFoodMaterial/v1");
		Appservice appservice = new Appservice();
		ArrayList<AppData> addList = new ArrayList<AppData>();
		for (Basket_listBee basket_listBee : upBeelist) {
			AppData appBee = new AppData();
			appBee.setCid(UserCenter.getInstance().getUserInfo()
					.getCid());
			appBee.setFm_name(basket_listBee.getFoodName());
			appBee.setFm_num(basket_listBee.getFoodcoun());
			appBee.setFm_unit(basket_listBee.getUnitType());
			addList.add(appBee);
		}
		appservice.setFoodMaterialList(addList);
		wrapper.setData(appservice);
		HttpNetWork.getInstance().requestData(wrapper, new RequestListener() {

			@Override
			public void onResponse(ResponseWrapper wrapper) {
				Appservice appservice = wrapper.getAppservice();
				ArrayList<AppData> appdatalist = appservice.getDataList();
				if (appservice.getCode().equals("1000") && appdatalist != null) {
					mBasketreslut.succes(appservice.getCode(),
							appservice.getDataList());
				} else {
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
