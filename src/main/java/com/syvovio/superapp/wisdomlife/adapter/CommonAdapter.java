package com.syvovio.superapp.wisdomlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List/grid adapter for one item layout: the subclass fills each item in convert() through a
 * ViewHolder that caches the item's views by id.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	/** The list the adapter shows (the caller's list, not a copy). */
	public List<T> getmDatas() {
		return mDatas;
	}

	/** Shows list from now on (the list itself, not a copy) and refreshes. */
	public void setDataAll(List<T> list) {
		this.mDatas = list;
		notifyDataSetChanged();
	}

	/** Takes item out of the shown list; the caller refreshes. */
	public void remove(T item) {
		if (mDatas != null) {
			mDatas.remove(item);
		}
	}

	public abstract void convert(ViewHolder helper, T item, int position);
}
