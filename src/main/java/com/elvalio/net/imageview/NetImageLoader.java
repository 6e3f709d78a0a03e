/*
 * Holds one process-wide image loader built on a Volley request queue and a NetImageCache. init
 * must run before getInstence, which otherwise returns null.
 */
package com.elvalio.net.imageview;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * ImageLoader类，负责加载和缓存需要展示的图片
 *
 */
public class NetImageLoader extends ImageLoader
{
	private static NetImageLoader sImageLOader = null ;
	
	private NetImageLoader ( RequestQueue queue, ImageCache imageCache ) 
	{
		super ( queue, imageCache ) ;
	}
	
	/**
	 * Only the first call builds the queue and cache. Later calls keep the existing loader and
	 * ignore the context they pass.
	 */
	public static void init ( Context conext ) 
	{
		if ( null == sImageLOader ) 
		{
			RequestQueue queu = Volley.newRequestQueue ( conext ) ;
			ImageCache cache = new NetImageCache ( ) ;
			sImageLOader = new NetImageLoader ( queu, cache ) ;
		}
	}
	
	/**
	 * 获取ImageLoader单例
	 * 
	 * @return
	 */
	public static NetImageLoader getInstence ( ) 
	{
		return sImageLOader ;
	}
}
