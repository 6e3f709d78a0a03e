/*
 * Fetches recipe lists from a remote API and hands them to a Cordova callback as JSON. MSCRequest
 * builds a method packet for the requested type on a worker thread, posts it to API_URL and gives
 * the listener the raw response, or null on failure. getRecipeJSON's listener parses on another
 * thread and calls initRecipe, which flattens the array into picture, id and name lists. The type
 * chosen in MSCRequest also picks the JSON key the parser reads, and both that map and the times
 * counter are guarded by locking this instance. init must run first, since LOCAL and SEARCH
 * requests read type_food and the EditText.
 */
package com.syvovio.superapp.recipe;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvalor.opensdk.MSCPacket;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.JsonUtil;
import com.syvovio.superapp.wisdomlife.recipe.FinalAdapter;
import com.syvovio.superapp.wisdomlife.recipe.RecipeListActivity;
import com.syvovio.superapp.wisdomlife.recipe.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;

public class LocalizedRecipe {

	CallbackContext callbackContext;
	public static final String API_URL = "https://api.meishichina.com/openapi.php";

	private FinalAdapter adapter;
	private RefreshListView list;

	private HashMap<RecipeListActivity.Quest_Method, String> searchType;
	private int times;

	private ArrayList<String> type_food;

	private RecipeListActivity.Quest_Method searchTypeMethod;
	private EditText text;

	private Context context;

	/**
	 * Stores the caller's objects; times becomes the first counter value sent, and type_food is
	 * indexed by the method argument of LOCAL requests.
	 */
	public void init(Context context,FinalAdapter adapter, RecipeListActivity.Quest_Method searchTypeMethod,
			HashMap<RecipeListActivity.Quest_Method, String> searchType, RefreshListView list, int times,ArrayList<String> type_food,EditText text) {
		this.context =context;
		this.adapter = adapter;

		this.searchTypeMethod = searchTypeMethod;
		this.searchType = searchType;
		this.list = list;
		this.times = times;
		this.type_food=type_food;
		this.text=text;
	}

	/**
	 * count is how many leading items to read, with -1 meaning all, and a count above the array's
	 * size throws. A null array still reports success, with an empty map.
	 */
	public void initRecipe(JSONArray list_rec, CallbackContext callbackContext,int count) {
		ArrayList<String> imageList=new ArrayList<String>();
		ArrayList<String> idList=new ArrayList<String>();
		ArrayList<String> nameList=new ArrayList<String>();
		HashMap<String, ArrayList<String>> maps = new HashMap<String, ArrayList<String>>();
		if (list_rec != null) {
			int counts=count;
			if(count==-1){
				counts=list_rec.size();
			}
			
			for (int i = 0; i < counts; i++) {
				// Prefers mpic and falls back to fcover when mpic is null or empty, so each item
				// adds exactly one picture entry and the three lists keep the same length.
				if (!TextUtils.isEmpty(list_rec.getJSONObject(i).getString("mpic"))) {
					imageList.add(list_rec.getJSONObject(i).getString("mpic"));
				} else {
					imageList.add(list_rec.getJSONObject(i).getString("fcover"));
				}
				idList.add(list_rec.getJSONObject(i).getString("id"));
				nameList.add(list_rec.getJSONObject(i).getString("subject"));
			}
			maps.put("pictureUrl", imageList);
			maps.put("id", idList);
			maps.put("menuName", nameList);
		}
		String recipe = JsonUtil.toJson(maps);
		Log.d("菜谱接口返回值",recipe);
		callbackContext.success(recipe);

	}

