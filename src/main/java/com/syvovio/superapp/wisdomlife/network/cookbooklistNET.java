/*
 * Wraps four cookbook server calls for the signed-in user: fetching the full list, adding one
 * entry, deleting several entries, and querying one entry by its reference id. Each method first
 * checks that the UserCenter user has a non-empty cid; if not, it returns without sending anything
 * and the listener is never called. Otherwise it builds a SUPERAPP RequestWrapper with an action
 * path and hands it to the shared HttpNetWork. The result comes back through a CookbookListener
 * from the response callback, either as result_ok with the server code and a list of CookbookInfo,
 * or as fail. Only the list fetch is static; the other three need an instance.
 */
package com.syvovio.superapp.wisdomlife.network;

import android.text.TextUtils;

import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.wisdomlife.bean.CookbookInfo;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;

public class cookbooklistNET {
    /**
     * Callback shared by every request here. result_ok receives the raw server code string so
     * callers can tell the accepted codes apart. fail covers transport errors and, except in
     * resqAdd, any code a method does not handle.
     */
    public interface CookbookListener {
        void result_ok(String code,ArrayList<CookbookInfo> cookbookInfos);
        void fail();
    }

    /**
     * Code "1000" maps each AppData of the data list into a CookbookInfo. Code "1001" reports an
     * empty list through result_ok. Any other code, or a transport error, calls fail.
     */
    public static void resquestCookbook(CookbookListener mCookbookListener){
        if (!TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
            RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
            requestWrapper.setAction("cookBook/getCookBook/v1");
            // Concatenating with "" turns the CharSequence cid into a plain String for the
            // parameter.
            requestWrapper.setParam("cid", "" + UserCenter.getInstance().getUserInfo().getCid());

            HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
                @Override
                public void onResponse(ResponseWrapper response) {
                    Appservice responseresult = response.getAppservice();
                    ArrayList<CookbookInfo> cookbookInfos = new ArrayList<CookbookInfo>();
                    if (responseresult.getCode().equals("1000")) {
                        ArrayList<AppData> appData=responseresult.getDataList();
                        // The ternary substitutes an empty list, so a missing data list under code
                        // "1000" still yields result_ok with zero entries instead of a
                        // NullPointerException in the loop.
                        for (AppData datas : appData != null ? appData : new ArrayList<AppData>()){
                            // Only these five fields are copied; each AppData becomes one new
                            // CookbookInfo, in the order the server sent them.
                            CookbookInfo cookbookInfo=  new CookbookInfo();
                            cookbookInfo.setCb_id(datas.getCb_id());
                            cookbookInfo.setCb_name(datas.getCb_name());
                            cookbookInfo.setCb_ref_id(datas.getCb_ref_id());
                            cookbookInfo.setCid(datas.getCid());
                            cookbookInfo.setPic_url(datas.getPic_url());
                            cookbookInfos.add(cookbookInfo);
                        }
                        mCookbookListener.result_ok(responseresult.getCode(),cookbookInfos);
                    }else if(responseresult.getCode().equals("1001")){
                        mCookbookListener.result_ok(responseresult.getCode(),cookbookInfos);
                    }else {
                        mCookbookListener.fail();
                    }
                }

                @Override
                public void onErrorResponse() {
                    mCookbookListener.fail();
                }
            });
        }
    }

    /**
     * Adds one entry built from info's name, reference id and picture URL. On code "1000" the
     * server-assigned cb_id is written into the caller's own info object, which is then returned
     * as the single list element. Every other code still goes to result_ok with an empty list, so
     * only a transport error reaches fail.
     */
    public void  resqAdd(CookbookListener mCookbookListener,final  CookbookInfo info){
        if (!TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
            RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
            requestWrapper.setAction("cookBook/addCookBookItem/v1");
            requestWrapper.setParam("cid", "" + UserCenter.getInstance().getUserInfo().getCid());
            requestWrapper.setParam("cb_name", info.getCb_name());
            requestWrapper.setParam("cb_ref_id", info.getCb_ref_id());
            requestWrapper.setParam("pic_url", info.getPic_url());
            HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
                @Override
                public void onResponse(ResponseWrapper response) {
                    Appservice responseresult = response.getAppservice();
                    ArrayList<CookbookInfo> cookbookInfos = new ArrayList<CookbookInfo>();
                    if(responseresult.getCode().equals("1000")){
                        String cbID = responseresult.getData().getCb_id();
                        info.setCb_id(cbID);
                        cookbookInfos.add(info);
                        mCookbookListener.result_ok(responseresult.getCode(),cookbookInfos);
                    }else {
                        mCookbookListener.result_ok(responseresult.getCode(), cookbookInfos);
                    }
                }

                @Override
                public void onErrorResponse() {
                    mCookbookListener.fail();
                }
            });
        }
    }

    /**
     * Deletes the given entries in one request. Unlike the other calls, the ids travel in the
     * request body as an item list rather than as parameters; each item pairs an entry's cb_id
     * with the current cid. On code "1000" the same infoDelt list that was passed in goes back to
     * result_ok, and any other code or a transport error calls fail. An empty infoDelt still sends
     * a request, with an empty item list.
     */
    public void resqDelt(CookbookListener mCookbookListener,final ArrayList<CookbookInfo> infoDelt){
        if (!TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
            RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
            requestWrapper.setAction("cookBook/deleteCookBookItems/v1");

            Appservice appservice = new Appservice();
            ArrayList<AppData> itemList = new ArrayList<AppData>();
            for (CookbookInfo info : infoDelt){
                AppData deleteinfo = new AppData();
                deleteinfo.setCb_id(info.getCb_id());
                deleteinfo.setCid(UserCenter.getInstance().getUserInfo().getCid());
                itemList.add(deleteinfo);
            }
            // This Appservice serves only as a container for the outgoing item list and is
            // attached to the request with setData.
            appservice.setItemList(itemList);
            requestWrapper.setData(appservice);
            HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
                @Override
                public void onResponse(ResponseWrapper response) {
                    Appservice responseresult = response.getAppservice();
                    if(responseresult.getCode().equals("1000")){
                       mCookbookListener.result_ok(responseresult.getCode(),infoDelt);
                    }else {
                        mCookbookListener.fail();
                    }
                }
                @Override
                public void onErrorResponse() {
                    mCookbookListener.fail();
                }
            });
        }
    }

    /**
     * Code "1000" yields a one-element list when data is present and an empty list when data is
     * null. Code "1001" also yields an empty list through result_ok. Other codes and transport
     * errors call fail.
     */
    public void sendReqsinglecookbook(final  CookbookListener mCookbookListener,String cbRefId,final String cbName){
        if (!TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
            RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
            requestWrapper.setAction("cookBook/queryCookBookItem/v1");
            requestWrapper.setParam("cid", "" + UserCenter.getInstance().getUserInfo().getCid());
            requestWrapper.setParam("cb_ref_id", cbRefId);
            HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
                @Override
                public void onResponse(ResponseWrapper response) {
                    Appservice responseresult = response.getAppservice();
                    ArrayList<CookbookInfo> cookbookInfos = new ArrayList<CookbookInfo>();
                    if(responseresult.getCode().equals("1000")){
                        AppData data = responseresult.getData();
                        if (data!=null) {
                            CookbookInfo cookbookInfo=  new CookbookInfo();
                            cookbookInfo.setCb_id(data.getCb_id());
                            cookbookInfo.setCb_name(data.getCb_name());
                            cookbookInfo.setCb_ref_id(data.getCb_ref_id());
                            cookbookInfo.setCid(data.getCid());
                            cookbookInfo.setPic_url(data.getPic_url());
                            cookbookInfos.add(cookbookInfo);
                        }
                        mCookbookListener.result_ok(responseresult.getCode(),cookbookInfos);
                    }else if(responseresult.getCode().equals("1001")){
                        mCookbookListener.result_ok(responseresult.getCode(), cookbookInfos);
                    }else {
                        mCookbookListener.fail();
                    }
                }
                @Override
                public void onErrorResponse() {
                    mCookbookListener.fail();
                }
            });
        }
    }

}
