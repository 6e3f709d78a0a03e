/*
 * Lets the user name a food to add, by typing, by voice or by tapping a default or history name,
 * and then hands that name to the detail screen. onCreate binds the views, reads the launch extras
 * and starts one network load of the full food catalogue into mAllFoodList. Each text change
 * searches that list by substring and swaps the common-names panel for a result list. onResume
 * rebuilds both name grids from the "add_food_kinds" preferences. When the detail screen returns,
 * the name goes to the front of a comma-joined history, and back navigation reports the name and
 * location with RESULT_OK only if a detail screen returned RESULT_OK.
 */
package com.syvovio.superapp.wisdomlife;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.hostat.Hostat;
import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.main.BaseActivity;
import com.syvovio.superapp.adapters.SearchFoodPopAdapter;
import com.syvovio.superapp.wisdomlife.adapter.CommonAdapter;
import com.syvovio.superapp.wisdomlife.adapter.PoolFoodData;
import com.syvovio.superapp.wisdomlife.adapter.ViewHolder;
import com.syvovio.superapp.wisdomlife.bean.MangerFoodBean;
import com.syvovio.superapp.wisdomlife.network.WisdomlifeNetwork;
import com.syvovio.superapp.widget.DialogUtil;
import com.syvovio.superapp.widget.VoiceManagerPopupWindow;
import com.loopj.android.http.MobileAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("CommitPrefEdits")
public class AddFoodActivity extends BaseActivity {
	/**
	 * Request code constant; within this class only ADDFOODACTIVITY_RESCODE is passed to
	 * startActivityForResult, when the detail screen is opened.
	 */
	public final static int EDITFOOD_RESCODE = 11;
	public final static int ADDFOODACTIVITY_RESCODE = 22;

	private LinkedList<String> mHistoryList;

	private Intent intent;
	private PopupWindow mSearchedFoodPop;
	private TextView sure;
	private SearchFoodPopAdapter adapter;

	private RelativeLayout back;
	private VoiceManagerPopupWindow vm;
	private ImageView speech;
	private GridView grid;
	private GridView history_gridView;
	private ListView allSelected;

	private String foodName;
	private String storeLocation;
	private EditText edit;
	private LinearLayout searchLayout;
	private String fridgeId;
	protected HashMap<String, ArrayList<MangerFoodBean>> evecategory;
	private String foodId;
	protected ArrayList<String> cagetorystring;
	private String foodStoreTime;
	private LinearLayout usually_used;
	private String foodLocation;
	private String flag;
	/**
	 * Set by a tap on a search result just before it writes the chosen name into the field, so the
	 * text watcher skips one search; the watcher clears it after every change.
	 */
	private boolean isSelectedItems;
	private LinkedList<String> list;
	private SharedPreferences share;
	/**
	 * Prefix of the 16 preference keys "setString0".."setString15" that hold the common-names
	 * grid.
	 */
	private String namehear = "setString";
	/**
	 * Preference key of the search history, stored as one comma-separated string.
	 */
	private String historys = "allSearchNames";

	private CommonAdapter<String> gridAdapter;
	private CommonAdapter<String> historyAdapter;

	private String regular = "^([A-Za-z]|[0-9]|[\u4e00-\u9fa5]|[/,.&$]){0,}$";
	boolean isModify;// 是否修改了食材

