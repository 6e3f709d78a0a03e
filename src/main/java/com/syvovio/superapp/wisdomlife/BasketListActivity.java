/*
 * Shows the user's food basket as a list, marks which items are already in the fridge, and lets
 * the user add, delete and share items. On create, ingredient maps passed in the intent become
 * basket items, and two requests then run side by side: one merges the basket through
 * FoodBasketData, the other fetches every fridge food name. Bits in the shared MargResult record
 * which of the two has answered, so the fridge match runs only once both have. Adds come back from
 * SelectFoodActivity through onActivityResult. Deletes and opening the picker share the delteLock
 * flag, so only one runs at a time.
 */
package com.syvovio.superapp.wisdomlife;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.wisdomlife.adapter.CommonAdapter;
import com.syvovio.superapp.wisdomlife.adapter.MacthUnit;
import com.syvovio.superapp.wisdomlife.adapter.TextZHToALB;
import com.syvovio.superapp.wisdomlife.adapter.ViewHolder;
import com.syvovio.superapp.wisdomlife.bean.Basket_listBee;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.network.BasketNetWork;
import com.syvovio.superapp.widget.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.bean.AppData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasketListActivity extends BaseActivity implements
		OnClickListener
{

	private View add_basket;
	private View back;
	private View cler;
	private View share;
	private ListView listview;
	/**
	 * Backing data for the adapter. Every add, delete and merge changes this list in place and
	 * then calls notifyDataSetChanged.
	 */
	private ArrayList<Basket_listBee> list;
	/**
	 * Items picked in SelectFoodActivity that are waiting to be added. They join list only after
	 * the server returns an id for them.
	 */
	private ArrayList<Basket_listBee> listAdd;
	private CommonAdapter<Basket_listBee> ad;
	protected ArrayList<MangerFoodBean> food;
	protected ArrayList<String> listfood;
	private Gson g = new Gson();
	/**
	 * Ingredient maps parsed from the intent extras. Entries in gre2 are merged into gre1.
	 */
	private HashMap<String, String> gre1;
	private HashMap<String, String> gre2;
	private String comefrom = "";
	/**
	 * Tags for delte: SELECT_ALL empties the whole list on success, and SELECT_PART removes only
	 * the items that were passed in.
	 */
	private final static int SELECT_ALL = 0x1;
	private final static int SELECT_PART = 0x2;
	private BasketNetWork Bnet;
	private TextView foodNotice;
	private LinearLayout foodInfoLayout;
	private ArrayList<String> allFoodName;

	/**
	 * Bit flags for the two startup requests: 0x1000 means basket success, 0x100 means basket
	 * failed but returned data, 0x10 means fridge success, and 0x1 means fridge failure.
	 */
	final MargResult result = new MargResult();

	/**
	 * Set while a delete request or the food picker is in progress. Later delete and add taps are
	 * ignored until a callback, onActivityResult or onResume clears it.
	 */
	boolean delteLock =false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basketlist);
		list = new ArrayList<Basket_listBee>();
		listAdd = new ArrayList<Basket_listBee>();
		food = new ArrayList<MangerFoodBean>();
		findview();
		// Runs before setList and allreqSuccess, so items built from the intent are already in
		// list when margeData receives it.
		getDate();
		setList();
		allreqSuccess();
		MobileAgent.appPage(getApplicationContext(),getString(R.string.data_collection_healthlife),getString(R.string.data_collection_basket));
	}

	@Override
	public void onProgressDismiss()
	{
		super.onProgressDismiss();
		// If no basket bit (0x1100) is set when the progress dialog is dismissed, no basket data
		// has arrived, so the activity closes.
		if ((result.margStatus & 0x1100) == 0x0)
		{
			finish();
		}

	}

	private void allreqSuccess()
	{
		showProgressDialog();
		setCancelable();

		Bnet = new BasketNetWork();

		// Passes list in, and on success replaces its contents with the merged datalist that comes
		// back.
		new FoodBasketData().margeData(list,
				new FoodBasketData.FoodBasketListener()
				{

					@Override
					public void succes(ArrayList<Basket_listBee> datalist)
					{
						if (datalist != null && !datalist.isEmpty())
						{
							setFoodLayoutVisible(true);

						} else
						{
							setFoodLayoutVisible(false);

						}

						// 菜篮子菜品获取成功
						list.clear();
						list.addAll(datalist);
						ad.notifyDataSetChanged();
						result.margStatus |= 0x1000;
						// The fridge marks wait for both requests. Whichever of the basket and
						// fridge callbacks arrives second does the match, refresh and dismiss.
						if ((result.margStatus & 0x11) != 0x0)
						{
							matchExist();
							ad.notifyDataSetChanged();
							dismissProgressDialog();
						}
					}

					@Override
					public void fail(int code, ArrayList<Basket_listBee> datalist)
					{
						Log.v("BasketListActivity LH", code + "");
						// 257 is 0x101, which has both the 0x100 and 0x1 bits set. It must be
						// tested first, or the next branch would match it and show only the add
						// message.
						if (code == 257)
						{
							showToast("更新添加失败");
						}
						else if ((code & 0x100) != 0)
						{
							showToast("添加失败");
						}
						else if ((code & 0x1) != 0)
						{
							showToast("更新失败");
						}
						else if (code == 0)
						{
							showToast("服务器异常，未获取到数据");
						}
						else
						{
							// For any other nonzero code without those bits, this keeps only the
							// fridge bits and clears any basket bits.
							result.margStatus &= 0x11;
						}
						if (datalist != null && !datalist.isEmpty())
						{

							// Basket data that arrives with a failure still counts as loaded, so
							// onProgressDismiss will not close the activity.
							result.margStatus |= 0x100;
							list.clear();
							list.addAll(datalist);
							matchExist();
							ad.notifyDataSetChanged();
						}
						dismissProgressDialog();
					}
				});
		// 获取所有冰箱食材
		Bnet.sendResAllfrigDate(new BasketNetWork.BaskeStorgFood()
		{

			@Override
			public void succes(String code, ArrayList<String> anme)
			{
				Log.e("size", "size:" + anme.size());
				// allFoodName stays null until this point, and matchExist does nothing while it is
				// null.
				allFoodName = anme;
				result.margStatus |= 0x10;
				// Runs the match only if basket data has already arrived, whether through success
				// or a failure that returned data. Otherwise the basket callback will run it
				// later.
				if ((result.margStatus & 0x1100) != 0x0)
				{
					matchExist();
					ad.notifyDataSetChanged();
					dismissProgressDialog();
				}
			}

			@Override
			public void fail()
			{

				// On a fridge failure the dialog is dismissed once basket data has arrived, and no
				// items are marked as already in the fridge.
				result.margStatus |= 0x1;
				DialogUtil.showToast(BasketListActivity.this, "获取冰箱食材失败");

				if ((result.margStatus & 0x1100) != 0x0)
				{
					dismissProgressDialog();
				}
			}
		});
	}

	public void setFoodLayoutVisible(boolean isVisible)
	{

		if (isVisible)
		{
			foodNotice.setVisibility(View.GONE);
			foodInfoLayout.setVisibility(View.VISIBLE);
		} else
		{
			foodNotice.setVisibility(View.VISIBLE);
			foodInfoLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Marks each basket item whose name equals any fridge name. For example, basket [egg, milk]
	 * with fridge [milk] marks only milk. Items are only ever set to exist, never cleared, and
	 * items with a null name are skipped.
	 */
	public void matchExist()
	{

		if (allFoodName == null)
		{
			return;
		}
		for (Basket_listBee bskb : list)
		{
			String name = bskb.getFoodName();
			if (name == null)
			{
				continue;
			}
			for (int i = 0; i < allFoodName.size(); i++)
			{
				if (allFoodName.get(i) != null
						&& allFoodName.get(i).equals(bskb.getFoodName()))
				{
					bskb.setExist(true);
					break;
				}
			}
		}

	}

	/**
	 * Holds the shared request-status bits so that the anonymous callbacks can update them through
	 * the final result field.
	 */
	class MargResult
	{
		int margStatus = 0x0;

		public void setMargStatus(int status)
		{
			margStatus = status;
		}
	}

	/**
	 * Sends the items to the server. Each item goes into list only if the reply has an entry with
	 * the same name, and it takes that entry's fm_id. Items the reply leaves out are not shown.
	 */
	public void AddFood(final ArrayList<Basket_listBee> add, final int tag)
	{
		BasketNetWork b = new BasketNetWork();
		b.sendAddBaskeItem(new BasketNetWork.Baskerstreslutforadd()
		{

			@Override
			public void succes(String code, ArrayList<AppData> datalist)
			{
				for (int i = 0; i < add.size(); i++)
				{
					for (int b = 0; b < datalist.size(); b++)
					{
						if (add.get(i).getFoodName()
								.equals(datalist.get(b).getFm_name()))
						{
							add.get(i).setFm_id(datalist.get(b).getFm_id());
							list.add(add.get(i));
							break;
						}
					}
				}
				DialogUtil.showToast(BasketListActivity.this, "添加成功");
				setFoodLayoutVisible(true);
				matchExist();
				ad.notifyDataSetChanged();
			}

			@Override
			public void fail()
			{
				matchExist();
				DialogUtil.showToast(BasketListActivity.this, "添加失败");
			}
		}, add);
	}

	/**
	 * From the clear button, list1 is list itself with SELECT_ALL; from onActivityResult, it holds
	 * the picked items with SELECT_PART. The call is ignored while delteLock is set, and it
	 * releases the lock in both callbacks.
	 */
	public void delte(final ArrayList<Basket_listBee> list1, final int tag)
	{
		if(!delteLock) {
			BasketNetWork b = new BasketNetWork();
			delteLock = true;
			showProgressDialog();
			b.sendDelBaskeItem(new BasketNetWork.Baskerstreslut() {
				
				@Override
				public void succes(String code, ArrayList<Basket_listBee> listBasket)
				{
					DialogUtil.showToast(BasketListActivity.this, "删除成功");
					switch (tag) {
					case SELECT_ALL:
						list.clear();
						ad.notifyDataSetChanged();
						break;
					case SELECT_PART:
						for (Basket_listBee delteutem : list1) {
							// remove matches by equals, so each item passed in must be an element
							// taken from list.
							list.remove(delteutem);
						}
						ad.notifyDataSetChanged();
						break;
					
					default:
						break;
					}
					if (list.isEmpty()) {
						setFoodLayoutVisible(false);
					} else {
						setFoodLayoutVisible(true);
					}
					dismissProgressDialog();
					delteLock =false;
				}
				
				@Override
				public void fail()
				{
					DialogUtil.showToast(BasketListActivity.this, "删除失败");
					dismissProgressDialog();
					delteLock =false;
				}
			}, list1);
		}
	}

	/**
	 * Like matchExist, but it checks against the names of the given MangerFoodBean list and sets
	 * exist to true only on a name match.
	 */
	public void judgeExist(ArrayList<MangerFoodBean> food)
	{
		for (Basket_listBee foodexist : list)
		{
			for (int i = 0; i < food.size(); i++)
			{
				if (foodexist.getFoodName().equals(food.get(i).getFoodName()))
				{
					foodexist.setExist(true);
					break;
				}
			}
		}
	}

	private void getDate()
	{
		Intent intent = getIntent();
		comefrom = intent.getStringExtra("comefrom");
		// The ingredient extras are read only when a comefrom extra is present. gre2 is used only
		// when gre1 parsed, because it is merged into gre1.
		if (!TextUtils.isEmpty(comefrom))
		{
						String g1 = intent.getStringExtra("gredient1");
						String g2 = intent.getStringExtra("gredient2");
						if(!TextUtils.isEmpty(g1)){
							gre1 = getobject(g1);
						}
						if(!TextUtils.isEmpty(g2)){
							gre2 = getobject(g2);
						}
						if(gre1!=null){
							if(gre2!=null){
								gre1.putAll(gre2);
							}
							workByEntry(gre1);
						}
			if (intent.getExtras() != null)
			{
				// Replaces the extras with an empty bundle, so later reads of getIntent() find no
				// ingredient data to add again.
				intent.replaceExtras(new Bundle());
			}
		}
	}

	/**
	 * Parses a JSON object into a String-to-String map with Gson, or returns null for an empty
	 * string.
	 */
	private HashMap<String, String> getobject(String json)
	{
		return TextUtils.isEmpty(json) ? null : g.fromJson(json,
				new TypeToken<HashMap<String, String>>()
				{
				}.getType());
	}

	private void findview()
	{
		listview = (ListView) findViewById(R.id.basket_list);

		add_basket = (View) findViewById(R.id.add_basket);
		back = (View) findViewById(R.id.registgoback);
		cler = (View) findViewById(R.id.cler);
		share = (View) findViewById(R.id.share);
		add_basket.setOnClickListener(this);
		back.setOnClickListener(this);
		cler.setOnClickListener(this);
		share.setOnClickListener(this);
		foodNotice = (TextView) findViewById(R.id.no_food_notice);
		foodInfoLayout = (LinearLayout) findViewById(R.id.food_info_layout);
	}

	public void setList()
	{
		ad = new CommonAdapter<Basket_listBee>(this, list,
				R.layout.basket_list_item)
		{
			@Override
			public void convert(ViewHolder helper, Basket_listBee item,
					int position)
			{
				// Row backgrounds: the last row shows the bottom piece and the first row shows the
				// top piece. In a one-item list, position 0 is also the last row, so the first
				// branch wins and only the bottom piece is shown.
				if (position == list.size() - 1)
				{
					helper.getView(R.id.bg_bottm).setVisibility(View.VISIBLE);
					helper.getView(R.id.bg_top).setVisibility(View.GONE);
				} else if (position == 0)
				{
					helper.getView(R.id.bg_bottm).setVisibility(View.GONE);
					helper.getView(R.id.bg_top).setVisibility(View.VISIBLE);
				} else
				{
					helper.getView(R.id.bg_bottm).setVisibility(View.GONE);
					helper.getView(R.id.bg_top).setVisibility(View.GONE);
				}
				TextView foodName = helper.getView(R.id.name_food);
				TextView text = helper.getView(R.id.text);
				text.setTag(position);
				TextView delte = helper.getView(R.id.delte);
				foodName.setText(item.getFoodName());
				if (item.isExist())
				{
					helper.getView(R.id.exist).setVisibility(View.VISIBLE);
				} else
				{
					helper.getView(R.id.exist).setVisibility(View.GONE);
				}
				OnClickListener l = new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						switch (v.getId())
						{
						case R.id.delte:
							delteSingle(item);
							break;

						default:
							break;
						}
					}
				};
				delte.setOnClickListener(l);
				// A unit of "空" or "适量" is shown as the fixed text "适量". Any other unit is shown
				// as count, then a space, then the unit, for example "50 g".
				if ("空".equals(item.getUnitType())
						|| "适量".equals(item.getUnitType()))
				{
					text.setText("适量");
				} else
				{
					text.setText(item.getFoodcoun() + " " + item.getUnitType());
				}
			}
		};
		listview.setAdapter(ad);
		ad.notifyDataSetChanged();
	}

	@Override
	protected void onResume()
	{
		// Releases the lock taken when the food picker opened, even if the picker returned without
		// RESULT_OK. This also drops a lock held by a delete that is still running.
		delteLock=false;
		// The page-view start here is paired with the matching end in onPause, using the same
		// name.
		Hostat.getInstance(this).pageviewStartWithName("myBasket_page");
		super.onResume();
	}

	@Override
	protected  void onPause(){
		Hostat.getInstance(this).pageviewEndWithName("myBasket_page");
		super.onPause();
	}
	
	/**
	 * Deletes one row by sending a one-element list. On success it removes the item and shows the
	 * empty notice if the list is now empty.
	 */
	public void delteSingle(final Basket_listBee delteItem)
	{
		if(!delteLock) {
			delteLock = true;
			final ArrayList<Basket_listBee> delteitem = new ArrayList<>();
			delteitem.add(delteItem);
			BasketNetWork b = new BasketNetWork();
			showProgressDialog();
			b.sendDelBaskeItem(new BasketNetWork.Baskerstreslut() {

				@Override
				public void succes(String code, ArrayList<Basket_listBee> listBasket) {
					DialogUtil.showToast(BasketListActivity.this, "删除成功");
					list.remove(delteItem);
					if (list.isEmpty()) {
						setFoodLayoutVisible(false);
					}
					dismissProgressDialog();
					ad.notifyDataSetChanged();
					delteLock = false;
				}

				@Override
				public void fail() {
					dismissProgressDialog();
					DialogUtil.showToast(BasketListActivity.this, "删除失败");
					delteLock = false;
				}
			}, delteitem);
		}
	}

	/**
	 * 功能：通过entrySet遍历Map集合，为每一项生成菜篮子条目
	 */
	private void workByEntry(Map<String, String> map)
	{
		// A HashMap gives no fixed iteration order, so the items may be appended in any order
		// relative to the JSON.
		if (map == null || map.size() == 0)
			return;
		Set<Map.Entry<String, String>> set = map.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		while (it.hasNext())
		{
			Map.Entry<String, String> entry = it.next();
			Basket_listBee ba = new Basket_listBee();
			ba.setFoodName(entry.getKey());
			String converted = TextZHToALB
					.bulidTextZHToALB(entry.getValue());
			String[] str = MacthUnit.getFoodunit(converted);
			// If getFoodunit gives no count, the item gets count "0" and unit "空", which the row
			// shows as "适量".
			if (str[0] != null)
			{
				ba.setFoodcoun(str[0]);
				ba.setUnitType(str[1]);
			} else
			{
				ba.setFoodcoun("0");
				ba.setUnitType("空");
			}
			list.add(ba);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Request 12 is the food picker started from the add_basket click.
		if (resultCode == RESULT_OK && requestCode == 12)
		{
			delteLock=false;
			ArrayList<Integer> delet = data.getIntegerArrayListExtra("delte");
			ArrayList<String> addlist = data.getStringArrayListExtra("add");
			ArrayList<Basket_listBee> deletbee = new ArrayList<Basket_listBee>();
			if (delet != null)
			{
				// Sorting and then reversing gives descending positions, so [0, 3, 1] becomes [3,
				// 1, 0]. The positions index list as it was when the picker opened, since listfood
				// was built in list order.
				Collections.sort(delet);
				Collections.reverse(delet);
				listAdd.clear();
				for (int i = 0; i < delet.size(); i++)
				{
					deletbee.add(list.get(delet.get(i)));
				}
			}
			if (addlist != null)
			{
				for (int i = 0; i < addlist.size(); i++)
				{
					Basket_listBee ba = new Basket_listBee();
					ba.setFoodName(addlist.get(i));
					// Each newly picked food starts with a default of 50 g.
					ba.setUnitType("g");
					ba.setFoodcoun("50");
					listAdd.add(ba);
				}
				// These run before AddFood, so they mark only items already in list. The new items
				// are marked by matchExist inside AddFood's success callback.
				judgeExist(food);
				matchExist();

			}
			if (listAdd.size() > 0)
			{
				// The add and delete requests start one after the other, and neither waits for the
				// other. The delete runs because delteLock was cleared above.
				AddFood(listAdd, 2);
			}
			if (deletbee.size() > 0)
			{
				delte(deletbee, 2);
			}

			if (data.getExtras() != null)
			{
				data.getExtras().clear();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.registgoback:
			finish();
			break;
		case R.id.cler:
			// If the basket is empty, this shows a notice. Otherwise it deletes every item,
			// passing list itself with SELECT_ALL.
			if (list != null && list.size() == 0) {
				DialogUtil.showToast(this, getResources().getString(R.string.my_basket_empty_notice));
			} else {
				delte(list, 1);
			}
			break;
		case R.id.share:
			shareToOutside();
			break;
		case R.id.add_basket:
			if (!delteLock) {
				// Takes the lock so a second tap cannot open another picker. The picker receives
				// the current food names.
				delteLock = true;
				Intent intent = new Intent(BasketListActivity.this, SelectFoodActivity.class);
				listfood = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					listfood.add(list.get(i).getFoodName());
				}
				intent.putExtra("listfood", listfood);
				startActivityForResult(intent, 12);
			}

			break;
		default:
			break;
		}

	}

	public void shareToOutside()
	{

		// Finds every activity that accepts plain-text ACTION_SEND, then keeps only those whose
		// package and activity names match the fixed values below.
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		PackageManager pm = getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(it,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (!resInfo.isEmpty())
		{
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			StringBuilder sb = new StringBuilder();
			if (list.size() < 1)
			{
				Toast.makeText(this, "无菜品分享", Toast.LENGTH_LONG)
						.show();
			}
			else
			{
				for (int i = 0; i < list.size(); i++)
				{
					Basket_listBee vo = list.get(i);
					if ("空".equals(vo.getUnitType())
							|| "适量".equals(vo.getUnitType()))
					{
						sb.append(vo.getFoodName()).append(" ").append("适量")
								.append(",");
					}
					else
					{
						// Here the count and unit have no space between them, unlike the list row.
						// Every entry ends with a comma, and the last comma is cut off below. For
						// example, egg 2个 and milk 适量 become "egg 2个,milk 适量" after the prefix.
						sb.append(vo.getFoodName()).append(" ")
								.append(vo.getFoodcoun()).append(vo.getUnitType())
								.append(",");

					}
				}

				String content = sb.toString();

				content = "我的菜篮子："
						+ content.substring(0, content.length() - 1);
				for (ResolveInfo info : resInfo)
				{
					// only WeChat and QQ share targets are offered
					Intent targeted = new Intent(Intent.ACTION_SEND);
					targeted.setType("text/plain");
					ActivityInfo activityInfo = info.activityInfo;
					if (activityInfo.packageName.contains("com.tencent.mm")
							|| activityInfo.packageName
									.contains("com.tencent.mobileqq"))
					{
					}
					else
					{
						continue;
					}
					targeted.putExtra(Intent.EXTRA_SUBJECT, "菜谱分享");
					targeted.putExtra(Intent.EXTRA_TEXT, content);

					targeted.setPackage(activityInfo.packageName);
					targeted.setClassName(activityInfo.packageName,
							activityInfo.name);
					if (activityInfo.name
							.equals("com.tencent.mm.ui.tools.ShareImgUI")
							|| activityInfo.name
									.equals("com.tencent.mobileqq.activity.JumpActivity"))
					{
						targetedShareIntents.add(targeted);
					}
					else
					{
						continue;
					}
				}
				try
				{
					if (targetedShareIntents.size() == 0)
					{
						Toast.makeText(this, "不存在分享组件", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// The first matching target becomes the chooser's main intent, and the
						// remaining targets are added as initial intents. If creating or starting
						// the chooser throws, the same "no share component" toast is shown.
						Intent chooserIntent = Intent.createChooser(
								targetedShareIntents.remove(0), "分享");

						if (chooserIntent == null)
						{
						}
						else
						{
							chooserIntent
									.putExtra(
											Intent.EXTRA_INITIAL_INTENTS,
											targetedShareIntents
													.toArray(new Parcelable[] {}));
							chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(chooserIntent);
						}
					}
				}
				catch (Exception e)
				{
					Toast.makeText(this, "不存在分享组件", Toast.LENGTH_SHORT).show();
				}

			}
		}
		else
		{
			Toast.makeText(this, "不存在分享组件", Toast.LENGTH_SHORT).show();
		}

	}

}
