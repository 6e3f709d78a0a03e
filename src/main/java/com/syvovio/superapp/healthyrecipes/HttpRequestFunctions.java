/*
 * Sends the food-comment, like and click-report requests and reports each outcome to a Handler as
 * a Message. Every method builds a JSON body with an action and ids, sends it through HttpNetWork
 * with Volley listeners, and treats a reply whose "code" equals "1000" as success. Success
 * messages carry either the "dataList" string or the whole reply in obj; failures are empty
 * messages with the paired failure code. The Handler passed to the constructor is the only shared
 * state, and only saveFoodComment checks it for null.
 */
package com.syvovio.superapp.healthyrecipes;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.superapp.wisdomlife.network.URLHelper;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestFunctions {
	private static final String TAG = "HttpRequestFunctions";
	/**
	 * Message.what values in failure and success pairs, one pair per request.
	 */
	public static final int  GET_COMMITLIST_FAILED=1 ;
	public static final int  GET_COMMENTLIST_SUCCESS=2 ;
	public static final int  SAVE_COMMENT_FAILED=3 ;
	public static final int  SAVE_COMMENT_SUCCESS=4 ;
	public static final int  DELETE_COMMENT_FAILED=5 ;
	public static final int  DELETE_CPMMENT_SUCCESS=6 ;
	public static final int  GET_FOODLIKEDNUM_FAILED=7 ;
	public static final int  GET_FOODLIKEDNUM_SUCCESS=8 ;
	public static final int  REPORT_FOODCLICK_FAILED=9 ;
	public static final int  REPORT_FOODCLICK_SUCCESS=10;
	public static final int  RESET_COMMENT_NUM=11;	
	
	/**
	 * Receives every result; stays null with the no-arg constructor.
	 */
	Handler Operationandler;	
	/**
	 * Leaves the handler null, which only saveFoodComment tolerates.
	 */
	public HttpRequestFunctions(){
		
	}
	public HttpRequestFunctions(Handler mHandler){
		this.Operationandler=mHandler;
	}
	/**
	 * 查询秀美食评论列表
	 */	
	public void getCommitList(int cateid, int pagenum, int pagesize) {
		String URL = URLHelper.getCommitList;
		// A JSONException while building the body is only printed, so the request goes out with
		// the fields set so far.
		JSONObject json = new JSONObject();
		try {
			json.put("action", "findCateComments");
			json.put("cateId", cateid);
			json.put("pageNumber", pagenum);
			json.put("pageSize", pagesize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpNetWork.getInstance().requestData(URL, json,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A reply without "code" makes getString throw; the exception is printed and
					// no message is sent.
					if(response.getString("code").equals("1000")){

						Log.i(TAG, "查询秀美食评论列表返回结果--"+ response.getString("dataList"));
				        Message msg=Message.obtain();  
				        msg.what=GET_COMMENTLIST_SUCCESS;  
				        // obj is the raw "dataList" JSON text, which the handler must parse
				        // itself.
				        msg.obj=response.getString("dataList");  
				        Operationandler.sendMessage(msg);
					}else{
						Operationandler.sendEmptyMessage(GET_COMMITLIST_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// On a network error the handler receives GET_COMMITLIST_FAILED.
				Operationandler.sendEmptyMessage(GET_COMMITLIST_FAILED);
				// Builds and serializes an error object whose result is not kept; the handler only
				// sees the failure code.
				JSONObject json = new JSONObject();
				try {
					json.put("result", "error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSON.toJSONString(json);

			}
		});
	}
	/**
	 * 保存秀美食评论
	 */
	public void saveFoodComment(int cateid, String content, Integer pid) {
		String URL = URLHelper.addComment;
		JSONObject json = new JSONObject();
		try {
			json.put("action", "findCateComments");
			// Uses the cid from UserCenter's current user info.
			json.put("comment_user_id", UserCenter.getInstance().getUserInfo().getCid());
			json.put("cate_id", cateid);
			json.put("content", content);
			// A null pid removes the key from the body, as JSONObject.put does with null.
			json.put("pid", pid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpNetWork.getInstance().requestData(URL, json,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("code").equals("1000")){

						Log.i(TAG, "保存秀美食评论返回结果--"+ response.getString("dataList"));
						Message msg=Message.obtain();  
						msg.what=SAVE_COMMENT_SUCCESS;  
						msg.obj=response.getString("dataList");  
						// These null checks let this method run from an instance built with the
						// no-arg constructor.
						if(Operationandler!=null){
					        Operationandler.sendMessage(msg);
						}
					}else{
						if(Operationandler!=null){
							Operationandler.sendEmptyMessage(SAVE_COMMENT_FAILED);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				JSONObject json = new JSONObject();
				try {
					json.put("result", "error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSON.toJSONString(json);
				if(Operationandler!=null){
					Operationandler.sendEmptyMessage(SAVE_COMMENT_FAILED);
				}

			}
		});
	}
	/**
	 * 删除秀美食评论
	 */
	public void deleteCommentList(int commentid) {
		String URL = URLHelper.deleteCommentList;
		JSONObject json = new JSONObject();
		try {
			json.put("action", "eleteCateCommentById");
			json.put("id", commentid);
			// The current user's cid is sent along with the comment id.
			json.put("cid", UserCenter.getInstance().getUserInfo().getCid());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpNetWork.getInstance().requestData(URL, json,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("code").equals("1000")){

						Log.i(TAG, "删除评论列表返回结果--"+ response.getString("dataList"));
				        Message msg=Message.obtain();  
				        msg.what=DELETE_CPMMENT_SUCCESS;  
				        msg.obj=response.getString("dataList");  
				        Operationandler.sendMessage(msg);
					}else{
						Operationandler.sendEmptyMessage(DELETE_COMMENT_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				JSONObject json = new JSONObject();
				try {
					json.put("result", "error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSON.toJSONString(json);
				Operationandler.sendEmptyMessage(DELETE_COMMENT_FAILED);

			}
		});
	}
	/**
	 * 晒美食点赞接口
	 */
	public void foodliked(int cateid) {
		String URL = URLHelper.FoodLiked;
		JSONObject json = new JSONObject();
		try {
			json.put("action", "updateLikeCate");
			json.put("cateId", cateid);
			json.put("cid", UserCenter.getInstance().getUserInfo().getCid());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpNetWork.getInstance().requestData(URL, json,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("code").equals("1000")){

						Log.i(TAG, "晒美食点赞接口返回结果--"+ response.getString("dataList"));
				        Message msg=Message.obtain();  
				        msg.what=GET_FOODLIKEDNUM_SUCCESS;  
				        // obj is the whole reply rather than "dataList", so the handler reads the
				        // fields it needs itself.
				        msg.obj=response;  
				        Operationandler.sendMessage(msg);
					}else{
						Operationandler.sendEmptyMessage(GET_FOODLIKEDNUM_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				JSONObject json = new JSONObject();
				try {
					json.put("result", "error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(error!=null && error.networkResponse!=null){
					int statusCode=error.networkResponse.statusCode;
				}
				// Any network error reports GET_FOODLIKEDNUM_FAILED, whatever the status code.
				Operationandler.sendEmptyMessage(GET_FOODLIKEDNUM_FAILED);
				JSON.toJSONString(json);

			}
		});
	}
	/**
	 * 晒美食点击上报接口
	 */
	public void foodclicked(int cateId) {
		String URL = URLHelper.FoodClicked;
		JSONObject json = new JSONObject();
		try {
			// Same action as the like request, but no cid is sent.
			json.put("action", "updateLikeCate");
			json.put("cateId", cateId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpNetWork.getInstance().requestData(URL, json,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("code").equals("1000")){
						Log.i(TAG, "晒美食点击上报返回结果--"+ response.getString("dataList"));
				        Message msg=Message.obtain();  
				        // Replies use the click-report codes, with the whole response as obj.
				        msg.what=REPORT_FOODCLICK_SUCCESS;  
				        msg.obj=response;
				        Operationandler.sendMessage(msg);
					}else{
						Operationandler.sendEmptyMessage(REPORT_FOODCLICK_FAILED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				JSONObject json = new JSONObject();
				try {
					json.put("result", "error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSON.toJSONString(json);
				Operationandler.sendEmptyMessage(REPORT_FOODCLICK_FAILED);

			}
		});
	}
}
