/*
 * Builds a static, de-duplicated list of bound products by joining the devices from
 * DeviceListManager with the network AppData list on model code. setProductList stores the network
 * list and rebuilds at once. When done, the static getProductDataFinish callback is notified, so
 * it must be set first.
 */
package com.syvovio.superapp.binddevice.activity.firstbind;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.devcontrol.bean.Device;
import com.syvovio.superapp.activity.GetProductDataFinish;
import com.syvovio.superapp.activity.Product;
import com.elvalio.net.bean.AppData;

import java.util.ArrayList;

public class ProductListManager {
	public static GetProductDataFinish getProductDataFinish; 
	public static  ArrayList<AppData> productListFromNet=new ArrayList<AppData>();
	public static ArrayList<Product> allProductlist =new ArrayList<Product>();
	public static void setGetProductDataFinish(GetProductDataFinish getProductDataFinish){
	
		ProductListManager.getProductDataFinish=getProductDataFinish;
	}
	public static void setProductList(ArrayList<AppData> productList ){
		
		 productListFromNet=productList;
		 getproductlist();
	}
	
	/**
	 * Clears and refills allProductlist. Each device with a model adds its single Product once per
	 * AppData whose dmCode equals that model. For example, devices A, A, B give A, A, B, which
	 * deletlist reduces to A, B.
	 */
	public static void getproductlist(){
		if(allProductlist!=null&&allProductlist.size()>0){
			allProductlist.clear();
		}
			  for (Device item : DeviceListManager.getDevicelist()) {	
				Log.d("THH","productBindProduct item.getAcmodel()="+item.getAcmodel());
				  Product productBindProduct=new Product();//将设备转化为产品
				  
				  if(item.getAcmodel()!=null){
				  for(AppData item1:productListFromNet){
					  
					 
					  Log.d("THH","Device item1 item.getAcmodel()="+item.getAcmodel());
					  	
					  // Every AppData must carry a non-null dmCode, since equals is called on it.
					  if(item1.getdmCode().equals(item.getAcmodel()))
					  {  
					     	  
					    	  productBindProduct.acmodel=item1.getdmCode();
					    	  productBindProduct.productInfoName=item1.getEleName();
					    	  Log.d("THH","Device item1data.getEleName()="+item1.getEleName());
							  
					    	  productBindProduct.productItem=1;
					    	 
							  allProductlist.add(productBindProduct);
						  }
				  }
				  }
			}
			 Log.d("THH","列表："+allProductlist);
				Log.d("THH","getProductDataFinish= "+getProductDataFinish);
			
			deletlist(allProductlist);
			  getProductDataFinish.getDataSuccess();
			
	}
    /**
     * Keeps the first product per acmodel in input order and assigns a new list to allProductlist.
     * Callers holding the old list reference do not see the result.
     */
    public static void deletlist(ArrayList<Product> List){
    	ArrayList<Product> copyList=new ArrayList<Product>();
    	for (Product data : List){
    			//新列表中不存在相同设备时，添加到新列表中
    			if(data != null && !isContainDevice(copyList, data.acmodel)){
    				copyList.add(data);
    			}
    	}
    	allProductlist = copyList;
    }
    
	/**
	 * 判读新设备集合中，是否包含此设备
	 * */
	public static boolean isContainDevice(ArrayList<Product> list,
			String acmodel) {

		boolean flag = false;
		for (Product item : list) {
			// Entries with an empty or null acmodel never count as matches, so all such products
			// are kept.
			if (!TextUtils.isEmpty(item.acmodel)) {
				if (TextUtils.equals(item.acmodel, acmodel)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
		
	}
   
		
	}