	private ArrayList<MangerFoodBean> mAllFoodList = new ArrayList<MangerFoodBean>();
	private List<MangerFoodBean> filterFoods = new ArrayList<MangerFoodBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_food);
		MobileAgent.appPage(this.getApplicationContext(),
				getString(R.string.data_collection_food_manager),
				getString(R.string.data_collection_add_food));
		// Views must be bound before getfrigID, whose voice callback writes into edit.
		findview();
		getfrigID();
		getDateAllfood();
	}

	private void getfrigID() {
		intent = getIntent();
		fridgeId = getIntent().getStringExtra("frigdeId");
		foodName = getIntent().getStringExtra("foodName");
		foodId = getIntent().getStringExtra("foodId");
		foodStoreTime = getIntent().getStringExtra("foodStorTime");
		foodLocation = getIntent().getStringExtra("foodLocation");
		flag = getIntent().getStringExtra("flag");

		// A voice result replaces the field text and puts the cursor at its end; because
		// isSelectedItems is false here, the text watcher then runs a search on it.
		vm = new VoiceManagerPopupWindow(this,
						new VoiceManagerPopupWindow.OnVoiceResultListener() {
							
							@Override
							public void onVoiceResult(String results) {
								edit.setText(results);
								edit.setSelection(results.length());		
							}
						});
	}

	protected void onResume() {
		Hostat.getInstance(this).pageviewStartWithName("addFood_page");
		// Grids and history are reloaded on every resume, so a name saved in onActivityResult,
		// which runs before onResume, shows at once.
		share = getSharedPreferences("add_food_kinds", Context.MODE_PRIVATE);
		String firstName = share.getString(namehear + "0", "");
		// Only the first key is checked: if "setString0" is empty, the eight built-in names are
		// used without being stored; otherwise all 16 keys are read.
		if (firstName == null || "".equals(firstName)) {
			list = inintDeta();
		} else {
			list = getList();
		}
		String historyStr = share.getString(historys, "");
		if (TextUtils.isEmpty(historyStr)) {
			mHistoryList = initHistoryData();
		} else {
			mHistoryList = getHistoryData();
		}
		initView();
		super.onResume();
	};

	@Override
	protected void onPause() {
		Hostat.getInstance(this).pageviewEndWithName("addFood_page");
		super.onPause();
	}

	private void findview() {
		back = (RelativeLayout) findViewById(R.id.registgoback);
		speech = (ImageView) findViewById(R.id.speech);
		edit = (EditText) findViewById(R.id.exted);
		sure = (TextView) findViewById(R.id.sure);
		grid = (GridView) findViewById(R.id.commonly_used_gridView);
		history_gridView = (GridView) findViewById(R.id.text_gridView);
		searchLayout = (LinearLayout) findViewById(R.id.liner2);
		allSelected = (ListView) findViewById(R.id.show_selected_food);
		usually_used = (LinearLayout) findViewById(R.id.usually_used);
		allSelected.setVisibility(View.GONE);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
              // A non-empty result opens the result list; empty text or no match hides it and
              // brings back the common-names panel.
              if(!isSelectedItems){
            	if(filterFoods.size()>0){
            		filterFoods.clear();
            	  }
            	filterFoods = getRightFoods(mAllFoodList,s.toString());
  				showSearchResult(filterFoods);
              }
               isSelectedItems = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			
		});
		allSelected.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isSelectedItems = true;
				// position indexes filterFoods, the list whose copy was handed to the adapter by
				// the last search.
				if(filterFoods != null && filterFoods.size()>0){
					edit.setText(filterFoods.get(position).getFoodName());
					edit.requestFocus();
					String content = edit.getText().toString();
					edit.setSelection(content.length());
					// The list is hidden directly because the watcher skipped the search for this
					// setText.
					IsShowFilterFoods(false);
				}
			}
		});
	}

	private void initView() {

		// Adapters are recreated on each resume and bound to the freshly read lists.
		gridAdapter = new CommonAdapter<String>(this, list, R.layout.item_text) {
			public void convert(ViewHolder helper, String item, int position) {
				helper.setText(R.id.gri_text, item);

			};
		};
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(llist);
		back.setOnClickListener(clickListener);
		sure.setOnClickListener(clickListener);
		speech.setOnTouchListener(touchListener);

		historyAdapter = new CommonAdapter<String>(this, mHistoryList,
				R.layout.item_text) {
			public void convert(ViewHolder helper, String item, int position) {
				helper.setText(R.id.gri_text, item);

			};
		};
		history_gridView.setAdapter(historyAdapter);
		history_gridView.setOnItemClickListener(mHistoryListener);
	}

	private void startVoice() {

	}

	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch is consumed by returning true; only ACTION_DOWN, which opens the voice
			// popup centred on the root layout and starts listening, and ACTION_CANCEL, which
			// stops it, are acted on.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				MobileAgent.appOper(AddFoodActivity.this.getApplicationContext(),
						getString(R.string.data_collection_add_food), getString(R.string.data_collection_add_food_voice),
						getString(R.string.data_collection_start));
				vm.showAtLocation((View) findViewById(R.id.add_food_parent), Gravity.CENTER, 0, 0);
				vm.startVoice(R.string.excaplem_speech);

				break;
			case MotionEvent.ACTION_CANCEL:
				vm.finishVoice();
				break;
			}
			return true;
		}
	};

	/**
	 * Builds the default common-names list of eight fixed names in array order.
	 */
	private LinkedList<String> inintDeta() {

		LinkedList<String> newList = new LinkedList<String>();

		String[] names = new String[] { "菠菜", "茄子", "猪肉", "鸡蛋", "番茄", "橘子","苹果", "白菜" };
		int size = names.length;
		for (int i = 0; i < size; i++) {
			newList.addLast(names[i]);
		}

		return newList;
	}

	// 初始化默认的搜索历史并保存
	private LinkedList<String> initHistoryData() {

		SharedPreferences.Editor editor = share.edit();
		String allSelected = "";
		LinkedList<String> newList = new LinkedList<String>();

		String[] names = new String[] { "菠菜", "茄子", "猪肉", "鸡蛋", "番茄", "橘子","苹果", "白菜" };

		for (int i = 0; i < names.length; i++) {
			newList.add(names[i]);
			if (i != names.length - 1) {
				allSelected += names[i] + ",";
			} else {
				allSelected += names[i];
			}
		}
		editor.putString(historys, allSelected);
		editor.commit();
		return newList;
	}

	private LinkedList<String> getHistoryData() {
		String foodNames = share.getString(historys, "");
		LinkedList<String> list = new LinkedList<String>();
		// split on "," rebuilds the list saved by initHistoryData or saveOneFoodName.
		String[] all = foodNames.split(",");
		if (all != null && all.length > 0) {
			for (int i = 0; i < all.length; i++) {
				list.add(all[i]);
			}
		}
		return list;
	}

	/**
	 * Moves name to the front and keeps the list length unchanged: from a,b,c saving d drops c and
	 * gives d,a,b, while saving b removes it first and gives b,a,c.
	 */
	private void saveOneFoodName(String name) {
		LinkedList<String> list = getHistoryData();
		if (!list.contains(name)) {
			list.remove(list.size() - 1);
		} else {
			list.remove(name);
		}
		list.add(0, name);
		String allValues = "";
		for (int i = 0; i < list.size(); i++) {
			if (i != list.size() - 1) {
				allValues += list.get(i) + ",";
			} else {
				allValues += list.get(i);
			}
		}

		SharedPreferences.Editor editor = share.edit();
		editor.putString(historys, allValues);
		editor.commit();
	}

	/**
	 * Always returns 16 entries; a missing key becomes an empty string.
	 */
	public LinkedList<String> getList() {
		LinkedList<String> newList = new LinkedList<String>();
		for (int i = 0; i < 16; i++) {
			String str = share.getString(namehear + i, "");
			newList.add(str);

		}
		return newList;
	}

	/**
	 * Reads list.get(0) to list.get(15), so list must hold at least 16 entries or get throws.
	 */
	private void saveStringlist(LinkedList<String> list,
			SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 0; i < 16; i++) {
			editor.putString(namehear + i, list.get(i));
		}
		editor.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	AdapterView.OnItemClickListener mHistoryListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			edit.setText(historyAdapter.getItem(position));
			edit.setSelection(historyAdapter.getItem(position).length());
		}
	};

	AdapterView.OnItemClickListener llist = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping a common name fills the field, which fires the text watcher's search.
			edit.setText(gridAdapter.getItem(position));
			edit.setSelection(gridAdapter.getItem(position).length());
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.speech:
				startVoice();
				break;
			case R.id.registgoback:
				setFinsh();
				break;
			case R.id.sure:
				// The text is trimmed before both the empty check and the pattern check, so
				// leading or trailing spaces never cause a rejection.
				String edtext = edit.getText().toString().trim();
				if (edtext != null && !edtext.trim().equals("")) {
					if (!edtext.matches(regular)) {
						DialogUtil.showToast(AddFoodActivity.this, "有非法字符，请重新输入");
						return;
					}
					// The launch extras are passed straight on; the typed name travels under the
					// key "foodname".
					Intent detailIntent = new Intent(AddFoodActivity.this,
							StoreFoodDateilActivity.class);
					detailIntent.putExtra("foodname", edtext);
					detailIntent.putExtra("frigdeId", fridgeId);
					detailIntent.putExtra("foodId", foodId);
					detailIntent.putExtra("foodStorTime", foodStoreTime);
					detailIntent.putExtra("foodLocation", foodLocation);
					detailIntent.putExtra("flag", flag);
					startActivityForResult(detailIntent, ADDFOODACTIVITY_RESCODE);
				} else {
					DialogUtil.showToast(AddFoodActivity.this, "食材名称不能为空");
				}
				break;
		default:
			break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from the detail screen marks the session as changed, and the flag is never
		// cleared afterwards.
		if (requestCode == ADDFOODACTIVITY_RESCODE && resultCode == RESULT_OK) {
			isModify=true;
		}
		// When the detail screen returns a name, it replaces the one taken from the launch intent.
		if (data != null && data.getStringExtra("foodName") != null) {
			foodName = data.getStringExtra("foodName").toString();
		}
		if (data != null && data.getStringExtra("storeLocation") != null) {
			storeLocation = data.getStringExtra("storeLocation");
		}
		// The history is updated whenever foodName is non-empty, whatever the result code, so a
		// name given at launch can be saved even if the detail screen was cancelled.
		if (foodName != null && !"".equals(foodName)) {
			saveOneFoodName(foodName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back and the back button both end here; both branches return the same extras and differ only
	 * in the result code chosen by isModify.
	 */
	private void setFinsh() {
		if (isModify) {
			intent = new Intent();
			intent.putExtra("foodName", foodName);
			intent.putExtra("storeLocation", storeLocation);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			intent = new Intent();
			intent.putExtra("foodName", foodName);
			intent.putExtra("storeLocation", storeLocation);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	public void getDateAllfood() {
		// The progress dialog stays up until the callback runs; until a successful response,
		// mAllFoodList is empty and typing finds nothing.
		showProgressDialog();
		setCancelable();
		WisdomlifeNetwork.getNewInstance(new WisdomlifeNetwork.OnStatusDateListener() {

			@Override
			public void back(int resultId, PoolFoodData data) {
				if (resultId == WisdomlifeNetwork.REQUE_SUCCESS) {
					// The callback reads from the PoolFoodData.Manger() singleton rather than from
					// its data argument.
					mAllFoodList = PoolFoodData.Manger().getMatcfoodAll();
					cagetorystring = PoolFoodData.Manger().getMatcfoodcategory();
					// The catch-all label is put at index 0 only when it is not already first, so
					// it is not added twice.
					if(!cagetorystring.get(0).equals("全部")){
						cagetorystring.add(0,"全部");
					}
					evecategory = PoolFoodData.Manger().getMatcfoodAllcategory();
					dismissProgressDialog();
				} else {
					dismissProgressDialog();
				}
			}
		}).getAllfood(new ArrayList<>()).sendSingleRequest();
		
	}
	
	/**
	 * Case-sensitive substring match over food names, e.g. "ap" matches "apple" and "grape"; empty
	 * text or an empty catalogue gives an empty list.
	 */
	private List<MangerFoodBean> getRightFoods(List<MangerFoodBean> foodList,String name){
		List<MangerFoodBean> selectedFoods = new ArrayList<MangerFoodBean>();
		if(!TextUtils.isEmpty(name) && foodList != null && foodList.size()>0){
			for (int i = 0; i < foodList.size(); i++) {
				if(foodList.get(i).getFoodName().contains(name)){
					selectedFoods.add(foodList.get(i));
				}
			}
		}
		return selectedFoods;
	}
	
	private void showSearchResult(List<MangerFoodBean> foodList){
		if(foodList != null && foodList.size()>0){
			 // Copies the results into a new list, so clearing filterFoods on the next change does
			 // not empty the adapter's data.
			 List<MangerFoodBean> foodGeted = new ArrayList<MangerFoodBean>();
			for (int i = 0; i < foodList.size(); i++) {
				foodGeted.add(foodList.get(i));
			}
			// The result adapter is created once and attached to the list view; later searches
			// only swap its data.
			if(adapter == null){
				adapter = new SearchFoodPopAdapter(foodGeted,this);
				allSelected.setAdapter(adapter);
			}else{
				adapter.setData(foodGeted);
			}
			adapter.notifyDataSetChanged();
			IsShowFilterFoods(true);
		}else{
			IsShowFilterFoods(false);
		}
	}
	
	/**
	 * The result list and the common-names panel are shown one at a time, and the voice button is
	 * hidden while results are visible.
	 */
	private void IsShowFilterFoods(boolean isShow){
		if(isShow){
			usually_used.setVisibility(View.GONE);
			allSelected.setVisibility(View.VISIBLE);
			speech.setVisibility(View.GONE);
		}else{
			usually_used.setVisibility(View.VISIBLE);
			allSelected.setVisibility(View.GONE);
			speech.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		setFinsh();
	}
}
