package com.syvovio.superapp.wisdomlife.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps objects and lists of objects in the app's preferences as JSON text (Gson).
 */
public class PreferenceUtils {
	private static final String FILE_NAME = "wisdomlife_preferences";

	/** Stores object (a bean or a list of beans) under key, replacing what was there. */
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, new Gson().toJson(object)).apply();
	}

	/**
	 * Reads what is stored under key as clazz, or as a list of clazz when defaultObject is a List.
	 * Returns defaultObject when nothing is stored, and null when the stored text does not parse
	 * to that shape (e.g. a single bean is stored where a list is asked for).
	 */
	public static Object getParam(Context context, String key, Object defaultObject, Class<?> clazz) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		String json = sp.getString(key, null);
		if (json == null) {
			return defaultObject;
		}
		Gson gson = new Gson();
		try {
			if (defaultObject instanceof List) {
				JsonArray array = new JsonParser().parse(json).getAsJsonArray();
				ArrayList<Object> list = new ArrayList<Object>();
				for (JsonElement element : array) {
					list.add(gson.fromJson(element, clazz));
				}
				return list;
			}
			return gson.fromJson(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