	/**
	 * Parsing runs on its own thread, off the thread that delivered the response. A null, blank or
	 * unparsable result is answered to the callback as an error.
	 */
	public void getRecipeJSON(final RecipeListActivity.Quest_Method type,final int method,final CallbackContext callbackContext, final int count) {
		MSCRequest(type, method, new RecipeListActivity.PostListener() {

			@Override
			public void postResult(final String result) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg=new Message();
						JSONObject obj=null;
						if (result != null) {
							Log.d("菜谱接口返回值","_____"+result);
							if (!(result == null | TextUtils.isEmpty(result) | result.equals("\t\n"))) {
								Log.d("菜谱接口返回值","_____"+result);
								try {
									obj = JSONObject.parseObject(result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (obj != null) {
									// The array key is the method name mapped for this request's type.
									// The default (hot) type is mapped by setReceiveType as well.
									String key;
									// Locked because MSCRequest writes this map under the same
									// lock from another thread.
									synchronized (LocalizedRecipe.this) {
										key = searchType.get(type);
									}
									// If the mapped key is absent, getJSONArray gives null and
									// initRecipe reports an empty map as success, not an error.
									initRecipe(obj.getJSONArray(key),callbackContext, count);
								} 
							}
						}
						if (obj == null) {
							callbackContext.error("获取菜谱失败！");
						}

					}
				}).start();
			
			}
		});

	}

	public void MSCRequest(final RecipeListActivity.Quest_Method type,final int method,final RecipeListActivity.PostListener post) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String request_data = null;
				// Must run before the response is parsed, because the parser looks up the key
				// mapped here.
				synchronized (LocalizedRecipe.this) {
				setReceiveType(type);
				MSCPacket m = null;
				switch (type) {
				case FRESH:
					m = new MSCPacket("common_getRecommenderrecipeList", String.valueOf(times), "20", null, "true", "true");
					request_data = m.build_method_data();
					break;
				case LOCAL:
					// method indexes type_food, so it must be within that list's bounds.
					m = new MSCPacket("common_getRecipeCategoryList",type_food.get(method), String.valueOf(times), "20");
					request_data = m.build_method_data();
					break;
				case SEARCH:
					String search=text.getText().toString();
					m = new MSCPacket("common_getRecipeListByIngredient",search, String.valueOf(times), "20");
					request_data = m.build_method_data();
					break;
				// Any type besides FRESH, LOCAL and SEARCH asks for hot recipes, matching
				// setReceiveType's fallback key.
				default:
					m = new MSCPacket("common_getHotRecipe", String.valueOf(times), "20");
					request_data = m.build_method_data();
					break;
				}
				// Incremented after every build, whatever the type: with times at 3, this request
				// sends "3" and the next one sends "4".
				times++;
				}
				Log.e("构建请求_________", "request_data:"+request_data);
				// A request that could not be built reaches the listener as null, the same signal
				// as a network failure.
				if (request_data == null) {
					Log.e("构建请求", "失败");
					post.postResult(null);
					return;
				}
				// Success passes the body on and failure passes null, so the listener can tell
				// failures only by null.
				HttpNetWork.getInstance().requestData(API_URL, request_data, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("requestData","数据"+ response);
						post.postResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("requestData","失败");
						post.postResult(null);
					}
				});
			}
		}).start();
	}

	public String getSearchType() {
		if (searchTypeMethod != null) {
			return searchType.get(searchTypeMethod);
		}
		return null;
	}
	public void setReceiveType(RecipeListActivity.Quest_Method type) {
		// Built lazily when init was given no map; a map from init is kept, and any type it lacks
		// gets the fallback below.
		if (searchType == null) {
			searchType = new HashMap<RecipeListActivity.Quest_Method, String>();
			searchType.put(RecipeListActivity.Quest_Method.FRESH, "common_getRecommenderrecipeList");
			searchType.put(RecipeListActivity.Quest_Method.LOCAL, "common_getRecipeCategoryList");
			searchType.put(RecipeListActivity.Quest_Method.SEARCH, "common_getRecipeListByIngredient");
		}
		if (!searchType.containsKey(type)) {
			searchType.put(type, "common_getHotRecipe");
		}
		searchTypeMethod = type;
	}

}
