/*
 * Binds a list of CookBookData items to grid cells showing a picture, a name, a weight in grams
 * and a flag icon. The constructor initialises the global ImageLoader once and builds display
 * options that use the default cookbook drawable while loading, for empty URIs and on failure.
 * setList replaces the adapter's own copy of the items, and the caller must then call
 * notifyDataSetChanged. Tapping the picture of an item whose flag is 0 opens
 * CookbookDaterialActivity for that recipe.
 */
package com.syvovio.superapp.healthyrecipes;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.ssc.cookbook.R;
import com.syvovio.superapp.wisdomlife.CookbookDaterialActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elvalio.net.bean.CookBookData;

import java.util.ArrayList;
import java.util.List;

/**
 * 食谱适配器
 * 
 */
public class CookBookAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned by the adapter: setList copies into it rather than keeping the caller's list.
	 */
	private List<CookBookData> cookBookList = new ArrayList<CookBookData>();
	private DisplayImageOptions options;

	public CookBookAdapter(Context context) {
		super();
		mContext = context;
		// Nothing else in the app sets up the image loader this adapter uses.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_cookbook)
				.showImageForEmptyUri(R.drawable.default_cookbook)
				.showImageOnFail(R.drawable.default_cookbook).build();
	}

	@Override
	public int getCount() {
		return cookBookList.size();
	}

	@Override
	public Object getItem(int position) {
		return cookBookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever setList reorders the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A fresh cell is inflated and its child views cached in the holder tag; a recycled cell
		// reuses the holder found there.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.diet_cookbook_item, null);
			holder.cookbookeImage = (ImageView) convertView
					.findViewById(R.id.cookbooke_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.weight = (TextView) convertView.findViewById(R.id.weight);
			holder.cookBookFlag = (ImageView) convertView
					.findViewById(R.id.cookbook_flag_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CookBookData cookBookData = cookBookList.get(position);
		// Flag 0 shows the icon and flag 1 hides it; any other value leaves whatever visibility
		// the recycled cell last had.
		if (cookBookData.getFlag() == 0) {
			holder.cookBookFlag.setVisibility(View.VISIBLE);
		} else if (cookBookData.getFlag() == 1) {
			holder.cookBookFlag.setVisibility(View.GONE);
		}

		holder.name.setText(cookBookData.getNaterialName() == null ? cookBookData
				.getCookbook().toString() : cookBookData.getNaterialName()
				.toString());
		// Cuts getMg at the index of the dot in its float form: "150.0" and "150" both become
		// "150g", because Float.valueOf gives "150.0" with the dot at index 3; a non-numeric value
		// throws NumberFormatException.
		holder.weight.setText(cookBookData
				.getMg()
				.substring(
						0,
						Float.valueOf(cookBookData.getMg()).toString()
								.indexOf("."))
				+ "g");
		ImageLoader.getInstance().displayImage(cookBookData.getPic(),
				holder.cookbookeImage, options);
		
		holder.cookbookeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cookBookData.getFlag() == 0) {

					Intent intent = new Intent(mContext,
							CookbookDaterialActivity.class);
					// string2int turns a null or non-numeric id into 0 instead of throwing.
					intent.putExtra("recipeID", string2int(cookBookData.getId()));
					mContext.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	public void setList(List<CookBookData> list) {
		this.cookBookList.clear();
		// A null list throws NullPointerException here, after the old items have already been
		// cleared.
		this.cookBookList.addAll(list);
	}

	public class ViewHolder {
		ImageView cookbookeImage;
		TextView name;
		TextView weight;
		ImageView cookBookFlag;
	}
	
	private int string2int(String data){
		Integer intData = 0;
		try {
			intData = Integer.valueOf(data);
		} catch (NumberFormatException e) {
			intData = 0;
		}
		return intData;
	}

}
