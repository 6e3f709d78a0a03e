/*
 * Wraps Gson and org.json so that parse and lookup failures print a stack trace and return null,
 * -1, false or a partial list instead of throwing. All Gson work goes through one lazily built
 * GsonBuilder, and each call creates a fresh Gson from it.
 */
package com.elvalio.net.utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil
{
	private static GsonBuilder instance ;
	
	/**
	 * Synchronized so that concurrent first calls still end up sharing a single builder.
	 */
	private synchronized static GsonBuilder build ( )
	{
		if ( instance == null ) 
		{
			instance = new GsonBuilder ( ) ;
		}

		return instance;
	}

	private static GsonBuilder getInstance ( ) 
	{
		return build ( ) ;
	}
	
	public static String toJson ( Object obj ) 
	{
		return getInstance ( ).create ( ).toJson ( obj ) ;
	}
	
	/**
	 * Any exception thrown while parsing or binding is printed and turns into a null result.
	 */
	public static <T> T fromJson ( String json, Type type )
	{
		T cla = null ;
		
		try
		{
			cla = getInstance ( ).create ( ).fromJson ( json, type ) ;
		}
		catch ( Exception nee )
		{
			nee.printStackTrace ( ) ;
		}
		
		return cla;
	}
	
	public static <T> T fromJson ( String json, Class<T> clazz )
	{
		T cla = null ;
		
		try
		{
			cla = getInstance ( ).create ( ).fromJson ( json, clazz ) ;
		}
		catch ( Exception nee )
		{
			nee.printStackTrace ( ) ;
		}
		
		return cla ;
	}
	
	/**
	 * Returns null when org.json cannot parse the text as an array. Otherwise it hands the parsed
	 * array to the JSONArray overload.
	 */
	public static <T> List<T> fromJsonArray ( String jsonArrayStr, Class<T> clazz ) 
	{
		JSONArray jsonArray ;
		
		try
		{
			jsonArray = new JSONArray ( jsonArrayStr ) ;
		}
		catch ( JSONException e )
		{
			e.printStackTrace ( ) ;
			return null ;
		}
		
		return fromJsonArray ( jsonArray, clazz ) ;
	}
	
	public static <T> List<T> fromJsonArray ( JSONArray jsonArray, Class<T> clazz )
	{		
		Gson gson = getInstance ( ).create ( ) ;
		List<T> list = null ; 
		
		try
		{
			// The list is created before the loop. A JsonSyntaxException on, say, the third
			// element therefore returns the first two converted elements rather than null.
			list = new ArrayList<T> ( ) ;
			// The org.json array is written back to text and reparsed with Gson's parser to get
			// elements Gson can bind.
			JsonArray array = new JsonParser ( ).parse ( jsonArray.toString ( ) ).getAsJsonArray ( ) ;
	
			for ( final JsonElement elem : array )
			{
				list.add ( gson.fromJson ( elem, clazz ) ) ;
			}
		}
		catch ( JsonSyntaxException e )
		{
			e.printStackTrace ( ) ;
		}
		
		return list ;
	}
	
	/**
	 * 将值加入到json对象中
	 * 
	 * @param targetObject
	 * @param paramName
	 * @param value
	 */
	public static boolean put ( JSONObject targetObject, String paramName, Object value ) 
	{
		// Starts true and turns false only when org.json rejects the key or value.
		boolean isSuccess = true ;
		
		try
		{
			targetObject.put ( paramName, value ) ;
		} 
		catch ( JSONException e )
		{
			e.printStackTrace ( ) ;
			isSuccess = false ;
		}
		
		return isSuccess ;
	}
	
	public static JSONObject getJsonObject ( ) 
	{
		return new JSONObject ( ) ;
	}

	/**
	 * Returns null when the key is absent or its value is not an array.
	 */
	public static JSONArray getJsonArrayFromJsonObject ( JSONObject targetObj, String paramName )
	{
		JSONArray jsonArray = null ;
		
		try
		{
			jsonArray = targetObj.getJSONArray ( paramName ) ;
		}
		catch ( JSONException e )
		{
			e.printStackTrace ( ) ;
		}
		
		return jsonArray ;
	}
	
	/**
	 * Returns null when the position is out of range or the entry there is not an object.
	 */
	public static JSONObject getJsonObjectFromJsonArray ( JSONArray targetObj, int position )
	{
		JSONObject jsonObject = null ;
		
		try
		{
			jsonObject = targetObj.getJSONObject ( position ) ;
		}
		catch ( JSONException e )
		{
			e.printStackTrace ( ) ;
		}
		
		return jsonObject ;
	}
	
	/**
	 * 获取 string
	 * @param targetObj
	 * @param paramName
	 * @return
	 */
	public static String getString ( JSONObject targetObj, String paramName ) 
	{
		// Null marks a missing key or a value that org.json cannot return as a string.
		String result = null ;
		
		try 
		{
			result = targetObj.getString ( paramName ) ;
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace ( ) ;
		}
		
		return result ;
	}
	
	/**
	 * 从一个jsonobject中获取另外一个jsonobject
	 * @param targetObj
	 * @param paramName
	 * @return
	 */
	public static JSONObject getJsonObjFromJsonObj ( JSONObject targetObj, String paramName )
	{
		JSONObject result = null ;
		
		try 
		{
			result = targetObj.getJSONObject ( paramName ) ;
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace ( ) ;
		}
		
		return result ;
	}
	
	/**
	 * 从jsonobject中获取int
	 * 
	 * @param targetObj
	 * @param paramName
	 * @return
	 */
	public static int getInt ( JSONObject targetObj, String paramName ) 
	{
		// -1 is returned on failure, so a stored value of -1 cannot be told apart from a missing
		// or non-numeric key.
		int result = -1 ;
		
		try 
		{
			result = targetObj.getInt ( paramName ) ;
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace ( ) ;
		}
		
		return result ;
	}
	
	/**
	 * 获取 json 数组
	 * 
	 * @return
	 */
	public static JSONArray getJsonArray ( )
	{
		return new JSONArray ( ) ;
	}
}
