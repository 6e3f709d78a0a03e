/*
 * Shows recipes from three parallel lists of picture URLs, ids and names, where one index across
 * the three is one row. Rows arrive one at a time through the three-argument addRecipe or in
 * batches from a map keyed pictureUrl, id and menuName. setInit or clearResult makes the next
 * batch replace the lists instead of appending to them. getView binds a row's name and image and
 * makes the image open the recipe's detail screen with its numeric id.
 */
package com.syvovio.superapp.recipe;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.activity.wisdomlife.CookbookDaterialActivity;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class FinalAdapter extends BaseAdapter {

	private int locals;
	private ArrayList<String> urls;
	private ArrayList<String> names;
	private boolean hasInit = false;
	private LayoutInflater myInflater;
	private ArrayList<String> ids;
	private Context context;

	public FinalAdapter(RefreshListView list, Context context) {
		this.context = context;

		urls = new ArrayList<String>();
		ids = new ArrayList<String>();
		names = new ArrayList<String>();
		myInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live URL list, so changing it changes the row count.
	 */
	public ArrayList<String> getArrayList() {
		return urls;
	}

	@Override
	public int getCount() {
		// The URL list alone sets the row count; the name and id lists may be shorter and are
		// checked per row.
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	


	@Override   
    public View getView(final int position, View convertView, ViewGroup parent) {
		// Used only for a new row; a recycled row swaps in the holder saved in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.recipe_viewlist, null);
			holder.imageview = (NetImageView) convertView.findViewById(R.id.recipeimage);
			holder.textview = (TextView) convertView.findViewById(R.id.recipename);
			holder.imageview.setDefultDownLoadAndFailureImage(R.drawable.loading_h, R.drawable.loading_h_f);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When no name exists at this index, no text is set for the row.
		if (names != null && names.size() > position) {
			holder.textview.setText(names.get(position));
		}
		if (!TextUtils.isEmpty(urls.get(position))) {
			holder.imageview.setTag(urls.get(position));
			holder.imageview.loadImage(urls.get(position));
		} else {
			// With no URL, no image load starts and the position is stored as the tag instead.
			holder.imageview.setTag(position);
		}
		// Set again on every bind so the listener captures this row's position rather than the
		// position the view was first made for.
		holder.imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ids != null && ids.size() > position) {
					Intent it = new Intent();
					// Ids must be decimal integers, since parseInt throws NumberFormatException
					// otherwise.
					int id = Integer.parseInt(ids.get(position));
					it.putExtra("recipeID", id);
					it.setClass(context, CookbookDaterialActivity.class);
					context.startActivity(it);
				}
				
			}
		});
		return convertView;
	}

	public void setlocals(int position) {
		this.locals = position;
	}

	public int getLocals() {
		return this.locals;
	}

	public int sendposition(int position) {
		return position;

	}

	/**
	 * Appends to all three lists together so their indices stay aligned.
	 */
	public void addRecipe(String url,String id,String names){
		urls.add(url);
		ids.add(id);
		this.names.add(names);
	}
	
	/**
	 * Empties the lists in place without touching hasInit; after a map batch these are the map's
	 * own lists, so those empty too.
	 */
	public void removeAll(){
		urls.clear();
		ids.clear();
		this.names.clear();
	}
	/**
	 * The first call after setInit takes the map's lists as the adapter's own, replacing the
	 * current content, and starts a missing one empty. Later calls append and skip any missing key.
	 */
	public void addRecipe(HashMap<String, ArrayList<String>> maps) {
		if (hasInit == false) {
			urls = maps.get("pictureUrl") != null ? maps.get("pictureUrl") : new ArrayList<String>();
			ids = maps.get("id") != null ? maps.get("id") : new ArrayList<String>();
			names = maps.get("menuName") != null ? maps.get("menuName") : new ArrayList<String>();
			hasInit = true;
		} else {
			if (maps.get("pictureUrl") != null) {
				urls.addAll(maps.get("pictureUrl"));
			}
			if (maps.get("id") != null) {
				ids.addAll(maps.get("id"));
			}
			if (maps.get("menuName") != null) {
				names.addAll(maps.get("menuName"));
			}

		}
	}

	public void clearResult() {
		setInit();

	}

	/**
	 * Only clears the flag; current rows stay until the next map batch replaces them.
	 */
	public void setInit() {
		hasInit = false;

	}

	public class ViewHolder {
		NetImageView imageview;
		TextView textview;

	}

}
